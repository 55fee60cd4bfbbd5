package app.zenvarix;

import android.util.Log;

import app.database.queries.ServiceWatchdog;

import com.bradevio.ixnelio.services.CallTrackingService;

/**
 * Posted one second after the service is interrupted (kind 1) or unbound (kind 2). A service that
 * is no longer enabled is handed to the watchdog, which asks the user to enable it again.
 */
public final class ServiceCheckTask implements Runnable {

    public final CallTrackingService service;

    public final int kind;

    public ServiceCheckTask(CallTrackingService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (service.isServiceEnabled()) {
            Log.d("CallTrackingService", "Service still enabled after " + (kind == 1 ? "interrupt" : "unbind"));
            return;
        }
        new ServiceWatchdog(service).ensureServiceRunning();
    }
}
