package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Platform calls of the service watchdog, kept apart so that the API 26+ channel class is only
 * touched behind a version check.
 */
public final class WatchdogCompat {
    /**
     * Not exported: the watchdog's alarm broadcast is sent by this app's own PendingIntent, which
     * still reaches it.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static NotificationChannel createChannel() {
        return new NotificationChannel("BradeVio_Service_Channel", "BradeVio Service", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void applyChannelSettings(NotificationChannel channel) {
        channel.setDescription("Alerts when the accessibility service stops");
    }
}
