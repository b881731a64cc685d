package com.wellevel.server;

import com.wellevel.net.NetMessage;
import com.wellevel.server.StandInServer.Client;
import com.wellevel.usersettings2.UserSettings;
import com.wellevel.usersettings2.UserSettingsConstants.NotificationType;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsEvent;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsField;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsVisibility;
import com.wellevel.usersettings2.UserSettingsEntry;
import com.wellevel.usersettings2.UserSettingsRequests.UserSettingsAction;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see StandInServer): the USERSETTINGS plugin. Settings are kept per
 * login in memory; a field never set reads false, an accept setting never set is ANYONE.
 */
class UserSettingsPlugin implements StandInServer.Plugin {
	private final Map<String, Boolean> fields = new ConcurrentHashMap<String, Boolean>();
	private final Map<String, UserSettingsEntry> accepts = new ConcurrentHashMap<String, UserSettingsEntry>();

	private static String key(Client client, Enum<?> name) {
		return client.account().login + ":" + name;
	}

	/** The client asks for no accept setting: they come with the login. */
	@Override
	public void onLogin(Client client) {
		for (NotificationType type : NotificationType.values()) {
			UserSettingsEntry entry = accepts.get(key(client, type));
			sendAccept(client, type, entry != null ? entry : new UserSettingsEntry(UserSettingsVisibility.ANYONE, false));
		}
	}

	private static void sendAccept(Client client, NotificationType type, UserSettingsEntry entry) {
		UserSettings reply = new UserSettings();
		reply.writeEnum(UserSettingsEvent.ON_USER_SETTINGS_ACCEPT_RECEIVED);
		reply.writeEnum(type);
		reply.writeValue(entry);
		client.send(reply);
	}

	@Override
	public void onMessage(Client client, NetMessage message) {
		UserSettings request = new UserSettings(message);
		UserSettingsAction action = request.readEnum(UserSettingsAction.class);
		switch (action) {
		case SET_USER_SETTINGS_ACCEPT: {
			NotificationType type = request.readEnum(NotificationType.class);
			UserSettingsEntry entry = request.readEntry();
			accepts.put(key(client, type), entry);
			sendAccept(client, type, entry);
			break;
		}
		case GET_USER_SETTINGS_FIELD: {
			UserSettingsField field = request.readEnum(UserSettingsField.class);
			Boolean value = fields.get(key(client, field));
			UserSettings reply = new UserSettings();
			reply.writeEnum(UserSettingsEvent.ON_USER_SETTINGS_FIELD_BOOLEAN_RECEIVED);
			reply.writeEnum(field);
			reply.writeBoolean(value != null && value);
			client.send(reply);
			break;
		}
		case SET_USER_SETTINGS_FIELD_BOOLEAN:
		default:
			UserSettingsField field = request.readEnum(UserSettingsField.class);
			fields.put(key(client, field), Boolean.TRUE.equals(request.readBoolean()));
			break;
		}
	}
}
