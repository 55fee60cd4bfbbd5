/*
 * Caches the views of one recurring message row, each found once by id in the constructor.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.bradevio.ixnelio.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class RecurringMessageViewHolder extends ViewHolder {
    public final Chip typeChip;
    public final TextView scheduleView;
    public final TextView messageView;
    public final ImageView iconView;
    public final TextView recipientView;
    public final TextView statusView;
    public final ImageButton editButton;
    public final ImageButton deleteButton;

    public RecurringMessageViewHolder(View view) {
        super(view);
        // messageView is looked up with R.id.phoneTextView, so the row layout must provide that id
        // for this field to be non-null.
        this.messageView = (TextView) view.findViewById(R.id.phoneTextView);
        this.scheduleView = (TextView) view.findViewById(R.id.scheduleTextView);
        this.recipientView = (TextView) view.findViewById(R.id.recipientTextView);
        this.statusView = (TextView) view.findViewById(R.id.statusTextView);
        this.typeChip = (Chip) view.findViewById(R.id.typeChip);
        this.iconView = (ImageView) view.findViewById(R.id.iconImageView);
        this.editButton = (ImageButton) view.findViewById(R.id.editButton);
        // An id missing from the inflated layout leaves its field null, and the first call on that
        // field then throws NullPointerException.
        this.deleteButton = (ImageButton) view.findViewById(R.id.deleteButton);
    }
}
