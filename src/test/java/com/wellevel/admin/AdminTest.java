/*
 * Tests the admin menu through the app's screens. Each test logs in a new user at moderator level
 * 99, opens Admin and one item, and works its views. Tests of kept settings log in again and
 * reopen the item to see the value the server sends back. Views are picked by their position in
 * the shown view tree, so the indexes follow the screens' layout.
 */
package com.wellevel.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellevel.seabattle.main.android.AppHost;

/** The admin menu of an admin (level 99) of the stand-in server, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

	private static AppHost open(String nick, String item) throws Exception {
		// The level is set before login, so the Admin item is listed. Each call logs in again,
		// which is how the tests reopen a screen after saving.
		AppHost app = Screens.moderator(nick, 99);
		Screens.click(app, "Admin");
		Screens.click(app, item);
		return app;
	}

	private static View screen(AppHost app) {
		return app.activity.getWindow().getDecorView();
	}

	/** The log options' boxes, once each shows the server's value: a box is enabled then. */
	private static List<CheckBox> logOptions(AppHost app) throws Exception {
		app.waitFor("Log crash reports");
		List<CheckBox> options = Screens.views(screen(app), CheckBox.class);
		// The boxes stay disabled until the server's values arrive. This polls for up to 20
		// seconds at 50 ms steps, expects at least three boxes and fails at the deadline.
		for (long end = System.currentTimeMillis() + 20000; !(options.get(0).isEnabled() && options.get(1).isEnabled()
				&& options.get(2).isEnabled()); Thread.sleep(50)) {
			assertTrue("the log options never showed the server's values", System.currentTimeMillis() < end);
			AppHost.runUiTasks();
		}
		return options;
	}

	@Test
	public void aReportListsTheConnectedUsers() throws Exception {
		AppHost app = open("reporter", "Admin reports");
		app.waitFor("Admin reports");
		Spinner names = Screens.views(screen(app), Spinner.class).get(0);
		long end = System.currentTimeMillis() + 20000;
		// Waits up to 20 seconds for the spinner to hold at least two names, then selects the
		// second one. It does not fail on timeout.
		while (names.getCount() < 2 && System.currentTimeMillis() < end) {
			AppHost.runUiTasks();
			Thread.sleep(50);
		}
		names.setSelection(1);
		AppHost.runUiTasks();
		List<ImageButton> buttons = Screens.views(screen(app), ImageButton.class);
		// The last image button on the screen is the one that runs the report. The result's header
		// and rows include the connected user "reporter".
		buttons.get(buttons.size() - 1).performClick();
		List<String> shown = app.waitFor("Nickname");
		assertTrue(shown.toString(), shown.contains("reporter"));
	}

	@Test
	public void aChatPolicyTextIsKept() throws Exception {
		AppHost app = open("policer", "Terms of service");
		app.waitFor("Save");
		Screens.views(screen(app), EditText.class).get(0).setText("Be kind to one another");
		Screens.click(app, "Save");
		app = open("policer", "Terms of service");
		app.waitFor("Be kind to one another");
	}

	@Test
	public void theMinimumVersionsAreKept() throws Exception {
		AppHost app = open("versioner", "Minimum required version");
		app.waitFor("CHAT2");
		// The second text field is the CHAT entry. On reopening, its value is the text right after
		// the "CHAT :" label in tree order.
		Screens.views(screen(app), EditText.class).get(1).setText("7");
		Screens.click(app, "Save");
		app = open("versioner", "Minimum required version");
		List<String> shown = app.waitFor("CHAT2");
		assertEquals(shown.toString(), "7", shown.get(shown.indexOf("CHAT :") + 1));
	}

	@Test
	public void twoLogOptionsAreKept() throws Exception {
		List<CheckBox> options = logOptions(open("logger", "Log options"));
		// Clicking boxes 0 and 2 toggles them. The assertion after reopening holds only if all
		// three started unchecked.
		options.get(0).performClick();
		options.get(2).performClick();
		options = logOptions(open("logger", "Log options"));
		assertTrue(options.get(0).isChecked() && !options.get(1).isChecked() && options.get(2).isChecked());
	}

	@Test
	public void aBroadcastReachesEveryoneAfterItsConfirmation() throws Exception {
		AppHost app = open("caller", "Broadcast a message");
		// The message is typed in a dialog, shown once "Cancel" appears. OK then Yes confirms it,
		// and the sender receives the broadcast too.
		Screens.waitFor(app, "Cancel");
		Screens.views(Screens.dialog(), EditText.class).get(0).setText("Server restarts soon");
		AppHost.runUiTasks();
		Screens.click(app, "OK");
		Screens.click(app, "Yes");
		List<String> shown = Screens.waitFor(app, "Message from the administrators");
		assertTrue(shown.toString(), shown.contains("Server restarts soon"));
	}

	@Test
	public void anExplicitGcRunsOnceConfirmedAndShowsItsTime() throws Exception {
		AppHost app = open("collector", "System.gc()");
		Screens.waitFor(app, "Yes");
		Screens.click(app, "Yes");
		// The first text shown must read like "System.gc()  0.12 s": the label, spaces, a number
		// and " s".
		assertTrue(app.waitFor(" s").toString(), app.screen().get(0).matches("System.gc\\(\\) +[0-9.]+ s"));
	}
}
