package app.database.queries;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.models.ExcludedContact;
import com.bradevio.ixnelio.models.MessageTemplate;
import com.bradevio.ixnelio.models.QueuedMessage;
import com.bradevio.ixnelio.models.RecurringMessage;

/**
 * Deletes or updates one entity by id. kind: 0 delete a birth reminder, 1 update a birth reminder,
 * 2 delete a message template, 3 update a recurring message, 4 delete a recurring message,
 * 5 update a queued message, any other delete an excluded contact.
 */
public final class ReminderInsertAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;

    public ReminderInsertAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return switch (kind) {
            case 0 -> "DELETE FROM `birth_reminders` WHERE `id` = ?";
            case 1 -> "UPDATE OR ABORT `birth_reminders` SET `id` = ?,`personName` = ?,`phoneNumber` = ?,`birthDate` = ?,`reminderTime` = ?,`message` = ?,`attachmentUri` = ?,`isActive` = ?,`nextScheduledTime` = ? WHERE `id` = ?";
            case 2 -> "DELETE FROM `message_templates` WHERE `id` = ?";
            case 3 -> "UPDATE OR ABORT `recurring_messages` SET `id` = ?,`phoneNumber` = ?,`messageText` = ?,`intervalDays` = ?,`messageTime` = ?,`isActive` = ?,`last_sent_time` = ?,`next_scheduled_time` = ?,`attachment_uri` = ? WHERE `id` = ?";
            case 4 -> "DELETE FROM `recurring_messages` WHERE `id` = ?";
            case 5 -> "UPDATE OR ABORT `queued_messages` SET `id` = ?,`phone_number` = ?,`message` = ?,`attachment_uri` = ?,`original_scheduled_time` = ?,`message_type` = ?,`source_id` = ?,`processed` = ?,`retry_count` = ?,`created_at` = ? WHERE `id` = ?";
            default -> "DELETE FROM `excluded_contacts` WHERE `id` = ?";
        };
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        long id;
        if (obj instanceof BirthReminder reminder) {
            id = reminder.getId();
        } else if (obj instanceof MessageTemplate template) {
            id = template.getId();
        } else if (obj instanceof RecurringMessage recurring) {
            id = recurring.getId();
        } else if (obj instanceof QueuedMessage queued) {
            id = queued.getId();
        } else {
            id = ((ExcludedContact) obj).getId();
        }
        // An update binds every column first and the id for WHERE last.
        int index = kind == 1 || kind == 3 || kind == 5 ? QueuedMessageInserter.bindColumns(statement, obj) : 1;
        statement.bindLong(index, id);
    }
}
