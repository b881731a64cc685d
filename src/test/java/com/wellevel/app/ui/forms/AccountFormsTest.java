/*
 * Drives the account screens of the app through AppHost against the server from AppHost.server()
 * and checks what each screen shows next. The cases are registration, the name proposed for a
 * taken nickname, the terms text, the update prompt, a logout pushed by the server, and the
 * reconnect after a dropped link. atRegisterForm must run before register, because register finds
 * the form's fields by position. lastClient reads the last entry of the server's client list, so
 * it names the newest app's connection only while no later one has connected.
 */
package com.wellevel.app.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.wellevel.b.b.a.auth.ClientEvents.ClientEvent;
import com.wellevel.b.b.a.auth.ClientEvents.ModerationEvent;
import com.wellevel.b.b.a.auth.Sha1Hasher;
import com.wellevel.b.b.a.auth.UserPacket;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.server.StandInServer;

/** The account's jobs against the stand-in server: register, terms, update, forced logout, lost link. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

	/** The register form, opened from the login form. */
	private static AppHost atRegisterForm() throws Exception {
		AppHost app = AppHost.atLoginForm();
		app.click("Register"); // an icon button: its caption starts with a space
		// Waiting on a label of the register form makes sure the form is laid out before register
		// looks up its inputs by index.
		app.waitFor("Confirm the password");
		return app;
	}

	/** Fills the register form (a man born on 6 May 1990) and presses OK. */
	private static void register(AppHost app, String nickname) throws Exception {
		// Inputs are taken by position: 0 is the nickname, 1 and 2 are the password and its
		// confirmation, and 3 is the date field. A change in the form's field order breaks this
		// helper.
		app.inputs().get(0).setText(nickname);
		app.inputs().get(1).setText("secret");
		app.inputs().get(2).setText("secret");
		// The first shown radio button in the whole window is taken as the male choice, so this
		// depends on that button coming first in view order.
		first(app.activity.getWindow().getDecorView(), RadioButton.class).performClick();
		// the date field's picker button stands beside it
		first((View) app.inputs().get(3).getParent(), ImageButton.class).performClick();
		// Queued UI work runs here so that the picker opened by the click is the latest dialog
		// before it is cast.
		AppHost.runUiTasks();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so 4 is May and the date set is 6 May 1990.
		picker.updateDate(1990, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued by the positive button so the date reaches the field before OK is
		// pressed.
		AppHost.runUiTasks();
		app.click("OK");
	}

	/**
	 * Depth-first, pre-order search for the first shown view of the type. A matching view that is
	 * not shown is skipped, but its children are still searched if it is a group. Returns null
	 * when nothing matches.
	 */
	private static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The connection of the app started last, as the server sees it. */
	private static StandInServer.Client lastClient() throws Exception {
		// Throws IndexOutOfBoundsException if no client has connected yet, because the index is
		// size minus one.
		List<StandInServer.Client> clients = AppHost.server().clients;
		return clients.get(clients.size() - 1);
	}

	@Test
	public void aRegistrationReturnsToTheLoginFormFilledInAndItsOkLogsIn() throws Exception {
		AppHost app = atRegisterForm();
		register(app, "carol");
		// waitFor returns the texts on screen once the given one appears, and that list is then
		// checked for the creation notice.
		List<String> screen = app.waitFor("Remember me");
		assertEquals("carol", app.inputs().get(0).getText().toString());
		assertTrue(screen.toString(), screen.contains("Your account has been created."));
		app.click("OK");
		app.waitFor("Settings");
	}

	@Test
	public void aTakenNicknameProposesAnotherThatYesRegisters() throws Exception {
		// The nickname is taken beforehand with the hash of a different password and the epoch as
		// birth date, so the registration below collides with it.
		AppHost.server().register("dave", new Sha1Hasher().sha1("other"), Gender.MALE, new Date(0));
		AppHost app = atRegisterForm();
		register(app, "dave");
		// The proposal dialog must appear; its positive button accepts it, after which the login
		// form must hold the proposed name.
		app.waitForDialog("How about dave1?");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.waitFor("Remember me");
		assertEquals("dave1", app.inputs().get(0).getText().toString());
		app.click("OK");
		app.waitFor("Settings");
	}

	@Test
	public void theTermsOfServiceLinkShowsTheServersText() throws Exception {
		AppHost app = atRegisterForm();
		app.click("terms of service");
		app.waitForDialog("play fair");
	}

	@Test
	public void aServerAboveTheClientsVersionAsksForAnUpdate() throws Exception {
		// A minimum one above the client's version makes the app too old. The finally block
		// restores the minimum so that later tests on the shared server connect normally.
		AppHost.server().setMinVersion(AppConstants.clientVersion + 1);
		try {
			// No login is needed: a fresh AppHost must show the version prompt by itself.
			List<String> dialog = new AppHost().waitForDialog("A new version");
			assertTrue(dialog.toString(), dialog.contains("Update") && dialog.contains("Quit"));
		} finally {
			AppHost.server().setMinVersion(AppConstants.clientVersion);
		}
	}

	@Test
	public void aForcedLogoutGoesBackToTheLoginForm() throws Exception {
		AppHost app = AppHost.loggedIn("erin");
		// The push is written field by field in the order the client reads it: the event, a
		// string, then the moderation kind.
		UserPacket push = new UserPacket();
		push.writeEnum(ClientEvent.FORCE_LOGOUT);
		push.writeString("moderator");
		push.writeEnum(ModerationEvent.MODERATION);
		lastClient().send(push);
		List<String> screen = app.waitFor("Remember me");
		// The login form's marker alone is not enough, so the absence of the menu's Settings entry
		// shows that the menu was left.
		assertFalse(screen.toString(), screen.contains("Settings"));
	}

	@Test
	public void aLostConnectionIsToldAndTheAppConnectsAgain() throws Exception {
		AppHost app = AppHost.atLoginForm();
		StandInServer.Client first = lastClient();
		// a string above the framing's limit makes the app drop the link
		NetMessage tooBig = new NetMessage(GameType.USER);
		// Builds a 50001-character string of x by replacing each NUL of a fresh char array.
		tooBig.writeString(new String(new char[50001]).replace('\0', 'x'));
		first.send(tooBig);
		// Polls for up to 20 s until both the lost-connection toast and a new client in the
		// server's list are present; if either is still missing when time runs out, the assertion
		// fails. UI work runs on each turn so the toast gets posted.
		long end = System.currentTimeMillis() + 20000;
		while (!"The connection to the server was lost.".equals(ShadowToast.getTextOfLatestToast())
				|| lastClient() == first) {
			assertTrue("no notice or no new connection", System.currentTimeMillis() < end);
			AppHost.runUiTasks();
			Thread.sleep(50);
		}
		// After the reconnect the login form must be shown again.
		app.waitFor("Remember me");
	}
}
