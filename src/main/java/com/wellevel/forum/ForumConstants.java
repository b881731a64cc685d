package com.wellevel.forum;

import com.wellevel.protocol.data.Item;

/**
 * Enums of the forum protocol and model. They are read with readEnum, so the stand-in server must
 * use the same order; add new values only at the end.
 */
public interface ForumConstants extends Item {
	/**
	 * A value's position is what travels, so inserting one mid-list shifts the meaning of every
	 * later value.
	 */
	public static enum ForumEvent {
		ADM_ON_DELETE_FORUM_REFUSED,
		MOD_ON_FORUM_MODERATION_LIST_FILTERS_RECEIVED,
		MOD_ON_FORUM_MODERATIONS_LIST_RECEIVED,
		MOD_ON_MODERATED_POST_RECEIVED,
		MOD_ON_MODERATED_TOPIC_RECEIVED,
		MOD_ON_MODERATE_FORUM_RESPONSE,
		USE_ON_FORUM_TREE_RECEIVED,
		USE_ON_FORUM_POSTS_RECEIVED,
		USE_ON_FORUM_TOPICS_RECEIVED,
		USE_ON_FORUM_WRITE_POST_SENT
	}

	public static enum ForumError {
		FORUM_IS_NOT_EMPTY
	}

	public static enum ForumPostType {
		NEW_TOPIC,
		REPLY,
		EDIT_POST
	}

	public static enum ForumResult {
		OK,
		ERROR_TOPIC_LOCKED,
		ERROR_TOO_MANY_MESSAGES
	}

	/**
	 * Chooses which ForumPost field holds the content: body for LINK, the attachment bytes for
	 * IMAGE.
	 */
	public static enum ForumLinkType {
		LINK,
		IMAGE
	}

	public static enum ForumModerationAction {
		MOVE_TOPIC,
		LOCK_TOPIC,
		DELETE_TOPIC,
		DELETE_POST
	}

	/**
	 * Length a topic or post title is cut to in menu and dialog titles.
	 */
	public static final Integer MAX_TITLE_LENGTH = 40;
}
