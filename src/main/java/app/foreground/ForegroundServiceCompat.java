/*
 * Starts a service in the foreground with a given notification and service type, and treats a
 * refusal by the system as non-fatal: ForegroundServiceStartNotAllowedException is caught and
 * logged as a warning instead of propagated.
 */
package app.foreground;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.util.Log;

import androidx.work.impl.foreground.SystemForegroundService;

import app.worker.Logger2;

public abstract class ForegroundServiceCompat {
    public static void startForegroundCompat(Service service, int id, Notification notification, int foregroundServiceType) {
        try {
            service.startForeground(id, notification, foregroundServiceType);
        } catch (ForegroundServiceStartNotAllowedException e) {
            Logger2 logger = Logger2.getInstance();
            // Logs only when the configured level lets warnings through; a stricter level drops
            // the message silently.
            if (logger.level <= Log.WARN) {
                Log.w(androidx.work.Logger.tagWithPrefix("SystemFgService"), "Unable to start foreground service", e);
            }
        }
    }
}
