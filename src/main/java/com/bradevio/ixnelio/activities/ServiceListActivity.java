package com.bradevio.ixnelio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.host.ActivityHost;
import app.ixnelio.ui.ActionClickListener;
import app.ui.ServiceTemplateAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradevio.ixnelio.R;

import java.util.ArrayList;

import util.ServiceTemplateStore;

/**
 * The saved service templates. Rows open the editor or delete through ServiceTemplateAdapter; the
 * add button opens an empty editor. Both editors return with request code 100, which reloads.
 */
public class ServiceListActivity extends AppCompatActivity {
    public ServiceTemplateStore dbHelper;
    public ServiceTemplateAdapter adapter;
    public View emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.service_templates_title);

        dbHelper = new ServiceTemplateStore(this);
        emptyView = findViewById(R.id.emptyView);
        RecyclerView recyclerView = findViewById(R.id.serviceRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceTemplateAdapter(this, new ArrayList(), new ActivityHost(this));
        recyclerView.setAdapter(adapter);

        FloatingActionButton fab = findViewById(R.id.fabAddService);
        fab.setOnClickListener(new ActionClickListener(12, this));
        reload();
    }

    /** Reads the table again; the store is plain SQLite, so this runs on the calling thread. */
    public final void reload() {
        ArrayList templates = dbHelper.loadTemplates();
        adapter.updateTemplates(templates);
        emptyView.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ServiceTemplateActivity.REQUEST_CODE) {
            reload();
        }
    }

    // The toolbar's up arrow closes the screen.
    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
