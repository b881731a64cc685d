package com.wellevel.admin;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.server.ModeratorPlugin;

/** What the area's tests read and press beyond AppHost: labels with their padding, dialogs, views by kind. */
public class Screens {

	/** A new user of the stand-in server with the given moderator level, logged in, at the main menu. */
	public static AppHost moderator(String nick, int level) throws Exception {
		AppHost.server();
		// The level is set before the login so that it applies to the session that login starts.
		ModeratorPlugin.setLevel(nick, level, level);
		return AppHost.loggedIn(nick);
	}

	/** The shown views of a kind under a root, in the order of the view tree. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// A hidden view ends the walk, so nothing under it is collected.
		if (!view.isShown()) {
			return;
		}
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** The latest dialog's root view, or null when none is shown. */
	public static View dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A latest dialog that has been dismissed counts as none.
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
	}

	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root != null) {
			for (TextView view : views(root, TextView.class)) {
				// Blank texts are dropped, and the rest are kept trimmed.
				if (view.getText().toString().trim().length() > 0) {
					texts.add(view.getText().toString().trim());
				}
			}
		}
		return texts;
	}

	/** Clicks the shown view whose text, trimmed, is the given one (or its clickable parent, as a tab's): in the latest dialog if any, else on the screen. */
	public static void click(AppHost app, String text) {
		click(app, text, 0);
	}

	/** Clicks the nth (from 0) of the shown views whose text, trimmed, is the given one. */
	public static void click(AppHost app, String text, int nth) {
		// When a dialog is showing, only the dialog is searched.
		View root = dialog() != null ? dialog() : app.activity.getWindow().getDecorView();
		for (TextView view : views(root, TextView.class)) {
			// nth is decremented only on a text match, because of the short-circuit, so it counts
			// matches and not views.
			if (view.getText().toString().trim().equals(text) && nth-- == 0) {
				View target = view;
				// Climbs to the first clickable ancestor. If none is clickable, the topmost view
				// reached gets the click.
				while (!target.isClickable() && target.getParent() instanceof View) {
					target = (View) target.getParent();
				}
				target.performClick();
				AppHost.runUiTasks();
				return;
			}
		}
		throw new AssertionError("no \"" + text + "\" to click in " + texts(root));
	}

	/** Clicks the icon button nearest to the shown text: the first one of the closest enclosing view that holds one. */
	public static void clickIconBeside(AppHost app, String text) {
		for (TextView view : views(app.activity.getWindow().getDecorView(), TextView.class)) {
			if (view.getText().toString().trim().equals(text)) {
				// Widens from the text itself through its ancestors; the first level that holds
				// any icon button wins.
				for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
					List<ImageButton> icons = views(row, ImageButton.class);
					if (!icons.isEmpty()) {
						icons.get(0).performClick();
						AppHost.runUiTasks();
						return;
					}
				}
			}
		}
		throw new AssertionError("no icon beside \"" + text + "\" in " + app.screen());
	}

	/** Runs the UI thread until the latest dialog (or the screen) shows a text containing the given one. */
	public static List<String> waitFor(AppHost app, String text) throws InterruptedException {
		// Gives up after 20 s. The deadline is checked after each scan, so one full scan always
		// happens past it.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			AppHost.runUiTasks();
			// Dialog texts come first in the returned list, followed by the screen's texts.
			List<String> shown = new ArrayList<String>(texts(dialog()));
			shown.addAll(app.screen());
			for (String one : shown) {
				if (one.contains(text)) {
					return shown;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("\"" + text + "\" never shown; shown: " + shown);
			}
			Thread.sleep(50);
		}
	}
}
