/*
 * Bundles an immediate Scheduler, a Clock, a RunnableScheduler and a pending-work map in final
 * fields. It holds no logic of its own, so callers read the fields directly, and each instance
 * shares only the three passed-in objects.
 */
package app.scheduling;

import java.util.HashMap;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;

public final class DelayedWorkContext {
    /**
     * A log tag built from a fixed string with WorkManager's Logger prefix helper.
     */
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final Scheduler immediateScheduler;
    public final Clock clock;
    public final RunnableScheduler scheduler;
    public final HashMap pendingWork;

    /**
     * Each instance starts with its own empty pendingWork map.
     */
    public DelayedWorkContext(Scheduler immediateScheduler, RunnableScheduler runnableScheduler, Clock clock) {
        this.immediateScheduler = immediateScheduler;
        this.scheduler = runnableScheduler;
        this.clock = clock;
        this.pendingWork = new HashMap();
    }
}
