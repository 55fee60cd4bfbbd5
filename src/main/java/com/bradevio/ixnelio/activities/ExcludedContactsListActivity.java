package com.bradevio.ixnelio.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.SelectionViewModel;
import app.ixnelio.ui.ActionClickListener;
import app.ui.ContactListAdapter;

import com.bradevio.ixnelio.R;

import listeners.OnDeleteContactListener;

import java.util.ArrayList;

/**
 * The contacts whose calls get no messages. A row's delete button asks before removing it; the
 * add button opens ExcludeContactActivity.
 */
public class ExcludedContactsListActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;
    public SelectionViewModel viewModel;
    public ContactListAdapter adapter;
    public View emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_IxneLio);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excluded_contacts_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewModel = new ViewModelProvider(this).get(SelectionViewModel.class);

        RecyclerView recyclerView = findViewById(R.id.excludedContactsRecyclerView);
        emptyView = findViewById(R.id.emptyView);
        adapter = new ContactListAdapter(new ArrayList(), new OnDeleteContactListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.fabAddExcludedContact).setOnClickListener(new ActionClickListener(11, this));

        // The view model re-posts the list after each load and after each delete.
        viewModel.liveItems.observe(this, contacts -> {
            adapter.contacts = contacts;
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
