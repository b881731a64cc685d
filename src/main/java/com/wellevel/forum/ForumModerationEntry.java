package com.wellevel.forum;

import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;
import java.util.Date;

/**
 * One forum topic, as listed in a forum and sent back when its posts are read or written.
 */
@SuppressWarnings("serial")
public class ForumModerationEntry implements Serializable {
	/**
	 * The field order here matches the read and write order in Forum.
	 */
	private Long id;
	/**
	 * The topic title.
	 */
	private String reason;
	/**
	 * The name of the forum the topic is in.
	 */
	private String note;
	/**
	 * True when the topic is locked.
	 */
	private Boolean flag;
	private ProfileData author;
	/**
	 * Number of posts, the first one included.
	 */
	private Integer count;
	/**
	 * Date of the last post.
	 */
	private Date created;
	/**
	 * Author of the last post, or null.
	 */
	private ProfileData moderator;

	/**
	 * author and moderator are both ProfileData, so swapping them still compiles; the reader fills
	 * author fifth and the last poster eighth.
	 */
	public ForumModerationEntry(Long id, String reason, String note, Boolean flag, ProfileData author, Integer count,
			Date created, ProfileData moderator) {
		this.id = id;
		this.reason = reason;
		this.note = note;
		this.flag = flag;
		this.author = author;
		this.count = count;
		this.created = created;
		this.moderator = moderator;
	}

	public Long getId() {
		return id;
	}

	public String getReason() {
		return reason;
	}

	public String getNote() {
		return note;
	}

	public Boolean getFlag() {
		return flag;
	}

	public ProfileData getAuthor() {
		return author;
	}

	/**
	 * Includes the first post, so a topic holding only its opening post gives 1.
	 */
	public Integer getCount() {
		return count;
	}

	public Date getCreated() {
		return created;
	}

	public ProfileData getModerator() {
		return moderator;
	}
}
