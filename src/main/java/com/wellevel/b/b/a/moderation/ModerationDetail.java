package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;

import java.io.Serializable;
import java.util.Date;

/**
 * A full moderation record with sixteen fields. Its fields are set in the exact order that
 * readDetail reads them.
 */
@SuppressWarnings("serial")
public class ModerationDetail implements Serializable {
	private Long id;
	private Date date;
	private ProfileData moderator;
	private String comment;
	private ProfileData target;
	private String reason;
	private ModerationType type;
	/**
	 * Read in readDetail as the eighth field, after the type and before the duration.
	 */
	private Date expiry;
	private BanDuration duration;
	private ModerationReason category;
	private Date created;
	private ProfileData owner;
	private String detail;
	private Date updated;
	private String note;
	/**
	 * The array is stored as given, not copied.
	 */
	private byte[] picture;
	
	public ModerationDetail(Long id, Date date, ProfileData moderator, String comment, ProfileData target,
			String reason, ModerationType type, Date expiry, BanDuration duration, ModerationReason category,
			Date created, ProfileData owner, String detail, Date updated, String note, byte[] picture) {
		this.id = id;
		this.date = date;
		this.moderator = moderator;
		this.comment = comment;
		this.target = target;
		this.reason = reason;
		this.type = type;
		this.expiry = expiry;
		this.duration = duration;
		this.category = category;
		this.created = created;
		this.owner = owner;
		this.detail = detail;
		this.updated = updated;
		this.note = note;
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

	public String getComment() {
		return comment;
	}

	public ProfileData getTarget() {
		return target;
	}

	public String getReason() {
		return reason;
	}

	public ModerationType getType() {
		return type;
	}

	public BanDuration getDuration() {
		return duration;
	}

	public ModerationReason getCategory() {
		return category;
	}

	public Date getCreated() {
		return created;
	}

	public ProfileData getOwner() {
		return owner;
	}

	public String getDetail() {
		return detail;
	}

	public Date getUpdated() {
		return updated;
	}

	public String getNote() {
		return note;
	}

	public byte[] getPicture() {
		return picture;
	}
}
