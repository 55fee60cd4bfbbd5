package core;

import android.os.Handler;

import app.zenvarix.ServiceCheckTask;

import com.bradevio.ixnelio.services.CallTrackingService;

/**
 * Kind 3, posted by CallTrackingService.onCreate, is the only kind: a check every minute. While the
 * service stays enabled it posts itself again; once it is not, the check made after an interrupt
 * takes over. The flag plays no part in it.
 */
public final class ServiceEnabledCheckTask implements Runnable {

    public final CallTrackingService service;

    public final Handler handler;

    public ServiceEnabledCheckTask(CallTrackingService service, Handler handler, int kind, boolean flag) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (!service.isServiceEnabled()) {
            new ServiceCheckTask(service, 1).run();
            return;
        }
        handler.postDelayed(this, 60 * 1000);
    }
}
