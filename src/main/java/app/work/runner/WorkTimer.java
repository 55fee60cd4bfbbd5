package app.work.runner;

import java.util.HashMap;

import H0.z_2;
import k1.f_2;
import app.worker.t_2;

/**
 * Tracks running work timers.
 */
public final class WorkTimer {

    public static final String TAG = t_2.f("WorkTimer");

    public final Object lock;
    public final f_2 executor;
    /**
     * Both maps are guarded by lock.
     */
    public final HashMap<G0.h, z_2> timers = new HashMap<>();
    public final HashMap tokens = new HashMap<>();

    public WorkTimer(f_2 executor) {
        this.lock = new Object();
        this.executor = executor;
    }

    /**
     * Unknown keys are a no-op; the token is removed only when a timer was present, and the
     * removed task is not run here.
     */
    public final void stopTimer(final G0.h workSpecKey) {
        synchronized (lock) {
            final z_2 task = timers.remove(workSpecKey);
            if (task != null) {
                t_2.d().a(TAG, "Stopping timer for " + workSpecKey);
                tokens.remove(workSpecKey);
            }
        }
    }
}
