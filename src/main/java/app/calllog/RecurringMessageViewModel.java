/*
 * Builds a RecurringRepository by assigning its database, LiveData and executor fields directly,
 * then exposes the repository's LiveData of all recurring messages. The constructor is the only
 * place in this class that sets those fields. onCleared relies on the executor having been stored
 * here.
 */
package app.calllog;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.bradevio.ixnelio.database.AppDatabase;

import app.database.queries.RecurringMessageDao;
import app.database.queries.RecurringRepository;
import app.database.queries.RowListLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecurringMessageViewModel extends AndroidViewModel {
    public final RecurringRepository repository;
    public final LiveData messages;

    public RecurringMessageViewModel(Application application) {
        super(application);
        RecurringRepository recurringRepository = new RecurringRepository();
        AppDatabase database = AppDatabase.getInstance(application);
        recurringRepository.database = database;
        RecurringMessageDao dao = database.getRecurringMessageDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT `recurring_messages`.`id` AS `id`, `recurring_messages`.`phoneNumber` AS `phoneNumber`, `recurring_messages`.`messageText` AS `messageText`, `recurring_messages`.`intervalDays` AS `intervalDays`, `recurring_messages`.`messageTime` AS `messageTime`, `recurring_messages`.`isActive` AS `isActive`, `recurring_messages`.`last_sent_time` AS `last_sent_time`, `recurring_messages`.`next_scheduled_time` AS `next_scheduled_time`, `recurring_messages`.`attachment_uri` AS `attachment_uri` FROM recurring_messages", 0);
        RoomDatabase roomDatabase = dao.database;
        String[] tables = {"recurring_messages"};
        RowListLoader loader = new RowListLoader(dao, query, 2);
        // Room re-runs the query through the loader whenever recurring_messages changes. messages,
        // assigned below, is this same LiveData object and not a separate one.
        recurringRepository.allMessages = roomDatabase.getInvalidationTracker().createLiveData(tables, loader);
        recurringRepository.executor = Executors.newSingleThreadExecutor();
        repository = recurringRepository;
        messages = (LiveData) repository.allMessages;
    }

    /**
     * The executor field is cast back to ExecutorService, which holds because the constructor
     * stored a newSingleThreadExecutor there. Shutting it down still lets queued work finish.
     */
    @Override
    protected void onCleared() {
        ((ExecutorService) repository.executor).shutdown();
    }

}
