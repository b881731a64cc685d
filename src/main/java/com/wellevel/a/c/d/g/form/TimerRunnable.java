package com.wellevel.a.c.d.g.form;

import java.util.Date;

/**
 * The ticking body of a GameTimer thread: it shows the remaining time through the listener's
 * onExpire every TICK_MILLIS, then, once the time is up, calls onTick once and ends. An interrupt
 * (GameTimer.stop) ends it at once.
 */
class TimerRunnable implements Runnable
{
    private static final long TICK_MILLIS = 100;

    private final GameTimer timer;
    private final GameTimer.TimerListener listener;
    private final Integer playerNum;

    TimerRunnable(GameTimer timer, GameTimer.TimerListener listener, Integer playerNum)
    {
        this.timer = timer;
        this.listener = listener;
        this.playerNum = playerNum;
        // The start time is taken when the runnable is built, not when the thread starts, so any
        // delay before run() counts against the clock.
        timer.startTime = new Date().getTime();
    }

    @Override
    public void run()
    {
        try
        {
            while (!Thread.currentThread().isInterrupted())
            {
                timer.updateRemaining();
                // Checked again after updateRemaining, so a stop that arrives meanwhile sends no
                // further callback.
                if (Thread.currentThread().isInterrupted())
                {
                    return;
                }
                if (timer.remaining <= 0)
                {
                    // Expiry shows 0 remaining and then fires onTick(0) exactly once before the
                    // thread ends.
                    listener.onExpire(playerNum, 0);
                    listener.onTick(0);
                    return;
                }
                listener.onExpire(playerNum, timer.remaining.intValue());
                // An interrupt while sleeping lands in the catch below and ends the thread.
                Thread.sleep(TICK_MILLIS);
            }
        }
        catch (InterruptedException e)
        {
            // stopped
        }
    }
}
