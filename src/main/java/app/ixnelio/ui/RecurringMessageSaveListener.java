/*
 * Handles the OK button of RecurringMessageDialog. It checks four inputs in order and shows a
 * toast for the first one that is blank. When all are filled, it parses the interval, creates the
 * message if the dialog has none, and deletes the previously stored attachment file when that
 * attachment was removed or replaced. It then copies the inputs onto the message, sets the next
 * scheduled time to the next occurrence of the chosen clock time, and queues a RecurringWriteTask
 * on the repository executor.
 */
package app.ixnelio.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.database.queries.RecurringRepository;
import app.database.tasks.RecurringWriteTask;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.bradevio.ixnelio.models.RecurringMessage;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

public final class RecurringMessageSaveListener implements DialogInterface.OnClickListener {

    /**
     * The dialog owns the message, attachmentUri and viewModel that this listener reads and
     * changes.
     */
    public final RecurringMessageDialog dialog;

    public final EditText phoneInput;

    public final EditText messageInput;

    public final EditText intervalInput;

    public final TextView timeView;

    public final SwitchMaterial activeSwitch;

    public RecurringMessageSaveListener(RecurringMessageDialog dialog, EditText phoneInput, EditText messageInput, EditText intervalInput, TextView timeView, SwitchMaterial activeSwitch) {
        this.dialog = dialog;
        this.phoneInput = phoneInput;
        this.messageInput = messageInput;
        this.intervalInput = intervalInput;
        this.timeView = timeView;
        this.activeSwitch = activeSwitch;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        RecurringMessageDialog dialog = this.dialog;
        final EditText phoneInput = this.phoneInput;
        final EditText messageInput = this.messageInput;
        final EditText intervalInput = this.intervalInput;
        TextView timeView = this.timeView;
        SwitchMaterial activeSwitch = this.activeSwitch;
        String phoneNumber;
        String messageText;
        int intervalDays;
        String messageTime;
        boolean isActive;

        // Blankness is checked on trimmed text, but the values saved below are untrimmed, so " 555
        // " passes and is stored with its spaces.
        if (phoneInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(dialog.getContext(), "Please enter phone number", Toast.LENGTH_SHORT).show();
        } else if (messageInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(dialog.getContext(), "Please enter message text", Toast.LENGTH_SHORT).show();
        } else if (intervalInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(dialog.getContext(), "Please enter interval days", Toast.LENGTH_SHORT).show();
        } else if (timeView.getText().toString().trim().isEmpty()) {
            Toast.makeText(dialog.getContext(), "Please select message time", Toast.LENGTH_SHORT).show();
        } else {
            phoneNumber = phoneInput.getText().toString();
            messageText = messageInput.getText().toString();
            messageTime = timeView.getText().toString();
            isActive = activeSwitch.isChecked();

            try {
                // The interval text must parse as an int, e.g. "7". Other text throws
                // NumberFormatException, which the catch below reports.
                intervalDays = Integer.parseInt(intervalInput.getText().toString());
                // Add mode creates the message here, and its id of 0 is what later selects the
                // insert path.
                if (dialog.message == null) {
                    dialog.message = new RecurringMessage();
                }

                boolean attachmentChanged = dialog.message.getAttachmentUri() != null &&
                    (dialog.attachmentUri == null ||
                    !dialog.message.getAttachmentUri().equals(dialog.attachmentUri.toString()));

                if (attachmentChanged) {
                    RecurringMessage old = dialog.message;
                    if (old != null && old.getAttachmentUri() != null) {
                        try {
                            Uri uri = Uri.parse(old.getAttachmentUri());
                            // The Uri's path is treated as a local file path; the file is deleted
                            // only if it exists, and a failure is only logged so the save still
                            // goes on.
                            File attachmentFile = new File(uri.getPath());
                            if (attachmentFile.exists()) {
                                attachmentFile.delete();
                            }
                        } catch (Exception e) {
                            Log.e("RecurringMessageDialog", "Error removing old attachment", e);
                        }
                    }
                }

                dialog.message.setPhoneNumber(phoneNumber);
                dialog.message.setMessageText(messageText);
                dialog.message.setIntervalDays(intervalDays);
                dialog.message.setMessageTime(messageTime);
                dialog.message.setActive(isActive);
                RecurringMessage recurringMessage = dialog.message;
                Uri uri = dialog.attachmentUri;
                // A null attachmentUri clears the stored attachment, matching a removal in the
                // dialog.
                String attachmentUri = uri != null ? uri.toString() : null;
                recurringMessage.setAttachmentUri(attachmentUri);

                Calendar calendar = Calendar.getInstance();
                // The time text has to be "hours:minutes", for example "08:30" gives hour 8 and
                // minute 30; text without a colon throws, and the catch below reports it.
                String[] time = messageTime.split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // A time already past today moves to tomorrow: at 14:00, "08:30" schedules
                // tomorrow 08:30, while "15:00" stays today. intervalDays plays no part in this
                // first time.
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

                dialog.message.setNextScheduledTime(calendar.getTimeInMillis());

                // An id of 0 means the message is not stored yet, so mode 0 is used; any other id
                // uses mode 1 for that id. Either task only gets queued on the repository's
                // executor.
                if (dialog.message.getId() == 0) {
                    RecurringRepository repository = dialog.viewModel.repository;
                    RecurringWriteTask task = new RecurringWriteTask(repository, dialog.message, 0);
                    ((ExecutorService) repository.executor).execute(task);
                } else {
                    RecurringRepository repository = dialog.viewModel.repository;
                    RecurringWriteTask task = new RecurringWriteTask(repository, dialog.message, 1);
                    ((ExecutorService) repository.executor).execute(task);
                }

                dialog.dismiss();
            } catch (Exception e) {
                Log.e("RecurringMessageDialog", "Error saving message", e);
                Toast.makeText(dialog.getContext(), "Error saving message", Toast.LENGTH_SHORT).show();
            }

            // This runs after the try and its catch, so the dialog closes both after a successful
            // save and after an error.
            dialog.dismiss();
        }
    }
}
