/*
 * Screen for the stored call log: it observes every call log in the database to refresh the list
 * and lets the user tap one of three type filters (missed, received, outgoing). It also exports
 * logs on a single background thread. The export menu maps whichever filter view is selected to
 * its type string, and the title can reflect that filter. The executor is created in onCreate and
 * shut down in onDestroy, so export work is only queued while the activity lives.
 */
package com.bradevio.ixnelio.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.CallLogViewModel;
import app.ixnelio.ui.ActionClickListener;
import app.ixnelio.ui.CallLogsExportRunnable;
import app.ixnelio.ui.CallLogsUpdateObserver;
import app.decoration.ListDividerDecoration;
import app.ui.CallLogsAdapter;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.CallLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallLogsActivity extends AppCompatActivity {
    public RecyclerView callLogList;
    public TextView emptyText;
    public LinearLayout missedFilter, receivedFilter, outgoingFilter;
    public TextView missedCountView, receivedCountView, outgoingCountView;
    public CallLogsAdapter adapter;
    public ExecutorService executor;
    public CallLogViewModel viewModel;
    /**
     * Holds whichever of the three filter views was last chosen, or null; export compares it by
     * identity against each of them.
     */
    public View selectedFilter;
    /** The call logs that the current filter tap observes; a new tap removes its observers first. */
    public LiveData<List<CallLog>> filterLogs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logs);

        // Errors while binding views are logged and rethrown, so the activity still fails to start
        // rather than continue with null fields.
        try {
            // Initialize views
            Log.d("CallLogsActivity", "Setting up views");
            
            // Setup Toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.call_logs_title);
            }

            missedCountView = findViewById(R.id.missedCount);
            receivedCountView = findViewById(R.id.receivedCount);
            outgoingCountView = findViewById(R.id.outgoingCount);

            missedFilter = findViewById(R.id.missedFilter);
            receivedFilter = findViewById(R.id.receivedFilter);
            outgoingFilter = findViewById(R.id.outgoingFilter);

            callLogList = findViewById(R.id.callLogList);
            emptyText = findViewById(R.id.emptyText);
        } catch (Exception e) {
            Log.e("CallLogsActivity", "Error setting up views", e);
            throw e;
        }

        // Setup RecyclerView
        Log.d("CallLogsActivity", "Setting up RecyclerView");
        callLogList = findViewById(R.id.callLogList);
        callLogList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CallLogsAdapter(this);
        callLogList.setAdapter(adapter);
        callLogList.addItemDecoration(new ListDividerDecoration(this));

        // A single thread runs exports one at a time, in the order they were requested, off the
        // main thread.
        executor = Executors.newSingleThreadExecutor();
        viewModel = new ViewModelProvider(this).get(CallLogViewModel.class);

        // Initialize database and observe changes
        AppDatabase db = AppDatabase.getInstance(this);
        // The database LiveData is bound to this activity's lifecycle; the observer receives the
        // full log list on each change while the activity is started.
        db.getCallLogDao().getAllCallLogs().observe(this, new CallLogsUpdateObserver(this, 0));

        // The same listener object serves all three filters, so the view passed to its onClick is
        // what tells them apart.
        View.OnClickListener filterClickListener = new ActionClickListener(2, this);
        missedFilter.setOnClickListener(filterClickListener);
        receivedFilter.setOnClickListener(filterClickListener);
        outgoingFilter.setOnClickListener(filterClickListener);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_logs_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that threw before the executor was created; shutdown
        // refuses new exports but lets a queued or running one finish.
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Counts logs whose call type equals type exactly, case-sensitive. For logs typed MISSED,
     * RECEIVED, MISSED and type "MISSED" the result is 2, and an empty list gives 0. Logs with a
     * null type never match, but a null type argument throws NullPointerException.
     */
    public static int countCallType(ArrayList<CallLog> logs, String type) {
        int count = 0;
        for (CallLog log : logs) {
            if (type.equals(log.getCallType())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_export) {
            // Stays null when no filter is selected, so the export task is handed no filter.
            String currentFilter = null;
            if (selectedFilter != null) {
                if (selectedFilter == missedFilter) {
                    currentFilter = "MISSED";
                } else if (selectedFilter == receivedFilter) {
                    currentFilter = "RECEIVED";
                } else if (selectedFilter == outgoingFilter) {
                    currentFilter = "OUTGOING";
                }
            }
            // The export runs on the background executor so it stays off the main thread;
            // returning true marks the menu item as handled.
            executor.execute(new CallLogsExportRunnable(this, currentFilter, 0));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the action bar title. Null restores the plain title; otherwise the
     * filter is lowercased into the format, e.g. "MISSED" becomes "missed".
     */
    public final void updateFilterTitle(String filter) {
        if (getSupportActionBar() != null) {
            if (filter == null) {
                getSupportActionBar().setTitle(R.string.call_logs_title);
            } else {
                getSupportActionBar().setTitle(getString(R.string.call_logs_subtitle, filter.toLowerCase()));
            }
        }
    }
}
