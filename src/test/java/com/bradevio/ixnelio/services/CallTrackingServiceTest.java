package com.bradevio.ixnelio.services;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import app.database.queries.MessageTemplateDaoImpl;
import app.zenvarix.WhatsAppSender;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.models.ExcludedContact;
import com.bradevio.ixnelio.models.MessageLog;
import com.bradevio.ixnelio.models.MessageTemplate;
import com.bradevio.ixnelio.api.ProfileBackend;

import contacts.ContactsProvider;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import preferences.AppPreferences;
import whatsapp.WhatsAppChat;

@RunWith(RobolectricTestRunner.class)
public class CallTrackingServiceTest {

    private static final String NUMBER = "+919876543210";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences(AppPreferences.getPreferencesName(app), Context.MODE_PRIVATE);
    private ProfileBackend backend;
    private ContactsProvider contacts;
    private CallTrackingService service;
    private WhatsAppChat whatsApp;

    @Before
    public void setUp() throws Exception {
        // The test's own backend on this machine answers the profile; the user is signed in.
        backend = new ProfileBackend();
        app.getSharedPreferences("BRADEVIO", Context.MODE_PRIVATE).edit().putString("TOKEN", "Bearer t").commit();
        // Android runs the service once it is enabled in the accessibility settings.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + CallTrackingService.class.getName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
        AppDatabase.instance = null;
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        service = Robolectric.setupService(CallTrackingService.class);
        whatsApp = new WhatsAppChat(service);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private <T> T onExecutor(Callable<T> work) throws Exception {
        return service.executor.submit(work).get();
    }

    /** Call states as Telecom reports them, with the call's number, to the listener the service registered. */
    private void call(String number, int... states) throws Exception {
        for (int state : states) {
            shadowOf(service.telephonyManager).getListener().onCallStateChanged(state, number);
        }
        for (int i = 0; i < 3; i++) {
            onExecutor(() -> null);
        }
    }

    private void template(MessageTemplate.CallResponseType type, String text) throws Exception {
        MessageTemplate template = new MessageTemplate();
        template.setName(type.name());
        template.setMessageText(text);
        template.setCallType(type);
        template.setActive(true);
        onExecutor(() -> {
            ((MessageTemplateDaoImpl) service.database.getMessageTemplateDao()).insertAdapter.insert(template);
            return null;
        });
    }

    private void sentDaysAgo(String number, String type, int days) throws Exception {
        MessageLog log = new MessageLog();
        log.setPhoneNumber(number);
        log.setCallType(type);
        log.setLastMessageTime(System.currentTimeMillis() - days * 86400000L);
        onExecutor(() -> {
            service.database.getMessageLogDao().insert(log);
            return null;
        });
    }

    private void missedMessagesOn() throws Exception {
        settings.edit().putBoolean("enable_missed_messages", true).commit();
        template(MessageTemplate.CallResponseType.MISSED, "Sorry we missed your call");
    }

    @Test
    public void missedCallFromNewNumberSavesLeadAndLogsMissed() throws Exception {
        settings.edit().putBoolean("enable_missed_messages", true).commit();
        call(NUMBER, CALL_STATE_RINGING, CALL_STATE_IDLE);

        assertEquals("WB Lead 1 919876543210", service.getContactName(NUMBER));
        assertEquals("MISSED", onExecutor(() -> service.database.getCallLogDao().getAll().get(0).getCallType()));
    }

    @Test
    public void missedCallSendsTheMissedTemplateAndLogsTheMessage() throws Exception {
        missedMessagesOn();
        call(NUMBER, CALL_STATE_RINGING, CALL_STATE_IDLE);

        assertEquals("919876543210 Sorry we missed your call", whatsApp.nextMessage());
        assertNotNull(onExecutor(() -> service.database.getMessageLogDao().getLastMessage(NUMBER, "MISSED")));
    }

    @Test
    public void secondCallInsideTheCooldownSendsNothing() throws Exception {
        missedMessagesOn();
        call(NUMBER, CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertNotNull(whatsApp.nextMessage());

        call(NUMBER, CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertNull(whatsApp.nextMessage());
    }

    @Test
    public void excludedNumberGetsNothing() throws Exception {
        missedMessagesOn();
        ExcludedContact excluded = new ExcludedContact();
        excluded.setName("Supplier");
        excluded.setPhoneNumber("098765 43210");
        excluded.setNormalizedNumber("6543210");
        onExecutor(() -> {
            service.database.getExcludedContactDao().insert(excluded);
            return null;
        });

        call(NUMBER, CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertNull(whatsApp.nextMessage());
    }

    @Test
    public void missedCallWithTheSettingOffSendsNothing() throws Exception {
        template(MessageTemplate.CallResponseType.MISSED, "Sorry we missed your call");
        call(NUMBER, CALL_STATE_RINGING, CALL_STATE_IDLE);

        assertNull(whatsApp.nextMessage());
    }

    @Test
    public void receivedAndOutgoingCallsFollowTheirOwnSettingsAndTemplates() throws Exception {
        settings.edit().putBoolean("enable_received_messages", true).commit();
        template(MessageTemplate.CallResponseType.RECEIVED, "Thanks for calling");
        template(MessageTemplate.CallResponseType.OUTGOING, "Thanks for your time");
        for (int i = 1; i <= 3; i++) {
            contacts.contacts.add(new String[] {"10" + i, "Client " + i, "+91987650000" + i});
        }

        call("+919876500001", CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertEquals("919876500001 Thanks for calling", whatsApp.nextMessage());
        CallLog received = onExecutor(() -> service.database.getCallLogDao().getAll().get(0));
        assertEquals("RECEIVED", received.getCallType());
        assertEquals("Client 1", received.getContactName());
        call("+919876500002", CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertNull(whatsApp.nextMessage());
        settings.edit().putBoolean("enable_outgoing_messages", true).commit();
        call("+919876500003", CALL_STATE_OFFHOOK, CALL_STATE_IDLE);
        assertEquals("919876500003 Thanks for your time", whatsApp.nextMessage());
    }

    @Test
    public void callRingingDuringAnActiveCallIsMissedDuringIt() throws Exception {
        missedMessagesOn();
        contacts.contacts.add(new String[] {"101", "Client", "+919876500001"});
        contacts.contacts.add(new String[] {"102", "Caller", "+919876500002"});

        call("+919876500001", CALL_STATE_OFFHOOK);
        call("+919876500002", CALL_STATE_RINGING, CALL_STATE_OFFHOOK);
        call("+919876500001", CALL_STATE_IDLE);

        assertEquals("919876500002 Sorry we missed your call", whatsApp.nextMessage());
        assertEquals("MISSED_DURING_CALL", onExecutor(() -> service.database.getCallLogDao().getAll().get(0).getCallType()));
    }

    @Test
    public void autoDeleteRemovesOnlyWbLeadContacts() throws Exception {
        settings.edit().putBoolean("enable_contact_autodelete", true).commit();
        contacts.contacts.add(new String[] {"101", "Client", "+919876500001"});
        call(NUMBER, CALL_STATE_RINGING, CALL_STATE_IDLE);
        assertEquals("WB Lead 1 919876543210", service.getContactName(NUMBER));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertNull(service.getContactName(NUMBER));
        service.deleteContact("+919876500001");
        assertEquals("Client", service.getContactName("+919876500001"));
    }

    @Test
    public void nothingIsSentWithAnExpiredLicenceOrWithoutToken() throws Exception {
        backend.profile = "{\"status\":1,\"data\":{\"isexpired\":true}}";
        assertFalse(onExecutor(() -> WhatsAppSender.sendAfterProfileCheck(app, NUMBER, "Hi", null)));

        backend.profile = ProfileBackend.VALID;
        app.getSharedPreferences("BRADEVIO", Context.MODE_PRIVATE).edit().putString("TOKEN", "").commit();
        assertFalse(onExecutor(() -> WhatsAppSender.sendAfterProfileCheck(app, NUMBER, "Hi", null)));
        assertNull(whatsApp.nextMessage());
    }

    @Test
    public void missedCooldownCountsTheSetDays() throws Exception {
        settings.edit().putString("missed_call_cooldown_days", "2").commit();
        sentDaysAgo(NUMBER, "MISSED", 1);
        sentDaysAgo("+919876500001", "MISSED", 3);

        assertFalse(onExecutor(() -> service.canSendMessage(NUMBER, "MISSED")));
        assertTrue(onExecutor(() -> service.canSendMessage("+919876500001", "MISSED")));
        settings.edit().putBoolean("enable_missed_cooldown", false).commit();
        assertTrue(onExecutor(() -> service.canSendMessage(NUMBER, "MISSED")));
    }

    @Test
    public void callCooldownTakesTheNewerOfReceivedAndOutgoing() throws Exception {
        sentDaysAgo(NUMBER, "RECEIVED", 10);
        sentDaysAgo(NUMBER, "OUTGOING", 1);
        sentDaysAgo("+919876500001", "OUTGOING", 10);

        assertFalse(onExecutor(() -> service.canSendMessage(NUMBER, "RECEIVED")));
        assertTrue(onExecutor(() -> service.canSendMessage("+919876500001", "RECEIVED")));
    }

    @Test
    public void aCallCooldownCheckKeepsTheMissedMessagesOfALongerMissedCooldown() throws Exception {
        settings.edit().putString("missed_call_cooldown_days", "14").putString("call_cooldown_days", "2").commit();
        sentDaysAgo(NUMBER, "MISSED", 5);
        sentDaysAgo("+919876500001", "RECEIVED", 1);

        assertFalse(onExecutor(() -> service.canSendMessage("+919876500001", "RECEIVED")));
        assertFalse(onExecutor(() -> service.canSendMessage(NUMBER, "MISSED")));
    }

    @Test
    public void leadNamesCountUpAndKeepOnlyDigits() {
        assertEquals("WB Lead 5 919876543210", CallTrackingService.buildLeadName(5, "+91 98765-43210"));
        assertEquals(1, service.nextLeadNumber());
        assertEquals(2, service.nextLeadNumber());
    }

    @Test
    public void contactsMatchOnTheLastSevenDigits() {
        contacts.contacts.add(new String[] {"101", "Client", "+91 98765 43210"});

        assertTrue(service.hasContact("(0) 7765-43210"));
        assertFalse(service.hasContact("+91 98765 43211"));
        assertFalse(service.hasContact("43210"));
    }
}
