package app.work.runner;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import app.concurrent.Failure;
import app.concurrent.SettableFuture;
import app.foreground.ForegroundIntents;
import app.model.WorkSpec;
import app.model.WorkSpecIds;
import app.work.manager.Processor;
import app.worker.ForegroundInfo;

/**
 * Moves a running work item to the foreground, then completes `future` with null, or with whatever
 * was thrown.
 */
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
            // If the future already holds a failure, the foreground step is skipped and only
            // set(null) runs.
            if (!(this.future.state instanceof Failure)) {
                String uuid = this.id.toString();

                WorkSpec workSpec = this.foregroundUpdater.workSpecDao.getWorkSpec(uuid);
                // A missing or finished work spec means the worker has already returned its
                // result, so the promotion is rejected.
                if (workSpec == null || workSpec.state.isFinished()) {
                    throw new IllegalStateException(
                            "Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                }

                Processor foregroundProcessor = this.foregroundUpdater.tracker;

                foregroundProcessor.startForeground(uuid, this.foregroundInfo);

                // The notify intent is keyed by the spec's generational id, not by the bare UUID.
                Intent notifyIntent = ForegroundIntents.createNotifyIntent(context, WorkSpecIds.toGenerationalId(workSpec), foregroundInfo);
                context.startService(notifyIntent);
            }
            future.set(null);
        } catch (Throwable th) {
            // Every throwable, including the state check above, is delivered through the future
            // instead of escaping to the executor thread.
            SettableFuture future = this.future;
            future.setException(th);

        }
    }
}
