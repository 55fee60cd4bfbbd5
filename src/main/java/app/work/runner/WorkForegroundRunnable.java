package app.work.runner;

import android.content.Context;
import android.os.Build;

import app.concurrent.SettableFuture;
import app.database.queries.QueuedMessageDao;
import app.delivery.TypefaceDeliveryTask;
import app.executor.TaskExecutor;
import app.model.WorkSpec;
import app.updates.CallLogUpdateTask;
import app.worker.BaseWorker;
import app.worker.Logger2;

/**
 * Completes `future` with null once any needed foreground step has run. Only expedited work on API
 * levels below 31 takes the asynchronous path.
 */
public final class WorkForegroundRunnable implements Runnable {

    public static final String logTag = Logger2.tagFor("WorkForegroundRunnable");

    public final SettableFuture future = new SettableFuture();

    public final Context context;
    public final WorkSpec workSpec;
    public final BaseWorker listenableWorker;
    public final WorkForegroundUpdater foregroundUpdater;
    public final QueuedMessageDao taskExecutor;


    public WorkForegroundRunnable(
            Context context,
            WorkSpec workSpec,
            BaseWorker listenableWorker,
            WorkForegroundUpdater foregroundUpdater,
            QueuedMessageDao taskExecutor
    ) {

        this.context = context;
        this.workSpec = workSpec;
        this.listenableWorker = listenableWorker;
        this.foregroundUpdater = foregroundUpdater;
        this.taskExecutor = taskExecutor;

    }


    @Override
    public final void run() {
        // Every other combination of expedited flag and API level completes the future immediately
        // below.
        if (workSpec.expedited && Build.VERSION.SDK_INT < 31) {
            SettableFuture future = new SettableFuture();
            QueuedMessageDao executor = taskExecutor;
            ((TaskExecutor) executor.executor).execute(new CallLogUpdateTask(this, 6, future));
            future.addListener(
                    new TypefaceDeliveryTask(this, future, 6, false),
                    (TaskExecutor) executor.executor
            );
        } else {
            future.set(null);
        }
    }
}
