/*
 * Keeps timer runnables and tokens per WorkGenerationalId in two maps guarded by a single lock
 * object. stopTimer removes a key's entries while holding that lock.
 */
package app.work.runner;

import java.util.HashMap;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.model.WorkGenerationalId;

/**
 * Tracks running work timers.
 */
public final class WorkTimer {

    public static final String TAG = Logger.tagWithPrefix("WorkTimer");

    public final Object lock;
    public final RunnableScheduler executor;
    public final HashMap<WorkGenerationalId, Runnable> timers = new HashMap<>();
    public final HashMap tokens = new HashMap<>();

    public WorkTimer(RunnableScheduler executor) {
        this.lock = new Object();
        this.executor = executor;
    }

    public final void stopTimer(final WorkGenerationalId workSpecKey) {
        synchronized (lock) {
            // The token is removed only when a timer runnable was registered for the key. A key
            // that appears only in tokens is left in place.
            final Runnable task = timers.remove(workSpecKey);
            if (task != null) {
                Logger.get().debug(TAG, "Stopping timer for " + workSpecKey);
                tokens.remove(workSpecKey);
            }
        }
    }
}
