package app.database.queries;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.QueuedMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The queued_messages rows: messages waiting to be sent, oldest first.
 */
public final class QueuedMessageDao {
    public final AppDatabase_Impl database;
    public final QueuedMessageInserter insertAdapter;
    public final ReminderInsertAdapter updateAdapter;
    public final SharedQueryStatement deleteProcessed;

    public QueuedMessageDao(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new QueuedMessageInserter(database, 3);
        this.updateAdapter = new ReminderInsertAdapter(database, 5);
        this.deleteProcessed = new SharedQueryStatement(database, 2);
    }

    /**
     * The unsent message queued for the given source (a birthday reminder's id), or null.
     */
    public QueuedMessage findBySourceId(int sourceId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM queued_messages WHERE source_id = ? AND processed = 0 LIMIT 1", 1);
        query.bindLong(1, sourceId);
        List<QueuedMessage> messages = load(query);
        return messages.isEmpty() ? null : messages.get(0);
    }

    public List<QueuedMessage> getPending() {
        return load(RoomSQLiteQuery.acquire("SELECT * FROM queued_messages WHERE processed = 0 ORDER BY created_at ASC", 0));
    }

    public void insert(QueuedMessage message) {
        database.runInTransaction(() -> insertAdapter.insert(message));
    }

    public void update(QueuedMessage message) {
        database.runInTransaction(() -> updateAdapter.handle(message));
    }

    public void deleteProcessedBefore(long time) {
        SupportSQLiteStatement statement = deleteProcessed.acquire();
        statement.bindLong(1, time);
        try {
            database.runInTransaction(statement::executeUpdateDelete);
        } finally {
            deleteProcessed.release(statement);
        }
    }

    public List<QueuedMessage> load(RoomSQLiteQuery query) {
        database.assertNotMainThread();
        Cursor cursor = database.query(query, null);
        try {
            ArrayList<QueuedMessage> messages = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                QueuedMessage message = new QueuedMessage();
                message.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                message.setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow("phone_number")));
                message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                message.setAttachmentUri(cursor.getString(cursor.getColumnIndexOrThrow("attachment_uri")));
                message.setOriginalScheduledTime(cursor.getLong(cursor.getColumnIndexOrThrow("original_scheduled_time")));
                message.setMessageType(cursor.getString(cursor.getColumnIndexOrThrow("message_type")));
                message.setSourceId(cursor.getInt(cursor.getColumnIndexOrThrow("source_id")));
                message.setProcessed(cursor.getInt(cursor.getColumnIndexOrThrow("processed")) != 0);
                message.setRetryCount(cursor.getInt(cursor.getColumnIndexOrThrow("retry_count")));
                message.setCreatedAt(cursor.getLong(cursor.getColumnIndexOrThrow("created_at")));
                messages.add(message);
            }
            return messages;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
