/*
 * Carries the client side of the room protocol: handleMessage decodes incoming network messages
 * and routes room events to the RoomMessageHandler, while the request methods build outgoing
 * messages and send them through the GameClient. Subclasses fill in four hooks. createHandler
 * builds the handler once at construction, parseMessage and newMessage create the readers and
 * writers, and dispatchMessage receives every message whose leading flag is false. The handler
 * field is the only path from incoming traffic to the UI, so it has to exist before the first
 * message is handled.
 */
package com.wellevel.chat.room;

import static com.wellevel.room.RoomRequests.RoomRequest.DELETE_ROOM;
import static com.wellevel.room.RoomRequests.RoomRequest.GET_ROOMS_LIST;
import static com.wellevel.room.RoomRequests.RoomRequest.INVITE_IN_ROOM;
import static com.wellevel.room.RoomRequests.RoomRequest.JOIN_ROOM;
import static com.wellevel.room.RoomRequests.RoomRequest.KICK_FROM_ROOM;
import static com.wellevel.room.RoomRequests.RoomRequest.LEAVE_ROOM;
import static com.wellevel.room.RoomRequests.RoomRequest.SEND_ROOM_MESSAGE;
import static com.wellevel.room.RoomRequests.RoomRequest.SEND_ROOM_MESSAGE_AUTO_TRANSLATED;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ItemSource;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener;
import com.wellevel.room.RoomListener.JoinError;
import com.wellevel.room.RoomListener.ModerationError;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.room.RoomListener.UserError;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomMessage;
import com.wellevel.room.RoomRequests;
import com.wellevel.room.RoomUser;
import com.wellevel.room.RoomUsers;
import com.wellevel.room.VisibilityFilter;

import java.util.Collection;

public abstract class RoomClient implements ItemSource, RoomRequests {
	
	/**
	 * Connection that every request method sends through; it is also handed to createHandler.
	 */
	protected GameClient session;
	
	/**
	 * Receives every decoded room event; it is assigned once, in the constructor.
	 */
	protected RoomMessageHandler handler;
	
	public RoomClient(Session uiFactory, GameClient session) {
		this.session = session;
		// createHandler runs inside this constructor, before the subclass's own field initializers
		// and constructor body. An override can therefore rely only on its two arguments and not
		// on fields of the subclass.
		this.handler = createHandler(uiFactory, session);
	}

	public RoomMessageHandler getHandler() {
		return handler;
	}

	public final void closeRooms(EmptyHolder user) {
		handler.onRoomsClosed(user);
	}

	/**
	 * The parser is read strictly in sequence, so each case must read its fields in exactly the
	 * order the sender wrote them; reading one field too many or too few shifts every later value.
	 */
	public final void handleMessage(EmptyHolder user, NetMessage message) {
        RoomMessage parser = parseMessage(message);
        // Messages without the room flag are handled by the subclass.
        if (!parser.readBoolean()) {
        	// The parser is passed on already past the leading flag, so dispatchMessage starts
        	// reading at the next field.
        	dispatchMessage(user, parser);
        } else {
			// The event enum follows the flag, and the case it selects decides how many more
			// fields are read. For example, ON_ROOM_KICK_DENY reads two strings and then a
			// ModerationError before calling showKickError.
			RoomEvent event = parser.readEnum(RoomListener.RoomEvent.class);
			switch (event) {
	
			case ON_ROOMS_LIST_RECEIVED: {
				Integer page = parser.readInt();
				RoomUsers users = parser.getRoomUsers();
				handler.showRoomsList(user, page, users);
				break;
			}
	
			case ON_ROOM_USERS_LIST_RECEIVED: {
				String room = parser.readString();
				Collection<RoomUser> users = parser.getRoomUserList();
				handler.onRoomUsers(user, room, users);
				break;
			}
	
			case ON_ROOM_USER_JOINED: {
				String room = parser.readString();
				RoomUser info = parser.getRoomUser();
				handler.onRoomUser(user, room, info);
				break;
			}
			
			case ON_ROOM_USER_LEFT: {
				String room = parser.readString();
				ProfileData info = parser.readProfile();
				handler.onUserStatus(user, room, info);
				break;
			}
			
			case ON_ROOM_JOINED: {
				String room = parser.readString();
				Boolean joined = parser.readBoolean();
				handler.onRoomFlag(user, room, joined);
				break;
			}
			
			case ON_ROOM_JOINED_DENY: {
				String room = parser.readString();
				JoinError error = parser.readEnum(JoinError.class);
				handler.onUserStatus(user, room, error);
				break;
			}
			
			case ON_ROOM_USER_NEW_HOST: {
				String room = parser.readString();
				RoomUser host = parser.getRoomUser();
				handler.onRoomUserUpdated(user, room, host);
				break;
			}
			
			case ON_ROOM_NEW_HOST: {
				String room = parser.readString();
				handler.onRoomClosed(user, room);
				break;
			}
			
			case ON_ROOM_MSG_RECEIVED: {
				String room = parser.readString();
				ProfileData user_ = parser.readProfile();
				String msg = parser.readString();
				handler.onUserText(user, room, user_, msg);
				break;
			}
			
			// This variant carries a RoomCommand enum in place of free text, matching what
			// sendTranslatedMessage writes.
			case ON_ROOM_MSG_AUTO_TRANSLATED_RECEIVED: {
				String room = parser.readString();
				ProfileData user_ = parser.readProfile();
				RoomCommand command = parser.readEnum(RoomCommand.class);
				handler.onUserMessage(user, room, user_, command);
				break;
			}
			
			case ON_ROOM_INVITED: {
				// Unlike the other cases, the inviter profile comes before the room name here.
				ProfileData inviter = parser.readProfile();
				String roomName = parser.readString();
				VisibilityFilter invitation = parser.getVisibilityFilter();
				handler.showInvitation(user, inviter, roomName, invitation);
				break;
			}
			
			case ON_ROOM_INVITE_ERROR: {
				String room = parser.readString();
				UserError error = parser.readEnum(UserError.class);
				handler.onRoomUser(user, room, error);
				break;
			}
			
			case ON_ROOM_KICKED: {
				String room = parser.readString();
				String nickName = parser.readString();
				handler.onRoomText(user, room, nickName);
				break;
			}
			
			case ON_ROOM_KICK_DENY: {
				String room = parser.readString();
				String nickName = parser.readString();
				ModerationError error = parser.readEnum(ModerationError.class);
				handler.showKickError(user, room, nickName, error);
				break;
			}
			
			default:
				// An event with no case here is printed to standard error and ends the whole
				// process with status 1, so every new event type needs its own case.
				System.err.println("Unhandled message " + event.toString());
				System.exit(1);
			}
        }
    }
	
	public final void resetRooms(EmptyHolder user) {
		handler.onRoomsReset(user);
	}

	public void requestRoomList(EmptyHolder user, Integer page) {
        // Every request follows the same pattern: a fresh message from newMessage, the request
        // enum first, then the arguments in the order the receiver reads them, then one send.
        RoomMessage message = newMessage();
        message.writeEnum(GET_ROOMS_LIST);
        // RoomListPage asks for page 0 when it opens or refreshes, and for other pages through its
        // page selector.
        message.writeInt(page);
        session.send(message);
	}

	public void joinRoom(EmptyHolder user, String roomName, Visibility visibility, Boolean forceCreation) {
		RoomMessage message = newMessage();
		message.writeEnum(JOIN_ROOM);
		message.writeString(roomName);
		// RoomListPage joins with PUBLIC and the invitation dialog with PRIVATE; forceCreation is
		// true only when the list page's create action made the call.
		message.writeEnum(visibility);
		message.writeBoolean(forceCreation);
		session.send(message);
	}

	public void leaveRoom(EmptyHolder user, String roomName) {
		RoomMessage message = newMessage();
		message.writeEnum(LEAVE_ROOM);
		message.writeString(roomName);
		session.send(message);
	}

	public void sendRoomMessage(EmptyHolder user, String roomName, String text) {
		RoomMessage message = newMessage();
		message.writeEnum(SEND_ROOM_MESSAGE);
		message.writeString(roomName);
		message.writeString(text);
		session.send(message);
	}

	public void sendTranslatedMessage(EmptyHolder user, String roomName, RoomCommand command) {
		RoomMessage message = newMessage();
		message.writeEnum(SEND_ROOM_MESSAGE_AUTO_TRANSLATED);
		message.writeString(roomName);
		message.writeEnum(command);
		session.send(message);
	}

	public void inviteToRoom(EmptyHolder user, String roomName, String nickName) {
		RoomMessage message = newMessage();
		message.writeEnum(INVITE_IN_ROOM);
		message.writeString(roomName);
		message.writeString(nickName);
		session.send(message);
	}

	public void kickFromRoom(EmptyHolder user, String roomName, String nickName) {
		RoomMessage message = newMessage();
		message.writeEnum(KICK_FROM_ROOM);
		message.writeString(roomName);
		message.writeString(nickName);
		session.send(message);
	}

	public void deleteRoom(EmptyHolder user, String roomName) {
		RoomMessage message = newMessage();
		message.writeEnum(DELETE_ROOM);
		message.writeString(roomName);
		session.send(message);
	}

	/**
	 * createHandler is called once, from the constructor. parseMessage must return a reader whose
	 * first value is the boolean room flag that handleMessage reads, and newMessage returns the
	 * writer that each request fills.
	 */
	protected abstract RoomMessageHandler createHandler(Session uiFactory, GameClient session);
	protected abstract RoomMessage parseMessage(NetMessage message);
	protected abstract void dispatchMessage(EmptyHolder user, RoomMessage major);
	protected abstract RoomMessage newMessage();
}
