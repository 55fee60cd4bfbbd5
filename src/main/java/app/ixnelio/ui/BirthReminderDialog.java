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

import androidx.fragment.app.I;
import androidx.fragment.app.o_2;

import app.calllog.BirthReminderViewModel;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.BirthReminder;

import X0.b_2;
import g.d_2;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dialog fragment for adding or editing a birth reminder. An existing reminder arrives as the
 * "reminder" parcelable argument.
 */
public class BirthReminderDialog extends o_2 {

    @Override
    public final void A(int requestCode, String[] permissions, int[] grantResults) {
        // For request 100, the file picker opens only if every permission was granted (0 is
        // PERMISSION_GRANTED). An empty result, as after an interrupted request, counts as denied.
        if (requestCode == 100) {
            if (grantResults.length <= 0) {
                Toast.makeText(i(), R.string.permission_denied, 0).show();
                return;
            }
            for (int result : grantResults) {
                if (result != 0) {
                    Toast.makeText(i(), R.string.permission_denied, 0).show();
                    return;
                }
            }
            filePickerLauncher.a("*/*");
        }
    }

    @Override
    public final Dialog R() {
        this.reminderViewModel = (BirthReminderViewModel) new C1.a_2(K()).d(BirthReminderViewModel.class);
        // Without arguments, or without a "reminder" entry, the dialog is in add mode and reminder
        // stays null.
        Bundle bundle = this.h;
        this.reminder = bundle != null ? (BirthReminder) bundle.getParcelable("reminder") : null;
        View dialogView = LayoutInflater.from(L()).inflate(R.layout.birth_reminder_data_dialog, null);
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
            nameInput.setText(existingReminder.getPersonName());
            phoneInput.setText(this.reminder.getPhoneNumber());
            birthDateField.setText(this.reminder.getBirthDate());
            reminderTimeField.setText(this.reminder.getReminderTime());
            messageInput.setText(this.reminder.getMessage());
            activeSwitch.setChecked(this.reminder.isActive());
            // The stored URI string is parsed back into attachmentUri. An untouched attachment
            // then compares equal on save and its file is not deleted.
            if (this.reminder.getAttachmentUri() != null) {
                Uri parsed = Uri.parse(this.reminder.getAttachmentUri());
                this.attachmentUri = parsed;
                String lastPathSegment = parsed.getLastPathSegment();
                // The whole URI is shown when it has no last path segment.
                attachedFileName.setText(lastPathSegment == null ? parsed.toString() : lastPathSegment);
                attachedFileLayout.setVisibility(View.VISIBLE);
            }
        }
        b_2 dialogBuilder = new b_2(L());
        // The title is chosen from whether a reminder came in, before any save creates one.
        int titleRes = this.reminder == null ? R.string.add_birth_reminder : R.string.edit_birth_reminder;
        d_2 params = (d_2) dialogBuilder.d;
        params.d = params.a.getText(titleRes);
        params.p = dialogView;
        // The save listener reads these same view instances when the button is pressed.
        dialogBuilder.j(R.string.save, new BirthReminderSaveListener(this, nameInput, phoneInput, birthDateField, reminderTimeField, messageInput, activeSwitch));
        dialogBuilder.h(R.string.cancel);
        return dialogBuilder.b();
    }

    @Override
    public final void v(Bundle bundle) {
        super.v(bundle);
        final int i = 1;
        // The launcher is registered here; A() uses it once permission is granted.
        this.filePickerLauncher = H(new I(i), new CallbackDispatcher(i, this));
    }

    // Fields
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Stored birth dates and times are text in these two patterns, dd/MM/yyyy above and HH:mm
     * here. Changing either pattern stops saved reminders from parsing when they are next saved.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public BirthReminder reminder;
    public Uri attachmentUri;
    public androidx.fragment.app.p_2 filePickerLauncher;
    public BirthReminderViewModel reminderViewModel;
}
