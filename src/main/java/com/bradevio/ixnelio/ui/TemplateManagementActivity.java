/*
 * Screen that manages message templates: a toolbar with an up arrow, a list backed by a multi-type
 * adapter, and an add button. The list is driven by a lifecycle-bound observer of the view model's
 * templates. The adapter's callback, the observer and the click listener each receive this
 * activity.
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

import app.calllog.MessageTemplateViewModel;
import app.ixnelio.ui.ActionClickListener;
import app.ixnelio.ui.CallbackDispatcher;
import app.ixnelio.ui.MultiTypeItemAdapter;
import app.callback.ResultReceiverCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradevio.ixnelio.R;

public class TemplateManagementActivity extends AppCompatActivity {
    public MessageTemplateViewModel viewModel;
    public MultiTypeItemAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_IxneLio);
        setContentView(R.layout.activity_template_management);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Message Templates");
        }
        // ViewModelProvider returns the same view model across configuration changes.
        viewModel = new ViewModelProvider(this).get(MessageTemplateViewModel.class);

        recyclerView = findViewById(R.id.templateRecyclerView);
        emptyView = findViewById(R.id.emptyView);
        
        // Unlike the birthday and recurring screens, the adapter is built with the one-argument
        // constructor.
        adapter = new MultiTypeItemAdapter(new ResultReceiverCallback(5, this));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The observer is tied to this activity's lifecycle, delivering templates only while the
        // screen is started, and is removed on destroy.
        viewModel.templates.observe(this, new CallbackDispatcher(5, this));

        FloatingActionButton fab = findViewById(R.id.fabAddTemplate);
        fab.setOnClickListener(new ActionClickListener(5, this));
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
