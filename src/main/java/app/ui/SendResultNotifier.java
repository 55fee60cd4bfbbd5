/*
 * A Runnable that shows a short failure toast over the adapter's activity when the send result is
 * false and does nothing on success.
 */
package app.ui;

import android.widget.Toast;

import com.bradevio.ixnelio.ui.CallLogsActivity;

public final class SendResultNotifier implements Runnable {
    public final CallLogsAdapter adapter;
    public final boolean success;

    public SendResultNotifier(CallLogsAdapter callLogsAdapter, boolean success) {
        this.adapter = callLogsAdapter;
        this.success = success;
    }

    @Override
    public final void run() {
        boolean success = this.success;
        CallLogsAdapter callLogsAdapter = this.adapter;
        if (!success) {
            CallLogsActivity callLogsActivity = callLogsAdapter.activity;
            // Toast.makeText must run on a thread with a Looper, normally the main thread.
            Toast.makeText(callLogsActivity, "Failed to send WhatsApp message", Toast.LENGTH_SHORT).show();
        }
    }
}
