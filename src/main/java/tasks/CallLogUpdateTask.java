package tasks;

import android.view.View;
import android.widget.Toast;

import com.bradevio.ixnelio.ui.CallLogsActivity;
import com.bradevio.ixnelio.ui.SingleMessageActivity;

import java.io.File;
import java.util.List;

/**
 * UI-thread step of the call-log screens. Kind 2 reports a finished export on CallLogsActivity
 * with the written file; kind 3 shows the logs loaded for SingleMessageActivity.
 */
public final class CallLogUpdateTask implements Runnable {
    public final Object activity;
    public final int kind;
    public final Object payload;

    public CallLogUpdateTask(Object activity, int kind, Object payload) {
        this.activity = activity;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                Toast.makeText((CallLogsActivity) activity, "Call logs exported to " + ((File) payload).getAbsolutePath(), Toast.LENGTH_LONG).show();
                break;
            default:
                SingleMessageActivity singleMessageActivity = (SingleMessageActivity) activity;
                singleMessageActivity.emptyView.setVisibility(View.GONE);
                singleMessageActivity.recyclerView.setVisibility(View.VISIBLE);
                singleMessageActivity.adapter.submitList((List) payload);
                break;
        }
    }
}
