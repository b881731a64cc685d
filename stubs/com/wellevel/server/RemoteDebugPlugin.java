package com.wellevel.server;

import com.wellevel.b.b.a.debug.DebugFlags.DebugFlag;
import com.wellevel.b.b.a.debug.DebugMessage;
import com.wellevel.net.NetMessage;
import com.wellevel.server.StandInServer.Client;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in server (see StandInServer): the REMOTEDEBUG plugin. The client reports
 * debug lines; the server logs them and never answers (the client reads no REMOTEDEBUG message).
 */
public class RemoteDebugPlugin implements StandInServer.Plugin {
	/** The lines received, oldest first, each as "login: text". */
	public static final List<String> LOG = new CopyOnWriteArrayList<String>();

	@Override
	public void onMessage(Client client, NetMessage message) {
		DebugMessage line = new DebugMessage(message);
		if (line.readEnum(DebugFlag.class) == DebugFlag.REMOTE_DEBUG) {
			LOG.add(client.account().login + ": " + line.readString());
		}
	}
}
