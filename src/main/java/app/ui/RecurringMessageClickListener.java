/*
 * Acts on a click on a recurring message row according to the mode given at construction. It
 * either calls the activity's static showEditDialog or builds a delete confirmation. The activity
 * comes from host.target cast to RecurringMessageActivity, and nothing happens when host is null.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ixnelio.ui.DialogActionListener;

import app.callback.ResultReceiverCallback;

import com.bradevio.ixnelio.models.RecurringMessage;
import com.bradevio.ixnelio.ui.RecurringMessageActivity;

public final class RecurringMessageClickListener implements View.OnClickListener {
    /**
     * Set by the creator and read only in onClick to pick a branch.
     */
    public final int mode;
    public final ResultReceiverCallback host;
    public final RecurringMessage message;

    public RecurringMessageClickListener(ResultReceiverCallback resultReceiverCallback, RecurringMessage recurringMessage, int mode) {
        this.mode = mode;
        this.host = resultReceiverCallback;
        this.message = recurringMessage;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        final RecurringMessage recurringMessage = this.message;
        final ResultReceiverCallback resultReceiverCallback = this.host;
        // Modes 0 and 1 open the edit dialog; any other mode asks before deleting.
        switch (mode) {
            case 0:
                if (resultReceiverCallback != null) {
                    // showEditDialog is static and takes the activity as its first argument; the
                    // cast throws ClassCastException for any other target type.
                    RecurringMessageActivity.showEditDialog((RecurringMessageActivity) resultReceiverCallback.target, recurringMessage);
                }
                break;
            case 1:
                if (resultReceiverCallback != null) {
                    RecurringMessageActivity.showEditDialog((RecurringMessageActivity) resultReceiverCallback.target, recurringMessage);
                }
                break;
            default:
                if (resultReceiverCallback != null) {
                    final RecurringMessageActivity recurringMessageActivity = (RecurringMessageActivity) resultReceiverCallback.target;
                    // The result is unused; the call throws NullPointerException when target is
                    // null, and it sits outside the try block.
                    recurringMessageActivity.getClass();
                    // Errors while building or showing the dialog are logged under the
                    // RecurringMessageActivity tag and reported in a short toast instead of
                    // propagating.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(recurringMessageActivity);
                        builder.setTitle("Delete Message");
                        builder.setMessage("Are you sure you want to delete this recurring message?");
                        // Pressing Delete passes the activity, code 1 and this message to a
                        // DialogActionListener; the birthday reminder listener uses code 0.
                        builder.setPositiveButton("Delete", new DialogActionListener(recurringMessageActivity, 1, recurringMessage));
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                    } catch (Exception e) {
                        Log.e("RecurringMessageActivity", "Error showing delete dialog", e);
                        // A duration of 0 equals Toast.LENGTH_SHORT.
                        Toast.makeText(recurringMessageActivity, "Error showing delete dialog", 0).show();
                    }
                }
                break;
        }
    }
}
