/*
 * Shows call log entries through a ListAdapter, which compares old and new lists with the shared
 * diff callback. Each bind fills a row with the contact name or number, the call's date and time,
 * and an icon tinted by call type. It also gives the call button a listener for that entry. The
 * adapter also holds the app database, a single-thread executor and a main-thread Handler, and it
 * shuts the executor down when finalized.
 */
package app.ui;

import app.ixnelio.ui.ItemDiffCallback;
import app.ixnelio.ui.ViewActionListener;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.ui.CallLogsActivity;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CallLogsAdapter extends ListAdapter {
    /**
     * One static instance serves every adapter of this class.
     */
    public static final ItemDiffCallback DIFF_CALLBACK = new ItemDiffCallback(2);
    public final CallLogsActivity activity;
    public final SimpleDateFormat dateFormat;
    public final SimpleDateFormat timeFormat;
    public final AppDatabase database;
    public final ExecutorService executor;
    public final Handler mainHandler;

    public CallLogsAdapter(CallLogsActivity callLogsActivity) {
        super(DIFF_CALLBACK);
        this.activity = callLogsActivity;
        // SimpleDateFormat is not thread-safe. These two instances are only used in onBindViewHolder.
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        this.timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        this.database = AppDatabase.getInstance(callLogsActivity);
        // With a single worker thread, submitted tasks run one at a time in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        // The Handler is bound to the main looper, so runnables posted to it run on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CallLogViewHolder callLogViewHolder = (CallLogViewHolder) viewHolder;
        final CallLog callLog = (CallLog) getItem(i);
        TextView textView = callLogViewHolder.nameView;
        String name = callLog.getContactName();
        // A row with no contact name shows the phone number on both the name line and the phone
        // line.
        if (name == null) {
            name = callLog.getPhoneNumber();
        }
        textView.setText(name);
        callLogViewHolder.phoneView.setText(callLog.getPhoneNumber());
        // Formats one timestamp twice: day/month/year, the word "at", then 24-hour hours and
        // minutes.
        callLogViewHolder.timeView.setText(this.dateFormat.format(callLog.getTimestamp()) + " at " + this.timeFormat.format(callLog.getTimestamp()));
        String callType = callLog.getCallType();
        int p1color = 0;
        int p1icon = 0;
        // A switch on a String throws NullPointerException if getCallType() returns null. Any
        // unlisted value falls through to the gray unknown icon.
        switch (callType) {
            case "RECEIVED":
                p1color = ContextCompat.getColor(this.activity, R.color.primary);
                p1icon = R.drawable.ic_call_incoming;
                break;
            case "MISSED":
                p1color = ContextCompat.getColor(this.activity, R.color.error_red);
                p1icon = R.drawable.ic_call_missed;
                break;
            case "OUTGOING":
                p1color = ContextCompat.getColor(this.activity, R.color.outgoing_call_color);
                p1icon = R.drawable.ic_call_outgoing;
                break;
            default:
                p1color = ContextCompat.getColor(this.activity, R.color.light_gray);
                p1icon = R.drawable.ic_call_unknown;
                break;
        }
        callLogViewHolder.callTypeIcon.setImageResource(p1icon);
        // The icon and tint are both set on every bind, so a recycled row never keeps the previous
        // entry's look.
        callLogViewHolder.callTypeIcon.setColorFilter(p1color);
        // A new listener on each bind ties the button to this row's CallLog with code 4 and
        // replaces the listener from the holder's earlier use.
        callLogViewHolder.callButton.setOnClickListener(new ViewActionListener(this, 4, callLog));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        return new CallLogViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_call_log, viewGroup, false));
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        // finalize runs only when the garbage collector reclaims the adapter, so its timing is
        // unpredictable. shutdown lets queued tasks finish but accepts no new ones.
        if (this.executor != null) {
            this.executor.shutdown();
        }
    }
}
