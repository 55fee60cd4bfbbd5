/*
 * Moves a worker into the foreground before it runs when that is needed, and signals completion
 * through the public future. Only expedited work on versions before Android 12 (API level S) takes
 * this path. There the worker's ForegroundInfo is requested on the main thread; once it arrives, a
 * SetForegroundRunnable is queued on the task thread and the public future is chained to its
 * result. For all other work, the future completes at once with null.
 */
package app.work.runner;

import android.content.Context;
import android.os.Build;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import app.worker.BaseWorker;
import app.worker.Logger2;

public final class WorkForegroundRunnable implements Runnable {

    public static final String logTag = Logger2.tagFor("WorkForegroundRunnable");

    /**
     * Callers wait on this future, which finishes with null, with an exception, or by
     * cancellation.
     */
    public final SettableFuture future = SettableFuture.create();

    public final Context context;
    public final WorkSpec workSpec;
    public final BaseWorker listenableWorker;
    public final WorkForegroundUpdater foregroundUpdater;
    public final TaskExecutor taskExecutor;


    public WorkForegroundRunnable(
            Context context,
            WorkSpec workSpec,
            BaseWorker listenableWorker,
            WorkForegroundUpdater foregroundUpdater,
            TaskExecutor taskExecutor
    ) {

        this.context = context;
        this.workSpec = workSpec;
        this.listenableWorker = listenableWorker;
        this.foregroundUpdater = foregroundUpdater;
        this.taskExecutor = taskExecutor;

    }


    @Override
    public final void run() {
        if (workSpec.expedited && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            SettableFuture future = SettableFuture.create();
            TaskExecutor executor = taskExecutor;
            // The request runs on the main thread. If the outer future is already cancelled, the
            // inner one is cancelled instead, and the listener below returns without doing
            // anything.
            executor.getMainThreadExecutor().execute(() -> { if (!this.future.isCancelled()) future.setFuture(listenableWorker.getForegroundInfoAsync()); else future.cancel(true); });
            future.addListener(
                    () -> {
                        if (this.future.isCancelled()) return;
                        try {
                            androidx.work.ForegroundInfo info = (androidx.work.ForegroundInfo) future.get();
                            // On these versions an expedited worker must supply ForegroundInfo; a
                            // null result fails the outer future with this exception through the
                            // catch below.
                            if (info == null) throw new IllegalStateException("Worker was marked important (" + workSpec.workerClassName + ") but did not provide ForegroundInfo");
                            Logger2.getInstance().debug(logTag, "Updating notification for " + workSpec.workerClassName);
                            SettableFuture fg = SettableFuture.create();
                            foregroundUpdater.taskExecutor.executeOnTaskThread(new SetForegroundRunnable(foregroundUpdater, fg, listenableWorker.workerParams.getId(), info, context));
                            // Chaining makes the outer future finish only once
                            // SetForegroundRunnable has started the foreground state or failed.
                            this.future.setFuture(fg);
                        } catch (Throwable t) { this.future.setException(t); }
                    },
                    executor.getMainThreadExecutor()
            );
        } else {
            future.set(null);
        }
    }
}
