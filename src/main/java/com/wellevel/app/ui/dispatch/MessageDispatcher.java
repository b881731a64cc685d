/*
 * Wraps a MessageRelay that it creates in its constructor, passing itself in so the relay can send
 * text back out through sendDebug. Connect and disconnect calls go straight to the relay, and
 * getItem exposes that relay as this source's Item. Any message passed to handleUnknown has its
 * kind read as an enum, is printed to standard error, and then ends the process with exit status
 * 1.
 */
package com.wellevel.app.ui.dispatch;

import com.wellevel.app.net.GameClient;
import com.wellevel.b.b.a.debug.DebugFlags;
import com.wellevel.b.b.a.debug.DebugMessage;
import com.wellevel.b.b.a.debug.DebugOptions;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;

public class MessageDispatcher implements DebugFlags, ItemSource {
	private MessageRelay relay;
	private GameClient app;
	

	@Override
	public Item getItem() {
		return relay;
	}

	public MessageDispatcher(Session u, GameClient a) {
		app = a;
		relay = new MessageRelay(u,app,this);
	}

	public void connect(EmptyHolder g) {
		relay.onConnected(g);
	}

	public void handleUnknown(EmptyHolder g, NetMessage m) {
		// The kind is read before the switch so it can be named in the error output; no case
		// matches, so every kind falls through to the exit.
		DebugOptions.DebugOptionKind kind = new DebugMessage(m).readEnum(DebugOptions.DebugOptionKind.class);
		switch(kind) {
			// no message kind is handled here
		}
		System.err.println("Unhandled message "+kind.toString());
		System.exit(1);
	}

	public void disconnect(EmptyHolder g) {
		relay.onDisconnected(g);
	}
	
	public void sendDebug(EmptyHolder g, String m) {
		DebugMessage d = new DebugMessage();
		// The flag goes in before the text, so whoever reads this message must read the enum first
		// and then the string.
		d.writeEnum(DebugFlag.REMOTE_DEBUG);
		d.writeString(m);
		app.send(d);
	}
}
