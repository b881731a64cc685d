/*
 * Plays short games of battleships, pool, bocce, boxes and sudoku through the server's message
 * protocol, with two TablePlayer clients that each build that game's messages through the
 * factories they are given. Every test sets up a table with table(), reads each received message
 * field by field in its written order (room first, then usually the player index), sends moves and
 * applied boards, and ends on an ON_GAME_END whose data is checked. Both players receive each
 * relayed move, so each one must consume it before reading the next message of the same kind.
 */
package com.wellevel.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.battleships.BattleshipsConfig.Mode;
import com.wellevel.battleships.BattleshipsMessage;
import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.GameConfig.Phase;
import com.wellevel.battleships.Marker;
import com.wellevel.bocce.model.BocceMessage;
import com.wellevel.bocce.model.GameEvents;
import com.wellevel.bocce.model.ScoreState;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.bocce.model.physics.BallRack.GameResult;
import com.wellevel.boxes.state.BoxColumn;
import com.wellevel.boxes.state.BoxGame;
import com.wellevel.boxes.state.GameConstants.GameEvent;
import com.wellevel.boxes.state.MoveEvents.MoveEvent;
import com.wellevel.boxes.state.Selection;
import com.wellevel.boxes.state.animation.Board;
import com.wellevel.playroom.message.GameEndInfo;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomListener.ServerEvent;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.pool.model.GameEvents.EventType;
import com.wellevel.pool.model.GameSnapshot;
import com.wellevel.pool.model.GameSummary;
import com.wellevel.pool.model.MoveEvents.MoveEventType;
import com.wellevel.pool.model.PoolGame;
import com.wellevel.pool.model.ShotParams;
import com.wellevel.pool.model.physics.ScratchBoard.Outcome;
import com.wellevel.sudoku.SudokuBoard;
import com.wellevel.sudoku.SudokuCell;
import com.wellevel.sudoku.SudokuCellsUpdate;
import com.wellevel.sudoku.SudokuConstants.CellVisibility;
import com.wellevel.sudoku.SudokuConstants.SudokuGameEvent;
import com.wellevel.sudoku.SudokuGame;
import com.wellevel.sudoku.SudokuMove;
import com.wellevel.sudoku.SudokuMoveEvents;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two players at a table of each game on the stand-in server, as the clients speak to it: create
 * and sit, start, the board, a move relayed with the applying flag for the mover alone, the board
 * the mover reports, and the game's end. Robolectric's runner only so that the server is the one
 * the app tests share (AppHost's, in the runner's class loader).
 */
@RunWith(RobolectricTestRunner.class)
public class GameTablesTest {

	/** Two seated players who started; the first one is on turn. */
	private static TablePlayer[] table(TablePlayer a, TablePlayer b) throws InterruptedException {
		// Joining with null opens a new room and returns its name; the second player joins that
		// room, and then both start.
		String room = a.join(null);
		b.join(room);
		a.start(room);
		b.start(room);
		return new TablePlayer[] { a, b };
	}

	private static String room(PlayroomSession message) {
		// Reads and consumes the message's first field, so it must come before any other read on
		// that message.
		return message.readString();
	}

	/** The player a message names after its room. */
	private static Integer player(PlayroomSession message) {
		// Skips the room name to reach the player index that follows it.
		message.readString();
		return message.readInt();
	}

	@Test
	public void battleships() throws Exception {
		TablePlayer a = new TablePlayer(BattleshipsMessage::new, f -> new BattleshipsMessage(f[0], f[1]));
		TablePlayer b = new TablePlayer(BattleshipsMessage::new, f -> new BattleshipsMessage(f[0], f[1]));
		table(a, b);
		// The status shows one board and one set of marks per player.
		BattleshipsMessage status = b.next(Mode.ON_GAME_STATUS);
		String room = room(status);
		BoardState board = status.readBoardState();
		assertEquals(2, board.getBoards().size());
		assertEquals(2, board.getMarks().size());
		BattleshipsMessage request = a.next(Mode.ON_MOVE_REQUEST);
		assertEquals(room, room(request));
		// The first request goes to player 0, the one who joined first.
		assertEquals(Integer.valueOf(0), request.readInt());

		BattleshipsMessage shot = (BattleshipsMessage) a.game(Phase.ON_MOVE_PLAYED, room);
		shot.writeInt(0);
		shot.writeMarker(new Marker(1, new MoveLocation(4, 5)));
		shot.writeInt(null);
		// A move is written as the mover's index, the move itself and a trailing null int, and the
		// server relays it to both players.
		a.send(shot);
		for (TablePlayer player : new TablePlayer[] { a, b }) {
			BattleshipsMessage played = player.next(Mode.ON_MOVE_PLAYED);
			room(played);
			assertEquals(Integer.valueOf(0), played.readInt());
			assertEquals(Integer.valueOf(5), played.readMarker().getPosition().getY());
			played.readInt();
			// Only the mover's copy has the flag set, so the mover is the one who applies the move
			// and reports the board.
			assertEquals(player == a, played.readBoolean());
		}
		// a hit: the shooter goes on
		BattleshipsMessage applied = (BattleshipsMessage) a.game(Phase.ON_MOVE_APPLIED, room);
		// With the first field null the game goes on, and the request goes back to player 0.
		applied.writeBoardState(new BoardState(null, 0, board.getBoards(), null));
		a.send(applied);
		assertNotNull(b.next(Mode.ON_GAME_STATUS));
		assertEquals(Integer.valueOf(0), player(a.next(Mode.ON_MOVE_REQUEST)));
		// player 1's fleet is sunk
		applied = (BattleshipsMessage) a.game(Phase.ON_MOVE_APPLIED, room);
		applied.writeBoardState(new BoardState(1, 0, board.getBoards(), null));
		a.send(applied);
		PlayroomSession end = b.next(ServerEvent.ON_GAME_END);
		room(end);
		GameEndInfo info = end.getGameEnd();
		assertEquals(GameOutcome.WIN_GAME, info.getOutcome());
		// getReason holds the winner's login: a's, whose fleet still floats.
		assertEquals(a.login, info.getReason());
	}

	@Test
	public void pool() throws Exception {
		TablePlayer a = new TablePlayer(PoolGame::new, f -> new PoolGame(f[0], f[1]));
		TablePlayer b = new TablePlayer(PoolGame::new, f -> new PoolGame(f[0], f[1]));
		table(a, b);
		PoolGame status = b.next(EventType.ON_GAME_STATUS);
		String room = room(status);
		GameSnapshot rack = status.buildSnapshot();
		// The rack holds 16 entries and one score per player.
		assertEquals(16, rack.getMoves().size());
		assertEquals(2, rack.getScores().size());
		PoolGame request = a.next(EventType.ON_MOVE_REQUEST);
		assertEquals(Integer.valueOf(0), player(request));
		// The flag read by getBreaking is false on the first request here and true on the request
		// after the scratch below.
		assertFalse(request.buildShotParams().getBreaking());
		// the aiming controls show once an update comes, the shooter's own ones too
		room(a.next(EventType.ON_MOVE_UPDATED));
		room(b.next(EventType.ON_MOVE_UPDATED));
		// The fourth value, 90.0, is read back on the other side by getSpin and the fifth, 0.7, by
		// getFriction.
		ShotParams aim = new ShotParams(false, 0.0, 0.0, 90.0, 0.7, 0.0, 0.0, true);
		PoolGame update = (PoolGame) a.game(MoveEventType.ON_MOVE_UPDATED, room);
		update.writeProfile(aim);
		a.send(update);
		PoolGame echoed = b.next(EventType.ON_MOVE_UPDATED);
		room(echoed);
		assertEquals(90.0, echoed.buildShotParams().getSpin(), 0);

		PoolGame shot = (PoolGame) a.game(MoveEventType.ON_MOVE_PLAYED, room);
		shot.writeInt(0);
		shot.writeProfile(aim);
		shot.writeInt(null);
		a.send(shot);
		for (TablePlayer player : new TablePlayer[] { a, b }) {
			PoolGame played = player.next(EventType.ON_MOVE_PLAYED);
			assertEquals(Integer.valueOf(0), player(played));
			assertEquals(0.7, played.buildShotParams().getFriction(), 0);
			played.readInt();
			assertEquals(player == a, played.readBoolean());
		}
		// a scratch: the other player places the cue ball
		PoolGame applied = (PoolGame) a.game(MoveEventType.ON_MOVE_APPLIED, room);
		// CONTINUE_SCRATCH with player 1 passes the next request to b.
		applied.applySnapshot(new GameSnapshot(Outcome.CONTINUE_SCRATCH, 1, rack.getEventTypes(), rack.getMoves(), null));
		a.send(applied);
		request = b.next(EventType.ON_MOVE_REQUEST);
		assertEquals(Integer.valueOf(1), player(request));
		assertTrue(request.buildShotParams().getBreaking());
		// the black potted too early by player 1
		applied = (PoolGame) b.game(MoveEventType.ON_MOVE_APPLIED, room);
		applied.applySnapshot(new GameSnapshot(Outcome.GAME_OVER_LOSE_SCRATCHED_BLACK, 1, rack.getEventTypes(), rack.getMoves(), null));
		b.send(applied);
		PlayroomSession end = a.next(ServerEvent.ON_GAME_END);
		room(end);
		GameSummary summary = (GameSummary) end.getGameEnd();
		// b, player 1, lost on the early black, so the reason names a as winner and the summary's
		// mode is the outcome sent.
		assertEquals(a.login, summary.getReason());
		assertEquals(Outcome.GAME_OVER_LOSE_SCRATCHED_BLACK, summary.getMode());
	}

	@Test
	public void bocce() throws Exception {
		TablePlayer a = new TablePlayer(BocceMessage::new, f -> new BocceMessage(f[0], f[1]));
		TablePlayer b = new TablePlayer(BocceMessage::new, f -> new BocceMessage(f[0], f[1]));
		table(a, b);
		BocceMessage status = b.next(GameEvents.EventType.ON_GAME_STATUS);
		String room = room(status);
		com.wellevel.bocce.model.GameSnapshot field = status.buildState();
		assertEquals(12, field.getMoves().size());
		assertEquals(2, field.getBlueBalls().size());
		// the thrower hears whose turn it is too: his engine takes his next ball then
		assertEquals(Integer.valueOf(0), player(a.next(ServerEvent.ON_PLAYER_TURN)));
		BocceMessage request = a.next(GameEvents.EventType.ON_MOVE_REQUEST);
		assertEquals(Integer.valueOf(0), player(request));
		// The shot offered in the request starts at a power of at least 0.2.
		assertTrue(request.buildShot().getPower() >= 0.2);
		room(a.next(GameEvents.EventType.ON_MOVE_UPDATED));

		BocceMessage shot = (BocceMessage) a.game(com.wellevel.bocce.model.MoveEvents.MoveEventType.ON_MOVE_PLAYED, room);
		shot.writeInt(0);
		shot.applyShot(new ShotData(232.5, 10.0, 0.6, 0.3, true));
		shot.writeInt(null);
		a.send(shot);
		for (TablePlayer player : new TablePlayer[] { a, b }) {
			BocceMessage played = player.next(GameEvents.EventType.ON_MOVE_PLAYED);
			assertEquals(Integer.valueOf(0), player(played));
			assertEquals(10.0, played.buildShot().getY(), 0);
			played.readInt();
			assertEquals(player == a, played.readBoolean());
		}
		BocceMessage applied = (BocceMessage) a.game(com.wellevel.bocce.model.MoveEvents.MoveEventType.ON_MOVE_APPLIED, room);
		// CONTINUE_NORMAL with player 1 moves the turn to b, who gets both the turn event and the
		// request.
		applied.applyState(new com.wellevel.bocce.model.GameSnapshot(GameResult.CONTINUE_NORMAL, 1, field.getMove(), field.getMoves(), Arrays.asList(0, 0), null));
		a.send(applied);
		assertEquals(Integer.valueOf(1), player(b.next(ServerEvent.ON_PLAYER_TURN)));
		assertEquals(Integer.valueOf(1), player(b.next(GameEvents.EventType.ON_MOVE_REQUEST)));
		// a round's scoring brings player 1 to 7
		applied = (BocceMessage) b.game(com.wellevel.bocce.model.MoveEvents.MoveEventType.ON_MOVE_APPLIED, room);
		// GAME_OVER_WIN with scores 3 and 7 ends the game; the reason is b's login, since b holds
		// 7.
		applied.applyState(new com.wellevel.bocce.model.GameSnapshot(GameResult.GAME_OVER_WIN, 1, field.getMove(), field.getMoves(), Arrays.asList(3, 7), null));
		b.send(applied);
		PlayroomSession end = a.next(ServerEvent.ON_GAME_END);
		room(end);
		ScoreState score = (ScoreState) end.getGameEnd();
		assertEquals(b.login, score.getReason());
		// The scores are copied into an ArrayList so that equals compares them with the expected
		// list element by element.
		assertEquals(Arrays.asList(3, 7), new ArrayList<Integer>(score.getScores()));
	}

	@Test
	public void boxes() throws Exception {
		TablePlayer a = new TablePlayer(BoxGame::new, f -> new BoxGame(f[0], f[1]));
		TablePlayer b = new TablePlayer(BoxGame::new, f -> new BoxGame(f[0], f[1]));
		table(a, b);
		BoxGame status = b.next(GameEvent.ON_GAME_STATUS);
		String room = room(status);
		com.wellevel.boxes.state.BoardState board = status.takeState();
		// The board starts with 72 boxes, a queue of 10 colours and 2 slots.
		assertEquals(72, board.getBoxes().size());
		assertEquals(10, board.getColors().size());
		assertEquals(2, board.getSlots().size());
		BoxGame request = a.next(GameEvent.ON_MOVE_REQUEST);
		assertEquals(Integer.valueOf(0), player(request));
		Collection<Selection> cells = request.collectCells();
		// The request offers 9 cells, all in row 7, the row that is filled first.
		assertEquals(9, cells.size());
		for (Selection cell : cells) {
			assertEquals(Integer.valueOf(7), cell.getCell().getRow());
		}

		BoxGame move = (BoxGame) a.game(MoveEvent.ON_MOVE_PLAYED, room);
		move.writeInt(0);
		move.addCell(new Selection(new MoveLocation(7, 4)));
		move.writeInt(null);
		a.send(move);
		for (TablePlayer player : new TablePlayer[] { a, b }) {
			BoxGame played = player.next(GameEvent.ON_MOVE_PLAYED);
			assertEquals(Integer.valueOf(0), player(played));
			// The relayed move carries the chosen cell, column 4.
			assertEquals(Integer.valueOf(4), played.takeCell().getCell().getColumn());
			played.readInt();
			assertEquals(player == a, played.readBoolean());
		}
		// the box landed in column 4; one colour of the queue was used
		List<com.wellevel.boxes.state.Box> boxes = new ArrayList<com.wellevel.boxes.state.Box>(board.getBoxes());
		for (com.wellevel.boxes.state.Box box : boxes) {
			if (box.getCell().getColumn() == 4 && box.getCell().getRow() == 7) {
				box.setKind(Board.CellColor.PINK);
			}
		}
		BoxGame applied = (BoxGame) a.game(MoveEvent.ON_MOVE_APPLIED, room);
		// subList(1, 10) drops the first colour and sends 9.
		applied.writeState(new com.wellevel.boxes.state.BoardState(Board.GameState.CONTINUE_NORMAL, 1, boxes,
				new ArrayList<Board.CellColor>(board.getColors()).subList(1, 10), Arrays.asList(0, 0), null));
		a.send(applied);
		status = b.next(GameEvent.ON_GAME_STATUS);
		room(status);
		// The status b gets lists 10 colours again, although 9 were sent.
		assertEquals(10, status.takeState().getColors().size());
		request = b.next(GameEvent.ON_MOVE_REQUEST);
		assertEquals(Integer.valueOf(1), player(request));
		for (Selection cell : request.collectCells()) {
			// Column 4 is now offered one row up, at row 6; the other columns stay at row 7.
			assertEquals(cell.getCell().getColumn() == 4 ? 6 : 7, cell.getCell().getRow().intValue());
		}
		// a full board ends the game on the scores
		for (com.wellevel.boxes.state.Box box : boxes) {
			box.setKind(Board.CellColor.BLUE);
		}
		applied = (BoxGame) b.game(MoveEvent.ON_MOVE_APPLIED, room);
		// The state is still CONTINUE_NORMAL, yet the all-blue board ends the game; the reason is
		// a's login, since a scored 5 against 2.
		applied.writeState(new com.wellevel.boxes.state.BoardState(Board.GameState.CONTINUE_NORMAL, 0, boxes,
				board.getColors(), Arrays.asList(5, 2), null));
		b.send(applied);
		PlayroomSession end = a.next(ServerEvent.ON_GAME_END);
		room(end);
		BoxColumn score = (BoxColumn) end.getGameEnd();
		assertEquals(a.login, score.getReason());
		assertEquals(Arrays.asList(5, 2), new ArrayList<Integer>(score.getRows()));
	}

	@Test
	public void sudoku() throws Exception {
		TablePlayer a = new TablePlayer(SudokuGame::new, f -> new SudokuGame(f[0], f[1]));
		TablePlayer b = new TablePlayer(SudokuGame::new, f -> new SudokuGame(f[0], f[1]));
		table(a, b);
		SudokuGame status = b.next(SudokuGameEvent.ON_GAME_STATUS);
		String room = room(status);
		SudokuBoard board = status.currentBoard();
		assertEquals(2, board.getAvailableValues().size());
		// Every cell starts hidden, and the cells the board gives are cleared below.
		boolean[][] hidden = new boolean[9][9];
		for (boolean[] row : hidden) {
			Arrays.fill(row, true);
		}
		// All cells sent in the status are given ones.
		for (SudokuCell cell : board.getCells()) {
			assertEquals(CellVisibility.VISIBLE_GIVEN, cell.getVisibility());
			hidden[cell.getPosition().getRow()][cell.getPosition().getColumn()] = false;
		}
		// two hidden cells that hold the same digit (the grid is a shifted pattern)
		int[] pair = null;
		// Both loops stop at the first pair found; if no two hidden cells share an index, pair
		// stays null and the guess below throws a NullPointerException.
		for (int i = 0; i < 81 && pair == null; i++) {
			for (int j = i + 1; j < 81 && pair == null; j++) {
				if (hidden[i / 9][i % 9] && hidden[j / 9][j % 9] && pattern(i) == pattern(j)) {
					pair = new int[] { i, j };
				}
			}
		}
		assertEquals(Integer.valueOf(0), player(a.next(SudokuGameEvent.ON_MOVE_REQUEST)));
		// a wrong guess is revealed as fixed; the turn passes
		SudokuGame guess = (SudokuGame) a.game(SudokuMoveEvents.MoveEventType.ON_MOVE_PLAYED, room);
		guess.writeInt(0);
		// Row and column come from the flat index: cell 30 is row 30 / 9 = 3, column 30 % 9 = 3.
		guess.writeMove(new SudokuMove(new MoveLocation(pair[0] / 9, pair[0] % 9), 0));
		guess.writeInt(null);
		a.send(guess);
		SudokuGame played = b.next(SudokuGameEvent.ON_MOVE_PLAYED);
		assertEquals(Integer.valueOf(0), player(played));
		SudokuCell fixed = played.currentCell();
		// The wrong guess comes back as a fixed cell in the guessed column, and the value it
		// carries is the cell's real digit.
		assertEquals(CellVisibility.VISIBLE_FIXED, fixed.getVisibility());
		assertEquals(Integer.valueOf(pair[0] % 9), fixed.getPosition().getColumn());
		// the same digit, guessed right, is the guesser's
		assertEquals(Integer.valueOf(1), player(b.next(SudokuGameEvent.ON_MOVE_REQUEST)));
		guess = (SudokuGame) b.game(SudokuMoveEvents.MoveEventType.ON_MOVE_PLAYED, room);
		guess.writeInt(1);
		// The second cell of the pair shares the first one's index, so it holds the digit the
		// fixed cell revealed.
		guess.writeMove(new SudokuMove(new MoveLocation(pair[1] / 9, pair[1] % 9), fixed.getValue()));
		guess.writeInt(null);
		b.send(guess);
		// This first ON_MOVE_PLAYED is a's own earlier move, still unread; the second one is b's.
		a.next(SudokuGameEvent.ON_MOVE_PLAYED);
		played = a.next(SudokuGameEvent.ON_MOVE_PLAYED);
		assertEquals(Integer.valueOf(1), player(played));
		SudokuCell found = played.currentCell();
		assertEquals(CellVisibility.VISIBLE_PLAYER, found.getVisibility());
		assertEquals(Integer.valueOf(1), found.getPlayer());
		// a resigns
		PlayroomSession resign = new SudokuGame(false, true);
		resign.writeEnum(com.wellevel.playroom.message.PlayroomRequests.ClientAction.ON_RESIGN);
		resign.writeString(room);
		a.send(resign);
		PlayroomSession end = b.next(ServerEvent.ON_GAME_END);
		room(end);
		SudokuCellsUpdate score = (SudokuCellsUpdate) end.getGameEnd();
		assertEquals(GameOutcome.WIN_RESIGN, score.getOutcome());
		assertEquals(Arrays.asList(0, 1), new ArrayList<Integer>(score.getCellIndexes()));
	}

	/** The index into the shuffled digits of a cell of the server's grid. */
	private static int pattern(int cell) {
		// For example, cell 10 is row 1, column 1: (3 + 0 + 1) % 9 = 4, and cell 30 is row 3,
		// column 3: (9 + 1 + 3) % 9 = 4, so both hold the same digit.
		int row = cell / 9, column = cell % 9;
		// Each row shifts the pattern by 3 and each band of three rows by 1 more, which keeps
		// every row, column and box free of repeats.
		return (row * 3 + row / 3 + column) % 9;
	}
}
