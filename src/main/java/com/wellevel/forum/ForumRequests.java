package com.wellevel.forum;

import com.wellevel.protocol.data.Item;

/**
 * Request kinds of the forum protocol; ADM entries are admin commands, MOD entries moderator
 * commands and USE entries come from users.
 */
public interface ForumRequests extends Item {
	/**
	 * The three MOD_CANCEL_ values undo lock topic, delete topic and delete post; MOD_MOVE_TOPIC
	 * has no cancel entry.
	 */
	public static enum ForumAction {
		ADM_CREATE_FORUM,
		ADM_UPDATE_FORUM,
		ADM_DELETE_FORUM,
		ADM_MOVE_FORUM,
		ADM_MOVE_FORUM_CONTENT,
		USE_GET_FORUM_TREE,
		USE_GET_FORUM_TOPICS,
		USE_GET_FORUM_POSTS,
		USE_FORUM_WRITE_POST,
		MOD_GET_FORUM_MODERATIONS_LIST_FILTERS,
		MOD_GET_FORUM_MODERATIONS_LIST,
		MOD_GET_MODERATED_POST,
		MOD_GET_MODERATED_TOPIC,
		MOD_MOVE_TOPIC,
		MOD_LOCK_TOPIC,
		MOD_DELETE_TOPIC,
		MOD_DELETE_POST,
		MOD_CANCEL_LOCK_TOPIC,
		MOD_CANCEL_DELETE_TOPIC,
		MOD_CANCEL_DELETE_POST
	}
}
