/*
 * Observes the call-log list for CallLogsActivity in one of two ways. Kind 0 counts missed,
 * received and outgoing calls and posts a CallLogCountersUpdater with the counts and a copy of the
 * list. For a null or empty list it posts CallLogsEmptyStateRunnable kind 0 instead, and on
 * failure kind 1. Any other kind submits the list straight to the adapter and toggles the empty
 * text.
 */
package app.ixnelio.ui;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.bradevio.ixnelio.ui.CallLogsActivity;

import java.util.ArrayList;
import java.util.List;

public final class CallLogsUpdateObserver implements Observer {
    public final int kind;
    public final CallLogsActivity activity;

    public CallLogsUpdateObserver(CallLogsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        // The observed value is cast to List without a check, so a non-list value throws
        // ClassCastException before the switch.
        List list = (List) value;
        switch (kind) {
            case 0: {
                CallLogsActivity activity = this.activity;
                if (list == null || list.isEmpty()) {
                    activity.runOnUiThread(new CallLogsEmptyStateRunnable(activity, 0));
                    return;
                }
                try {
                    // The copy is taken once and used both for counting and for the updater, so
                    // later changes to the observed list do not alter what is shown.
                    ArrayList logs = new ArrayList<>(list);
                    // Each type is counted over the same copied list by its literal type string.
                    int missed = CallLogsActivity.countCallType(logs, "MISSED");
                    int received = CallLogsActivity.countCallType(logs, "RECEIVED");
                    int outgoing = CallLogsActivity.countCallType(logs, "OUTGOING");
                    Object[] args = {missed, received, outgoing};
                    Log.d("CallLogsActivity", String.format("Counts - Missed: %d, Received: %d, Outgoing: %d", args));
                    activity.runOnUiThread(new CallLogCountersUpdater(activity, missed, received, outgoing, logs));
                } catch (Exception e) {
                    Log.e("CallLogsActivity", "Error in updateUI", e);
                    activity.runOnUiThread(new CallLogsEmptyStateRunnable(activity, 1));
                }
                // This line runs for every non-empty list, including after the catch, so the empty
                // text is hidden even when the error toast was posted.
                activity.emptyText.setVisibility(View.GONE);
                return;
            }
            default: {
                CallLogsActivity activity = this.activity;
                if (list != null && !list.isEmpty()) {
                    // A copy is submitted so ListAdapter receives a new list instance on every
                    // change.
                    activity.adapter.submitList(new ArrayList<>(list));
                    activity.emptyText.setVisibility(View.GONE);
                } else {
                    activity.adapter.submitList(new ArrayList<>());
                    activity.emptyText.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }
}
