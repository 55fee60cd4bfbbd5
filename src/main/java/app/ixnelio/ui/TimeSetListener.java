/*
 * Receives the hour and minute picked in a time picker and writes them to a target chosen by type.
 * Type 0 treats the target as a TextView and sets zero-padded 24-hour text; any other type treats
 * it as a ServiceTemplateActivity, stores the time in its selectedTime field and shows it
 * formatted by TimeFormats.
 */
package app.ixnelio.ui;

import android.app.TimePickerDialog;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.TimePicker;

import app.ixnelio.util.TimeFormats;

import com.bradevio.ixnelio.activities.ServiceTemplateActivity;

import java.time.LocalTime;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final int type;
    /**
     * Kept as KeyEvent.Callback so both a view and an activity fit, and onTimeSet casts it
     * according to type.
     */
    public final KeyEvent.Callback target;

    public TimeSetListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        KeyEvent.Callback target = this.target;
        switch(type) {
            case 0:
                // Zero padding keeps the "HH:mm" shape, so 9 and 5 become "09:05", which
                // RecurringMessageSaveListener can split back at the colon.
                String time = String.format("%02d:%02d", hourOfDay, minute);
                ((TextView) target).setText(time);
                break;
            default:
                ServiceTemplateActivity serviceTemplateActivity = (ServiceTemplateActivity) target;
                serviceTemplateActivity.getClass();
                // Handle time selection
                serviceTemplateActivity.selectedTime = LocalTime.of(hourOfDay, minute);
                if (serviceTemplateActivity.selectedTime != null) {
                    String formattedTime = serviceTemplateActivity.selectedTime.format(TimeFormats.timeFormatter());
                    serviceTemplateActivity.timeView.setText(formattedTime);
                }
                break;
        }
    }

}
