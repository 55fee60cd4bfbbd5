package app.worker;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;

import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Base class for work that runs asynchronously.
 *
 * <p>Subclasses implement {@link #startWork()} and may override {@link #onStopped()} and
 * {@link #getForegroundInfoAsync()}.
 */
public abstract class BaseWorker {

    // Initial value until a stop reason is set.
    public volatile int stopReason = WorkInfo.STOP_REASON_NOT_STOPPED;

    public final Context context;
    public final WorkerParameters workerParams;

    public boolean stopped;

    /**
     * @param appContext The application {@link Context}
     * @param workerParams Parameters used to set up this BaseWorker
     */
    public BaseWorker(Context appContext, WorkerParameters workerParams) {
        // Both arguments are checked here, so a subclass never receives a null context or null
        // parameters.
        if (appContext == null) {
            throw new IllegalArgumentException("Application Context is null");
        }
        if (workerParams == null) {
            throw new IllegalArgumentException("WorkerParameters is null");
        }
        context = appContext;
        this.workerParams = workerParams;
    }

    /**
     * Starts the work.
     *
     * @return The pending result of the work.
     */
    public abstract SettableFuture startWork();

    /**
     * Called after the stop reason is set. Override this method to clean up work that was
     * started in {@link #startWork()}.
     */
    public void onStopped() {}

    /**
     * Gets information for running this worker as foreground service. The default implementation
     * returns a result that failed with an {@link IllegalStateException}; override this method
     * to provide it.
     */
    public ListenableFuture getForegroundInfoAsync() {
        // The result has already failed when it is returned, so a caller sees the
        // IllegalStateException without waiting.
        SettableFuture future = SettableFuture.create();
        future.setException(
                new IllegalStateException(
                        "Expedited WorkRequests require a ListenableWorker to provide an"
                                + " implementation for `getForegroundInfoAsync()`"));
        return future;
    }

    /**
     * The field is written before onStopped runs, so an override can read the new reason. Because
     * the field is volatile, other threads also see the new value.
     */
    public final void setStopReason(int stopReason) {
        this.stopReason = stopReason;
        onStopped();
    }
}
