package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view fields start as null. The adapter's onCreateViewHolder fills them right after construction.
 */
public final class ServiceTemplateViewHolder extends RecyclerView.ViewHolder {
   public ImageButton deleteButton;
   public TextView intervalView;
   public TextView serviceNameView;
   public TextView reminderView;
   public TextView customerNameView;

   public ServiceTemplateViewHolder(View view) {
      super(view);
   }
}
