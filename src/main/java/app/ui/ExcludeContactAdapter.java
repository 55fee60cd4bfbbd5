package app.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import app.ixnelio.ui.CallbackDispatcher;
import app.ixnelio.ui.ViewActionListener;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.ExcludedContact;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import search.ContactSearchFilter;

/**
 * allContacts, filteredContacts and host start null. filteredContacts must be assigned before
 * getItemCount() or onBindViewHolder() runs, or they throw NullPointerException.
 */
public final class ExcludeContactAdapter extends RecyclerView.Adapter implements Filterable {
    public ArrayList allContacts;
    public ArrayList filteredContacts;
    public CallbackDispatcher host;

    @Override
    public final int getItemCount() {
        return this.filteredContacts.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ExcludeContactViewHolder excludeContactViewHolder = (ExcludeContactViewHolder) viewHolder;
        ExcludedContact excludedContact = (ExcludedContact) this.filteredContacts.get(i);
        excludeContactViewHolder.nameView.setText(excludedContact.getName());
        excludeContactViewHolder.phoneView.setText(excludedContact.getPhoneNumber());
        excludeContactViewHolder.itemView.setOnClickListener(new ViewActionListener(excludeContactViewHolder, 5, excludedContact));
        excludeContactViewHolder.checkBox.setOnCheckedChangeListener(new ExcludedContactCheckListener(excludeContactViewHolder, excludedContact));
        // The check state is set once this row's listener is attached, so a recycled row's old
        // listener cannot change the contact it showed before.
        excludeContactViewHolder.checkBox.setChecked(excludedContact.isSelected());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ExcludeContactViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_exclude, viewGroup, false));
    }

    @Override
    public final Filter getFilter() {
        // A new filter object is created on every call.
        return new ContactSearchFilter(this);
    }
}
