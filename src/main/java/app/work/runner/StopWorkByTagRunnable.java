/*
 * Cancels every unfinished work found for one tag value, together with their dependents, in a
 * single database transaction. The reschedule flag set at construction decides whether
 * Schedulers.schedule runs afterwards. WorkRunnable.run records the outcome.
 */
package app.work.runner;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkManagerImpl;

public final class StopWorkByTagRunnable extends WorkRunnable {

    public final WorkManagerImpl workerWrapper;
    public final String tag;
    public final boolean reschedule;

    public StopWorkByTagRunnable(WorkManagerImpl workerWrapper, String tag, boolean reschedule) {
        super();
        this.workerWrapper = workerWrapper;
        this.tag = tag;
        this.reschedule = reschedule;
    }

    @Override
    public final void runWork() {

        WorkManagerImpl workerWrapper = this.workerWrapper;
        WorkDatabase db = workerWrapper.getWorkDatabase();
        db.beginTransaction();
        try {
            // The ids come from getUnfinishedWorkWithName called with tag. All of them are
            // cancelled in one transaction, so an exception on any id rolls back the cancellations
            // of all of them.
            ArrayList<String> workSpecIds = (ArrayList<String>) db.workSpecDao().getUnfinishedWorkWithName(
                    tag);
            for (String workSpecId : workSpecIds) {
                cancelWorkRecursively(workerWrapper, workSpecId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // With reschedule false, the schedulers are not run again.
        if (reschedule) {
            // This runs after endTransaction, so the schedulers read the committed state.
            Schedulers.schedule(workerWrapper.getConfiguration(),
                    workerWrapper.getWorkDatabase(), workerWrapper.getSchedulers());
        }
    }
}
