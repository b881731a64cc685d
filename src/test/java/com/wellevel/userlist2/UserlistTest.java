/*
 * Pops must mirror the pushes one for one because the message is a single sequential stream. A
 * list goes out as a present flag and a count, then per entry a present flag, a profile and a
 * date.
 */
package com.wellevel.userlist2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.Iterator;

import org.junit.Test;

import com.wellevel.chat.Peer;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;
import com.wellevel.userlist2.UserlistConstants.UserlistStatus;

/** The USERLIST codec over the wire: enums, a user, and a list of entries each behind its null flag. */
public class UserlistTest {

	@Test
	public void aListOfEntriesAndANullListReadBackInOrder() throws Exception {
		Userlist written = new Userlist();
		written.push(UserlistEntryType.IGGY);
		written.push(UserlistStatus.PENDING_RECEIVED);
		written.push(new ProfileData(7L, "zoe", Gender.FEMALE, 30));
		// The message is passed only as a non-null argument, marking the list present.
		written.writeNullFlag(written);
		written.writeInt(2);
		for (long id = 1; id <= 2; id++) {
			written.writeNullFlag(written);
			written.push(new ProfileData(id, "user" + id, Gender.MALE, 20));
			// id * 1000 gives 1000 ms for user1, the date checked below.
			written.writeDate(new Date(id * 1000));
		}
		// An absent list, popped back as null.
		written.writeNullFlag(null);

		Userlist read = new Userlist(Peer.wire(written));
		assertEquals(UserlistEntryType.IGGY, read.popEnum(UserlistEntryType.class));
		assertEquals(UserlistStatus.PENDING_RECEIVED, read.popEnum(UserlistStatus.class));
		assertEquals("zoe", read.popUser().getUserName());
		Iterator<UserlistEntry> entries = read.popValue().iterator();
		UserlistEntry first = entries.next();
		assertEquals("user1", first.getUser().getUserName());
		assertEquals(new Date(1000), first.getAddedDate());
		assertEquals(Long.valueOf(2), entries.next().getUser().getUserId());
		assertNull(read.popValue());
	}
}
