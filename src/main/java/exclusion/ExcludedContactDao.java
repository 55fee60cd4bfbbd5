package exclusion;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import app.database.queries.QueuedMessageInserter;
import app.database.queries.ReminderInsertAdapter;
import app.database.queries.RowListLoader;

import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.ExcludedContact;

import java.util.List;

/**
 * The excluded_contacts rows. A number is excluded when its last seven digits match a contact's.
 */
public final class ExcludedContactDao {
    public final AppDatabase_Impl database;
    public final QueuedMessageInserter insertAdapter;
    public final ReminderInsertAdapter deleteAdapter;

    public ExcludedContactDao(AppDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new QueuedMessageInserter(database, 5);
        this.deleteAdapter = new ReminderInsertAdapter(database, 6);
    }

    public boolean isNumberExcluded(String normalizedNumber, String phoneSuffix, String normalizedSuffix) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM excluded_contacts WHERE normalizedNumber = ? OR phoneNumber LIKE '%' || ? OR normalizedNumber LIKE '%' || ?)", 3);
        query.bindString(1, normalizedNumber);
        query.bindString(2, phoneSuffix);
        query.bindString(3, normalizedSuffix);
        database.assertNotMainThread();
        Cursor cursor = database.query(query, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Every excluded contact by name, refreshed on each change; RowListLoader's default kind maps
     * the columns in this order.
     */
    public LiveData<List<ExcludedContact>> getAll() {
        return database.getInvalidationTracker().createLiveData(new String[] {"excluded_contacts"},
                new RowListLoader(this, RoomSQLiteQuery.acquire("SELECT `id`, `name`, `phoneNumber`, `normalizedNumber`, `selected` FROM excluded_contacts ORDER BY name", 0), 3));
    }

    public void insert(ExcludedContact contact) {
        database.runInTransaction(() -> insertAdapter.insert(contact));
    }

    public void delete(ExcludedContact contact) {
        database.runInTransaction(() -> deleteAdapter.handle(contact));
    }
}
