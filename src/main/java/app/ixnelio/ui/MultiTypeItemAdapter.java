/*
 * Drives one RecyclerView list that shows message templates, birth reminders or recurring
 * messages. Which one is fixed per instance by the constructor chosen, and both view creation and
 * binding switch on that stored type, not on the viewType argument RecyclerView passes in. Each
 * constructor pairs the type with an ItemDiffCallback variant, so list updates compare the right
 * item kind. Binding fills the text, an active or inactive chip and an attachment icon. It then
 * attaches three click listeners per row that forward the item and an action code to the shared
 * callback: 0 for the row, 1 for edit and 2 for delete.
 */
package app.ixnelio.ui;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.models.MessageTemplate;
import com.bradevio.ixnelio.models.RecurringMessage;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultReceiverCallback;
import app.ui.BirthReminderClickListener;
import app.ui.BirthReminderViewHolder;
import app.ui.RecurringMessageClickListener;
import app.ui.RecurringMessageViewHolder;

public final class MultiTypeItemAdapter extends ListAdapter {
    // 0: message templates, 1: birth reminders, 2: recurring messages
    public final int viewType;
    /**
     * Held as Object, but every bind casts it to ResultReceiverCallback, the type all three
     * constructors take.
     */
    public final Object listener;

    /**
     * The byte argument is never read; it only selects this overload, which shows birth reminders
     * (type 1) with diff variant 1.
     */
    public MultiTypeItemAdapter(ResultReceiverCallback listener, byte b) {
        super(new ItemDiffCallback(1));
        viewType = 1;
        this.listener = listener;
    }

    /**
     * The char overload shows recurring messages (type 2) with diff variant 3, so the variant
     * number differs from the type number here.
     */
    public MultiTypeItemAdapter(ResultReceiverCallback listener, char b) {
        super(new ItemDiffCallback(3));
        viewType = 2;
        this.listener = listener;
    }

    /**
     * Without a marker argument the adapter shows message templates (type 0) with diff variant 0.
     */
    public MultiTypeItemAdapter(ResultReceiverCallback listener) {
        super(new ItemDiffCallback(0));
        viewType = 0;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (this.viewType) {
            case 0:
                // Inflating with attachToRoot false lets RecyclerView add the row itself while
                // still applying the parent's layout parameters.
                view = LayoutInflater.from(parent.getContext()).inflate(2131492946, parent, false);
                return new TemplateViewHolder(view);

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(2131492936, parent, false);
                return new BirthReminderViewHolder(view);

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(2131492943, parent, false);
                return new RecurringMessageViewHolder(view);

        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0:
                TemplateViewHolder vh2 = (TemplateViewHolder) holder;
                // getItem is cast without a check, so the submitted list must contain only
                // MessageTemplate objects for this adapter type.
                MessageTemplate template = (MessageTemplate) getItem(position);
                vh2.titleView.setText(template.getName());
                vh2.subtitleView.setText(template.getMessageText());
                vh2.typeChip.setText(template.getCallResponseType().toString());
                // Active and inactive items get different text and chip colors; reminders use the
                // same two strings and colors.
                vh2.statusChip.setText(template.isActive() ? vh2.itemView.getContext().getString(2131820869) : vh2.itemView.getContext().getString(2131820868));
                vh2.statusChip.setChipBackgroundColorResource(template.isActive() ? 2131099717 : 2131099700);
                vh2.attachmentIcon.setVisibility(template.getAttachmentUri() != null ? View.VISIBLE : View.GONE);
                // New listeners are made on every bind, so a recycled holder reports the item now
                // at its position, not the one it showed before.
                vh2.itemView.setOnClickListener(new TemplateClickListener((ResultReceiverCallback) listener, template, 0));
                vh2.editButton.setOnClickListener(new TemplateClickListener((ResultReceiverCallback)listener, template, 1));
                vh2.deleteButton.setOnClickListener(new TemplateClickListener((ResultReceiverCallback)listener, template, 2));
                break;

            case 1:
                BirthReminderViewHolder vh = (BirthReminderViewHolder) holder;
                BirthReminder reminder = (BirthReminder) getItem(position);
                vh.nameView.setText(reminder.getPersonName());
                vh.phoneView.setText(reminder.getBirthDate());
                vh.dateView.setText(reminder.getReminderTime());
                String typeText1 = reminder.isActive() ? vh.itemView.getContext().getString(2131820869) : vh.itemView.getContext().getString(2131820868);
                vh.typeChip.setText(typeText1);
                vh.typeChip.setChipBackgroundColorResource(reminder.isActive() ? 2131099717 : 2131099700);
                vh.iconView.setVisibility(reminder.getAttachmentUri() != null ? View.VISIBLE : View.GONE);
                View itemView = vh.itemView;
                itemView.setOnClickListener(new BirthReminderClickListener((ResultReceiverCallback) listener, reminder, 0));
                vh.editButton.setOnClickListener(new BirthReminderClickListener((ResultReceiverCallback) listener, reminder, 1));
                vh.deleteButton.setOnClickListener(new BirthReminderClickListener((ResultReceiverCallback) listener, reminder, 2));
                break;

            default:
                RecurringMessageViewHolder vh1 = (RecurringMessageViewHolder) holder;
                RecurringMessage message = (RecurringMessage) getItem(position);
                vh1.messageView.setText(message.getPhoneNumber());
                vh1.scheduleView.setText(message.getMessageText());
                View itemView1 = vh1.itemView;
                // The schedule string takes two format arguments, the interval in days and then
                // the send time.
                vh1.recipientView.setText(itemView1.getContext().getString(2131820674, message.getIntervalDays(), message.getMessageTime()));
                // A next time of 0 or less means nothing is scheduled and the status line is
                // hidden. Otherwise the epoch milliseconds are shown as day/month/year and 24-hour
                // time. Both branches set visibility, so a recycled row never keeps a stale state.
                if (message.getNextScheduledTime() > 0) {
                    vh1.statusView.setText(itemView1.getContext().getString(2131820787, DateFormat.format("dd/MM/yyyy HH:mm", message.getNextScheduledTime())));
                    vh1.statusView.setVisibility(View.VISIBLE);
                } else {
                    vh1.statusView.setVisibility(View.GONE);
                }
                // Recurring messages use their own pair of active and inactive strings, but the
                // same two chip colors as the other item types.
                String typeText = message.isActive() ? vh1.itemView.getContext().getString(2131820716) : vh1.itemView.getContext().getString(2131820717);
                vh1.typeChip.setText(typeText);
                vh1.typeChip.setChipBackgroundColorResource(message.isActive() ? 2131099717 : 2131099700);
                vh1.iconView.setVisibility(message.getAttachmentUri() != null ? View.VISIBLE : View.GONE);
                itemView1.setOnClickListener(new RecurringMessageClickListener((ResultReceiverCallback) listener, message, 0));
                vh1.editButton.setOnClickListener(new RecurringMessageClickListener((ResultReceiverCallback)listener, message, 1));
                vh1.deleteButton.setOnClickListener(new RecurringMessageClickListener((ResultReceiverCallback)listener, message, 2));
                break;
        }
    }
}
