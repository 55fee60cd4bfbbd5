package com.bradevio.ixnelio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.models.ServiceTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import util.ServiceTemplateStore;

@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceTemplateStore store;

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        store = new ServiceTemplateStore(app);
    }

    @Test
    public void addingStoresListsAndSchedulesTheFirstReminder() throws Exception {
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());

        list.findViewById(R.id.fabAddService).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(100, add.requestCode);
        ServiceTemplateActivity editor = Robolectric.buildActivity(ServiceTemplateActivity.class, add.intent).setup().get();
        // Nothing is stored while a field is missing.
        editor.findViewById(R.id.saveServiceButton).performClick();
        assertFalse(editor.isFinishing());
        assertTrue(store.loadTemplates().isEmpty());

        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 3);
        type(editor, R.id.customerNameInput, "Ravi");
        type(editor, R.id.serviceNameInput, "AC service");
        type(editor, R.id.servicePhoneInput, "9876543210");
        type(editor, R.id.serviceMessageInput, "Your AC service is due");
        type(editor, R.id.intervalInput, "6");
        pick(editor, due, 10, 5);
        editor.findViewById(R.id.saveServiceButton).performClick();
        assertTrue(editor.isFinishing());

        ServiceTemplate saved = store.loadTemplates().get(0);
        assertEquals("AC service", saved.getServiceName());
        assertEquals("9876543210", saved.getPhoneNumber());
        assertEquals("Your AC service is due", saved.getMessage());
        assertEquals("10:05", saved.getReminderTime());
        assertEquals(6, saved.getMonthlyIntervals());
        assertTrue(saved.isActive());
        WorkInfo work = uniqueWork(saved.getId());
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        assertNear(at(due, 10, 5), work.getNextScheduleTimeMillis());

        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, list.emptyView.getVisibility());
        assertEquals("Ravi", rowText(list, R.id.customerNameTextView));
    }

    @Test
    public void editingChangesTheTemplateAndReschedulesAPastDateAMonthOn() throws Exception {
        long id = insert("Ravi");
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        row(list).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(id, edit.intent.getLongExtra("template_id", -1));
        ServiceTemplateActivity editor = Robolectric.buildActivity(ServiceTemplateActivity.class, edit.intent).setup().get();
        assertEquals("Ravi", ((EditText) editor.findViewById(R.id.customerNameInput)).getText().toString());

        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -2);
        type(editor, R.id.customerNameInput, "Ravi Kumar");
        pick(editor, past, 8, 0);
        editor.findViewById(R.id.serviceActiveSwitch).performClick();
        editor.findViewById(R.id.saveServiceButton).performClick();

        ServiceTemplate saved = store.loadTemplates().get(0);
        assertEquals(1, store.loadTemplates().size());
        assertEquals("Ravi Kumar", saved.getCustomerName());
        assertEquals("08:00", saved.getReminderTime());
        assertFalse(saved.isActive());
        WorkInfo work = uniqueWork(id);
        past.add(Calendar.MONTH, 1);
        assertNear(at(past, 8, 0), work.getNextScheduleTimeMillis());
        // The worker finds the template by the long template_id and stops at the inactive flag.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.getId());
        assertEquals(WorkInfo.State.SUCCEEDED, uniqueWork(id).getState());

        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("Ravi Kumar", rowText(list, R.id.customerNameTextView));
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndReloads() {
        insert("Ravi");
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        row(list).findViewById(R.id.serviceDeleteButton).performClick();
        assertEquals(1, store.loadTemplates().size());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.loadTemplates().isEmpty());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    private long insert(String customer) {
        ServiceTemplate template = new ServiceTemplate();
        template.setCustomerName(customer);
        template.setServiceName("AC service");
        template.setPhoneNumber("9876543210");
        template.setMessage("Your AC service is due");
        template.setReminderTime("10:00");
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, 1);
        template.setFirstReminderDate(first.getTime());
        template.setMonthlyIntervals(3);
        template.setActive(true);
        return store.getWritableDatabase().insert("service_templates", null, ServiceTemplateStore.toValues(template));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // Through the editor's own date and time pickers.
    private static void pick(ServiceTemplateActivity editor, Calendar day, int hour, int minute) {
        editor.dateView.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor.timeView.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long at(Calendar day, int hour, int minute) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static void assertNear(long expected, long actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 60_000);
    }

    private WorkInfo uniqueWork(long id) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("service_template_" + id).get().get(0);
    }

    private static View row(ServiceListActivity list) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.findViewById(R.id.serviceRecyclerView);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.getChildAt(0);
    }

    private static String rowText(ServiceListActivity list, int id) {
        return ((TextView) row(list).findViewById(id)).getText().toString();
    }
}
