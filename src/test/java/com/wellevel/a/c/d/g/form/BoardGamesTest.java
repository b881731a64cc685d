/*
 * Plays each board game end to end through the app. The user ann creates a room in the lobby and
 * clicks on the board, while an Opponent client that speaks the game's codec plays bob's side over
 * the network. start brings the room to ann's first turn. Each game test then clicks a move and
 * reads it on bob's side, sends bob's answer, and waits until the board model kept in the form
 * properties shows it. It ends the game by resignation, cancel, clock flag or a won line. The
 * fields app, bob and room are set by start and used by every helper, so start must run first in
 * each test.
 */
package com.wellevel.a.c.d.g.form;

import static com.wellevel.a.c.d.g.form.PlayroomTest.clickBoard;
import static com.wellevel.a.c.d.g.form.PlayroomTest.form;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellevel.checkers.CheckersConfig.CheckersEvent;
import com.wellevel.checkers.CheckersConfig.PieceKind;
import com.wellevel.checkers.CheckersGame;
import com.wellevel.checkers.MoveRecord;
import com.wellevel.chess.ChessConfig.ChessEvent;
import com.wellevel.chess.ChessGame;
import com.wellevel.chess.ChessMove;
import com.wellevel.chess.ChessPiece;
import com.wellevel.chess.ChessPlacement;
import com.wellevel.chess.ChessConfig.Color;
import com.wellevel.chess.ChessConfig.PieceType;
import com.wellevel.game.memory.MemoryConstants;
import com.wellevel.game.memory.MemoryGame;
import com.wellevel.game.memory.MemoryMoveRecord;
import com.wellevel.game.memory.MemorySummary;
import com.wellevel.game.othello.OthelloConstants;
import com.wellevel.game.othello.OthelloGame;
import com.wellevel.game.othello.OthelloState;
import com.wellevel.game.tictactoe.TicTacToeGame;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.ServerEvent;
import com.wellevel.playroom.message.PlayroomRequests.ClientAction;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Constants;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Message;
import com.wellevel.protocol.gameplay.games.connect4.Connect4Messages.ClientEvent;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomRequests.RoomRequest;
import com.wellevel.seabattle.main.android.AppHost;

/**
 * Each board game through the app: a room created in the lobby, a legal move clicked, the
 * opponent's move on the board, the end. The opponent is a plain client of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardGamesTest {
	private AppHost app;
	private Opponent bob;
	private String room;

	/** ann creates a room in the app's lobby (seat 1), bob sits in seat 2, both are ready: ann moves first. */
	private void start(GameType type, Opponent opponent, Enum<?> moveRequest) throws Exception {
		bob = opponent;
		app = AppHost.loggedIn("ann");
		app.openGameLobby(type);
		app.click("Create a room");
		// Of the shown texts, the one that begins with # carries the room id after the #; if
		// several do, the last one wins.
		for (String shown : app.waitFor("Click to stand up")) {
			if (shown.startsWith("#")) {
				room = shown.substring(1);
			}
		}
		// bob joins at the room layer (true, false) with the room id, public visibility and a
		// flag, then tells the play room his form is ready; the app showing bob's name confirms he
		// is seated.
		bob.send(bob.message(true, false, RoomRequest.JOIN_ROOM, room, Visibility.PUBLIC, true));
		bob.await(RoomEvent.ON_ROOM_JOINED);
		bob.send(bob.message(false, true, ClientAction.ON_FORM_READY, room, false));
		app.waitFor(bob.name);
		// Both players must click start; bob's YOU_ARE_A_PLAYER notice is awaited after ann's
		// Ready click.
		bob.send(bob.message(false, true, ClientAction.ON_START_CLICK, room));
		app.click("Ready to start");
		bob.await(ServerEvent.YOU_ARE_A_PLAYER);
		AppHost.runUiTasks();
		// The turn is set on the network's thread, so the form's PLAYING_PLAYER_NUM property is
		// polled every 50 ms, with UI tasks run in between, until it is set.
		while (form(room).getProperties().get("PLAYING_PLAYER_NUM") == null) {
			Thread.sleep(50);
			AppHost.runUiTasks();
		}
		turn();
	}

	private Object board() throws Exception {
		return form(room).getProperties().get("BOARD");
	}

	/** The opponent's move arrives: waits until the board shows it. */
	private void waitForBoard(java.util.concurrent.Callable<Boolean> shown) throws Exception {
		// Up to 400 tries 50 ms apart, about 20 seconds; the final assertion turns a timeout into
		// a failed test instead of a silent return.
		for (int i = 0; i < 400 && !shown.call(); i++) {
			Thread.sleep(50);
			AppHost.runUiTasks();
		}
		assertEquals(true, shown.call());
	}

	private PlayroomSession move(Enum<?> event, int player) {
		// A game-level message, (false, false), carrying the room id and the mover's player
		// number; bob plays as player 1 and ann as player 0.
		return bob.message(false, false, event, room, player);
	}

	/** bob takes a cell. */
	private void take(Enum<?> event, int row, int column) {
		PlayroomSession reply = move(event, 1);
		// The cell is written with applyRange and the trailing int is null, which is the move
		// reply layout used for the memory, tic-tac-toe and connect-4 games.
		reply.applyRange(new MoveLocation(row, column));
		reply.writeInt(null);
		bob.send(reply);
	}

	/** ann's turn: waits until the board takes clicks (the turn is set up on the network's thread). */
	private void turn() throws Exception {
		// BoardClickHandler.getEnabled is the condition, so this returns only when ann's board
		// accepts clicks.
		waitForBoard(((BoardClickHandler) form(room).getProperties().get("BOARD_SEIZURE_HELPER"))::getEnabled);
	}

	@Test
	public void checkers() throws Exception {
		start(GameType.CHECKERS, new Opponent("bob_c", CheckersGame::new, CheckersGame::new), CheckersEvent.ON_MOVE_REQUEST);
		// Clicks are fractions of the board: 0.5 / 8 and 5.5 / 8 hit the centre of column 0, row
		// 5, which the move record reports as 0,5; the second click goes to 1,4.
		clickBoard(room, 0.5 / 8, 5.5 / 8);
		clickBoard(room, 1.5 / 8, 4.5 / 8);
		PlayroomSession played = bob.await(CheckersEvent.ON_MOVE_PLAYED);
		// Skips the room string, then reads the mover's number, 0 for ann.
		played.readString();
		assertEquals((Integer) 0, played.readInt());
		MoveRecord record = ((CheckersGame) played).getMoveRecord();
		assertEquals("0,5>1,4", record.getFrom().getX() + "," + record.getFrom().getY() + ">" + record.getTo().getX() + "," + record.getTo().getY());

		bob.await(CheckersEvent.ON_MOVE_REQUEST);
		CheckersGame reply = (CheckersGame) move(CheckersEvent.ON_MOVE_PLAYED, 1);
		// bob moves from 1,2 to 2,3; the board must then hold player 1 at 2,3 and nothing at 1,2.
		reply.writeMoveRecord(new MoveRecord(new MoveLocation(1, 2), null, new MoveLocation(2, 3), PieceKind.REGULAR, PieceKind.REGULAR));
		reply.writeInt(null);
		bob.send(reply);
		com.wellevel.checkers.board.BoardModel model = (com.wellevel.checkers.board.BoardModel) board();
		waitForBoard(() -> Integer.valueOf(1).equals(model.getCell(2, 3).getSquare()) && model.getCell(1, 2).getSquare() == null);

		bob.send(bob.message(false, true, ClientAction.ON_RESIGN, room));
		app.waitFor("Game over: ann wins by resignation.");
	}

	@Test
	public void chess() throws Exception {
		start(GameType.CHESS, new Opponent("bob_h", ChessGame::new, ChessGame::new), ChessEvent.ON_MOVE_REQUEST);
		// The clicks on screen rows 6 and 4 of column 4 reach the server as rows 1 and 3 (7 - 6
		// and 7 - 4), hence 1,4>3,4.
		clickBoard(room, 4.5 / 8, 6.5 / 8);
		clickBoard(room, 4.5 / 8, 4.5 / 8);
		PlayroomSession sent = bob.await(ChessEvent.ON_MOVE_PLAYED);
		sent.readString();
		sent.readInt();
		ChessMove move = ((ChessGame) sent).getMove();
		assertEquals("1,4>3,4", move.getFrom().getSquare().getRow() + "," + move.getFrom().getSquare().getColumn() + ">"
				+ move.getTo().getSquare().getRow() + "," + move.getTo().getSquare().getColumn());

		bob.await(ChessEvent.ON_MOVE_REQUEST);
		// the move sound, preloaded when the room opened, is played when a move arrives
		List<String> played = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// The sound helper is replaced only after the room opened, so a preload would be recorded
		// as a preload entry and a sound as play; bob's move must yield exactly one play of
		// move_pawn.
		form(room).getProperties().put("SOUND_HELPER", new com.wellevel.chat.render.UsageLogger(null) {
			public void clear() {
			}

			public void removeKey(String key) {
				played.add("preload " + key);
			}

			public void logDefault(String key) {
				played.add("play " + key);
			}

			public void logValue(String key, double amt) {
			}
		});
		ChessGame reply = (ChessGame) move(ChessEvent.ON_MOVE_PLAYED, 1);
		ChessPiece pawn = new ChessPiece(Color.BLACK, PieceType.PAWN);
		// bob's pawn goes from server row 6 to row 4 in column 4, which shows on screen as rows 1
		// and 3, the squares checked below.
		reply.applyMove(new ChessMove(new ChessPlacement(new MoveLocation(6, 4), pawn), new ChessPlacement(new MoveLocation(4, 4), pawn), null, null, null));
		reply.writeInt(null);
		bob.send(reply);
		com.wellevel.chess.play.BoardModel model = (com.wellevel.chess.play.BoardModel) board();
		// squares are [column][row] on the screen, where row 7 - r shows the server's row r
		waitForBoard(() -> model.getSquare(4, 3).getKind() == PieceType.PAWN && model.getSquare(4, 1).getKind() == PieceType.EMPTY);
		assertEquals(java.util.Arrays.asList("play move_pawn"), played);

		// a cancel offered and accepted: no chess result is told
		bob.send(bob.message(false, true, ClientAction.ON_CANCEL_OFFERED, room));
		android.app.Dialog offer = null;
		// Waits up to 200 times 50 ms for the cancel offer dialog, then accepts it with its
		// positive button.
		for (int i = 0; i < 200 && (offer = org.robolectric.shadows.ShadowDialog.getLatestDialog()) == null; i++) {
			Thread.sleep(50);
			AppHost.runUiTasks();
		}
		((android.app.AlertDialog) offer).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUiTasks();
		app.waitFor("Game over: the game was cancelled.");
	}

	@Test
	public void othello() throws Exception {
		start(GameType.OTHELLO, new Opponent("bob_o", OthelloGame::new, OthelloGame::new), OthelloConstants.MessageType.ON_MOVE_REQUEST);
		// ann's disc must reach the server as row 2, column 3.
		clickBoard(room, 2.5 / 8, 3.5 / 8);
		PlayroomSession played = bob.await(OthelloConstants.MessageType.ON_MOVE_PLAYED);
		played.readString();
		played.readInt();
		MoveLocation cell = ((OthelloGame) played).createState().getPlayer();
		assertEquals("2,3", cell.getRow() + "," + cell.getColumn());
		com.wellevel.a.c.d.othello.OthelloBoardState model = (com.wellevel.a.c.d.othello.OthelloBoardState) board();
		waitForBoard(() -> model.getCell(3, 3) == OthelloConstants.Color.BLACK);

		bob.await(OthelloConstants.MessageType.ON_MOVE_REQUEST);
		OthelloGame reply = (OthelloGame) move(com.wellevel.game.othello.OthelloListener.EventType.ON_MOVE_PLAYED, 1);
		// bob's reply carries cell 4,2 and an empty list in an OthelloState; the board must then
		// show white at 4,2 and at 4,3.
		reply.writeProfile(new OthelloState(new MoveLocation(4, 2), new ArrayList<MoveLocation>()));
		reply.writeInt(null);
		bob.send(reply);
		waitForBoard(() -> model.getCell(4, 2) == OthelloConstants.Color.WHITE && model.getCell(4, 3) == OthelloConstants.Color.WHITE);

		bob.send(bob.message(false, true, ClientAction.ON_RESIGN, room));
		// 3 - 3 fits two moves from the opening 2 - 2 that each add one disc and turn one over: 4
		// - 1, then 3 - 3.
		app.waitFor("Game over: ann wins by resignation. Score: 3 - 3");
	}

	@Test
	public void connect4() throws Exception {
		start(GameType.CONNECT4, new Opponent("bob_4", Connect4Message::new, Connect4Message::new), Connect4Constants.ServerEvent.ON_MOVE_REQUEST);
		// Column 3 of 7 and the bottom row 5 of 6; the server must get row 5, column 3.
		clickBoard(room, 3.5 / 7, 5.5 / 6);
		PlayroomSession played = bob.await(Connect4Constants.ServerEvent.ON_MOVE_PLAYED);
		played.readString();
		played.readInt();
		MoveLocation cell = played.readMoveLocation();
		assertEquals("5,3", cell.getRow() + "," + cell.getColumn());

		bob.await(Connect4Constants.ServerEvent.ON_MOVE_REQUEST);
		PlayroomSession reply = move(ClientEvent.ON_MOVE_PLAYED, 1);
		reply.applyRange(new MoveLocation(4, 3));
		reply.writeInt(null);
		bob.send(reply);
		com.wellevel.connect4.view.Connect4BoardModel model = (com.wellevel.connect4.view.Connect4BoardModel) board();
		// bob's disc at row 4, column 3 sits above ann's; the view model takes the column first,
		// so it is checked at 3, 4 for player 1.
		waitForBoard(() -> Integer.valueOf(1).equals(model.getCell(3, 4)));

		// bob's clock ran out
		bob.send(bob.message(false, true, ClientAction.ON_CLOCK_FLAG, room));
		app.waitFor("Game over: ann wins on time.");
	}

	@Test
	public void memory() throws Exception {
		start(GameType.MEMORY, new Opponent("bob_m", MemoryGame::new, MemoryGame::new), MemoryConstants.MessageType.ON_MOVE_REQUEST);
		com.wellevel.a.c.d.lobby.MemoryBoard model = (com.wellevel.a.c.d.lobby.MemoryBoard) board();
		// The board is 6 by 6 cards; ann turns the top-left one.
		clickBoard(room, 0.5 / 6, 0.5 / 6);
		PlayroomSession played = bob.await(MemoryConstants.MessageType.ON_MOVE_PLAYED);
		played.readString();
		played.readInt();
		MemorySummary summary = ((MemoryGame) played).createSummary();
		assertEquals(true, summary.getGameOver());
		waitForBoard(() -> model.getCell(0, 0).getValid());
		// a card of another picture: the turn passes, and bob finds every pair
		int other = 1;
		// Walks row 0 until a card whose picture position differs from the first card's, so ann's
		// second pick cannot make a pair and the turn passes to bob.
		while (model.getCell(0, other).getPosition().equals(model.getCell(0, 0).getPosition())) {
			other++;
		}
		turn();
		clickBoard(room, 0.5 / 6, (other + 0.5) / 6);
		bob.await(MemoryConstants.MessageType.ON_MOVE_REQUEST);
		// Every pair of the 36 cards is compared: index i is row i / 6 and column i % 6, so i = 13
		// is row 2, column 1. Each matching pair is turned by bob as two moves, which gives him
		// all 18 pairs and the 0 - 18 score.
		for (int i = 0; i < 36; i++) {
			for (int j = i + 1; j < 36; j++) {
				if (model.getCell(i / 6, i % 6).getPosition().equals(model.getCell(j / 6, j % 6).getPosition())) {
					take(com.wellevel.game.memory.MemoryListener.EventType.ON_MOVE_PLAYED, i / 6, i % 6);
					take(com.wellevel.game.memory.MemoryListener.EventType.ON_MOVE_PLAYED, j / 6, j % 6);
				}
			}
		}
		app.waitFor("Game over: bob_m wins. Score: 0 - 18");
	}

	@Test
	public void ticTacToeWonByALineThatIsDrawn() throws Exception {
		start(GameType.OXO, new Opponent("bob_t", TicTacToeGame::new, TicTacToeGame::new), com.wellevel.game.tictactoe.TicTacToeConstants.MessageType.ON_MOVE_REQUEST);
		// ann fills row 0 from column 0 to 2, and bob answers in row 1 only after her first two
		// moves, so her third click completes the line.
		for (int column = 0; column < 3; column++) {
			turn();
			clickBoard(room, 0.5 / 3, (column + 0.5) / 3);
			if (column < 2) {
				bob.await(com.wellevel.game.tictactoe.TicTacToeConstants.MessageType.ON_MOVE_REQUEST);
				take(com.wellevel.game.tictactoe.TicTacToeListener.EventType.ON_MOVE_PLAYED, 1, column);
			}
		}
		app.waitFor("Game over: ann wins.");
		// The three cells of the winning row must be highlighted, and the game view is then drawn
		// on a bare Canvas so its drawing code runs with a won line.
		assertEquals(3, ((com.wellevel.oxo.client.BoardState) board()).getHighlightedCoords().size());
		((android.view.View) form(room).findComponent("DRA_GAME").getState()).draw(new android.graphics.Canvas());
	}

	@Test
	public void connect4WonByFourInARow() throws Exception {
		start(GameType.CONNECT4, new Opponent("bob_l", Connect4Message::new, Connect4Message::new), Connect4Constants.ServerEvent.ON_MOVE_REQUEST);
		// ann drops into columns 0 to 3 of the bottom row 5 and bob stacks on row 4 above her
		// first three drops, so her fourth drop makes four in a row.
		for (int column = 0; column < 4; column++) {
			turn();
			clickBoard(room, (column + 0.5) / 7, 5.5 / 6);
			if (column < 3) {
				bob.await(Connect4Constants.ServerEvent.ON_MOVE_REQUEST);
				take(ClientEvent.ON_MOVE_PLAYED, 4, column);
			}
		}
		app.waitFor("Game over: ann wins.");
	}
}
