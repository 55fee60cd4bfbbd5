/*
 * Pushes call-log counts and the log list onto the CallLogsActivity views. CallLogsUpdateObserver
 * builds it and posts it with runOnUiThread after counting. Each view is null-checked, so a
 * missing view is skipped. Any other failure is logged and replaced by the error toast of
 * CallLogsEmptyStateRunnable kind 1.
 */
package app.ixnelio.ui;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bradevio.ixnelio.ui.CallLogsActivity;

import androidx.recyclerview.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class CallLogCountersUpdater implements Runnable {
	public final CallLogsActivity activity;
	public final int missedCount;
	public final int receivedCount;
	public final int outgoingCount;
	public final ArrayList logs;

	public CallLogCountersUpdater(CallLogsActivity activity, int missedCount, int receivedCount, int outgoingCount, ArrayList logs) {
		this.activity = activity;
		this.missedCount = missedCount;
		this.receivedCount = receivedCount;
		this.outgoingCount = outgoingCount;
		this.logs = logs;
	}

	@Override
	public final void run() {
		CallLogsActivity activity = this.activity;
		int missedCount = this.missedCount;
		int receivedCount = this.receivedCount;
		int outgoingCount = this.outgoingCount;
		List list = this.logs;
		try {
			TextView missedView = activity.missedCountView;
			if (missedView != null) {
				missedView.setText(String.valueOf(missedCount));
			}
			TextView receivedView = activity.receivedCountView;
			if (receivedView != null) {
				receivedView.setText(String.valueOf(receivedCount));
			}
			TextView outgoingView = activity.outgoingCountView;
			if (outgoingView != null) {
				outgoingView.setText(String.valueOf(outgoingCount));
			}
			// Visibility has its own try, so a failure here is logged but does not stop the
			// adapter update below.
			try {
				View emptyText = activity.emptyText;
				if (emptyText != null) {
					// Empty text and list are toggled opposite each other: an empty list shows the
					// text and hides the list.
					emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				}
				View listView = activity.callLogList;
				if (listView != null) {
					listView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
				}
			} catch (Exception e) {
				Log.e("CallLogsActivity", "Error updating visibility", e);
			}
			// The adapter is updated only when no filter is selected, so a filtered list shown by
			// another path is not replaced by the full list.
			if (activity.selectedFilter == null) {
				ListAdapter adapter = activity.adapter;
				if (adapter != null) {
					// A fresh copy is submitted because ListAdapter ignores submitList with the
					// same list instance it already holds.
					adapter.submitList(new ArrayList<>(list));
				}
			}
		} catch (Exception e) {
			Log.e("CallLogsActivity", "Error updating UI counters", e);
			activity.runOnUiThread(new CallLogsEmptyStateRunnable(activity, 1));
		}
	}
}
