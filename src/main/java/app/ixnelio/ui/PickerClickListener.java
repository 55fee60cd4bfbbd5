/*
 * Opens a date or time picker for a birth reminder dialog. It starts from the reminder's saved
 * value when that value parses, and from the current moment otherwise. The value the user picks
 * goes to a picker listener that receives the same dialog, Calendar and TextView.
 */
package app.ixnelio.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

public final class PickerClickListener implements View.OnClickListener {
    // 0 opens the birth date picker, anything else the reminder time picker.
    public final int kind;
    public final BirthReminderDialog reminderDialog;
    public final TextView textView;

    /**
     * The TextView is passed on to the picker listener, which receives the picked value.
     */
    public PickerClickListener(BirthReminderDialog birthReminderDialog, TextView textView, int i) {
        this.kind = i;
        this.reminderDialog = birthReminderDialog;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BirthReminderDialog birthReminderDialog = this.reminderDialog;
                birthReminderDialog.getClass();
                Calendar instance = Calendar.getInstance();
                // A missing reminder or date leaves the calendar at now. A parse failure is
                // printed and also leaves it at now, because parse throws before setTime runs.
                if (birthReminderDialog.reminder != null && birthReminderDialog.reminder.getBirthDate() != null) {
                    try {
                        instance.setTime(birthReminderDialog.dateFormat.parse(birthReminderDialog.reminder.getBirthDate()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The month is 0-based, as DatePickerDialog expects.
                new DatePickerDialog(birthReminderDialog.requireContext(), new BirthDatePickerListener(birthReminderDialog, instance, this.textView), instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)).show();
                break;
            default:
                BirthReminderDialog birthReminderDialog2 = this.reminderDialog;
                birthReminderDialog2.getClass();
                Calendar instance2 = Calendar.getInstance();
                // Only the hour and minute are read from this calendar afterwards, so whatever
                // date the parsed time carries has no effect. An unparsable time falls back to the
                // current hour and minute.
                if (birthReminderDialog2.reminder != null && birthReminderDialog2.reminder.getReminderTime() != null) {
                    try {
                        instance2.setTime(birthReminderDialog2.timeFormat.parse(birthReminderDialog2.reminder.getReminderTime()));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // true selects the 24-hour view.
                new TimePickerDialog(birthReminderDialog2.requireContext(), new BirthTimePickerListener(birthReminderDialog2, instance2, this.textView), instance2.get(Calendar.HOUR_OF_DAY), instance2.get(Calendar.MINUTE), true).show();
                break;
        }
    }
}
