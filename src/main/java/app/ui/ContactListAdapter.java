package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ixnelio.ui.ViewActionListener;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.ExcludedContact;

import i0.K_2;
import i0.i0_2;

import java.util.ArrayList;
import java.util.List;

import listeners.ContactListener;

public final class ContactListAdapter extends K_2 {
    public List contacts;
    public final ContactListener listener;

    /**
     * The caller's list reference is stored as is. Changes made through it affect what a() and d()
     * read.
     */
    public ContactListAdapter(ArrayList contacts, ContactListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public final int a() {
        List list = this.contacts;
        // A null list reports zero items.
        return list != null ? list.size() : 0;
    }

    @Override
    public final void d(i0_2 viewHolder, int i) {
        ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolder;
        ExcludedContact excludedContact = (ExcludedContact) this.contacts.get(i);
        contactViewHolder.nameView.setText(excludedContact.getName());
        contactViewHolder.phoneView.setText(excludedContact.getPhoneNumber());
        // Each bind attaches a fresh listener holding this row's contact, so a recycled row acts
        // on the contact it currently shows.
        contactViewHolder.deleteButton.setOnClickListener(new ViewActionListener(this, 6, excludedContact));
    }

    @Override
    public final i0_2 e(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact, viewGroup, false);
        // Views are looked up here because ContactViewHolder's constructor leaves its fields null.
        ContactViewHolder contactViewHolder = new ContactViewHolder(inflate);
        contactViewHolder.nameView = (TextView) inflate.findViewById(R.id.excludedNameTextView);
        contactViewHolder.phoneView = (TextView) inflate.findViewById(R.id.excludedPhoneTextView);
        contactViewHolder.deleteButton = (ImageButton) inflate.findViewById(R.id.deleteButton);
        return contactViewHolder;
    }
}
