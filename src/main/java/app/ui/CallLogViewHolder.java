/*
 * Caches the five views of a call log row, each found once by id in the constructor.
 * CallLogsAdapter creates these holders and fills the views on each bind.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.bradevio.ixnelio.R;

import androidx.recyclerview.widget.RecyclerView;

public final class CallLogViewHolder extends RecyclerView.ViewHolder {
    public final MaterialButton callButton;
    public final ImageView callTypeIcon;
    public final TextView nameView;
    public final TextView phoneView;
    public final TextView timeView;

    public CallLogViewHolder(View view) {
        super(view);
        this.nameView = (TextView) view.findViewById(R.id.contactNameTextView);
        this.phoneView = (TextView) view.findViewById(R.id.phoneTextView);
        this.timeView = (TextView) view.findViewById(R.id.timeTextView);
        // At bind time this view receives both an image and a color filter, chosen from the call
        // type.
        this.callTypeIcon = (ImageView) view.findViewById(R.id.callTypeIcon);
        this.callButton = (MaterialButton) view.findViewById(R.id.callButton);
    }
}
