/*
 * Acts on a click on a birthday reminder row according to the mode given at construction, either
 * opening the edit dialog with the reminder or asking for confirmation before deleting. Every
 * branch takes the activity from host.target, casts it to BirthReminderActivity and does nothing
 * when host is null.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ixnelio.ui.BirthReminderDialog;
import app.ixnelio.ui.DialogActionListener;

import app.callback.ResultReceiverCallback;

import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.ui.BirthReminderActivity;

public final class BirthReminderClickListener implements View.OnClickListener {
    /**
     * Set by whoever creates the listener and read only in onClick to pick a branch.
     */
    public final int mode;
    public final ResultReceiverCallback host;
    public final BirthReminder reminder;

    public BirthReminderClickListener(ResultReceiverCallback resultReceiverCallback, BirthReminder birthReminder, int mode) {
        this.mode = mode;
        this.host = resultReceiverCallback;
        this.reminder = birthReminder;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        final BirthReminder reminder = this.reminder;
        final ResultReceiverCallback host = this.host;
        // Modes 0 and 1 open the edit dialog; any other mode asks before deleting.
        switch (mode) {
            case 0:
                if (host != null) {
                    // The cast throws ClassCastException if target is not a BirthReminderActivity.
                    BirthReminderActivity activity = (BirthReminderActivity) host.target;
                    // The result is unused; the call throws NullPointerException when target is
                    // null, before any dialog is built.
                    activity.getClass();
                    BirthReminderDialog dialog = new BirthReminderDialog();
                    Bundle bundle = new Bundle();
                    // The reminder goes into the fragment arguments as a Parcelable under the key
                    // "reminder".
                    bundle.putParcelable("reminder", reminder);
                    dialog.setArguments(bundle);
                    // The tag "edit_reminder" names the fragment in the activity's support
                    // FragmentManager.
                    dialog.show(activity.getSupportFragmentManager(), "edit_reminder");
                }
                break;
            case 1:
                if (host != null) {
                    BirthReminderActivity activity = (BirthReminderActivity) host.target;
                    activity.getClass();
                    BirthReminderDialog dialog = new BirthReminderDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("reminder", reminder);
                    dialog.setArguments(bundle);
                    dialog.show(activity.getSupportFragmentManager(), "edit_reminder");
                }
                break;
            default:
                if (host != null) {
                    final BirthReminderActivity activity = (BirthReminderActivity) host.target;
                    activity.getClass();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Delete Reminder");
                    builder.setMessage("Are you sure you want to delete this birthday reminder?");
                    // Pressing Delete passes the activity, code 0 and this reminder to a
                    // DialogActionListener.
                    builder.setPositiveButton("Delete", new DialogActionListener(activity, 0, reminder));
                    // With a null listener, Cancel only dismisses the dialog.
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
                break;
        }
    }
}
