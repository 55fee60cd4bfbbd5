/*
 * Shows one of two short toasts on the owning adapter's activity: kind 0 says no active template
 * was found for the call type, and any other kind reports a failed send. As a Runnable it can be
 * posted to the main thread, where Toast must be shown.
 */
package app.ui;

import android.widget.Toast;

public final class ToastMessageRunnable implements Runnable {
   public final int kind;
   public final CallLogAdapter owner;

   public ToastMessageRunnable(CallLogAdapter owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            Toast.makeText(this.owner.activity, "No active template found for this call type", Toast.LENGTH_SHORT).show();
            return;
         default:
            Toast.makeText(this.owner.activity, "Error sending message. Please try again.", Toast.LENGTH_SHORT).show();
      }
   }
}
