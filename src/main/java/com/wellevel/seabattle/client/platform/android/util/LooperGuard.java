/*
 * Makes Looper.prepare run at most once per thread through this guard, using a per-thread flag.
 */
package com.wellevel.seabattle.client.platform.android.util;

import android.os.Looper;

public class LooperGuard {

    /**
     * Each thread starts with its own false flag.
     */
    private ThreadLocal<Boolean> initialized = new ThreadLocal<Boolean>()
    {
        protected Boolean initialValue()
        {
            return defaultValue();
        }

        protected Boolean defaultValue()
        {
            return false;
        }
    };

    public synchronized void ensurePrepared()
    {
        if (!( (Boolean) this.initialized.get() ).booleanValue())
        {
            // The flag is set before prepare, so a failed prepare is not attempted again on that
            // thread.
            this.initialized.set(true);
            try {
                Looper.prepare();
            }
            // thrown when the thread already has a looper
            catch ( Exception ignored) {}
        }
    }

    /**
     * Lets a thread that already has a looper mark itself so that ensurePrepared skips it.
     */
    public synchronized void markPrepared() {
        this.initialized.set(true);
    }
}
