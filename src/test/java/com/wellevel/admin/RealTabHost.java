package com.wellevel.admin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code in the tests that use it (Robolectric's default TabHost shadow
 * keeps tabs in a list and finds its TabWidget only in an activity, not in a dialog).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Empty shadow, so TabSpec also runs its own code rather than Robolectric's default shadow.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
