package com.wellevel.seabattle.main.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.wellevel.b.b.a.auth.Sha1Hasher;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.server.StandInServer;

/**
 * Test host: the stand-in server on 127.0.0.1 and the app as it starts, pointed at it, with the
 * screen read back as a person sees it.
 */
public class AppHost {
	/**
	 * One server for every test in the JVM, started on first use.
	 */
	private static StandInServer server;

	public final MainClientAndroid activity;

	public static StandInServer server() throws Exception {
		if (server == null) {
			server = new StandInServer().start();
		}
		// Set on every call, so any app built afterwards connects to the local server.
		System.setProperty("wellevel.server", "127.0.0.1");
		return server;
	}

	public AppHost() throws Exception {
		// The app builds its forms on its network thread: the server answers once the activity is up.
		server().hold(true);
		// setup() takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(MainClientAndroid.class).setup().get();
		server.hold(false);
	}

	/**
	 * The app at its login form (the register form that a first start opens over it is cancelled).
	 */
	public static AppHost atLoginForm() throws Exception {
		AppHost app = new AppHost();
		// The login form is the one showing "Remember me". Without it, the register form is on
		// top.
		if (!app.waitFor("Nickname").contains("Remember me")) {
			app.click("Cancel");
			app.waitFor("Remember me");
		}
		return app;
	}

	/** Types the nickname and password in the login form and presses OK. */
	public void login(String nickname, String password) {
		List<EditText> inputs = inputs();
		// The nickname must be the first input in view-tree order and the password the second.
		inputs.get(0).setText(nickname);
		inputs.get(1).setText(password);
		click("OK");
	}

	/** The app logged in as a new user of the stand-in server, at its main menu. */
	public static AppHost loggedIn(String nickname) throws Exception {
		// The server keeps the SHA-1 of the password, while login types it in plain text.
		server().register(nickname, new Sha1Hasher().sha1("secret"), Gender.FEMALE, new Date(0));
		AppHost app = atLoginForm();
		app.login(nickname, "secret");
		// "Settings" appears once the main menu is shown.
		app.waitFor("Settings");
		return app;
	}

	/** The app's PlatformBridge: the Session its forms are built with. */
	public static com.wellevel.seabattle.platform.android.PlatformBridge bridge() throws Exception {
		// The field is static, hence get(null).
		java.lang.reflect.Field game = MainClientAndroid.class.getDeclaredField("game");
		game.setAccessible(true);
		return (com.wellevel.seabattle.platform.android.PlatformBridge) game.get(null);
	}

	/** Runs the UI thread's work until a shown text contains the given one, or fails after 20 s. */
	public List<String> waitFor(String text) throws InterruptedException {
		// The deadline is checked after each scan, so a text shown at the last moment still
		// counts.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			runUiTasks();
			List<String> screen = screen();
			for (String shown : screen) {
				if (shown.contains(text)) {
					return screen;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("\"" + text + "\" never shown; the screen shows " + screen);
			}
			Thread.sleep(50);
		}
	}

	/** Runs the UI thread's work until the latest dialog shows a text that contains the given one; returns its texts. */
	public List<String> waitForDialog(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			runUiTasks();
			Dialog dialog = ShadowDialog.getLatestDialog();
			List<String> texts = new ArrayList<String>();
			// The latest dialog may already be dismissed. Only a showing one is read.
			if (dialog != null && dialog.isShowing()) {
				collect(dialog.getWindow().getDecorView(), texts, null);
			}
			for (String shown : texts) {
				if (shown.contains(text)) {
					return texts;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("\"" + text + "\" never shown in a dialog; the last shows " + texts);
			}
			Thread.sleep(50);
		}
	}

	/** The texts of the shown views, the title bar first, in the order of the view tree. */
	public List<String> screen() {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts, null);
		return texts;
	}

	public List<EditText> inputs() {
		List<EditText> inputs = new ArrayList<EditText>();
		collect(activity.getWindow().getDecorView(), new ArrayList<String>(), inputs);
		return inputs;
	}

	/** Clicks the shown view whose text is the given one. */
	public void click(String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" to click in " + screen());
		}
		view.performClick();
		runUiTasks();
	}

	/** Clicks the close button in the title bar of the shown window whose title is the given one. */
	public void closeWindow(String title) {
		View header = find(activity.getWindow().getDecorView(), title);
		// The nearest RelativeLayout above the title is taken as the title bar. Its first
		// ImageButton is clicked.
		while (header != null && !(header instanceof android.widget.RelativeLayout)) {
			header = (View) header.getParent();
		}
		// With no title or no bar, bar is null and the loop falls through to the error.
		ViewGroup bar = (ViewGroup) header;
		for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
				bar.getChildAt(i).performClick();
				runUiTasks();
				return;
			}
		}
		throw new AssertionError("no window \"" + title + "\" to close in " + screen());
	}

	/**
	 * Opens a game's lobby as the main menu's "Play" item of that game does. This build's menu
	 * lists only its own game (MainClientAndroid.gameType): the menu's listener gets the others'
	 * items here.
	 */
	public void openGameLobby(com.wellevel.protocol.data.AppConstants.GameType type) {
		click("Play");
		View own = find(activity.getWindow().getDecorView(), "Battleships");
		// The menu row's tag is a view whose own tag is the TreeNode. Its listener gets an id
		// built from the prefix and the game's ordinal.
		com.wellevel.ui.base.TreeNode node = (com.wellevel.ui.base.TreeNode) ((View) own.getTag()).getTag();
		node.getListener().visit(new com.wellevel.ui.base.TreeNode(
				"PLAY_GAME_PREFIX" + com.wellevel.protocol.data.AppConstants.ordinalOf(type), null, null, null));
		runUiTasks();
	}

	/**
	 * Runs what the app posted to the UI thread, while no network event is being handled: the app
	 * builds its forms on the network thread, and a real device lays them out only once built.
	 */
	public static void runUiTasks() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Stops as soon as the network thread is busy. The remaining tasks wait for the next call,
		// so a form is not laid out half built.
		while (!networkBusy() && !looper.isIdle()) {
			looper.runOneTask();
		}
	}

	/** True while a network event is handled, that is while the event thread is not waiting for the next. */
	private static boolean networkBusy() {
		// The event thread counts as idle only while a frame named take2 is on its stack. No such
		// thread means not busy.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey().getName().equals("ANetThreadEvents")) {
				boolean waiting = false;
				for (StackTraceElement frame : thread.getValue()) {
					waiting |= frame.getMethodName().equals("take2");
				}
				if (!waiting) {
					return true;
				}
			}
		}
		return false;
	}

	private static View find(View view, String text) {
		// isShown is false if the view or any ancestor is hidden, so whole hidden subtrees are
		// skipped.
		if (!view.isShown()) {
			return null;
		}
		// Matches the whole trimmed text, depth first, and the first match wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts, List<EditText> inputs) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			// Empty texts are left out of the screen. Empty fields are still collected as inputs.
			if (text.length() > 0) {
				texts.add(text);
			}
			if (inputs != null && view instanceof EditText) {
				inputs.add((EditText) view);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, inputs);
			}
		}
	}
}
