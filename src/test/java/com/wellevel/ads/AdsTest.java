/*
 * Tests ads through the app. A user's ads level is set in the server's AdsPlugin before login, and
 * the forum form then shows an AdView only when the level calls for one. Admin changes to a user's
 * level or to the ads settings are made through screens and checked after a new login. The last
 * test replaces a slot's private current ad with a recording subclass to see how pause and resume
 * are forwarded.
 */
package com.wellevel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.android.gms.ads.AdView;
import com.wellevel.admin.RealTabHost;
import com.wellevel.admin.Screens;
import com.wellevel.ads2.AdsSpec.AdFrequency;
import com.wellevel.chat.render.Session;
import com.wellevel.seabattle.ads.AdBase;
import com.wellevel.seabattle.ads.AdSlotController;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.seabattle.main.android.MainClientAndroid;
import com.wellevel.server.AdsPlugin;
import com.wellevel.server.ModeratorPlugin;

/** Ads through the app: the banner slot of a form follows the user's ads level sent at login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class AdsTest {

	/** The banners in the forum form of a new user with the given ads level (null: the server's default). */
	private static List<AdView> bannersInForum(String nick, AdFrequency level) throws Exception {
		// Starting the server first lets the plugin take the level before login. A null level
		// keeps the default.
		AppHost.server();
		if (level != null) {
			AdsPlugin.setLevel(nick, level);
		}
		AppHost app = AppHost.loggedIn(nick);
		Screens.click(app, "Talk");
		Screens.click(app, "Forum");
		app.waitFor("Games");
		// The half-second sleep and UI run give the banner slot time to appear after the form
		// shows "Games".
		Thread.sleep(500);
		AppHost.runUiTasks();
		return Screens.views(app.activity.getWindow().getDecorView(), AdView.class);
	}

	@Test
	public void levelNeverShowsNoBannerSlot() throws Exception {
		assertTrue(bannersInForum("adfree2", AdFrequency.NEVER).isEmpty());
	}

	@Test
	public void levelAlwaysShowsABannerSlotThatTheNoFillStandInLeavesEmpty() throws Exception {
		List<AdView> banners = bannersInForum("adfull1", AdFrequency.ALWAYS);
		assertEquals(1, banners.size());
		// The slot exists but has no child view, since no ad filled it.
		assertEquals(0, banners.get(0).getChildCount());
	}

	@Test
	public void anAdminOverridesAUsersLevelAndTheUserGetsBannersFromTheNextLogin() throws Exception {
		// The first login, at the default level, must show no banner. This proves the default
		// shows none here.
		ModeratorPlugin.setLevel("adtarget1", 1, 1); // listed among the moderators, where an admin finds him
		assertTrue(bannersInForum("adtarget1", null).isEmpty());
		AppHost admin = Screens.moderator("adadmin1", 99);
		Screens.click(admin, "Moderator");
		Screens.click(admin, "Moderators");
		Screens.waitFor(admin, "adtarget1");
		Screens.click(admin, "adtarget1");
		Screens.click(admin, "Admin");
		Screens.click(admin, "Ads level");
		Screens.waitFor(admin, "Ads level of adtarget1");
		Screens.click(admin, "ALWAYS");
		Screens.click(admin, "OK");
		// The pause lets the server store the new level before the next login reads it.
		Thread.sleep(500);
		assertEquals(1, bannersInForum("adtarget1", null).size());
	}

	@Test
	public void theAdsSettingsAreKept() throws Exception {
		AppHost admin = Screens.moderator("adadmin2", 99);
		Screens.click(admin, "Admin");
		Screens.click(admin, "Ads settings");
		admin.waitFor("Publisher key:");
		// The third text field is the publisher key, chosen by position.
		Screens.views(admin.activity.getWindow().getDecorView(), EditText.class).get(2).setText("admob2");
		AppHost.runUiTasks();
		Screens.click(admin, "Save");
		admin = Screens.moderator("adadmin2", 99);
		Screens.click(admin, "Admin");
		Screens.click(admin, "Ads settings");
		admin.waitFor("Publisher key:");
		assertEquals("admob2", Screens.views(admin.activity.getWindow().getDecorView(), EditText.class).get(2).getText().toString());
	}

	@Test
	public void aSlotPausedAndResumedPausesAndResumesItsAd() throws Exception {
		// Logging in creates the session in MainClientAndroid's static field, which the slot
		// needs.
		bannersInForum("adpaused1", AdFrequency.ALWAYS);
		Field game = MainClientAndroid.class.getDeclaredField("game");
		game.setAccessible(true);
		Session session = (Session) game.get(null);
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		AdSlotController slot = new AdSlotController(session, activity, AdSlotController.AdSize.BANNER, "test", null);
		// getView makes the slot load its ad into the private currentView, whose configurations
		// the recording ad reuses.
		slot.getView();
		Field current = AdSlotController.class.getDeclaredField("currentView");
		current.setAccessible(true);
		AdBase loaded = (AdBase) current.get(slot);
		final List<String> calls = new ArrayList<String>();
		current.set(slot, new AdBase(session, activity, loaded.getUnitConfig(), loaded.getAppConfig(), loaded.getZoneConfig(),
				AdSlotController.AdSize.BANNER, slot) {
			// createView returns null and destroyView does nothing, so no real ad view is made.
			// Only the pause and resume calls are recorded.
			protected View createView() {
				return null;
			}

			protected void destroyView() {
			}

			protected void onResume() {
				calls.add("resume");
			}

			protected void onPause() {
				calls.add("pause");
			}
		});
		// pause then resume must reach the ad once each, in that order.
		slot.pause();
		slot.resume();
		assertEquals(Arrays.asList("pause", "resume"), calls);
	}
}
