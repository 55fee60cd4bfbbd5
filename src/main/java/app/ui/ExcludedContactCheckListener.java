/*
 * Keeps a contact's selected flag and the host activity's viewModel.selectedIds in step with the
 * row's check box.
 */
package app.ui;

import android.widget.CompoundButton;

import app.ixnelio.ui.CallbackDispatcher;

import com.bradevio.ixnelio.activities.ExcludeContactActivity;
import com.bradevio.ixnelio.models.ExcludedContact;

public final class ExcludedContactCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ExcludeContactViewHolder holder;
    public final ExcludedContact contact;

    public ExcludedContactCheckListener(ExcludeContactViewHolder excludeContactViewHolder, ExcludedContact excludedContact) {
        this.holder = excludeContactViewHolder;
        this.contact = excludedContact;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ExcludeContactViewHolder excludeContactViewHolder = this.holder;
        ExcludedContact excludedContact = this.contact;
        // Returns early when the flag already matches, so the setChecked call made during binding,
        // which sets the same value, changes nothing.
        if (excludedContact.isSelected() == isChecked) {
            return;
        }
        excludedContact.setSelected(isChecked);
        CallbackDispatcher callbackDispatcher = excludeContactViewHolder.adapter.host;
        // With no host set, only the contact's own flag changes.
        if (callbackDispatcher != null) {
            // The cast throws ClassCastException if target is not an ExcludeContactActivity.
            ExcludeContactActivity excludeContactActivity = (ExcludeContactActivity) callbackDispatcher.target;
            if (isChecked) {
                // selectedIds receives the contact object itself.
                excludeContactActivity.viewModel.selectedIds.add(excludedContact);
            } else {
                excludeContactActivity.viewModel.selectedIds.remove(excludedContact);
            }
        }
    }
}
