/*
 * Robolectric test that plays one battleships game in the app against a TablePlayer. The app logs
 * in and creates a room from the lobby screens; the TablePlayer joins and starts, and the app is
 * readied. The test then reads the messages the TablePlayer receives to check the board and the
 * app's shot, which is made by touching the canvas. A resignation sent by the TablePlayer ends the
 * game.
 */
package com.wellevel.client.module.games.battleships;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.wellevel.battleships.BattleshipsConfig.Mode;
import com.wellevel.battleships.BattleshipsMessage;
import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.Marker;
import com.wellevel.battleships.Shot;
import com.wellevel.battleships.ShotList;
import com.wellevel.playroom.message.PlayroomRequests.ClientAction;
import com.wellevel.playroom.message.PlayroomSession;
import com.wellevel.seabattle.main.android.AppHost;
import com.wellevel.server.TablePlayer;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Battleships in the app against a second player at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BattleshipsAppTest {

	/** The shown view whose trimmed text is the given one, or else a canvas when text is null. */
	private static View find(View view, String text) {
		// A hidden view is skipped along with its whole subtree, so only what is on screen can
		// match.
		if (!view.isShown()) {
			return null;
		}
		// With a null text the match is by class name prefix, so any class whose name starts with
		// CanvasWidget matches; text matches ignore surrounding spaces.
		if (text == null ? view.getClass().getName().startsWith("com.wellevel.seabattle.ui.CanvasWidget")
				: view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The first match in depth-first order wins.
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View shown(AppHost app, String text) {
		View view = find(app.activity.getWindow().getDecorView(), text);
		// On failure the message lists what the app's screen shows.
		assertNotNull("no \"" + text + "\" in " + app.screen(), view);
		return view;
	}

	private static void touch(View view, int action, float x, float y) {
		// Down and up are dispatched as separate events with the same time, and UI tasks run after
		// each.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		AppHost.runUiTasks();
	}

	private static void runUi(long ms) throws InterruptedException {
		// Runs UI tasks every 50 ms until the given wall-clock time has passed, so timed work and
		// incoming messages get handled.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			AppHost.runUiTasks();
		}
	}

	@Test
	public void theLobbyARoomCreatedAndSatInTheBoardAShotAndTheGameEnd() throws Exception {
		AppHost app = AppHost.loggedIn("captain");
		shown(app, "Play").performClick();
		AppHost.runUiTasks();
		shown(app, "Battleships").performClick();
		app.waitFor("Battleships rooms");
		shown(app, "Create a room").performClick();
		String room = null;
		// The room number is the text after "#"; if several such texts are shown, the last one
		// wins.
		for (String text : app.waitFor("Ready to start")) {
			room = text.startsWith("#") ? text.substring(1) : room;
		}
		TablePlayer other = new TablePlayer(BattleshipsMessage::new, f -> new BattleshipsMessage(f[0], f[1]));
		other.join(room);
		other.start(room);
		app.waitFor(other.login);
		shown(app, "Ready to start").performClick();
		// The leading string is skipped; the board state holds one board per player, two in all.
		BattleshipsMessage status = other.next(Mode.ON_GAME_STATUS);
		status.readString();
		BoardState board = status.readBoardState();
		assertEquals(2, board.getBoards().size());
		runUi(1500);

		// the board is shown in place of the seats; the app's player is on turn: a tap on the
		// opponent's grid at cell (4, 5)
		View canvas = shown(app, null);
		assertTrue(canvas.getWidth() > 0 && canvas.getHeight() > 0);
		assertFalse(app.screen().contains("Ready to start"));
		touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth() * 0.45f, canvas.getHeight() * 0.55f);
		touch(canvas, MotionEvent.ACTION_UP, canvas.getWidth() * 0.45f, canvas.getHeight() * 0.55f);
		BattleshipsMessage played = other.next(Mode.ON_MOVE_PLAYED);
		played.readString();
		// The move message carries 0, then a marker whose index 1 names the targeted board, then
		// the cell, an int that is skipped and false.
		assertEquals(Integer.valueOf(0), played.readInt());
		Marker shot = played.readMarker();
		assertEquals(Integer.valueOf(1), shot.getIndex());
		assertEquals(Integer.valueOf(4), shot.getPosition().getX());
		assertEquals(Integer.valueOf(5), shot.getPosition().getY());
		played.readInt();
		assertFalse(played.readBoolean());

		// the app ran the shot and reported the board: the cell is hit
		runUi(1500);
		status = other.next(Mode.ON_GAME_STATUS);
		status.readString();
		board = status.readBoardState();
		// The boards and shots are copied into lists so they can be indexed; index 45 is the entry
		// the test expects for cell (4, 5).
		Shot target = new ArrayList<Shot>(new ArrayList<ShotList>(board.getBoards()).get(1).getShots()).get(45);
		assertTrue(target.getHit());

		PlayroomSession resign = new BattleshipsMessage(false, true);
		resign.writeEnum(ClientAction.ON_RESIGN);
		resign.writeString(room);
		other.send(resign);
		// After the resignation the app shows the win for "captain".
		assertTrue(app.waitFor("Game over").contains("*** Game over: captain wins by resignation."));
	}
}
