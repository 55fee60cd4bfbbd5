package app.database.queries;

import com.bradevio.ixnelio.models.MessageTemplate;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MessageTemplateUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        // The id is bound twice, at 1 for SET and at 7 for WHERE, so the row keeps its id. An id
        // with no matching row updates nothing.
        return "UPDATE OR ABORT `message_templates` SET `id` = ?,`name` = ?,`messageText` = ?,`call_response_type` = ?,`isActive` = ?,`attachment_uri` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportStatement, Object obj) {
        MessageTemplate messageTemplate = (MessageTemplate) obj;
        supportStatement.bindLong(1, messageTemplate.getId());
        if (messageTemplate.getName() == null) {
            supportStatement.bindNull(2);
        } else {
            supportStatement.bindString(2, messageTemplate.getName());
        }
        if (messageTemplate.getMessageText() == null) {
            supportStatement.bindNull(3);
        } else {
            supportStatement.bindString(3, messageTemplate.getMessageText());
        }
        MessageTemplate.CallResponseType callType = messageTemplate.getCallType();
        String callType2 = callType == null ? null : callType.name();
        if (callType2 == null) {
            supportStatement.bindNull(4);
        } else {
            supportStatement.bindString(4, callType2);
        }
        supportStatement.bindLong(5, messageTemplate.isActive() ? 1 : 0);
        if (messageTemplate.getAttachmentUri() == null) {
            supportStatement.bindNull(6);
        } else {
            supportStatement.bindString(6, messageTemplate.getAttachmentUri());
        }
        supportStatement.bindLong(7, messageTemplate.getId());
    }

    public MessageTemplateUpdateAdapter(RoomDatabase database) {
        super(database);
    }
}
