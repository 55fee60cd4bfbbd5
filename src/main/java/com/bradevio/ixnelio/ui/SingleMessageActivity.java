/*
 * Screen that shows call logs in a divided list and loads them once, on a single background thread
 * started in onCreate and shut down in onDestroy. The load task receives this activity and is
 * queued only after the adapter and database fields are set.
 */
package com.bradevio.ixnelio.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ixnelio.ui.CallLogLoadTask;
import app.decoration.ListDividerDecoration;
import app.ui.CallLogAdapter;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.database.AppDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleMessageActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;
    public AppDatabase database;
    public ExecutorService executor;
    public CallLogAdapter adapter;
    public TextView emptyView;
    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_message);

        // Setup toolbar
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.single_message_title);
            }

            // Setup views
            recyclerView = findViewById(R.id.callLogList);
            emptyView = findViewById(R.id.emptyText);
        } catch (Exception e) {
            Log.e("SingleMessageActivity", "Error setting up views", e);
            throw e;
        }

        // Setup RecyclerView
        try {
            adapter = new CallLogAdapter(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new ListDividerDecoration(this));
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("SingleMessageActivity", "Error setting up RecyclerView", e);
            throw e;
        }

        // The executor and database are assigned before the load task is queued, so both are
        // visible to the task when it runs on the executor thread.
        executor = Executors.newSingleThreadExecutor();
        database = AppDatabase.getInstance(this);

        executor.execute(new CallLogLoadTask(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that threw before the executor existed; shutdown lets
        // a load already queued or running finish.
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
