/*
 * Runs one birth-reminder database change, chosen by mode: insert, update, re-save of the
 * schedule, or delete. Insert and update then call the view model's scheduleReminder, so the
 * WorkManager job matches the row. The schedule re-save is the write that scheduleReminder queues
 * after moving a past date forward a year. Delete cancels the job named birth_reminder_ plus the
 * id. Every path works through the view model's database, and the insert and delete paths also
 * check that they are not running on the main thread.
 */
package app.calllog;

import android.util.Log;

import androidx.room.RoomDatabase;

import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.BirthReminder;

import app.database.queries.BirthReminderDao;
import app.database.queries.QueuedMessageInserter;
import app.database.queries.ReminderInsertAdapter;
import androidx.work.impl.WorkManagerImpl;
import app.work.runner.StopWorkByTagRunnable;

public final class BirthReminderTask implements Runnable {
    // 0: insert, 1: update, 2: save schedule, other: delete
    public final int mode;
    public final BirthReminderViewModel viewModel;
    public final BirthReminder reminder;

    public BirthReminderTask(BirthReminderViewModel viewModel, BirthReminder reminder, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.reminder = reminder;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                BirthReminder reminder = this.reminder;
                BirthReminderViewModel viewModel = this.viewModel;
                try {
                    BirthReminderDao dao = viewModel.database.getBirthReminderDao();
                    RoomDatabase database = (AppDatabase_Impl) dao.delegate;
                    // Room's check throws if this runs on the main thread, so the task has to be
                    // run on a background executor.
                    database.assertNotMainThread();
                    database.beginTransaction();
                    long id;
                    try {
                        id = ((QueuedMessageInserter) dao.context).insertAndReturnId(reminder);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    // The generated row id comes back as a long and is narrowed to int. The
                    // reminder must carry it before scheduling, because both the work name and the
                    // worker's input are built from getId().
                    reminder.setId((int) id);
                    viewModel.scheduleReminder(reminder);
                } catch (Exception e) {
                    Log.e("BirthReminderViewModel", "Error inserting reminder", e);
                }
                break;
            }
            case 1: {
                BirthReminder reminder = this.reminder;
                BirthReminderViewModel viewModel = this.viewModel;
                try {
                    BirthReminderDao dao = viewModel.database.getBirthReminderDao();
                    dao.saveReminder(reminder);
                    // Rescheduling after the save replaces the earlier job, because
                    // scheduleReminder enqueues unique work under the same name.
                    viewModel.scheduleReminder(reminder);
                } catch (Exception e) {
                    Log.e("BirthReminderViewModel", "Error updating reminder", e);
                }
                break;
            }
            case 2:
                // Writes only the rolled-forward nextScheduledTime. It does not call
                // scheduleReminder, which has already enqueued the work, so the two calls never
                // loop. Unlike modes 0 and 1, exceptions here are not caught.
                this.viewModel.database.getBirthReminderDao().saveReminder(this.reminder);
                break;
            default: {
                BirthReminder reminder = this.reminder;
                BirthReminderViewModel viewModel = this.viewModel;
                BirthReminderDao dao = viewModel.database.getBirthReminderDao();
                RoomDatabase database = (AppDatabase_Impl) dao.delegate;
                database.assertNotMainThread();
                database.beginTransaction();
                try {
                    ReminderInsertAdapter deletionAdapter = (ReminderInsertAdapter) dao.pendingItems;
                    deletionAdapter.handle(reminder);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // This name must match the one scheduleReminder builds, or the pending job would
                // outlive the deleted row. The cancel is posted to WorkManager's task executor
                // only after the delete has committed.
                String workName = "birth_reminder_" + reminder.getId();
                WorkManagerImpl workManager = viewModel.workManager;
                StopWorkByTagRunnable runnable = new StopWorkByTagRunnable(workManager, workName, true);
                workManager.getWorkTaskExecutor().executeOnTaskThread(runnable);
                break;
            }
        }
    }
}
