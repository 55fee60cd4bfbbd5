package schema;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bradevio.ixnelio.database.AppDatabase_Impl;

/**
 * Creates, drops and opens the schema of AppDatabase, version 3.
 */
public final class AppDatabaseOpenDelegate extends RoomOpenHelper.Delegate {
    public static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `message_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `messageText` TEXT, `call_response_type` TEXT, `isActive` INTEGER NOT NULL, `attachment_uri` TEXT)",
            "CREATE TABLE IF NOT EXISTS `call_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phoneNumber` TEXT, `contactName` TEXT, `callType` TEXT, `timestamp` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `message_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phoneNumber` TEXT, `callType` TEXT, `lastMessageTime` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `recurring_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phoneNumber` TEXT, `messageText` TEXT, `intervalDays` INTEGER NOT NULL, `messageTime` TEXT, `isActive` INTEGER NOT NULL, `last_sent_time` INTEGER NOT NULL, `next_scheduled_time` INTEGER NOT NULL, `attachment_uri` TEXT)",
            "CREATE TABLE IF NOT EXISTS `excluded_contacts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phoneNumber` TEXT, `normalizedNumber` TEXT, `selected` INTEGER NOT NULL)",
            DatabaseMigration.CREATE_BIRTH_REMINDERS,
            DatabaseMigration.CREATE_QUEUED_MESSAGES,
    };

    public final AppDatabase_Impl database;

    public AppDatabaseOpenDelegate(AppDatabase_Impl database) {
        super(3);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f1cd343566a9fada56c9a4261698973')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        for (String table : new String[] {"message_templates", "call_logs", "message_logs", "recurring_messages", "excluded_contacts", "birth_reminders", "queued_messages"}) {
            db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.onDatabaseOpened(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
