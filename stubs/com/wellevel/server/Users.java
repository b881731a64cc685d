package com.wellevel.server;

import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Account;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Part of the stand-in server (see StandInServer): looks up the registered users and the clients
 * logged in as them, for the social plugins that relay between users.
 */
class Users {
	private final StandInServer server;

	Users(StandInServer server) {
		this.server = server;
	}

	Account byId(Long id) {
		for (Account account : server.accounts()) {
			if (id != null && account.id == id) {
				return account;
			}
		}
		return null;
	}

	Account byNick(String nick) {
		for (Account account : server.accounts()) {
			if (account.login.equalsIgnoreCase(nick)) {
				return account;
			}
		}
		return null;
	}

	Collection<Account> all() {
		return server.accounts();
	}

	/** The clients logged in as the given user (none when offline). */
	List<Client> online(Long id) {
		List<Client> found = new ArrayList<Client>();
		for (Client client : server.clients) {
			if (client.account() != null && id != null && client.account().id == id) {
				found.add(client);
			}
		}
		return found;
	}

	void send(ProfileData user, NetMessage message) {
		for (Client client : online(user.getUserId())) {
			client.send(message);
		}
	}
}
