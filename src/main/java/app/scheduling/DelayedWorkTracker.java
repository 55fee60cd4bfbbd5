/*
 * Times out started work. schedule() posts a runnable that, after a fixed delay, asks the launcher
 * to stop the token's work with a timeout reason; cancel() removes that runnable and withdraws it.
 * Both methods share the token-to-runnable map under lock, and they call the scheduler outside the
 * lock.
 */
package app.scheduling;

import androidx.work.impl.WorkLauncher;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import androidx.work.RunnableScheduler;
import androidx.work.WorkInfo;
import androidx.work.impl.StartStopToken;

public final class DelayedWorkTracker {
    public final RunnableScheduler runnableScheduler;
    public final WorkLauncher launcher;
    public final LinkedHashMap pendingRunnables;
    public final long delayMillis;
    public final Object lock;

    public DelayedWorkTracker(RunnableScheduler runnableScheduler, WorkLauncher launcher) {
        Intrinsics.checkNotNullParameter(runnableScheduler, "runnableScheduler");
        TimeUnit unit = TimeUnit.MINUTES;
        // 90 minutes is 5,400,000 ms.
        long delayMillis = unit.toMillis(90);
        this.runnableScheduler = runnableScheduler;
        this.launcher = launcher;
        this.delayMillis = delayMillis;
        this.lock = new Object();
        this.pendingRunnables = new LinkedHashMap();
    }

    public final void cancel(StartStopToken token) {
        Intrinsics.checkNotNullParameter(token, "token");
        Runnable runnable = null;
        synchronized (this.lock) {
            // remove returns null for a token that was never scheduled or was already cancelled,
            // so a second cancel for the same token does nothing.
            runnable = (Runnable) this.pendingRunnables.remove(token);
        }
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }
    }

    // Posts a runnable for the token that fires after delayMillis unless cancelled first.
    public final void schedule(StartStopToken token) {
        Runnable task = () -> launcher.stopWork(token, WorkInfo.STOP_REASON_TIMEOUT);
        synchronized (this.lock) {
            // A second schedule() for the same token replaces the map entry, so cancel() then
            // withdraws only the newest runnable.
            this.pendingRunnables.put(token, task);
        }
        this.runnableScheduler.scheduleWithDelay(this.delayMillis, task);
    }
}
