/*
 * Defines the client-side authentication contract: enums for client events, server errors,
 * moderation and login validation errors, shared numeric limits, and callbacks that each take an
 * EmptyHolder context. The callbacks cover app start, connection, registration, login, logout,
 * forced logout and terms of service. A registration failure carries a LoginError and a LogEntry,
 * while a login failure carries a ServerError.
 */
package com.wellevel.b.b.a.auth;

import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ProfileData;

public interface ClientEvents extends Item{ 

	enum ClientEvent {
		START_APP,
		REGISTER_OK,
		LOGIN_OK,
		LOGIN_ERROR,
		LOGOUT_OK,
		FORCE_LOGOUT,
		REGISTER_ERROR,
		ON_TOS_RECEIVED
	}

	enum ServerError {
		LOGIN_ERROR,
		SERVER_IS_FULL,
		DOUBLE_CONNECTION_RETRY
	}

	enum ModerationEvent {
		MODERATION
	}

	enum LoginError {
		LOGIN_ALREADY_TAKEN,
		LOGIN_FORMAT_CHARS,
		LOGIN_FORMAT_LENGTH,
		LOGIN_FORMAT_FIRST_CHAR_LETTER,
		GENDER_NOT_SEIZURED,
		BIRTHDATE_NOT_SEIZURED,
		BIRTHDATE_TOO_YOUNG
	}

	/**
	 * Interface fields are implicitly public static final, so these retry limits and delays are
	 * constants shared by every implementation; the code gives no units.
	 */
	Integer MAX_RETRY_LIMIT = 4;
	Integer LOGIN_DELAY = 20;
	Integer MAX_PACKET_RETRIES = 4;
	Integer RECONNECT_DELAY = 20;

	void askStartApp(EmptyHolder context);
	void onConnected(EmptyHolder context);
	void onStartApp(EmptyHolder context, Integer version, Integer code);
	void onRegisterOk(EmptyHolder context);
	void onRegisterError(EmptyHolder context, LoginError reason, LogEntry entry);
	void rememberCredentials(String login, String password);
	void memorizeModerationId(Long moderationId);
	void onLoginOk(EmptyHolder context, ProfileData profile, Boolean loggedIn);
	void onLoginError(EmptyHolder context, ServerError reason);
	void onLogoutOk(EmptyHolder context);
	void onForceLogout(EmptyHolder context, String login, ModerationEvent reason);
	void onTos(EmptyHolder context, String tos);
}
