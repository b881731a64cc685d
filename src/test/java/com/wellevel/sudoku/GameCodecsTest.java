/*
 * Round-trips each game's codec: a message built with both layer flags false is written out,
 * turned back into bytes and reread as a received message. The reading methods are then called in
 * the same order as the writes, because the stream is sequential and a skipped or reordered read
 * would shift every later field. Values are picked to cover null elements inside nested lists,
 * null collections, positions past the board's edge, enums and doubles. Every double is compared
 * with a delta of 0, so any loss of precision on the wire fails.
 */
package com.wellevel.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.battleships.BattleshipsMessage;
import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.Marker;
import com.wellevel.battleships.Shot;
import com.wellevel.battleships.ShotList;
import com.wellevel.battleships.ai.ShipBoard.CellState;
import com.wellevel.bocce.model.BocceMessage;
import com.wellevel.bocce.model.MoveRecord;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.bocce.model.physics.BallRack.BallColor;
import com.wellevel.bocce.model.physics.BallRack.GameResult;
import com.wellevel.boxes.state.Box;
import com.wellevel.boxes.state.BoxGame;
import com.wellevel.boxes.state.Selection;
import com.wellevel.boxes.state.animation.Board;
import com.wellevel.net.NetMessage;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.pool.model.GameSnapshot;
import com.wellevel.pool.model.GameStatus;
import com.wellevel.pool.model.PoolGame;
import com.wellevel.pool.model.ShotParams;
import com.wellevel.pool.model.physics.ScratchBoard;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import org.junit.Test;

/** Each game's records written by one end, sent over the binary wire, and read by the other. */
public class GameCodecsTest {

	/** The message as the other end receives it, past the two layer flags. */
	private static NetMessage wire(PlayroomSession message) throws Exception {
		// Writes and reads with the same PROTO_V3, so the check isolates the game codec from
		// version differences.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		message.write(ProtocolVersion.PROTO_V3, new DataOutputStream(bytes));
		NetMessage received = new NetMessage(ProtocolVersion.PROTO_V3, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// Both flags must be false because every test builds its message with (false, false); the
		// returned message is positioned at the first game field.
		assertFalse(received.readBoolean());
		assertFalse(received.readBoolean());
		return received;
	}

	private static <T> T at(Collection<T> all, int index) {
		// Copies into a list to index by iteration order; an index past the end throws
		// IndexOutOfBoundsException.
		return new ArrayList<T>(all).get(index);
	}

	@Test
	public void battleships() throws Exception {
		BattleshipsMessage out = new BattleshipsMessage(false, false);
		out.writeMarker(new Marker(1, new MoveLocation(9, 3)));
		out.writeMarker(new Marker(1, new MoveLocation(10, 3)));
		Shot shot = new Shot(0, new MoveLocation(2, 7), CellState.BOAT, true);
		// A null width, a shot list holding a null, a null board and marks 60 and 45, so each null
		// flag in the nested lists is exercised.
		out.writeBoardState(new BoardState(null, 1, Arrays.asList(new ShotList(Arrays.asList(shot, null)), null), Arrays.asList(60, 45)));

		BattleshipsMessage in = new BattleshipsMessage(wire(out));
		// Read in write order: both markers before the board state.
		Marker marker = in.readMarker();
		assertEquals(Integer.valueOf(9), marker.getPosition().getX());
		assertEquals(Integer.valueOf(3), marker.getPosition().getY());
		// off the 10 x 10 board: no location, and the stream stays aligned
		assertNull(in.readMarker().getPosition());
		BoardState state = in.readBoardState();
		assertNull(state.getWidth());
		assertEquals(Integer.valueOf(1), state.getHeight());
		Shot back = at(at(state.getBoards(), 0).getShots(), 0);
		assertEquals(Integer.valueOf(7), back.getPosition().getY());
		assertEquals(CellState.BOAT, back.getCellType());
		assertTrue(back.getHit());
		// Null entries come back as null elements rather than being dropped, so the indexes of
		// later entries are kept.
		assertNull(at(at(state.getBoards(), 0).getShots(), 1));
		assertNull(at(state.getBoards(), 1));
		assertEquals(Arrays.asList(60, 45), new ArrayList<Integer>(state.getMarks()));
	}

	@Test
	public void boxes() throws Exception {
		BoxGame out = new BoxGame(false, false);
		// rows 0..7, columns 0..8
		out.addCell(new Selection(new MoveLocation(7, 8)));
		// Row 8 is one past the last row, so this selection reads back with no cell; the one
		// before it, row 7 and column 8, sits on both last indexes and survives.
		out.addCell(new Selection(new MoveLocation(8, 7)));
		// Qualified because battleships' BoardState is also imported.
		out.writeState(new com.wellevel.boxes.state.BoardState(Board.GameState.GAME_OVER, 1,
				Arrays.asList(new Box(new MoveLocation(3, 4), Board.CellColor.YELLOW)),
				Arrays.asList(Board.CellColor.PINK, Board.CellColor.BLUE), Arrays.asList(5, 0), null));

		BoxGame in = new BoxGame(wire(out));
		MoveLocation cell = in.takeCell().getCell();
		assertEquals(Integer.valueOf(7), cell.getRow());
		assertEquals(Integer.valueOf(8), cell.getColumn());
		assertNull(in.takeCell().getCell());
		com.wellevel.boxes.state.BoardState state = in.takeState();
		// GAME_OVER, score 1, one yellow box at column 4, two colors and lanes 5 and 0 must all
		// return as written.
		assertEquals(Board.GameState.GAME_OVER, state.getBoard());
		assertEquals(Integer.valueOf(1), state.getScore());
		Box box = at(state.getBoxes(), 0);
		assertEquals(Integer.valueOf(4), box.getCell().getColumn());
		assertEquals(Board.CellColor.YELLOW, box.getKind());
		assertEquals(Arrays.asList(Board.CellColor.PINK, Board.CellColor.BLUE), new ArrayList<Board.CellColor>(state.getColors()));
		assertEquals(Arrays.asList(5, 0), new ArrayList<Integer>(state.getLanes()));
		// A null collection stays null rather than turning into an empty one.
		assertNull(state.getSlots());
	}

	@Test
	public void pool() throws Exception {
		PoolGame out = new PoolGame(false, false);
		// Eight fields: the breaking flag, six doubles including the negative -30.0, and the spin
		// flag.
		out.writeProfile(new ShotParams(true, 640.0, 250.0, 182.5, 0.75, -30.0, 0.5, false));
		// Each ball's position is held in a RatingChange, so its two values are read back as old
		// and new rating.
		List<GameStatus> balls = Arrays.asList(new GameStatus(ScratchBoard.CellColor.WHITE, new RatingChange(638.5, 250.0), true),
				new GameStatus(ScratchBoard.CellColor.BLACK, new RatingChange(0.0, 1.0), false));
		// CONTINUE_SCRATCH, index 1, two event colors, the two balls and scores 30000 and 29000.
		out.applySnapshot(new GameSnapshot(ScratchBoard.Outcome.CONTINUE_SCRATCH, 1,
				Arrays.asList(ScratchBoard.CellColor.RED, ScratchBoard.CellColor.BLUE), balls, Arrays.asList(30000, 29000)));

		PoolGame in = new PoolGame(wire(out));
		ShotParams shot = in.buildShotParams();
		assertTrue(shot.getBreaking());
		assertEquals(640.0, shot.getForce(), 0);
		assertEquals(250.0, shot.getAngle(), 0);
		assertEquals(182.5, shot.getSpin(), 0);
		assertEquals(0.75, shot.getFriction(), 0);
		assertEquals(-30.0, shot.getCushion(), 0);
		assertEquals(0.5, shot.getRestitution(), 0);
		assertFalse(shot.getSpinEnabled());
		GameSnapshot snapshot = in.buildSnapshot();
		assertEquals(ScratchBoard.Outcome.CONTINUE_SCRATCH, snapshot.getKind());
		assertEquals(Integer.valueOf(1), snapshot.getIndex());
		// Index 1 checks order: BLUE was written second.
		assertEquals(ScratchBoard.CellColor.BLUE, at(snapshot.getEventTypes(), 1));
		GameStatus cue = at(snapshot.getMoves(), 0);
		assertEquals(638.5, cue.getPoint().getOldRating(), 0);
		assertEquals(250.0, cue.getPoint().getNewRating(), 0);
		assertTrue(cue.getEnabled());
		GameStatus black = at(snapshot.getMoves(), 1);
		assertEquals(ScratchBoard.CellColor.BLACK, black.getType());
		assertFalse(black.getEnabled());
		assertEquals(Arrays.asList(30000, 29000), new ArrayList<Integer>(snapshot.getScores()));
	}

	@Test
	public void bocce() throws Exception {
		BocceMessage out = new BocceMessage(false, false);
		// 0.2 has no exact binary form, so with delta 0 it passes only if the full double crosses
		// the wire.
		out.applyShot(new ShotData(232.5, -12.0, 0.2, 1.0, true));
		// Qualified because pool's GameSnapshot is also imported.
		out.applyState(new com.wellevel.bocce.model.GameSnapshot(GameResult.GAME_OVER_WIN, 1,
				new MoveRecord(BallColor.WHITE, new RatingChange(500.0, 120.0), false),
				Arrays.asList(new MoveRecord(BallColor.YELLOW, new RatingChange(9.6875, 32.5), true), null), Arrays.asList(7, 3), null));

		BocceMessage in = new BocceMessage(wire(out));
		ShotData shot = in.buildShot();
		assertEquals(232.5, shot.getX(), 0);
		assertEquals(-12.0, shot.getY(), 0);
		assertEquals(0.2, shot.getPower(), 0);
		assertEquals(1.0, shot.getAngle(), 0);
		assertTrue(shot.getFinished());
		com.wellevel.bocce.model.GameSnapshot state = in.buildState();
		assertEquals(GameResult.GAME_OVER_WIN, state.getState());
		assertEquals(Integer.valueOf(1), state.getTurn());
		assertEquals(500.0, state.getMove().getPosition().getOldRating(), 0);
		assertFalse(state.getMove().getActive());
		MoveRecord ball = at(state.getMoves(), 0);
		assertEquals(BallColor.YELLOW, ball.getType());
		assertEquals(32.5, ball.getPosition().getNewRating(), 0);
		// The null move keeps its place as a null element, and the null blue-ball list below stays
		// null.
		assertNull(at(state.getMoves(), 1));
		assertEquals(Arrays.asList(7, 3), new ArrayList<Integer>(state.getRedBalls()));
		assertNull(state.getBlueBalls());
	}

	@Test
	public void sudoku() throws Exception {
		// the client's move, as the server reads it
		SudokuGame out = new SudokuGame(false, false);
		// The reads below follow writeMove's layout: a flag, the location, then the value.
		out.writeMove(new SudokuMove(new MoveLocation(8, 2), 5));
		SudokuGame in = new SudokuGame(wire(out));
		// readNullFlag answers whether the value is absent; false means the move follows.
		assertFalse(in.readNullFlag());
		MoveLocation cell = in.readMoveLocation();
		assertEquals(Integer.valueOf(8), cell.getRow());
		assertEquals(Integer.valueOf(2), cell.getColumn());
		assertEquals(Integer.valueOf(5), in.readInt());

		// the server's board, field by field as it writes it, read by the client
		out = new SudokuGame(false, false);
		// Passing the message itself only serves as a non-null argument, writing a present flag;
		// the null passed later writes an absent one.
		out.writeNullFlag(out);
		out.writeNullFlag(out);
		// Two cells follow: the present one at 4,6 and the absent one.
		out.writeInt(2);
		out.writeNullFlag(out);
		// applyRange writes the cell's location here, read back as row 4 and column 6.
		out.applyRange(new MoveLocation(4, 6));
		out.writeInt(3);
		out.writeEnum(SudokuConstants.CellVisibility.VISIBLE_PLAYER);
		out.writeInt(1);
		// The second cell, absent, read back as a null element.
		out.writeNullFlag(null);
		out.writeIntegers(Arrays.asList(1000, 2000));
		// currentBoard reads the board straight after the layer flags, in the same order as the
		// writes above.
		SudokuBoard board = new SudokuGame(wire(out)).currentBoard();
		SudokuCell found = at(board.getCells(), 0);
		assertEquals(Integer.valueOf(4), found.getPosition().getRow());
		assertEquals(Integer.valueOf(6), found.getPosition().getColumn());
		assertEquals(Integer.valueOf(3), found.getValue());
		assertEquals(SudokuConstants.CellVisibility.VISIBLE_PLAYER, found.getVisibility());
		assertEquals(Integer.valueOf(1), found.getPlayer());
		assertNull(at(board.getCells(), 1));
		assertEquals(Arrays.asList(1000, 2000), new ArrayList<Integer>(board.getAvailableValues()));
	}
}
