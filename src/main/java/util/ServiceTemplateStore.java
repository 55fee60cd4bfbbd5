package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.bradevio.ixnelio.models.ServiceTemplate;

import java.util.ArrayList;
import java.util.Date;

/**
 * The service-template store: one plain SQLite table, "service_templates", keyed by _id. The
 * service list screen deletes rows through it and ServiceTemplateWorker reads and updates them.
 * Dates are stored as epoch milliseconds, NULL for none.
 */
public class ServiceTemplateStore extends SQLiteOpenHelper {

    public ServiceTemplateStore(Context context) {
        super(context, "service_templates.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE service_templates (_id INTEGER PRIMARY KEY AUTOINCREMENT, customer_name TEXT, "
                + "service_name TEXT, phone_number TEXT, message TEXT, attachment_uri TEXT, reminder_time TEXT, "
                + "first_reminder_date INTEGER, monthly_intervals INTEGER, total_reminders INTEGER, "
                + "reminders_sent INTEGER, last_reminder_sent INTEGER, is_active INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS service_templates");
        onCreate(db);
    }

    public ArrayList<ServiceTemplate> loadTemplates() {
        ArrayList<ServiceTemplate> templates = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("service_templates", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ServiceTemplate template = new ServiceTemplate();
                template.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                template.setCustomerName(cursor.getString(cursor.getColumnIndexOrThrow("customer_name")));
                template.setServiceName(cursor.getString(cursor.getColumnIndexOrThrow("service_name")));
                template.setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow("phone_number")));
                template.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                String uri = cursor.getString(cursor.getColumnIndexOrThrow("attachment_uri"));
                template.setAttachmentUri(uri == null ? null : Uri.parse(uri));
                template.setReminderTime(cursor.getString(cursor.getColumnIndexOrThrow("reminder_time")));
                template.setFirstReminderDate(date(cursor, "first_reminder_date"));
                template.setMonthlyIntervals(cursor.getInt(cursor.getColumnIndexOrThrow("monthly_intervals")));
                template.setTotalReminders(cursor.getInt(cursor.getColumnIndexOrThrow("total_reminders")));
                template.setRemindersSent(cursor.getInt(cursor.getColumnIndexOrThrow("reminders_sent")));
                template.setLastReminderSent(date(cursor, "last_reminder_sent"));
                template.setActive(cursor.getInt(cursor.getColumnIndexOrThrow("is_active")) != 0);
                templates.add(template);
            }
        }
        return templates;
    }

    public void updateTemplate(ServiceTemplate template) {
        getWritableDatabase().update("service_templates", toValues(template), "_id = ?",
                new String[]{String.valueOf(template.getId())});
    }

    /** The row for a template, without _id. */
    public static ContentValues toValues(ServiceTemplate template) {
        ContentValues values = new ContentValues();
        values.put("customer_name", template.getCustomerName());
        values.put("service_name", template.getServiceName());
        values.put("phone_number", template.getPhoneNumber());
        values.put("message", template.getMessage());
        Uri uri = template.getAttachmentUri();
        values.put("attachment_uri", uri == null ? null : uri.toString());
        values.put("reminder_time", template.getReminderTime());
        Date first = template.getFirstReminderDate();
        values.put("first_reminder_date", first == null ? null : first.getTime());
        values.put("monthly_intervals", template.getMonthlyIntervals());
        values.put("total_reminders", template.getTotalReminders());
        values.put("reminders_sent", template.getRemindersSent());
        Date last = template.getLastReminderSent();
        values.put("last_reminder_sent", last == null ? null : last.getTime());
        values.put("is_active", template.isActive() ? 1 : 0);
        return values;
    }

    private static Date date(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }
}
