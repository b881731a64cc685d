package com.wellevel.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

import com.wellevel.chat.Peer;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.ProfileData;

/** The MAIL codec over the wire: a page carries two null flags before its list; a mail's optional fields. */
public class MailDataReaderTest {

	@Test
	public void aPageWithItsDoubleFlagAMailAndANullPageReadBack() throws Exception {
		// The values are written in the order the reader takes them: a page, then a whole mail,
		// then an absent page.
		MailDataReader written = new MailDataReader();
		written.writeNullFlag(written); // the page
		written.writeInt(3); // pages
		written.writeNullFlag(written); // the list, as popValue reads it ...
		written.writeNullFlag(written); // ... and as readCollection reads it
		written.writeInt(1);
		written.writeNullFlag(written);
		written.writeLong(5L);
		written.writeDate(new Date(2000));
		written.writeProfile(new ProfileData(9L, "ned", Gender.MALE, 40));
		written.writeString("hello");
		written.writeBoolean(false);
		written.writeNullFlag(written); // a mail with no read state, thread or reply nick
		written.writeLong(6L);
		written.writeDate(new Date(3000));
		written.writeProfile(new ProfileData(9L, "ned", Gender.MALE, 40));
		written.writeProfile(new ProfileData(8L, "mona", Gender.FEMALE, 40));
		// A null read state, which buildMessage gives back as null.
		written.writeBoolean(null);
		written.writeString("re: hello");
		written.writeString("body");
		// The absent long reads back as a null thread id.
		written.writeLong(null);
		written.writeString("ned");
		// The third value is absent, so the last buildPage returns null.
		written.writeNullFlag(null);

		// Reads the message back through the same framing a real peer uses.
		MailDataReader read = new MailDataReader(Peer.wire(written));
		MailPage page = read.buildPage();
		assertEquals(Integer.valueOf(3), page.getTotal());
		MailSummary summary = page.getMails().iterator().next();
		assertEquals(Long.valueOf(5), summary.getMailId());
		assertEquals("hello", summary.getSubject());
		assertEquals(false, summary.getRead());
		MailMessage mail = read.buildMessage();
		assertEquals("mona", mail.getTo().getUserName());
		assertNull(mail.getRead());
		assertEquals("body", mail.getBody());
		assertNull(mail.getThreadId());
		assertEquals("ned", mail.getNickname());
		assertNull(read.buildPage());
	}
}
