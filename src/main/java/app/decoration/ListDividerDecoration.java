package app.decoration;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A plain divider line between the rows of a vertical list.
 */
public final class ListDividerDecoration extends DividerItemDecoration {
    public ListDividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}
