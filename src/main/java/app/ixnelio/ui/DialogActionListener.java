/*
 * Runs the positive-button action of a confirmation dialog, chosen by kind, for the target screen
 * and the item passed as argument. Kinds 0 to 3 build a task from the argument and an operation
 * code and hand it to a view model's or repository's executor, so onClick returns without waiting
 * for it. Kind 3 also removes the contact from the in-memory selection and from the live list at
 * once, so the screen updates before the background task finishes. Every other kind deletes a
 * service template row synchronously and reloads its activity.
 */
package app.ixnelio.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import app.calllog.BirthReminderTask;
import app.calllog.BirthReminderViewModel;
import app.calllog.MessageTemplateTask;
import app.calllog.MessageTemplateViewModel;
import app.calllog.SelectionViewModel;

import app.database.queries.RecurringRepository;

import com.bradevio.ixnelio.activities.ExcludedContactsListActivity;
import com.bradevio.ixnelio.activities.ServiceListActivity;
import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.models.ExcludedContact;
import com.bradevio.ixnelio.models.MessageTemplate;
import com.bradevio.ixnelio.models.RecurringMessage;
import com.bradevio.ixnelio.models.ServiceTemplate;
import com.bradevio.ixnelio.ui.BirthReminderActivity;
import com.bradevio.ixnelio.ui.RecurringMessageActivity;
import com.bradevio.ixnelio.ui.TemplateManagementActivity;

import excluded.ExcludedListRepository;

import app.host.ActivityHost;

import tasks.ExcludedContactTask;
import app.database.tasks.RecurringWriteTask;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    // Selects which confirmed action this listener performs.
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The parameter order is target, kind, argument, which differs from the order of the fields.
     */
    public DialogActionListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                BirthReminderActivity birthReminderActivity = (BirthReminderActivity) this.target;
                BirthReminderViewModel birthReminderViewModel = birthReminderActivity.viewModel;
                birthReminderViewModel.getClass();
                // The code 3 selects the task's operation. The task runs on the view model's
                // executor, so the click handler does not wait for the result.
                BirthReminderTask birthReminderTask = new BirthReminderTask(birthReminderViewModel, (BirthReminder) this.argument, 3);
                birthReminderViewModel.executor.execute(birthReminderTask);
                break;
            case 1:
                RecurringMessage recurringMessage = (RecurringMessage) this.argument;
                RecurringMessageActivity recurringMessageActivity = (RecurringMessageActivity) this.target;
                recurringMessageActivity.getClass();
                try {
                    RecurringRepository recurringRepository = recurringMessageActivity.viewModel.repository;
                    recurringRepository.getClass();
                    // The repository's executor field is cast to ExecutorService to submit the
                    // task with code 2. Only the scheduling sits inside the try block, and a
                    // failure inside the task itself is not caught here.
                    RecurringWriteTask recurringWriteTask = new RecurringWriteTask(recurringRepository, recurringMessage, 2);
                    ((ExecutorService) recurringRepository.executor).execute(recurringWriteTask);
                } catch (Exception e) {
                    Log.e("RecurringMessageActivity", "Error deleting message", e);
                    Toast.makeText(recurringMessageActivity, "Error deleting message", 0).show();
                }
                break;
            case 2:
                TemplateManagementActivity templateManagementActivity = (TemplateManagementActivity) this.target;
                MessageTemplateViewModel messageTemplateViewModel = templateManagementActivity.viewModel;
                messageTemplateViewModel.getClass();
                MessageTemplateTask messageTemplateTask = new MessageTemplateTask(messageTemplateViewModel, (MessageTemplate) this.argument, 2);
                messageTemplateViewModel.executor.execute(messageTemplateTask);
                break;
            case 3:
                ExcludedContactsListActivity excludedContactsListActivity = (ExcludedContactsListActivity) this.target;
                SelectionViewModel selectionViewModel = excludedContactsListActivity.viewModel;
                ExcludedListRepository repository = selectionViewModel.repository;
                repository.getClass();
                final ExcludedContact contactsExcluded = (ExcludedContact) this.argument;
                // The task is scheduled with code 1, and without waiting for it the contact is
                // dropped from the selection set and from the current live list.
                ExcludedContactTask excludedContactTask = new ExcludedContactTask(repository, contactsExcluded, 1);
                ((ExecutorService) repository.executor).execute(excludedContactTask);
                selectionViewModel.selectedIds.remove(contactsExcluded);
                MutableLiveData liveItems = selectionViewModel.liveItems;
                // An unset value is treated as no list, and nothing is re-posted.
                Object value = liveItems.getValue();
                List current = (List) value;
                if (current != null) {
                    current.remove(contactsExcluded);
                    // setValue with the same list instance still notifies observers, which is what
                    // makes the removal show. An unset live value skips this step, but the toast
                    // still appears.
                    liveItems.setValue(current);
                }
                Toast.makeText(excludedContactsListActivity, "Contact deleted", 0).show();
                return;
            default:
                ServiceTemplate serviceTemplate = (ServiceTemplate) this.argument;
                ActivityHost activityHost = (ActivityHost) this.target;
                // The host holds the activity. The row is deleted on the calling thread through
                // the writable database, matched by _id as a bound argument, e.g. id 7 binds "7".
                ServiceListActivity serviceListActivity = (ServiceListActivity) activityHost.activity;
                try {
                    SQLiteOpenHelper sQLiteOpenHelper = serviceListActivity.dbHelper;
                    String[] strArr = {String.valueOf(serviceTemplate.getId())};
                    sQLiteOpenHelper.getWritableDatabase().delete("service_templates", "_id = ?", strArr);
                    // The reload runs only after the delete succeeds. An exception from either
                    // step is logged and reported in a toast instead of the success message.
                    serviceListActivity.reload();
                    Toast.makeText(serviceListActivity, "Template deleted successfully", 0).show();
                } catch (Exception e2) {
                    Log.e("ServiceListActivity", "Error deleting template", e2);
                    Toast.makeText(serviceListActivity, "Error deleting template", 0).show();
                }
                break;
        }
    }
}
