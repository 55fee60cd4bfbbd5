/*
 * Serves as the DiffUtil item callback for several model lists, with type choosing the model: 0
 * MessageTemplate, 1 BirthReminder, 3 RecurringMessage, and 2 or any other value CallLog. Items
 * are the same entity when their getId values match, and have the same contents when equals
 * returns true. The caller must build it with the type that matches the list's element class, or
 * the casts throw ClassCastException on the first comparison.
 */
package app.ixnelio.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.models.MessageTemplate;
import com.bradevio.ixnelio.models.RecurringMessage;

public final class ItemDiffCallback extends DiffUtil.ItemCallback {

    /**
     * Fixed at construction, so one instance always compares a single model class.
     */
    public final int type;

    public ItemDiffCallback(int type) {
        super();
        this.type = type;
    }

    /**
     * DiffUtil calls this first to pair old and new rows; a match keeps the row in place instead
     * of removing and inserting it.
     */
    @Override
    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        switch(type) {
            case 0:
                MessageTemplate oldTemplate = (MessageTemplate) oldItem;
                MessageTemplate newTemplate = (MessageTemplate) newItem;
                return oldTemplate.getId() == newTemplate.getId();
            case 1:
                BirthReminder oldReminder = (BirthReminder) oldItem;
                BirthReminder newReminder = (BirthReminder) newItem;
                return oldReminder.getId() == newReminder.getId();
            case 2:
                CallLog oldCallLog = (CallLog) oldItem;
                CallLog newCallLog = (CallLog) newItem;
                return oldCallLog.getId() == newCallLog.getId();
            case 3:
                RecurringMessage recurringMessageOldItem = (RecurringMessage) oldItem;
                RecurringMessage recurringMessageNewItem = (RecurringMessage) newItem;
                return recurringMessageOldItem.getId() == recurringMessageNewItem.getId();
            // Every type outside 0 to 3 falls back to CallLog, so type 2 and, for example, type 4
            // behave identically.
            default:
                CallLog callLogOldItem = (CallLog) oldItem;
                CallLog callLogNewItem = (CallLog) newItem;
                return callLogOldItem.getId() == callLogNewItem.getId();
        }
    }

    /**
     * DiffUtil asks this only for pairs that areItemsTheSame matched; false makes the adapter
     * rebind that row with the new item.
     */
    @Override
    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        switch(type) {
            case 0:
                MessageTemplate oldTemplate = (MessageTemplate) oldItem;
                MessageTemplate newTemplate = (MessageTemplate) newItem;
                return oldTemplate.equals(newTemplate);
            case 1:
                BirthReminder oldReminder = (BirthReminder) oldItem;
                BirthReminder newReminder = (BirthReminder) newItem;
                return oldReminder.equals(newReminder);
            case 2:
                CallLog oldCallLog = (CallLog) oldItem;
                CallLog newCallLog = (CallLog) newItem;
                return oldCallLog.equals(newCallLog);
            case 3:
                RecurringMessage recurringMessageOldItem = (RecurringMessage) oldItem;
                RecurringMessage recurringMessageNewItem = (RecurringMessage) newItem;
                return recurringMessageOldItem.equals(recurringMessageNewItem);
            // Same CallLog fallback as in areItemsTheSame, so both methods agree on which class an
            // unlisted type means.
            default:
                CallLog callLogOldItem = (CallLog) oldItem;
                CallLog callLogNewItem = (CallLog) newItem;
                return callLogOldItem.equals(callLogNewItem);
        }
    }

}
