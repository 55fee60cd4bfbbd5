package dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import app.database.queries.QueuedMessageInserter;
import app.database.queries.RowListLoader;
import app.database.queries.SharedQueryStatement;

import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.CallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The call_logs rows, newest first. AppDatabase_Impl sets the three fields before handing it out.
 */
public final class CallLogDao {
    // RowListLoader kind 1 reads the columns in this order.
    public static final String SELECT_ALL = "SELECT `call_logs`.`id` AS `id`, `call_logs`.`phoneNumber` AS `phoneNumber`, `call_logs`.`contactName` AS `contactName`, `call_logs`.`callType` AS `callType`, `call_logs`.`timestamp` AS `timestamp` FROM call_logs ORDER BY timestamp DESC";

    public AppDatabase_Impl database;
    public QueuedMessageInserter entityAdapter;
    public SharedQueryStatement sharedStatement;

    public LiveData<List<CallLog>> getAllCallLogs() {
        return database.getInvalidationTracker().createLiveData(new String[] {"call_logs"},
                new RowListLoader(this, RoomSQLiteQuery.acquire(SELECT_ALL, 0), 1));
    }

    public ArrayList<CallLog> getAll() {
        database.assertNotMainThread();
        return (ArrayList<CallLog>) new RowListLoader(this, RoomSQLiteQuery.acquire(SELECT_ALL, 0), 1).call();
    }

    public void insert(CallLog callLog) {
        database.runInTransaction(() -> entityAdapter.insert(callLog));
    }
}
