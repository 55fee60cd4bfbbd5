/*
 * Loads every row of a prepared RoomSQLiteQuery into a list of model objects when call runs, and
 * kind chooses both the owner's type and the mapping. Kind 0 expects a BirthReminderDao and builds
 * BirthReminder rows, 1 a CallLogDao with CallLog, 2 a RecurringMessageDao with RecurringMessage,
 * and any other value an ExcludedContactDao with ExcludedContact. The owner supplies the database
 * the query runs on. Each branch reads columns by fixed position and closes its cursor in finally,
 * while the query itself is released only in finalize.
 */
package app.database.queries;

import android.database.Cursor;

import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.models.ExcludedContact;
import com.bradevio.ixnelio.models.RecurringMessage;

import androidx.room.RoomSQLiteQuery;

import dao.CallLogDao;

import exclusion.ExcludedContactDao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs a list query for one of several DAOs and maps the rows by column position.
 */
public final class RowListLoader implements Callable {
    /**
     * Fixed at construction, and both call and finalize branch on it, so the owner and the query
     * must match the kind chosen.
     */
    public final int kind;
    public final RoomSQLiteQuery query;
    public final Object owner;

    public RowListLoader(Object owner, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    @Override
    public void finalize() {
        switch (kind) {
            case 0:
                query.release();
                return;
            case 1:
                query.release();
                return;
            case 2:
                query.release();
                return;
            default:
                query.release();
        }
    }

    @Override
    public Object call() {
        Object result;
        switch (kind) {
            case 0:
                // Columns are read by index, not name, so the SELECT must return id, personName,
                // phoneNumber, birthDate, reminderTime, message, attachmentUri, isActive and
                // nextScheduledTime in that order; a different order fills the wrong fields.
                Cursor c = ((AppDatabase_Impl) ((BirthReminderDao) owner).delegate).query(query, null);
                try {
                    // The list is presized from the row count, and an empty result gives an empty
                    // list, never null.
                    ArrayList<BirthReminder> tmp = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        BirthReminder birthReminder = new BirthReminder();
                        birthReminder.setId(c.getInt(0));
                        birthReminder.setPersonName(c.isNull(1) ? null : c.getString(1));
                        birthReminder.setPhoneNumber(c.isNull(2) ? null : c.getString(2));
                        birthReminder.setBirthDate(c.isNull(3) ? null : c.getString(3));
                        birthReminder.setReminderTime(c.isNull(4) ? null : c.getString(4));
                        birthReminder.setMessage(c.isNull(5) ? null : c.getString(5));
                        birthReminder.setAttachmentUri(c.isNull(6) ? null : c.getString(6));
                        boolean z = false;
                        // Any non-zero value becomes true, so 0 is the only inactive value.
                        if (c.getInt(7) != 0) {
                            z = true;
                        }
                        birthReminder.setActive(z);
                        birthReminder.setNextScheduledTime(c.getLong(8));
                        tmp.add(birthReminder);
                    }
                    result = tmp;
                    return result;
                } finally {
                    // The cursor closes even if a setter throws, and the query stays open for
                    // later calls.
                    c.close();
                }
            case 1:
                // Kind 1 pairs a CallLogDao owner with CallLog rows, so changing either one means
                // changing this cast and the mapping together.
                Cursor c2 = ((AppDatabase_Impl) ((CallLogDao) owner).database).query(query, null);
                try {
                    ArrayList<CallLog> arrayList = new ArrayList<>(c2.getCount());
                    while (c2.moveToNext()) {
                        CallLog callLog = new CallLog();
                        callLog.setId(c2.getInt(0));
                        callLog.setPhoneNumber(c2.isNull(1) ? null : c2.getString(1));
                        callLog.setContactName(c2.isNull(2) ? null : c2.getString(2));
                        callLog.setCallType(c2.isNull(3) ? null : c2.getString(3));
                        // The timestamp is read with getLong and no null check, unlike the text
                        // columns before it.
                        callLog.setTimestamp(c2.getLong(4));
                        arrayList.add(callLog);
                    }
                    result = arrayList;
                    return result;
                } finally {
                    c2.close();
                }
            case 2:
                Cursor c3 = ((AppDatabase_Impl) ((RecurringMessageDao) owner).database).query(query, null);
                try {
                    ArrayList<RecurringMessage> arrayList2 = new ArrayList<>(c3.getCount());
                    while (c3.moveToNext()) {
                        RecurringMessage recurringMessage = new RecurringMessage();
                        recurringMessage.setId(c3.getInt(0));
                        recurringMessage.setPhoneNumber(c3.isNull(1) ? null : c3.getString(1));
                        recurringMessage.setMessageText(c3.isNull(2) ? null : c3.getString(2));
                        // Columns 3, 6 and 7 are numeric and read without isNull checks; only the
                        // text columns map SQL NULL to null.
                        recurringMessage.setIntervalDays(c3.getInt(3));
                        recurringMessage.setMessageTime(c3.isNull(4) ? null : c3.getString(4));
                        boolean z2 = false;
                        if (c3.getInt(5) != 0) {
                            z2 = true;
                        }
                        recurringMessage.setActive(z2);
                        recurringMessage.setLastSentTime(c3.getLong(6));
                        recurringMessage.setNextScheduledTime(c3.getLong(7));
                        recurringMessage.setAttachmentUri(c3.isNull(8) ? null : c3.getString(8));
                        arrayList2.add(recurringMessage);
                    }
                    result = arrayList2;
                    return result;
                } finally {
                    c3.close();
                }
            default:
                // Every kind other than 0, 1 and 2 lands here. Its owner must be an
                // ExcludedContactDao, or the cast throws ClassCastException.
                Cursor c4 = ((AppDatabase_Impl) ((ExcludedContactDao) owner).database).query(query, null);
                try {
                    ArrayList<ExcludedContact> arrayList3 = new ArrayList<>(c4.getCount());
                    while (c4.moveToNext()) {
                        ExcludedContact excludedContact = new ExcludedContact();
                        // This kind reads the id as a long, while the other three kinds use
                        // getInt.
                        excludedContact.setId(c4.getLong(0));
                        excludedContact.setName(c4.isNull(1) ? null : c4.getString(1));
                        excludedContact.setPhoneNumber(c4.isNull(2) ? null : c4.getString(2));
                        excludedContact.setNormalizedNumber(c4.isNull(3) ? null : c4.getString(3));
                        boolean z3 = false;
                        if (c4.getInt(4) != 0) {
                            z3 = true;
                        }
                        excludedContact.setSelected(z3);
                        arrayList3.add(excludedContact);
                    }
                    result = arrayList3;
                    return result;
                } finally {
                    c4.close();
                }
        }
    }
}
