/*
 * Reacts to a time chosen in a picker by setting hour and minute on the held Calendar and showing
 * it in the given TextView. The text is formatted with the owning dialog's timeFormat.
 */
package app.ixnelio.ui;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public final class BirthTimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final BirthReminderDialog dialog;
    public final Calendar calendar;
    public final TextView timeView;

    public BirthTimePickerListener(BirthReminderDialog dialog, Calendar calendar, TextView timeView) {
        this.dialog = dialog;
        this.calendar = calendar;
        this.timeView = timeView;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        BirthReminderDialog dialog = this.dialog;
        // The hour is 0–23, matching HOUR_OF_DAY, so 20 and 5 show as "20:05". The calendar's date
        // fields are left unchanged.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        String timeStr = dialog.timeFormat.format(calendar.getTime());
        timeView.setText(timeStr);
    }
}
