/*
 * Handles the Save button of BirthReminderDialog. It checks that all five text fields are
 * non-blank and copies the form into the dialog's reminder, creating one when adding. It removes a
 * replaced attachment file, computes the next firing time from the birth date and reminder time,
 * and submits a BirthReminderTask to the view model's executor. The dialog is the shared state
 * here: its reminder, attachmentUri, formats and arguments are all read, and reminder is changed
 * in place.
 */
package app.ixnelio.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.calllog.BirthReminderTask;
import app.calllog.BirthReminderViewModel;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.BirthReminder;

import java.io.File;
import java.util.Calendar;

public final class BirthReminderSaveListener implements DialogInterface.OnClickListener {
    public final BirthReminderDialog reminderDialog;
    public final EditText nameField;
    public final EditText phoneField;
    public final TextView birthDateView;
    public final TextView reminderTimeView;
    public final EditText messageField;
    public final SwitchMaterial activeSwitch;

    public BirthReminderSaveListener(BirthReminderDialog reminderDialog, EditText nameField, EditText phoneField, TextView birthDateView, TextView reminderTimeView, EditText messageField, SwitchMaterial activeSwitch) {
        this.reminderDialog = reminderDialog;
        this.nameField = nameField;
        this.phoneField = phoneField;
        this.birthDateView = birthDateView;
        this.reminderTimeView = reminderTimeView;
        this.messageField = messageField;
        this.activeSwitch = activeSwitch;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        final BirthReminderDialog reminderDialog = this.reminderDialog;
        String attachment = null;
        // Checks run in field order and stop at the first blank field, so only one toast is shown,
        // and whitespace-only text counts as blank. Because this listener is set as the builder's
        // positive button, the dialog still closes after a failed check.
        if (this.nameField.getText().toString().trim().isEmpty()) {
            Toast.makeText(reminderDialog.getContext(), R.string.name_required, 0).show();
            return;
        }
        if (this.phoneField.getText().toString().trim().isEmpty()) {
            Toast.makeText(reminderDialog.getContext(), R.string.phone_required, 0).show();
            return;
        }
        if (this.birthDateView.getText().toString().trim().isEmpty()) {
            Toast.makeText(reminderDialog.getContext(), R.string.date_of_birth_required, 0).show();
            return;
        }
        if (this.reminderTimeView.getText().toString().trim().isEmpty()) {
            Toast.makeText(reminderDialog.getContext(), R.string.reminder_time_required, 0).show();
            return;
        }
        if (this.messageField.getText().toString().trim().isEmpty()) {
            Toast.makeText(reminderDialog.getContext(), R.string.message_required, 0).show();
            return;
        }
        // The stored values are the untrimmed texts; trimming above serves only the blank check.
        String name = this.nameField.getText().toString();
        String phone = this.phoneField.getText().toString();
        String birthDate = this.birthDateView.getText().toString();
        String reminderTime = this.reminderTimeView.getText().toString();
        String message = this.messageField.getText().toString();
        boolean active = this.activeSwitch.isChecked();
        // When adding, the new object is stored back on the dialog, so the steps below treat
        // adding and editing alike.
        if (reminderDialog.reminder == null) {
            reminderDialog.reminder = new BirthReminder();
        }
        // The old file is removed when the reminder had an attachment and the current URI is null
        // or has a different string form, as after clearing it or picking another file. An
        // unchanged URI keeps the file.
        if (reminderDialog.reminder.getAttachmentUri() != null) {
            Uri uri = reminderDialog.attachmentUri;
            if (!(uri != null && reminderDialog.reminder.getAttachmentUri().equals(reminderDialog.attachmentUri.toString()))) {
                BirthReminder oldReminder = reminderDialog.reminder;
                if (oldReminder != null && oldReminder.getAttachmentUri() != null) {
                    try {
                        // The URI's path is used as a local file path, and any exception here is
                        // logged while the save goes on.
                        File file = new File(Uri.parse(reminderDialog.reminder.getAttachmentUri()).getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        Log.e("BirthReminderDialog", "Error removing old attachment", e);
                    }
                }
            }
        }
        reminderDialog.reminder.setPersonName(name);
        reminderDialog.reminder.setPhoneNumber(phone);
        reminderDialog.reminder.setBirthDate(birthDate);
        reminderDialog.reminder.setReminderTime(reminderTime);
        reminderDialog.reminder.setMessage(message);
        reminderDialog.reminder.setActive(active);
        BirthReminder updatedReminder = reminderDialog.reminder;
        // A null attachmentUri clears the stored attachment; otherwise its string form is stored.
        Uri newUri = reminderDialog.attachmentUri;
        if (newUri != null) {
            attachment = newUri.toString();
        }
        updatedReminder.setAttachmentUri(attachment);
        // Next occurrence of the birthday at the chosen time; moved to next year if already past.
        long nextTime;
        try {
            Calendar now = Calendar.getInstance();
            Calendar next = Calendar.getInstance();
            Calendar birthDay = Calendar.getInstance();
            // Parsing uses the same dateFormat and timeFormat that the picker listeners write
            // with, so text in another pattern throws and reaches the fallback below.
            birthDay.setTime(reminderDialog.dateFormat.parse(birthDate));
            Calendar timeOfDay = Calendar.getInstance();
            timeOfDay.setTime(reminderDialog.timeFormat.parse(reminderTime));
            // The birth year is ignored and the current year is kept. For example, a birthday five
            // days ago at 08:30 lands on the same day next year at 08:30.
            next.set(Calendar.MONTH, birthDay.get(Calendar.MONTH));
            next.set(Calendar.DAY_OF_MONTH, birthDay.get(Calendar.DAY_OF_MONTH));
            // Only hour and minute are taken from the parsed time, and its date part is unused.
            next.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
            next.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            // If now is 10 June 14:00 and the reminder is 10 June at 09:00, next is before now and
            // moves to next year. At 15:00 it stays today.
            if (next.before(now)) {
                // A default Calendar is lenient, so 29 February in a non-leap year rolls over to 1 March.
                next.add(Calendar.YEAR, 1);
            }
            nextTime = next.getTimeInMillis();
        } catch (Exception e) {
            // A parse failure sets the next time to the current time, so the reminder is still
            // saved.
            e.printStackTrace();
            nextTime = System.currentTimeMillis();
        }
        reminderDialog.reminder.setNextScheduledTime(nextTime);
        try {
            Bundle arguments = reminderDialog.getArguments();
            // The task kind depends on the original arguments, not on reminder, which can no
            // longer be null here. With no "reminder" argument the task gets kind 0, and with one
            // it gets kind 1.
            if (arguments == null || arguments.getParcelable("reminder") == null) {
                BirthReminderViewModel viewModel = reminderDialog.reminderViewModel;
                BirthReminder newReminder = reminderDialog.reminder;
                final BirthReminderTask task = new BirthReminderTask(viewModel, newReminder, 0);
                // The task is handed to the view model's executor instead of being run in this
                // click handler.
                viewModel.executor.execute(task);
                return;
            }
            BirthReminderViewModel viewModel = reminderDialog.reminderViewModel;
            BirthReminder editedReminder = reminderDialog.reminder;
            final BirthReminderTask task = new BirthReminderTask(viewModel, editedReminder, 1);
            viewModel.executor.execute(task);
        } catch (Exception e) {
            Log.e("BirthReminderDialog", "Error saving reminder", e);
            Toast.makeText(reminderDialog.getContext(), "Error saving reminder", 0).show();
        }
    }
}
