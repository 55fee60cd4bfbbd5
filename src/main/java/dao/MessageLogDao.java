package dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.queries.ServiceWatchdog;
import app.database.queries.SharedQueryStatement;

import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.MessageLog;

/**
 * The message_logs rows that the cooldown reads. The queries live in ServiceWatchdog's database
 * role.
 */
public final class MessageLogDao {
    public final AppDatabase_Impl database;
    public final ServiceWatchdog queries;

    public MessageLogDao(AppDatabase_Impl database) {
        this.database = database;
        this.queries = new ServiceWatchdog(database);
    }

    public MessageLog getLastMessage(String phoneNumber, String callType) {
        return queries.findLatestMessageLog(phoneNumber, callType);
    }

    public void insert(MessageLog messageLog) {
        queries.insertMessageLog(messageLog);
    }

    /**
     * Deletes the rows whose lastMessageTime is before the given time.
     */
    public void deleteOlderThan(long time) {
        SharedQueryStatement statement = (SharedQueryStatement) queries.pending;
        SupportSQLiteStatement acquired = statement.acquire();
        acquired.bindLong(1, time);
        try {
            database.runInTransaction(acquired::executeUpdateDelete);
        } finally {
            statement.release(acquired);
        }
    }
}
