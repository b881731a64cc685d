package com.wellevel.pool.model.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.core.game.model.playroom.geometry.Headless;
import com.wellevel.playroom.message.RatingChange;
import com.wellevel.pool.model.GameSnapshot;
import com.wellevel.pool.model.GameStatus;
import com.wellevel.pool.model.ShotParams;
import com.wellevel.pool.model.physics.ScratchBoard.CellColor;
import com.wellevel.pool.model.physics.ScratchBoard.Outcome;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Shots run through the pool controller as the play room runs them, on the simulator's thread. */
public class PoolShotTest {

	/** A started shot: its controller, and the snapshot it reports once the balls stop. */
	private static class Shot implements PoolView.SnapshotListener {
		/**
		 * The sounds are recorded in a synchronized list because the simulator's thread adds to
		 * it.
		 */
		final GameController controller = new GameController(null, Headless.sounds(Collections.synchronizedList(new ArrayList<String>())));
		final CountDownLatch settled = new CountDownLatch(1);
		/**
		 * Set on the simulator's thread and read on the test thread.
		 */
		volatile GameSnapshot result;

		Shot aim(double degrees, double power) {
			controller.animateShot(new ShotParams(false, 0.0, 0.0, degrees, power, 0.0, 0.0, true), Headless.view(), this);
			// held back until the shot settles, as the room's queued events are
			controller.runAfter(settled::countDown);
			return this;
		}

		@Override
		public void onShotChanged(GameSnapshot shot) {
			// Each report overwrites the last one. await returns whatever was last recorded when
			// the latch opened.
			result = shot;
		}

		GameSnapshot await() throws InterruptedException {
			// 40 s allows for a slow break. A shot that never settles fails here instead of
			// hanging.
			assertTrue("the balls never stopped", settled.await(40, TimeUnit.SECONDS));
			return result;
		}
	}

	/** Player 0 plays red; the cue ball and the black where given, one red where given, the rest potted. */
	private static Shot table(double cueX, double cueY, double blackX, double blackY, boolean redLeft) {
		// Sixteen balls: 0 is white, 11 is black, other even indices are red and odd ones are
		// blue. All start off the table. The RatingChange carries the position, x first and then
		// y.
		List<GameStatus> balls = new ArrayList<GameStatus>();
		for (int i = 0; i < 16; i++) {
			CellColor color = i == 0 ? CellColor.WHITE : i == 11 ? CellColor.BLACK : i % 2 == 0 ? CellColor.RED : CellColor.BLUE;
			balls.add(new GameStatus(color, new RatingChange(0.0, 0.0), false));
		}
		balls.set(0, new GameStatus(CellColor.WHITE, new RatingChange(cueX, cueY), true));
		balls.set(11, new GameStatus(CellColor.BLACK, new RatingChange(blackX, blackY), true));
		if (redLeft) {
			// Ball 2, a red, is placed away from the cue ball and the black.
			balls.set(2, new GameStatus(CellColor.RED, new RatingChange(700.0, 100.0), true));
		}
		Shot shot = new Shot();
		// Turn 0 with the colours listed red then blue, so player 0 plays red.
		shot.controller.setBoard(new GameSnapshot(Outcome.CONTINUE_NORMAL, 0, Arrays.asList(CellColor.RED, CellColor.BLUE), balls, null));
		return shot;
	}

	@Test
	public void breakEndsWithEveryBallStoppedOnTheTable() throws InterruptedException {
		Shot shot = new Shot();
		// No board is set, so the shot breaks the starting rack.
		shot.controller.setTurn(0);
		GameSnapshot end = shot.aim(180, 0.5).await();
		assertEquals(16, end.getMoves().size());
		for (GameStatus ball : end.getMoves()) {
			if (ball.getEnabled()) {
				// Every ball still in play lies strictly within x 33..843 and y 15..485.
				assertTrue(ball.getPoint().getOldRating() > 33 && ball.getPoint().getOldRating() < 843);
				assertTrue(ball.getPoint().getNewRating() > 15 && ball.getPoint().getNewRating() < 485);
			}
		}
		// the apex ball was struck out of the rack
		GameStatus apex = new ArrayList<GameStatus>(end.getMoves()).get(15);
		// 130.597 + 4 × √0.75 × 27.778 ≈ 130.597 + 96.23 ≈ 226.82. Ball 15 must be more than 0.5
		// away from that x.
		assertNotEquals(130.597 + 4 * Math.sqrt(0.75) * 27.778, apex.getPoint().getOldRating(), 0.5);
	}

	@Test
	public void pocketsAndTheEightBallOutcomes() throws InterruptedException {
		// black potted off the cue ball, no red left: won; with a red left: lost
		Shot win = table(435, 340, 435, 420, false).aim(90, 0.5);
		Shot lose = table(435, 340, 435, 420, true).aim(90, 0.5);
		// the cue ball potted without touching a ball: a scratch, the other player places it
		Shot scratch = table(435, 400, 700, 300, true).aim(90, 0.5);

		GameSnapshot end = win.await();
		assertEquals(Outcome.GAME_OVER_WIN, end.getKind());
		// The shooter, player 0, wins.
		assertEquals(Integer.valueOf(0), end.getIndex());
		List<GameStatus> balls = new ArrayList<GameStatus>(end.getMoves());
		assertFalse(balls.get(11).getEnabled());
		assertTrue(balls.get(0).getEnabled());

		assertEquals(Outcome.GAME_OVER_LOSE_SCRATCHED_BLACK, lose.await().getKind());

		end = scratch.await();
		assertEquals(Outcome.CONTINUE_SCRATCH, end.getKind());
		// After a scratch the turn passes to player 1, and the cue ball is off the table.
		assertEquals(Integer.valueOf(1), end.getIndex());
		assertFalse(new ArrayList<GameStatus>(end.getMoves()).get(0).getEnabled());
	}
}
