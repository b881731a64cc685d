/*
 * Robolectric tests of the forum through the app's screens, with a RealTabHost shadow installed.
 * They cover writing, listing, paging, moderating and creating forums. The helpers navigate by
 * visible text through Screens and wait for texts with AppHost.waitFor. After each post the app
 * shows "Your message has been posted.", and the tests switch tabs such as "Topic" and "Read" and
 * press "Refresh" before checking lists.
 */
package com.wellevel.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.wellevel.admin.RealTabHost;
import com.wellevel.admin.Screens;
import com.wellevel.seabattle.main.android.AppHost;

/** The forum through the app's screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class ForumTest {

	// A negative index counts from the end: 0 is the title field and -1 the last field, the
	// message body.
	private static void type(AppHost app, int index, String text) {
		List<EditText> inputs = Screens.views(app.activity.getWindow().getDecorView(), EditText.class);
		inputs.get(index < 0 ? inputs.size() + index : index).setText(text);
		AppHost.runUiTasks();
	}

	/** Opens the forum at its tree, then the given forum's topics. */
	private static void openForum(AppHost app, String forum) throws Exception {
		Screens.click(app, "Talk");
		Screens.click(app, "Forum");
		app.waitFor("Games");
		Screens.click(app, forum);
		app.waitFor("New topic");
	}

	/** Writes a new topic in the shown forum, and reads it. */
	private static void newTopic(AppHost app, String title, String text) throws Exception {
		// After posting, the topic list is refreshed, and the new topic is opened by the icon
		// beside its title.
		Screens.click(app, "New topic");
		app.waitFor("Message:");
		type(app, 0, title);
		type(app, -1, text);
		Screens.click(app, "OK");
		app.waitFor("Your message has been posted.");
		Screens.click(app, "Topic");
		Screens.click(app, "Refresh");
		app.waitFor(title);
		Screens.clickIconBeside(app, title);
		app.waitFor(text);
	}

	// Waits for no confirmation, so callers wait for whichever message they expect, such as the
	// locked-topic notice.
	private static void reply(AppHost app, String text) throws Exception {
		Screens.click(app, "Reply");
		app.waitFor("Message:");
		type(app, -1, text);
		Screens.click(app, "OK");
	}

	@Test
	public void aTopicIsWrittenListedReadAndRepliedTo() throws Exception {
		AppHost app = AppHost.loggedIn("writer1");
		openForum(app, "General");
		newTopic(app, "Hello all", "First post here");
		reply(app, "Second post");
		app.waitFor("Your message has been posted.");
		Screens.click(app, "Read");
		Screens.click(app, "Refresh");
		List<String> shown = app.waitFor("Second post");
		// The first post is listed before the reply.
		assertTrue(shown.toString(), shown.indexOf("First post here") < shown.indexOf("Second post"));
	}

	@Test
	public void myTopicsComeInPages() throws Exception {
		AppHost app = AppHost.loggedIn("writer2");
		openForum(app, "Games");
		// Eleven topics are written.
		for (int n = 1; n <= 11; n++) {
			Screens.click(app, "Topic");
			Screens.click(app, "New topic");
			app.waitFor("Message:");
			type(app, 0, "Topic " + n);
			type(app, -1, "Text " + n);
			Screens.click(app, "OK");
			app.waitFor("Your message has been posted.");
		}
		// Index 1 picks the second view with the text "Forum".
		Screens.click(app, "Forum", 1);
		Screens.click(app, "My topics");
		// With 11 topics on 2 pages and a single "Author:" on page 2, a page holds 10, and "Topic
		// 1", the first one written, ends up on the last page.
		app.waitFor("Page 1 of 2");
		List<ImageButton> icons = Screens.views(app.activity.getWindow().getDecorView(), ImageButton.class);
		// The last image button turns to the next page.
		icons.get(icons.size() - 1).performClick();
		app.waitFor("Page 2 of 2");
		app.waitFor("Topic 1");
		assertEquals(1, Collections.frequency(app.screen(), "Author:"));
	}

	@Test
	public void aModeratorDeletesAPostLocksATopicAndCancelsTheLock() throws Exception {
		AppHost app = Screens.moderator("fmod1", 5);
		openForum(app, "General");
		newTopic(app, "Spam here", "Buy now");
		reply(app, "Still on topic");
		// Nine more replies bring the topic to eleven posts, which the moderation view shows over
		// two pages.
		for (int n = 1; n <= 9; n++) {
			app.waitFor("Your message has been posted.");
			Screens.click(app, "Read");
			reply(app, "Reply " + n);
		}
		app.waitFor("Your message has been posted.");
		Screens.click(app, "Read");
		Screens.click(app, "Refresh");
		app.waitFor("Still on topic");
		Screens.clickIconBeside(app, "Buy now");
		Screens.click(app, "Delete the post");
		// Selection 2 is recorded as "Spam" and, for the lock, selection 3 as "Flood", as the
		// moderation list shows below.
		Screens.views(Screens.dialog(), Spinner.class).get(0).setSelection(2);
		Screens.click(app, "OK");
		Screens.click(app, "Refresh");
		List<String> shown = app.waitFor("Still on topic");
		assertFalse(shown.toString(), shown.contains("Buy now"));

		Screens.clickIconBeside(app, "Spam here");
		Screens.click(app, "Lock the topic");
		Screens.views(Screens.dialog(), Spinner.class).get(0).setSelection(3);
		Screens.click(app, "OK");
		reply(app, "Too late");
		app.waitFor("This topic is locked.");

		// A new login gives fresh screens for the moderator tabs.
		app = Screens.moderator("fmod1", 5);
		Screens.click(app, "Moderator");
		Screens.click(app, "Forum moderations");
		Thread.sleep(1500); AppHost.runUiTasks();
		shown = app.waitFor("Lock the topic");
		// The cells are read by position from the lock entry: its reason follows it, the cell two
		// after it opens the topic, and the delete entry's action and reason sit six and seven
		// after.
		int row = shown.indexOf("Lock the topic");
		assertEquals(shown.toString(), "Flood", shown.get(row + 1));
		assertEquals(shown.toString(), Arrays.asList("Delete the post", "Spam"), shown.subList(row + 6, row + 8));

		// the moderated topic, deleted post included, read page by page
		Screens.click(app, shown.get(row + 2));
		Screens.waitFor(app, "Page 1 of 2");
		// The deleted post is still shown in the moderation view.
		assertTrue(Screens.texts(Screens.dialog()).contains("Buy now"));
		List<ImageButton> arrows = Screens.views(Screens.dialog(), ImageButton.class);
		arrows.get(arrows.size() - 1).performClick();
		Screens.waitFor(app, "Page 2 of 2");
		assertTrue(Screens.texts(Screens.dialog()).contains("Reply 9"));
		Screens.click(app, "OK");

		// the lock cancelled, the topic takes replies again
		Screens.clickIconBeside(app, "Lock the topic");
		Screens.waitFor(app, "Reason of the cancellation");
		Screens.views(Screens.dialog(), EditText.class).get(0).setText("Not spam after all");
		AppHost.runUiTasks();
		Screens.click(app, "OK");
		app = Screens.moderator("fmod1", 5);
		openForum(app, "General");
		Screens.waitFor(app, "Spam here");
		Screens.clickIconBeside(app, "Spam here");
		app.waitFor("Reply 9");
		reply(app, "Welcome back");
		app.waitFor("Your message has been posted.");
	}

	@Test
	public void anAdminCreatesAForumInTheSelectedOne() throws Exception {
		// Logs in as a moderator with level 99, which gets the "Admin" tab.
		AppHost app = Screens.moderator("fadmin1", 99);
		Screens.click(app, "Admin");
		Screens.click(app, "Forum");
		app.waitFor("Games");
		Screens.click(app, "General");
		Screens.waitFor(app, "Create");
		Screens.click(app, "Create");
		Screens.click(app, "OK");
		Screens.waitFor(app, "Sort value");
		List<EditText> fields = Screens.views(Screens.dialog(), EditText.class);
		fields.get(0).setText("Chess talk");
		fields.get(1).setText("Openings and endings");
		// The last field takes the sort value.
		fields.get(fields.size() - 1).setText("1");
		AppHost.runUiTasks();
		Screens.click(app, "OK");
		// the tree comes again, General now with a child: a click on it opens it
		Thread.sleep(1000);
		AppHost.runUiTasks();
		Screens.click(app, "General");
		List<String> shown = app.waitFor("Chess talk");
		// "Chess talk" must appear after "General" and before "Games", and "General" must be
		// listed only once, so the new forum appears as a child of General.
		assertTrue(shown.toString(), shown.indexOf("General") < shown.indexOf("Chess talk")
				&& shown.indexOf("Chess talk") < shown.indexOf("Games") && shown.lastIndexOf("General") == shown.indexOf("General"));
	}
}
