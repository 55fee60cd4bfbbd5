package schema;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * kind 0 (1 to 2) adds the attachment columns; kind 1 (2 to 3) adds the birthday reminder and
 * message queue tables.
 */
public final class DatabaseMigration extends Migration {
    public static final String CREATE_BIRTH_REMINDERS = "CREATE TABLE IF NOT EXISTS `birth_reminders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `personName` TEXT, `phoneNumber` TEXT, `birthDate` TEXT, `reminderTime` TEXT, `message` TEXT, `attachmentUri` TEXT, `isActive` INTEGER NOT NULL, `nextScheduledTime` INTEGER NOT NULL)";
    public static final String CREATE_QUEUED_MESSAGES = "CREATE TABLE IF NOT EXISTS `queued_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_number` TEXT, `message` TEXT, `attachment_uri` TEXT, `original_scheduled_time` INTEGER NOT NULL, `message_type` TEXT, `source_id` INTEGER NOT NULL, `processed` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)";

    public final int kind;

    public DatabaseMigration(int startVersion, int endVersion, int kind) {
        super(startVersion, endVersion);
        this.kind = kind;
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        if (kind == 0) {
            db.execSQL("ALTER TABLE `message_templates` ADD COLUMN `attachment_uri` TEXT");
            db.execSQL("ALTER TABLE `recurring_messages` ADD COLUMN `attachment_uri` TEXT");
        } else {
            db.execSQL(CREATE_BIRTH_REMINDERS);
            db.execSQL(CREATE_QUEUED_MESSAGES);
        }
    }
}
