package app.zenvarix;

import android.util.Log;

import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.services.CallTrackingService;

/**
 * Kind 1 (recordCall, on the executor) inserts the call_logs row, with value the call type. Kind 0
 * (scheduleContactDeletion, 90 s later on the main handler) deletes the auto-saved contact, with
 * value its name, and frees the wake lock that kept the device awake for it.
 */
public final class CallLogTask implements Runnable {

    public final CallTrackingService service;

    public final String phoneNumber;

    public final String value;

    public final int kind;

    public CallLogTask(CallTrackingService service, String phoneNumber, String value, int kind) {
        this.service = service;
        this.phoneNumber = phoneNumber;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            CallLog callLog = new CallLog();
            callLog.setPhoneNumber(phoneNumber);
            callLog.setContactName(service.getContactName(phoneNumber));
            callLog.setCallType(value);
            callLog.setTimestamp(System.currentTimeMillis());
            service.database.getCallLogDao().insert(callLog);
            return;
        }
        Log.d("CallTrackingService", "Deleting auto-saved contact: " + value);
        service.deleteContact(phoneNumber);
        if (service.contactDeletionWakeLock.isHeld()) {
            service.contactDeletionWakeLock.release();
        }
    }
}
