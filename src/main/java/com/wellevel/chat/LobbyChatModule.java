/*
 * Connects lobby chat to RoomClient. It supplies a LobbyChatController as the handler and wraps
 * both incoming and new messages as ChatRoom. It also exposes that handler as its item. Messages
 * reaching dispatchMessage are read for a ChatEvent and only logged, since no event has its own
 * case.
 */
package com.wellevel.chat;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.room.RoomClient;
import com.wellevel.chat.room.RoomMessageHandler;
import com.wellevel.app.net.GameClient;
import com.wellevel.net.NetMessage;
import com.wellevel.chat2.ChatConstants.ChatEvent;
import com.wellevel.chat2.ChatRequests;
import com.wellevel.chat2.ChatRoom;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.room.RoomMessage;
import com.wellevel.misc.EmptyHolder;

public class LobbyChatModule extends RoomClient
implements ItemSource, ChatRequests {

	private LobbyChatController lobbyForm;

	@Override
	public Item getItem() {
		return lobbyForm;
	}

	@Override
	protected RoomMessageHandler createHandler(Session loader, GameClient connection) {
		return new LobbyChatController(loader, connection, this);
	}

	@Override
	protected RoomMessage parseMessage(NetMessage message) {
		return new ChatRoom(message);
	}

    @Override
	protected RoomMessage newMessage() {
		return new ChatRoom(true);
	}
	
	public LobbyChatModule(Session loader, GameClient connection) {
		super(loader, connection);
		// The cast works only while the inherited handler holds a LobbyChatController, such as the
		// one createHandler returns.
		lobbyForm = (LobbyChatController)handler;
	}

	@Override
	protected void dispatchMessage(EmptyHolder aId, RoomMessage aChatMessage) {
		final ChatRoom message = new ChatRoom(aChatMessage);
		final ChatEvent event = message.readEnum(ChatEvent.class);
		// A missing event is printed as "Unhandled message null" and the message is skipped.
		if (null == event) {
			System.err.println("Unhandled message " + event);
			return;
		}

		// With only a default branch, every event read here is printed to standard error and
		// nothing else happens.
		switch (event) {
		default:
			System.err.println("Unhandled message " + event.toString());
			break;
		}
	}
	
}
