/*
 * Applies one of two fixed UI states to CallLogsActivity: kind 0 resets the screen to "no calls",
 * and any other kind shows the loading-error toast. CallLogsUpdateObserver posts kind 0 for a null
 * or empty list and kind 1 on failure. CallLogCountersUpdater posts kind 1 when its update fails.
 */
package app.ixnelio.ui;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.ui.CallLogsActivity;

import androidx.recyclerview.widget.ListAdapter;

import java.util.ArrayList;

public final class CallLogsEmptyStateRunnable implements Runnable {

	public final int kind;
	public final CallLogsActivity activity;

	public CallLogsEmptyStateRunnable(CallLogsActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void run() {
		CallLogsActivity activity = this.activity;
		switch (kind) {
			case 0: {
				try {
					// Each view is null-checked, and the whole reset sits in one try, so an
					// exception stops the remaining steps but is only logged.
					TextView missedView = activity.missedCountView;
					if (missedView != null) {
						missedView.setText("0");
					}
					TextView receivedView = activity.receivedCountView;
					if (receivedView != null) {
						receivedView.setText("0");
					}
					TextView outgoingView = activity.outgoingCountView;
					if (outgoingView != null) {
						outgoingView.setText("0");
					}
					View emptyText = activity.emptyText;
					if (emptyText != null) {
						emptyText.setVisibility(View.VISIBLE);
					}
					View list = activity.callLogList;
					if (list != null) {
						list.setVisibility(View.GONE);
					}
					ListAdapter adapter = activity.adapter;
					if (adapter != null) {
						// Submitting an empty list also removes items left over from an earlier
						// load.
						adapter.submitList(new ArrayList<>());
					}
				} catch (Exception e) {
					Log.e("CallLogsActivity", "Error showing no calls UI", e);
				}
				break;
			}
			default: {
				try {
					// Every caller in these files posts this runnable with runOnUiThread, so the
					// toast is raised on the main thread.
					Toast.makeText(activity, R.string.error_loading_call_logs, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.e("CallLogsActivity", "Error showing error message", e);
				}
				break;
			}
		}
	}
}
