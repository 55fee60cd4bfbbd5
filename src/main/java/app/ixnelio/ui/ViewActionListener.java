/*
 * Handles clicks for several views, choosing the action by kind, with the target and argument
 * fixed at construction. Kinds 0, 1 and 3 clear a dialog's attachment and hide its row, and kind 2
 * opens a 24-hour time picker seeded from a label. Kind 4 and the default map a call log's type to
 * a response type and hand a DispatchTask off the click thread. Kind 5 toggles a contact's
 * selection, and kind 6 asks for confirmation before handing the deletion to DialogActionListener
 * kind 3.
 */
package app.ixnelio.ui;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import app.zenvarix.DispatchTask;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.CallLogAdapter;
import app.ui.CallLogsAdapter;
import app.ui.ContactListAdapter;
import app.ui.ExcludeContactViewHolder;

import com.bradevio.ixnelio.activities.ExcludeContactActivity;
import com.bradevio.ixnelio.activities.ExcludedContactsListActivity;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.models.ExcludedContact;
import com.bradevio.ixnelio.models.MessageTemplate;

import listeners.OnDeleteContactListener;

import java.util.Calendar;

public final class ViewActionListener implements View.OnClickListener {
    // Selects which click action this listener performs.
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The parameter order is target, kind, argument, which differs from the order of the fields.
     */
    public ViewActionListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        CallLog callLog;
        switch (this.kind) {
            // Setting attachmentUri to null drops the attachment from the dialog, and the argument
            // is the attachment row, which is hidden with GONE (8).
            case 0:
                ((BirthReminderDialog) this.target).attachmentUri = null;
                ((View) this.argument).setVisibility(8);
                break;
            case 1:
                ((MessageTemplateDialog) this.target).attachmentUri = null;
                ((View) this.argument).setVisibility(8);
                break;
            case 2:
                RecurringMessageDialog recurringMessageDialog = (RecurringMessageDialog) this.target;
                recurringMessageDialog.getClass();
                Calendar instance = Calendar.getInstance();
                TextView textView = (TextView) this.argument;
                // An empty label keeps the current time. Otherwise the text must be "H:mm"-like,
                // e.g. "07:30" sets hour 7 and minute 30; text without a colon or with non-digits
                // throws from the index or parseInt.
                if (textView.getText().length() > 0) {
                    String[] strArrSplit = textView.getText().toString().split(":");
                    instance.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strArrSplit[0]));
                    instance.set(Calendar.MINUTE, Integer.parseInt(strArrSplit[1]));
                }
                // The same label goes to TimeSetListener, which receives the picked time, and the
                // picker opens in 24-hour view.
                new TimePickerDialog(recurringMessageDialog.requireContext(), new TimeSetListener(textView, 0), instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), true).show();
                break;
            case 3:
                ((RecurringMessageDialog) this.target).attachmentUri = null;
                ((View) this.argument).setVisibility(8);
                break;
            case 4:
                CallLogsAdapter callLogsAdapters = (CallLogsAdapter) this.target;
                callLog = (CallLog) this.argument;
                MessageTemplate.CallResponseType responseType;
                // Only "MISSED", "RECEIVED" and "OUTGOING" map to a response type. Any other
                // string leaves it null, so nothing is dispatched, and a null call type throws in
                // the string switch.
                switch (callLog.getCallType()) {
                    case "MISSED":
                        responseType = MessageTemplate.CallResponseType.MISSED;
                        break;
                    case "RECEIVED":
                        responseType = MessageTemplate.CallResponseType.RECEIVED;
                        break;
                    case "OUTGOING":
                        responseType = MessageTemplate.CallResponseType.OUTGOING;
                        break;
                    default:
                        responseType = null;
                        break;
                }
                if (responseType != null) {
                    // This kind submits the task with code 5 to the adapter's executor, while the
                    // default kind starts a new Thread with code 6.
                    callLogsAdapters.executor.execute(new DispatchTask(callLogsAdapters, responseType, callLog, 5));
                }
                break;
            case 5:
                ExcludeContactViewHolder excludeContactViewHolder = (ExcludeContactViewHolder) this.target;
                ExcludedContact contact = (ExcludedContact) this.argument;
                // The flag, the checkbox and the selection set all follow the old value, e.g. an
                // unselected contact becomes selected, checked and added. With no host, only the
                // model and the checkbox change.
                boolean selected = contact.isSelected();
                contact.setSelected(!selected);
                excludeContactViewHolder.checkBox.setChecked(!selected);
                CallbackDispatcher callback = excludeContactViewHolder.adapter.host;
                if (callback != null) {
                    // The adapter's host is a CallbackDispatcher whose target must be an
                    // ExcludeContactActivity, and its view model's selection set is updated in
                    // place.
                    if (!selected) {
                        ((ExcludeContactActivity) callback.target).viewModel.selectedIds.add(contact);
                    }
                    else {
                        ((ExcludeContactActivity) callback.target).viewModel.selectedIds.remove(contact);
                    }
                }
                break;
            case 6:
                OnDeleteContactListener onDeleteContactListener = ((ContactListAdapter) this.target).listener;
                // Without a listener the click does nothing. Otherwise a dialog names the contact;
                // Delete runs DialogActionListener kind 3 with the same contact, and Cancel only
                // closes the dialog.
                if (onDeleteContactListener != null) {
                    ExcludedContactsListActivity excludedContactsListActivity = onDeleteContactListener.activity;
                    excludedContactsListActivity.getClass();
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(excludedContactsListActivity);
                    dialogBuilder.setTitle("Delete Contact");
                    ExcludedContact excludedContact = (ExcludedContact) this.argument;
                    dialogBuilder.setMessage("Are you sure you want to delete " + excludedContact.getName() + "?");
                    dialogBuilder.setPositiveButton("Delete", new DialogActionListener(excludedContactsListActivity, 3, excludedContact));
                    dialogBuilder.setNegativeButton("Cancel", null);
                    dialogBuilder.show();
                }
                break;
            default:
                CallLogAdapter callLogAdapter = (CallLogAdapter) this.target;
                callLog = (CallLog) this.argument;
                MessageTemplate.CallResponseType responseType2;
                switch (callLog.getCallType()) {
                    case "MISSED":
                        responseType2 = MessageTemplate.CallResponseType.MISSED;
                        break;
                    case "RECEIVED":
                        responseType2 = MessageTemplate.CallResponseType.RECEIVED;
                        break;
                    case "OUTGOING":
                        responseType2 = MessageTemplate.CallResponseType.OUTGOING;
                        break;
                    default:
                        responseType2 = null;
                        break;
                }
                if (responseType2 != null) {
                    new Thread(new DispatchTask(callLogAdapter, responseType2, callLog, 6)).start();
                }
                break;
        }
    }
}
