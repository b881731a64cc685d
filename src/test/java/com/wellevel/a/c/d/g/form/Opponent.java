/*
 * Acts as bob in the board game tests: it registers and logs in a user on the server that AppHost
 * runs, then talks to it over its own socket. onMessage queues each received message on the
 * connection's thread, and the test thread takes them through next. The read and create functions
 * choose the game codec that wraps each message, so message builds requests and await decodes
 * events in that game's layout.
 */
package com.wellevel.a.c.d.g.form;

import com.wellevel.b.b.a.auth.ClientEvents.ClientEvent;
import com.wellevel.b.b.a.auth.LoginInfo;
import com.wellevel.b.b.a.auth.ServerRequests.ServerRequest;
import com.wellevel.b.b.a.auth.Sha1Hasher;
import com.wellevel.b.b.a.auth.UserPacket;
import com.wellevel.net.Connection;
import com.wellevel.net.NetListener;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.PlayroomListener.ServerEvent;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.Platform;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.translation.Translations.Language;
import java.net.Socket;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A second player for the play-room tests: a plain client of the stand-in server that speaks the
 * game's own codec (the app's host holds one app per test).
 */
class Opponent implements NetListener {
	/**
	 * Filled on the connection's thread and drained by the test thread; the blocking queue hands
	 * messages across.
	 */
	private final LinkedBlockingQueue<NetMessage> received = new LinkedBlockingQueue<NetMessage>();
	private final Connection connection;
	private final Function<NetMessage, PlayroomSession> read;
	private final BiFunction<Boolean, Boolean, PlayroomSession> create;
	final String name;

	Opponent(String name, Function<NetMessage, PlayroomSession> read, BiFunction<Boolean, Boolean, PlayroomSession> create)
			throws Exception {
		this.name = name;
		this.read = read;
		this.create = create;
		// The same password hash is registered here and sent in the login below.
		AppHost.server().register(name, new Sha1Hasher().sha1("secret"), Gender.MALE, new Date(0));
		connection = new Connection(ProtocolVersion.PROTO_V3, new Socket("127.0.0.1", AppConstants.requestCodeC), this, false);
		connection.start();
		UserPacket login = new UserPacket();
		login.writeEnum(ServerRequest.LOGIN);
		login.writeProfile(new LoginInfo(null, Platform.values()[0], name, new Sha1Hasher().sha1("secret"), Language.values()[0], 0L));
		connection.send(login);
		// Messages of any type that come before LOGIN_OK are dropped; with no LOGIN_OK, next
		// throws its AssertionError after 20 seconds.
		while (true) {
			NetMessage message = next();
			if (message.getConnection() == AppConstants.GameType.USER
					&& new UserPacket(message).readEnum(ClientEvent.class) == ClientEvent.LOGIN_OK) {
				return;
			}
		}
	}

	@Override
	public void onMessage(Long connectionID, NetMessage msg) {
		received.add(msg);
	}

	@Override
	public void onDisconnect(Connection connection) {
	}

	private NetMessage next() throws InterruptedException {
		// Waits at most 20 seconds for one message and fails the test with an AssertionError if
		// none came.
		NetMessage message = received.poll(20, TimeUnit.SECONDS);
		if (message == null) {
			throw new AssertionError(name + " got no message");
		}
		return message;
	}

	/** A new request: (true, x) room layer, (false, true) play room, (false, false) game. */
	PlayroomSession message(Boolean room, Boolean playroom, Enum<?> action, Object... values) {
		// The two flags pick the layer; the action is written as a null flag and then its ordinal,
		// the same form used for enum values below.
		PlayroomSession message = create.apply(room, playroom);
		message.writeNullFlag(action);
		message.writeInt(action.ordinal());
		for (Object value : values) {
			if (value instanceof Integer) {
				message.writeInt((Integer) value);
			} else if (value instanceof Boolean) {
				message.writeBoolean((Boolean) value);
			} else if (value instanceof Enum) {
				message.writeNullFlag(value);
				message.writeInt(((Enum<?>) value).ordinal());
			} else {
				message.writeString((String) value);
			}
		}
		return message;
	}

	void send(PlayroomSession message) {
		connection.send(message);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	/** Waits for the given event (a RoomEvent, a ServerEvent or the game's), read up to its fields. */
	PlayroomSession await(Enum<?> event) throws InterruptedException {
		while (true) {
			// Each message starts with two booleans, room layer and play room. Events of another
			// layer, or of the same layer with a different constant, are read and dropped, so
			// their content is lost.
			PlayroomSession message = read.apply(next());
			Enum<?> got;
			if (message.readBoolean()) {
				got = message.readEnum(RoomEvent.class);
			} else if (message.readBoolean()) {
				got = message.readEnum(ServerEvent.class);
			} else {
				got = event instanceof RoomEvent || event instanceof ServerEvent ? null
						: (Enum<?>) message.readEnum((Class) event.getDeclaringClass());
			}
			if (got == event) {
				// The message is returned just after its event, so the caller reads on from there,
				// for example the room string and the player number.
				return message;
			}
		}
	}
}
