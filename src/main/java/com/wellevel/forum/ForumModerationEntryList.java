package com.wellevel.forum;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of topics: the total number of topics, then the topics of the page, read in that order.
 */
@SuppressWarnings("serial")
public class ForumModerationEntryList implements Serializable {
	/**
	 * Holds the total topic count; readModerationEntryList passes its count here.
	 */
	private Integer forumId;
	private Collection<ForumModerationEntry> entries;

	public ForumModerationEntryList(Integer forumId, Collection<ForumModerationEntry> entries) {
		this.forumId = forumId;
		this.entries = entries;
	}

	/**
	 * The total number of topics, over all pages.
	 */
	public Integer getForumId() {
		return forumId;
	}

	/**
	 * Only the topics of this page.
	 */
	public Collection<ForumModerationEntry> getEntries() {
		return entries;
	}
}
