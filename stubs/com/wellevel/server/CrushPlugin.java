package com.wellevel.server;

import com.wellevel.crush.CrushClient;
import com.wellevel.crush.CrushListener;
import com.wellevel.crush.CrushListener.CrushEvent;
import com.wellevel.crush.CrushRequests.CrushRequest;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): the CRUSH plugin. A user's list holds the users
 * on whom both have a crush; each user has a quota of CrushListener.LIMIT crushes.
 */
class CrushPlugin implements StandInServer.Plugin {
	static final int PAGE_SIZE = 10;

	private final Users users;
	/** "from:to" → when. */
	private final Map<String, Date> crushes = new LinkedHashMap<String, Date>();

	CrushPlugin(StandInServer server) {
		users = new Users(server);
	}

	private int used(long from) {
		int used = 0;
		for (String key : crushes.keySet()) {
			used += key.startsWith(from + ":") ? 1 : 0;
		}
		return used;
	}

	private void sendList(long user, Integer page) {
		List<Object[]> mutual = new ArrayList<Object[]>();
		for (Map.Entry<String, Date> crush : crushes.entrySet()) {
			String[] ids = crush.getKey().split(":");
			Date back = crushes.get(ids[1] + ":" + ids[0]);
			if (Long.parseLong(ids[0]) == user && back != null) {
				mutual.add(new Object[] { Long.valueOf(ids[1]), back.after(crush.getValue()) ? back : crush.getValue() });
			}
		}
		int first = Math.min(mutual.size(), (page == null ? 0 : page) * PAGE_SIZE);
		List<Object[]> shown = mutual.subList(first, Math.min(mutual.size(), first + PAGE_SIZE));
		CrushClient reply = new CrushClient();
		reply.writeEnum(CrushEvent.ON_CRUSH_LIST_RECEIVED);
		reply.writeInt(page);
		reply.writeNullFlag(shown);
		reply.writeInt((mutual.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		reply.writeNullFlag(shown);
		reply.writeInt(shown.size());
		for (Object[] entry : shown) {
			reply.writeNullFlag(entry);
			reply.writeLong((Long) entry[0]);
			reply.writeDate((Date) entry[1]);
			reply.writeProfile(users.byId((Long) entry[0]).profile());
		}
		for (Client client : users.online(user)) {
			client.send(reply);
		}
	}

	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		CrushClient request = new CrushClient(message);
		CrushRequest action = request.readEnum(CrushRequest.class);
		long me = client.account().id;
		if (action == CrushRequest.GET_CRUSH_LIST) {
			sendList(me, request.readInt());
			return;
		}
		ProfileData target = request.readProfile();
		String key = me + ":" + target.getUserId();
		if (action == CrushRequest.GET_CRUSH_PARAMS) {
			CrushClient reply = new CrushClient();
			reply.writeEnum(CrushEvent.ON_CRUSH_PARAMS_RECEIVED);
			reply.writeProfile(target);
			reply.writeNullFlag(key);
			reply.writeBoolean(crushes.containsKey(key));
			reply.writeInt(CrushListener.LIMIT);
			reply.writeInt(used(me));
			client.send(reply);
		} else if (!crushes.containsKey(key) && used(me) < CrushListener.LIMIT && users.byId(target.getUserId()) != null) {
			crushes.put(key, new Date());
			if (crushes.containsKey(target.getUserId() + ":" + me)) {
				sendList(me, 0);
				sendList(target.getUserId(), 0);
			}
		}
	}
}
