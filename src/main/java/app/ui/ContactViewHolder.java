package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import i0.i0_2;

/**
 * These fields stay null until the adapter's e assigns them after construction.
 */
public final class ContactViewHolder extends i0_2 {
    public ImageButton deleteButton;
    public TextView nameView;
    public TextView phoneView;

    public ContactViewHolder(View view) {
        super(view);
    }
}
