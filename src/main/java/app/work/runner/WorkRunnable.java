package app.work.runner;

import androidx.work.impl.WorkDatabase;

import java.util.LinkedList;
import java.util.List;

import G0.b_2;
import G0.n_2;
import j0.r_2;
import o0.l_2;
import app.worker.B_2;
import app.worker.F_2;
import app.worker.t_2;
import app.worker.y_2;
import y0.f_2;
import y0.q_2;
import y0.u_2;

/**
 * A runnable that performs an operation and records whether it succeeded or failed.
 */
public abstract class WorkRunnable implements Runnable {

    /**
     * Set by run() after each runWork: success, or the thrown cause.
     */
    public final b_2 result;

    public WorkRunnable() {
        this.result = new b_2(10);
    }

    public abstract void runWork();

    /**
     * Visits id and every id reachable through dependencyDao.r, breadth first. There is no visited
     * set, so an id reachable by two paths is handled twice, and dependencies must form no cycle
     * or the loop never ends.
     */
    public static void cancelWorkRecursively(
            q_2 workerWrapper,
            String id) {

        WorkDatabase workDatabase = workerWrapper.i_2;

        n_2 workSpecDao = workDatabase.u();
        b_2 dependencyDao = workDatabase.p();

        LinkedList<String> idsToProcess = new LinkedList<>();

        idsToProcess.add(id);

        // Breadth-first search.
        while(!idsToProcess.isEmpty()) {
            String currentId = idsToProcess.remove();
            F_2 state = workSpecDao.g(currentId);

            // Work already SUCCEEDED or FAILED keeps its state; every other state gets the update
            // statement.
            if (state != F_2.SUCCEEDED && state != F_2.FAILED) {
                // Run the dao's update statement for this id inside a transaction
                r_2 database = workSpecDao.a_3;
                database.b();
                f1.n_2 statementPool = workSpecDao.f;
                l_2 statement = statementPool.a();
                if (currentId == null) {
                    statement.q(1);
                } else {
                    statement.j(1, currentId);
                }
                database.c();
                try {
                    statement.b();
                    database.n();
                } finally {
                    database.j();
                    // The statement goes back to the pool even when execution throws.
                    statementPool.q(statement);
                }
            }

            // Dependents are queued even when the current work was already finished.
            idsToProcess.addAll(dependencyDao.r(currentId));
        }

        // Ask the processor to stop the work with this id.
        f_2 processor = workerWrapper.l;
        // Only the root id reaches the processor and the listeners; dependents are changed only in
        // the database.
        u_2 stoppedWork;
        Object sync = processor.k;
        synchronized(sync) {
            t_2.d().a(f_2.l,
                    "Processor cancelling " + id);
            // The id is added to processor.i in the same processor.k block that calls b, so other
            // holders of that lock see both steps together.
            processor.i.add(id);
            stoppedWork = processor.b(id);
        }

        f_2.d(id, stoppedWork, 1);

        for (y0.h listener :
                (List<y0.h>) workerWrapper.k) {
            listener.a(id);
        }
    }

    @Override
    public final void run() {
        b_2 result = this.result;
        // Any Throwable, Errors included, is recorded as a failure and not rethrown, so the
        // executing thread never sees it.
        try {
            runWork();
            result.u(B_2.a);
        } catch (Throwable t) {
            result.u(new y_2(t));
        }
    }
}
