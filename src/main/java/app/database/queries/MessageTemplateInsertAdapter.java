package app.database.queries;

import com.bradevio.ixnelio.models.MessageTemplate;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MessageTemplateInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid. A nonzero id is
        // inserted as given, and a clash on it aborts the statement.
        return "INSERT OR ABORT INTO `message_templates` (`id`,`name`,`messageText`,`call_response_type`,`isActive`,`attachment_uri`) VALUES (nullif(?, 0),?,?,?,?,?)";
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
    }

    public MessageTemplateInsertAdapter(RoomDatabase database) {
        super(database);
    }
}
