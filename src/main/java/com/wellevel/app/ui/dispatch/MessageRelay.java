/*
 * Relays text from send to the MessageDispatcher that built it, whose sendDebug wraps the text in
 * a remote-debug message. The dispatcher also forwards its connect and disconnect calls here.
 */
package com.wellevel.app.ui.dispatch;

import com.wellevel.app.net.GameClient;
import com.wellevel.b.b.a.debug.DebugOptions;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;

public class MessageRelay implements DebugOptions {
	private MessageDispatcher dispatcher;
	private Session ui;
	
	public MessageRelay(Session u, GameClient a, MessageDispatcher d) {
		ui = u;
		dispatcher = d;
	}

	public void onConnected(EmptyHolder p) {
	}

	public void onDisconnected(EmptyHolder p) {
	}
 
	public void send(EmptyHolder p, String c) {
		dispatcher.sendDebug(p,c);
	}
}
