package app.calllog;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.database.AppDatabase_Impl;

import app.database.queries.QueuedMessageDao;
import app.database.queries.RecurringRepository;
import app.database.queries.RowListLoader;
import app.persistence.QueryLiveData;
import app.persistence.RoomDatabaseHolder;
import app.persistence.SqlQuery;

import java.util.concurrent.Executors;

/**
 * Builds the repository by hand and shares its live list as `messages`.
 */
public class RecurringMessageViewModel extends AndroidViewModel {
    public final RecurringRepository repository;
    public final QueryLiveData messages;

    public RecurringMessageViewModel(Application application) {
        super(application);
        // Fields are assigned directly rather than through a constructor, so the database, the
        // live list and the executor must all be set before the repository is used.
        RecurringRepository recurringRepository = new RecurringRepository();
        AppDatabase database = AppDatabase.getInstance(application);
        recurringRepository.database = database;
        QueuedMessageDao dao = database.getRecurringMessageDao();
        // There is no ORDER BY, so row order is whatever SQLite returns.
        SqlQuery query = SqlQuery.acquire(0,
                "SELECT `recurring_messages`.`id` AS `id`, `recurring_messages`.`phoneNumber` AS `phoneNumber`, `recurring_messages`.`messageText` AS `messageText`, `recurring_messages`.`intervalDays` AS `intervalDays`, `recurring_messages`.`messageTime` AS `messageTime`, `recurring_messages`.`isActive` AS `isActive`, `recurring_messages`.`last_sent_time` AS `last_sent_time`, `recurring_messages`.`next_scheduled_time` AS `next_scheduled_time`, `recurring_messages`.`attachment_uri` AS `attachment_uri` FROM recurring_messages");
        RoomDatabaseHolder roomDatabase = (AppDatabase_Impl) dao.database;
        String[] tables = {"recurring_messages"};
        RowListLoader loader = new RowListLoader(dao, query, 2);
        // The list re-runs its query whenever recurring_messages changes.
        recurringRepository.allMessages = roomDatabase.invalidationTracker.createLiveData(tables, loader);
        recurringRepository.executor = Executors.newSingleThreadExecutor();
        repository = recurringRepository;
        // `messages` and repository.allMessages are the same object, so observers of either one
        // see the same updates.
        messages = (QueryLiveData) repository.allMessages;
    }

}
