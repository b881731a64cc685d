/*
 * Declares the callbacks a live-user component implements. Each takes an EmptyHolder session:
 * start and stop hooks, updateUser with a LiveUserRegistration such as
 * LiveUserService.readRegistration builds, and attaching or detaching a CompositeContainer bundle
 * for a profile.
 */
package com.wellevel.b.b.a.liveuser;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ProfileData;

public interface LiveUserListener extends Item {
	public static enum LiveUserEvent {
		ON_REGISTERED_LIVEUSER_CHANGED
	}

	void onStart(EmptyHolder session);

	void onStop(EmptyHolder session);

	void updateUser(EmptyHolder session, LiveUserRegistration data);

	void attachBundle(EmptyHolder session, ProfileData user, CompositeContainer bundle);

	void detachBundle(EmptyHolder session, ProfileData user, CompositeContainer bundle);
}
