/*
 * Tests a tic-tac-toe play room end to end: scripted Opponent clients join and play over protocol
 * messages, while an AppHost-driven app logs in, opens the lobby and acts through its views. The
 * helpers reach the app's play room form by reflection, press its board through the pointer
 * handler, and search the shown view tree for labels. Each step sends or awaits a message, then
 * waits for the app to show a text, so the steps must follow the protocol's order. Both tests end
 * by having every player leave the room.
 */
package com.wellevel.a.c.d.g.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.PointerListener.PointerEvent;
import com.wellevel.game.tictactoe.TicTacToeConstants.MessageType;
import com.wellevel.game.tictactoe.TicTacToeGame;
import com.wellevel.game.tictactoe.TicTacToeListener.EventType;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.playroom.message.PlayroomListener.ClockType;
import com.wellevel.playroom.message.PlayroomListener.GameOutcome;
import com.wellevel.playroom.message.PlayroomListener.ServerEvent;
import com.wellevel.playroom.message.PlayroomRequests.ClientAction;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.playroom.message.PlayroomSettings;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.room.RoomListener.RoomEvent;
import com.wellevel.room.RoomListener.Visibility;
import com.wellevel.room.RoomRequests.RoomRequest;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.seabattle.main.android.MainClientAndroid;
import com.wellevel.chat.render.Control;

/** The play room through the app, with a second player as a plain client of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlayroomTest {

	/**
	 * Reads the private static "game" field of MainClientAndroid, so get takes a null receiver. It
	 * then looks up the play room form by "FORM_PLAY_ROOM#" plus the room id.
	 */
	static Control form(String room) throws Exception {
		Field game = MainClientAndroid.class.getDeclaredField("game");
		game.setAccessible(true);
		return ((Session) game.get(null)).getComponent("FORM_PLAY_ROOM#" + room);
	}

	/** A click on the board at (x, y) in 0..1, as the board's image passes it. */
	static void clickBoard(String room, double x, double y) throws Exception {
		// The board's handler is kept in the form's properties. A press and a release at the same
		// point make one click; (0.5, 0.5) is the middle cell, which the second test reads back as
		// row 1, column 1.
		BoardClickHandler board = (BoardClickHandler) form(room).getProperties().get("BOARD_SEIZURE_HELPER");
		board.onPointer(null, PointerEvent.BUTTON_DOWN, x, y);
		board.onPointer(null, PointerEvent.BUTTON_UP, x, y);
		// Runs the queued UI work so the click's effects happen before the caller goes on.
		AppHost.runUiTasks();
	}

	/** The shown views whose text, trimmed, is the given one. */
	static List<android.view.View> views(android.view.View view, String text, List<android.view.View> found) {
		// Text is compared after trimming. A hidden group is never searched, so nothing under it
		// is found.
		if (view.isShown() && view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().trim().equals(text)) {
			found.add(view);
		}
		if (view.isShown() && view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				views(((android.view.ViewGroup) view).getChildAt(i), text, found);
			}
		}
		// Returns the list the caller passed in, so each call needs a fresh list.
		return found;
	}

	@Test
	public void theLobbysSitButtonIsOnlyEnabledWithAFreeSeat() throws Exception {
		// dan creates the room by joining with a null id, and eve joins it by the id from the
		// first string of dan's ON_ROOM_JOINED. Both seats are then taken.
		Opponent[] players = { new Opponent("dan", TicTacToeGame::new, TicTacToeGame::new),
				new Opponent("eve", TicTacToeGame::new, TicTacToeGame::new) };
		players[0].send(players[0].message(true, false, RoomRequest.JOIN_ROOM, null, Visibility.PUBLIC, true));
		String room = players[0].await(RoomEvent.ON_ROOM_JOINED).readString();
		players[1].send(players[1].message(true, false, RoomRequest.JOIN_ROOM, room, Visibility.PUBLIC, true));
		// Waiting for eve's join before the app opens the lobby makes the lobby list the room as
		// full.
		players[1].await(RoomEvent.ON_ROOM_JOINED);

		AppHost app = AppHost.loggedIn("fay");
		app.openGameLobby(GameType.OXO);
		app.waitFor(room);
		List<android.view.View> sit = views(app.activity.getWindow().getDecorView(), "Sit", new java.util.ArrayList<android.view.View>());
		// With no free seat there is exactly one Sit label, and it is disabled, while Join stays
		// enabled.
		assertEquals(1, sit.size());
		assertEquals(false, sit.get(0).isEnabled());
		assertEquals(true, views(app.activity.getWindow().getDecorView(), "Join", new java.util.ArrayList<android.view.View>()).get(0).isEnabled());
		// eve leaves first, and dan waits for her departure before he leaves, so the room ends
		// empty.
		players[1].send(players[1].message(true, false, RoomRequest.LEAVE_ROOM, room));
		players[0].await(RoomEvent.ON_ROOM_USER_LEFT);
		players[0].send(players[0].message(true, false, RoomRequest.LEAVE_ROOM, room));
	}

	@Test
	public void aGameFromTheLobbyToItsEndAndLeave() throws Exception {
		Opponent bob = new Opponent("ben", TicTacToeGame::new, TicTacToeGame::new);
		bob.send(bob.message(true, false, RoomRequest.JOIN_ROOM, null, Visibility.PUBLIC, true));
		String room = bob.await(RoomEvent.ON_ROOM_JOINED).readString();
		// After ON_FORM_READY the host saves public, rated settings with a rating range of 1000 to
		// 1500 and a per-move clock of 30. Awaiting ON_LOAD_PLAYROOM_SETTINGS ensures they are
		// applied before the app looks.
		bob.send(bob.message(false, true, ClientAction.ON_FORM_READY, room, false));
		PlayroomSession save = bob.message(false, true, ClientAction.ON_SAVE_PLAYROOM_SETTINGS, room);
		save.writeVisibilityFilter(new PlayroomSettings(Visibility.PUBLIC, 1000, 1500, ClockType.PER_MOVE, 30, true));
		bob.send(save);
		bob.await(ServerEvent.ON_LOAD_PLAYROOM_SETTINGS);

		AppHost app = AppHost.loggedIn("ann");
		app.openGameLobby(GameType.OXO);
		List<String> lobby = app.waitFor(room);
		// These are the texts the saved settings and the host's nick should produce in the lobby's
		// row.
		for (String shown : new String[] { "Yes", "0/30", "1000, 1500", "ben" }) {
			assertTrue(shown + " in " + lobby, lobby.contains(shown));
		}
		assertEquals(true, views(app.activity.getWindow().getDecorView(), "Sit", new java.util.ArrayList<android.view.View>()).get(0).isEnabled());
		app.click("Sit");
		app.waitFor("#" + room + " [Rated] [0/30] [1000, 1500]");
		bob.await(ServerEvent.ON_SEAT_STATUS_CHANGE);
		// ann leaves seat 1 and sits in Seat 2, so seat switching is covered before the game
		// starts.
		app.click("ann\nClick to stand up");
		app.waitFor("Click to sit down");
		app.click("Seat 2\nClick to sit down");
		app.waitFor("Click to stand up");
		// Both players must be ready: ben by message and ann by click. ben then gets the first
		// move request, and the app's clock shows the full 30 seconds.
		bob.send(bob.message(false, true, ClientAction.ON_START_CLICK, room));
		app.click("Ready to start");
		bob.await(MessageType.ON_MOVE_REQUEST);
		List<String> started = app.waitFor("00:30");
		assertTrue(started.toString(), started.contains("ann"));
		// ben plays the corner cell (0, 0) and sends 25000 as his remaining time. The app's clock
		// then reads 00:25.
		PlayroomSession move = bob.message(false, false, EventType.ON_MOVE_PLAYED, room, 0);
		move.applyRange(new MoveLocation(0, 0));
		move.writeInt(25000);
		bob.send(move);
		app.waitFor("00:25");
		clickBoard(room, 0.5, 0.5);
		// The first ON_MOVE_PLAYED is skipped. The second holds ann's move, read in order as room,
		// player index 1 and cell.
		bob.await(MessageType.ON_MOVE_PLAYED);
		PlayroomSession played = bob.await(MessageType.ON_MOVE_PLAYED);
		assertEquals(room, played.readString());
		assertEquals((Integer) 1, played.readInt());
		MoveLocation cell = played.readMoveLocation();
		assertEquals("1,1", cell.getRow() + "," + cell.getColumn());

		bob.send(bob.message(false, true, ClientAction.ON_TIE_OFFERED, room));
		android.app.Dialog offer = null;
		// Polls for the tie-offer dialog up to 200 times at 50 ms, which is about 10 seconds,
		// running UI tasks between tries.
		for (int i = 0; i < 200 && (offer = org.robolectric.shadows.ShadowDialog.getLatestDialog()) == null; i++) {
			Thread.sleep(50);
			AppHost.runUiTasks();
		}
		((android.app.AlertDialog) offer).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.runUiTasks();
		PlayroomSession end = bob.await(ServerEvent.ON_GAME_END);
		// The fields of ON_GAME_END are read in order (room, null flag), so the next read returns
		// the outcome.
		end.readString();
		end.readNullFlag();
		assertEquals(GameOutcome.TIE, end.readEnum(GameOutcome.class));
		app.waitFor("Game over: it's a tie.");
		app.waitFor("Your new rating: 1200");
		app.waitFor("Ready to start");

		form(room).activate(false); // the window's close button
		AppHost.runUiTasks();
		// Closing the form makes the server tell ben that ann left, and the app returns to the
		// lobby.
		PlayroomSession left = bob.await(RoomEvent.ON_ROOM_USER_LEFT);
		assertEquals(room, left.readString());
		assertEquals("ann", left.readProfile().getUserName());
		app.waitFor("Tic-tac-toe rooms");
	}
}
