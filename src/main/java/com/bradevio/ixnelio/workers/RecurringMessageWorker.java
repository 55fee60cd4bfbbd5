/*
 * Sends a WhatsApp message every set number of days at a set time of day. doWork loads the message
 * named by its input id, sends it, stamps lastSentTime and stores the next time from
 * computeDelayMillis. scheduleNext then enqueues a one-time request for that delay, so each
 * successful run books the next one. A failed send returns retry and books nothing new.
 */
package com.bradevio.ixnelio.workers;

import app.zenvarix.WhatsAppSender;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.RecurringMessage;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class RecurringMessageWorker extends Worker {
    public RecurringMessageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns the milliseconds from now to lastSentTime plus intervalDays, at the time of day in
     * messageTime. Example: sent at 09:00:30 with interval 2 and time 08:00, the next run is two
     * days later at 08:00:00, and with now's seconds cleared to 09:00:00 the delay is 47 hours.
     */
    public static long computeDelayMillis(RecurringMessage message) {
        Calendar now = Calendar.getInstance();
        String times = message.getMessageTime();
        // messageTime must hold at least two colon-separated integers; anything else throws here,
        // which doWork turns into failure.
        String[] hm = times.split(":");
        int hour = Integer.parseInt(hm[0]);
        int minute = Integer.parseInt(hm[1]);

        // Calculate next execution time based on lastSentTime
        Calendar nextRun = Calendar.getInstance();
        nextRun.setTimeInMillis(message.getLastSentTime());
        nextRun.add(Calendar.DAY_OF_MONTH, message.getIntervalDays());
        nextRun.set(Calendar.HOUR_OF_DAY, hour);
        nextRun.set(Calendar.MINUTE, minute);
        nextRun.set(Calendar.SECOND, 0);
        nextRun.set(Calendar.MILLISECOND, 0);

        // Clear seconds and milliseconds from now for accurate comparison
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        long delay = nextRun.getTimeInMillis() - now.getTimeInMillis();
        // A single interval is added once; for example, with interval 1 and a next run 3 hours
        // ago, the delay becomes 21 hours.
        if (delay < 0) {
            // If the next run is in the past, add the interval
            delay += TimeUnit.DAYS.toMillis(message.getIntervalDays());
        }
        return delay;
    }

    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        try {
            // Get message ID from input data
            int messageId = getInputData().getInt("message_id", -1);
            // A missing id gives the -1 default and ends with failure, so this request is not
            // retried.
            if (messageId == -1) {
                return Result.failure();
            }

            // Get message details from database
            AppDatabase db = AppDatabase.getInstance(context);
            RecurringMessage recurringMessage = db.getRecurringMessageDao().getById(messageId);
            // A deleted or inactive message ends as success without scheduling, which stops the
            // chain.
            if (recurringMessage == null || !recurringMessage.isActive()) {
                return Result.success();
            }

            // Check if message has an attachment and log its URI
            Uri attachmentUri = null;
            if (recurringMessage.getAttachmentUri() != null && !recurringMessage.getAttachmentUri().isEmpty()) {
                Log.d("RecurringMessageWorker", "Found attachment URI: " + recurringMessage.getAttachmentUri());
                attachmentUri = Uri.parse(recurringMessage.getAttachmentUri());
                
                // Check if the file exists if it's a file URI
                if ("file".equals(attachmentUri.getScheme())) {
                    // Only file: URIs reach this disk check, and other schemes go to the sender
                    // unchecked; a missing file ends with failure and no next run is booked.
                    java.io.File file = new java.io.File(attachmentUri.getPath());
                    if (!file.exists()) {
                        Log.e("RecurringMessageWorker", "Attachment file does not exist: " + attachmentUri);
                        return Result.failure();
                    }
                    Log.d("RecurringMessageWorker", "Attachment file exists: " + file.getAbsolutePath());
                }
            }

            // Send WhatsApp message
            boolean sent = WhatsAppSender.sendAfterProfileCheck(
                    context,
                    recurringMessage.getPhoneNumber(),
                    recurringMessage.getMessageText(),
                    attachmentUri);

            if (!sent) {
                Log.e("RecurringMessageWorker", "Failed to send WhatsApp message");
                // Retry reruns this same request with WorkManager's backoff; lastSentTime is
                // untouched, so the schedule still counts from the previous send.
                return Result.retry();
            }

            // Update last sent time and schedule next execution
            recurringMessage.setLastSentTime(System.currentTimeMillis());
            // lastSentTime is set first because computeDelayMillis reads it; the two
            // currentTimeMillis calls can differ by a few milliseconds.
            recurringMessage.setNextScheduledTime(System.currentTimeMillis() + computeDelayMillis(recurringMessage));
            db.getRecurringMessageDao().update(recurringMessage);

            // Schedule next execution
            scheduleNext(recurringMessage);

            return Result.success();
        } catch (Exception e) {
            Log.e("RecurringMessageWorker", "Error in RecurringMessageWorker", e);
            // Unlike a failed send, an exception ends with failure and no next run is booked.
            return Result.failure();
        }
    }

    public final void scheduleNext(RecurringMessage message) {
        // The delay is recomputed from the just-updated lastSentTime rather than read from
        // nextScheduledTime.
        long delay = computeDelayMillis(message);
        Context context = getApplicationContext();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(RecurringMessageWorker.class);
        // The map is an anonymous HashMap subclass; doWork reads only message_id, and the phone
        // number and text are carried in the input data unused.
        Data data = new Data.Builder().putAll(new java.util.HashMap<String, Object>() {{
            put("message_id", message.getId());
            put("phone_number", message.getPhoneNumber());
            put("message_text", message.getMessageText());
        }}).build();
        builder.setInputData(data).setInitialDelay(delay, TimeUnit.MILLISECONDS);
        // Under the message's unique name, the next send replaces whatever it has pending.
        WorkManager.getInstance(context).enqueueUniqueWork("recurring_message_" + message.getId(),
                ExistingWorkPolicy.REPLACE, builder.build());
    }
}
