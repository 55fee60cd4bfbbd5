/*
 * Bundles what SetForegroundRunnable needs to move work into the foreground: the Processor that
 * starts it, the task executor it runs on, and the WorkSpec DAO, taken from the work database at
 * construction.
 */
package app.work.runner;

import androidx.work.impl.WorkDatabase;

import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import app.worker.Logger2;

public final class WorkForegroundUpdater {

    public final Processor tracker;
    public final TaskExecutor taskExecutor;
    public final WorkSpecDao workSpecDao;

    static {
        Logger2.tagFor("WMFgUpdater");
    }

    public WorkForegroundUpdater(
            WorkDatabase workDatabase,
            Processor foregroundProcessor,
            TaskExecutor taskExecutor
    ) {
        this.tracker = foregroundProcessor;
        this.taskExecutor = taskExecutor;
        workSpecDao = workDatabase.workSpecDao();
    }

}
