package com.wellevel.server;

import com.wellevel.b.b.a.liveuser.LiveUserListener.LiveUserEvent;
import com.wellevel.b.b.a.liveuser.LiveUserService;
import com.wellevel.b.b.a.liveuser.MonitoredUserListener.MonitoredUserAction;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Client;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see StandInServer): the LIVEUSER plugin. Each client registers the
 * users it shows; it is told at once whether each is online, and again when one logs in or goes
 * offline.
 */
class LiveUserPlugin implements StandInServer.Plugin {
	private final Users users;
	private final Map<Client, Set<ProfileData>> watched = new ConcurrentHashMap<Client, Set<ProfileData>>();
	/** The user each client logged in as. */
	private final Map<Client, ProfileData> logins = new ConcurrentHashMap<Client, ProfileData>();

	LiveUserPlugin(StandInServer server) {
		users = new Users(server);
	}

	private void tell(Client client, ProfileData user, boolean online) {
		LiveUserService changed = new LiveUserService();
		changed.writeEnum(LiveUserEvent.ON_REGISTERED_LIVEUSER_CHANGED);
		changed.writeNullFlag(user);
		changed.writeProfile(user);
		changed.writeBoolean(online);
		client.send(changed);
	}

	private void tellWatchers(ProfileData user, boolean online) {
		for (Map.Entry<Client, Set<ProfileData>> watcher : watched.entrySet()) {
			synchronized (watcher.getValue()) {
				if (watcher.getValue().contains(user)) {
					tell(watcher.getKey(), user, online);
				}
			}
		}
	}

	@Override
	public void onLogin(Client client) {
		logins.put(client, client.account().profile());
		tellWatchers(client.account().profile(), true);
	}

	/**
	 * Drops the client's watches and tells the watchers that its user is offline (the user kept at
	 * login, as a quit clears the account before the connection closes).
	 */
	@Override
	public void onDisconnect(Client client) {
		watched.remove(client);
		ProfileData user = logins.remove(client);
		if (user != null) {
			tellWatchers(user, false);
		}
	}

	@Override
	public void onMessage(Client client, NetMessage message) {
		LiveUserService request = new LiveUserService(message);
		MonitoredUserAction action = request.readEnum(MonitoredUserAction.class);
		ProfileData user = request.readProfile();
		if (!watched.containsKey(client)) {
			watched.put(client, new HashSet<ProfileData>());
		}
		Set<ProfileData> mine = watched.get(client);
		synchronized (mine) {
			if (action == MonitoredUserAction.REGISTER_MONITORED_USER) {
				mine.add(user);
				tell(client, user, !users.online(user.getUserId()).isEmpty());
			} else {
				mine.remove(user);
			}
		}
	}
}
