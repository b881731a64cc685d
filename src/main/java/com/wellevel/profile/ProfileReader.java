/*
 * Reads and writes profile-related records on a DataStream. Each record starts with a null flag;
 * when it is set, the reader returns null and reads no further fields. Every reader pulls its
 * fields in a fixed order, so that order must match whatever wrote the stream, and readMatch takes
 * the fields back in the order writeMatch puts them. Collection readers pass readCollection a
 * ValueReader whose read delegates to the matching single-item reader.
 */
package com.wellevel.profile;

import com.wellevel.ads2.AdsSpec;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.translation.Translations;

import java.util.Collection;
import java.util.Date;

public class ProfileReader extends DataStream {
	public ProfileReader(NetMessage pipe) {
		super(pipe);
	}
	
	/**
	 * Starts a stream tagged with the profile game type.
	 */
	public ProfileReader() {
		super(AppConstants.GameType.PROFILE);
	}
	
	/**
	 * Fields are read in the numbered order below, then game types and languages; any change to
	 * this sequence must be matched where profiles are written.
	 */
	public Profile readFullProfile() {
		if (readNullFlag()) {
			return null;
		}
		
		// 1) Read isVisible
		
		Boolean isVisible = readBoolean();
		
		// 2) Read profile
		
		ProfileData profileData = readProfile();
		
		// 3) Read image
		
		byte[] image = readBytes();
		
		// 4) Name
		
		String firstName = readString();
		String lastName = readString();
		
		// 5) Location
		
		Location2 country = popValue();
		Location2 region = popValue();
		Location2 city = popValue();
		
		// 6) Profession
		
		String occupation = readString();
		
		// 7) Marital status
		
		AppConstants.MaritalStatus kind = readEnum(AppConstants.MaritalStatus.class);
		
		// 8) Section
		
		AppConstants.LookingFor section = readEnum(AppConstants.LookingFor.class);
		
		// 9) Introduction
		
		String introduction = readString();
		
		// The last two fields are enum collections, game types first and then languages.
		Collection<AppConstants.GameType> gameTypes = readEnums(AppConstants.GameType.class);
		Collection<Translations.Language> languages = readEnums(Translations.Language.class);
		
		return new Profile(isVisible, profileData, image, firstName, lastName, country, region, city, occupation, kind, section, introduction, gameTypes, languages);
	}
	
	/**
	 * A present location carries a long count followed by a description string.
	 */
	public Location2 popValue() {
		if (readNullFlag()) {
			return null;
		}
		else {
			Long matchCount = readLong();
			String matchDescription = readString();
			return new Location2(matchCount, matchDescription);
		}
	}
	
	public Collection<Location2> readPlayers() {
		return readCollection(new NetMessage.ValueReader() {
			@Override
			public Object read() {
				return readLocationItem();
			}
			
			public Location2 readLocationItem() {
				return popValue();
			}			
		});
	}
	
	public LocationHierarchy readPlayerGroups() {
		if (readNullFlag()) {
			return null;
		}
		else {
			// Three location lists are read back to back, and Java evaluates arguments left to
			// right, so the first list in the stream becomes the constructor's first argument.
			return new LocationHierarchy(readPlayers(), readPlayers(), readPlayers());
		}
	}
	
	/**
	 * For a null match only the null flag is written; otherwise the eleven fields follow in the
	 * exact order readMatch reads them back.
	 */
	public void writeMatch(SearchResult match) {
		if (writeNullFlag(match)) {
			return;
		}
		
		writeString(match.getNickname());
		writeLong(match.getUserId());
		writeLong(match.getViewerId());
		writeLong(match.getTimestamp());
		
		writeEnum(match.getLanguage());
		writeEnum(match.getGender());
		writeInt(match.getMinAge());
		writeInt(match.getMaxAge());
		writeEnum(match.getMaritalStatus());
		writeEnum(match.getLookingFor());
		
		writeBoolean(match.isActive());
	}
	
	public SearchResult readMatch() {
		if (readNullFlag()) {
			return null;
		}
		
		String nickname = readString();
		Long userId = readLong();
		Long viewerId = readLong();
		Long timestamp = readLong();	
		
		Translations.Language event = readEnum(Translations.Language.class);
		AppConstants.Gender flag = readEnum(AppConstants.Gender.class);
		
		Integer minAge = readInt();
		Integer maxAge = readInt();
		
		AppConstants.MaritalStatus kind = readEnum(AppConstants.MaritalStatus.class);
		AppConstants.LookingFor section = readEnum(AppConstants.LookingFor.class);
		Boolean active = readBoolean();
		
		return new SearchResult(nickname, userId, viewerId, timestamp, event, flag, minAge, maxAge, kind, section, active);
	}
	
	/**
	 * A summary has nine fields, with dates in the third, fourth and ninth positions, so
	 * reordering any read would shift every later field.
	 */
	public ProfileSummary readEvent() {
		if (readNullFlag()) {
			return null;
		}
		
		final Long id = readLong();
		
		final Integer age = readInt();
		
		final Date updated = readDate();
		
		final Date created = readDate();
		
		final String title = readString();
		
		final String description = readString(); 
		
		final AdsSpec.AdFrequency photoType = readEnum(AdsSpec.AdFrequency.class);
		
		final Long views = readLong();
		
		final Date lastSeen = readDate();
		
		return new ProfileSummary(id, age, updated, created, title, description, photoType, views, lastSeen);
	}
	
	/**
	 * A photo is its profile data, the raw image bytes, a description and an active flag, in that
	 * order.
	 */
	public Photo readPicture() {
		if (readNullFlag()) {
			return null;
		}
		
		final ProfileData profile = readProfile();
		final byte[] photo = readBytes();
		final String description = readString();
		final Boolean active = readBoolean();
		
		return new Photo(profile, photo, description, active);
	}
	
	public Collection<Photo> readPictures() {
		return readCollection(new NetMessage.ValueReader() {
			@Override
			public Object read() {
				return readPictureItem();
			}
			
			public Photo readPictureItem() {
				return readPicture();
			}
		});
	}
	
	/**
	 * The integer is read before the photos because arguments are evaluated left to right.
	 */
	public PhotoList readPictureList() {
		if (readNullFlag()) {
			return null;
		}
		
		return new PhotoList(readInt(), readPictures());
	}
	
	/**
	 * Notes carry an int id, unlike the long ids read for matches and summaries.
	 */
	public Note readNote() {
		if (readNullFlag()) {
			return null;
		}
		
		Integer id = readInt();
		
		final Date stamp = readDate();
		final String text = readString();
		
		return new Note(id, stamp, text);
	}
}
