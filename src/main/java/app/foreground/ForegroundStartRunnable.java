/*
 * Defers a foreground start for a SystemForegroundService, holding the notification id,
 * notification and service type until run() picks the call the device's API level supports.
 */
package app.foreground;

import android.app.Notification;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

public final class ForegroundStartRunnable implements Runnable {
    public final SystemForegroundService service;
    public final int id;
    public final Notification notification;
    public final int foregroundServiceType;

    public ForegroundStartRunnable(SystemForegroundService service, int id, Notification notification, int foregroundServiceType) {
        this.service = service;
        this.id = id;
        this.notification = notification;
        this.foregroundServiceType = foregroundServiceType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // From Android 12 the start goes through the helper that catches the start-not-allowed
        // exception; on 10 and 11 the typed overload is called directly, and below 10 the type is
        // dropped because that overload has no type parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ForegroundServiceCompat.startForegroundCompat(this.service, this.id, this.notification, this.foregroundServiceType);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.service.startForeground(this.id, this.notification, this.foregroundServiceType);
        } else {
            this.service.startForeground(this.id, this.notification);
        }
    }
}
