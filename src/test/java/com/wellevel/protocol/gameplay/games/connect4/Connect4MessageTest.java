/*
 * Builds a Connect4Message by hand with a board snapshot and a game end, passes it through
 * PROTO_V3 bytes, then reads it back with Connect4Message's readers. The read side sees the
 * constructor's two booleans first, then the event, board and end in write order. A trailing
 * string proves the reader took exactly the written values.
 */
package com.wellevel.protocol.gameplay.games.connect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Constants.ServerEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import org.junit.Test;

/** The CONNECT4 codec over the wire: a board snapshot and a game end, with a location off the board. */
public class Connect4MessageTest {

	private static Connect4Message overTheWire(Connect4Message sent) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The framed bytes are reparsed as a plain NetMessage so the game type can be checked
		// before wrapping.
		sent.write(ProtocolVersion.PROTO_V3, new DataOutputStream(bytes));
		NetMessage received = new NetMessage(ProtocolVersion.PROTO_V3, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(GameType.CONNECT4, received.getConnection());
		return new Connect4Message(received);
	}

	@Test
	public void aSnapshotAndAGameEndReadBackAsWritten() throws Exception {
		// The two false arguments are the two booleans read back before the event.
		Connect4Message sent = new Connect4Message(false, false);
		sent.writeEnum(ServerEvent.ON_GAME_STATUS);
		// Board flag, pawn list flag and count 2, then each pawn as flag, location and player
		// number, then the integer list.
		sent.writeNullFlag(sent);
		sent.writeNullFlag(sent);
		sent.writeInt(2);
		sent.writeNullFlag(sent);
		sent.applyRange(new MoveLocation(5, 3));
		sent.writeInt(0);
		sent.writeNullFlag(sent);
		sent.applyRange(new MoveLocation(4, 3));
		sent.writeInt(1);
		sent.writeIntegers(Arrays.asList(61000, 59000));
		// Game end flag, outcome, an unchecked 7, then "ann", which reads back as the reason.
		sent.writeNullFlag(sent);
		sent.writeEnum(GameOutcome.WIN_GAME);
		sent.writeInt(7);
		sent.writeString("ann");
		// Only (5,0) fits the board; the other two are written as given.
		sent.applyRanges(Arrays.asList(new MoveLocation(5, 0), new MoveLocation(6, 0), new MoveLocation(0, 7)));
		sent.writeString("after");

		Connect4Message read = overTheWire(sent);
		assertEquals(false, read.readBoolean());
		assertEquals(false, read.readBoolean());
		assertEquals(ServerEvent.ON_GAME_STATUS, read.readEnum(ServerEvent.class));
		BoardState board = read.readBoardState();
		Iterator<PlacedPawn> pawns = board.getPawns().iterator();
		PlacedPawn first = pawns.next(), second = pawns.next();
		// All six numbers in one string so a failure shows the whole pawn order.
		assertEquals("5,3,0 4,3,1", first.getLocation().getRow() + "," + first.getLocation().getColumn() + "," + first.getPlayerNum()
				+ " " + second.getLocation().getRow() + "," + second.getLocation().getColumn() + "," + second.getPlayerNum());
		assertEquals(Arrays.asList(61000, 59000), board.getPlayerNums());

		Connect4EndInfo end = (Connect4EndInfo) read.getGameEnd();
		assertEquals(GameOutcome.WIN_GAME, end.getOutcome());
		assertEquals("ann", end.getReason());
		Iterator<MoveLocation> highlights = end.getHighlights().iterator();
		// The cast makes assertEquals compare Objects rather than pick a numeric overload.
		assertEquals((Integer) 0, highlights.next().getColumn());
		// row 6 and column 7 are off the 6x7 board: read as null, the stream stays in step
		assertNull(highlights.next());
		assertNull(highlights.next());
		assertEquals("after", read.readString());
	}
}
