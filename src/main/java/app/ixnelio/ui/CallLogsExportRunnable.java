/*
 * Kind 0 exports call logs to a CSV file and reports the result; any other kind just shows message
 * as a toast. For kind 0, message is the selected call type, or null for all logs. Null reads the
 * full list from callLogsLiveData; otherwise it reads filteredCallLogs, which
 * CallLogFilterObserver fills. Each outcome goes back through runOnUiThread, either as a
 * CallLogUpdateTask of kind 2 carrying the file or as a kind-1 instance of this class with a
 * message, so the export branch can run off the main thread.
 */
package app.ixnelio.ui;

import android.util.Log;
import android.widget.Toast;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.ui.CallLogsActivity;

import tasks.CallLogUpdateTask;

import phone.util.CsvExporter;

import java.io.File;
import java.util.List;

public final class CallLogsExportRunnable implements Runnable {
    public final int kind;
    public final CallLogsActivity activity;
    public final String message;

    public CallLogsExportRunnable(CallLogsActivity activity, String message, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CallLogsActivity activity = this.activity;
                String callType = this.message;
                try {
                    List callLogs;
                    if (callType == null) {
                        // Reads the current LiveData value directly instead of observing it. A
                        // value not set yet is treated the same as no logs.
                        callLogs = activity.viewModel.callLogsLiveData.getValue();
                        if (callLogs == null || callLogs.isEmpty()) {
                            String text = activity.getString(R.string.no_call_logs_found);
                            activity.runOnUiThread(new CallLogsExportRunnable(activity, text, 1));
                            return;
                        }
                    } else {
                        // The filtered list is whatever was last set on filteredCallLogs, and its
                        // contents are not checked against the type string here.
                        callLogs = activity.viewModel.filteredCallLogs.getValue();
                        if (callLogs == null || callLogs.isEmpty()) {
                            // The type is lowercased for the message, so "MISSED" becomes
                            // "missed".
                            String text = activity.getString(R.string.no_call_logs_found_of_type, callType.toLowerCase());
                            activity.runOnUiThread(new CallLogsExportRunnable(activity, text, 1));
                            return;
                        }
                    }
                    // "ALL" labels the export when no type is given; otherwise the type string
                    // itself is passed.
                    File exportFile = CsvExporter.exportCallLogs(activity, callLogs, callType == null ? "ALL" : callType);
                    // A null file from the exporter gets the same error message as a thrown
                    // exception.
                    if (exportFile != null) {
                        activity.runOnUiThread(new CallLogUpdateTask(activity, 2, exportFile));
                    } else {
                        String text = activity.getString(R.string.error_exporting_call_logs);
                        activity.runOnUiThread(new CallLogsExportRunnable(activity, text, 1));
                    }
                } catch (Exception e) {
                    // Any exception while reading or exporting is logged and ends in the same
                    // error toast.
                    Log.e("CallLogsActivity", "Error exporting call logs", e);
                    String text = activity.getString(R.string.error_exporting_call_logs);
                    activity.runOnUiThread(new CallLogsExportRunnable(activity, text, 1));
                }
                return;
            }
            default: {
                CallLogsActivity activity = this.activity;
                // message is shown as is, since it already holds the final text built by the
                // export branch.
                Toast.makeText(activity, this.message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

}
