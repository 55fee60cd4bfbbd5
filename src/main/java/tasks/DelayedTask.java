package tasks;

import android.util.Log;

import phone.util.NotificationHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Work the error handler posts for later. Kind 4 is the backoff retry of an error (payload is
 * the Throwable); kind 5 forgets the count of an error key (payload is the key) an hour on.
 */
public final class DelayedTask implements Runnable {
    public final NotificationHelper helper;
    public final int kind;
    public final Object payload;

    public DelayedTask(NotificationHelper helper, int kind, Object payload) {
        this.helper = helper;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                Log.d("ErrorHandler", "Retrying after error: " + payload);
                break;
            default:
                ((ConcurrentHashMap) helper.errorCounts).remove(payload);
                break;
        }
    }
}
