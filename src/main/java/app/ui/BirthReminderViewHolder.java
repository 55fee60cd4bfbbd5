/*
 * Caches the views of one birthday reminder row, each looked up once by id when the holder is
 * created, so binding code can set them without further findViewById calls.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.bradevio.ixnelio.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class BirthReminderViewHolder extends ViewHolder {
    public final Chip typeChip;
    public final ImageView iconView;
    public final TextView phoneView;
    public final TextView nameView;
    public final TextView dateView;
    public final ImageButton editButton;
    public final ImageButton deleteButton;

    public BirthReminderViewHolder(View view) {
        super(view);
        this.nameView = (TextView) view.findViewById(R.id.nameTextView);
        // The phone view uses the reminderPhoneTextView id, which differs from the phone id in the
        // call log row.
        this.phoneView = (TextView) view.findViewById(R.id.reminderPhoneTextView);
        this.dateView = (TextView) view.findViewById(R.id.dateTextView);
        this.typeChip = (Chip) view.findViewById(R.id.typeChip);
        this.iconView = (ImageView) view.findViewById(R.id.iconImageView);
        this.editButton = (ImageButton) view.findViewById(R.id.editButton);
        // findViewById returns null when the inflated layout lacks an id, and that field then
        // stays null.
        this.deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
    }
}
