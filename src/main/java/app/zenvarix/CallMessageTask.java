/*
 * Runs one follow-up action for a single phone call, with the path chosen by mode. For received,
 * outgoing and missed calls it holds the service's wake lock and checks the matching setting and
 * cooldown on the service. It then records the call, looks up the active template of the matching
 * response type and tries up to three sends. On success it stamps the last-message time and
 * inserts a MessageLog row. Mode 3 instead saves an unknown number as a contact and polls until it
 * shows up. All failures are logged inside run; nothing is returned or rethrown.
 */
package app.zenvarix;

import app.database.queries.MessageTemplateDao;
import app.database.queries.MessageTemplateDaoImpl;

import android.net.Uri;
import android.util.Log;

import com.bradevio.ixnelio.models.MessageLog;
import com.bradevio.ixnelio.models.MessageTemplate;
import com.bradevio.ixnelio.services.CallTrackingService;

public final class CallMessageTask implements Runnable {

    /**
     * Every branch reads this service for the wake lock, settings, cooldown checks, sending,
     * contacts and database access.
     */
    public final CallTrackingService service;

    /**
     * Every check, send, record, log row and contact lookup is keyed on this number, passed to the
     * service as given with no null or format check here.
     */
    public final String phoneNumber;

    // 0 received, 1 outgoing, 2 missed during an active call, 3 save contact, other missed
    public final int mode;

    /**
     * Only stores the three values; nothing happens until run is called, so the task can be built
     * on one thread and run later on another.
     */
    public CallMessageTask(CallTrackingService service, String phoneNumber, int mode) {
        this.mode = mode;
        this.service = service;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Mode 2 path, the same flow as the plain missed-call branch of run: same missed setting,
     * cooldown key and template. It records the call and the log row as MISSED_DURING_CALL
     * instead, so the two cases stay apart in stored history while sharing one cooldown.
     */
    private final void handleMissedCallDuringActiveCall() {
        String number = phoneNumber;
        try {
            // Acquires only if not already held; the timed acquire of 120000 ms, two minutes, lets
            // the lock lapse on its own if release is never reached.
            if (!service.wakeLock.isHeld()) {
                service.wakeLock.acquire(120000L);
            }
            Log.d("CallTrackingService", "Handling missed call during active call: " + number);
            // The setting and cooldown checks come before recordCall, so a disabled or cooled-down
            // call leaves no record; the finally block still runs on these early returns.
            if (!service.isSettingEnabled("enable_missed_messages")) {
                Log.d("CallTrackingService", "Missed call messages are disabled");
                return;
            }
            // Checked under the MISSED key, not MISSED_DURING_CALL, so a missed call in either
            // mode blocks the other until the service's cooldown passes.
            if (!service.canSendMessage(number, "MISSED")) {
                Log.d("CallTrackingService", "Message not sent due to cooldown period for missed call: " + number);
                return;
            }
            // Recorded before the template lookup, so the call is stored even when no active
            // template exists and nothing is sent.
            service.recordCall(number, "MISSED_DURING_CALL");
            MessageTemplateDao templateDao = service.database.templateDao();
            MessageTemplate.CallResponseType CallResponseType = MessageTemplate.CallResponseType.MISSED;
            // The cast to the implementation is needed to reach getTemplateByType; any other DAO
            // type throws ClassCastException, which the catch below logs.
            MessageTemplate template = ((MessageTemplateDaoImpl) templateDao).getTemplateByType(CallResponseType);
            // A missing or inactive template ends the task quietly, with no log row and no
            // last-message update.
            if (template == null || !template.isActive()) {
                return;
            }
            int attemptCount = 3;
            boolean success = false;
            // The loop stops at the first successful send. With every send failing: attempt 0
            // fails and waits 60 s, attempt 1 fails and waits 60 s, and attempt 2 fails with no
            // wait because attempt + 1 is 3. That is at most two one-minute waits.
            for (int attempt = 0; !success && attempt < attemptCount; attempt++) {
                String attachmentUri = template.getAttachmentUri();
                // A null or empty attachment string becomes a null Uri, so only text is sent; the
                // template fields are read again on each attempt.
                Uri parsedAttachmentUri = attachmentUri != null && !attachmentUri.isEmpty() ? Uri.parse(attachmentUri) : null;
                success = service.sendMessage(number, template.getMessageText(), parsedAttachmentUri);
                if (!success) {
                    Log.d("CallTrackingService", "Message send attempt " + (attempt + 1) + " failed, waiting before retry");
                    if (attempt + 1 < 3) {
                        // Blocks the running thread; an interrupt throws InterruptedException,
                        // which the catch logs, and no further attempts follow.
                        Thread.sleep(60000L);
                    }
                }
            }
            if (success) {
                // Runs only after a successful send: the last-message time feeds later
                // canSendMessage cooldown checks, and the log row uses the same call type as
                // recordCall.
                service.updateLastMessageTime(number);
                MessageLog messageLog = new MessageLog();
                messageLog.setPhoneNumber(number);
                messageLog.setCallType("MISSED_DURING_CALL");
                messageLog.setLastMessageTime(System.currentTimeMillis());
                service.database.logDao().insert(messageLog);
            } else {
                Log.e("CallTrackingService", "Failed to send message after 3 attempts");
            }
        } catch (Exception exception) {
            Log.e("CallTrackingService", "Error handling missed call during active call", exception);
        } finally {
            // Guarded by isHeld because the two-minute timeout may already have released the lock.
            if (service.wakeLock.isHeld()) {
                service.wakeLock.release();
            }
        }
    }

    @Override
    public final void run() {
        // The switch picks exactly one branch and every branch returns, so each task performs a
        // single action.
        int mode = this.mode;
        CallTrackingService service = this.service;
        String number = this.phoneNumber;
        switch (mode) {
            // Received call: the same steps, keyed on the received setting, the RECEIVED cooldown
            // key, template type and call-type string.
            case 0: {
                try {
                    if (!service.wakeLock.isHeld()) {
                        service.wakeLock.acquire(120000L);
                    }
                    Log.d("CallTrackingService", "Checking if can send message for received call: " + number);
                    if (!service.isSettingEnabled("enable_received_messages")) {
                        Log.d("CallTrackingService", "Received call messages are disabled");
                        return;
                    }
                    if (!service.canSendMessage(number, "RECEIVED")) {
                        Log.d("CallTrackingService", "Message not sent due to cooldown period for received call: " + number);
                        return;
                    }
                    Log.d("CallTrackingService", "Sending message for received call: " + number);
                    service.recordCall(number, "RECEIVED");
                    MessageTemplateDao templateDao = service.database.templateDao();
                    MessageTemplate.CallResponseType CallResponseType = MessageTemplate.CallResponseType.RECEIVED;
                    MessageTemplate template = ((MessageTemplateDaoImpl) templateDao).getTemplateByType(CallResponseType);
                    if (template == null || !template.isActive()) {
                        return;
                    }
                    int attemptCount = 3;
                    boolean success = false;
                    // Same retry pattern as the other branches: up to three sends, with one-minute
                    // waits between failures and none after the last.
                    for (int attempt = 0; !success && attempt < attemptCount; attempt++) {
                        String attachmentUri = template.getAttachmentUri();
                        Uri parsedAttachmentUri = attachmentUri != null && !attachmentUri.isEmpty() ? Uri.parse(attachmentUri) : null;
                        success = service.sendMessage(number, template.getMessageText(), parsedAttachmentUri);
                        if (!success) {
                            Log.d("CallTrackingService", "Message send attempt " + (attempt + 1) + " failed, waiting before retry");
                            if (attempt + 1 < 3) {
                                Thread.sleep(60000L);
                            }
                        }
                    }
                    if (success) {
                        service.updateLastMessageTime(number);
                        MessageLog messageLog = new MessageLog();
                        messageLog.setPhoneNumber(number);
                        messageLog.setCallType("RECEIVED");
                        messageLog.setLastMessageTime(System.currentTimeMillis());
                        service.database.logDao().insert(messageLog);
                    } else {
                        Log.e("CallTrackingService", "Failed to send message after 3 attempts");
                    }
                } catch (Exception exception) {
                    Log.e("CallTrackingService", "Error handling received call message", exception);
                } finally {
                    if (service.wakeLock.isHeld()) {
                        service.wakeLock.release();
                    }
                }
                return;
            }
            // Outgoing call: the same steps, with OUTGOING used for the setting, cooldown, record,
            // template and log row.
            case 1: {
                try {
                    if (!service.wakeLock.isHeld()) {
                        service.wakeLock.acquire(120000L);
                    }
                    Log.d("CallTrackingService", "Checking if can send message for outgoing call: " + number);
                    if (!service.isSettingEnabled("enable_outgoing_messages")) {
                        Log.d("CallTrackingService", "Outgoing call messages are disabled");
                        return;
                    }
                    if (!service.canSendMessage(number, "OUTGOING")) {
                        Log.d("CallTrackingService", "Message not sent due to cooldown period for outgoing call: " + number);
                        return;
                    }
                    Log.d("CallTrackingService", "Sending message for outgoing call: " + number);
                    service.recordCall(number, "OUTGOING");
                    MessageTemplateDao templateDao = service.database.templateDao();
                    MessageTemplate.CallResponseType CallResponseType = MessageTemplate.CallResponseType.OUTGOING;
                    MessageTemplate template = ((MessageTemplateDaoImpl) templateDao).getTemplateByType(CallResponseType);
                    if (template == null || !template.isActive()) {
                        return;
                    }
                    int attemptCount = 3;
                    boolean success = false;
                    for (int attempt = 0; !success && attempt < attemptCount; attempt++) {
                        String attachmentUri = template.getAttachmentUri();
                        Uri parsedAttachmentUri = attachmentUri != null && !attachmentUri.isEmpty() ? Uri.parse(attachmentUri) : null;
                        success = service.sendMessage(number, template.getMessageText(), parsedAttachmentUri);
                        if (!success) {
                            Log.d("CallTrackingService", "Message send attempt " + (attempt + 1) + " failed, waiting before retry");
                            if (attempt + 1 < 3) {
                                Thread.sleep(60000L);
                            }
                        }
                    }
                    if (success) {
                        service.updateLastMessageTime(number);
                        MessageLog messageLog = new MessageLog();
                        messageLog.setPhoneNumber(number);
                        messageLog.setCallType("OUTGOING");
                        messageLog.setLastMessageTime(System.currentTimeMillis());
                        service.database.logDao().insert(messageLog);
                    } else {
                        Log.e("CallTrackingService", "Failed to send message after 3 attempts");
                    }
                } catch (Exception exception) {
                    Log.e("CallTrackingService", "Error handling outgoing call message", exception);
                } finally {
                    if (service.wakeLock.isHeld()) {
                        service.wakeLock.release();
                    }
                }
                return;
            }
            // Save-contact path: it takes no wake lock and checks no setting or cooldown.
            case 3: {
                try {
                    // An existing contact ends the task before nextLeadNumber is called.
                    if (service.hasContact(number)) {
                        Log.d("CallTrackingService", "Contact already exists, skipping save");
                        return;
                    }
                    Log.d("CallTrackingService", "Saving new contact immediately: " + number);
                    // The name comes from the service's next lead number plus the phone number;
                    // buildLeadName decides its format.
                    String contactName = CallTrackingService.buildLeadName(service.nextLeadNumber(), number);
                    boolean success = service.saveContact(number, contactName);
                    if (success) {
                        Log.d("CallTrackingService", "Contact saved successfully as: ".concat(contactName));
                        // Polls up to three times, sleeping 3 s before each check. A contact found
                        // on the second check logs 2 * 3 = 6 seconds; none found after 9 s logs a
                        // warning instead, and the save still counts as done.
                        for (int attempt = 0; attempt < 3; attempt++) {
                            Thread.sleep(3000L);
                            if (service.hasContact(number)) {
                                Log.d("CallTrackingService", "Contact verified after " + ((attempt + 1) * 3) + " seconds");
                                return;
                            }
                        }
                        Log.w("CallTrackingService", "Contact saved but not verified in time");
                        return;
                    }
                    // Reached only when saveContact returns false; exceptions go to the catch
                    // instead.
                    Log.e("CallTrackingService", "Failed to save contact");
                } catch (Exception exception) {
                    Log.e("CallTrackingService", "Error saving contact", exception);
                }
                return;
            }
            // Any mode outside 0 to 3, including negative values, lands here and is handled as a
            // plain missed call.
            default: {
                try {
                    if (!service.wakeLock.isHeld()) {
                        service.wakeLock.acquire(120000L);
                    }
                    Log.d("CallTrackingService", "Checking if can send message for missed call: " + number);
                    if (!service.isSettingEnabled("enable_missed_messages")) {
                        Log.d("CallTrackingService", "Missed call messages are disabled");
                        return;
                    }
                    if (!service.canSendMessage(number, "MISSED")) {
                        Log.d("CallTrackingService", "Message not sent due to cooldown period for missed call: " + number);
                        return;
                    }
                    Log.d("CallTrackingService", "Sending message for missed call: " + number);
                    // Recorded as MISSED here, while mode 2 records MISSED_DURING_CALL under the
                    // same cooldown key.
                    service.recordCall(number, "MISSED");
                    MessageTemplateDao templateDao = service.database.templateDao();
                    MessageTemplate.CallResponseType CallResponseType = MessageTemplate.CallResponseType.MISSED;
                    MessageTemplate template = ((MessageTemplateDaoImpl) templateDao).getTemplateByType(CallResponseType);
                    if (template == null || !template.isActive()) {
                        return;
                    }
                    int attemptCount = 3;
                    boolean success = false;
                    for (int attempt = 0; !success && attempt < attemptCount; attempt++) {
                        String attachmentUri = template.getAttachmentUri();
                        Uri parsedAttachmentUri = attachmentUri != null && !attachmentUri.isEmpty() ? Uri.parse(attachmentUri) : null;
                        success = service.sendMessage(number, template.getMessageText(), parsedAttachmentUri);
                        if (!success) {
                            Log.d("CallTrackingService", "Message send attempt " + (attempt + 1) + " failed, waiting before retry");
                            if (attempt + 1 < 3) {
                                Thread.sleep(60000L);
                            }
                        }
                    }
                    if (success) {
                        service.updateLastMessageTime(number);
                        MessageLog messageLog = new MessageLog();
                        messageLog.setPhoneNumber(number);
                        messageLog.setCallType("MISSED");
                        messageLog.setLastMessageTime(System.currentTimeMillis());
                        service.database.logDao().insert(messageLog);
                    } else {
                        Log.e("CallTrackingService", "Failed to send message after 3 attempts");
                    }
                } catch (Exception exception) {
                    Log.e("CallTrackingService", "Error handling missed call message", exception);
                } finally {
                    if (service.wakeLock.isHeld()) {
                        service.wakeLock.release();
                    }
                }
                return;
            }
            // Placed after default, but case labels match by value, so mode 2 still comes here and
            // not to default.
            case 2: {
                handleMissedCallDuringActiveCall();
                return;
            }
        }
    }
}
