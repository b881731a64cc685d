/*
 * Drives the whole app through AppHost under Robolectric. Each test starts either at the login
 * form or with a user already logged in, then reads the texts on the screen with screen() or
 * waitFor() and checks them against what that step of a login should show.
 */
package com.wellevel.seabattle.main.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellevel.b.b.a.auth.Sha1Hasher;
import com.wellevel.protocol.data.AppConstants.Gender;

/** The app as it starts, against the stand-in server: the login form, a login, a refused login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void theLoginFormAppears() throws Exception {
		List<String> screen = AppHost.atLoginForm().screen();
		assertTrue(screen.toString(), screen.contains("Login"));
		assertTrue(screen.toString(), screen.contains("Password"));
		assertTrue(screen.toString(), screen.contains("Not a member yet?"));
	}

	@Test
	public void aRegisteredUserLogsInAndTheMainMenuShowsItsBranches() throws Exception {
		List<String> screen = AppHost.loggedIn("alice").screen();
		for (String branch : new String[] { "Play", "Talk", "Meet", "Settings", "Help", "Quit" }) {
			assertTrue(screen.toString(), screen.contains(branch));
		}
	}

	@Test
	public void aWrongPasswordShowsTheLoginErrorUntilTheRightOneOpensTheMenu() throws Exception {
		// bob is registered with the SHA-1 hash of "secret2" made by Sha1Hasher, while both logins
		// below type the plain password, so only the second one matches.
		AppHost.server().register("bob", new Sha1Hasher().sha1("secret2"), Gender.MALE, new Date(0));
		AppHost app = AppHost.atLoginForm();
		app.login("bob", "wrong");
		// The wait is on a prefix of the message and the assert is on the whole sentence;
		// "Remember me" still on screen shows that the login form stays up after the refusal.
		List<String> screen = app.waitFor("Login failed");
		assertTrue(screen.toString(), screen.contains("Login failed. Wrong nickname or password."));
		assertTrue(screen.toString(), screen.contains("Remember me"));

		// the right one: the main menu shows, without the status of the failed login
		app.login("bob", "secret2");
		// Waiting on "Settings" waits for the main menu; the status line must be cleared by then,
		// or the old error would still be listed.
		screen = app.waitFor("Settings");
		assertFalse(screen.toString(), screen.contains("Login failed. Wrong nickname or password."));
	}
}
