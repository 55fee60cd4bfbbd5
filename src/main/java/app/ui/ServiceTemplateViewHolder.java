package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import i0.i0_2;

/**
 * The view fields start as null. The adapter's e() fills them right after construction.
 */
public final class ServiceTemplateViewHolder extends i0_2 {
   public ImageButton deleteButton;
   public TextView intervalView;
   public TextView serviceNameView;
   public TextView reminderView;
   public TextView customerNameView;

   public ServiceTemplateViewHolder(View view) {
      super(view);
   }
}
