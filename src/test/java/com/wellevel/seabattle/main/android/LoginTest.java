package com.wellevel.seabattle.main.android;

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

	private static AppHost loginForm() throws Exception {
		AppHost app = new AppHost();
		List<String> screen = app.waitFor("Nickname");
		// The first start opens the register form over the login form, once.
		if (!screen.contains("Remember me")) {
			app.click("Cancel");
			app.waitFor("Remember me");
		}
		return app;
	}

	private static void login(AppHost app, String nickname, String password) {
		List<android.widget.EditText> inputs = app.inputs();
		inputs.get(0).setText(nickname);
		inputs.get(1).setText(password);
		app.click("OK");
	}

	@Test
	public void theLoginFormAppears() throws Exception {
		List<String> screen = loginForm().screen();
		assertTrue(screen.toString(), screen.contains("Login"));
		assertTrue(screen.toString(), screen.contains("Password"));
		assertTrue(screen.toString(), screen.contains("Not a member yet?"));
	}

	@Test
	public void aRegisteredUserLogsInAndTheMainMenuShowsItsBranches() throws Exception {
		AppHost.server().register("alice", new Sha1Hasher().sha1("secret1"), Gender.FEMALE, new Date(0));
		AppHost app = loginForm();
		login(app, "alice", "secret1");
		List<String> screen = app.waitFor("Settings");
		for (String branch : new String[] { "Play", "Talk", "Meet", "Settings" }) {
			assertTrue(screen.toString(), screen.contains(branch));
		}
	}

	@Test
	public void aWrongPasswordShowsTheLoginError() throws Exception {
		AppHost.server().register("bob", new Sha1Hasher().sha1("secret2"), Gender.MALE, new Date(0));
		AppHost app = loginForm();
		login(app, "bob", "wrong");
		List<String> screen = app.waitFor("Login failed");
		assertTrue(screen.toString(), screen.contains("Login failed. Wrong nickname or password."));
		assertTrue(screen.toString(), screen.contains("Remember me"));
	}
}
