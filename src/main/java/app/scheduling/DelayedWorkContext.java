package app.scheduling;

import java.util.HashMap;

import k1.f_2;

import app.worker.t_2;
import app.worker.v_2;

public final class DelayedWorkContext {
    public static final String TAG = t_2.f("DelayedWorkTracker");
    public final SchedulerConfiguration configuration;
    public final v_2 workDatabase;
    public final f_2 scheduler;
    public final HashMap pendingWork;

    /**
     * The third argument is stored as workDatabase despite its parameter name. Each instance
     * starts with its own empty pendingWork map.
     */
    public DelayedWorkContext(SchedulerConfiguration configuration, f_2 runnableScheduler, v_2 emptyState) {
        this.configuration = configuration;
        this.scheduler = runnableScheduler;
        this.workDatabase = emptyState;
        this.pendingWork = new HashMap();
    }
}
