package com.wellevel.forum;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of the forum moderation log: the total number of rows, then the rows of the page, read
 * in that order.
 */
@SuppressWarnings("serial")
public class ForumModerationList implements Serializable {
	/**
	 * Holds the total row count; readModerationList passes its count here.
	 */
	private Integer forumId;
	private Collection<ForumModeration> moderations;

	public ForumModerationList(Integer forumId, Collection<ForumModeration> moderations) {
		this.forumId = forumId;
		this.moderations = moderations;
	}

	/**
	 * The total number of rows, over all pages.
	 */
	public Integer getForumId() {
		return forumId;
	}

	/**
	 * Only the rows of this page.
	 */
	public Collection<ForumModeration> getModerations() {
		return moderations;
	}
}
