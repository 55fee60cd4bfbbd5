/*
 * Background WorkManager job that builds a ServiceWatchdog on the application context and asks it
 * to keep the service running, then reports success without checking any outcome.
 */
package com.bradevio.ixnelio.services;

import android.content.Context;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.database.queries.ServiceWatchdog;

public class ServiceMonitor$ServiceCheckWorker extends Worker {
    public ServiceMonitor$ServiceCheckWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        ServiceWatchdog watchdog = new ServiceWatchdog(getApplicationContext());
        watchdog.ensureServiceRunning();
        return Result.success();
    }
}
