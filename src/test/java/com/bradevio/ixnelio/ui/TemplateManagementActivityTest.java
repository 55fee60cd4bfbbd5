package com.bradevio.ixnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.MessageTemplateTask;
import app.ixnelio.ui.MessageTemplateDialog;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.MessageTemplate;
import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TemplateManagementActivityTest {
    private TemplateManagementActivity activity;

    @Before
    public void setUp() throws Exception {
        AppDatabase.instance = null;
        // Rows of an earlier test can outlive deleteDatabase here, so the table is emptied.
        Executors.newSingleThreadExecutor().submit(
                () -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables()).get();
        activity = Robolectric.buildActivity(TemplateManagementActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppDatabase.getInstance(activity).close();
        AppDatabase.instance = null;
    }

    // Room answers on its own threads and LiveData posts to the main looper.
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<MessageTemplate> shown() {
        return (List<MessageTemplate>) (List) activity.adapter.getCurrentList();
    }

    private MessageTemplate seed(String name) throws InterruptedException {
        MessageTemplate template = new MessageTemplate();
        template.setName(name);
        template.setMessageText("Thanks for calling");
        template.setCallResponseType(MessageTemplate.CallResponseType.MISSED);
        template.setActive(true);
        activity.viewModel.executor.execute(new MessageTemplateTask(activity.viewModel, template, 0));
        waitUntil(() -> shown().size() == 1);
        return shown().get(0);
    }

    private View row(int position) {
        RecyclerView list = activity.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private MessageTemplateDialog openDialog(View button, String tag) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MessageTemplateDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static <T extends View> T view(MessageTemplateDialog dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void listShowsSavedTemplatesAndEmptyViewWhenNone() throws Exception {
        waitUntil(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        seed("Missed reply");
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        View row = row(0);
        assertEquals("Missed reply", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("MISSED", ((Chip) row.findViewById(R.id.callTypeChip)).getText().toString());
        assertEquals("Enabled", ((Chip) row.findViewById(R.id.statusChip)).getText().toString());
    }

    @Test
    public void addRefusesEmptyNameOrTextThenSavesReceivedTemplate() throws Exception {
        MessageTemplateDialog dialog = openDialog(activity.findViewById(R.id.fabAddTemplate), "add_template");
        EditText name = view(dialog, R.id.nameInput);
        EditText message = view(dialog, R.id.messageInput);
        View save = view(dialog, R.id.saveTemplateButton);

        save.performClick();
        assertEquals(activity.getString(R.string.template_name_required), name.getError().toString());
        name.setText("Welcome");
        save.performClick();
        assertEquals(activity.getString(R.string.message_required), message.getError().toString());
        assertTrue(dialog.getDialog().isShowing());

        message.setText("Hello, thanks for calling");
        save.performClick();
        waitUntil(() -> shown().size() == 1);
        MessageTemplate saved = shown().get(0);
        assertEquals("Welcome", saved.getName());
        assertEquals("Hello, thanks for calling", saved.getMessageText());
        assertEquals(MessageTemplate.CallResponseType.RECEIVED, saved.getCallResponseType());
        assertTrue(saved.isActive());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add_template"));
    }

    @Test
    public void editChangesTextAndActiveThenDeleteAsksAndRemoves() throws Exception {
        MessageTemplate seeded = seed("Missed reply");
        MessageTemplateDialog dialog = openDialog(row(0), "edit_template");
        EditText message = view(dialog, R.id.messageInput);
        assertEquals("Thanks for calling", message.getText().toString());
        message.setText("Sorry we missed you");
        ((MaterialSwitch) view(dialog, R.id.activeSwitch)).setChecked(false);
        view(dialog, R.id.doneButton).performClick();
        waitUntil(() -> shown().get(0) != seeded && !shown().get(0).isActive());
        assertEquals("Sorry we missed you", shown().get(0).getMessageText());
        assertEquals(1, shown().size());
        assertEquals("Disabled", ((Chip) row(0).findViewById(R.id.statusChip)).getText().toString());

        row(0).findViewById(R.id.deleteButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown().isEmpty());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void pickedFileIsCopiedAndShownThenRemoved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        File picked = new File(activity.getCacheDir(), "price_list.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("prices".getBytes());
        }
        MessageTemplateDialog dialog = openDialog(activity.findViewById(R.id.fabAddTemplate), "add_template");
        view(dialog, R.id.attachmentButton).performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();

        File copy = new File(dialog.attachmentUri.getPath());
        assertEquals(activity.getFilesDir(), copy.getParentFile());
        assertEquals("prices", new String(Files.readAllBytes(copy.toPath())));
        assertEquals("price_list.txt", ((TextView) view(dialog, R.id.attachmentName)).getText().toString());
        View section = view(dialog, R.id.attachmentSection);
        assertEquals(View.VISIBLE, section.getVisibility());

        view(dialog, R.id.removeAttachment).performClick();
        assertNull(dialog.attachmentUri);
        assertEquals(View.GONE, section.getVisibility());
    }

    @Test
    public void deniedStoragePermissionShowsToast() {
        MessageTemplateDialog dialog = openDialog(activity.findViewById(R.id.fabAddTemplate), "add_template");
        view(dialog, R.id.attachmentButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.permission_required_storage), ShadowToast.getTextOfLatestToast());
    }
}
