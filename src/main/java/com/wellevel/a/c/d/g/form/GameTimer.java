/*
 * Runs a countdown on a background thread built from a TimerRunnable, replacing any earlier thread
 * on each start, and keeps the remaining time for getRemaining.
 */
package com.wellevel.a.c.d.g.form;

import java.util.Date;

public class GameTimer
{
    public interface TimerListener
    {
        void onTick(Integer remaining);
        void onExpire(Integer startValue, Integer remaining);
    }

    private Long deadline;
    Long startTime;
    Long remaining;

    private Thread timerThread = null;

    final void updateRemaining()
    {
        // Times are in milliseconds from Date.getTime; for example, a deadline of 30000 with 12000
        // elapsed since startTime gives 18000. startTime must already be set.
        remaining = deadline - (new Date().getTime() - startTime);
    }

    public void start(Integer startValue, Integer remaining, TimerListener listener)
    {
        // A null remaining leaves the current timer untouched.
        if (remaining != null)
        {
            // Interrupts any earlier thread before replacing it.
            this.stop();
            deadline = new Long(remaining);
            this.remaining = deadline;
            timerThread = new Thread(new TimerRunnable(this, listener, startValue),
                "GameTimerThreadStart");
            timerThread.start();
        }
    }

    public void stop()
    {
        if (timerThread != null)
        {
            timerThread.interrupt();
            timerThread = null;
        }
    }

    public Integer getRemaining()
    {
        // Returns null until the first start.
        return remaining == null ? null : remaining.intValue();
    }
}
