/*
 * Decodes moderation payloads from a NetMessage, and encodes two of them, on top of DataStream's
 * primitive reads and writes. Each single-object reader first calls readNullFlag and returns null
 * without reading more when the flag is set; otherwise it reads the fields in a fixed order and
 * passes them by position to the value class's constructor. Each collection reader wraps its
 * element reader in a NetMessage.ValueReader for readCollection, and each list reader reads an int
 * count and then that collection. The stream is consumed in sequence, so calls must follow exactly
 * the layout the sender wrote.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;

import java.util.Collection;
import java.util.Date;

public class ModerationResponseParser extends DataStream {
	/**
	 * Takes the received message that the read methods consume.
	 */
	public ModerationResponseParser(NetMessage message) {
		super(message);
	}

	/**
	 * Passes the MODERATOR game type to DataStream instead of a message.
	 */
	public ModerationResponseParser() {
		super(AppConstants.GameType.MODERATOR);
	}

	public ModeratorNominationInfo readNominationInfo() {
		ModeratorNominationInfo info;
		// Null flag set, so nothing more is read for this value.
		if (readNullFlag()) {
			info = null;
		} else {
			// Profile, int, string, profile: the same order ModeratorNominationInfo's constructor
			// takes them in.
			ProfileData type = readProfile();
			Integer level = readInt();
			String reason = readString();
			ProfileData nominator = readProfile();
			info = new ModeratorNominationInfo(type, level, reason, nominator);
		}
		return info;
	}

	/**
	 * Reads a collection whose elements are each read with readNominationInfo, so elements may be
	 * null.
	 */
	public Collection<ModeratorNominationInfo> popValue() {
		// The anonymous reader calls back into this parser, so each element continues from the
		// stream's current position.
		return readCollection(new NetMessage.ValueReader<ModeratorNominationInfo>() {
			@Override
			public ModeratorNominationInfo read() {
				return readNominationInfo();
			}
		});
	}

	public ModeratorNominationInfoList readModeratorNominationInfoList() {
		ModeratorNominationInfoList list;
		if (readNullFlag()) {
			list = null;
		} else {
			// The count is read before the elements and stored as sent; it is not derived from the
			// collection.
			Integer count = readInt();
			Collection<ModeratorNominationInfo> infos = popValue();
			list = new ModeratorNominationInfoList(count, infos);
		}
		return list;
	}

	public ModerationDetail readDetail() {
		ModerationDetail detail;
		if (readNullFlag()) {
			detail = null;
		} else {
			// Sixteen reads in constructor order. One missing or extra read shifts every later
			// field and misreads the rest of the stream.
			Long id = readLong();
			Date date = readDate();
			ProfileData moderator = readProfile();
			// Local names differ from ModerationDetail's: comment becomes moderatorTeam, target
			// becomes user and reason becomes userIp, linked only by position.
			String comment = readString();
			ProfileData target = readProfile();
			String reason = readString();
			ModerationType type = readEnum(ModerationType.class);
			Date expiry = readDate();
			BanDuration duration = readEnum(BanDuration.class);
			ModerationReason category = readEnum(ModerationReason.class);
			// created, owner and detailText fill cancellation, cancelledBy and cancelReason, and
			// note below fills complaint.
			Date created = readDate();
			ProfileData owner = readProfile();
			String detailText = readString();
			Date updated = readDate();
			String note = readString();
			byte[] picture = readBytes();
			detail = new ModerationDetail(id, date, moderator, comment, target, reason, type, expiry, duration, category, created, owner, detailText, updated, note, picture);
		}
		return detail;
	}

	public Collection<ModerationDetail> readDetails() {
		// Elements may be null wherever readDetail sees a set null flag.
		return readCollection(new NetMessage.ValueReader<ModerationDetail>() {
			@Override
			public ModerationDetail read() {
				return readDetail();
			}
		});
	}

	public ModerationDetailList readDetailList() {
		ModerationDetailList list;
		if (readNullFlag()) {
			list = null;
		} else {
			// Count first, then the details collection.
			Integer count = readInt();
			Collection<ModerationDetail> details = readDetails();
			list = new ModerationDetailList(count, details);
		}
		return list;
	}

	public ModerationListEntry readListEntry() {
		ModerationListEntry entry;
		if (readNullFlag()) {
			entry = null;
		} else {
			// Date, two profiles, an int and a string, matching ModerationListEntry's constructor.
			Date date = readDate();
			ProfileData type = readProfile();
			ProfileData status = readProfile();
			Integer level = readInt();
			String message = readString();
			entry = new ModerationListEntry(date, type, status, level, message);
		}
		return entry;
	}

	public Collection<ModerationListEntry> readListEntries() {
		return readCollection(new NetMessage.ValueReader<ModerationListEntry>() {
			@Override
			public ModerationListEntry read() {
				return readListEntry();
			}
		});
	}

	public ModerationListEntryList readModerationListEntryList() {
		ModerationListEntryList list;
		if (readNullFlag()) {
			list = null;
		} else {
			// Count first, then the entries collection.
			Integer count = readInt();
			Collection<ModerationListEntry> entries = readListEntries();
			list = new ModerationListEntryList(count, entries);
		}
		return list;
	}

	public ModerationInfo readModerationInfo() {
		ModerationInfo info;
		if (readNullFlag()) {
			info = null;
		} else {
			// Same order that writeModerationInfo writes, so one method reads back what the other
			// wrote.
			Long id = readLong();
			Long relatedId = readLong();
			BanDuration duration = readEnum(BanDuration.class);
			Date date = readDate();
			ModerationReason reason = readEnum(ModerationReason.class);
			Boolean active = readBoolean();
			info = new ModerationInfo(id, relatedId, duration, date, reason, active);
		}
		return info;
	}

	public ClosedChatroom readClosedChatroom() {
		ClosedChatroom chatroom;
		if (readNullFlag()) {
			chatroom = null;
		} else {
			// Id is read before name.
			Long id = readLong();
			String name = readString();
			chatroom = new ClosedChatroom(id, name);
		}
		return chatroom;
	}

	public Collection<ClosedChatroom> readClosedChatrooms() {
		return readCollection(new NetMessage.ValueReader<ClosedChatroom>() {
			@Override
			public ClosedChatroom read() {
				return readClosedChatroom();
			}
		});
	}

	public ModeratorLevel readModeratorLevel() {
		ModeratorLevel level;
		if (readNullFlag()) {
			level = null;
		} else {
			// The int level, then the long user id; writeModeratorLevel writes them in this same
			// order.
			Integer levelValue = readInt();
			Long userId = readLong();
			level = new ModeratorLevel(levelValue, userId);
		}
		return level;
	}
	
	public void writeModerationInfo(ModerationInfo info) {
		// This mirrors readModerationInfo: when writeNullFlag returns true nothing else is
		// written, matching the read side's early null return.
		if (!writeNullFlag(info)) {
			writeLong(info.getId());
			writeLong(info.getRelatedId());
			writeEnum(info.getDuration());
			writeDate(info.getDate());
			writeEnum(info.getReason());
			writeBoolean(info.getActive());
		}
	}

	public void writeModeratorLevel(ModeratorLevel level) {
		// Same pattern as writeModerationInfo; the field order must stay matched to
		// readModeratorLevel.
		if (!writeNullFlag(level)) {
			writeInt(level.getLevel());
			writeLong(level.getUserId());
		}
	}

	public ModerationItem readItem() {
		ModerationItem item;
		if (readNullFlag()) {
			item = null;
		} else {
			// Eight reads: long, date, two profiles, bytes, date, profile, boolean, matching
			// ModerationItem's constructor.
			Long id = readLong();
			Date date = readDate();
			ProfileData sender = readProfile();
			ProfileData target = readProfile();
			byte[] picture = readBytes();
			Date expiry = readDate();
			ProfileData status = readProfile();
			Boolean flagged = readBoolean();
			item = new ModerationItem(id, date, sender, target, picture, expiry, status, flagged);
		}
		return item;
	}

	public Collection<ModerationItem> readItems() {
		return readCollection(new NetMessage.ValueReader<ModerationItem>() {
			@Override
			public ModerationItem read() {
				return readItem();
			}
		});
	}

	public ModerationItemList readModerationItemList() {
		ModerationItemList list;
		if (readNullFlag()) {
			list = null;
		} else {
			// Count first, then the items collection.
			Integer count = readInt();
			Collection<ModerationItem> items = readItems();
			list = new ModerationItemList(count, items);
		}
		return list;
	}

	public ModerationNote readNote() {
		ModerationNote note;
		if (readNullFlag()) {
			note = null;
		} else {
			// Date, profile, string, in ModerationNote's constructor order.
			Date date = readDate();
			ProfileData moderator = readProfile();
			String text = readString();
			note = new ModerationNote(date, moderator, text);
		}
		return note;
	}

	public Collection<ModerationNote> readNotes() {
		return readCollection(new NetMessage.ValueReader<ModerationNote>() {
			@Override
			public ModerationNote read() {
				return readNote();
			}
		});
	}

	public ModerationNoteList readModerationNoteList() {
		ModerationNoteList list;
		if (readNullFlag()) {
			list = null;
		} else {
			// Count first, then the notes collection.
			Integer count = readInt();
			Collection<ModerationNote> notes = readNotes();
			list = new ModerationNoteList(count, notes);
		}
		return list;
	}

	public ModeratorAlertProfile readAlertProfile() {
		ModeratorAlertProfile profile;
		if (readNullFlag()) {
			profile = null;
		} else {
			// A string and a profile, then seven ints that map by position onto the seven count
			// parameters; an extra or missing int would shift everything after it.
			String name = readString();
			ProfileData type = readProfile();
			Integer limitOne = readInt();
			Integer limitTwo = readInt();
			Integer limitThree = readInt();
			Integer limitFour = readInt();
			Integer limitFive = readInt();
			Integer limitSix = readInt();
			Integer limitSeven = readInt();
			profile = new ModeratorAlertProfile(name, type, limitOne, limitTwo, limitThree, limitFour, limitFive, limitSix, limitSeven);
		}
		return profile;
	}

	/**
	 * Elements may be null wherever readAlertProfile sees a set null flag.
	 */
	public Collection<ModeratorAlertProfile> readModeratorAlertProfiles() {
		return readCollection(new NetMessage.ValueReader<ModeratorAlertProfile>() {
			@Override
			public ModeratorAlertProfile read() {
				return readAlertProfile();
			}
		});
	}
}
