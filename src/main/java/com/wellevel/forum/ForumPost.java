package com.wellevel.forum;

import com.wellevel.forum.ForumConstants.ForumLinkType;
import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;
import java.util.Date;

/**
 * One forum post, as read or written by Forum. The write panel fills a blank one in place.
 */
@SuppressWarnings("serial")
public class ForumPost implements Serializable {
	/**
	 * The field order here matches the read and write order in Forum.
	 */
	private Long id;
	private ProfileData author;
	private Date created;
	private Date edited;
	/**
	 * The text of the post.
	 */
	private String subject;
	/**
	 * Decides which of body and attachment holds the content.
	 */
	private ForumLinkType attachmentType;
	/**
	 * The link of a LINK attachment.
	 */
	private String body;
	/**
	 * The image of an IMAGE attachment.
	 */
	private byte[] attachment;

	public ForumPost(Long id, ProfileData author, Date created, Date edited, String subject,
			ForumLinkType attachmentType, String body, byte[] attachment) {
		this.id = id;
		this.author = author;
		this.created = created;
		this.edited = edited;
		this.subject = subject;
		this.attachmentType = attachmentType;
		this.body = body;
		this.attachment = attachment;
	}

	/**
	 * There is no setter, so a blank post keeps the id it was built with.
	 */
	public Long getId() {
		return id;
	}

	public ProfileData getAuthor() {
		return author;
	}

	public void setAuthor(ProfileData author) {
		this.author = author;
	}

	public Date getCreated() {
		return created;
	}

	public Date getEdited() {
		return edited;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public ForumLinkType getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(ForumLinkType attachmentType) {
		this.attachmentType = attachmentType;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Returns the stored array itself, so changes made through it reach this post.
	 */
	public byte[] getAttachment() {
		return attachment;
	}

	/**
	 * Stores the given array, not a copy.
	 */
	public void setAttachment(byte[] attachment) {
		this.attachment = attachment;
	}
}
