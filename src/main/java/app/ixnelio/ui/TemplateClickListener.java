package app.ixnelio.ui;

import android.os.Bundle;
import android.view.View;

import app.callback.ResultReceiverCallback;

import com.bradevio.ixnelio.models.MessageTemplate;
import com.bradevio.ixnelio.ui.TemplateManagementActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Click handler for one template row: modes 0 (row) and 1 (edit button) open the edit dialog, any
 * other mode asks before deleting. When host is null, every mode does nothing.
 */
public final class TemplateClickListener implements View.OnClickListener {
    public final int mode;
    public final ResultReceiverCallback host;
    public final MessageTemplate template;

    public TemplateClickListener(ResultReceiverCallback host, MessageTemplate template, int mode) {
        this.mode = mode;
        this.host = host;
        this.template = template;
    }

    @Override
    public final void onClick(View view) {
        if (host == null) {
            return;
        }
        TemplateManagementActivity activity = (TemplateManagementActivity) host.target;
        if (mode == 0 || mode == 1) {
            MessageTemplateDialog dialog = new MessageTemplateDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("template", template);
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(), "edit_template");
        } else {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle("Delete Template")
                    .setMessage("Are you sure you want to delete this template?")
                    .setPositiveButton("Delete", new DialogActionListener(activity, 2, template))
                    .setNegativeButton("Cancel", null)
                    .show();
        }
    }
}
