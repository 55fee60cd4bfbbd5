package com.bradevio.ixnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.queries.MessageTemplateDaoImpl;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.api.ProfileBackend;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.models.MessageTemplate;
import com.bradevio.ixnelio.services.CallTrackingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import whatsapp.WhatsAppChat;

@RunWith(RobolectricTestRunner.class)
public class CallLogScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private ProfileBackend backend;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        AppDatabase.instance = null;
        db = AppDatabase.getInstance(app);
        // The test's own backend answers the profile check; the user is signed in.
        backend = new ProfileBackend();
        app.getSharedPreferences("BRADEVIO", Context.MODE_PRIVATE).edit().putString("TOKEN", "Bearer t").commit();
    }

    @After
    public void tearDown() {
        backend.stop();
        db.close();
        AppDatabase.instance = null;
    }

    private <T> T off(Callable<T> work) throws Exception {
        return background.submit(work).get();
    }

    // Room answers on its own threads; LiveData, the list differ and the send tasks post to the main looper.
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A call as CallTrackingService logs it. */
    private void logged(String number, String type, long time) throws Exception {
        CallLog log = new CallLog();
        log.setPhoneNumber(number);
        log.setCallType(type);
        log.setTimestamp(time);
        off(() -> {
            db.getCallLogDao().insert(log);
            return null;
        });
    }

    private void template(MessageTemplate.CallResponseType type, String text) throws Exception {
        MessageTemplate template = new MessageTemplate();
        template.setName(type.name());
        template.setMessageText(text);
        template.setCallType(type);
        template.setActive(true);
        off(() -> {
            ((MessageTemplateDaoImpl) db.getMessageTemplateDao()).insertAdapter.insert(template);
            return null;
        });
    }

    /** WhatsApp with the call tracking service running, which sends through it. */
    private WhatsAppChat whatsApp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
        return new WhatsAppChat(Robolectric.setupService(CallTrackingService.class));
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String title(CallLogsActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private File export(CallLogsActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_export);
        activity.executor.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
        File[] files = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "CallLogs").listFiles();
        Arrays.sort(files);
        return files.length == 0 ? null : files[files.length - 1];
    }

    @Test
    public void listCountsEachTypeAndAFilterShowsOnlyItsTypeUntilTappedAgain() throws Exception {
        logged("+919876500001", "MISSED", 4000L);
        logged("+919876500002", "RECEIVED", 3000L);
        logged("+919876500003", "MISSED", 2000L);
        logged("+919876500004", "OUTGOING", 1000L);
        CallLogsActivity activity = Robolectric.buildActivity(CallLogsActivity.class).setup().get();
        waitUntil(() -> activity.adapter.getItemCount() == 4);
        assertEquals("2", text(activity.missedCountView));
        assertEquals("1", text(activity.receivedCountView));
        assertEquals("1", text(activity.outgoingCountView));
        assertEquals(View.GONE, activity.emptyText.getVisibility());

        activity.missedFilter.performClick();
        waitUntil(() -> activity.adapter.getItemCount() == 2);
        for (Object log : activity.adapter.getCurrentList()) {
            assertEquals("MISSED", ((CallLog) log).getCallType());
        }
        assertTrue(activity.missedFilter.isSelected());
        assertEquals("Call Logs: missed", title(activity));

        activity.missedFilter.performClick();
        waitUntil(() -> activity.adapter.getItemCount() == 4);
        assertFalse(activity.missedFilter.isSelected());
        assertEquals("Call Logs", title(activity));
    }

    @Test
    public void aCallLoggedWhileAFilterIsSelectedShowsOnlyTheSelectedType() throws Exception {
        logged("+919876500001", "MISSED", 3000L);
        logged("+919876500002", "RECEIVED", 2000L);
        logged("+919876500003", "OUTGOING", 1000L);
        CallLogsActivity activity = Robolectric.buildActivity(CallLogsActivity.class).setup().get();
        waitUntil(() -> activity.adapter.getItemCount() == 3);
        activity.missedFilter.performClick();
        waitUntil(() -> activity.viewModel.filteredCallLogs.getValue().size() == 1);
        activity.receivedFilter.performClick();
        waitUntil(() -> onlyOfType("RECEIVED", activity.viewModel.filteredCallLogs.getValue()));

        List<List<?>> shown = new ArrayList<>();
        activity.viewModel.filteredCallLogs.observeForever(shown::add);
        shown.clear();
        logged("+919876500004", "MISSED", 4000L);
        waitUntil(() -> "2".equals(text(activity.missedCountView)) && !shown.isEmpty());
        // Every observer of every earlier tap has had its turn.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (List<?> logs : shown) {
            assertTrue(onlyOfType("RECEIVED", logs));
        }
        assertTrue(onlyOfType("RECEIVED", activity.adapter.getCurrentList()));
    }

    private static boolean onlyOfType(String type, List<?> logs) {
        return !logs.isEmpty() && logs.stream().allMatch(log -> type.equals(((CallLog) log).getCallType()));
    }

    @Test
    public void exportWritesTheViewModelsLogsAllOrOfTheSelectedTypeAndReportsNone() throws Exception {
        // The system call log the view model reads: a voicemail is left out.
        RoboCursor system = new RoboCursor();
        system.setColumnNames(Arrays.asList(Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE, Calls.DATE));
        system.setResults(new Object[][] {
                {"+919876500001", "Ravi", Calls.MISSED_TYPE, 2000L},
                {"+919876500002", null, Calls.INCOMING_TYPE, 1000L},
                {"+919876500003", null, Calls.VOICEMAIL_TYPE, 500L}});
        shadowOf(app.getContentResolver()).setCursor(Calls.CONTENT_URI, system);
        logged("+919876500009", "MISSED", 3000L);
        CallLogsActivity activity = Robolectric.buildActivity(CallLogsActivity.class).setup().get();
        waitUntil(() -> activity.viewModel.callLogsLiveData.getValue().size() == 2);

        File all = export(activity);
        assertTrue(all.getName().matches("CallLogs_ALL_\\d{8}_\\d{6}\\.csv"));
        List<String> lines = Files.readAllLines(all.toPath());
        assertEquals("Date & Time,Phone Number,Contact Name,Call Type", lines.get(0));
        assertTrue(lines.get(1).endsWith(",+919876500001,Ravi,MISSED"));
        assertTrue(lines.get(2).endsWith(",+919876500002,+919876500002,RECEIVED"));
        assertEquals(3, lines.size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Call logs exported to " + all.getAbsolutePath()));

        activity.missedFilter.performClick();
        waitUntil(() -> activity.viewModel.filteredCallLogs.getValue().size() == 1);
        File missed = export(activity);
        assertTrue(missed.getName().startsWith("CallLogs_MISSED_"));
        assertTrue(Files.readAllLines(missed.toPath()).get(1).endsWith(",+919876500009,,MISSED"));

        activity.outgoingFilter.performClick();
        waitUntil(() -> activity.viewModel.filteredCallLogs.getValue().isEmpty());
        assertEquals(missed, export(activity));
        assertEquals("No outgoing call logs found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowSendsItsCallTypesActiveTemplateOrSaysThereIsNone() throws Exception {
        logged("+919876543210", "MISSED", 2000L);
        logged("+919876500001", "RECEIVED", 1000L);
        template(MessageTemplate.CallResponseType.MISSED, "Sorry we missed your call");
        WhatsAppChat whatsApp = whatsApp();
        CallLogsActivity activity = Robolectric.buildActivity(CallLogsActivity.class).setup().get();
        waitUntil(() -> activity.adapter.getItemCount() == 2);

        row(activity.callLogList, 0).findViewById(R.id.callButton).performClick();
        activity.adapter.executor.submit(() -> null).get();
        assertEquals("919876543210 Sorry we missed your call", whatsApp.nextMessage());

        row(activity.callLogList, 1).findViewById(R.id.callButton).performClick();
        activity.adapter.executor.submit(() -> null).get();
        waitUntil(() -> "No active template found for this call type".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(whatsApp.nextMessage());
    }

    @Test
    public void singleMessageListsTheNewest25AndItsRowsSendTheTemplate() throws Exception {
        for (int i = 1; i <= 30; i++) {
            logged("+9198765000" + (10 + i), i % 2 == 0 ? "RECEIVED" : "MISSED", i * 1000L);
        }
        template(MessageTemplate.CallResponseType.RECEIVED, "Thanks for calling");
        WhatsAppChat whatsApp = whatsApp();
        SingleMessageActivity activity = Robolectric.buildActivity(SingleMessageActivity.class).setup().get();
        waitUntil(() -> activity.adapter.getItemCount() == 25);
        assertEquals(30000L, ((CallLog) activity.adapter.getCurrentList().get(0)).getTimestamp());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // Row 0 is a received call; the send runs on a thread of its own.
        row(activity.recyclerView, 0).findViewById(R.id.whatsappButton).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Thread.sleep(200);
        assertEquals("919876500040 Thanks for calling", whatsApp.nextMessage());

        row(activity.recyclerView, 1).findViewById(R.id.whatsappButton).performClick();
        waitUntil(() -> "No active template found for this call type".equals(ShadowToast.getTextOfLatestToast()));
    }
}
