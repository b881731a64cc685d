/*
 * Acts as an extra logged-in user. The constructor registers the nickname with the SHA-1 of
 * secret, opens a socket to the local server port, and starts a Connection that reports to this
 * listener. It then sends a login and blocks for the first USER reply. onMessage queues every
 * incoming message and next takes them in order, discarding those of other types, so a message
 * skipped by one call is never seen by a later one.
 */
package com.wellevel.chat;

import java.net.Socket;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.wellevel.b.b.a.auth.LoginInfo;
import com.wellevel.b.b.a.auth.ServerRequests.ServerRequest;
import com.wellevel.b.b.a.auth.Sha1Hasher;
import com.wellevel.b.b.a.auth.UserPacket;
import com.wellevel.net.Connection;
import com.wellevel.net.NetListener;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.Platform;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.server.StandInServer;
import com.wellevel.translation.Translations.Language;

/** A second user for the tests: a plain connection to the stand-in server, logged in, that keeps what it receives. */
public class Peer implements NetListener {
	/**
	 * Filled by onMessage on the connection's thread and drained by next on the test thread; the
	 * blocking queue carries that hand-over between threads.
	 */
	private final BlockingQueue<NetMessage> received = new LinkedBlockingQueue<NetMessage>();
	private final Connection connection;
	private final Socket socket;

	public Peer(String nick, Gender gender) throws Exception {
		AppHost.server().register(nick, new Sha1Hasher().sha1("secret"), gender, new Date(0));
		// AppConstants.requestCodeC is used as the port number.
		socket = new Socket("127.0.0.1", AppConstants.requestCodeC);
		connection = new Connection(ProtocolVersion.PROTO_V3, socket, this, false);
		connection.start();
		UserPacket login = new UserPacket();
		login.writeEnum(ServerRequest.LOGIN);
		// The login carries the password hash, the first Platform and Language constants, and 0 as
		// the last field.
		login.writeProfile(new LoginInfo(null, Platform.values()[0], nick, new Sha1Hasher().sha1("secret"), Language.values()[0], 0L));
		send(login);
		// Blocks for up to 10 s on the first USER message, so a Peer is logged in once
		// constructed; the reply's content is not checked.
		next(GameType.USER);
	}

	/** The message as the other end reads it, written to bytes and read back. */
	public static NetMessage wire(NetMessage message) throws Exception {
		// Serializes with PROTO_V3 and parses the bytes back, so the result holds the fields as a
		// receiver would read them.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		message.write(ProtocolVersion.PROTO_V3, new java.io.DataOutputStream(bytes));
		return new NetMessage(ProtocolVersion.PROTO_V3, new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
	}

	/** The profile the server holds for a registered user. */
	public static ProfileData profileOf(String nick) throws Exception {
		// Matches the exact login among the server's accounts; throws AssertionError when none
		// matches.
		for (StandInServer.Account account : AppHost.server().accounts()) {
			if (account.login.equals(nick)) {
				return account.profile();
			}
		}
		throw new AssertionError(nick + " is not registered");
	}

	/** Goes offline: the connection closes. */
	public void close() throws Exception {
		// Only the socket is closed. onDisconnect is empty, so nothing in this class reacts to the
		// loss.
		socket.close();
	}

	public void send(NetMessage message) {
		connection.send(message);
	}

	/** The next message of the given type that this user receives; fails after 10 s. */
	public NetMessage next(GameType type) throws InterruptedException {
		// The 10 s deadline covers the whole search, including time spent on skipped messages;
		// each poll waits at most 100 ms, so the deadline is checked often.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			NetMessage message = received.poll(100, TimeUnit.MILLISECONDS);
			// Messages of another type are discarded for good, not put back.
			if (message != null && message.getConnection() == type) {
				return message;
			}
		}
		throw new AssertionError("no " + type + " message received");
	}

	@Override
	public void onMessage(Long connectionID, NetMessage msg) {
		received.add(msg);
	}

	@Override
	public void onDisconnect(Connection connection) {
	}
}
