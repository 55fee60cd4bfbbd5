package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * These fields stay null until the adapter's onCreateViewHolder assigns them after construction.
 */
public final class ContactViewHolder extends RecyclerView.ViewHolder {
    public ImageButton deleteButton;
    public TextView nameView;
    public TextView phoneView;

    public ContactViewHolder(View view) {
        super(view);
    }
}
