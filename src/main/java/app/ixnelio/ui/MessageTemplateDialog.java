/*
 * Shows a form for adding or editing a MessageTemplate. onCreate registers a content picker whose
 * result goes to a CallbackDispatcher. onCreateDialog reads an optional template from the
 * arguments, fills the form, wires the buttons and sizes the window. A granted permission result
 * for request code 100 opens that picker. copyAttachment copies a picked file into app storage
 * under a random name. saveTemplate writes the form values and attachmentUri into the template,
 * queues an insert or update on the view model's executor, and closes the dialog. Because
 * viewModel and template are set in onCreateDialog, saveTemplate relies on that method having run
 * first.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.calllog.MessageTemplateTask;
import app.calllog.MessageTemplateViewModel;
import permissions.PermissionHelper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.MessageTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

public class MessageTemplateDialog extends DialogFragment {

    /**
     * Argument key holding a Parcelable MessageTemplate; without it the dialog works in add mode.
     */
    private static final String ARG_TEMPLATE = "template";

    /**
     * Null means no attachment; saveTemplate copies it onto the template as a string, or clears
     * the template's attachment when it is null.
     */
    public Uri attachmentUri;

    /**
     * Activity-result launchers must be registered while the fragment is being created, before it
     * starts, which is why this happens in onCreate and not in a click handler.
     */
    public ActivityResultLauncher<String> attachmentPicker;

    public MessageTemplateViewModel viewModel;

    /**
     * Null until onCreateDialog finds one in the arguments; saveTemplate creates a fresh instance
     * when it is still null.
     */
    public MessageTemplate template;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picked Uri, or null when the picker is cancelled, is delivered to a
        // CallbackDispatcher built with selector 2 and this dialog.
        attachmentPicker = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                new CallbackDispatcher(2, this));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled; results for any other code are ignored.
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
        // Scoped to the host activity, so this dialog shares one view model instance with the
        // activity and its other fragments.
        viewModel = new ViewModelProvider(requireActivity()).get(MessageTemplateViewModel.class);
        Bundle args = getArguments();
        // Missing arguments or a missing key both leave template null, which puts the form in add
        // mode.
        template = args != null ? args.getParcelable(ARG_TEMPLATE) : null;

        // Inflating through a themed wrapper gives the form's views the dialog animation theme,
        // not just the activity theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(requireContext(), R.style.Theme_DialogFadeAnimation);
        // The root is null because the dialog builder supplies the parent view later.
        View view = LayoutInflater.from(wrapper).inflate(R.layout.dialog_message_template, null);

        TextView titleView = view.findViewById(R.id.titleTrip);
        EditText nameInput = view.findViewById(R.id.nameInput);
        EditText messageInput = view.findViewById(R.id.messageInput);
        MaterialAutoCompleteTextView typeInput = view.findViewById(R.id.typeInput);
        MaterialSwitch activeSwitch = view.findViewById(R.id.activeSwitch);
        MaterialButton cancelButton = view.findViewById(R.id.cancelServiceButton);

        View attachmentSection = view.findViewById(R.id.attachmentSection);
        TextView attachmentName = view.findViewById(R.id.attachmentName);
        View removeAttachment = view.findViewById(R.id.removeAttachment);

        MaterialButton saveButton = view.findViewById(R.id.saveTemplateButton);
        MaterialButton doneButton = view.findViewById(R.id.doneButton);

        MaterialButton cancelStickyButton = view.findViewById(R.id.cancelStickyButton);

        ScrollView scrollView = view.findViewById(R.id.scrollView);
        View stickyBottomBg = view.findViewById(R.id.stickyBottomBg);

        titleView.setText(template != null ? "Edit Template" : "Add Template");

        // The top cancel button and the sticky cancel button both use selector 1; the attachment
        // button uses selector 0.
        cancelButton.setOnClickListener(new PermissionRequestClickListener(this, 1));
        // findViewById returns null when the layout has no such view, so the listener is attached
        // only when it exists.
        if (removeAttachment != null) {
            removeAttachment.setOnClickListener(new ViewActionListener(this, 1, attachmentSection));
        }
        view.findViewById(R.id.attachmentButton).setOnClickListener(new PermissionRequestClickListener(this, 0));

        // One listener instance serves both save and done, so the two buttons read the same fields
        // and save the same way.
        View.OnClickListener saveListener = new MessageTemplateSaveListener(this, nameInput, messageInput, typeInput, activeSwitch);

        saveButton.setOnClickListener(saveListener);
        doneButton.setOnClickListener(saveListener);

        cancelStickyButton.setOnClickListener(new PermissionRequestClickListener(this, 1));

        ScrollFooterVisibilityListener scrollListener = new ScrollFooterVisibilityListener(scrollView, stickyBottomBg);
        // The listener is told of every scroll change in the view tree and gets the scroll view
        // and the sticky footer background to act on.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        if (template != null) {
            nameInput.setText(template.getName());
            messageInput.setText(template.getMessageText());
            // The false argument sets the text without filtering, so the dropdown does not pop
            // open while the form is being filled.
            typeInput.setText(template.getCallResponseType().toString(), false);
            activeSwitch.setChecked(template.isActive());

            if (template.getAttachmentUri() != null) {
                attachmentUri = Uri.parse(template.getAttachmentUri());
                // For a last segment such as "report.pdf" the name is used as is; a decoded
                // segment such as "primary:Download/a.png" keeps only the part after the last
                // slash, "a.png". A null segment falls back to the whole Uri string.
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

        // The dropdown offers the responseTypes string array; a new template starts on its first
        // entry, while an edited one keeps the text set above.
        String[] types = getResources().getStringArray(R.array.responseTypes);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(wrapper, android.R.layout.simple_dropdown_item_1line, types);
        typeInput.setAdapter(adapter);

        if (template == null) {
            typeInput.setText(types[0], false);
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(wrapper);
        builder.setView(view);

        // The dialog must be created before getWindow can return its window.
        Dialog d = builder.create();



        Window window = d.getWindow();
        if (window != null) {
            // ADJUST_RESIZE shrinks the window when the keyboard opens so the inputs stay
            // reachable; the width fills the screen and the height follows the content.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }



        return d;
    }

    /**
     * Copies the content behind sourceUri into the app's files directory and returns that file, or
     * null when the stream cannot be opened or any step throws. The extension comes from the MIME
     * type when the platform map knows it, for example "image/jpeg" gives "jpg"; otherwise from
     * the text after the last dot of the Uri path, so "/docs/photo.png" gives "png". With neither,
     * the file has no extension.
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

            // A random UUID gives each copy its own name, so picking the same source twice
            // produces two separate files.
            String fileName = "attachment_" + UUID.randomUUID().toString();
            if (extension != null && !extension.isEmpty()) {
                fileName += "." + extension;
            }

            File destFile = new File(context.getFilesDir(), fileName);
            InputStream in = resolver.openInputStream(sourceUri);
            // openInputStream can return null; returning here means no destination file is ever
            // opened.
            if (in == null) return null;

            // try-with-resources closes both streams even when the copy throws, and the loop moves
            // 4096-byte chunks until read returns -1 at end of stream.
            try (in; FileOutputStream out = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
            }
            return destFile;
        } catch (Exception e) {
            // Every failure, including a missing source, ends as a logged error and a null result
            // that the caller has to check.
            Log.e("MessageTemplateDialog", "Error copying attachment", e);
            return null;
        }
    }


    /**
     * Writes the form values and the current attachmentUri onto the template, creating one in add
     * mode. An id of 0 means the template is not stored yet, so a MessageTemplateTask with mode 0
     * is queued; any other id queues mode 1 for that id. The task is only queued on
     * viewModel.executor here, and dismiss does not wait for it to finish.
     */
    public final void saveTemplate(String name, String message, MessageTemplate.CallResponseType type,
                                   boolean isActive) {
        try {
            Log.d("MessageTemplateDialog", "Starting to save template");
            if (template == null) {
                template = new MessageTemplate();
                Log.d("MessageTemplateDialog", "Created new template instance");
            }

            template.setName(name);
            template.setMessageText(message);
            template.setCallResponseType(type);
            template.setActive(isActive);

            Log.d("MessageTemplateDialog", "Current attachmentUri: " + attachmentUri);

            if (attachmentUri != null) {
                String uri = attachmentUri.toString();
                Log.d("MessageTemplateDialog", "Setting attachment URI on template: " + uri);
                template.setAttachmentUri(uri);
            } else {
                Log.d("MessageTemplateDialog", "Clearing attachment URI on template");
                template.setAttachmentUri(null);
            }

            if (template.getId() == 0) {
                Log.d("MessageTemplateDialog", "Inserting new template");
                MessageTemplateTask task = new MessageTemplateTask(viewModel, template, 0);
                viewModel.executor.execute(task);
            } else {
                Log.d("MessageTemplateDialog", "Updating existing template with ID: " + template.getId());
                MessageTemplateTask task = new MessageTemplateTask(viewModel, template, 1);
                viewModel.executor.execute(task);
            }

            Log.d("MessageTemplateDialog", "Template saved successfully");
            dismiss();
        } catch (Exception e) {
            Log.e("MessageTemplateDialog", "Error saving template", e);
            Toast.makeText(getContext(), R.string.error_saving_template, Toast.LENGTH_SHORT).show();
        }
    }
}
