/*
 * Screen that lists recurring messages and opens an edit dialog for one of them. onCreate sets up
 * the toolbar, view model, list and add button in separately guarded steps. Toolbar, button and
 * observer failures are only logged. View model or list failures are rethrown to the outer
 * handler, which shows a toast and closes the screen. The list is filled by a lifecycle-bound
 * observer of the view model's messages, and the static showEditDialog passes the chosen message
 * to the dialog as a parcelable argument.
 */
package com.bradevio.ixnelio.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.RecurringMessageViewModel;
import app.ixnelio.ui.ActionClickListener;
import app.ixnelio.ui.CallbackDispatcher;
import app.ixnelio.ui.MultiTypeItemAdapter;
import app.ixnelio.ui.RecurringMessageDialog;
import app.callback.ResultReceiverCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.RecurringMessage;

public class RecurringMessageActivity extends AppCompatActivity {
    private static final String TAG = "RecurringMessageActivity";
    public static final int DEFAULT_MODE = 0;
    public MultiTypeItemAdapter adapter;
    public RecurringMessageViewModel viewModel;
    public RecyclerView recyclerView;
    public View emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_recurring_message);
            
            // Initialize toolbar
            try {
                Toolbar toolbar = findViewById(R.id.toolbar);
                if (toolbar != null) {
                    setSupportActionBar(toolbar);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setTitle(R.string.recurring_message);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error setting up toolbar", e);
            }

            // Initialize ViewModel
            try {
                viewModel = new ViewModelProvider(this).get(RecurringMessageViewModel.class);
            } catch (Exception e) {
                Log.e(TAG, "Error initializing ViewModel", e);
                throw e;
            }

            // Setup RecyclerView
            setupRecyclerView();

            // Setup FAB
            try {
                FloatingActionButton fab = findViewById(R.id.fabAddRecurring);
                if (fab != null) {
                    fab.setOnClickListener(new ActionClickListener(3, this));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error setting up FAB", e);
            }

            // Observe messages
            try {
                viewModel.messages.observe(this, new CallbackDispatcher(3, this));
            } catch (Exception e) {
                Log.e(TAG, "Error observing messages", e);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error initializing activity", e);
            Toast.makeText(this, "Error initializing: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // If handling the up arrow throws, the error is logged and the item falls through to the
        // default handling.
        try {
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error handling menu item selection", e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rethrows after logging so onCreate's outer handler finishes the activity when the list
     * cannot be built.
     */
    public final void setupRecyclerView() {
        try {
            recyclerView = findViewById(R.id.recurringRecyclerView);
            emptyView = findViewById(R.id.emptyView);
            // the trailing argument selects the adapter's constructor overload
            adapter = new MultiTypeItemAdapter(new ResultReceiverCallback(4, this), '\0');
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Lets the RecyclerView skip re-measuring itself when only its adapter contents
            // change.
            recyclerView.setHasFixedSize(true);
        } catch (Exception e) {
            Log.e(TAG, "Error setting up RecyclerView", e);
            throw e;
        }
    }

    /**
     * Static, so a caller holding just the activity can open the dialog. The message travels under
     * the key "message", and the fragment is tagged "edit_recurring_message". Any failure shows a
     * short toast instead of propagating.
     */
    public static void showEditDialog(RecurringMessageActivity activity, RecurringMessage message) {
        try {
            RecurringMessageDialog dialog = new RecurringMessageDialog();
            Bundle args = new Bundle();
            args.putParcelable("message", message);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "edit_recurring_message");
        } catch (Exception e) {
            Log.e(TAG, "Error showing edit dialog", e);
            Toast.makeText(activity, "Error editing message", Toast.LENGTH_SHORT).show();
        }
    }
}
