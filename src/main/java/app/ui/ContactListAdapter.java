/*
 * Lists excluded contacts by name and number, and gives each row's delete button a
 * ViewActionListener with code 6 and that contact. The contacts list is read directly on every
 * count and bind. onCreateViewHolder builds the holders and then finds their views by id.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ixnelio.ui.ViewActionListener;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.ExcludedContact;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listeners.OnDeleteContactListener;

public final class ContactListAdapter extends RecyclerView.Adapter {
    /**
     * This field is public and not final, so another list can be swapped in. RecyclerView only
     * redraws for it after a notify call.
     */
    public List contacts;
    public final OnDeleteContactListener listener;

    /**
     * The caller's list reference is stored as is. Changes made through it affect what
     * getItemCount() and onBindViewHolder() read.
     */
    public ContactListAdapter(ArrayList contacts, OnDeleteContactListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        List list = this.contacts;
        // A null list counts as zero rows, so RecyclerView requests no binds.
        return list != null ? list.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolder;
        // Unlike getItemCount, this method does no null check, because a bind only happens after a
        // nonzero count.
        ExcludedContact excludedContact = (ExcludedContact) this.contacts.get(i);
        contactViewHolder.nameView.setText(excludedContact.getName());
        contactViewHolder.phoneView.setText(excludedContact.getPhoneNumber());
        contactViewHolder.deleteButton.setOnClickListener(new ViewActionListener(this, 6, excludedContact));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact, viewGroup, false);
        ContactViewHolder contactViewHolder = new ContactViewHolder(inflate);
        // The holder's fields are assigned here rather than in its constructor, so they stay null
        // until these lines run.
        contactViewHolder.nameView = (TextView) inflate.findViewById(R.id.excludedNameTextView);
        contactViewHolder.phoneView = (TextView) inflate.findViewById(R.id.excludedPhoneTextView);
        contactViewHolder.deleteButton = (ImageButton) inflate.findViewById(R.id.deleteButton);
        return contactViewHolder;
    }
}
