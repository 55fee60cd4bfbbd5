/*
 * Moves a running work item into the foreground on WorkManager's task thread and reports the
 * outcome through a settable future. It reads the item's WorkSpec through the updater's DAO and
 * starts the foreground state through the updater's Processor. It then sends the foreground
 * service a notify intent that carries the ForegroundInfo.
 */
package app.work.runner;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import androidx.work.ForegroundInfo;
import androidx.work.impl.Processor;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecKt;
import androidx.work.impl.utils.futures.SettableFuture;

public final class SetForegroundRunnable implements Runnable {

    public final WorkForegroundUpdater foregroundUpdater;
    public final SettableFuture future;
    public final UUID id;
    public final ForegroundInfo foregroundInfo;
    public final Context context;

    public SetForegroundRunnable(
            WorkForegroundUpdater foregroundUpdater,
            SettableFuture future,
            UUID id,
            ForegroundInfo foregroundInfo,
            Context context
    ) {
        this.foregroundUpdater = foregroundUpdater;
        this.future = future;
        this.id = id;
        this.foregroundInfo = foregroundInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // A cancelled future skips all the work. The set(null) below then has no effect,
            // because a finished future keeps its first result.
            if (!this.future.isCancelled()) {
                String uuid = this.id.toString();

                WorkSpec workSpec = this.foregroundUpdater.workSpecDao.getWorkSpec(uuid);
                // The spec must exist and must not be finished, since a worker that has already
                // returned its Result can no longer enter the foreground.
                if (workSpec == null || workSpec.state.isFinished()) {
                    throw new IllegalStateException(
                            "Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                }

                Processor foregroundProcessor = this.foregroundUpdater.tracker;

                foregroundProcessor.startForeground(uuid, this.foregroundInfo);

                Intent notifyIntent = SystemForegroundDispatcher.createNotifyIntent(context, WorkSpecKt.generationalId(workSpec), foregroundInfo);
                context.startService(notifyIntent);
            }
            future.set(null);
        } catch (Throwable th) {
            SettableFuture future = this.future;
            // Any failure, including the state check above, completes the future exceptionally
            // instead of escaping onto the task thread.
            future.setException(th);

        }
    }
}
