/*
 * Holds one forum and its subforums; Forum.popValue fills it by reading a forum record, then a
 * collection of nested trees.
 */
package com.wellevel.forum;

import java.io.Serializable;
import java.util.Collection;

/**
 * A forum and its subforums, read recursively by Forum.
 */
@SuppressWarnings("serial")
public class ForumTree implements Serializable {
	private ForumInfo forum;
	/**
	 * Each element is itself a tree, so nesting can go to any depth.
	 */
	private Collection<ForumTree> subforums;

	public ForumTree(ForumInfo forum, Collection<ForumTree> subforums) {
		this.forum = forum;
		this.subforums = subforums;
	}

	public ForumInfo getForum() {
		return forum;
	}

	public Collection<ForumTree> getSubforums() {
		return subforums;
	}
}
