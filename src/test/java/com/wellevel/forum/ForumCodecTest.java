/*
 * Round trip of the FORUM codec: a Forum is written with a forum, a null forum, a moderation entry
 * and a post, then read back in the same order from a Forum built on the written one.
 * GameType.FORUM comes first although the test never writes it.
 */
package com.wellevel.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import com.wellevel.forum.ForumConstants.ForumLinkType;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ProfileData;

/** The FORUM codec: what one end writes, the other reads back field for field. */
public class ForumCodecTest {

	@Test
	public void forumsTopicsAndPostsComeBackAsWritten() {
		ProfileData author = new ProfileData(7L, "ann", Gender.FEMALE, 30);
		ForumInfo forum = new ForumInfo(3L, "General", "Talk", true, false, 2);
		ForumModerationEntry topic = new ForumModerationEntry(9L, "Hello", "General", true, author, 4, new Date(1000),
				author);
		ForumPost post = new ForumPost(11L, author, new Date(2000), null, "Text", ForumLinkType.IMAGE, "http://x",
				new byte[] { 1, 2 });

		Forum out = new Forum();
		out.writeForumInfo(forum);
		// A null forum is written too and must read back as null.
		out.writeForumInfo(null);
		out.writeModerationEntry(topic);
		out.writePost(post);
		Forum in = new Forum(out);
		assertEquals(GameType.FORUM, in.readEnum(GameType.class));

		ForumInfo forum2 = in.readForumInfo();
		assertEquals(Arrays.asList(3L, "General", "Talk", true, false, 2), Arrays.asList(forum2.getId(), forum2.getName(),
				forum2.getDescription(), forum2.getTopicsAllowed(), forum2.getHidden(), forum2.getPosition()));
		assertNull(in.readForumInfo());
		ForumModerationEntry topic2 = in.readModerationEntry();
		// The author is also the moderator, so the moderator's name reads back as "ann".
		assertEquals(Arrays.asList(9L, "Hello", "General", true, 7L, 4, new Date(1000), "ann"), Arrays.asList(topic2.getId(),
				topic2.getReason(), topic2.getNote(), topic2.getFlag(), topic2.getAuthor().getUserId(), topic2.getCount(),
				topic2.getCreated(), topic2.getModerator().getUserName()));
		ForumPost post2 = in.readPost();
		// The null edited date survives the trip, and the link text comes back as the body.
		assertEquals(Arrays.asList(11L, "ann", new Date(2000), null, "Text", ForumLinkType.IMAGE, "http://x"), Arrays.asList(
				post2.getId(), post2.getAuthor().getUserName(), post2.getCreated(), post2.getEdited(), post2.getSubject(),
				post2.getAttachmentType(), post2.getBody()));
		// The attachment bytes are compared by content.
		assertArrayEquals(new byte[] { 1, 2 }, post2.getAttachment());
	}
}
