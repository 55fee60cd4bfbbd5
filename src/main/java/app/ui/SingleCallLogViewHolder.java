/*
 * Holds a call log row's five views, looked up by id once in the constructor so each bind skips
 * searching the view tree. If the layout lacks one of these ids, that field is null and binding
 * fails on it.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SingleCallLogViewHolder extends RecyclerView.ViewHolder {
   public final ImageView iconView;
   public final TextView nameView;
   public final TextView phoneView;
   public final TextView timeView;
   public final ImageButton actionButton;

   public SingleCallLogViewHolder(View view) {
      super(view);
      iconView = (ImageView) view.findViewById(2131296390);
      nameView = (TextView) view.findViewById(2131296419);
      phoneView = (TextView) view.findViewById(2131296715);
      timeView = (TextView) view.findViewById(2131296388);
      actionButton = (ImageButton) view.findViewById(2131296911);
   }
}
