/*
 * Handles clicks on a service template row and picks its action by kind. Kind 0 opens
 * ServiceTemplateActivity for the template's id and waits for a result. Any other kind shows a
 * confirmation dialog whose Delete button runs a DialogActionListener for the template. Both
 * actions go through the adapter's host and do nothing when it is null.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.ixnelio.ui.DialogActionListener;
import app.host.ActivityHost;
import com.bradevio.ixnelio.activities.ServiceListActivity;
import com.bradevio.ixnelio.activities.ServiceTemplateActivity;
import com.bradevio.ixnelio.models.ServiceTemplate;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class ServiceTemplateClickListener implements View.OnClickListener {
   /**
    * 0 means edit; any other value means delete.
    */
   public final int kind;
   public final ServiceTemplateAdapter adapter;
   public final ServiceTemplate template;

   public ServiceTemplateClickListener(ServiceTemplateAdapter adapter, ServiceTemplate template, int kind) {
      this.kind = kind;
      this.adapter = adapter;
      this.template = template;
   }

   @Override
   public final void onClick(View it) {
      switch (this.kind) {
         case 0: {
            // Open the template for editing
            ActivityHost host = adapter.host;
            if (host != null) {
               // Assumes the host's activity is a ServiceListActivity; any other type throws
               // ClassCastException.
               ServiceListActivity activity = (ServiceListActivity) host.activity;
               Intent intent = new Intent(activity, ServiceTemplateActivity.class);
               // Only the id travels in the intent, under the key template_id.
               intent.putExtra("template_id", template.getId());
               // The request code lets the list screen recognise the result when the editor
               // returns.
               activity.startActivityForResult(intent, ServiceTemplateActivity.REQUEST_CODE);
            }

            return;
         }
         default: {
            // Ask for confirmation before deleting the template
            ActivityHost host = adapter.host;
            if (host != null) {
               MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder((ServiceListActivity) host.activity);
               builder.setTitle("Delete Template");
               builder.setMessage("Are you sure you want to delete this service template?");
               // The confirm action gets the host, kind 4 and the template; Cancel has no
               // listener, so the button just closes the dialog.
               builder.setPositiveButton("Delete", new DialogActionListener(host, 4, template));
               builder.setNegativeButton("Cancel", null);
               builder.show();
            }

            return;
         }
      }
   }
}
