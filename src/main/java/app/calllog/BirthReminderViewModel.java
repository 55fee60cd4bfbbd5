/*
 * Holds the birth-reminder data: a LiveData list of all reminders ordered by next scheduled time,
 * a single-thread executor for BirthReminderTask writes, and the WorkManager used to schedule one
 * delayed job per reminder. scheduleReminder links rows to jobs. Each reminder maps to unique work
 * named birth_reminder_ plus its id, which is replaced on every reschedule and cancelled when the
 * reminder is inactive. The executor is shut down when the view model is cleared.
 */
package app.calllog;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.workers.BirthReminderWorker;

import app.database.queries.BirthReminderDao;
import app.database.queries.RowListLoader;
import androidx.work.impl.WorkManagerImpl;
import app.work.runner.StopWorkByTagRunnable;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BirthReminderViewModel extends AndroidViewModel {
    public final AppDatabase database;
    public final LiveData reminders;
    public final ExecutorService executor;
    public final WorkManagerImpl workManager;

    public BirthReminderViewModel(Application application) {
        super(application);
        database = AppDatabase.getInstance(application);
        BirthReminderDao dao = database.getBirthReminderDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT `birth_reminders`.`id` AS `id`, `birth_reminders`.`personName` AS `personName`, `birth_reminders`.`phoneNumber` AS `phoneNumber`, `birth_reminders`.`birthDate` AS `birthDate`, `birth_reminders`.`reminderTime` AS `reminderTime`, `birth_reminders`.`message` AS `message`, `birth_reminders`.`attachmentUri` AS `attachmentUri`, `birth_reminders`.`isActive` AS `isActive`, `birth_reminders`.`nextScheduledTime` AS `nextScheduledTime` FROM birth_reminders ORDER BY nextScheduledTime ASC", 0);
        RoomDatabase roomDatabase = (AppDatabase_Impl) dao.delegate;
        String[] tables = {"birth_reminders"};
        RowListLoader loader = new RowListLoader(dao, query, 0);
        // Room's invalidation tracker re-runs the query through the loader whenever
        // birth_reminders changes. Writes made by BirthReminderTask therefore reach observers
        // without a manual refresh.
        reminders = roomDatabase.getInvalidationTracker().createLiveData(tables, loader);
        // A single thread keeps queued reminder writes in the order they were submitted.
        executor = Executors.newSingleThreadExecutor();
        workManager = WorkManagerImpl.getInstance(application);
    }

    /**
     * Expects a reminder that already has its database id, since the id names the job and is
     * passed to the worker as reminder_id.
     */
    public final void scheduleReminder(BirthReminder reminder) {
        if (!reminder.isActive()) {
            Log.d("BirthReminderViewModel", "Cancelling inactive reminder: " + reminder.getId());
            String workName = "birth_reminder_" + reminder.getId();
            StopWorkByTagRunnable runnable = new StopWorkByTagRunnable(workManager, workName, true);
            workManager.getWorkTaskExecutor().executeOnTaskThread(runnable);
            return;
        }

        String workName = "birth_reminder_" + reminder.getId();

        HashMap map = new HashMap<>();
        map.put("reminder_id", reminder.getId());
        Data inputData = new Data(map);
        Data.toByteArrayInternal(inputData);

        // Milliseconds from now until the stored trigger time; a time in the past gives a negative
        // value.
        long delay = reminder.getNextScheduledTime() - System.currentTimeMillis();

        // Example: a trigger time ten days in the past moves one year ahead, so the delay becomes
        // about 355 days. The new time is written back through a mode 2 task so that the row
        // agrees with the job.
        if (delay < 0) {
            Log.d("BirthReminderViewModel", "Delay was negative, adjusting to next year");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(reminder.getNextScheduledTime());
            calendar.add(Calendar.YEAR, 1);
            delay = calendar.getTimeInMillis() - System.currentTimeMillis();

            reminder.setNextScheduledTime(calendar.getTimeInMillis());
            // The save is queued, not run inline. When scheduleReminder is itself called from a
            // task on this single-thread executor, the save runs after that task finishes.
            executor.execute(new BirthReminderTask(this, reminder, 2));
        }

        Log.d("BirthReminderViewModel", "Scheduling reminder " + reminder.getId() +
                " for " + reminder.getPersonName() + " with delay: " + delay + "ms");

        OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(BirthReminderWorker.class);
        workRequestBuilder.setInputData(inputData);
        OneTimeWorkRequest workRequest = workRequestBuilder
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();

        // REPLACE cancels any job already enqueued under this name, so calling this again after an
        // update still leaves one job for the reminder.
        workManager.enqueueUniqueWork(
                workName,
                ExistingWorkPolicy.REPLACE,
                workRequest
        );

        Log.d("BirthReminderViewModel", "Reminder scheduled successfully");
    }

    @Override
    public final void onCleared() {
        // shutdown lets tasks that are already queued finish but rejects any new ones.
        executor.shutdown();
    }
}
