package app.database.queries;

import androidx.room.RoomSQLiteQuery;

import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.RecurringMessage;

import java.util.List;

/**
 * The recurring_messages rows. Reads go through RowListLoader kind 2, which maps the columns by
 * position.
 */
public final class RecurringMessageDao {
    public static final String SELECT = "SELECT `id`, `phoneNumber`, `messageText`, `intervalDays`, `messageTime`, `isActive`, `last_sent_time`, `next_scheduled_time`, `attachment_uri` FROM recurring_messages";

    public final AppDatabase_Impl database;
    public final QueuedMessageInserter insertAdapter;
    public final ReminderInsertAdapter updateAdapter;
    public final ReminderInsertAdapter deleteAdapter;

    public RecurringMessageDao(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new QueuedMessageInserter(database, 4);
        this.updateAdapter = new ReminderInsertAdapter(database, 3);
        this.deleteAdapter = new ReminderInsertAdapter(database, 4);
    }

    public RecurringMessage getById(int id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(SELECT + " WHERE id = ?", 1);
        query.bindLong(1, id);
        List<RecurringMessage> messages = load(query);
        return messages.isEmpty() ? null : messages.get(0);
    }

    public List<RecurringMessage> getAllActiveRecurringMessages() {
        return load(RoomSQLiteQuery.acquire(SELECT + " WHERE isActive = 1", 0));
    }

    public long insert(RecurringMessage message) {
        return database.runInTransaction(() -> insertAdapter.insertAndReturnId(message));
    }

    public void update(RecurringMessage message) {
        write(updateAdapter, message);
    }

    public void delete(RecurringMessage message) {
        write(deleteAdapter, message);
    }

    public void write(ReminderInsertAdapter adapter, RecurringMessage message) {
        database.runInTransaction(() -> adapter.handle(message));
    }

    public List<RecurringMessage> load(RoomSQLiteQuery query) {
        database.assertNotMainThread();
        return (List<RecurringMessage>) new RowListLoader(this, query, 2).call();
    }
}
