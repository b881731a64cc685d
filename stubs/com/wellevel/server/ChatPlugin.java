package com.wellevel.server;

import com.wellevel.chat2.ChatRoom;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.room.RoomListener;
import com.wellevel.room.RoomListener.RoomCommand;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.room.RoomListener.UserError;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomMessage;
import com.wellevel.room.RoomRequests.RoomRequest;
import com.wellevel.room.VisibilityFilter;
import com.wellevel.server.StandInServer.Account;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): the CHAT plugin, the lobby chat and its rooms.
 * A room lives while it has members; its first member hosts it, the next one when the host leaves.
 */
class ChatPlugin implements StandInServer.Plugin {
	private static class ChatRoomState {
		final String name;
		final Visibility visibility;
		final Date created = new Date();
		final Map<Client, ProfileData> members = new LinkedHashMap<Client, ProfileData>();
		ProfileData host;

		ChatRoomState(String name, Visibility visibility) {
			this.name = name;
			this.visibility = visibility;
		}
	}

	private final Users users;
	private final Map<String, ChatRoomState> rooms = new LinkedHashMap<String, ChatRoomState>();

	ChatPlugin(StandInServer server) {
		users = new Users(server);
	}

	private static ChatRoom event(RoomEvent event, String room) {
		ChatRoom message = new ChatRoom(true);
		message.writeEnum(event);
		if (room != null) {
			message.writeString(room);
		}
		return message;
	}

	private static void writeRoomUser(RoomMessage message, ChatRoomState room, ProfileData user) {
		message.writeNullFlag(user);
		message.writeBoolean(user.equals(room.host));
		message.writeProfile(user);
		message.writeInt(0);
	}

	private static void sendAll(ChatRoomState room, NetMessage message) {
		for (Client member : room.members.keySet()) {
			member.send(message);
		}
	}

	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		ChatRoom request = new ChatRoom(message);
		if (!Boolean.TRUE.equals(request.readBoolean())) {
			return;
		}
		RoomRequest action = request.readEnum(RoomRequest.class);
		ProfileData me = client.account().profile();
		if (action == RoomRequest.GET_ROOMS_LIST) {
			sendList(client, request.readInt());
			return;
		}
		String name = request.readString();
		ChatRoomState room = rooms.get(name);
		switch (action) {
		case JOIN_ROOM: {
			Visibility visibility = request.readEnum(Visibility.class);
			if (room == null) {
				room = new ChatRoomState(name, visibility);
				room.host = me;
				rooms.put(name, room);
			}
			ChatRoom joined = event(RoomEvent.ON_ROOM_JOINED, name);
			joined.writeBoolean(true);
			client.send(joined);
			ChatRoom arrived = event(RoomEvent.ON_ROOM_USER_JOINED, name);
			writeRoomUser(arrived, room, me);
			sendAll(room, arrived);
			room.members.put(client, me);
			ChatRoom list = event(RoomEvent.ON_ROOM_USERS_LIST_RECEIVED, name);
			list.writeNullFlag(room.members);
			list.writeInt(room.members.size());
			for (ProfileData member : room.members.values()) {
				writeRoomUser(list, room, member);
			}
			client.send(list);
			break;
		}
		case LEAVE_ROOM:
			if (room != null) {
				leave(room, client, me);
			}
			break;
		case SEND_ROOM_MESSAGE:
		case SEND_ROOM_MESSAGE_AUTO_TRANSLATED:
			if (room != null) {
				boolean text = action == RoomRequest.SEND_ROOM_MESSAGE;
				ChatRoom said = event(text ? RoomEvent.ON_ROOM_MSG_RECEIVED : RoomEvent.ON_ROOM_MSG_AUTO_TRANSLATED_RECEIVED, name);
				said.writeProfile(me);
				if (text) {
					said.writeString(request.readString());
				} else {
					said.writeEnum(request.readEnum(RoomCommand.class));
				}
				sendAll(room, said);
			}
			break;
		case INVITE_IN_ROOM: {
			String nick = request.readString();
			Account invited = users.byNick(nick);
			UserError error = null;
			if (invited == null) {
				error = UserError.NICKNAME_DOES_NOT_EXIST;
			} else if (users.online(invited.id).isEmpty()) {
				error = UserError.USER_IS_OFFLINE;
			} else if (room != null && room.members.containsValue(invited.profile())) {
				error = UserError.USER_IS_ALREADY_IN_THE_ROOM;
			}
			if (error != null) {
				ChatRoom refused = event(RoomEvent.ON_ROOM_INVITE_ERROR, nick);
				refused.writeEnum(error);
				client.send(refused);
			} else {
				ChatRoom invitation = event(RoomEvent.ON_ROOM_INVITED, null);
				invitation.writeProfile(me);
				invitation.writeString(name);
				invitation.writeVisibilityFilter(new VisibilityFilter(room != null ? room.visibility : Visibility.PRIVATE));
				users.send(invited.profile(), invitation);
			}
			break;
		}
		case KICK_FROM_ROOM: {
			String nick = request.readString();
			if (room != null) {
				for (Map.Entry<Client, ProfileData> member : new ArrayList<Map.Entry<Client, ProfileData>>(room.members.entrySet())) {
					if (member.getValue().getUserName().equalsIgnoreCase(nick)) {
						ChatRoom kicked = event(RoomEvent.ON_ROOM_KICKED, name);
						kicked.writeString(me.getUserName());
						member.getKey().send(kicked);
						leave(room, member.getKey(), member.getValue());
					}
				}
			}
			break;
		}
		case DELETE_ROOM:
			if (rooms.remove(name) != null) {
				ModeratorPlugin.closedRooms.add(0, new Object[] { new Date(), me, name });
			}
			break;
		default:
			break;
		}
	}

	private void leave(ChatRoomState room, Client client, ProfileData user) {
		if (room.members.remove(client) == null) {
			return;
		}
		ChatRoom left = event(RoomEvent.ON_ROOM_USER_LEFT, room.name);
		left.writeProfile(user);
		sendAll(room, left);
		if (room.members.isEmpty()) {
			rooms.remove(room.name);
		} else if (user.equals(room.host)) {
			Map.Entry<Client, ProfileData> next = room.members.entrySet().iterator().next();
			room.host = next.getValue();
			ChatRoom newHost = event(RoomEvent.ON_ROOM_USER_NEW_HOST, room.name);
			writeRoomUser(newHost, room, room.host);
			sendAll(room, newHost);
			next.getKey().send(event(RoomEvent.ON_ROOM_NEW_HOST, room.name));
		}
	}

	private void sendList(Client client, Integer page) {
		List<ChatRoomState> all = new ArrayList<ChatRoomState>();
		for (ChatRoomState room : rooms.values()) {
			if (room.visibility == Visibility.PUBLIC) {
				all.add(room);
			}
		}
		int size = RoomListener.DEFAULT_LIMIT;
		int from = Math.min(all.size(), (page == null ? 0 : page) * size);
		List<ChatRoomState> shown = all.subList(from, Math.min(all.size(), from + size));
		ChatRoom reply = event(RoomEvent.ON_ROOMS_LIST_RECEIVED, null);
		reply.writeInt(page);
		reply.writeNullFlag(all);
		reply.writeInt((all.size() + size - 1) / size);
		reply.writeNullFlag(shown);
		reply.writeInt(shown.size());
		for (ChatRoomState room : shown) {
			reply.writeNullFlag(room);
			reply.writeString(room.name);
			reply.writeProfile(room.host);
			reply.writeDate(room.created);
			reply.writeInt(room.members.size());
			reply.writeVisibilityFilter(new VisibilityFilter(room.visibility));
		}
		client.send(reply);
	}
}
