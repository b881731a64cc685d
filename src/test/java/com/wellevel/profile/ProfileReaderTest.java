/*
 * Writes profile values with ProfileReader's writers, passes the message through Peer.wire and
 * reads them back with the matching readers. Each reader takes the next values off the stream, so
 * the writes must follow the read order field by field, with a null flag ahead of each optional
 * composite.
 */
package com.wellevel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import com.wellevel.chat.Peer;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.LookingFor;
import com.wellevel.protocol.data.AppConstants.MaritalStatus;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations.Language;

/** The PROFILE codec over the wire: a whole profile, the search criteria, the admin summary's dates, a note. */
public class ProfileReaderTest {

	/**
	 * Writes one optional place; when writeNullFlag reports a null id only the flag goes out,
	 * which readFullProfile reads back as a null place.
	 */
	private static void place(ProfileReader message, Long id, String name) {
		if (!message.writeNullFlag(id)) {
			message.writeLong(id);
			message.writeString(name);
		}
	}

	@Test
	public void aProfileWithPlacesAndListsReadsBackInOrder() throws Exception {
		ProfileReader written = new ProfileReader();
		// A non-null object writes the present flag for the whole profile.
		written.writeNullFlag(written);
		written.writeBoolean(true);
		written.writeProfile(new ProfileData(3L, "pia", Gender.FEMALE, 25));
		// A null byte array keeps its slot in the sequence though nothing asserts on it.
		written.writeBytes(null);
		written.writeString("Pia");
		written.writeString(null);
		place(written, 1L, "France");
		place(written, null, null);
		place(written, 111L, "Rennes");
		written.writeString("pilot");
		written.writeEnum(MaritalStatus.MARRIED);
		written.writeEnum(LookingFor.FRIENDSHIP);
		written.writeString("hi");
		written.writeEnums(Arrays.asList(GameType.CHESS));
		// Two languages in reverse order; the assertion shows the list keeps the written order.
		written.writeEnums(Arrays.asList(Language.values()[1], Language.values()[0]));

		Profile profile = new ProfileReader(Peer.wire(written)).readFullProfile();
		assertEquals(true, profile.getVisible());
		assertEquals("pia", profile.getUser().getUserName());
		assertEquals("Pia", profile.getFirstName());
		assertNull(profile.getLastName());
		assertEquals("France", profile.getCountry().getName());
		assertNull(profile.getRegion());
		assertEquals(Long.valueOf(111), profile.getCity().getId());
		assertEquals("pilot", profile.getOccupation());
		assertEquals(MaritalStatus.MARRIED, profile.getMaritalStatus());
		assertEquals(LookingFor.FRIENDSHIP, profile.getLookingFor());
		assertEquals("hi", profile.getIntroduction());
		assertEquals(Arrays.asList(GameType.CHESS), profile.getGames());
		assertEquals(Arrays.asList(Language.values()[1], Language.values()[0]), profile.getSpokenLanguages());
	}

	@Test
	public void theCriteriaTheSummaryAndTheNoteReadBackInOrder() throws Exception {
		ProfileReader written = new ProfileReader();
		// The assertions read 11L back through getViewerId and 111L through getTimestamp; 1L and
		// the ages other than 30 are not checked.
		written.writeMatch(new SearchResult("qu", 1L, 11L, 111L, Language.values()[2], Gender.MALE, 18, 30,
				MaritalStatus.SINGLE, LookingFor.LOVE_WITH_FEMALE, true));
		// A null criteria is only a flag and reads back as null.
		written.writeMatch(null);
		written.writeNullFlag(written); // the summary: created before updated
		written.writeLong(4L);
		written.writeInt(33);
		written.writeDate(new Date(1000));
		written.writeDate(new Date(2000));
		written.writeString("title");
		written.writeString("description");
		// A null enum slot inside the summary; the long and date after it must still land in views
		// and last seen.
		written.writeEnum(null);
		written.writeLong(12L);
		written.writeDate(new Date(3000));
		// The note's flag, level, registration date and address follow the summary with no gap.
		written.writeNullFlag(written); // the moderator's note
		written.writeInt(2);
		written.writeDate(new Date(4000));
		written.writeString("127.0.0.1");

		ProfileReader read = new ProfileReader(Peer.wire(written));
		SearchResult criteria = read.readMatch();
		assertEquals("qu", criteria.getNickname());
		assertEquals(Long.valueOf(11), criteria.getViewerId());
		assertEquals(Long.valueOf(111), criteria.getTimestamp());
		assertEquals(Language.values()[2], criteria.getLanguage());
		assertEquals(Gender.MALE, criteria.getGender());
		assertEquals(Integer.valueOf(30), criteria.getMaxAge());
		assertEquals(LookingFor.LOVE_WITH_FEMALE, criteria.getLookingFor());
		assertEquals(true, criteria.isActive());
		assertNull(read.readMatch());
		ProfileSummary summary = read.readEvent();
		assertEquals(new Date(1000), summary.getCreated());
		assertEquals(new Date(2000), summary.getUpdated());
		assertEquals(Long.valueOf(12), summary.getViews());
		assertEquals(new Date(3000), summary.getLastSeen());
		Note note = read.readNote();
		assertEquals(Integer.valueOf(2), note.getModeratorLevel());
		assertEquals(new Date(4000), note.getRegistrationDate());
		assertEquals("127.0.0.1", note.getIpAddress());
	}
}
