/*
 * Checks GameTimer on real threads. A Recorder collects each listener call in thread-safe lists
 * and releases a latch, and each test waits on the latch with a time limit before it checks what
 * was recorded.
 */
package com.wellevel.a.c.d.g.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** The play-room clock: GameTimer and the TimerRunnable it runs. */
public class GameTimerTest {

	private static class Recorder implements GameTimer.TimerListener {
		final List<Integer> shown = new CopyOnWriteArrayList<Integer>();
		final List<Integer> players = new CopyOnWriteArrayList<Integer>();
		/**
		 * Released by the first onTick call; expiries counts onTick calls and is read by the test
		 * thread only after the latch and a sleep.
		 */
		final CountDownLatch expired = new CountDownLatch(1);
		int expiries;

		@Override
		public void onExpire(Integer playerNum, Integer remaining) {
			players.add(playerNum);
			shown.add(remaining);
		}

		@Override
		public void onTick(Integer remaining) {
			expiries++;
			expired.countDown();
		}
	}

	@Test
	public void itTicksDownShowsZeroAndExpiresOnce() throws Exception {
		GameTimer timer = new GameTimer();
		Recorder clock = new Recorder();
		// Player 1 with 350 ms: the values given to onExpire must fall strictly, end at 0 and
		// start between 251 and 350, and onTick must run exactly once even after a further 300 ms.
		timer.start(1, 350, clock);
		assertTrue(clock.expired.await(3, TimeUnit.SECONDS));
		Thread.sleep(300);
		assertEquals(1, clock.expiries);
		assertTrue(clock.shown.toString(), clock.shown.size() >= 3);
		for (int i = 1; i < clock.shown.size(); i++) {
			assertTrue(clock.shown.toString(), clock.shown.get(i) < clock.shown.get(i - 1));
		}
		assertEquals((Integer) 0, clock.shown.get(clock.shown.size() - 1));
		assertTrue(clock.shown.get(0) <= 350 && clock.shown.get(0) > 250);
		assertEquals(1, clock.players.stream().distinct().count());
		assertEquals((Integer) 1, clock.players.get(0));
	}

	@Test
	public void aMoveBeforeTheFirstTickReportsTheNewClockAndAStoppedTimerNeverExpires() throws Exception {
		GameTimer timer = new GameTimer();
		Recorder first = new Recorder();
		timer.start(0, 100, first);
		assertTrue(first.expired.await(3, TimeUnit.SECONDS));
		Recorder second = new Recorder();
		// The second start replaces the finished clock; after stop, the new listener must get no
		// onTick call at all.
		timer.start(1, 30000, second);
		// what a move sent at once reports: the new turn's time, not the expired clock's 0
		assertTrue(timer.getRemaining().toString(), timer.getRemaining() > 29000);
		timer.stop();
		Thread.sleep(300);
		assertEquals(0, second.expiries);
		// a turn with no clock leaves the running value as it was
		timer.start(0, null, second);
		assertTrue(timer.getRemaining() > 29000);
	}
}
