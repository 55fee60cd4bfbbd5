package app.database.queries;

import android.database.Cursor;

import com.bradevio.ixnelio.models.MessageTemplate;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Returns a list of every row; an empty result gives an empty list, never null.
 */
public final class MessageTemplateQuery implements Callable {
    public final MessageTemplateDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public MessageTemplateQuery(MessageTemplateDaoImpl messageTemplateDao, RoomSQLiteQuery query) {
        this.dao = messageTemplateDao;
        this.statement = query;
    }

    @Override
    public final Object call() {
        RoomDatabase database = this.dao.database;
        RoomSQLiteQuery query = this.statement;
        Cursor cursor = database.query(query, null);
        try {
            ArrayList templates = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                boolean active = true;
                MessageTemplate messageTemplate = new MessageTemplate();
                // Columns are read by position 0 to 5, so the query must return id, name,
                // messageText, call_response_type, isActive and attachment_uri in that order.
                messageTemplate.setId(cursor.getInt(0));
                String string = null;
                messageTemplate.setName(cursor.isNull(1) ? null : cursor.getString(1));
                messageTemplate.setMessageText(cursor.isNull(2) ? null : cursor.getString(2));
                String string2 = cursor.isNull(3) ? null : cursor.getString(3);
                // valueOf throws IllegalArgumentException if a stored name matches no
                // CallResponseType constant.
                messageTemplate.setCallType(string2 == null ? null : MessageTemplate.CallResponseType.valueOf(string2));
                if (cursor.getInt(4) == 0) {
                    active = false;
                }
                messageTemplate.setActive(active);
                if (!cursor.isNull(5)) {
                    string = cursor.getString(5);
                }
                messageTemplate.setAttachmentUri(string);
                templates.add(messageTemplate);
            }
            return templates;
        } finally {
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        this.statement.release();
    }
}
