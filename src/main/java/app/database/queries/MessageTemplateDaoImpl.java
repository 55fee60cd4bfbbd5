package app.database.queries;

import android.database.Cursor;

import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.MessageTemplate;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

public final class MessageTemplateDaoImpl implements MessageTemplateDao {
    public final AppDatabase_Impl database;
    public final MessageTemplateInsertAdapter insertAdapter;
    public final ReminderInsertAdapter deleteAdapter;
    public final MessageTemplateUpdateAdapter updateAdapter;

    public MessageTemplateDaoImpl(AppDatabase_Impl appDatabase_Impl) {
        this.database = appDatabase_Impl;
        this.insertAdapter = new MessageTemplateInsertAdapter(appDatabase_Impl);
        this.deleteAdapter = new ReminderInsertAdapter(appDatabase_Impl, 2);
        this.updateAdapter = new MessageTemplateUpdateAdapter(appDatabase_Impl);
    }

    /**
     * Returns one active template of the given type, or null when none match. Columns are looked
     * up by name here, so the table's column order does not matter.
     */
    public final MessageTemplate getTemplateByType(MessageTemplate.CallResponseType callType) {
        // There is no ORDER BY, so when several active templates share a type, SQL does not define
        // which one LIMIT 1 returns.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM message_templates WHERE call_response_type = ? AND isActive = 1 LIMIT 1", 1);
        // A null type binds SQL NULL, and call_response_type = NULL matches nothing, so a null
        // type always returns null.
        String name = callType == null ? null : callType.name();
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        AppDatabase_Impl db = this.database;
        db.assertNotMainThread();
        Cursor cursor = db.query(acquire, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "messageText");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "call_response_type");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "isActive");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "attachment_uri");
            MessageTemplate messageTemplate = null;
            String string = null;
            if (cursor.moveToFirst()) {
                MessageTemplate messageTemplate2 = new MessageTemplate();
                messageTemplate2.setId(cursor.getInt(columnIndexOrThrow));
                messageTemplate2.setName(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2));
                messageTemplate2.setMessageText(cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3));
                String string2 = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                // valueOf throws IllegalArgumentException for a stored name with no matching
                // constant; the finally block still closes the cursor.
                messageTemplate2.setCallType(string2 == null ? null : MessageTemplate.CallResponseType.valueOf(string2));
                // Any nonzero isActive reads as true, though the query returns only rows where it
                // is 1.
                messageTemplate2.setActive(cursor.getInt(columnIndexOrThrow5) != 0);
                if (!cursor.isNull(columnIndexOrThrow6)) {
                    string = cursor.getString(columnIndexOrThrow6);
                }
                messageTemplate2.setAttachmentUri(string);
                messageTemplate = messageTemplate2;
            }
            return messageTemplate;
        } finally {
            cursor.close();
            acquire.release();
        }
    }
}
