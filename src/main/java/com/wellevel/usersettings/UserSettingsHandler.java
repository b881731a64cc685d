/*
 * Connects the user-settings core to the network. Incoming messages are decoded and passed to a
 * UserSettingsManager, and outgoing requests are encoded and sent on the connection. Each message
 * starts with an event or action enum, followed by its fields in a fixed order, and the readers
 * here take the fields in that same order. attach and detach add and remove a builder id in the
 * core, which is also exposed as this source's item.
 */
package com.wellevel.usersettings;

import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.net.NetMessage;
import com.wellevel.usersettings2.UserSettings;
import com.wellevel.usersettings2.UserSettingsConstants.NotificationType;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsEvent;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsField;
import com.wellevel.usersettings2.UserSettingsEntry;
import com.wellevel.usersettings2.UserSettingsRequests;
import com.wellevel.usersettings2.UserSettingsRequests.UserSettingsAction;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.misc.EmptyHolder;

public class UserSettingsHandler implements ItemSource, UserSettingsRequests {

	@Override
	public Item getItem() {
		return core;
	}

	private GameClient connection;
	private UserSettingsManager core;

	public UserSettingsHandler(Session uiFactory, GameClient connection) {
		this.connection = connection;
		// The manager is given this handler as its requests object, along with the session and the
		// connection.
		core = new UserSettingsManager(uiFactory, connection, this);
	}

	public void attach(EmptyHolder builderId) {
		core.attachUser(builderId);
	}

	public void handleMessage(EmptyHolder builderId, NetMessage message) {
		// Fields are read in sequence, so the event enum has to be read before the fields that
		// belong to that event.
		UserSettings settings = new UserSettings(message);
		final UserSettingsEvent event = settings.readEnum(
				UserSettingsEvent.class);
		// A missing event is printed as "Unhandled message null" and the message is dropped.
		if (null == event) {
			System.err.println("Unhandled message " + event);
			return;
		}
		
		switch (event) {
		case ON_USER_SETTINGS_ACCEPT_RECEIVED: {
			// Accept message layout: event, then notification type, then entry.
			final NotificationType notificationType = settings.readEnum(
					NotificationType.class);
			final UserSettingsEntry entry = settings.readEntry();
			core.storeAccept(builderId, notificationType, entry);
			break;
		}
		case ON_USER_SETTINGS_FIELD_BOOLEAN_RECEIVED: {
			// Boolean field message layout: event, then field, then boolean value.
			final UserSettingsField field = settings.readEnum(
					UserSettingsField.class);
			final java.lang.Boolean value = settings.readBoolean();
			core.applySetting(builderId, field, value);
			break;
		}
		default:
			System.err.println("Unhandled message " + event.toString());
			break;
		}
	}

	public void detach(EmptyHolder builderId) {
		core.detachUser(builderId);
	}

	public void sendSettingsAccept(EmptyHolder anotherId, NotificationType notificationType,
			UserSettingsEntry entry) {
		final UserSettings msg = new UserSettings();
		// Writes the action, the notification type and the entry in that order.
		msg.writeEnum(UserSettingsAction.SET_USER_SETTINGS_ACCEPT);
		msg.writeEnum(notificationType);
		msg.writeValue(entry);
		connection.send(msg);
	}

	public void requestSettingsField(EmptyHolder componentId, UserSettingsField field) {
		final UserSettings msg = new UserSettings();
		// The request carries only the action and the field; componentId is not written.
		msg.writeEnum(UserSettingsAction.GET_USER_SETTINGS_FIELD);
		msg.writeEnum(field);
		connection.send(msg);
	}

	public void sendSettingsField(EmptyHolder componentId, UserSettingsField field, java.lang.Boolean value) {
		final UserSettings msg = new UserSettings();
		// Sets one boolean field, written as action, field, then value.
		msg.writeEnum(UserSettingsAction.SET_USER_SETTINGS_FIELD_BOOLEAN);
		msg.writeEnum(field);
		msg.writeBoolean(value);
		connection.send(msg);
	}
}
