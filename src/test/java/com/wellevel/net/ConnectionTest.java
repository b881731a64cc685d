/*
 * Runs Connection over real loopback sockets. Each test builds a socket pair and wraps one or both
 * ends in a Connection whose Recorder listener queues what arrives, then checks that queue from
 * the test thread. The binary test sends one fixed set of values each way; the serialized test
 * drives the far end by hand with object streams; the ping test writes raw ints; the disconnect
 * test closes one socket. close() releases all three sockets after every test, and waitFor polls a
 * counter because reports arrive on the connection's own thread.
 */
package com.wellevel.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;

/** net/Connection over a socket pair: framing of each protocol, ping and pong, the disconnect. */
public class ConnectionTest {

	/** Records what a connection hands on. */
	static class Recorder implements NetListener {
		/**
		 * Filled on the connection's thread and drained on the test thread, so a blocking queue
		 * hands messages across.
		 */
		final BlockingQueue<NetMessage> messages = new LinkedBlockingQueue<NetMessage>();
		/**
		 * Atomic because onDisconnect runs on the connection's thread while the test thread reads
		 * the count.
		 */
		final AtomicInteger disconnects = new AtomicInteger();

		@Override
		public void onMessage(Long connectionID, NetMessage msg) {
			messages.add(msg);
		}

		@Override
		public void onDisconnect(Connection connection) {
			disconnects.incrementAndGet();
		}

		NetMessage next() throws InterruptedException {
			// Gives null after 5 seconds with nothing queued, so the caller's first read on that
			// null fails the test.
			return messages.poll(5, TimeUnit.SECONDS);
		}
	}

	private ServerSocket listener;
	private Socket accepted;
	private Socket dialled;

	/** Two connected sockets on the loopback. */
	private void socketPair() throws Exception {
		// Port 0 picks a free port and a backlog of 1 covers the single dial.
		listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The dial completes into the backlog before accept runs, so one thread can make both ends
		// without blocking.
		dialled = new Socket(listener.getInetAddress(), listener.getLocalPort());
		accepted = listener.accept();
	}

	@After
	public void close() throws Exception {
		// Null sockets are skipped so a test that failed before socketPair finished still closes
		// what it opened.
		for (java.io.Closeable c : new java.io.Closeable[] { dialled, accepted, listener }) {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Binary-framed connections on both sockets, started. */
	private Connection[] connect(Recorder near, Recorder far) throws Exception {
		socketPair();
		Connection mine = new Connection(ProtocolVersion.PROTO_V3, dialled, near, false);
		// The last constructor argument is false on the dialled end and true on the accepted end,
		// as in every test here.
		Connection theirs = new Connection(ProtocolVersion.PROTO_V3, accepted, far, true);
		// Both ends start before any send so each has a reader running.
		mine.start();
		theirs.start();
		return new Connection[] { mine, theirs };
	}

	/**
	 * Covers null, zero, negative and extreme numbers, empty and non-ASCII text, signed bytes, an
	 * enum, a null boolean, a date and an integer list; assertEveryValue reads them in this exact
	 * order.
	 */
	private static NetMessage everyValue() {
		NetMessage msg = new NetMessage(GameType.CHAT);
		msg.writeInt(null);
		msg.writeInt(0);
		msg.writeInt(1);
		msg.writeInt(-70000);
		msg.writeLong(0L);
		msg.writeLong(Long.MIN_VALUE);
		msg.writeString("");
		msg.writeString("héllo 中文");
		msg.writeDouble(-2.5);
		msg.writeBytes(new byte[] { 0, 1, -1, 127 });
		msg.writeEnum(Gender.FEMALE);
		msg.writeBoolean(false);
		msg.writeBoolean(null);
		msg.writeDate(new Date(1234567890123L));
		msg.writeIntegers(Arrays.asList(0, 1, 42));
		return msg;
	}

	private static void assertEveryValue(NetMessage msg) {
		assertEquals(GameType.CHAT, msg.getConnection());
		assertNull(msg.readInt());
		assertEquals(Integer.valueOf(0), msg.readInt());
		assertEquals(Integer.valueOf(1), msg.readInt());
		assertEquals(Integer.valueOf(-70000), msg.readInt());
		assertEquals(Long.valueOf(0L), msg.readLong());
		assertEquals(Long.valueOf(Long.MIN_VALUE), msg.readLong());
		assertEquals("", msg.readString());
		assertEquals("héllo 中文", msg.readString());
		assertEquals(Double.valueOf(-2.5), msg.readDouble());
		assertArrayEquals(new byte[] { 0, 1, -1, 127 }, msg.readBytes());
		assertEquals(Gender.FEMALE, msg.readEnum(Gender.class));
		assertEquals(Boolean.FALSE, msg.readBoolean());
		assertNull(msg.readBoolean());
		assertEquals(new Date(1234567890123L), msg.readDate());
		// Copied into a Vector so List.equals compares elements whatever collection readIntegers
		// returns.
		assertEquals(Arrays.asList(0, 1, 42), new Vector<Integer>(msg.readIntegers()));
		// past the end, every read gives null
		assertNull(msg.readString());
	}

	@Test
	public void aMessageCrossesTheBinaryFramingWithEveryValueTypeBothWays() throws Exception {
		Recorder near = new Recorder();
		Recorder far = new Recorder();
		Connection[] pair = connect(near, far);
		pair[0].send(everyValue());
		assertEveryValue(far.next());
		pair[1].send(everyValue());
		assertEveryValue(near.next());
	}

	@Test
	public void aMessageCrossesTheSerializedFramingAndOtherClassesAreRefused() throws Exception {
		socketPair();
		ObjectOutputStream out = new ObjectOutputStream(dialled.getOutputStream());
		// Flushing sends the stream header now; an ObjectInputStream on the other end reads that
		// header in its constructor.
		out.flush();
		Recorder far = new Recorder();
		Connection connection = new Connection(ProtocolVersion.PROTO_NORMAL, accepted, far, true);
		connection.start();
		// Built after start: its constructor waits for the header that the accepted side writes.
		ObjectInputStream in = new ObjectInputStream(dialled.getInputStream());
		everyValue().write(ProtocolVersion.PROTO_NORMAL, out);
		assertEveryValue(far.next());
		connection.send(everyValue());
		assertEveryValue(new NetMessage(ProtocolVersion.PROTO_NORMAL, in));

		// A vector holding a class outside the filter closes the link instead of being handed on.
		Vector<Object> hostile = new Vector<Object>();
		hostile.add(new HashMap<String, String>());
		out.writeObject(hostile);
		out.flush();
		// The far side must report exactly one disconnect and hand on nothing from the refused
		// vector.
		waitFor(far.disconnects, 1);
		assertTrue(far.messages.isEmpty());
	}

	@Test
	public void aPingIsAnsweredWithAPongAndNeitherIsHandedOn() throws Exception {
		socketPair();
		Recorder far = new Recorder();
		new Connection(ProtocolVersion.PROTO_V3, accepted, far, true).start();
		DataOutputStream out = new DataOutputStream(dialled.getOutputStream());
		DataInputStream in = new DataInputStream(dialled.getInputStream());
		out.writeInt(NetMessage.PING);
		out.writeInt(NetMessage.PONG);
		out.flush();
		// The one int answered is PONG; the PONG written in is consumed without a reply.
		assertEquals(NetMessage.PONG.intValue(), in.readInt());

		// the next message is the first handed on
		NetMessage msg = new NetMessage(GameType.USER);
		msg.writeString("after");
		msg.write(ProtocolVersion.PROTO_V3, out);
		NetMessage got = far.next();
		assertEquals(GameType.USER, got.getConnection());
		assertEquals("after", got.readString());
		// Nothing else queued, so neither PING nor PONG became a message.
		assertTrue(far.messages.isEmpty());
	}

	@Test
	public void theDisconnectIsReportedOnce() throws Exception {
		Recorder near = new Recorder();
		Recorder far = new Recorder();
		Connection[] pair = connect(near, far);
		dialled.close();
		waitFor(far.disconnects, 1);
		// a send on the dead link fails without a second report
		pair[1].send(everyValue());
		pair[1].send(everyValue());
		Thread.sleep(200);
		assertEquals(1, far.disconnects.get());
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 seconds, and stops early; the exact check also fails
	 * on overshoot.
	 */
	private static void waitFor(AtomicInteger count, int value) throws InterruptedException {
		for (int i = 0; i < 100 && count.get() < value; i++) {
			Thread.sleep(50);
		}
		assertEquals(value, count.get());
	}
}
