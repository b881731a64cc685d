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
		ViewGroup content = (ViewGroup) ((ViewGroup) app.activity.findViewById(android.R.id.content)).getChildAt(0);
		return (LinearLayout) ((ViewGroup) content.getChildAt(2)).getChildAt(0);
	}

	@Test
	public void formsShowInTheShellAndTheFooterButtonsAndKeysSwitchBetweenThem() throws Exception {
		AppHost app = AppHost.loggedIn("shelly");
		PlatformBridge bridge = AppHost.bridge();
		bridge.setWindowTitle("Welcome aboard");
		bridge.setStatus("All is well");
		assertTrue(app.waitFor("All is well").contains("Welcome aboard"));

		app.click(" Talk");
		app.click(" Instant messaging");
		app.waitFor("Your buddies");
		app.activity.onKeyUp(KeyEvent.KEYCODE_MENU, null);
		List<String> menu = app.waitFor("More games");
		assertFalse(menu.toString(), menu.contains("Your buddies"));

		app.click(" Meet");
		app.click(" Search profiles");
		app.waitFor("Search profiles");
		LinearLayout buttons = footer(app);
		assertEquals(2, buttons.getChildCount());
		assertTrue(buttons.getChildAt(0).isEnabled());
		assertFalse(buttons.getChildAt(1).isEnabled());

		buttons.getChildAt(0).performClick();
		AppHost.runUiTasks();
		assertTrue(app.screen().contains("Your buddies"));
		assertFalse(buttons.getChildAt(0).isEnabled());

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
		assertEquals(bridge.getContentWidth().intValue(), sideView.getLayoutParams().width);

		RuntimeEnvironment.setQualifiers("+land");
		app.activity.onConfigurationChanged(app.activity.getResources().getConfiguration());
		AppHost.runUiTasks();
		assertTrue(app.screen().toString(), app.screen().contains("side"));
		assertEquals(bridge.getContentHeight().intValue(), sideView.getLayoutParams().height);

		UsageLogger sounds = bridge.createNotifier();
		sounds.removeKey("notify");
		Field field = UsageLoggerImpl.class.getDeclaredField("pool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(sounds);
		shadowOf(pool).notifyResourceLoaded(R.raw.notify, true);
		app.activity.onPause();
		sounds.logDefault("notify");
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.notify));
		app.activity.onResume();
		sounds.logDefault("notify");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.notify));
	}
}
