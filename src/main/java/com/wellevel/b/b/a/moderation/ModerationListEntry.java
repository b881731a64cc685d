/*
 * Serializable row filled by ModerationResponseParser.readListEntry in the order: date, two
 * profiles, an int level and a message string.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
public class ModerationListEntry implements Serializable {
	private Date date;
	/**
	 * type and status are both ProfileData, so the compiler cannot catch them being swapped in the
	 * constructor.
	 */
	private ProfileData type;
	private ProfileData status;
	private Integer level;
	private String message;
	
	public ModerationListEntry(Date date, ProfileData type, ProfileData status, Integer level, String message) {
		this.date = date;
		this.type = type;
		this.status = status;
		this.level = level;
		this.message = message;
	}

	public Date getDate() {
		return date;
	}

	public ProfileData getType() {
		return type;
	}

	public ProfileData getStatus() {
		return status;
	}

	public Integer getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}
}
