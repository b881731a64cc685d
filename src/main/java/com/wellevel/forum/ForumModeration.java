package com.wellevel.forum;

import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.forum.ForumConstants.ForumModerationAction;
import com.wellevel.protocol.data.ProfileData;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the forum moderation log, as read by Forum.
 */
@SuppressWarnings("serial")
public class ForumModeration implements Serializable {
	/**
	 * The field order here matches the read order in Forum.
	 */
	private Long id;
	/**
	 * When the moderation was made, as opposed to moderatedAt.
	 */
	private Date created;
	private ProfileData moderator;
	/**
	 * The moderator's team.
	 */
	private String title;
	private ForumModerationAction action;
	/**
	 * The reason given by the moderator.
	 */
	private ModerationReason context;
	/**
	 * Both ids are read as longs one after the other; keep them in this order.
	 */
	private Long topicId;
	private Long postId;
	/**
	 * When the moderation was cancelled, or null.
	 */
	private Date moderatedAt;
	/**
	 * Who cancelled it.
	 */
	private ProfileData target;
	/**
	 * Why it was cancelled.
	 */
	private String comment;

	/**
	 * Eleven arguments in read order; topicId and postId share a type, as do moderator and target,
	 * so swapping either pair still compiles but fills the wrong fields.
	 */
	public ForumModeration(Long id, Date created, ProfileData moderator, String title, ForumModerationAction action,
			ModerationReason context, Long topicId, Long postId, Date moderatedAt, ProfileData target, String comment) {
		this.id = id;
		this.created = created;
		this.moderator = moderator;
		this.title = title;
		this.action = action;
		this.context = context;
		this.topicId = topicId;
		this.postId = postId;
		this.moderatedAt = moderatedAt;
		this.target = target;
		this.comment = comment;
	}

	public Long getId() {
		return id;
	}

	public Date getCreated() {
		return created;
	}

	public ProfileData getModerator() {
		return moderator;
	}

	public String getTitle() {
		return title;
	}

	public ForumModerationAction getAction() {
		return action;
	}

	public ModerationReason getContext() {
		return context;
	}

	public Long getTopicId() {
		return topicId;
	}

	public Long getPostId() {
		return postId;
	}

	public Date getModeratedAt() {
		return moderatedAt;
	}

	public ProfileData getTarget() {
		return target;
	}

	public String getComment() {
		return comment;
	}
}
