package com.wellevel.bocce.model.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevel.bocce.model.GameSnapshot;
import com.wellevel.bocce.model.MoveRecord;
import com.wellevel.bocce.model.ShotData;
import com.wellevel.bocce.model.physics.BallRack.BallColor;
import com.wellevel.bocce.model.physics.BallRack.GameResult;
import com.wellevel.core.game.model.playroom.geometry.Headless;
import com.wellevel.playroom.message.RatingChange;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Throws run through the bocce game as the play room runs them, on the animator's thread. */
public class BocceRulesTest {

	/**
	 * Either callback ends the wait; the one that fired leaves its field non-null.
	 */
	private static class Result implements ShotView.BallListener {
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Volatile because the animator's thread writes them and the test thread reads them.
		 */
		volatile GameSnapshot moved, round;

		@Override
		public void onBallMoved(GameSnapshot state) {
			moved = state;
			done.countDown();
		}

		@Override
		public void onBallSelected(GameSnapshot state) {
			round = state;
			done.countDown();
		}

		void await() throws InterruptedException {
			assertTrue("the throw never ended", done.await(20, TimeUnit.SECONDS));
		}
	}

	private static BocceGame game() {
		return new BocceGame(null, Headless.sounds(new ArrayList<String>()), new BallColor[] { BallColor.WHITE, BallColor.YELLOW });
	}

	/** A gentle throw straight down the middle of the field. */
	private static Result roll(BocceGame game) {
		Result result = new Result();
		// Ball 0 is the one thrown.
		game.setSelection(0);
		game.start(new ShotData(BocceGame.PANEL_WIDTH, 0.0, 0.2, 0.0, false), Headless.view(), result);
		return result;
	}

	@Test
	public void aThrownBallRollsToAStopAndItsOwnerWaits() throws InterruptedException {
		BocceGame game = game();
		game.reset(0);
		Result result = roll(game);
		result.await();
		// The moves are copied into a list to index them; index 5 is taken as the thrown ball.
		MoveRecord thrown = new ArrayList<MoveRecord>(result.moved.getMoves()).get(5);
		assertTrue(thrown.getActive());
		// moved by its velocity each step until friction stopped it on the field
		assertEquals(99, thrown.getPosition().getOldRating(), 3);
		// Thrown straight down the middle, it keeps the PANEL_WIDTH it was thrown from.
		assertEquals(BocceGame.PANEL_WIDTH, thrown.getPosition().getNewRating(), 0.001);
		// the only ball in play lies nearest the jack: white waits
		assertEquals(Integer.valueOf(1), result.moved.getTurn());
	}

	@Test
	public void theLastThrowScoresTheNearestBallsOfOneColourAndSevenWins() throws InterruptedException {
		BocceGame game = game();
		game.reset(0);
		List<MoveRecord> balls = new ArrayList<MoveRecord>();
		// one white left in the rack; on the field a white 30 from the jack, then a yellow at 60
		balls.add(new MoveRecord(BallColor.WHITE, new RatingChange(9.6875, 32.4), false));
		// The jack is at (500, 100): this white is 30 away and the yellow below 60 away; the rest
		// lie at y 300 or 400.
		balls.add(new MoveRecord(BallColor.WHITE, new RatingChange(530.0, 100.0), true));
		for (int i = 2; i < 6; i++) {
			balls.add(new MoveRecord(BallColor.WHITE, new RatingChange(300.0 + 40 * i, 400.0), true));
		}
		balls.add(new MoveRecord(BallColor.YELLOW, new RatingChange(560.0, 100.0), true));
		for (int i = 7; i < 12; i++) {
			balls.add(new MoveRecord(BallColor.YELLOW, new RatingChange(40.0 * i, 300.0), true));
		}
		game.restoreState(new GameSnapshot(GameResult.CONTINUE_NORMAL, 0, new MoveRecord(null, new RatingChange(500.0, 100.0), true),
				balls, Arrays.asList(6, 0), null));
		Result result = roll(game);
		result.await();
		assertEquals(GameResult.GAME_OVER_WIN, result.round.getState());
		// One more point takes white from 6 to 7, which ends the game.
		assertEquals(Arrays.asList(7, 0), new ArrayList<Integer>(result.round.getRedBalls()));
	}
}
