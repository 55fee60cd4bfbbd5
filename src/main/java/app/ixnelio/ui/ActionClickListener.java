/*
 * Serves as one shared click handler for many screens: the action code fixed at construction
 * decides which branch runs, and target is cast to the screen or dialog that branch expects, so a
 * mismatched pair throws ClassCastException on click. Branches open empty add dialogs for
 * reminders, recurring messages and templates, gate file pickers behind storage or media
 * permissions, toggle call-log filters, queue selected contacts for exclusion and start other
 * activities. Codes 6 to 9 and any other unlisted value fall to the default branch, which treats
 * target as the service list screen.
 */
package app.ixnelio.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bradevio.ixnelio.activities.ExcludeContactActivity;
import com.bradevio.ixnelio.activities.ExcludedContactsListActivity;
import com.bradevio.ixnelio.activities.ServiceListActivity;
import com.bradevio.ixnelio.activities.ServiceTemplateActivity;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.ExcludedContact;
import com.bradevio.ixnelio.ui.BirthReminderActivity;
import com.bradevio.ixnelio.ui.CallLogsActivity;
import com.bradevio.ixnelio.ui.RecurringMessageActivity;
import com.bradevio.ixnelio.ui.TemplateManagementActivity;

import app.calllog.SelectionViewModel;
import app.ui.ExcludeContactAdapter;

import androidx.core.content.ContextCompat;
import tasks.ExcludedContactTask;
import excluded.ExcludedListRepository;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import permissions.PermissionHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(int i, Object target) {
        this.action = i;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
        case 0:
            BirthReminderActivity act = (BirthReminderActivity)this.target;
            BirthReminderDialog bd = new BirthReminderDialog();
            Bundle b = new Bundle();
            // The reminder key is present but holds null; the fragment tag marks this as the add
            // case.
            b.putParcelable("reminder", null);
            bd.setArguments(b);
            bd.show(act.getSupportFragmentManager(), "add_reminder");
            return;
        case 1:
            BirthReminderDialog d = (BirthReminderDialog)this.target;
            Context context = d.getContext();
            // Android 13 and later use separate media permissions, and all three must be granted
            // before the picker opens; older versions check read and write external storage
            // instead. 0 is PackageManager.PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == 0 &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == 0 &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == 0) {
                    d.filePickerLauncher.launch(("*/*"));
                } else {
                    String[] permissions = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                    };
                    // Request code 100 lets the dialog match the permission result; only the
                    // request is made in this branch, and the picker is not launched.
                    d.requestPermissions(permissions, 100);
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == 0 &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                    d.filePickerLauncher.launch(("*/*"));
                } else {
                    d.requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 100);
                }
            }
            return;
        case 2:
          CallLogsActivity act0 = (CallLogsActivity)this.target;
             // Clicking the filter that is already selected clears it and goes back to the
             // unfiltered log.
             if (act0.selectedFilter == view) {
                view.setSelected(false);
                act0.selectedFilter = null; // No filter selected
                if (act0.filterLogs != null) {
                    // Observers on the old LiveData are removed before a new query replaces it;
                    // otherwise the old and new observers would both keep delivering updates.
                    act0.filterLogs.removeObservers(act0);
                }
               (act0.filterLogs = AppDatabase.getInstance(act0)
                    .getCallLogDao()
                    .getAllCallLogs())
                   .observe(act0, new CallLogsUpdateObserver(act0, 1));
                act0.updateFilterTitle(null);
            } else {
                // Select the clicked filter and unselect the previous one
                 if (act0.selectedFilter != null) {
                    act0.selectedFilter.setSelected(false);
                }
                view.setSelected(true);
                act0.selectedFilter = view;

                 // Apply the corresponding filter
                String callType = null;
                 if (view == act0.missedFilter) {
                    callType = "MISSED";
                } else if (view == act0.receivedFilter) {
                    callType = "RECEIVED";
                } else if (view==act0.outgoingFilter) {
                    callType = "OUTGOING";
                }
                // Filter call logs based on the selected call type
                if (callType != null) {
                   if (act0.filterLogs != null) {
                       act0.filterLogs.removeObservers(act0);
                   }
                   (act0.filterLogs = AppDatabase.getInstance(act0)
                             .getCallLogDao()
                            .getAllCallLogs())
                            .observe(act0, new CallLogFilterObserver( act0, callType));
                         act0.updateFilterTitle(callType);
                }
            }
            return;
        case 3:
            RecurringMessageActivity act2 = (RecurringMessageActivity)this.target;
            try {
                RecurringMessageDialog rd = new RecurringMessageDialog();
                Bundle b2 = new Bundle();
                b2.putParcelable("message", null);
                rd.setArguments(b2);
                rd.show(act2.getSupportFragmentManager(), "add_recurring_message");
            } catch (Exception e) {
                Log.e("RecurringMessageActivity", "Error showing add dialog", e);
                Toast.makeText(act2, "Error adding message", Toast.LENGTH_SHORT).show();
            }
            return;
        case 4:
            RecurringMessageDialog r = (RecurringMessageDialog)this.target;
            // With the permission already held, the attachment picker opens at once for any MIME
            // type.
            if (PermissionHelper.hasPermission(r.requireContext())) {
              r.attachmentPicker.launch("*/*");
            } else {
                // Explains the need first when the system advises it; OK continues through
                // DialogConfirmListener with mode 1. Otherwise the permission is requested
                // directly.
                if (PermissionHelper.shouldShowRationale(r)) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(r.requireContext());
                   builder.setTitle(2131820851);
                    builder.setMessage(2131820850);
                    builder.setPositiveButton(android.R.string.ok, new DialogConfirmListener(1, r));
                     // Cancel has no listener, so it only closes the dialog and requests nothing.
                     builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                } else {
                   PermissionHelper.requestPermission(r);
                }
            }
            return;
        case 5:
            TemplateManagementActivity act1 = (TemplateManagementActivity)this.target;
            MessageTemplateDialog dl = new MessageTemplateDialog();
            Bundle b1 = new Bundle();
            b1.putParcelable("template", null);
            dl.setArguments(b1);
            dl.show(act1.getSupportFragmentManager(), "add_template");
            return;
        case 10:
         ExcludeContactActivity act3 = (ExcludeContactActivity)this.target;
            ExcludeContactAdapter adapter = act3.adapter;
            // Selected entries are gathered into their own list before any task is queued.
            ArrayList<ExcludedContact> selected = new ArrayList<>();
         for (ExcludedContact contact : (ArrayList<ExcludedContact>) adapter.allContacts) {
                if (contact.isSelected()) {
                    selected.add(contact);
                }
            }

            for (ExcludedContact chosen : selected) {
            // Each contact is copied into a new ExcludedContact carrying only name and number, so
            // the queued task does not share the adapter's object or its selection flag.
            ExcludedContact safeContact = new ExcludedContact();
                String name = chosen.getName();
                String phoneNumber = chosen.getPhoneNumber();
           safeContact.setName(name);
               safeContact.setPhoneNumber(phoneNumber);
           SelectionViewModel viewModel = act3.viewModel;
                phoneNumber = safeContact.getPhoneNumber();
                // Digits only, reduced to the last seven for matching
                String normalized = "";
                // Example: "+1 (555) 123-4567" becomes "15551234567", then "1234567". A number
                // with fewer than seven digits keeps all its digits, and a null number gives an
                // empty string.
                if (phoneNumber != null) {
                    normalized = phoneNumber.replaceAll("[^0-9]", "");
                    if (normalized.length() >= 7) {
                        normalized = normalized.substring(normalized.length() - 7);
                    }
                }
                // The number is stored as entered, next to its normalized form.
                safeContact.setPhoneNumber(phoneNumber);
                safeContact.setNormalizedNumber(normalized);
          ExcludedListRepository repo = viewModel.repository;
            // Each task is submitted to the repository's executor, so the work runs off the click
            // thread and finish() below does not wait for it.
            ExcludedContactTask task = new ExcludedContactTask(
               repo,
               safeContact,
                0
             );
          ((ExecutorService)repo.executor).execute(task);
            }
         // The screen closes right after queuing, even when nothing was selected.
         act3.finish();
            return;
        case 11:
          ExcludedContactsListActivity ctx1 = (ExcludedContactsListActivity)this.target;
           ctx1.startActivity(new Intent(ctx1, ExcludeContactActivity.class));
            return;
        default:
         ServiceListActivity activity = (ServiceListActivity)this.target;
           // The request code identifies this result when it comes back.
           activity.startActivityForResult(new Intent(activity, ServiceTemplateActivity.class), ServiceTemplateActivity.REQUEST_CODE);
            return;
        }
    }
}
