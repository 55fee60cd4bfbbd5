package app.scheduling;

import G0.j_2;

import V1.g_2;

import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import k1.f_2;

import task.CallLogUpdateTask;

import y0.l_2;

public final class DelayedWorkTracker {
    public final f_2 runnableScheduler;
    public final j_2 launcher;
    public final LinkedHashMap pendingRunnables;
    public final long delayMillis;
    public final Object lock;

    public DelayedWorkTracker(f_2 runnableScheduler, j_2 launcher) {
        g_2.f(runnableScheduler, "runnableScheduler");
        TimeUnit unit = TimeUnit.MINUTES;
        // 90 minutes is 5,400,000 ms. Every runnable posted by schedule waits this fixed delay.
        long delayMillis = unit.toMillis(90);
        this.runnableScheduler = runnableScheduler;
        this.launcher = launcher;
        this.delayMillis = delayMillis;
        this.lock = new Object();
        this.pendingRunnables = new LinkedHashMap();
    }

    /**
     * The map entry is removed under the lock, but the runnable is unposted outside it. A token
     * that was never scheduled, or was already cancelled, does nothing.
     */
    public final void cancel(l_2 token) {
        g_2.f(token, "token");
        Runnable runnable = null;
        synchronized (this.lock) {
            runnable = (Runnable) this.pendingRunnables.remove(token);
        }
        if (runnable != null) {
            ((Handler) this.runnableScheduler.c).removeCallbacks(runnable);
        }
    }

    // Posts a runnable for the token that fires after delayMillis unless cancelled first.
    public final void schedule(l_2 token) {
        CallLogUpdateTask task = new CallLogUpdateTask(this, 14, token);
        synchronized (this.lock) {
            // Scheduling the same token again replaces its map entry. The earlier runnable stays
            // posted and can no longer be reached through cancel.
            this.pendingRunnables.put(token, task);
        }
        ((Handler) this.runnableScheduler.c).postDelayed(task, this.delayMillis);
    }
}
