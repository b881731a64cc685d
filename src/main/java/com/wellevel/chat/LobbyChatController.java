/*
 * Receives lobby chat room events as a RoomMessageHandler and routes each room-level event to a
 * ChatRoomController for the named room. Each such event builds a new controller from the
 * inherited uiFactory and session fields plus the module, so no per-room state is kept here. The
 * room-list page is a LobbyChatPanel tied to the form named FORM_LOBBY_CHAT. Events that close or
 * reset the whole room list are ignored.
 */
package com.wellevel.chat;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.room.RoomListPage;
import com.wellevel.chat.room.RoomMessageHandler;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat2.ChatConstants;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.room.RoomUser;
import com.wellevel.misc.EmptyHolder;

import java.util.Collection;

public class LobbyChatController 
extends RoomMessageHandler implements ChatConstants {

	/**
	 * The same module passed to the superclass, kept here with its LobbyChatModule type for the
	 * list page and the room controllers.
	 */
	private LobbyChatModule module;

	protected String getFormName() {
		return "FORM_LOBBY_CHAT";
	}

	@Override
	protected RoomListPage getRoomListPage(EmptyHolder formName) {
		// The trailing true goes to the panel's moderator argument.
		return new LobbyChatPanel(uiFactory, 
				session, module, formName, getFormName(), true);
	}

	@Override
	protected GameType getRoomKind() {
		return GameType.CHAT;
	}

	public LobbyChatController(Session uiFactory, GameClient connection, LobbyChatModule module) {
		super(uiFactory, connection, module);
		this.module = module;
	}

	/**
	 * The controller returned serves a single call and is not stored; it finds the room's form by
	 * name.
	 */
	private ChatRoomController getRoomController(EmptyHolder internalId, String name) {
		return new ChatRoomController(uiFactory, session, 
				module, internalId, name);
	}
	
	/**
	 * Empty: closing rooms as a whole has no effect here.
	 */
	@Override
	public void onRoomsClosed(EmptyHolder internalId) {
	}

	@Override
	public void onRoomsReset(EmptyHolder internalId) {
	}

	@Override
	public void onRoomUsers(EmptyHolder internalId,
			String name, Collection<RoomUser> users) {
		getRoomController(internalId, name).addUsers(users);
	}
	
	@Override
	public void onRoomUser(EmptyHolder internalId,
			String name, RoomUser user) {
		getRoomController(internalId, name).addUser(user);
	}

	@Override
	public void onUserStatus(EmptyHolder internalId,
			String name, ProfileData user) {
		getRoomController(internalId, name).addMessage(user);
	}

	@Override
	public void onRoomFlag(EmptyHolder internalId,
			String name, Boolean moderator) {
		// The room flag event opens the room form, or brings it to the front if already open; the
		// moderator flag is ignored.
		getRoomController(internalId, name).open();
	}
	
	@Override
	public void onRoomUserUpdated(EmptyHolder internalId, String name, 
			RoomUser user) {
		// An updated user goes to the controller's removeUser, which refreshes that user in the
		// open pane.
		getRoomController(internalId, name).removeUser(user);
	}

	@Override
	public void onRoomClosed(EmptyHolder internalId, String name) {
		// The room's form stays open; the controller's close only marks the host in the pane.
		getRoomController(internalId, name).close();
	}
	
	@Override
	public void onUserText(EmptyHolder internalId,
			String name, ProfileData user, String text) {
		getRoomController(internalId, name).postMessage(user, text);
	}
	
	@Override
	public void onUserMessage(EmptyHolder internalId, 
			String name, ProfileData user, RoomCommand command) {
		getRoomController(internalId, name).postFile(user, command);
	}

	@Override
	public void onRoomText(EmptyHolder internalId,
			String name, String text) {
		// Room text is handled as a topic, which the controller passes on to the pane's onKicked.
		getRoomController(internalId, name).setTopic(text);
	}
}
