/*
 * Serializable holder for one nomination entry, filled by
 * ModerationResponseParser.readNominationInfo from a profile, an int, a string and a second
 * profile, in that order.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ModeratorNominationInfo implements Serializable {
	/**
	 * type and nominator are both ProfileData, so only their constructor positions tell them
	 * apart.
	 */
	private ProfileData type;
	private Integer level;
	private String reason;
	private ProfileData nominator;
	
	public ModeratorNominationInfo(ProfileData type, Integer level, String reason, ProfileData nominator) {
		this.type = type;
		this.level = level;
		this.reason = reason;
		this.nominator = nominator;
	}

	public ProfileData getType() {
		return type;
	}

	public Integer getLevel() {
		return level;
	}

	public String getReason() {
		return reason;
	}

	public ProfileData getNominator() {
		return nominator;
	}
}
