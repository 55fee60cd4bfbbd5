package app.work.runner;

import androidx.work.impl.WorkDatabase;

import java.util.LinkedList;

import androidx.work.Operation;
import androidx.work.WorkInfo;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.DependencyDao;
import androidx.work.impl.model.WorkSpecDao;

/**
 * A runnable that performs an operation and records whether it succeeded or failed.
 */
public abstract class WorkRunnable implements Runnable {

    /**
     * Set by run() after each runWork: success, or the thrown cause.
     */
    public final OperationImpl result;

    public WorkRunnable() {
        this.result = new OperationImpl();
    }

    public abstract void runWork();

    /**
     * Visits id and every id reachable through the dependency DAO, breadth first. There is no visited
     * set, so an id reachable by two paths is handled twice, and dependencies must form no cycle
     * or the loop never ends.
     */
    public static void cancelWorkRecursively(
            WorkManagerImpl workerWrapper,
            String id) {

        WorkDatabase workDatabase = workerWrapper.getWorkDatabase();

        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        DependencyDao dependencyDao = workDatabase.dependencyDao();

        LinkedList<String> idsToProcess = new LinkedList<>();

        idsToProcess.add(id);

        // Breadth-first search.
        while(!idsToProcess.isEmpty()) {
            String currentId = idsToProcess.remove();
            WorkInfo.State state = workSpecDao.getState(currentId);

            // Work already SUCCEEDED or FAILED keeps its state; every other state gets the update
            // statement.
            if (state != WorkInfo.State.SUCCEEDED && state != WorkInfo.State.FAILED) {
                workSpecDao.setCancelledState(currentId);
            }

            // Dependents are queued even when the current work was already finished.
            idsToProcess.addAll(dependencyDao.getDependentWorkIds(currentId));
        }

        // Ask the processor to stop the work with this id.
        // Only the root id reaches the processor and the listeners; dependents are changed only in
        // the database.
        workerWrapper.getProcessor().stopAndCancelWork(id, WorkInfo.STOP_REASON_CANCELLED_BY_APP);

        for (Scheduler scheduler :
                workerWrapper.getSchedulers()) {
            scheduler.cancel(id);
        }
    }

    @Override
    public final void run() {
        OperationImpl result = this.result;
        // Any Throwable, Errors included, is recorded as a failure and not rethrown, so the
        // executing thread never sees it.
        try {
            runWork();
            result.markState(Operation.SUCCESS);
        } catch (Throwable t) {
            result.markState(new Operation.State.FAILURE(t));
        }
    }
}
