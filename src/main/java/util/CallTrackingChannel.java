package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The call tracking service's notification channel. Its id is the one the foreground notification
 * names.
 */
public final class CallTrackingChannel {

    public static void initialize() {
        // Nothing to prepare: createChannel builds the channel.
    }

    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel("CallTrackingChannel", name, NotificationManager.IMPORTANCE_HIGH);
    }
}
