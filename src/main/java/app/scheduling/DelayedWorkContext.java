package app.scheduling;

import java.util.HashMap;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;

public final class DelayedWorkContext {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final Scheduler configuration;
    public final Clock workDatabase;
    public final RunnableScheduler scheduler;
    public final HashMap pendingWork;

    /**
     * The third argument is stored as workDatabase despite its parameter name. Each instance
     * starts with its own empty pendingWork map.
     */
    public DelayedWorkContext(Scheduler configuration, RunnableScheduler runnableScheduler, Clock emptyState) {
        this.configuration = configuration;
        this.scheduler = runnableScheduler;
        this.workDatabase = emptyState;
        this.pendingWork = new HashMap();
    }
}
