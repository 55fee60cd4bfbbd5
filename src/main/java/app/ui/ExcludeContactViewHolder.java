/*
 * Holds a contact row's name, phone and check box views, each found by id in the constructor. It
 * also keeps the owning adapter so that listeners can reach the adapter's host through the holder.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.bradevio.ixnelio.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ExcludeContactViewHolder extends RecyclerView.ViewHolder {
    /**
     * ExcludedContactCheckListener reads adapter.host through this field.
     */
    public final ExcludeContactAdapter adapter;
    public final MaterialCheckBox checkBox;
    public final TextView nameView;
    public final TextView phoneView;

    public ExcludeContactViewHolder(ExcludeContactAdapter excludeContactAdapter, View view) {
        super(view);
        this.adapter = excludeContactAdapter;
        this.nameView = (TextView) view.findViewById(R.id.contactNameTextView);
        this.phoneView = (TextView) view.findViewById(R.id.contactPhoneTextView);
        this.checkBox = (MaterialCheckBox) view.findViewById(R.id.checkbox);
    }
}
