/*
 * Sets up a game session with headless sounds and a headless view, and restores two 10×10 boards
 * holding one boat each. It then fires at the only boat on player 1's board and waits for the
 * snapshot passed to the state listener. Before the shot the snapshot's width is null; afterwards
 * its height and width must be 0 and 1.
 */
package com.wellevel.battleships.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellevel.battleships.BoardState;
import com.wellevel.battleships.Marker;
import com.wellevel.battleships.Shot;
import com.wellevel.battleships.ShotList;
import com.wellevel.battleships.ai.ShipBoard.CellState;
import com.wellevel.core.game.model.playroom.geometry.Headless;
import com.wellevel.playroom.message.MoveLocation;
import com.wellevel.ui.base.ImageFit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class BattleshipsRulesTest {

	/** Each player's board: water, with one boat at the given cell. */
	private static List<ShotList> fleets(MoveLocation boat0, MoveLocation boat1) {
		List<ShotList> boards = new ArrayList<ShotList>();
		for (int p = 0; p < 2; p++) {
			MoveLocation boat = p == 0 ? boat0 : boat1;
			List<Shot> shots = new ArrayList<Shot>();
			for (int r = 0; r < 10; r++) {
				for (int c = 0; c < 10; c++) {
					// getX is compared with the row and getY with the column, so a boat at (2, 3)
					// sits in row 2, column 3.
					boolean isBoat = r == boat.getX() && c == boat.getY();
					// Every one of the 100 cells of each board gets a shot entry, all water except
					// the single boat cell.
					shots.add(new Shot(p, new MoveLocation(r, c), isBoat ? CellState.BOAT : CellState.WATER, false));
				}
			}
			boards.add(new ShotList(shots));
		}
		return boards;
	}

	@Test
	public void aHitShootsAgainAndSinkingTheLastBoatNamesItsOwnerTheLoser() throws InterruptedException {
		GameSession game = new GameSession(null, Headless.sounds(new ArrayList<String>()));
		ImageFit view = Headless.view();
		game.setView(view);
		// Player 0's boat is at (0, 0) and player 1's at (2, 3).
		game.restoreSnapshot(new BoardState(null, 0, fleets(new MoveLocation(0, 0), new MoveLocation(2, 3)), null));
		assertNull(game.getSnapshot().getWidth());

		// The listener may be called from another thread, so the result is handed over through a
		// one-element array and a latch whose wait is capped at 5 s.
		final BoardState[] after = new BoardState[1];
		final CountDownLatch done = new CountDownLatch(1);
		// player 0 shoots the only boat on player 1's board
		game.fire(new Marker(1, new MoveLocation(2, 3)), view, new Game.StateListener() {
			@Override
			public void onSnapshot(BoardState state) {
				after[0] = state;
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The sinking shot by player 0 must leave height 0 and width 1 in the snapshot.
		assertEquals(Integer.valueOf(0), after[0].getHeight());
		assertEquals(Integer.valueOf(1), after[0].getWidth());
	}
}
