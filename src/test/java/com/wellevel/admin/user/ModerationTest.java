/*
 * Tests moderation through the app. Several users log in with set moderator levels and act on one
 * another through the Moderator menu, the user menu's tabs and dialogs. RealTabHost lets TabHost
 * run its own code, which those tabs need. Each Screens.moderator call logs in again and starts at
 * the main menu, which is how a test reopens a list. Screens are read as a flat list of texts in
 * tree order, so asserts slice it by offsets from a header. Reflection into the server's plugin
 * state backdates a moderation.
 */
package com.wellevel.admin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.wellevel.admin.RealTabHost;
import com.wellevel.admin.Screens;
import com.wellevel.chat.Peer;
import com.wellevel.chat2.ChatRoom;
import com.wellevel.profile.ProfileReader;
import com.wellevel.profile.ProfileRequests.ProfileRequest;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomRequests.RoomRequest;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.server.ModeratorPlugin;

/** Moderation through the app's screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class ModerationTest {

	/** Opens an item of the Moderator branch of the main menu. */
	private static void open(AppHost app, String item) {
		Screens.click(app, "Moderator");
		Screens.click(app, item);
	}

	/** Opens the moderator tab of a listed moderator's user menu. */
	private static void moderatorMenu(AppHost app, String nick) throws Exception {
		// Waiting for the "Nominated by" header ensures the list has loaded before the nick is
		// clicked. The second "Moderator" click picks the tab of the user menu.
		open(app, "Moderators");
		Screens.waitFor(app, "Nominated by");
		Screens.click(app, nick);
		Screens.click(app, "Moderator");
	}

	/** Picks the moderations list's filter of the given moderator, and waits for the one row it shows. */
	private static void onlyRowsOf(AppHost app, String moderator) throws Exception {
		// The first spinner is the filter, whose items end with a space and a nick. The current
		// item is not selected again.
		Spinner filter = Screens.views(app.activity.getWindow().getDecorView(), Spinner.class).get(0);
		for (int i = 0; i < filter.getCount(); i++) {
			if (filter.getItemAtPosition(i).toString().endsWith(" " + moderator) && filter.getSelectedItemPosition() != i) {
				filter.setSelection(i);
			}
		}
		// Polls without sleeping until one row remains: "Reason" sits 8 texts from the end, with
		// one more header and then six cells. For example, with 20 texts "Reason" is at 12 and the
		// cells are at 14 to 19.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			AppHost.runUiTasks();
			List<String> shown = app.screen();
			if (shown.indexOf("Reason") == shown.size() - 8 && shown.contains(moderator)) {
				return;
			}
		}
		throw new AssertionError("not only the rows of " + moderator + ": " + app.screen());
	}

	/** Dates the stand-in server's latest moderation two days back, as if made then. */
	private static void backdateLatestModeration() throws Exception {
		// Reads the server's private "plugins" map and its MODERATOR plugin's "moderations" list.
		// It then moves the last entry's Date back by 2 × 86400000 ms, 172800000 ms, in place.
		Object plugin = ((Map<?, ?>) field(AppHost.server(), "plugins")).get(GameType.MODERATOR);
		List<?> moderations = (List<?>) field(plugin, "moderations");
		((Date) field(moderations.get(moderations.size() - 1), "date")).setTime(System.currentTimeMillis() - 2 * 86400000L);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared on the runtime class itself, not inherited
		// ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void aBanReachesItsTargetWhoComplainsAndTheModerationsListShowsItAll() throws Exception {
		AppHost target = Screens.moderator("banned1", 1);
		AppHost moderator = Screens.moderator("banner1", 5);
		moderatorMenu(moderator, "banned1");
		Screens.click(moderator, "Ban");
		Screens.waitFor(moderator, "Ban banned1");
		List<Spinner> choices = Screens.views(Screens.dialog(), Spinner.class);
		// Positions in the dialog's spinners stand for the duration and the reason. The target's
		// notice echoes both.
		choices.get(0).setSelection(8); // 1 day
		choices.get(1).setSelection(2); // spam
		AppHost.runUiTasks();
		Screens.click(moderator, "OK");
		List<String> shown = Screens.waitFor(target, "You have been banned for 1 day for the reason \"Spam\"");
		Screens.click(target, "Complain");
		Screens.views(Screens.dialog(), EditText.class).get(0).setText("I did nothing wrong");
		AppHost.runUiTasks();
		Screens.click(target, "Send the complaint");

		// A second moderator at level 5 lists the moderations. The filtered row holds the
		// moderator, the target, the action, the duration, the reason and the game.
		AppHost other = Screens.moderator("banner2", 5);
		open(other, "Moderations");
		Screens.waitFor(other, "banned1");
		onlyRowsOf(other, "banner1");
		shown = other.screen();
		assertEquals(shown.toString(), Arrays.asList("banner1", "banned1", "Ban", "1 day", "Spam", "Sea Battle"),
				shown.subList(shown.indexOf("Reason") + 2, shown.size()));
		// The row's icons are taken by position from the end of the tree. The last one shows the
		// complaint, and the second-to-last cancels with a reason.
		List<ImageButton> icons = Screens.views(other.activity.getWindow().getDecorView(), ImageButton.class);
		icons.get(icons.size() - 1).performClick();
		Screens.waitFor(other, "I did nothing wrong");
		Screens.click(other, "OK");

		// cancelled, the row shows who cancelled it and why
		icons.get(icons.size() - 2).performClick();
		AppHost.runUiTasks();
		Screens.views(Screens.dialog(), EditText.class).get(0).setText("A mistake");
		AppHost.runUiTasks();
		Screens.click(other, "OK");
		icons.get(icons.size() - 3).performClick();
		// The half-second wait gives the server time before the filter is applied again. The icons
		// are then looked up afresh, since the list is redrawn.
		Thread.sleep(500);
		onlyRowsOf(other, "banner1");
		icons = Screens.views(other.activity.getWindow().getDecorView(), ImageButton.class);
		icons.get(icons.size() - 2).performClick();
		shown = Screens.waitFor(other, "A mistake");
		assertTrue(shown.toString(), shown.toString().contains("banner2"));
	}

	@Test
	public void aNominationNeedsATargetBelowOnesOwnLevelAndIsListed() throws Exception {
		// peer1 has the same level as senior1, so the nomination is refused. The later logins
		// restart from the main menu.
		Screens.moderator("peer1", 5);
		Screens.moderator("junior1", 1);
		AppHost moderator = Screens.moderator("senior1", 5);
		moderatorMenu(moderator, "peer1");
		Screens.click(moderator, "Nominate");
		Screens.waitFor(moderator, "You can't nominate peer1.");
		moderator = Screens.moderator("senior1", 5);
		moderatorMenu(moderator, "junior1");
		Screens.click(moderator, "Nominate");
		Screens.waitFor(moderator, "Nominate junior1 as a moderator");
		Spinner level = Screens.views(Screens.dialog(), Spinner.class).get(0);
		// Position 4 of none, 0, 1, 2, 3 is level 3. The nominations row then reads junior1,
		// nominator, 3, Team.
		level.setSelection(4); // none, 0, 1, 2, 3: below one's own 5
		AppHost.runUiTasks();
		Screens.click(moderator, "OK");
		moderator = Screens.moderator("senior1", 5);
		open(moderator, "Nominations");
		List<String> shown = Screens.waitFor(moderator, "junior1");
		assertEquals(shown.toString(), Arrays.asList("junior1", "senior1", "3", "Team"),
				shown.subList(shown.indexOf("junior1"), shown.indexOf("junior1") + 4));
	}

	@Test
	public void aPornographicPictureIsShownDeletedOnceConfirmedAndCountedInItsPeriod() throws Exception {
		// Level 1 lists pictured1 among the moderators. A Peer then sets that user's profile
		// picture from a resource image's bytes.
		ModeratorPlugin.setLevel("pictured1", 1, 1);
		ProfileReader picture = new ProfileReader();
		picture.writeEnum(ProfileRequest.UPDATE_PROFILE_PICTURE);
		picture.writeBytes(Files.readAllBytes(Paths.get("src/main/res/drawable/admin.png")));
		new Peer("pictured1", Gender.FEMALE).send(picture);
		AppHost moderator = Screens.moderator("picturer1", 5);
		moderatorMenu(moderator, "pictured1");
		Screens.click(moderator, "Pornographic picture");
		Screens.waitFor(moderator, "Delete the pornographic picture of pictured1?");
		ImageView shownPicture = Screens.views(Screens.dialog(), ImageView.class).get(0);
		// A bitmap in the dialog shows the picture reached the moderator.
		assertNotNull(((BitmapDrawable) shownPicture.getDrawable()).getBitmap());
		Screens.click(moderator, "Yes");
		moderator = Screens.moderator("picturer1", 5);
		open(moderator, "Moderation statistics");
		List<String> shown = moderator.waitFor("picturer1");
		int row = shown.indexOf("picturer1");
		// The six counts follow the nick, and the fifth counts the deleted picture.
		assertEquals(shown.toString(), Arrays.asList("0", "0", "0", "0", "1", "0"), shown.subList(row + 1, row + 7));

		// two days later, the day's statistics no longer count it
		backdateLatestModeration();
		moderator = Screens.moderator("picturer1", 5);
		open(moderator, "Moderation statistics");
		shown = moderator.waitFor("picturer1");
		row = shown.indexOf("picturer1");
		assertEquals(shown.toString(), Arrays.asList("0", "0", "0", "0", "0", "0"), shown.subList(row + 1, row + 7));
	}

	@Test
	public void theEmptyListsSayTheyAreEmptyAndARoomDeletedInTheLobbyIsListedClosed() throws Exception {
		AppHost moderator = Screens.moderator("lister1", 5);
		open(moderator, "Profile alerts");
		// Both lists start empty for a fresh server. The closed room is created only afterwards.
		moderator.waitFor("No alert");
		moderator = Screens.moderator("lister1", 5);
		open(moderator, "Closed chat rooms");
		moderator.waitFor("No closed room");

		// a room hosted by another user, deleted by the moderator from the chat lobby
		ChatRoom join = new ChatRoom(true);
		// The join message's fields are the request, the room name, the visibility and a flag, and
		// roomer1 hosts the room.
		join.writeEnum(RoomRequest.JOIN_ROOM);
		join.writeString("Closing");
		join.writeEnum(Visibility.PUBLIC);
		join.writeBoolean(false);
		new Peer("roomer1", Gender.MALE).send(join);
		moderator = Screens.moderator("lister1", 5);
		Screens.click(moderator, "Talk");
		Screens.click(moderator, "Chat rooms");
		moderator.waitFor("Closing");
		// The icon beside the room's name deletes it, and Yes confirms.
		Screens.clickIconBeside(moderator, "Closing");
		Screens.click(moderator, "Yes");
		moderator = Screens.moderator("lister1", 5);
		open(moderator, "Closed chat rooms");
		List<String> shown = moderator.waitFor("Closing");
		// The closed-rooms list shows who closed the room just before its name.
		assertEquals(shown.toString(), Arrays.asList("lister1", "Closing"), shown.subList(shown.indexOf("Closing") - 1, shown.indexOf("Closing") + 1));
	}
}
