/*
 * Screen that lists birthday reminders: it sets up a toolbar with an up arrow, a RecyclerView fed
 * by a multi-type adapter, and an add button. A lifecycle-bound observer of the view model's
 * reminders then drives the list. The adapter's callback, the button listener and the observer
 * each receive this activity.
 */
package com.bradevio.ixnelio.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.BirthReminderViewModel;
import app.ixnelio.ui.ActionClickListener;
import app.ixnelio.ui.CallbackDispatcher;
import app.ixnelio.ui.MultiTypeItemAdapter;
import app.callback.ResultReceiverCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradevio.ixnelio.R;

public class BirthReminderActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;
    public BirthReminderViewModel viewModel;
    public MultiTypeItemAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the inflated views pick up this
        // theme.
        setTheme(R.style.Theme_IxneLio);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_reminder);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Birthday Special");
        }

        // ViewModelProvider returns the same view model across configuration changes, so it
        // outlives a rotation of this screen.
        viewModel = new ViewModelProvider(this).get(BirthReminderViewModel.class);

        recyclerView = findViewById(R.id.birthdayRecyclerView);
        emptyView = findViewById(R.id.emptyView);

        // the trailing argument selects the adapter's constructor overload
        adapter = new MultiTypeItemAdapter(new ResultReceiverCallback(3, this), (byte) 0);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        FloatingActionButton fab = findViewById(R.id.fabAddBirthday);
        fab.setOnClickListener(new ActionClickListener(0, this));

        // Registered last, after the adapter and empty view exist; the observer is tied to this
        // activity's lifecycle, so it only receives updates while started and is removed on
        // destroy.
        viewModel.reminders.observe(this, new CallbackDispatcher(0, this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is treated like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
