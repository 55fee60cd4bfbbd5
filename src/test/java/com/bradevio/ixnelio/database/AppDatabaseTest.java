package com.bradevio.ixnelio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.calllog.MessageTemplateTask;
import app.calllog.MessageTemplateViewModel;
import app.database.queries.MessageTemplateDaoImpl;
import app.database.queries.QueuedMessageDao;
import app.database.queries.RecurringMessageDao;

import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.models.MessageLog;
import com.bradevio.ixnelio.models.MessageTemplate;
import com.bradevio.ixnelio.models.QueuedMessage;
import com.bradevio.ixnelio.models.RecurringMessage;

import exclusion.ExcludedContactDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.bradevio.ixnelio.models.ExcludedContact;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    // Room refuses the main thread, which is the test's thread under Robolectric.
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private AppDatabase db;

    @Before
    public void setUp() {
        AppDatabase.instance = null;
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
        AppDatabase.instance = null;
    }

    private <T> T off(Callable<T> work) throws Exception {
        return background.submit(work).get();
    }

    private void off(Runnable work) throws Exception {
        background.submit(work).get();
    }

    private static CallLog callLog(String number, String type, long time) {
        CallLog log = new CallLog();
        log.setPhoneNumber(number);
        log.setContactName("WB Lead 1");
        log.setCallType(type);
        log.setTimestamp(time);
        return log;
    }

    @Test
    public void templateIsSavedUpdatedFoundByTypeAndDeleted() throws Exception {
        MessageTemplateViewModel viewModel = new MessageTemplateViewModel(RuntimeEnvironment.getApplication());
        MessageTemplateDaoImpl dao = (MessageTemplateDaoImpl) db.getMessageTemplateDao();
        MessageTemplate template = new MessageTemplate();
        template.setName("Missed");
        template.setMessageText("Sorry I missed you");
        template.setCallType(MessageTemplate.CallResponseType.MISSED);
        template.setActive(true);
        off(new MessageTemplateTask(viewModel, template, 0));

        MessageTemplate found = off(() -> dao.getTemplateByType(MessageTemplate.CallResponseType.MISSED));
        assertEquals("Sorry I missed you", found.getMessageText());
        assertNull(off(() -> dao.getTemplateByType(MessageTemplate.CallResponseType.RECEIVED)));

        found.setMessageText("Call you back soon");
        off(new MessageTemplateTask(viewModel, found, 1));
        assertEquals("Call you back soon", off(() -> dao.getTemplateByType(MessageTemplate.CallResponseType.MISSED)).getMessageText());

        found.setActive(false);
        off(new MessageTemplateTask(viewModel, found, 1));
        assertNull(off(() -> dao.getTemplateByType(MessageTemplate.CallResponseType.MISSED)));

        off(new MessageTemplateTask(viewModel, found, 2));
        Cursor cursor = db.query("SELECT call_response_type FROM message_templates", null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void callTypeIsStoredByName() throws Exception {
        MessageTemplate template = new MessageTemplate();
        template.setCallType(MessageTemplate.CallResponseType.OUTGOING);
        off(() -> ((MessageTemplateDaoImpl) db.getMessageTemplateDao()).insertAdapter.insertAndReturnId(template));
        Cursor cursor = db.query("SELECT call_response_type FROM message_templates", null);
        cursor.moveToFirst();
        assertEquals("OUTGOING", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void callLogsReadBackNewestFirstAndLiveListRefreshes() throws Exception {
        off(() -> db.getCallLogDao().insert(callLog("111", "MISSED", 1000L)));
        off(() -> db.getCallLogDao().insert(callLog("222", "RECEIVED", 3000L)));

        List<CallLog> logs = off(() -> db.getCallLogDao().getAll());
        assertEquals("222", logs.get(0).getPhoneNumber());
        assertEquals("MISSED", logs.get(1).getCallType());
        assertEquals(1000L, logs.get(1).getTimestamp());

        LiveData<List<CallLog>> live = db.getCallLogDao().getAllCallLogs();
        live.observeForever(list -> { });
        awaitSize(live, 2);
        off(() -> db.getCallLogDao().insert(callLog("333", "OUTGOING", 5000L)));
        awaitSize(live, 3);
        assertEquals("333", live.getValue().get(0).getPhoneNumber());
    }

    private static void awaitSize(LiveData<? extends List<?>> live, int size) throws InterruptedException {
        for (int i = 0; i < 200 && (live.getValue() == null || live.getValue().size() != size); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, live.getValue().size());
    }

    @Test
    public void lastMessageIsTheNewestForNumberAndTypeAndOldOnesArePruned() throws Exception {
        for (long time : new long[] {1000L, 5000L, 3000L}) {
            MessageLog log = new MessageLog();
            log.setPhoneNumber("9876543210");
            log.setCallType("MISSED");
            log.setLastMessageTime(time);
            off(() -> db.logDao().insert(log));
        }
        assertEquals(5000L, off(() -> db.getMessageLogDao().getLastMessage("9876543210", "MISSED")).getLastMessageTime());
        assertNull(off(() -> db.getMessageLogDao().getLastMessage("9876543210", "RECEIVED")));

        off(() -> db.getMessageLogDao().deleteOlderThan(4000L));
        Cursor cursor = db.query("SELECT lastMessageTime FROM message_logs", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void numberIsExcludedByItsLastSevenDigits() throws Exception {
        ExcludedContactDao dao = db.getExcludedContactDao();
        ExcludedContact contact = new ExcludedContact();
        contact.setName("Asha");
        contact.setPhoneNumber("+91 98765 43210");
        contact.setNormalizedNumber("6543210");
        off(() -> dao.insert(contact));

        assertTrue(off(() -> dao.isNumberExcluded("6543210", "6543210", "6543210")));
        assertFalse(off(() -> dao.isNumberExcluded("6543211", "6543211", "6543211")));

        LiveData<List<ExcludedContact>> live = dao.getAll();
        live.observeForever(list -> { });
        awaitSize(live, 1);
        off(() -> dao.delete(live.getValue().get(0)));
        awaitSize(live, 0);
    }

    @Test
    public void recurringMessagesAreSavedListedUpdatedAndDeleted() throws Exception {
        RecurringMessageDao dao = db.getRecurringMessageDao();
        RecurringMessage message = new RecurringMessage();
        message.setPhoneNumber("9876543210");
        message.setMessageText("Weekly hello");
        message.setIntervalDays(7);
        message.setMessageTime("09:30");
        message.setActive(true);
        int id = (int) (long) off(() -> dao.insert(message));

        RecurringMessage saved = off(() -> dao.getById(id));
        assertEquals("09:30", saved.getMessageTime());
        assertEquals(1, off(() -> dao.getAllActiveRecurringMessages()).size());

        saved.setActive(false);
        off(() -> dao.update(saved));
        assertTrue(off(() -> dao.getAllActiveRecurringMessages()).isEmpty());

        off(() -> dao.delete(saved));
        assertNull(off(() -> dao.getById(id)));
    }

    @Test
    public void birthRemindersAreSavedFoundUpdatedAndDeleted() throws Exception {
        BirthReminder reminder = new BirthReminder();
        reminder.setPersonName("Ravi");
        reminder.setPhoneNumber("9876543210");
        reminder.setBirthDate("12/05/1990");
        reminder.setReminderTime("09:00");
        reminder.setActive(true);
        reminder.setNextScheduledTime(42L);
        app.database.queries.BirthReminderDao dao = db.getBirthReminderDao();
        int id = (int) (long) off(() -> ((app.database.queries.QueuedMessageInserter) dao.context).insertAndReturnId(reminder));

        BirthReminder saved = off(() -> dao.findById(id));
        assertEquals("Ravi", saved.getPersonName());
        assertEquals(42L, saved.getNextScheduledTime());

        saved.setMessage("Happy birthday!");
        off(() -> dao.saveReminder(saved));
        assertEquals("Happy birthday!", off(() -> dao.findById(id)).getMessage());

        off(() -> ((app.database.queries.ReminderInsertAdapter) dao.pendingItems).handle(saved));
        assertNull(off(() -> dao.findById(id)));
    }

    @Test
    public void queuedMessagesArePendingUntilProcessedAndPrunedByAge() throws Exception {
        QueuedMessageDao dao = db.getQueuedMessageDao();
        QueuedMessage message = new QueuedMessage();
        message.setPhoneNumber("9876543210");
        message.setMessage("Happy birthday!");
        message.setSourceId(7);
        off(() -> dao.insert(message));

        QueuedMessage pending = off(() -> dao.findBySourceId(7));
        assertEquals(1, off(() -> dao.getPending()).size());
        assertTrue(pending.getCreatedAt() > 0);

        pending.setProcessed(true);
        off(() -> dao.update(pending));
        assertTrue(off(() -> dao.getPending()).isEmpty());
        assertNull(off(() -> dao.findBySourceId(7)));

        off(() -> dao.deleteProcessedBefore(pending.getCreatedAt()));
        Cursor cursor = db.query("SELECT id FROM queued_messages", null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        off(() -> dao.deleteProcessedBefore(pending.getCreatedAt() + 1));
        cursor = db.query("SELECT id FROM queued_messages", null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
