/*
 * Logs in through AppHost and checks the main menu's branches. These are the entries under Talk
 * and the windows they open, the Moderator and Admin branches chosen from moderator parameters the
 * server pushes before login, and the URL the Help entry loads into a WebView. Each case logs in
 * under its own nickname on the server shared through AppHost.server().
 */
package com.wellevel.app.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellevel.b.b.a.auth.Sha1Hasher;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationEvent;
import com.wellevel.b.b.a.moderation.ModerationResponseParser;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.server.StandInServer;

/** The main menu's branches against the stand-in server (a tree label starts with a space). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void talkOffersTheChatRoomsAndTheForumAndOpensThem() throws Exception {
		AppHost app = AppHost.loggedIn("gina");
		app.click("Talk");
		List<String> screen = app.screen();
		for (String entry : new String[] { "Instant messaging", "Chat rooms", "Mail", "Forum" }) {
			assertTrue(screen.toString(), screen.contains(entry));
		}
		app.click("Chat rooms");
		app.waitFor("Join a chat room");

		// The forum check starts over from a freshly logged-in app rather than from the chat room
		// window left open above.
		app = AppHost.loggedIn("gina2");
		app.click("Talk");
		app.click("Forum");
		screen = app.screen();
		// The menu's Settings entry being absent shows that the forum window is the one on screen.
		assertFalse(screen.toString(), screen.contains("Settings"));
		assertTrue(screen.toString(), screen.contains("Forum"));
	}

	/** Logs in with the moderator parameters the server pushes first; returns the main menu. */
	private static List<String> menuWithModeratorParams(String nickname, IntPair params) throws Exception {
		// The account is registered with the SHA-1 of the same password used at login below.
		AppHost.server().register(nickname, new Sha1Hasher().sha1("secret"), Gender.MALE, new Date(0));
		AppHost app = AppHost.atLoginForm();
		List<StandInServer.Client> clients = AppHost.server().clients;
		// The parameters go to the last connected client after the login form appears but before
		// login, so the app already holds them when it builds the menu.
		ModerationResponseParser push = new ModerationResponseParser();
		push.writeEnum(ModerationEvent.ON_MODERATOR_PARAMS_RECEIVED);
		push.writeIntPair(params);
		clients.get(clients.size() - 1).send(push);
		app.login(nickname, "secret");
		return app.waitFor("Settings");
	}

	@Test
	public void anAdminLevelAddsTheAdminBranchToTheModeratorOne() throws Exception {
		// (99, 3) must yield both branches, while (2, 1) must yield Moderator without Admin.
		List<String> admin = menuWithModeratorParams("hank", new IntPair(99, 3));
		assertTrue(admin.toString(), admin.contains("Moderator") && admin.contains("Admin"));
		List<String> moderator = menuWithModeratorParams("ivy", new IntPair(2, 1));
		assertTrue(moderator.toString(), moderator.contains("Moderator"));
		assertFalse(moderator.toString(), moderator.contains("Admin"));
	}

	@Test
	public void helpOpensTheHelpPage() throws Exception {
		AppHost app = AppHost.loggedIn("jay");
		app.click("Help");
		app.waitFor("Help");
		// One more UI run after the window appears, so the WebView has been given its URL before
		// the shadow is asked.
		AppHost.runUiTasks();
		WebView page = webView(app.activity.getWindow().getDecorView());
		assertEquals("http://help.example/app/help", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Depth-first search for the first WebView, shown or not; returns null when there is none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
