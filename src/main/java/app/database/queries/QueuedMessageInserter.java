package app.database.queries;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.models.ExcludedContact;
import com.bradevio.ixnelio.models.MessageLog;
import com.bradevio.ixnelio.models.QueuedMessage;
import com.bradevio.ixnelio.models.RecurringMessage;

/**
 * Inserts one entity; kind picks the table: 0 birth_reminders, 1 call_logs, 2 message_logs,
 * 3 queued_messages, 4 recurring_messages, any other excluded_contacts. nullif(?, 0) lets SQLite
 * assign the id of a new row.
 */
public final class QueuedMessageInserter extends EntityInsertionAdapter {
    public final int kind;

    public QueuedMessageInserter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return switch (kind) {
            case 0 -> "INSERT OR ABORT INTO `birth_reminders` (`id`,`personName`,`phoneNumber`,`birthDate`,`reminderTime`,`message`,`attachmentUri`,`isActive`,`nextScheduledTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            case 1 -> "INSERT OR ABORT INTO `call_logs` (`id`,`phoneNumber`,`contactName`,`callType`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
            case 2 -> "INSERT OR ABORT INTO `message_logs` (`id`,`phoneNumber`,`callType`,`lastMessageTime`) VALUES (nullif(?, 0),?,?,?)";
            case 3 -> "INSERT OR ABORT INTO `queued_messages` (`id`,`phone_number`,`message`,`attachment_uri`,`original_scheduled_time`,`message_type`,`source_id`,`processed`,`retry_count`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            case 4 -> "INSERT OR ABORT INTO `recurring_messages` (`id`,`phoneNumber`,`messageText`,`intervalDays`,`messageTime`,`isActive`,`last_sent_time`,`next_scheduled_time`,`attachment_uri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            default -> "INSERT OR ABORT INTO `excluded_contacts` (`id`,`name`,`phoneNumber`,`normalizedNumber`,`selected`) VALUES (nullif(?, 0),?,?,?,?)";
        };
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        bindColumns(statement, obj);
    }

    /**
     * Binds every column of the entity from index 1, id first, and returns the next free index.
     */
    public static int bindColumns(SupportSQLiteStatement statement, Object obj) {
        if (obj instanceof BirthReminder reminder) {
            statement.bindLong(1, reminder.getId());
            bindText(statement, 2, reminder.getPersonName());
            bindText(statement, 3, reminder.getPhoneNumber());
            bindText(statement, 4, reminder.getBirthDate());
            bindText(statement, 5, reminder.getReminderTime());
            bindText(statement, 6, reminder.getMessage());
            bindText(statement, 7, reminder.getAttachmentUri());
            statement.bindLong(8, reminder.isActive() ? 1 : 0);
            statement.bindLong(9, reminder.getNextScheduledTime());
            return 10;
        } else if (obj instanceof CallLog callLog) {
            statement.bindLong(1, callLog.getId());
            bindText(statement, 2, callLog.getPhoneNumber());
            bindText(statement, 3, callLog.getContactName());
            bindText(statement, 4, callLog.getCallType());
            statement.bindLong(5, callLog.getTimestamp());
            return 6;
        } else if (obj instanceof MessageLog messageLog) {
            statement.bindLong(1, messageLog.getId());
            bindText(statement, 2, messageLog.getPhoneNumber());
            bindText(statement, 3, messageLog.getCallType());
            statement.bindLong(4, messageLog.getLastMessageTime());
            return 5;
        } else if (obj instanceof QueuedMessage queued) {
            statement.bindLong(1, queued.getId());
            bindText(statement, 2, queued.getPhoneNumber());
            bindText(statement, 3, queued.getMessage());
            bindText(statement, 4, queued.getAttachmentUri());
            statement.bindLong(5, queued.getOriginalScheduledTime());
            bindText(statement, 6, queued.getMessageType());
            statement.bindLong(7, queued.getSourceId());
            statement.bindLong(8, queued.isProcessed() ? 1 : 0);
            statement.bindLong(9, queued.getRetryCount());
            statement.bindLong(10, queued.getCreatedAt());
            return 11;
        } else if (obj instanceof RecurringMessage recurring) {
            statement.bindLong(1, recurring.getId());
            bindText(statement, 2, recurring.getPhoneNumber());
            bindText(statement, 3, recurring.getMessageText());
            statement.bindLong(4, recurring.getIntervalDays());
            bindText(statement, 5, recurring.getMessageTime());
            statement.bindLong(6, recurring.isActive() ? 1 : 0);
            statement.bindLong(7, recurring.getLastSentTime());
            statement.bindLong(8, recurring.getNextScheduledTime());
            bindText(statement, 9, recurring.getAttachmentUri());
            return 10;
        }
        ExcludedContact contact = (ExcludedContact) obj;
        statement.bindLong(1, contact.getId());
        bindText(statement, 2, contact.getName());
        bindText(statement, 3, contact.getPhoneNumber());
        bindText(statement, 4, contact.getNormalizedNumber());
        statement.bindLong(5, contact.isSelected() ? 1 : 0);
        return 6;
    }

    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
