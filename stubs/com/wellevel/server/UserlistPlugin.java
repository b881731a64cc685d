package com.wellevel.server;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Account;
import com.wellevel.server.StandInServer.Client;
import com.wellevel.userlist2.Userlist;
import com.wellevel.userlist2.UserlistConstants.UserlistEntryType;
import com.wellevel.userlist2.UserlistConstants.UserlistEvent;
import com.wellevel.userlist2.UserlistConstants.UserlistStatus;
import com.wellevel.userlist2.UserlistRequests.UserlistAction;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): the USERLIST plugin. Buddies are mutual, through
 * a request the other accepts; bookies and iggies are one-sided, with only an accepted list. Every
 * change pushes the lists it touched to both users; a login pushes all of them.
 */
class UserlistPlugin implements StandInServer.Plugin {
	private final Users users;
	/** user id + type + status → (other user id → date added). */
	private final Map<String, Map<Long, Date>> lists = new LinkedHashMap<String, Map<Long, Date>>();

	UserlistPlugin(StandInServer server) {
		users = new Users(server);
	}

	private Map<Long, Date> list(long user, UserlistEntryType type, UserlistStatus status) {
		String key = user + ":" + type + ":" + status;
		if (!lists.containsKey(key)) {
			lists.put(key, new LinkedHashMap<Long, Date>());
		}
		return lists.get(key);
	}

	private void push(long user, UserlistEntryType type, UserlistStatus status) {
		Map<Long, Date> entries = list(user, type, status);
		Userlist reply = new Userlist();
		reply.push(UserlistEvent.ON_USERLIST_RECEIVED);
		reply.push(type);
		reply.push(status);
		reply.writeNullFlag(entries);
		reply.writeInt(entries.size());
		for (Map.Entry<Long, Date> entry : entries.entrySet()) {
			reply.writeNullFlag(entry);
			reply.push(users.byId(entry.getKey()).profile());
			reply.writeDate(entry.getValue());
		}
		for (Client client : users.online(user)) {
			client.send(reply);
		}
	}

	private void pushAll(long user, UserlistEntryType type) {
		for (UserlistStatus status : UserlistStatus.values()) {
			if (type == UserlistEntryType.BUDDY || status == UserlistStatus.ACCEPTED) {
				push(user, type, status);
			}
		}
	}

	@Override
	public void onLogin(Client client) {
		synchronized (this) {
			for (UserlistEntryType type : UserlistEntryType.values()) {
				pushAll(client.account().id, type);
			}
		}
	}

	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		Userlist request = new Userlist(message);
		UserlistAction action = request.popEnum(UserlistAction.class);
		UserlistEntryType type = request.popEnum(UserlistEntryType.class);
		long me = client.account().id;
		if (action == UserlistAction.GET_USERLIST) {
			push(me, type, request.popEnum(UserlistStatus.class));
			return;
		}
		ProfileData user = request.popUser();
		Account other = user == null ? null : users.byId(user.getUserId());
		if (other == null || other.id == me) {
			return;
		}
		boolean buddy = type == UserlistEntryType.BUDDY;
		switch (action) {
		case ADD_TO_USERLIST:
			if (!buddy) {
				list(me, type, UserlistStatus.ACCEPTED).put(other.id, new Date());
			} else if (!list(me, type, UserlistStatus.ACCEPTED).containsKey(other.id)) {
				list(me, type, UserlistStatus.PENDING_SENT).put(other.id, new Date());
				list(other.id, type, UserlistStatus.PENDING_RECEIVED).put(me, new Date());
				Userlist open = new Userlist();
				open.push(UserlistEvent.ON_OPEN_WINDOW);
				open.push(type);
				users.send(other.profile(), open);
			}
			break;
		case ACCEPT_PENDING:
			if (list(me, type, UserlistStatus.PENDING_RECEIVED).remove(other.id) != null) {
				list(other.id, type, UserlistStatus.PENDING_SENT).remove(me);
				list(me, type, UserlistStatus.ACCEPTED).put(other.id, new Date());
				list(other.id, type, UserlistStatus.ACCEPTED).put(me, new Date());
			}
			break;
		case REMOVE_FROM_USERLIST:
		default:
			for (UserlistStatus status : UserlistStatus.values()) {
				list(me, type, status).remove(other.id);
				if (buddy) {
					list(other.id, type, status).remove(me);
				}
			}
			break;
		}
		pushAll(me, type);
		if (buddy) {
			pushAll(other.id, type);
		}
	}
}
