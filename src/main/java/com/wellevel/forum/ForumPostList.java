package com.wellevel.forum;

import java.io.Serializable;
import java.util.Collection;

/**
 * One page of a topic: the total number of posts, then the posts of the page, read in that order.
 */
@SuppressWarnings("serial")
public class ForumPostList implements Serializable {
	/**
	 * Holds the total post count; readPostList passes its count here.
	 */
	private Integer topicId;
	private Collection<ForumPost> posts;

	public ForumPostList(Integer topicId, Collection<ForumPost> posts) {
		this.topicId = topicId;
		this.posts = posts;
	}

	/**
	 * The total number of posts of the topic, over all pages.
	 */
	public Integer getTopicId() {
		return topicId;
	}

	public Collection<ForumPost> getPosts() {
		return posts;
	}
}
