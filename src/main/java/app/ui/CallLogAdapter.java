/*
 * Shows a list of call log entries as rows and diffs list updates with the shared DIFF_CALLBACK.
 * onCreateViewHolder inflates a row and wraps it in a SingleCallLogViewHolder, which finds the
 * row's views once. onBindViewHolder fills that holder from the CallLog at the position: name or a
 * fallback label, number, date and time, and an icon chosen by call type. It also gives the action
 * button a fresh ViewActionListener that carries this adapter and the row's call log.
 */
package app.ui;

import app.ixnelio.ui.ItemDiffCallback;
import app.ixnelio.ui.ViewActionListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.ui.SingleMessageActivity;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CallLogAdapter extends ListAdapter {
   /**
    * Static, so every instance of this adapter shares the one diff callback handed to ListAdapter.
    */
   public static final ItemDiffCallback DIFF_CALLBACK = new ItemDiffCallback(4);
   public final SingleMessageActivity activity;
   /**
    * Both formats are built once per adapter and reused for every bind instead of per row;
    * SimpleDateFormat is not thread-safe, so they belong to the binding thread.
    */
   public final SimpleDateFormat dateFormat;
   public final SimpleDateFormat timeFormat;
   public final AppDatabase database;

   public CallLogAdapter(SingleMessageActivity activity) {
      super(DIFF_CALLBACK);
      this.activity = activity;
      // The pattern stays day/month/year whatever the locale; the default locale only affects how
      // the fields are rendered.
      this.dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
      this.timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
      // The database handle is fetched once, from the activity, when the adapter is built.
      this.database = AppDatabase.getInstance(activity);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      SingleCallLogViewHolder viewHolder = (SingleCallLogViewHolder) holder;
      // The raw ListAdapter hands back Object, so the cast throws ClassCastException if the
      // submitted list holds anything other than CallLog.
      CallLog callLog = (CallLog) getItem(position);

      // Set contact name, or a fallback label when it is missing
      String contactName = callLog.getContactName();
      Context context = this.activity;
      // Only null triggers the fallback label; an empty name is shown as an empty string.
      String displayName = contactName != null ? contactName : context.getString(2131820870);

      viewHolder.nameView.setText(displayName);

      // Set phone number
      viewHolder.phoneView.setText(callLog.getPhoneNumber());

      // Format and set date/time
      String formattedDateTime = context.getString(2131820605,
              this.dateFormat.format(new Date(callLog.getTimestamp())),
              this.timeFormat.format(new Date(callLog.getTimestamp())));
      // Date and time both come from the same millisecond timestamp and fill the resource format
      // string in that order, date first.
      viewHolder.timeView.setText(formattedDateTime);

      // Set icon and color based on call type
      String callType = callLog.getCallType();
      ImageView iconView = viewHolder.iconView;
      // A String switch matches exactly and case-sensitively, and a null call type throws
      // NullPointerException; any other value leaves the icon, tint and content description as
      // they were.
      switch (callType) {
         case "MISSED":
            iconView.setImageResource(2131230877);
            iconView.setColorFilter(ContextCompat.getColor(context, 2131100366));
            iconView.setContentDescription(context.getString(2131820721));
            break;
         case "RECEIVED":
            iconView.setImageResource(2131230878);
            iconView.setColorFilter(ContextCompat.getColor(context, 2131100437));
            iconView.setContentDescription(context.getString(2131820818));
            break;
         case "OUTGOING":
            iconView.setImageResource(2131230876);
            iconView.setColorFilter(ContextCompat.getColor(context, 2131100424));
            iconView.setContentDescription(context.getString(2131820796));
            break;
         default:
            break;
      }

      // Set click listener for the action button
      ViewActionListener onClickListener = new ViewActionListener(this, 7, callLog);

      // A new listener is made on each bind, so the button always acts on the call log now bound
      // to this row.
      viewHolder.actionButton.setOnClickListener(onClickListener);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflate the call log item layout
      View view = LayoutInflater.from(parent.getContext())
              .inflate(2131492945, parent, false);
      // The view is inflated against the parent for its layout params but not attached, because
      // RecyclerView attaches it itself.
      return new SingleCallLogViewHolder(view);
   }
}
