package app.tasks;

import android.util.Log;

import app.calllog.CallLogViewModel;

/**
 * Kind 2 (the only one queued, by CallLogViewModel) reads the system call log off the main thread
 * and posts it as the view model's list. Without the call-log permission the list stays as it was
 * and the error message is posted instead.
 */
public final class LoadLogsTask implements Runnable {
    public final int kind;
    public final CallLogViewModel viewModel;

    public LoadLogsTask(int kind, CallLogViewModel viewModel) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        try {
            viewModel.callLogsLiveData.postValue(viewModel.loadCallLogs());
        } catch (SecurityException e) {
            Log.e("CallLogViewModel", "Error loading call logs", e);
            viewModel.getErrorMessage().postValue("Permission denied: " + e.getMessage());
        }
    }
}
