/*
 * Drains a database queue of unsent WhatsApp messages while a network is connected. schedule and
 * rescheduleRetry both enqueue under the unique name queued_message_processor, so the requests
 * share one slot. doWork sends each row from getPending and marks it processed on success or after
 * its third failure. It then purges processed rows older than a week. A failure in any row makes
 * the whole run return retry.
 */
package com.bradevio.ixnelio.workers;

import app.zenvarix.WhatsAppSender;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.QueuedMessage;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

public class QueuedMessageWorker extends Worker {
    public QueuedMessageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Waits on the future from getWorkInfosForUniqueWork, so the calling thread is held until
     * WorkManager answers; a failed lookup surfaces as the declared Exception.
     */
    public static void schedule(Context context) throws Exception {
        // Positional constructor: a connected network is required, the charging, idle, battery and
        // storage flags stay false, the content-trigger delays are -1, and no content URIs are
        // watched.
        Constraints constraints = new Constraints(
                NetworkType.CONNECTED,
                false,
                false,
                false,
                false,
                -1L,
                -1L,
                new LinkedHashSet<>()
        );
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(QueuedMessageWorker.class);
        builder.setConstraints(constraints);
        // REPLACE means that queueing a new message starts the processor as soon as the network
        // allows. Any delayed retry that was still pending is dropped. A run that is already
        // sending is not cancelled: the new run waits for it, so no row is sent by both.
        ExistingWorkPolicy policy = ExistingWorkPolicy.REPLACE;
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("queued_message_processor").get()) {
            // One RUNNING entry is enough to switch to APPEND_OR_REPLACE; entries in any other
            // state leave REPLACE in place.
            if (info.getState() == WorkInfo.State.RUNNING) {
                policy = ExistingWorkPolicy.APPEND_OR_REPLACE;
            }
        }
        WorkManager.getInstance(context).enqueueUniqueWork(
                "queued_message_processor",
                policy,
                builder.build()
        );
    }

    @NonNull
    @Override
    public final Result doWork() {
        PowerManager.WakeLock wakeLock = null;
        try {
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "BradeVio:QueuedMessageWakeLock"
            );
            wakeLock.acquire(2 * 60 * 1000L); // 2 minutes

            // Besides returning retry, this swaps the unique work for a network-constrained
            // request delayed 15 minutes.
            if (!isNetworkAvailable()) {
                Log.d("QueuedMessageWorker", "Internet not available, rescheduling");
                rescheduleRetry();
                return Result.retry();
            }

            AppDatabase db = AppDatabase.getInstance(getApplicationContext());
            java.util.List<QueuedMessage> pendingMessages = db.getQueuedMessageDao().getPending();
            
            // An empty queue ends as success, which also skips the week-old cleanup below.
            if (pendingMessages.isEmpty()) {
                Log.d("QueuedMessageWorker", "No pending messages to process");
                return Result.success();
            }
            
            boolean allSuccess = true;
            for (QueuedMessage queuedMessage : pendingMessages) {
                boolean sent = sendQueuedMessage(queuedMessage);
                
                if (sent) {
                    queuedMessage.setProcessed(true);
                    db.getQueuedMessageDao().update(queuedMessage);
                } else {
                    // Each failed send counts once per run; for example, a row at retryCount 2
                    // that fails again reaches 3 and is marked processed, the same flag a
                    // successful send sets.
                    queuedMessage.setRetryCount(queuedMessage.getRetryCount() + 1);
                    if (queuedMessage.getRetryCount() >= 3) {
                        queuedMessage.setProcessed(true);
                    }
                    // Saved straight away so the incremented count persists even if a later row
                    // throws and the loop is left.
                    db.getQueuedMessageDao().update(queuedMessage);
                    allSuccess = false;
                }
            }
            
            // The cutoff is now minus 604,800,000 ms, seven days of 86,400,000 ms each.
            long weekAgo = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000L);
            db.getQueuedMessageDao().deleteProcessedBefore(weekAgo);
            
            // A single failed row returns retry, even when that row has just been given up after
            // its third failure.
            return allSuccess ? Result.success() : Result.retry();
            
        } catch (Exception e) {
            // Any thrown exception, including from the database, books a 15-minute delayed run and
            // also returns retry.
            Log.e("QueuedMessageWorker", "Error processing queued messages", e);
            rescheduleRetry();
            return Result.retry();
        } finally {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Looks only at the active network's transports; Wi-Fi or cellular count, while any other
     * transport or no active network gives false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        );
    }

    /**
     * Any exception, including from URI parsing, becomes false and is counted against the row's
     * retryCount.
     */
    public final boolean sendQueuedMessage(QueuedMessage queuedMessage) {
        try {
            Context context = getApplicationContext();
            Log.d("QueuedMessageWorker", "Processing queued message: " + queuedMessage.getMessageType() + " for " + queuedMessage.getPhoneNumber());
            android.net.Uri attachment = null;
            if (queuedMessage.getAttachmentUri() != null && !queuedMessage.getAttachmentUri().isEmpty()) {
                attachment = android.net.Uri.parse(queuedMessage.getAttachmentUri());
            }
            return WhatsAppSender.sendAfterProfileCheck(context, queuedMessage.getPhoneNumber(), queuedMessage.getMessage(), attachment);
        } catch (Exception e) {
            Log.e("QueuedMessageWorker", "Error processing message", e);
            return false;
        }
    }

    /**
     * Replaces whatever is enqueued under queued_message_processor with one network-constrained
     * run delayed 15 minutes, so repeated calls push the next attempt back rather than piling up
     * requests.
     */
    public final void rescheduleRetry() {
        Context appContext = getApplicationContext();
        Constraints constraints = new Constraints(
                NetworkType.CONNECTED,
                false,
                false,
                false,
                false,
                -1L,
                -1L,
                new LinkedHashSet<>()
        );
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(QueuedMessageWorker.class);
        builder.setConstraints(constraints);
        builder.setInitialDelay(15, TimeUnit.MINUTES);
        WorkManager.getInstance(appContext).enqueueUniqueWork(
                "queued_message_processor",
                ExistingWorkPolicy.REPLACE,
                builder.build()
        );
    }
}
