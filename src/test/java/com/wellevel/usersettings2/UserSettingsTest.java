/*
 * Writes a notification type, an accept entry, a null entry and a second type into one
 * UserSettings and passes it through Peer.wire. It reads them back in the same order, checking
 * that a null written with writeValue reads back as null from readEntry, and that the enum after
 * it still reads back correctly.
 */
package com.wellevel.usersettings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.wellevel.chat.Peer;
import com.wellevel.usersettings2.UserSettingsConstants.NotificationType;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsVisibility;

/** The USERSETTINGS codec over the wire: an accept entry (privacy, leave me alone) and a missing one. */
public class UserSettingsTest {

	@Test
	public void anEntryAndANullEntryReadBack() throws Exception {
		UserSettings written = new UserSettings();
		written.writeEnum(NotificationType.PRIVCHAT_ATTACHMENT_AUDIO);
		written.writeValue(new UserSettingsEntry(UserSettingsVisibility.NO_ONE, true));
		written.writeValue(null);
		written.writeEnum(NotificationType.MAIL);

		UserSettings read = new UserSettings(Peer.wire(written));
		assertEquals(NotificationType.PRIVCHAT_ATTACHMENT_AUDIO, read.readEnum(NotificationType.class));
		UserSettingsEntry entry = read.readEntry();
		assertEquals(UserSettingsVisibility.NO_ONE, entry.getPrivacy());
		assertEquals(true, entry.getEnabled());
		assertNull(read.readEntry());
		assertEquals(NotificationType.MAIL, read.readEnum(NotificationType.class));
	}
}
