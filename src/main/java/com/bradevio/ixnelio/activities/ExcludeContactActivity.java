package com.bradevio.ixnelio.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.SelectionViewModel;
import app.ixnelio.ui.ActionClickListener;
import app.ixnelio.ui.CallbackDispatcher;
import app.ui.ExcludeContactAdapter;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.ExcludedContact;

import java.util.ArrayList;

/**
 * Lists the device's contacts (one row per phone number) with a search box; the ticked ones are
 * saved as excluded contacts by the save button.
 */
public class ExcludeContactActivity extends AppCompatActivity {
    public static final int REQUEST_READ_CONTACTS = 101;
    public ExcludeContactAdapter adapter;
    public SelectionViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_IxneLio);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_contact);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewModel = new ViewModelProvider(this).get(SelectionViewModel.class);

        adapter = new ExcludeContactAdapter();
        adapter.allContacts = new ArrayList();
        adapter.filteredContacts = new ArrayList();
        // Only the dispatcher's target (this activity) is read by the rows' listeners.
        adapter.host = new CallbackDispatcher(7, this);
        RecyclerView recyclerView = findViewById(R.id.contactsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        EditText searchView = findViewById(R.id.searchEditText);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }
        });

        findViewById(R.id.saveButton).setOnClickListener(new ActionClickListener(10, this));

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    public final void loadContacts() {
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ExcludedContact contact = new ExcludedContact();
                    contact.setName(cursor.getString(0));
                    contact.setPhoneNumber(cursor.getString(1));
                    adapter.allContacts.add(contact);
                }
            } finally {
                cursor.close();
            }
        }
        adapter.filteredContacts = new ArrayList(adapter.allContacts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
