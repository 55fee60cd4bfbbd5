package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.database.queries.ServiceWatchdog;

/**
 * Kind 1 receives the watchdog's "com.bradevio.ixnelio.CHECK_SERVICE" alarm and runs the check
 * on the watchdog that registered it.
 */
public final class CheckServiceReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public CheckServiceReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            ((ServiceWatchdog) target).ensureServiceRunning();
        }
    }
}
