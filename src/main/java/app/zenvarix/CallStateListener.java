package app.zenvarix;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bradevio.ixnelio.services.CallTrackingService;

/**
 * Turns the phone's call states into CallMessageTask modes on the service's executor. A call that
 * rings and goes idle is missed; one that goes off hook ends as received (it rang first) or
 * outgoing (it did not). The number is kept from the state that brought it, since later states
 * may report it empty.
 */
public final class CallStateListener extends PhoneStateListener {

    public final CallTrackingService service;

    public int lastState = TelephonyManager.CALL_STATE_IDLE;

    public boolean incoming;

    public String phoneNumber;

    public CallStateListener(CallTrackingService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String number) {
        if (state == TelephonyManager.CALL_STATE_RINGING && lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
            // A second call rings while one is active: it is handled as missed during that call,
            // and the active call keeps its number and direction.
            post(number, 2);
            return;
        }
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            incoming = true;
            phoneNumber = number;
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && lastState == TelephonyManager.CALL_STATE_IDLE) {
            incoming = false;
            phoneNumber = number;
        } else if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE) {
            // Mode 4 stands for missed: every mode other than 0 to 3 takes the missed-call path.
            post(phoneNumber, lastState == TelephonyManager.CALL_STATE_RINGING ? 4 : incoming ? 0 : 1);
        }
        lastState = state;
    }

    private void post(String number, int mode) {
        // Without READ_CALL_LOG the number comes empty, and there is no one to message.
        if (number == null || number.isEmpty()) {
            return;
        }
        // The single-thread executor runs them in order, so the lead contact is saved before the
        // message task looks for it.
        service.executor.execute(new CallMessageTask(service, number, 3));
        service.executor.execute(new CallMessageTask(service, number, mode));
    }
}
