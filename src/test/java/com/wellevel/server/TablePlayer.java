/*
 * Drives one test client over a real socket to the local server: the constructor registers a fresh
 * user, connects, logs in and blocks until LOGIN_OK arrives. Incoming messages go from onMessage
 * into a queue, and every read goes through take, which fails the test after ten seconds of
 * silence. Outgoing messages pick their layer by the flags handed to the writer: {true, false} for
 * room requests, {false, true} for playroom actions and {false, false} for game messages. next
 * reads those flags back to find a wanted event and discards everything else, so a message skipped
 * by one call is gone for later calls.
 */
package com.wellevel.server;

import static org.junit.Assert.assertNotNull;

import com.wellevel.b.b.a.auth.ClientEvents.ClientEvent;
import com.wellevel.b.b.a.auth.ServerRequests.ServerRequest;
import com.wellevel.b.b.a.auth.UserPacket;
import com.wellevel.net.Connection;
import com.wellevel.net.NetListener;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.PlayroomListener.ServerEvent;
import com.wellevel.playroom.message.PlayroomRequests.ClientAction;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.Platform;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomRequests.RoomRequest;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.translation.Translations.Language;
import java.net.Socket;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * A player at a game table of the stand-in server, speaking the client's protocol with the game's
 * own codec: it logs in, joins a room, and sends and reads the messages of the three layers.
 */
public class TablePlayer implements NetListener {
	/**
	 * Counter appended to each login so two players made in the same JVM differ even when their
	 * nanoTime remainders match.
	 */
	private static int next = 0;
	/**
	 * Example: a nanoTime ending in 12345 for the third player made gives player12345x2.
	 */
	public final String login = "player" + System.nanoTime() % 100000 + "x" + next++;
	/**
	 * Wraps a received message in the game's codec, positioned at the layer flags that next reads.
	 */
	private final Function<NetMessage, PlayroomSession> reader;
	private final Function<Boolean[], PlayroomSession> writer;
	/**
	 * Filled by onMessage and drained only through take.
	 */
	private final BlockingQueue<NetMessage> inbox = new LinkedBlockingQueue<NetMessage>();
	private final Connection connection;

	/** writer builds a message of the game's codec from its two layer flags. */
	public TablePlayer(Function<NetMessage, PlayroomSession> reader, Function<Boolean[], PlayroomSession> writer) throws Exception {
		this.reader = reader;
		this.writer = writer;
		// The user must exist before the login below, and the hash registered here is the one the
		// packet sends.
		AppHost.server().register(login, "hash", Gender.MALE, new Date(0));
		// This object is the listener, so from here on every reply lands in inbox.
		connection = new Connection(ProtocolVersion.PROTO_V3, new Socket("127.0.0.1", AppConstants.requestCodeC), this, false);
		connection.start();
		UserPacket login = new UserPacket();
		login.writeEnum(ServerRequest.LOGIN);
		// Passing a non-null object writes a present flag.
		login.writeNullFlag(login);
		login.writeString(null);
		login.writeEnum(Platform.ANDROID);
		// The local packet shadows the field, so the user name is taken from this.login.
		login.writeString(this.login);
		login.writeString("hash");
		login.writeEnum(Language.EN);
		login.writeLong(0L);
		connection.send(login);
		// Any other reply is dropped; a login that never succeeds ends in take's assertion rather
		// than a hang.
		while (true) {
			NetMessage reply = take();
			if (reply.getConnection() == AppConstants.GameType.USER && new UserPacket(reply).readEnum(ClientEvent.class) == ClientEvent.LOGIN_OK) {
				return;
			}
		}
	}

	@Override
	public void onMessage(Long connectionID, NetMessage msg) {
		inbox.add(msg);
	}

	@Override
	public void onDisconnect(Connection connection) {
	}

	private NetMessage take() throws InterruptedException {
		// A null from poll means nothing arrived within ten seconds.
		NetMessage message = inbox.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing came", message);
		return message;
	}

	/** A room request: create (null room) or join a room, sitting down. */
	public String join(String room) throws InterruptedException {
		// Room layer. next leaves the reply positioned right after ON_ROOM_JOINED, so readString
		// takes that event's first field.
		PlayroomSession request = writer.apply(new Boolean[] { true, false });
		request.writeEnum(RoomRequest.JOIN_ROOM);
		request.writeString(room);
		request.writeEnum(Visibility.PUBLIC);
		request.writeBoolean(true);
		connection.send(request);
		return next(RoomEvent.ON_ROOM_JOINED).readString();
	}

	public void start(String room) {
		// Playroom layer; unlike join it waits for no reply, so the caller reads the outcome with
		// next.
		PlayroomSession request = writer.apply(new Boolean[] { false, true });
		request.writeEnum(ClientAction.ON_START_CLICK);
		request.writeString(room);
		connection.send(request);
	}

	/** A new game-layer message with its event and room. */
	public PlayroomSession game(Enum<?> event, String room) {
		PlayroomSession message = writer.apply(new Boolean[] { false, false });
		// The event goes out as a present flag plus its ordinal, so both ends must declare the
		// enum's constants in the same order.
		message.writeNullFlag(event);
		message.writeInt(event.ordinal());
		message.writeString(room);
		// Returned unsent so the caller can append the event's own fields before send.
		return message;
	}

	public void send(PlayroomSession message) {
		connection.send(message);
	}

	/** The next message of the event's layer and the event itself, read past them; others are skipped. */
	@SuppressWarnings("unchecked")
	public <M extends PlayroomSession> M next(Enum<?> event) throws InterruptedException {
		while (true) {
			NetMessage message = take();
			// Messages on the USER and USERSETTINGS connections are skipped without being decoded.
			if (message.getConnection() == AppConstants.GameType.USER || message.getConnection() == AppConstants.GameType.USERSETTINGS) {
				continue;
			}
			PlayroomSession in = reader.apply(message);
			boolean room = in.readBoolean();
			// The second flag is read only when the first is false, so a room message is taken to
			// carry one flag and the others two.
			boolean playroom = !room && in.readBoolean();
			// A RoomEvent wants the room layer, a ServerEvent the playroom layer, and any other
			// enum the game layer, where both flags are false.
			boolean layer = event instanceof RoomEvent ? room : event instanceof ServerEvent ? playroom : !room && !playroom;
			// The enum is read only on a matching layer; a message of another layer or another
			// event is dropped and the loop takes the next one.
			if (layer && in.readEnum(event.getDeclaringClass()) == event) {
				return (M) in;
			}
		}
	}
}
