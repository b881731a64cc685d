package com.wellevel.seabattle.main.android;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Start command (README): the stand-in server, then the app in the Robolectric host pointed at
 * it; prints what the screen shows once the login form is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost app = new AppHost();
		// The awaited text shows on both the login and the register form, so either start passes
		// this wait.
		print(app.waitFor("Nickname"));
		// The first start opens the register form over the login form; its Cancel goes back.
		if (!app.screen().contains("Remember me")) {
			// "Remember me" shows only on the login form, so its absence means the register form
			// is on top.
			app.click("Cancel");
			print(app.waitFor("Remember me"));
		}
	}

	private static void print(List<String> screen) {
		System.out.println("== The screen shows:");
		for (String text : screen) {
			System.out.println(text);
		}
	}
}
