/*
 * Drives the app's profile screens through Robolectric: editing one's own profile, searching by
 * nickname, voting a profile cool, a mutual crush, and the online status of a searched user. Each
 * test logs one user into the app host and creates other users as Peer clients, which also check
 * from outside what the server kept. The helpers run pending UI tasks after clicks and poll with
 * short sleeps, because replies arrive on the network's thread.
 */
package com.wellevel.a.c.c.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.wellevel.chat.Peer;
import com.wellevel.chat.Screens;
import com.wellevel.crush.CrushClient;
import com.wellevel.crush.CrushRequests.CrushRequest;
import com.wellevel.profile.Profile;
import com.wellevel.profile.ProfileListener.ProfileEvent;
import com.wellevel.profile.ProfileReader;
import com.wellevel.profile.ProfileRequests.ProfileRequest;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.seabattle.R;
import com.wellevel.seabattle.main.android.AppHost;

/** Profiles, their search and crushes through the app against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAppTest {

	/** The shown views with the given text, in screen order. */
	static List<View> all(View root, String text) {
		// Only touchable views are looked at, so a label that takes no clicks is never found; the
		// text is trimmed before the exact comparison.
		List<View> found = new ArrayList<View>();
		for (View view : root.getTouchables()) {
			if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
				found.add(view);
			}
		}
		return found;
	}

	/** The dialog shown after the app's work, once it shows the text. */
	static Dialog dialog(String text) throws InterruptedException {
		// Polls every 50 ms for at most 10 seconds; the assertion fails the test once the deadline
		// has passed with no matching dialog.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Pending UI work runs first, so a dialog the app opens from a posted task can become
			// the latest one before it is checked.
			AppHost.runUiTasks();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && Screens.findText(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
			assertTrue("no dialog shows " + text, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static void click(Dialog dialog, String text) {
		Screens.findText(dialog.getWindow().getDecorView(), text).performClick();
		AppHost.runUiTasks();
	}

	/** Searches by nickname through the search window and opens the first result's profile. */
	static void searchAndOpen(AppHost app, String nick) throws Exception {
		// waitFor returns the texts shown; Meet is clicked only when its Search profiles item is
		// not already among them.
		if (!app.waitFor("Meet").contains("Search profiles")) {
			app.click("Meet");
		}
		app.click("Search profiles");
		Screens.waitIn("FORM_SEARCH_PROFILE", "PAN_FILTERS", "Nickname");
		Screens.type("FORM_SEARCH_PROFILE", "PAN_FILTERS", nick);
		Screens.view("FORM_SEARCH_PROFILE", "BTN_SEARCH").performClick();
		// Waits until the results panel lists the nickname before opening; the view button opens
		// the first result, so the nickname should match only one user.
		Screens.waitIn("FORM_SEARCH_PROFILE", "PAN_RESULTS", nick);
		Screens.view("FORM_SEARCH_PROFILE", "BTN_VIEW_PROFILE").performClick();
		app.waitFor(nick + "'s profile");
	}

	@Test
	public void myProfileIsEditedAndKept() throws Exception {
		AppHost app = AppHost.loggedIn("pia");
		app.click("Meet");
		app.click("My profile");
		app.waitFor("pia's profile");
		all(app.activity.getWindow().getDecorView(), "Edit").get(1).performClick(); // the first name's
		Dialog edit = dialog("Your first name");
		((EditText) Screens.firstInput(edit.getWindow().getDecorView())).setText("Pia");
		click(edit, "OK");
		app.waitFor("Pia");

		// A second client, not the app, asks the server for pia's profile, so the check proves the
		// edited first name was stored and not only shown on screen.
		Peer viewer = new Peer("pete", Gender.MALE);
		ProfileReader ask = new ProfileReader();
		ask.writeEnum(ProfileRequest.GET_PROFILE);
		ask.writeProfile(Peer.profileOf("pia"));
		viewer.send(ask);
		ProfileReader reply = new ProfileReader(viewer.next(GameType.PROFILE));
		assertEquals(ProfileEvent.ON_PROFILE_RECEIVED, reply.readEnum(ProfileEvent.class));
		Profile profile = reply.readFullProfile();
		assertEquals("Pia", profile.getFirstName());
	}

	@Test
	public void aSearchByNicknameFindsOnlyItsMatches() throws Exception {
		AppHost app = AppHost.loggedIn("rita");
		new Peer("quentin", Gender.MALE);
		new Peer("quincy", Gender.MALE);
		app.click("Meet");
		app.click("Search profiles");
		Screens.waitIn("FORM_SEARCH_PROFILE", "PAN_FILTERS", "Nickname");
		Screens.type("FORM_SEARCH_PROFILE", "PAN_FILTERS", "quen");
		Screens.view("FORM_SEARCH_PROFILE", "BTN_SEARCH").performClick();
		List<String> results = Screens.waitIn("FORM_SEARCH_PROFILE", "PAN_RESULTS", "quentin");
		// The fragment quen must find quentin but neither quincy nor rita, the user doing the
		// search.
		assertTrue(results.toString(), results.contains("56") && !results.contains("quincy") && !results.contains("rita"));
	}

	@Test
	public void anotherProfileIsVotedCool() throws Exception {
		AppHost app = AppHost.loggedIn("sara");
		new Peer("tom", Gender.MALE);
		searchAndOpen(app, "tom");
		// The vote label reads x0 before the single yes vote and x1 after it.
		app.click("KeyRank x0");
		Dialog vote = dialog("Do you find tom cool?");
		click(vote, "Yes");
		click(vote, "OK");
		app.waitFor("KeyRank x1");
	}

	@Test
	public void aMutualCrushIsListed() throws Exception {
		AppHost app = AppHost.loggedIn("uma");
		Peer victor = new Peer("victor", Gender.MALE);
		searchAndOpen(app, "victor");
		app.click("Crush");
		Dialog vote = dialog("Do you have a crush on victor?");
		// A user with no crushes yet is told all 3 are left.
		assertTrue(Screens.findText(vote.getWindow().getDecorView(), "You can have up to 3 crushes; 3 are left.") != null);
		click(vote, "Yes");
		click(vote, "Confirm");
		// victor answers with a crush on uma from his own client, which makes it mutual; waiting
		// for his CRUSH reply keeps the next steps from running before the server has handled it.
		CrushClient crush = new CrushClient();
		crush.writeEnum(CrushRequest.CRUSH);
		crush.writeProfile(Peer.profileOf("uma"));
		victor.send(crush);
		victor.next(GameType.CRUSH); // the list both now share

		app.closeWindow("victor's profile");
		app.closeWindow("Search profiles");
		app.waitFor("Crushes");
		app.click("Crushes");
		app.waitFor("victor");
	}

	@Test
	public void closedWindowsStopWatchingTheirUsers() throws Exception {
		AppHost app = AppHost.loggedIn("wanda");
		Peer oscar = new Peer("oscar", Gender.MALE);
		searchAndOpen(app, "oscar");
		// The online icon is seen first, so the later offline icon proves a change.
		Screens.waitForStatusIcon(app, "oscar", R.drawable.online);
		app.closeWindow("oscar's profile");
		app.closeWindow("Search profiles");
		// oscar disconnects only after both windows are closed, so no open window is watching him
		// when he goes offline.
		oscar.close();

		searchAndOpen(app, "oscar");
		Screens.waitForStatusIcon(app, "oscar", R.drawable.offline); // asked again, not the status kept from before
	}
}
