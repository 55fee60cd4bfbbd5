/*
 * Cancels the work with one UUID and every work reachable from it as a dependent. WorkRunnable.run
 * calls runWork, which does the cancellation in one database transaction and then passes the
 * configuration, database and schedulers to Schedulers.schedule.
 */
package app.work.runner;

import java.util.UUID;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;

public final class StopWorkByIdRunnable extends WorkRunnable {

    public final WorkManagerImpl workerWrapper;
    public final UUID workSpecId;

    public StopWorkByIdRunnable(WorkManagerImpl workerWrapper, UUID workSpecId) {
        super();
        this.workerWrapper = workerWrapper;
        this.workSpecId = workSpecId;
    }

    @Override
    public final void runWork() {

        final WorkManagerImpl workerWrapper = this.workerWrapper;

        WorkDatabase db = workerWrapper.getWorkDatabase();
        // cancelWorkRecursively runs inside the transaction; it is marked successful only if the
        // call returns normally, and it ends either way.
        db.beginTransaction();
        try {
            // The DAOs key work by string id, so the UUID is passed in its toString form.
            cancelWorkRecursively(workerWrapper, workSpecId.toString());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Scheduling runs only after the transaction has ended, so it sees the committed
        // cancellations. If cancellation throws, the exception leaves runWork before this line and
        // no scheduling happens.
        Schedulers.schedule(workerWrapper.getConfiguration(), workerWrapper.getWorkDatabase(), workerWrapper.getSchedulers());
    }
}
