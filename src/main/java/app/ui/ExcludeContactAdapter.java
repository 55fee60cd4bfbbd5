package app.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import app.ixnelio.ui.CallbackDispatcher;
import app.ixnelio.ui.ViewActionListener;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.ExcludedContact;

import i0.K_2;
import i0.i0_2;

import java.util.ArrayList;

import search.ContactSearchFilter;

/**
 * allContacts, filteredContacts and host start null. filteredContacts must be assigned before a()
 * or d() runs, or they throw NullPointerException.
 */
public final class ExcludeContactAdapter extends K_2 implements Filterable {
    public ArrayList allContacts;
    public ArrayList filteredContacts;
    public CallbackDispatcher host;

    @Override
    public final int a() {
        return this.filteredContacts.size();
    }

    @Override
    public final void d(i0_2 viewHolder, int i) {
        ExcludeContactViewHolder excludeContactViewHolder = (ExcludeContactViewHolder) viewHolder;
        ExcludedContact excludedContact = (ExcludedContact) this.filteredContacts.get(i);
        excludeContactViewHolder.nameView.setText(excludedContact.getName());
        excludeContactViewHolder.phoneView.setText(excludedContact.getPhoneNumber());
        // The check state comes from the model before this row's new listener is attached.
        excludeContactViewHolder.checkBox.setChecked(excludedContact.isSelected());
        excludeContactViewHolder.a.setOnClickListener(new ViewActionListener(excludeContactViewHolder, 5, excludedContact));
        excludeContactViewHolder.checkBox.setOnCheckedChangeListener(new ExcludedContactCheckListener(excludeContactViewHolder, excludedContact));
    }

    @Override
    public final i0_2 e(ViewGroup viewGroup, int i) {
        return new ExcludeContactViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_exclude, viewGroup, false));
    }

    @Override
    public final Filter getFilter() {
        // A new filter object is created on every call.
        return new ContactSearchFilter(this);
    }
}
