/*
 * Lists the moderation request kinds together with a shared default limit; it declares no methods.
 */
package com.wellevel.b.b.a.moderation;

import com.wellevel.protocol.data.Item;

public interface ModerationProtocol extends Item {
	public static enum ModerationRequest {
		NOMINATE_MODERATOR, GET_MODERATOR_NOMINATION_INFOS, GET_MODERATORS_LIST, MODERATE, GET_MODERATIONS_LIST, GET_NOMINATIONS_LIST, GET_MODERATIONS_LIST_FILTERS, CANCEL_MODERATE, COMPLAIN, GET_MODERATORS_LIST_FILTERS, GET_PORN_PIC, ALERT_PROFILE, GET_ALERT_PROFILE_LIST, HANDLE_ALERT_PROFILE, SET_ALERT_PROFILE_WAS_VALID, GET_CLOSED_CHATROOMS_LIST, GET_MOD_STAT
	}
	
	/**
	 * Interface fields are implicitly public, static and final, so every implementer shares this
	 * one boxed value.
	 */
	public static final Integer DEFAULT_LIMIT = 100;
}
