/*
 * Gives the app one shared Room database over seven tables, reached through getInstance, which
 * builds it once with the 1→2 and 2→3 migrations. Callers then take a DAO from it; templateDao and
 * logDao are only aliases for two of the abstract getters.
 */
package com.bradevio.ixnelio.database;

import android.content.Context;
import android.util.Log;

import app.database.queries.BirthReminderDao;
import dao.CallLogDao;
import dao.MessageLogDao;
import app.database.queries.MessageTemplateDao;
import app.database.queries.QueuedMessageDao;
import app.database.queries.RecurringMessageDao;

import exclusion.ExcludedContactDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import schema.DatabaseMigration;

public abstract class AppDatabase extends RoomDatabase {
    
    // Singleton instance
    public static volatile AppDatabase instance;
    public static final Object LOCK = new Object();
    
    // DAO methods
    public abstract MessageTemplateDao getMessageTemplateDao();
    public abstract CallLogDao getCallLogDao();
    public abstract MessageLogDao getMessageLogDao();
    public abstract RecurringMessageDao getRecurringMessageDao();
    public abstract ExcludedContactDao getExcludedContactDao();
    public abstract BirthReminderDao getBirthReminderDao();
    public abstract QueuedMessageDao getQueuedMessageDao();

    // The names the call service uses for the template and message-log DAOs.
    public MessageTemplateDao templateDao() {
        return getMessageTemplateDao();
    }

    public MessageLogDao logDao() {
        return getMessageLogDao();
    }

    // Migration from version 1 to 2
    public static final DatabaseMigration MIGRATION_1_2 = new DatabaseMigration(1, 2, 0);

    // Migration from version 2 to 3
    public static final DatabaseMigration MIGRATION_2_3 = new DatabaseMigration(2, 3, 1);

    
    // Get database instance (singleton pattern)
    public static AppDatabase getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the database is built, and
        // the inner one stops two threads that both saw null from building two instances. The
        // field is volatile, so a thread that sees it non-null outside the lock also sees a fully
        // built database.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    Log.d("AppDatabase", "Creating new database instance");
                    
                    // Passing the application context keeps the singleton from holding on to
                    // whatever shorter-lived context the caller passed in.
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(
                            context.getApplicationContext(),
                            AppDatabase.class, "app_database");
                    
                    builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3);
                    
                    // When an upgrade has no migration path, Room drops and recreates the tables,
                    // so their data is lost.
                    builder.fallbackToDestructiveMigration();
                    
                    instance = builder.build();
                    Log.d("AppDatabase", "Database instance created successfully");
                }
            }
        }
        return instance;
    }
}
