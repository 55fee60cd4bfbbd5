package com.bradevio.ixnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.ixnelio.ui.RecurringMessageDialog;
import app.zenvarix.WhatsAppSender;

import com.bradevio.ixnelio.MainActivity;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.api.ProfileBackend;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.RecurringMessage;
import com.bradevio.ixnelio.services.CallTrackingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecurringMessageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ProfileBackend backend;
    private AppDatabase db;
    private RecurringMessageActivity activity;

    @Before
    public void setUp() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppDatabase.instance = null;
        db = AppDatabase.getInstance(app);
        // A signed-in user with a valid licence, and the call service running (it sends the messages).
        backend = new ProfileBackend();
        app.getSharedPreferences("BRADEVIO", 0).edit().putString("TOKEN", "Bearer signed-in").commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupService(CallTrackingService.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void addingFromTheMainScreenSavesListsAndSchedulesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btnRecurring).performClick();
        activity = Robolectric.buildActivity(RecurringMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        RecurringMessage saved = add("9876543210", "Monthly check-in", "3", 8, 30);
        assertEquals("08:30", saved.getMessageTime());
        assertEquals(3, saved.getIntervalDays());
        View row = row();
        assertEquals("9876543210", ((TextView) row.findViewById(R.id.phoneTextView)).getText().toString());
        assertEquals("Every 3 days at 08:30", ((TextView) row.findViewById(R.id.recipientTextView)).getText().toString());
        assertEquals(WorkInfo.State.ENQUEUED, work(saved).getState());
    }

    @Test
    public void savedWhileTheServiceIsNotRunningItIsScheduledWhenTheServiceStarts() throws Exception {
        // The call service is not running.
        WhatsAppSender.service = null;
        activity = Robolectric.buildActivity(RecurringMessageActivity.class).setup().get();
        RecurringMessage saved = add("9876543210", "Hello", "2", 10, 0);
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("recurring_message_" + saved.getId()).get().isEmpty());

        Robolectric.setupService(CallTrackingService.class).executor.submit(() -> null).get();
        assertEquals(WorkInfo.State.ENQUEUED, work(saved).getState());
    }

    @Test
    public void aMissingPhoneOrTextOrAnIntervalThatIsNoNumberIsRefused() throws Exception {
        activity = Robolectric.buildActivity(RecurringMessageActivity.class).setup().get();
        String[][] forms = {{"", "Hi", "1", "Please enter phone number"}, {"9876543210", "  ", "1", "Please enter message text"},
                {"9876543210", "Hi", "99999999999", "Error saving message"}};
        for (String[] form : forms) {
            RecurringMessageDialog dialog = open(R.id.fabAddRecurring, "add_recurring_message");
            fill(dialog, form[0], form[1], form[2], 9, 0);
            ok(dialog);
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(onRepository(() -> db.getRecurringMessageDao().getAllActiveRecurringMessages()).isEmpty());
    }

    @Test
    public void editingReschedulesAndDeactivatingCancels() throws Exception {
        activity = Robolectric.buildActivity(RecurringMessageActivity.class).setup().get();
        RecurringMessage saved = add("9876543210", "Hello", "3", 8, 30);
        WorkInfo first = work(saved);

        RecurringMessageDialog edit = open(row().findViewById(R.id.editButton), "edit_recurring_message");
        assertEquals("3", text(edit, R.id.intervalInput));
        ((EditText) edit.getDialog().findViewById(R.id.intervalInput)).setText("5");
        ok(edit);
        assertEquals(5, onRepository(() -> db.getRecurringMessageDao().getById(saved.getId())).getIntervalDays());
        WorkInfo second = work(saved);
        assertNotEquals(first.getId(), second.getId());
        assertEquals(WorkInfo.State.ENQUEUED, second.getState());

        edit = open(row().findViewById(R.id.editButton), "edit_recurring_message");
        ((CompoundButton) edit.getDialog().findViewById(R.id.activeSwitch)).setChecked(false);
        ok(edit);
        assertFalse(onRepository(() -> db.getRecurringMessageDao().getById(saved.getId())).isActive());
        assertEquals(WorkInfo.State.CANCELLED, work(saved).getState());
    }

    @Test
    public void deletingRemovesItAndCancelsItsWork() throws Exception {
        activity = Robolectric.buildActivity(RecurringMessageActivity.class).setup().get();
        RecurringMessage saved = add("9876543210", "Hello", "2", 10, 0);

        row().findViewById(R.id.deleteButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(onRepository(() -> db.getRecurringMessageDao().getById(saved.getId())));
        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(WorkInfo.State.CANCELLED, work(saved).getState());
    }

    @Test
    public void pickingAnAttachmentAsksForStorageThenShowsItAndRemoveDropsIt() throws Exception {
        activity = Robolectric.buildActivity(RecurringMessageActivity.class).setup().get();
        RecurringMessageDialog dialog = open(R.id.fabAddRecurring, "add_recurring_message");
        Dialog shown = dialog.getDialog();

        shown.findViewById(R.id.attachmentButton).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();

        Uri picked = Uri.fromFile(new File(app.getCacheDir(), "photo.jpg"));
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.attachmentSection).getVisibility());
        assertEquals("photo.jpg", text(dialog, R.id.attachmentName));
        assertEquals(3, new File(dialog.attachmentUri.getPath()).length());

        shown.findViewById(R.id.removeAttachment).performClick();
        assertNull(dialog.attachmentUri);
        assertEquals(View.GONE, shown.findViewById(R.id.attachmentSection).getVisibility());
    }

    /** Adds a message through the screen's dialog and returns it as stored once the list shows it. */
    private RecurringMessage add(String phone, String text, String days, int hour, int minute) throws Exception {
        RecurringMessageDialog dialog = open(R.id.fabAddRecurring, "add_recurring_message");
        fill(dialog, phone, text, days, hour, minute);
        ok(dialog);
        List<RecurringMessage> stored = onRepository(() -> db.getRecurringMessageDao().getAllActiveRecurringMessages());
        waitFor(() -> activity.adapter.getItemCount() == stored.size());
        return stored.get(stored.size() - 1);
    }

    private RecurringMessageDialog open(int buttonId, String tag) {
        return open(activity.findViewById(buttonId), tag);
    }

    private RecurringMessageDialog open(View button, String tag) {
        button.performClick();
        idle();
        return (RecurringMessageDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void fill(RecurringMessageDialog dialog, String phone, String text, String days, int hour, int minute) {
        Dialog shown = dialog.getDialog();
        ((EditText) shown.findViewById(R.id.phoneInput)).setText(phone);
        ((EditText) shown.findViewById(R.id.messageInput)).setText(text);
        ((EditText) shown.findViewById(R.id.intervalInput)).setText(days);
        shown.findViewById(R.id.timeView).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void ok(RecurringMessageDialog dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String text(RecurringMessageDialog dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private View row() throws Exception {
        RecyclerView list = activity.recyclerView;
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** Runs after the screen's queued writes, off the main thread as Room requires. */
    private <T> T onRepository(Callable<T> call) throws Exception {
        return ((ExecutorService) activity.viewModel.repository.executor).submit(call).get();
    }

    private WorkInfo work(RecurringMessage message) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("recurring_message_" + message.getId()).get().get(0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Room delivers the list from its own threads; lets the main looper run until it has. */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
