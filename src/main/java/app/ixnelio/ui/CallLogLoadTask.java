/*
 * Runs one of two jobs chosen by type. Type 0 reads every call log from the activity's database
 * and hands at most 25 of them to the UI thread through a CallLogUpdateTask. Any other type
 * switches the activity to its empty state. When the list is empty or the read throws, type 0
 * posts a new type 1 instance with runOnUiThread, so the empty state is always shown on the UI
 * thread.
 */
package app.ixnelio.ui;

import android.util.Log;
import android.view.View;

import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.ui.SingleMessageActivity;

import java.util.ArrayList;

import tasks.CallLogUpdateTask;

public final class CallLogLoadTask implements Runnable {

    /**
     * 0 selects loading; every other value selects the empty-state branch.
     */
    public final int type;
    public final SingleMessageActivity activity;

    public CallLogLoadTask(SingleMessageActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        SingleMessageActivity singleMessageActivity = activity;
        switch(type) {
            case 0:
                singleMessageActivity.getClass();
                try {
                    ArrayList callLogs = singleMessageActivity.database.getCallLogDao().getAll();
                    if (callLogs.isEmpty()) {
                        // An empty result is shown the same way as a failure: a type 1 task posted
                        // to the UI thread.
                        singleMessageActivity.runOnUiThread(new CallLogLoadTask(singleMessageActivity, 1));
                    } else {
                        // Take only the first 25 entries
                        ArrayList recentCallLogs = new ArrayList();
                        // The loop visits every entry but adds one only while count is below 25,
                        // so 40 logs give the first 25 in the order getAll returned them, and 10
                        // logs give all 10.
                        int count = 0;
                        for (CallLog callLog : (ArrayList<CallLog>) callLogs) {
                            if (count < 25) {
                                recentCallLogs.add(callLog);
                                count++;
                            }
                        }

                        // Update UI on main thread
                        singleMessageActivity.runOnUiThread(new CallLogUpdateTask(singleMessageActivity, 3, recentCallLogs));
                    }
                } catch (Exception e) {
                    Log.e("SingleMessageActivity", "Error loading call logs", e);
                    singleMessageActivity.runOnUiThread(new CallLogLoadTask(singleMessageActivity, 1));
                }
                break;
            // This branch touches views, so it has to run on the UI thread, which is why type 0
            // only ever reaches it through runOnUiThread.
            default:
                singleMessageActivity.getClass();
                try {
                    singleMessageActivity.emptyView.setVisibility(View.VISIBLE);
                    singleMessageActivity.recyclerView.setVisibility(View.GONE);
                    // Submitting an empty list clears whatever rows the adapter was showing.
                    singleMessageActivity.adapter.submitList(new ArrayList());
                } catch (Exception e2) {
                    Log.e("SingleMessageActivity", "Error showing no calls UI", e2);
                }
                break;
        }
    }
}
