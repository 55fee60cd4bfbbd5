/*
 * Shows service templates, each row with customer, service, next reminder and repeat interval. The
 * list lives in the mutable templates field; updateTemplates replaces it and calls
 * notifyDataSetChanged to redraw every row. onCreateViewHolder inflates a row and fills the
 * holder's view fields, which onBindViewHolder then reads. Each bound row gets two
 * ServiceTemplateClickListeners, kind 0 on the whole row and kind 1 on the delete button, both
 * reaching back to this adapter's host.
 */
package app.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.host.ActivityHost;
import com.bradevio.ixnelio.activities.ServiceListActivity;
import com.bradevio.ixnelio.models.ServiceTemplate;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the service template list.
 */
public final class ServiceTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public final ServiceListActivity activity;
   /**
    * Can be null when the constructor gets null; getItemCount reads null as zero rows, and
    * updateTemplates never stores null.
    */
   public List templates;
   public final ActivityHost host;

   /**
    * The caller's list is kept by reference, so changes made to it show only after a notify call.
    */
   public ServiceTemplateAdapter(ServiceListActivity activity, ArrayList templates, ActivityHost host) {
      this.activity = activity;
      this.templates = templates;
      this.host = host;
   }

   @Override
   public final int getItemCount() {
      List templates = this.templates;
      return templates != null ? templates.size() : 0;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      ServiceTemplateViewHolder templateHolder = (ServiceTemplateViewHolder) holder;

      // Any exception while binding, such as a bad position or a failing cast, is logged and the
      // row is left partly filled rather than crashing the list.
      try {
         ServiceTemplate template = (ServiceTemplate) this.templates.get(position);

         // Set basic info
         templateHolder.customerNameView.setText(template.getCustomerName());
         templateHolder.serviceNameView.setText(template.getServiceName());

         // Format and set next reminder date
         SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy 'at' HH:mm", Locale.getDefault());
         Calendar calendar = Calendar.getInstance();

         TextView reminderView = templateHolder.reminderView;

         if (template.getFirstReminderDate() != null) {
            // The reminder instant goes through a Calendar and comes back unchanged before it is
            // formatted.
            calendar.setTimeInMillis(template.getFirstReminderDate().getTime());
            String reminderText = "Next: " + dateFormat.format(calendar.getTime());
            reminderView.setText(reminderText);
         } else {
            reminderView.setText("No upcoming reminders");
         }

         // Set interval text
         String intervalText = String.format("Every %d months", template.getMonthlyIntervals());
         templateHolder.intervalView.setText(intervalText);

         // Set click listener for the entire item
         templateHolder.itemView.setOnClickListener(new ServiceTemplateClickListener(this, template, 0));

         // Set click listener for delete action
         templateHolder.deleteButton.setOnClickListener(new ServiceTemplateClickListener(this, template, 1));

      } catch (Exception e) {
         Log.e("ServiceTemplateAdapter", "Error binding template at position " + position, e);
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      // Inflates with the activity's inflater rather than the parent's context.
      View view = LayoutInflater.from(this.activity).inflate(2131492944, parent, false);

      // Create ViewHolder and store references to views
      ServiceTemplateViewHolder holder = new ServiceTemplateViewHolder(view);
      // These fields are null until set here, right after construction; the lookups assume the
      // layout contains each id.
      holder.customerNameView = (TextView)view.findViewById(2131296435);
      holder.serviceNameView = (TextView)view.findViewById(2131296788);
      holder.reminderView = (TextView)view.findViewById(2131296663);
      holder.intervalView = (TextView)view.findViewById(2131296551);
      holder.deleteButton = (ImageButton)view.findViewById(2131296621);

      return holder;

   }

   /**
    * A null argument becomes an empty list so getItemCount returns zero, and notifyDataSetChanged
    * rebinds every visible row instead of diffing.
    */
   public final void updateTemplates(ArrayList newTemplates) {
      try {
         // Log for debugging
         Log.d("ServiceTemplateAdapter", "Updating adapter with " + (newTemplates != null ? newTemplates.size() : 0) + " templates");

         // Update the data
         this.templates = newTemplates != null ? newTemplates : new ArrayList();

         // Notify the adapter about the change
         notifyDataSetChanged();
      } catch (Exception e) {
         Log.e("ServiceTemplateAdapter", "Error updating adapter data", e);
      }
   }
}
