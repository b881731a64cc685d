/*
 * Runs the Android shell with a real session from AppHost and calls PlatformBridge as the forms
 * do. Each test checks the result on the views, the window, dialogs, started intents or the system
 * services through Robolectric's shadows. Work posted to the UI thread is run by
 * AppHost.runUiTasks() or waitFor(), so the asserts come after one of these.
 */
package com.wellevel.seabattle.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.wellevel.b.b.a.auth.UserProfile;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.PropertyBag;
import com.wellevel.chat.render.UsageLogger;
import com.wellevel.chat.render.ValueStore.PropertyDef;
import com.wellevel.chat.render.ValueStore.ValueType;
import com.wellevel.client.gui.toolkit.containers.SplitPane;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.seabattle.R;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.ui.base.BlinkingLabel;

/** The Android shell of the app and the platform services that PlatformBridge gives its forms. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	/** The footer's buttons, one per open form (UiController: header, centre, footer). */
	private static LinearLayout footer(AppHost app) {
		// The content frame's first child is the shell's root; its third child (index 2) holds the
		// footer.
		ViewGroup content = (ViewGroup) ((ViewGroup) app.activity.findViewById(android.R.id.content)).getChildAt(0);
		// Any change to the shell's view order breaks these fixed indexes.
		return (LinearLayout) ((ViewGroup) content.getChildAt(2)).getChildAt(0);
	}

	@Test
	public void formsShowInTheShellAndTheFooterButtonsAndKeysSwitchBetweenThem() throws Exception {
		AppHost app = AppHost.loggedIn("shelly");
		PlatformBridge bridge = AppHost.bridge();
		bridge.setWindowTitle("Welcome aboard");
		bridge.setStatus("All is well");
		// Waiting on the status text also picks up the title, since both show on the same screen.
		assertTrue(app.waitFor("All is well").contains("Welcome aboard"));

		app.click("Talk");
		app.click("Instant messaging");
		app.waitFor("Your buddies");
		// The menu key brings back the main menu and hides the open form without closing it; the
		// footer below still lists it.
		app.activity.onKeyUp(KeyEvent.KEYCODE_MENU, null);
		List<String> menu = app.waitFor("More games");
		assertFalse(menu.toString(), menu.contains("Your buddies"));

		app.click("Meet");
		app.click("Search profiles");
		app.waitFor("Search profiles");
		LinearLayout buttons = footer(app);
		// One button per open form, in the order the forms were opened: buddies first, then the
		// search form, whose button is disabled because it is the form on show.
		assertEquals(2, buttons.getChildCount());
		assertTrue(buttons.getChildAt(0).isEnabled());
		assertFalse(buttons.getChildAt(1).isEnabled());

		// A footer button brings its form to the front and disables its own button in turn.
		buttons.getChildAt(0).performClick();
		AppHost.runUiTasks();
		assertTrue(app.screen().contains("Your buddies"));
		assertFalse(buttons.getChildAt(0).isEnabled());

		// Back closes the form on show, here buddies, and the form opened before it shows again; a
		// second Back leaves only the main menu.
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AppHost.runUiTasks();
		assertFalse(app.screen().contains("Your buddies"));
		assertTrue(app.screen().contains("Search profiles"));
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		app.waitFor("More games");
	}

	@Test
	public void aRotationLaysTheSplitPanesOutAnewAndPauseMutesTheSounds() throws Exception {
		AppHost app = AppHost.atLoginForm();
		PlatformBridge bridge = AppHost.bridge();
		Control form = bridge.addComponent(true, "FORM_SPLIT", true, true);
		SplitPane split = bridge.createSplitPane(0);
		BlinkingLabel side = bridge.createText("side");
		split.setLeft(bridge.createText("board"));
		split.setRight(side);
		form.setContainer(split);
		AppHost.runUiTasks();
		View sideView = (View) side.getState();
		// In portrait the side pane takes the full content width, so the two panes stack.
		assertEquals(bridge.getContentWidth().intValue(), sideView.getLayoutParams().width);

		// Switching to landscape needs both the qualifier and onConfigurationChanged; after that
		// the side pane takes the full content height instead, so the panes lie side by side.
		RuntimeEnvironment.setQualifiers("+land");
		app.activity.onConfigurationChanged(app.activity.getResources().getConfiguration());
		AppHost.runUiTasks();
		assertTrue(app.screen().toString(), app.screen().contains("side"));
		assertEquals(bridge.getContentHeight().intValue(), sideView.getLayoutParams().height);

		UsageLogger sounds = bridge.createSoundPlayer();
		sounds.removeKey("notify");
		Field field = UsageLoggerImpl.class.getDeclaredField("pool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(sounds);
		// The shadow pool plays only sounds marked as loaded, so the notify sound is marked loaded
		// before any play is checked.
		shadowOf(pool).notifyResourceLoaded(R.raw.notify, true);
		// Between onPause and onResume no sound plays; after onResume the same call plays it.
		app.activity.onPause();
		sounds.logDefault("notify");
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.notify));
		app.activity.onResume();
		sounds.logDefault("notify");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.notify));
	}
	@Test
	public void promptsToastsAndProgress() throws Exception {
		AppHost.atLoginForm();
		PlatformBridge bridge = AppHost.bridge();
		// A synchronized Vector holds the answers, since the callback may run on another thread
		// than the test.
		final List<String> answers = new Vector<String>();
		AppConstants.Callback onYes = new AppConstants.Callback() {
			@Override
			public void onComplete() {
				answers.add("yes");
			}
		};
		bridge.storeValue("Leave?", onYes);
		AppHost.runUiTasks();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave?", shadowOf(prompt).getMessage().toString());
		// The negative button closes the prompt without calling onComplete.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.runUiTasks();
		assertTrue(answers.isEmpty());
		bridge.storeValue("Stay?", onYes);
		AppHost.runUiTasks();
		// Only the positive button calls onComplete, once per prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUiTasks();
		assertEquals(Arrays.asList("yes"), answers);

		bridge.showToast(1, "Saved");
		AppHost.runUiTasks();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		bridge.setRunning(true);
		// No runUiTasks comes between these calls and their asserts, so the progress dialog is
		// shown and hidden at once.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		bridge.setRunning(false);
		assertFalse(progress.isShowing());
	}

	@Test
	public void linksShareAndClipboard() throws Exception {
		AppHost app = AppHost.loggedIn("linda");
		app.click("More games");
		// Each started intent is taken from the shadow's queue in turn, so the checks follow the
		// order of the clicks.
		Intent link = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://playroom.example/app/update_android", link.getDataString());

		app.click("Share");
		Intent share = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Share opens a chooser that wraps an ACTION_SEND intent, whose text names the logged-in
		// user.
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("linda"));

		PlatformBridge bridge = AppHost.bridge();
		bridge.openUrl("https://example.org/help");
		assertEquals("https://example.org/help", shadowOf(app.activity).getNextStartedActivity().getDataString());

		bridge.copyToClipboard("copied text");
		ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void keepScreenOnFullScreenAndVibrate() throws Exception {
		AppHost app = AppHost.atLoginForm();
		PlatformBridge bridge = AppHost.bridge();
		// Together the two settings turn on the keep-screen-on and full-screen flags, and turning
		// both off clears both flags.
		bridge.setShowPopups(true);
		bridge.setBackgroundRefresh(true);
		AppHost.runUiTasks();
		int flags = app.activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		bridge.setShowPopups(false);
		bridge.setBackgroundRefresh(false);
		AppHost.runUiTasks();
		flags = app.activity.getWindow().getAttributes().flags;
		assertEquals(0, flags & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN));

		Vibrator vibrator = (Vibrator) app.activity.getSystemService(Context.VIBRATOR_SERVICE);
		// notifyIfNeeded vibrates only while vibration is on.
		bridge.setVibrationOn(false);
		bridge.notifyIfNeeded();
		assertFalse(shadowOf(vibrator).isVibrating());
		bridge.setVibrationOn(true);
		bridge.notifyIfNeeded();
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void theLoginIsKeptInThePreferences() throws Exception {
		AppHost.loggedIn("prudence");
		// Each PropertyDef gives the type a key is read as.
		PropertyBag kept = AppHost.bridge().getPreferences().loadAll(Arrays.asList(
				new PropertyDef(ValueType.BOOLEAN, "PREFS_LOGGEDONCE"), new PropertyDef(ValueType.LONG, "PREFS_MODERATIONID"),
				new PropertyDef(ValueType.STRING, "PREFS_UNKNOWN")));
		assertEquals(Boolean.TRUE, kept.get("PREFS_LOGGEDONCE"));
		assertNotNull(kept.get("PREFS_MODERATIONID"));
		// A key never stored, read as STRING, loads as the empty string, not null.
		assertEquals("", kept.get("PREFS_UNKNOWN"));
	}

	@Test
	public void theDeviceReportAndTheScreenTest() throws Exception {
		AppHost.atLoginForm();
		PlatformBridge bridge = AppHost.bridge();
		// The report reuses UserProfile's fields, so the getters' names do not say what each slot
		// holds; the asserts pin the value of each slot.
		UserProfile report = bridge.buildReport();
		assertEquals("BATTLESHIPS", report.getLogin());
		assertEquals("EN", report.getPassword());
		assertEquals("ANDROID", report.getNickname());
		assertEquals(android.os.Build.MODEL, report.getZip());
		assertEquals("" + android.os.Build.VERSION.SDK_INT, report.getNote());
		assertEquals(40, report.getFirstName().length());
		// The last slot is derived from the 40-character first slot through
		// AppConstants.toChatKey.
		assertEquals(AppConstants.toChatKey(report.getFirstName()), report.getLastName());

		RuntimeEnvironment.setQualifiers("w640dp-h400dp-land");
		// The answer depends on both the screen's qualifiers and the argument: on the same
		// portrait screen, 30 gives true and 0 gives false.
		assertTrue(bridge.isCompatible(0));
		RuntimeEnvironment.setQualifiers("w480dp-h320dp-land");
		assertFalse(bridge.isCompatible(200));
		RuntimeEnvironment.setQualifiers("w320dp-h480dp-port");
		assertTrue(bridge.isCompatible(30));
		assertFalse(bridge.isCompatible(0));
	}
}
