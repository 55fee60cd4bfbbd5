package com.bradevio.ixnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.workers.BirthReminderWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.ixnelio.ui.BirthReminderDialog;

@RunWith(RobolectricTestRunner.class)
public class BirthReminderActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BirthReminderActivity activity;

    @Before
    public void setUp() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppDatabase.instance = null;
        // Rows written by an earlier test can still be there.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app).clearAllTables()).get();
        activity = Robolectric.buildActivity(BirthReminderActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppDatabase.getInstance(app).close();
        AppDatabase.instance = null;
    }

    @Test
    public void addingSavesListsByNextTimeAndSchedulesTheWorker() throws Exception {
        addReminder("Later", days(20), "09:00");
        // The first one goes through the date and time pickers.
        BirthReminderDialog dialog = openAddDialog();
        fill(dialog, "Sooner", "98765", "", "", "Happy birthday!");
        find(dialog, R.id.dateOfBirthField).performClick();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 5);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(1990, date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        find(dialog, R.id.reminder_time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(8, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("08:30", find(dialog, R.id.reminder_time).getText().toString());
        save(dialog);
        awaitRows(2);

        assertEquals("Sooner", row(0).getPersonName());
        assertEquals("Later", row(1).getPersonName());
        BirthReminder sooner = row(0);
        assertTrue(sooner.getBirthDate().endsWith("/1990"));
        WorkSpec spec = workSpec(sooner);
        assertEquals(BirthReminderWorker.class.getName(), spec.workerClassName);
        assertEquals(sooner.getId(), spec.input.getInt("reminder_id", -1));
        long expected = sooner.getNextScheduledTime() - System.currentTimeMillis();
        assertTrue(Math.abs(spec.initialDelay - expected) < 60_000);
    }

    @Test
    public void aMissingFieldIsRefusedWithItsToast() throws Exception {
        BirthReminderDialog dialog = openAddDialog();
        fill(dialog, "Ann", "98765", days(3), " ", "Hi");
        save(dialog);
        assertEquals(app.getString(R.string.reminder_time_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, countRows());
    }

    @Test
    public void pastTimesMoveOneYearAhead() throws Exception {
        // A birthday already past this year is scheduled for next year by the dialog.
        addReminder("Ann", days(-3), "10:00");
        awaitRows(1);
        BirthReminder ann = row(0);
        long almostAYear = 300L * 24 * 3600 * 1000;
        assertTrue(ann.getNextScheduledTime() - System.currentTimeMillis() > almostAYear);
        assertTrue(workSpec(ann).initialDelay > almostAYear);

        // A stored time that has gone by is moved a year on when scheduled, and saved.
        long past = System.currentTimeMillis() - 3600_000;
        ann.setNextScheduledTime(past);
        activity.viewModel.executor.submit(() -> activity.viewModel.scheduleReminder(ann)).get();
        flush();
        Calendar moved = Calendar.getInstance();
        moved.setTimeInMillis(past);
        moved.add(Calendar.YEAR, 1);
        assertEquals(moved.getTimeInMillis(), (long) activity.viewModel.executor.submit(() ->
                AppDatabase.getInstance(app).getBirthReminderDao().findById(ann.getId()).getNextScheduledTime()).get());
    }

    @Test
    public void editingReschedulesAndInactiveCancels() throws Exception {
        addReminder("Ann", days(10), "10:00");
        awaitRows(1);
        BirthReminder ann = row(0);
        String firstWork = workInfos(ann).get(0).getId().toString();

        BirthReminderDialog dialog = openEditDialog(0);
        fill(dialog, "Ann B", "98765", days(12), "11:15", "Hi");
        save(dialog);
        await(() -> "Ann B".equals(row(0).getPersonName()));
        List<WorkInfo> infos = workInfos(ann);
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        assertTrue(!firstWork.equals(infos.get(0).getId().toString()));

        dialog = openEditDialog(0);
        ((com.google.android.material.switchmaterial.SwitchMaterial) dialog.getDialog().findViewById(R.id.active)).setChecked(false);
        save(dialog);
        await(() -> !row(0).isActive());
        assertEquals(WorkInfo.State.CANCELLED, workInfos(ann).get(0).getState());
    }

    @Test
    public void deletingRemovesTheRowAndCancelsItsWork() throws Exception {
        addReminder("Ann", days(10), "10:00");
        awaitRows(1);
        BirthReminder ann = row(0);
        holder(0).itemView.findViewById(R.id.deleteButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        awaitRows(0);
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(WorkInfo.State.CANCELLED, workInfos(ann).get(0).getState());
    }

    @Test
    public void aPickedAttachmentShowsItsRowAndCanBeCleared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Uri picked = Uri.parse("content://docs/card.pdf");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("card".getBytes()));
        BirthReminderDialog dialog = openAddDialog();
        dialog.getDialog().findViewById(R.id.btnAttachment).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        View row = dialog.getDialog().findViewById(R.id.attachedFileLayout);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(app.getString(R.string.file_attached, "file"), find(dialog, R.id.attachmentStatus).getText().toString());
        File copy = new File(dialog.attachmentUri.getPath());
        assertEquals(app.getFilesDir(), copy.getParentFile());
        assertEquals(4, copy.length());

        dialog.getDialog().findViewById(R.id.btnClearAttachment).performClick();
        assertEquals(View.GONE, row.getVisibility());
        assertNull(dialog.attachmentUri);
    }

    // Helpers

    private void addReminder(String name, String date, String time) throws Exception {
        BirthReminderDialog dialog = openAddDialog();
        fill(dialog, name, "98765", date, time, "Happy birthday!");
        save(dialog);
    }

    private BirthReminderDialog openAddDialog() {
        activity.findViewById(R.id.fabAddBirthday).performClick();
        idle();
        return (BirthReminderDialog) activity.getSupportFragmentManager().findFragmentByTag("add_reminder");
    }

    private BirthReminderDialog openEditDialog(int position) {
        holder(position).itemView.performClick();
        idle();
        return (BirthReminderDialog) activity.getSupportFragmentManager().findFragmentByTag("edit_reminder");
    }

    private RecyclerView.ViewHolder holder(int position) {
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static TextView find(BirthReminderDialog dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    private static void fill(BirthReminderDialog dialog, String name, String phone, String date, String time, String message) {
        find(dialog, R.id.nameInput).setText(name);
        find(dialog, R.id.phoneInput).setText(phone);
        find(dialog, R.id.dateOfBirthField).setText(date);
        find(dialog, R.id.reminder_time).setText(time);
        find(dialog, R.id.messageInput).setText(message);
    }

    private void save(BirthReminderDialog dialog) throws Exception {
        Dialog shown = dialog.getDialog();
        ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        idle();
    }

    /** Waits for the view model's queued writes, including a mode-2 save they queue in turn. */
    private void flush() throws Exception {
        activity.viewModel.executor.submit(() -> { }).get();
        activity.viewModel.executor.submit(() -> { }).get();
    }

    private int countRows() throws Exception {
        return activity.viewModel.executor.submit(() -> AppDatabase.getInstance(app).getOpenHelper()
                .getReadableDatabase().query("SELECT * FROM birth_reminders").getCount()).get();
    }

    private BirthReminder row(int position) {
        return (BirthReminder) activity.adapter.getCurrentList().get(position);
    }

    private void awaitRows(int n) throws Exception {
        await(() -> activity.adapter.getItemCount() == n);
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<WorkInfo> workInfos(BirthReminder reminder) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("birth_reminder_" + reminder.getId()).get();
    }

    private WorkSpec workSpec(BirthReminder reminder) throws Exception {
        String id = workInfos(reminder).get(0).getId().toString();
        return WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id);
    }

    /** The date this many days from today, in the dialog's dd/MM/yyyy pattern. */
    private static String days(int offset) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date.getTime());
    }
}
