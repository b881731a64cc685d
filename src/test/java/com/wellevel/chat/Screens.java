package com.wellevel.chat;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.wellevel.seabattle.main.android.AppHost;

/** Screen helpers of the social tests: typing in the chat box, buttons of a row, a text's view. */
public class Screens {

	public static void say(AppHost app, String text) {
		// The last input on the screen is taken as the chat box.
		EditText input = app.inputs().get(app.inputs().size() - 1);
		input.setText(text);
		// Only the key-down is sent; that alone must send the text.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHost.runUiTasks();
	}

	/** Clicks the index-th image button of the row (the closest container that holds some) that shows the given text. */
	public static void clickInRow(AppHost app, String text, int index, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		java.util.List<android.view.View> buttons = new java.util.ArrayList<android.view.View>();
		// Retries until the row has exactly count buttons, since rows change as the list updates;
		// fails after 10 s.
		while (buttons.size() != count) {
			assertTrue("no row of " + count + " buttons for " + text + ": " + buttons.size(), System.currentTimeMillis() < end);
			Thread.sleep(50);
			AppHost.runUiTasks();
			// Each try finds the row again, as the views may have been rebuilt.
			buttons.clear();
			android.view.View row = findText(app.activity.getWindow().getDecorView(), text);
			// Climbs from the text to its ancestors and stops at the first whose touchables
			// include any image buttons.
			for (; row != null && buttons.isEmpty(); row = row.getParent() instanceof android.view.View ? (android.view.View) row.getParent() : null) {
				for (android.view.View touchable : row.getTouchables()) {
					if (touchable instanceof android.widget.ImageButton) {
						buttons.add(touchable);
					}
				}
			}
		}
		buttons.get(index).performClick();
		AppHost.runUiTasks();
	}

	public static android.view.View findText(android.view.View view, String text) {
		// Matches the trimmed text exactly and only on shown views.
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().trim().equals(text) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void dump(android.view.View v, String ind) {
		// Hidden views and their children are left out.
		if (!v.isShown()) return;
		System.out.println(ind + v.getClass().getSimpleName() + (v instanceof android.widget.TextView ? " [" + ((android.widget.TextView) v).getText() + "]" : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}

	/** The view of a component of an open form, found by name (a tab's page is built though Robolectric's TabHost shows none). */
	public static android.view.View view(String form, String name) throws Exception {
		// The field is read with get(null), so it must stay static.
		java.lang.reflect.Field game = com.wellevel.seabattle.main.android.MainClientAndroid.class.getDeclaredField("game");
		game.setAccessible(true);
		com.wellevel.chat.render.Control control = ((com.wellevel.chat.render.Session) game.get(null)).getComponent(form);
		com.wellevel.ui.base.Component component = control == null ? null : control.findComponent(name);
		// A component's state is its Android view.
		return component == null ? null : (android.view.View) component.getState();
	}

	/** All texts under the view, shown or not. */
	public static java.util.List<String> texts(android.view.View view) {
		// Hidden texts count too, for tab pages that are built but not shown.
		java.util.List<String> texts = new java.util.ArrayList<String>();
		if (view instanceof android.widget.TextView) {
			texts.add(((android.widget.TextView) view).getText().toString().trim());
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Runs the UI thread until the named component of the form shows the text; returns its texts. */
	public static java.util.List<String> waitIn(String form, String name, String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			AppHost.runUiTasks();
			android.view.View view = view(form, name);
			java.util.List<String> texts = view == null ? new java.util.ArrayList<String>() : texts(view);
			for (String shown : texts) {
				if (shown.contains(text)) {
					return texts;
				}
			}
			// Fails after 10 s, listing the texts it saw.
			assertTrue("\"" + text + "\" never in " + name + ": " + texts, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Types in the first text field under the named component of the form. */
	public static void type(String form, String name, String text) throws Exception {
		firstInput(view(form, name)).setText(text);
		AppHost.runUiTasks();
	}

	public static EditText firstInput(android.view.View view) {
		// Children are searched before the view itself; null when there is no EditText.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			EditText found = firstInput(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof EditText ? (EditText) view : null;
	}

	/** The resource id of the online icon beside a shown user name. */
	public static int statusIcon(AppHost app, String nick) throws InterruptedException {
		app.waitFor(nick);
		android.view.ViewGroup panel = (android.view.ViewGroup) findText(app.activity.getWindow().getDecorView(), nick).getParent();
		android.widget.ImageView icon = null;
		for (int i = 0; i < panel.getChildCount(); i++) {
			// When the panel holds several images, the last one is taken.
			icon = panel.getChildAt(i) instanceof android.widget.ImageView ? (android.widget.ImageView) panel.getChildAt(i) : icon;
		}
		// The icon's drawable must be a BitmapDrawable for the cast to hold.
		return org.robolectric.Shadows.shadowOf(((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/** Waits up to 10 s until the icon beside the user name is the given one. */
	public static void waitForStatusIcon(AppHost app, String nick, int resource) throws InterruptedException {
		// statusIcon waits for the name on each check; the icon must match within 10 s.
		for (long end = System.currentTimeMillis() + 10000; statusIcon(app, nick) != resource; Thread.sleep(50)) {
			assertTrue(nick + "'s icon never changed", System.currentTimeMillis() < end);
		}
	}
}
