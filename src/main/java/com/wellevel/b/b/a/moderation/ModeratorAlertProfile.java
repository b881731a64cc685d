/*
 * Holds nine values that ModerationResponseParser.readAlertProfile reads in order: a string, a
 * profile, then seven ints assigned by position. The class has only getters.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.ProfileData;

/**
 * One row of the moderator statistics: the group name, the moderator and seven counts.
 */
public class ModeratorAlertProfile {
	/**
	 * Filled from the first string of the record, read before the profile.
	 */
	private String moderatorName;
	/**
	 * The ProfileData read second, right after the name.
	 */
	private ProfileData moderator;
	/**
	 * The seven counts are read in this order. Reordering the fields in the parser would scramble
	 * them.
	 */
	private Integer warningCount;
	private Integer banCount;
	private Integer longBanCount;
	private Integer complaintCount;
	private Integer pornPictureCount;
	private Integer erasedProfileCount;
	/**
	 * Seventh and last int; nothing more belongs to this record after it.
	 */
	private Integer forumCount;
	
	/**
	 * All seven Integer parameters share one type, so the compiler cannot detect a swapped pair.
	 * The parser's first int goes to warningCount and its seventh to forumCount.
	 */
	public ModeratorAlertProfile(String moderatorName, ProfileData moderator, Integer warningCount, Integer banCount, Integer longBanCount,
			Integer complaintCount, Integer pornPictureCount, Integer erasedProfileCount, Integer forumCount) {
		this.moderatorName = moderatorName;
		this.moderator = moderator;
		this.warningCount = warningCount;
		this.banCount = banCount;
		this.longBanCount = longBanCount;
		this.complaintCount = complaintCount;
		this.pornPictureCount = pornPictureCount;
		this.erasedProfileCount = erasedProfileCount;
		this.forumCount = forumCount;
	}

	public String getModeratorName() {
		return moderatorName;
	}

	public ProfileData getModerator() {
		return moderator;
	}

	public Integer getWarningCount() {
		return warningCount;
	}

	public Integer getBanCount() {
		return banCount;
	}

	public Integer getLongBanCount() {
		return longBanCount;
	}

	public Integer getComplaintCount() {
		return complaintCount;
	}

	public Integer getPornPictureCount() {
		return pornPictureCount;
	}

	public Integer getErasedProfileCount() {
		return erasedProfileCount;
	}

	public Integer getForumCount() {
		return forumCount;
	}
}
