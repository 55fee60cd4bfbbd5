/*
 * Holds references to the views of one message-template row. They are looked up once when the
 * holder is created, so binding can set text, chips, the attachment icon and button listeners
 * without searching the layout again.
 */
package app.ixnelio.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class TemplateViewHolder extends ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final Chip typeChip;
    public final Chip statusChip;
    public final ImageView attachmentIcon;
    public final ImageButton deleteButton;
    public final ImageButton editButton;

    public TemplateViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the inflated layout has a view of that type under the given id; a
        // missing id yields null, and a wrong type throws ClassCastException here.
        this.titleView = (TextView) itemView.findViewById(2131296856);
        this.subtitleView = (TextView) itemView.findViewById(2131296603);
        this.typeChip = (Chip) itemView.findViewById(2131296389);
        this.statusChip = (Chip) itemView.findViewById(2131296831);
        this.attachmentIcon = (ImageView) itemView.findViewById(2131296355);
        this.editButton = (ImageButton) itemView.findViewById(2131296474);
        this.deleteButton = (ImageButton) itemView.findViewById(2131296442);
    }
}
