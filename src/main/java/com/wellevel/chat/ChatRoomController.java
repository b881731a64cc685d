/*
 * Builds and updates the chat window for one named room. The window is created through the Session
 * under the key "FORM_CHAT_ROOM#" plus the room name. open() creates the form or brings it to the
 * front. Each update method looks the form up by that key, builds a new ChatRoomPane over it and
 * forwards one call to it; if no form is open, the update does nothing. All panes share the static
 * feature list and the private-room flag.
 */
package com.wellevel.chat;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.room.ChatRoomPane;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.chat.panel.ChatBox.ChatAction;
import com.wellevel.app.net.GameClient;
import com.wellevel.translation.Translations;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.room.RoomUser;
import com.wellevel.misc.EmptyHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatRoomController implements Control.ActionListener {

	/**
	 * Passed as the private-room argument to every ChatRoomPane built here, so rooms shown through
	 * this class are never marked private.
	 */
	private static final Boolean privateRoom = false;
	/**
	 * Shared by all instances and all panes, and filled once by the static block below, so each
	 * pane is offered only the SMILEY action.
	 */
	private static final List<ChatAction> enabledFeatures = new ArrayList<ChatAction>();
	static {
		enabledFeatures.add(ChatAction.SMILEY);
	}
	
	/**
	 * Set only by open(), and read by onAction; the other update methods look the form up again by
	 * name into a local variable instead.
	 */
	private Control form;
	private Session formFactory;
	private GameClient connection;
	private RoomClient roomModel;
	private EmptyHolder roomId;
	private String roomName;

	/**
	 * Translated once per controller in the constructor and handed to each pane.
	 */
	private String roomKindName;

	public ChatRoomController(Session formFactory, GameClient connection,
			RoomClient roomModel, EmptyHolder roomId,
			String roomName) {
		this.formFactory = formFactory;
		this.connection = connection;
		this.roomModel = roomModel;
		this.roomId = roomId;
		this.roomName = roomName;
		roomKindName = Translations.translate("FRM_CHATROOM:ROOM_KIND_NAME");
	}

	public void open() {
		// The name is also the lookup key: for roomName "lobby" it is "FORM_CHAT_ROOM#lobby", the
		// same string the update methods build, so they find this form.
		final String formName = "FORM_CHAT_ROOM#"+roomName;
		form = formFactory.getComponent(formName);
		// An existing form is brought to the front rather than rebuilt.
		if (null != form) {
			form.toFront();
		} 
		else {
			// A new form gets this controller as its listener, so its actions arrive in onAction.
			form = formFactory.addComponent(true, formName, Boolean.TRUE, Boolean.TRUE);
			form.setListener(this);
			form.setLabel("#" + roomName);
			form.setTooltip(formFactory.loadImage("chatroom"), "#" + roomName);

			final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
					connection, roomModel, roomId, roomName, roomKindName,
					false, privateRoom, 
					enabledFeatures, null);

			// The pane used to build the view is not kept; later calls build a fresh pane over the
			// same form.
			final CompositeContainer container = pane.buildView(null);
			form.setContainer(container);
			pane.displayMessage(Translations.translate("FRM_CHATROOM:WARNING_TEXT"));
			form.paint();
			// Ask for an update
			connection.getChatPlugin().requestRoomList(roomId, 0);
		}
	}

	/**
	 * Joining happens only after the form reports its action; the callback completes before the
	 * room list is asked for again.
	 */
	@Override
	public void onAction(AppConstants.Callback callback, Boolean status) {
		// Builds the pane over the form field set by open(); if open() has not run on this
		// instance, that field is still null.
		final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
				connection, roomModel, roomId, roomName, roomKindName,
				false, privateRoom, 
				enabledFeatures, null);

		pane.joinRoom();
		callback.onComplete();
		connection.getChatPlugin().requestRoomList(roomId, 0);
	}

	public void postMessage(ProfileData user, String message) {
		// The form is looked up by name on each call; when none is open, the message is dropped
		// and no form is created.
		final Control form = formFactory.getComponent("FORM_CHAT_ROOM#"+roomName);
		if (null != form) {
			final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
					connection, roomModel, roomId, roomName, roomKindName,
					false, privateRoom, 
					enabledFeatures, null);

			pane.showUserMessage(user, message);
		}
	}

	public void postFile(ProfileData user, RoomCommand command) {
		final Control form = formFactory.getComponent("FORM_CHAT_ROOM#"+roomName);
		if (null != form) {
			final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
					connection, roomModel, roomId, roomName, roomKindName,
					false, privateRoom, 
					enabledFeatures, null);

			pane.showUserEvent(user, command);
		}
	}

	public void addUsers(Collection<RoomUser> users) {
		final Control form = formFactory.getComponent("FORM_CHAT_ROOM#"+roomName);
		if (null != form) {
			final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
					connection, roomModel, roomId, roomName, roomKindName,
					false, privateRoom, 
					enabledFeatures, null);

			pane.setUsers(users);
		}
	}

	public void addUser(RoomUser user) {
		final Control form = formFactory.getComponent("FORM_CHAT_ROOM#"+roomName);
		if (null != form) {
			final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
					connection, roomModel, roomId, roomName, roomKindName,
					false, privateRoom, 
					enabledFeatures, null);

			pane.addUser(user);
		}
	}

	public void addMessage(ProfileData profile) {
		final Control form = formFactory.getComponent("FORM_CHAT_ROOM#"+roomName);
		if (null != form) {
			final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
					connection, roomModel, roomId, roomName, roomKindName,
					false, privateRoom, 
					enabledFeatures, null);

			// The profile given to addMessage is handed to the pane's removeUser.
			pane.removeUser(profile);
		}
	}

	public void close() {
		final Control form = formFactory.getComponent("FORM_CHAT_ROOM#"+roomName);
		if (null != form) {
			final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
					connection, roomModel, roomId, roomName, roomKindName,
					false, privateRoom, 
					enabledFeatures, null);

			// close leaves the form open and only calls markAsHost on the pane.
			pane.markAsHost();
		}
	}

	public void removeUser(RoomUser user) {
		final Control form = formFactory.getComponent("FORM_CHAT_ROOM#"+roomName);
		if (null != form) {
			final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
					connection, roomModel, roomId, roomName, roomKindName,
					false, privateRoom, 
					enabledFeatures, null);

			// removeUser hands the user to the pane's refreshUser.
			pane.refreshUser(user);
		}
	}

	public void setTopic(String topic) {
		final Control form = formFactory.getComponent("FORM_CHAT_ROOM#"+roomName);
		if (null != form) {
			final ChatRoomPane pane = new ChatRoomPane(form, formFactory, 
					connection, roomModel, roomId, roomName, roomKindName,
					false, privateRoom, 
					enabledFeatures, null);

			// The topic text is passed to the pane's onKicked.
			pane.onKicked(topic);
		}
	}

}
