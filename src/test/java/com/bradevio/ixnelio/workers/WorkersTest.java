package com.bradevio.ixnelio.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bradevio.ixnelio.api.ProfileBackend;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.QueuedMessage;
import com.bradevio.ixnelio.models.RecurringMessage;
import com.bradevio.ixnelio.models.ServiceTemplate;
import com.bradevio.ixnelio.services.CallTrackingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.ServiceTemplateStore;
import whatsapp.WhatsAppChat;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

    private static final String PHONE = "9876543210";
    private static final String CHAT_NUMBER = "919876543210";

    private final Application app = RuntimeEnvironment.getApplication();
    // Room refuses the main (test) thread, so workers and DAO calls run here, as under WorkManager.
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private AppDatabase db;
    private CallTrackingService service;
    private WhatsAppChat whatsApp;
    private ProfileBackend backend;

    @Before
    public void setUp() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppDatabase.instance = null;
        db = AppDatabase.getInstance(app);
        // The state a signed-in user has, with a licence the test's own backend confirms; the
        // service wires WhatsAppSender up in onCreate.
        backend = new ProfileBackend();
        app.getSharedPreferences("BRADEVIO", 0).edit().putString("TOKEN", "Bearer signed-in").commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = Robolectric.setupService(CallTrackingService.class);
        whatsApp = new WhatsAppChat(service);
        setOnline(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private <T> T inBackground(Callable<T> call) throws Exception {
        return background.submit(call).get();
    }

    private Result run(Class<? extends Worker> worker, Data input) throws Exception {
        return inBackground(TestWorkerBuilder.from(app, worker, background).setInputData(input).build()::doWork);
    }

    private List<WorkInfo> uniqueWork(String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    private long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private void insertReminder(int id, long due) {
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO birth_reminders (id, personName, phoneNumber, "
                + "birthDate, reminderTime, message, attachmentUri, isActive, nextScheduledTime) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{id, "Asha", PHONE, "29/02", "09:00", "Happy birthday", null, 1, due});
    }

    private Data reminderInput(int id) {
        return new Data.Builder().putInt("reminder_id", id).build();
    }

    @Test
    public void dueBirthdayIsSentAndMovesToTheSameDayNextYear() throws Exception {
        insertReminder(7, at(2024, Calendar.FEBRUARY, 29, 9, 0));

        assertEquals(Result.success(), run(BirthReminderWorker.class, reminderInput(7)));

        assertEquals(CHAT_NUMBER + " Happy birthday", whatsApp.nextMessage());
        // 29 February has no match in 2025: the next reminder falls on the 28th.
        assertEquals(at(2025, Calendar.FEBRUARY, 28, 9, 0),
                inBackground(() -> db.getBirthReminderDao().findById(7)).getNextScheduledTime());
        assertEquals(TimeUnit.DAYS.toMillis(365), uniqueWork("birth_reminder_7").get(0).getInitialDelayMillis());
    }

    @Test
    public void offlineBirthdayIsQueuedAndSentOnceOnline() throws Exception {
        long due = at(2024, Calendar.MAY, 3, 9, 0);
        insertReminder(8, due);
        setOnline(false);

        assertEquals(Result.success(), run(BirthReminderWorker.class, reminderInput(8)));
        assertNull(whatsApp.nextMessage());
        QueuedMessage queued = inBackground(() -> db.getQueuedMessageDao().findBySourceId(8));
        assertEquals("BIRTHDAY", queued.getMessageType());
        assertEquals(due, queued.getOriginalScheduledTime());
        assertEquals(WorkInfo.State.ENQUEUED, uniqueWork("queued_message_processor").get(0).getState());
        assertEquals(1, uniqueWork("birth_reminder_8").size());

        setOnline(true);
        assertEquals(Result.success(), run(QueuedMessageWorker.class, Data.EMPTY));
        assertEquals(CHAT_NUMBER + " Happy birthday", whatsApp.nextMessage());
        assertTrue(inBackground(() -> db.getQueuedMessageDao().getPending()).isEmpty());
    }

    private QueuedMessage queued(String text, int sourceId) {
        QueuedMessage message = new QueuedMessage();
        message.setPhoneNumber(PHONE);
        message.setMessage(text);
        message.setMessageType("BIRTHDAY");
        message.setSourceId(sourceId);
        return message;
    }

    @Test
    public void queuedMessageIsGivenUpAfterItsThirdFailedRun() throws Exception {
        inBackground(() -> {
            db.getQueuedMessageDao().insert(queued("Happy birthday", 9));
            return null;
        });
        // Signed out: the profile check fails every send.
        app.getSharedPreferences("BRADEVIO", 0).edit().putString("TOKEN", "").commit();

        for (int run = 1; run <= 3; run++) {
            assertEquals(Result.retry(), run(QueuedMessageWorker.class, Data.EMPTY));
            assertEquals(run < 3 ? 1 : 0, inBackground(() -> db.getQueuedMessageDao().getPending()).size());
        }
    }

    @Test
    public void aMessageQueuedWhileTheProcessorSendsIsSentAfterItAndNoMessageTwice() throws Exception {
        // Workers run on their own threads here, as on a device.
        ThreadPoolExecutor workers = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(workers).build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        // WhatsApp has not shown its chat window yet, so the first run waits for the send control.
        shadowOf(service).setRootInActiveWindow(null);
        for (String text : new String[] {"Happy birthday", "Happy anniversary"}) {
            inBackground(() -> {
                db.getQueuedMessageDao().insert(queued(text, text.length()));
                QueuedMessageWorker.schedule(app);
                return null;
            });
            startWaitingProcessor();
            for (int i = 0; i < 30; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        new WhatsAppChat(service);
        for (int i = 0; i < 1500 && (workers.getActiveCount() > 0 || startWaitingProcessor()
                || !uniqueWork("queued_message_processor").stream().allMatch(work -> work.getState().isFinished())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> sent = new ArrayList<>();
        for (Intent chat; (chat = shadowOf(app).getNextStartedActivity()) != null; ) {
            sent.add(0, chat.getData().getQueryParameter("text"));
        }
        assertEquals(Arrays.asList("Happy birthday", "Happy anniversary"), sent);
    }

    /** Meets the network constraint of the processor run that waits for it; false when none waits. */
    private boolean startWaitingProcessor() throws Exception {
        for (WorkInfo work : uniqueWork("queued_message_processor")) {
            if (work.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
                return true;
            }
        }
        return false;
    }

    @Test
    public void dueRecurringMessageIsSentOnceEachIntervalAndStoresTheTimeOfItsNextRun() throws Exception {
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO recurring_messages (id, phoneNumber, messageText, "
                + "intervalDays, messageTime, isActive, last_sent_time, next_scheduled_time, attachment_uri) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{3, PHONE, "Weekly offer", 7, "09:30", 1, 0L, 0L, null});
        // Saving it with the service running schedules it, as RecurringWriteTask does.
        service.executor.submit(() -> service.scheduleRecurringMessages(PHONE)).get();

        UUID due = uniqueWork("recurring_message_3").get(0).getId();
        for (int interval = 0; interval < 2; interval++) {
            UUID request = due;
            inBackground(() -> {
                WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(request);
                return null;
            });
            assertEquals(CHAT_NUMBER + " Weekly offer", whatsApp.nextMessage());
            assertNull(whatsApp.nextMessage());
            // One request is pending for the message, under its unique name.
            List<WorkInfo> pending = WorkManager.getInstance(app).getWorkInfosByTag(RecurringMessageWorker.class.getName()).get();
            pending.removeIf(work -> work.getState().isFinished());
            assertEquals(1, pending.size());
            due = pending.get(0).getId();
            assertTrue(uniqueWork("recurring_message_3").contains(pending.get(0)));
        }
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 7);
        next.set(Calendar.HOUR_OF_DAY, 9);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        RecurringMessage saved = inBackground(() -> db.getRecurringMessageDao().getById(3));
        long offset = saved.getNextScheduledTime() - next.getTimeInMillis();
        assertTrue("next run stored as a time: " + offset, offset >= 0 && offset < 60_000);
    }

    @Test
    public void serviceTemplateSendsItsMonthlyReminderCountsItAndMovesAPastDateAMonthOn() throws Exception {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -1);
        first.add(Calendar.DAY_OF_MONTH, -5);
        ServiceTemplate template = new ServiceTemplate();
        template.setCustomerName("Ravi");
        template.setServiceName("AC service");
        template.setPhoneNumber(PHONE);
        template.setMessage("Your AC service is due");
        template.setReminderTime("10:00");
        template.setFirstReminderDate(first.getTime());
        template.setMonthlyIntervals(1);
        template.setTotalReminders(3);
        template.setActive(true);
        ServiceTemplateStore store = new ServiceTemplateStore(app);
        long id = store.getWritableDatabase().insert("service_templates", null, ServiceTemplateStore.toValues(template));

        assertEquals(Result.success(), run(ServiceTemplateWorker.class, new Data.Builder().putLong("template_id", id).build()));

        assertEquals(CHAT_NUMBER + " Your AC service is due", whatsApp.nextMessage());
        ServiceTemplate saved = store.loadTemplates().get(0);
        assertEquals(1, saved.getRemindersSent());
        assertNotNull(saved.getLastReminderSent());
        // The second reminder (first date + 1 month, at 10:00) is already past, so it goes a month later.
        first.add(Calendar.MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 10);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        first.add(Calendar.MONTH, 1);
        assertEquals(first.getTimeInMillis(), uniqueWork("service_template_" + id).get(0).getNextScheduleTimeMillis(), 5000);
    }
}
