package com.bradevio.ixnelio.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.ixnelio.ui.TimeSetListener;
import app.ixnelio.util.TimeFormats;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.ServiceTemplate;
import com.bradevio.ixnelio.workers.ServiceTemplateWorker;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import util.ServiceTemplateStore;

/**
 * Adds a service template, or edits the one whose _id is the long extra "template_id". Saving
 * stores it and (re)schedules its reminder as the unique work "service_template_<id>", at the
 * time ServiceTemplateWorker itself would pick; the worker then schedules the following ones.
 */
public class ServiceTemplateActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 100;
    public LocalTime selectedTime;
    public TextView timeView;
    public Date selectedDate;
    public TextView dateView;
    public Uri attachmentUri;
    public TextView attachmentView;
    public ServiceTemplate template;
    private ServiceTemplateStore store;
    private EditText customerInput, serviceInput, phoneInput, messageInput, intervalInput;
    private SwitchMaterial activeSwitch;
    // OpenDocument, so the read grant can be kept for the later sends.
    private final ActivityResultLauncher<String[]> attachmentPicker =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> {
                if (uri != null) {
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    attachmentUri = uri;
                    attachmentView.setText(uri.getLastPathSegment());
                }
            });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_template);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerInput = findViewById(R.id.customerNameInput);
        serviceInput = findViewById(R.id.serviceNameInput);
        phoneInput = findViewById(R.id.servicePhoneInput);
        messageInput = findViewById(R.id.serviceMessageInput);
        intervalInput = findViewById(R.id.intervalInput);
        dateView = findViewById(R.id.reminderDateView);
        timeView = findViewById(R.id.reminderTimeView);
        attachmentView = findViewById(R.id.attachmentNameView);
        activeSwitch = findViewById(R.id.serviceActiveSwitch);

        store = new ServiceTemplateStore(this);
        long id = getIntent().getLongExtra("template_id", -1L);
        for (ServiceTemplate t : store.loadTemplates()) {
            if (t.getId() == id) {
                template = t;
            }
        }
        if (template == null) {
            template = new ServiceTemplate();
            template.setActive(true);
            getSupportActionBar().setTitle(R.string.add_service_template);
        } else {
            getSupportActionBar().setTitle(R.string.edit_service_template);
            showTemplate();
        }
        activeSwitch.setChecked(template.isActive());

        dateView.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            if (selectedDate != null) c.setTime(selectedDate);
            new DatePickerDialog(this, (picker, year, month, day) -> {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, day);
                selectedDate = picked.getTime();
                showDate();
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        });
        timeView.setOnClickListener(v -> {
            LocalTime t = selectedTime != null ? selectedTime : LocalTime.of(9, 0);
            new TimePickerDialog(this, new TimeSetListener(this, 1), t.getHour(), t.getMinute(), true).show();
        });
        findViewById(R.id.attachButton).setOnClickListener(v -> attachmentPicker.launch(new String[]{"*/*"}));
        findViewById(R.id.saveServiceButton).setOnClickListener(v -> save());
    }

    private void showTemplate() {
        customerInput.setText(template.getCustomerName());
        serviceInput.setText(template.getServiceName());
        phoneInput.setText(template.getPhoneNumber());
        messageInput.setText(template.getMessage());
        intervalInput.setText(String.valueOf(template.getMonthlyIntervals()));
        attachmentUri = template.getAttachmentUri();
        if (attachmentUri != null) attachmentView.setText(attachmentUri.getLastPathSegment());
        if (template.getReminderTime() != null) {
            String[] parts = template.getReminderTime().split(":");
            selectedTime = LocalTime.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            timeView.setText(selectedTime.format(TimeFormats.timeFormatter()));
        }
        selectedDate = template.getFirstReminderDate();
        if (selectedDate != null) {
            showDate();
        }
    }

    private void showDate() {
        dateView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(selectedDate));
    }

    private void save() {
        String customer = customerInput.getText().toString().trim();
        String service = serviceInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String message = messageInput.getText().toString().trim();
        int interval;
        try {
            interval = Integer.parseInt(intervalInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            interval = 0;
        }
        if (TextUtils.isEmpty(customer) || TextUtils.isEmpty(service) || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(message) || selectedDate == null || selectedTime == null || interval < 1) {
            Toast.makeText(this, R.string.service_template_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        // The first reminder date carries the reminder time, which the list shows with it.
        Calendar first = Calendar.getInstance();
        first.setTime(selectedDate);
        first.set(Calendar.HOUR_OF_DAY, selectedTime.getHour());
        first.set(Calendar.MINUTE, selectedTime.getMinute());
        template.setCustomerName(customer);
        template.setServiceName(service);
        template.setPhoneNumber(phone);
        template.setMessage(message);
        template.setAttachmentUri(attachmentUri);
        template.setFirstReminderDate(first.getTime());
        template.setReminderTime(selectedTime.format(TimeFormats.timeFormatter()));
        template.setMonthlyIntervals(interval);
        template.setActive(activeSwitch.isChecked());
        if (template.getId() > 0) {
            store.updateTemplate(template);
        } else {
            template.setId(store.getWritableDatabase().insert("service_templates", null,
                    ServiceTemplateStore.toValues(template)));
        }
        scheduleReminder();
        Toast.makeText(this, R.string.service_template_saved, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    // The worker's own rule: the next reminder date at the reminder time, one month on if that
    // has passed.
    private void scheduleReminder() {
        Date next = template.getNextReminderDate();
        if (next == null) {
            return;
        }
        Calendar at = Calendar.getInstance();
        at.setTime(next);
        at.set(Calendar.HOUR_OF_DAY, selectedTime.getHour());
        at.set(Calendar.MINUTE, selectedTime.getMinute());
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() < System.currentTimeMillis()) {
            at.add(Calendar.MONTH, 1);
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ServiceTemplateWorker.class)
                .setInputData(new Data.Builder().putLong("template_id", template.getId()).build())
                .setInitialDelay(at.getTimeInMillis() - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .build();
        WorkManager.getInstance(this).enqueueUniqueWork("service_template_" + template.getId(),
                ExistingWorkPolicy.REPLACE, request);
    }

    // The toolbar's up arrow closes the screen.
    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
