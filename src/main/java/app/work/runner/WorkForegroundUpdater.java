package app.work.runner;

import androidx.work.impl.WorkDatabase;

import app.database.queries.QueuedMessageDao;
import app.model.WorkSpecDao;
import app.work.manager.Processor;
import app.worker.Logger2;

/**
 * Bundles what SetForegroundRunnable reads: the processor used for startForeground and the
 * work-spec DAO, along with the task executor.
 */
public final class WorkForegroundUpdater {

    public final Processor tracker;
    public final QueuedMessageDao taskExecutor;
    public final WorkSpecDao workSpecDao;

    static {
        Logger2.tagFor("WMFgUpdater");
    }

    public WorkForegroundUpdater(
            WorkDatabase workDatabase,
            Processor foregroundProcessor,
            QueuedMessageDao taskExecutor
    ) {
        this.tracker = foregroundProcessor;
        this.taskExecutor = taskExecutor;
        // The DAO is fetched once, at construction.
        workSpecDao = workDatabase.u();
    }

}
