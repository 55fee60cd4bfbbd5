/*
 * Reacts to a date chosen in a picker by writing it into the held Calendar and showing it in the
 * given TextView. The text is formatted with the owning dialog's dateFormat, so the save listener
 * can parse the same text back.
 */
package app.ixnelio.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public final class BirthDatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final BirthReminderDialog dialog;
    public final Calendar calendar;
    public final TextView dateView;

    public BirthDatePickerListener(BirthReminderDialog dialog, Calendar calendar, TextView dateView) {
        this.dialog = dialog;
        this.calendar = calendar;
        this.dateView = dateView;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        BirthReminderDialog dialog = this.dialog;
        // The picker's month is zero-based like Calendar.MONTH, so choosing 5 March 2000 passes
        // month 2 and shows "05/03/2000". The calendar's time-of-day fields are left as they were.
        calendar.set(year, month, day);
        String dateStr = dialog.dateFormat.format(calendar.getTime());
        dateView.setText(dateStr);
    }
}
