package com.wellevel.forum;

import java.io.Serializable;

/**
 * One forum of the tree, as read or written by Forum. The root may have a null id.
 */
@SuppressWarnings("serial")
public class ForumInfo implements Serializable {
	/**
	 * The field order here matches the read and write order in Forum.
	 */
	private Long id;
	private String name;
	private String description;
	/**
	 * True when topics may be listed and created in this forum.
	 */
	private Boolean topicsAllowed;
	/**
	 * True when only moderators see this forum.
	 */
	private Boolean hidden;
	private Integer position;

	/**
	 * All arguments are boxed, so any may be null; readForumInfo passes the values in stream
	 * order.
	 */
	public ForumInfo(Long id, String name, String description, Boolean topicsAllowed, Boolean hidden, Integer position) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.topicsAllowed = topicsAllowed;
		this.hidden = hidden;
		this.position = position;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Boxed: unboxing throws NullPointerException if the constructor was given null.
	 */
	public Boolean getTopicsAllowed() {
		return topicsAllowed;
	}

	/**
	 * Boxed like getTopicAllowed; check for null before using it as a boolean.
	 */
	public Boolean getHidden() {
		return hidden;
	}

	public Integer getPosition() {
		return position;
	}
}
