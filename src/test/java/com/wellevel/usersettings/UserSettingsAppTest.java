/*
 * Drives the settings forms of an app host logged in as "olga": open walks a main menu path, tick
 * opens a form, clicks a check box found by its text and closes the form, and box and spinner
 * search the window's view tree. The test checks the local effect of one box (the keep-screen-on
 * window flag). It then reads what a Peer created for the same name receives: USERSETTINGS accept
 * entries, one per notification type, and a reply for each field asked with
 * GET_USER_SETTINGS_FIELD.
 */
package com.wellevel.usersettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Spinner;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellevel.chat.Peer;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.usersettings2.UserSettings;
import com.wellevel.usersettings2.UserSettingsConstants.NotificationType;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsEvent;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsField;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsVisibility;
import com.wellevel.usersettings2.UserSettingsEntry;
import com.wellevel.usersettings2.UserSettingsRequests.UserSettingsAction;

/** The settings forms through the app; what the server keeps is read back by a second login of the same user. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsAppTest {

	/** Opens a main menu leaf, clicking the branches on its path that are not open yet. */
	static void open(AppHost app, String... path) throws Exception {
		// Waits for the root entry first, so the checks below see a drawn menu.
		app.waitFor(path[0]);
		for (int i = 0; i < path.length; i++) {
			// A branch is clicked only when the next entry of the path is not on screen, so a
			// branch that is already open is not clicked again; the leaf is always clicked. For
			// example, with Settings, General settings, Sound and only "General settings" visible,
			// Settings is skipped, General settings is clicked and then Sound.
			if (i == path.length - 1 || !app.screen().contains(path[i + 1])) {
				app.click(path[i]);
			}
		}
	}

	/** Ticks a box of a settings form and closes the form. */
	static void tick(AppHost app, String title, String box, String... menu) throws Exception {
		open(app, menu);
		app.waitFor(box);
		box(app.activity.getWindow().getDecorView(), box).performClick(); // the box, not the label above it
		// Runs pending UI work, so the click has taken effect before the form is closed.
		AppHost.runUiTasks();
		app.closeWindow(title);
	}

	/**
	 * Searches depth first, children before the view itself, for the first shown CompoundButton
	 * whose trimmed text equals text, and returns null if there is none; isShown leaves out boxes
	 * of hidden forms.
	 */
	static CompoundButton box(View view, String text) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CompoundButton found = box(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return view instanceof CompoundButton && view.isShown() && ((CompoundButton) view).getText().toString().trim().equals(text) ? (CompoundButton) view : null;
	}

	/**
	 * Same depth-first search, returning the first shown Spinner or null; the caller assumes the
	 * open form shows only one.
	 */
	static Spinner spinner(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Spinner found = spinner(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof Spinner && view.isShown() ? (Spinner) view : null;
	}

	@Test
	public void eachSettingIsSentAndKept() throws Exception {
		AppHost app = AppHost.loggedIn("olga");
		tick(app, "Sound settings", "Enable sound effects", "Settings", "General settings", "Sound");
		tick(app, "Sound settings", "Vibrate when a window blinks", "Settings", "General settings", "Sound");
		tick(app, "Small screen", "Hide the talk bar", "Settings", "General settings", "Small screen");
		tick(app, "Small screen", "Hide the notification bar", "Settings", "General settings", "Small screen");
		tick(app, "Power saving", "Black chat background", "Settings", "General settings", "Power saving");
		// Ticking the black background must leave FLAG_KEEP_SCREEN_ON clear; only the screen saver
		// box below is expected to set it.
		assertEquals(0, app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tick(app, "Power saving", "Disable the screen saver", "Settings", "General settings", "Power saving");
		assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		tick(app, "Crush settings", "Notify me of mutual crushes", "Settings", "Unsolicited messages", "Crush settings");
		open(app, "Settings", "Unsolicited messages", "Private chat");
		app.waitFor("Anyone");
		// The spinner is moved by enum ordinal, so its items must follow the declaration order of
		// UserSettingsVisibility; "Anyone" above is the value before the change.
		spinner(app.activity.getWindow().getDecorView()).setSelection(UserSettingsVisibility.BUDDIES_ONLY.ordinal());
		app.waitFor("Buddies only");
		// This form is left open; the checks below read the state through the Peer.
		box(app.activity.getWindow().getDecorView(), "Leave me alone").performClick();

		Peer again = new Peer("olga", Gender.FEMALE);
		Map<NotificationType, UserSettingsEntry> accepts = new EnumMap<NotificationType, UserSettingsEntry>(NotificationType.class);
		// Ends only once every NotificationType has an accept entry; a repeated type replaces the
		// entry already kept.
		while (accepts.size() < NotificationType.values().length) {
			UserSettings pushed = new UserSettings(again.next(GameType.USERSETTINGS));
			assertEquals(UserSettingsEvent.ON_USER_SETTINGS_ACCEPT_RECEIVED, pushed.readEnum(UserSettingsEvent.class));
			accepts.put(pushed.readEnum(NotificationType.class), pushed.readEntry());
		}
		// PRIVCHAT must carry the spinner's BUDDIES_ONLY and be enabled after the "Leave me alone"
		// click, while MAIL, never touched, stays ANYONE.
		assertEquals(UserSettingsVisibility.BUDDIES_ONLY, accepts.get(NotificationType.PRIVCHAT).getPrivacy());
		assertEquals(true, accepts.get(NotificationType.PRIVCHAT).getEnabled());
		assertEquals(UserSettingsVisibility.ANYONE, accepts.get(NotificationType.MAIL).getPrivacy());
		// The reply's event is read and ignored, the echoed field must match the one asked, and
		// its boolean must be true; the test passes only if every UserSettingsField reads true
		// after the ticks above.
		for (UserSettingsField field : UserSettingsField.values()) {
			UserSettings ask = new UserSettings();
			ask.writeEnum(UserSettingsAction.GET_USER_SETTINGS_FIELD);
			ask.writeEnum(field);
			again.send(ask);
			UserSettings value = new UserSettings(again.next(GameType.USERSETTINGS));
			value.readEnum(UserSettingsEvent.class);
			assertEquals(field, value.readEnum(UserSettingsField.class));
			assertEquals(field.toString(), true, value.readBoolean());
		}
	}
}
