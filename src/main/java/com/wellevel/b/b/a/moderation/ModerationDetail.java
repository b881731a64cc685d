/*
 * Serializable record of one moderation action as ModerationResponseParser.readDetail decodes it.
 * The parser passes its sixteen reads straight into the constructor by position, so the parameter
 * order here and the read order there must stay in step. Fields are set once in the constructor
 * and have no setters.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
public class ModerationDetail implements Serializable {
	private Long id;
	private Date date;
	private ProfileData moderator;
	/**
	 * Filled from the string the parser reads right after the moderator profile.
	 */
	private String moderatorTeam;
	private ProfileData user;
	/**
	 * Filled from the string read right after the user profile.
	 */
	private String userIp;
	private ModerationType type;
	private Date expiry;
	private BanDuration banDuration;
	private ModerationReason reason;
	/**
	 * Filled from the third date on the wire, which comes after expiry and the two enums.
	 */
	private Date cancellation;
	private ProfileData cancelledBy;
	private String cancelReason;
	private Date updated;
	private String complaint;
	/**
	 * The array reference is kept and returned without copying, so changes a caller makes to it
	 * show up here.
	 */
	private byte[] picture;
	
	/**
	 * Argument order is the parser's read order. Swapping two parameters of the same type, such as
	 * the Date or ProfileData ones, would still compile but would put data in the wrong fields.
	 */
	public ModerationDetail(Long id, Date date, ProfileData moderator, String moderatorTeam, ProfileData user,
			String userIp, ModerationType type, Date expiry, BanDuration banDuration, ModerationReason reason,
			Date cancellation, ProfileData cancelledBy, String cancelReason, Date updated, String complaint, byte[] picture) {
		this.id = id;
		this.date = date;
		this.moderator = moderator;
		this.moderatorTeam = moderatorTeam;
		this.user = user;
		this.userIp = userIp;
		this.type = type;
		this.expiry = expiry;
		this.banDuration = banDuration;
		this.reason = reason;
		this.cancellation = cancellation;
		this.cancelledBy = cancelledBy;
		this.cancelReason = cancelReason;
		this.updated = updated;
		this.complaint = complaint;
		this.picture = picture;
	}
	
	public Long getId() {
		return id;
	}

	public Date getDate() {
		return date;
	}

	public ProfileData getModerator() {
		return moderator;
	}

	public String getModeratorTeam() {
		return moderatorTeam;
	}

	public ProfileData getUser() {
		return user;
	}

	public String getUserIp() {
		return userIp;
	}

	public ModerationType getType() {
		return type;
	}

	public BanDuration getBanDuration() {
		return banDuration;
	}

	public ModerationReason getReason() {
		return reason;
	}

	public Date getCancellation() {
		return cancellation;
	}

	public ProfileData getCancelledBy() {
		return cancelledBy;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public Date getUpdated() {
		return updated;
	}

	public String getComplaint() {
		return complaint;
	}

	public byte[] getPicture() {
		return picture;
	}
}
