/*
 * Builds the add-or-edit dialog for a birthday reminder. onCreateDialog takes an optional
 * "reminder" parcelable from the arguments, fills the form from it, wires listeners for the date
 * and time fields and the attachment controls, and installs BirthReminderSaveListener as the Save
 * action. The fields reminder and attachmentUri are shared state that the save listener reads and
 * overwrites. dateFormat and timeFormat are the patterns the picker listeners write with and the
 * save listener parses with. onCreate must run first so that filePickerLauncher exists when a
 * permission result arrives.
 */
package app.ixnelio.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.calllog.BirthReminderViewModel;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.BirthReminder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BirthReminderDialog extends DialogFragment {

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 100 are handled; any other code returns without action.
        if (requestCode == 100) {
            // An empty result array counts as a denial, so the picker is not opened.
            if (grantResults.length <= 0) {
                Toast.makeText(getContext(), R.string.permission_denied, 0).show();
                return;
            }
            // Every entry must be 0, the value of PackageManager.PERMISSION_GRANTED, so one denied
            // permission out of several is enough to stop.
            for (int result : grantResults) {
                if (result != 0) {
                    Toast.makeText(getContext(), R.string.permission_denied, 0).show();
                    return;
                }
            }
            filePickerLauncher.launch("*/*");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view model is scoped to the activity, so it is shared with other components of that
        // activity rather than tied to this dialog.
        this.reminderViewModel = new ViewModelProvider(requireActivity()).get(BirthReminderViewModel.class);
        Bundle bundle = getArguments();
        // A missing bundle or key leaves reminder null, which the rest of the dialog treats as
        // adding a new reminder.
        this.reminder = bundle != null ? bundle.getParcelable("reminder") : null;
        // The view is inflated with no parent because it is handed to the dialog builder below.
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.birth_reminder_data_dialog, null);
        EditText nameInput = (EditText) dialogView.findViewById(R.id.nameInput);
        EditText phoneInput = (EditText) dialogView.findViewById(R.id.phoneInput);
        TextView birthDateField = (TextView) dialogView.findViewById(R.id.dateOfBirthField);
        TextView reminderTimeField = (TextView) dialogView.findViewById(R.id.reminder_time);
        EditText messageInput = (EditText) dialogView.findViewById(R.id.messageInput);
        Button attachButton = (Button) dialogView.findViewById(R.id.btnAttachment);
        View attachedFileLayout = dialogView.findViewById(R.id.attachedFileLayout);
        TextView attachedFileName = (TextView) dialogView.findViewById(R.id.attachedFileName);
        ImageButton clearAttachmentButton = (ImageButton) dialogView.findViewById(R.id.btnClearAttachment);
        SwitchMaterial activeSwitch = (SwitchMaterial) dialogView.findViewById(R.id.active);
        birthDateField.setOnClickListener(new PickerClickListener(this, birthDateField, 0));
        reminderTimeField.setOnClickListener(new PickerClickListener(this, reminderTimeField, 1));
        attachButton.setOnClickListener(new ActionClickListener(1, this));
        clearAttachmentButton.setOnClickListener(new ViewActionListener(this, 0, attachedFileLayout));
        BirthReminder existingReminder = this.reminder;
        if (existingReminder != null) {
            // The form is filled only when editing. The stored date and time strings are shown as
            // saved, so they must already match dateFormat and timeFormat for the save step to
            // parse them.
            nameInput.setText(existingReminder.getPersonName());
            phoneInput.setText(this.reminder.getPhoneNumber());
            birthDateField.setText(this.reminder.getBirthDate());
            reminderTimeField.setText(this.reminder.getReminderTime());
            messageInput.setText(this.reminder.getMessage());
            activeSwitch.setChecked(this.reminder.isActive());
            if (this.reminder.getAttachmentUri() != null) {
                // Keeping the parsed URI in attachmentUri lets the save listener compare it with
                // the stored string and tell whether the attachment was kept.
                Uri parsed = Uri.parse(this.reminder.getAttachmentUri());
                this.attachmentUri = parsed;
                String lastPathSegment = parsed.getLastPathSegment();
                // The last path segment serves as a short file name, and a URI without one falls
                // back to its full string.
                attachedFileName.setText(lastPathSegment == null ? parsed.toString() : lastPathSegment);
                attachedFileLayout.setVisibility(View.VISIBLE);
            }
        }
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        // The title follows the same null test as the form: null means adding, and a loaded
        // reminder means editing.
        int titleRes = this.reminder == null ? R.string.add_birth_reminder : R.string.edit_birth_reminder;
        dialogBuilder.setTitle(titleRes);
        dialogBuilder.setView(dialogView);
        // The save listener holds the form views themselves and reads their contents only when
        // Save is pressed.
        dialogBuilder.setPositiveButton(R.string.save, new BirthReminderSaveListener(this, nameInput, phoneInput, birthDateField, reminderTimeField, messageInput, activeSwitch));
        // A null listener makes Cancel just close the dialog without touching reminder.
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        return dialogBuilder.create();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final int i = 1;
        // The launcher is registered here; onRequestPermissionsResult uses it once permission is granted.
        this.filePickerLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new CallbackDispatcher(i, this));
    }

    // Fields
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * This is a 24-hour pattern, so 8:05 pm is written and parsed as "20:05".
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * This field is null while adding, and the save listener replaces null with a new
     * BirthReminder before filling it.
     */
    public BirthReminder reminder;
    /**
     * This field is null when no file is attached. On save its string form, or null, becomes the
     * reminder's attachment.
     */
    public Uri attachmentUri;
    public ActivityResultLauncher<String> filePickerLauncher;
    /**
     * Set in onCreateDialog; the save listener submits its tasks to this view model's executor.
     */
    public BirthReminderViewModel reminderViewModel;
}
