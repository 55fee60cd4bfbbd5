/*
 * Shows a form for adding or editing a RecurringMessage. onCreate registers a content picker whose
 * result goes to a CallbackDispatcher. onCreateDialog reads an optional message from the
 * arguments, fills the fields, wires the time, attachment and remove controls, and uses the stock
 * OK and Cancel buttons. RecurringMessageSaveListener runs on OK and reads this dialog's message,
 * attachmentUri and viewModel. A granted permission result for request code 100 opens the picker,
 * and copyAttachment copies a picked file into app storage under a random name.
 */
package app.ixnelio.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.calllog.RecurringMessageViewModel;
import permissions.PermissionHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.RecurringMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

public class RecurringMessageDialog extends DialogFragment {

    /**
     * Argument key holding a Parcelable RecurringMessage; without it the dialog works in add mode.
     */
    private static final String ARG_MESSAGE = "message";

    /**
     * Read by RecurringMessageSaveListener when saving; null there means the message ends up with
     * no attachment.
     */
    public Uri attachmentUri;

    public ActivityResultLauncher<String> attachmentPicker;

    public RecurringMessageViewModel viewModel;

    /**
     * Null in add mode; RecurringMessageSaveListener creates the instance when the user confirms.
     */
    public RecurringMessage message;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered during creation, as launchers require, with the picked Uri or null sent to a
        // CallbackDispatcher built with selector 4.
        attachmentPicker = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                new CallbackDispatcher(4, this));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled; a full grant opens the picker for any MIME type,
        // anything else shows a toast.
        if (requestCode == 100) {
            if (PermissionHelper.allGranted(permissions, grantResults)) {
                attachmentPicker.launch("*/*");
            } else {
                Toast.makeText(getContext(), R.string.permission_required_storage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Shared with the host activity; the save listener reaches its repository through this
        // field.
        viewModel = new ViewModelProvider(requireActivity()).get(RecurringMessageViewModel.class);
        Bundle args = getArguments();
        message = args != null ? args.getParcelable(ARG_MESSAGE) : null;

        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_recurring_message, null);

        EditText phoneInput = view.findViewById(R.id.phoneInput);
        EditText messageInput = view.findViewById(R.id.messageInput);
        EditText intervalInput = view.findViewById(R.id.intervalInput);
        TextView timeView = view.findViewById(R.id.timeView);
        Button attachmentButton = view.findViewById(R.id.attachmentButton);
        View attachmentSection = view.findViewById(R.id.attachmentSection);
        TextView attachmentName = view.findViewById(R.id.attachmentName);
        View removeAttachment = view.findViewById(R.id.removeAttachment);
        SwitchMaterial activeSwitch = view.findViewById(R.id.activeSwitch);

        // The time view is clickable and gets a ViewActionListener built with selector 2 and the
        // view it fills.
        timeView.setOnClickListener(new ViewActionListener(this, 2, timeView));
        attachmentButton.setOnClickListener(
                new ActionClickListener(4, this));

        // Selector 3 together with the attachment section is handed to the listener for removing
        // the attachment.
        removeAttachment.setOnClickListener(new ViewActionListener(this, 3, attachmentSection));

        if (message != null) {
            phoneInput.setText(message.getPhoneNumber());
            messageInput.setText(message.getMessageText());
            // An interval such as 7 becomes the text "7", which the save listener parses back with
            // Integer.parseInt.
            intervalInput.setText(String.valueOf(message.getIntervalDays()));
            timeView.setText(message.getMessageTime());
            activeSwitch.setChecked(message.isActive());

            if (message.getAttachmentUri() != null) {
                attachmentUri = Uri.parse(message.getAttachmentUri());
                // Same name rule as the template dialog: keep the text after the last slash of the
                // last path segment, or show the whole Uri when that segment is null.
                String fileName = attachmentUri.getLastPathSegment();
                if (fileName != null) {
                    int separatorIndex = fileName.lastIndexOf('/');
                    if (separatorIndex != -1) {
                        fileName = fileName.substring(separatorIndex + 1);
                    }
                }
                if (fileName == null) {
                    fileName = attachmentUri.toString();
                }
                attachmentName.setText(fileName);
                attachmentSection.setVisibility(View.VISIBLE);
            }
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        int title = message == null ?
                R.string.dialog_title_add_recurring : R.string.dialog_title_edit_recurring;
        builder.setTitle(title);
        builder.setView(view);

        // OK runs the save listener with every input it must read; the fields are passed in
        // because the listener holds no reference to the view.
        builder.setPositiveButton(android.R.string.ok,
                new RecurringMessageSaveListener(this, phoneInput, messageInput, intervalInput, timeView, activeSwitch));
        // A null listener means Cancel only closes the dialog, which the alert dialog does itself
        // on any button press.
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }

    /**
     * Copies the picked content into the files directory under "attachment_" plus a random UUID,
     * adding an extension taken from the MIME type or, failing that, from the text after the last
     * dot of the Uri path. It returns null when the stream cannot be opened or anything throws,
     * and logs the error.
     */
    public final File copyAttachment(Uri sourceUri) {
        try {
            Context context = requireContext();
            ContentResolver resolver = context.getContentResolver();

            String mimeType = requireContext().getContentResolver().getType(sourceUri);
            String extension = mimeType != null
                    ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                    : null;

            if (extension == null) {
                String path = sourceUri.getPath();
                if (path != null) {
                    int dotIndex = path.lastIndexOf(".");
                    if (dotIndex >= 0) {
                        extension = path.substring(dotIndex + 1);
                    }
                }
            }

            String fileName = "attachment_" + UUID.randomUUID().toString();
            if (extension != null && !extension.isEmpty()) {
                fileName += "." + extension;
            }

            File destFile = new File(context.getFilesDir(), fileName);
            InputStream in = resolver.openInputStream(sourceUri);
            // A null stream means nothing was opened, so no destination file is written.
            if (in == null) return null;

            // Both streams close even if a read or write throws; the loop ends when read returns
            // -1.
            try (in; FileOutputStream out = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
            }
            return destFile;
        } catch (Exception e) {
            Log.e("RecurringMessageDialog", "Error copying attachment", e);
            return null;
        }
    }
}
