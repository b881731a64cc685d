package com.wellevel.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.wellevel.chat.Peer;
import com.wellevel.chat.Screens;
import com.wellevel.mail.MailListener.MailEvent;
import com.wellevel.mail.MailListener.MailFolder;
import com.wellevel.mail.MailService.MailAction;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.seabattle.main.android.AppHost;

/**
 * The mail window against the stand-in server, mails from a second user on a plain connection. The
 * window is tabbed and Robolectric's TabHost shows no page: the pages are read through their views.
 */
@RunWith(RobolectricTestRunner.class)
public class MailAppTest {

	/**
	 * Writes the SEND_MAIL fields in the order they are read: action, recipient, subject, body,
	 * then a long sent as null.
	 */
	static void mail(Peer from, String to, String subject, String body) {
		MailDataReader send = new MailDataReader();
		send.writeEnum(MailAction.SEND_MAIL);
		send.writeString(to);
		send.writeString(subject);
		send.writeString(body);
		send.writeLong(null);
		from.send(send);
	}

	@Test
	public void theInboxLoadsPagesReadsDeletesAndAMailIsWritten() throws Exception {
		AppHost app = AppHost.loggedIn("mona");
		Peer ned = new Peer("ned", Gender.MALE);
		app.click("Talk");
		app.click("Mail");
		Screens.waitIn("FORM_MAIL", "TAB_INBOX", "No mail"); // the inbox loads as the window opens

		// Eleven mails make two pages, newest first. Page 1 holds subjects 11 down to 2, so
		// subject 1 is on page 2.
		for (int i = 1; i <= 11; i++) {
			mail(ned, "mona", "subject " + i, "body " + i);
		}
		List<String> inbox = Screens.waitIn("FORM_MAIL", "TAB_INBOX", "subject 2");
		assertTrue(inbox.toString(), inbox.contains("Page 1 of 2") && inbox.contains("subject 11"));
		// List.contains matches whole texts, so "subject 1" does not match "subject 11".
		assertTrue(inbox.toString(), !inbox.contains("subject 1"));

		Screens.view("FORM_MAIL", "BTN_READ").performClick(); // the newest
		List<String> read = Screens.waitIn("FORM_MAIL", "TAB_READ", "body 11");
		assertTrue(read.toString(), read.contains("Subject: subject 11"));

		Screens.view("FORM_MAIL", "BTN_DELETE").performClick();
		// Runs the posted UI work so that the confirm dialog exists before it is read.
		AppHost.runUiTasks();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete the mail \"subject 11\"?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The delete and the new fetch of the page finish later on the network thread. Poll for up
		// to 10 s until subject 11 is gone. The ten mails left then fit on one page.
		long end = System.currentTimeMillis() + 10000;
		do { // the page is asked for again
			assertTrue(inbox.toString(), System.currentTimeMillis() < end);
			Thread.sleep(50);
			inbox = Screens.waitIn("FORM_MAIL", "TAB_INBOX", "subject");
		} while (inbox.contains("subject 11"));
		assertTrue(inbox.toString(), inbox.contains("subject 1") && !inbox.contains("Page 1 of 2"));

		Screens.type("FORM_MAIL", "TXT_NEW_TOLOGIN", "ned");
		Screens.type("FORM_MAIL", "TXT_NEW_SUBJECT", "thanks");
		Screens.type("FORM_MAIL", "TXT_NEW_TEXT", "got them all");
		Screens.view("FORM_MAIL", "BTN_NEW_OK").performClick();
		MailDataReader changed;
		// The event is read before the folder. A message whose event differs is dropped before its
		// folder is read.
		do { // ned's own sends told him of his sent folder first
			changed = new MailDataReader(ned.next(GameType.MAIL));
		} while (changed.readEnum(MailEvent.class) != MailEvent.ON_MAILS_LIST_CHANGED || changed.readEnum(MailFolder.class) != MailFolder.INBOX);
		// The form is cleared only once the send is done. UI work runs until the subject field is
		// empty, failing after 10 s.
		for (end = System.currentTimeMillis() + 10000; Screens.firstInput(Screens.view("FORM_MAIL", "TXT_NEW_SUBJECT")).length() > 0; Thread.sleep(50)) {
			assertTrue(System.currentTimeMillis() < end); // sent: the form is cleared
			AppHost.runUiTasks();
		}
		assertFalse(Screens.view("FORM_MAIL", "BTN_NEW_OK").isEnabled()); // and OK waits for the next mail
	}
}
