/*
 * Sends a yearly WhatsApp birthday message for one stored reminder, then books the following
 * year's run. doWork loads the reminder by the id in its input data and checks for a Wi-Fi or
 * cellular transport. It then tries sendMessage up to three times, and if nothing goes out,
 * queueMessage stores a row and starts QueuedMessageWorker. In both branches queueMessage runs
 * before scheduleNextYear, so the queued row records the current occurrence's time before that
 * time is moved forward a year.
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
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.BirthReminder;
import com.bradevio.ixnelio.models.QueuedMessage;

public class BirthReminderWorker extends Worker {

    private static final String TAG = "BirthReminderWorker";
    /**
     * Kept from the constructor and used for the connectivity check and the database in
     * queueMessage; the other calls use getApplicationContext() instead.
     */
    public final Context context;

    public BirthReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public final Result doWork() {
        try {
            Log.d(TAG, "Starting birthday reminder work");
            
            // Get reminder ID from input data
            int reminderId = getInputData().getInt("reminder_id", -1);
            // A missing input key yields the -1 default, and failure() ends this request without
            // retry because there is no reminder to look up.
            if (reminderId == -1) {
                Log.e(TAG, "Invalid reminder ID");
                return Result.failure();
            }

            // Get reminder from database
            BirthReminder reminder = AppDatabase.getInstance(getApplicationContext())
                    .getBirthReminderDao()
                    .findById(reminderId);

            // A deleted or deactivated reminder ends as success, so WorkManager neither retries it
            // nor books another year.
            if (reminder == null || !reminder.isActive()) {
                Log.d(TAG, "Reminder is null or inactive");
                return Result.success();
            }

            // Acquire wake lock
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "BradeVio:BirthReminderWakeLock");
            // The timeout bounds the lock if release is never reached; the finally block below
            // releases it on every exit from the inner try.
            wakeLock.acquire(2 * 60 * 1000L); // 2 minutes

            try {
                Log.d(TAG, "Processing birthday reminder for: " + reminder.getPersonName());
                Log.d(TAG, "Message: " + reminder.getMessage());
                Log.d(TAG, "Attachment URI: " + reminder.getAttachmentUri());

                // Always try to send if we have internet
                boolean hasInternet = false;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    Network network = cm.getActiveNetwork();
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                    if (capabilities != null) {
                        // Only Wi-Fi or cellular transports count, so a network with only another
                        // transport, such as Ethernet, is treated as offline and the message is
                        // queued.
                        hasInternet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    }
                }

                if (hasInternet) {
                    // Try sending the message up to 3 times
                    boolean messageSent = false;
                    int attempts = 0;

                    // Worst case is three failed sends with a one-minute sleep after the first and
                    // second, about two minutes of sleeping plus three send calls.
                    while (!messageSent && attempts < 3) {
                        messageSent = sendMessage(reminder);
                        if (!messageSent) {
                            attempts++;
                            Log.d(TAG, "Message send attempt " + attempts + " failed, waiting before retry");
                            if (attempts < 3) {
                                // An interrupt during the sleep throws InterruptedException to the
                                // outer catch, which returns retry.
                                Thread.sleep(60 * 1000L); // Wait 1 minute before retry
                            }
                        }
                    }

                    if (!messageSent) {
                        Log.d(TAG, "Failed to send message after retries, queueing for later");
                        queueMessage(reminder);
                    } else {
                        Log.d(TAG, "Birthday message sent successfully");
                    }

                    // Schedule next year's reminder regardless of send status
                    scheduleNextYear(reminder);
                    Log.d(TAG, "Next reminder scheduled");
                } else {
                    Log.d(TAG, "No internet connection, queueing message for later");
                    queueMessage(reminder);
                    scheduleNextYear(reminder);
                }

                // Ends as success even when the message was only queued, because
                // QueuedMessageWorker then handles delivery and next year's run is already
                // enqueued.
                return Result.success();

            } finally {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in BirthReminderWorker", e);
            e.printStackTrace();
            // Any unexpected exception, including one from the database lookup or
            // scheduleNextYear, makes WorkManager rerun this whole request with its backoff.
            return Result.retry();
        }
    }

    /**
     * Returns true only when WhatsAppSender.sendAfterProfileCheck does; any exception is logged
     * and reported as false, which doWork counts as one failed attempt.
     */
    public final boolean sendMessage(BirthReminder reminder) {
        try {
            Log.d(TAG, "Preparing to send birthday message");
            String message = reminder.getMessage();
            String attachmentUri = reminder.getAttachmentUri();
            android.net.Uri attachment = null;
            // A null or empty URI sends text only; if parsing throws, attachment stays null and
            // the message still goes out without it.
            if (attachmentUri != null && !reminder.getAttachmentUri().isEmpty()) {
                try {
                    attachment = android.net.Uri.parse(reminder.getAttachmentUri());
                    Log.d(TAG, "Attachment URI parsed: " + attachment);
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing attachment URI", e);
                }
            }
            Log.d(TAG, "Sending WhatsApp message to: " + reminder.getPhoneNumber());
            boolean result = WhatsAppSender.sendAfterProfileCheck(getApplicationContext(), reminder.getPhoneNumber(), message, attachment);
            Log.d(TAG, "Message send result: " + result);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Error sending birthday message", e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the reminder as a BIRTHDAY row with its id as source id, then starts the queue
     * processor; all exceptions, including the checked one from QueuedMessageWorker.schedule, are
     * logged and swallowed, so doWork carries on to scheduleNextYear.
     */
    public final void queueMessage(BirthReminder reminder) {
        try {
            AppDatabase db = AppDatabase.getInstance(context);
            
            // Check if already queued
            QueuedMessage existing = db.getQueuedMessageDao().findBySourceId(reminder.getId());
            // Whenever the DAO returns a row for this reminder id, no second row is inserted and
            // the processor is not scheduled again.
            if (existing != null) {
                Log.d(TAG, "Message already queued for this reminder");
                return;
            }

            QueuedMessage queuedMessage = new QueuedMessage();
            queuedMessage.setPhoneNumber(reminder.getPhoneNumber());
            queuedMessage.setMessage(reminder.getMessage());
            queuedMessage.setAttachmentUri(reminder.getAttachmentUri());
            // Read before scheduleNextYear moves it forward, so this is the time of the occurrence
            // that was not delivered.
            queuedMessage.setOriginalScheduledTime(reminder.getNextScheduledTime());
            queuedMessage.setMessageType("BIRTHDAY");
            queuedMessage.setSourceId(reminder.getId());
            
            db.getQueuedMessageDao().insert(queuedMessage);
            Log.d(TAG, "Birthday message queued for later sending");
            
            QueuedMessageWorker.schedule(context);
        } catch (Exception e) {
            Log.e(TAG, "Error queueing message", e);
        }
    }

    /**
     * Advances nextScheduledTime by one calendar year, saves it, and enqueues the next run under
     * birth_reminder_<id> with REPLACE, so a pending run for the same reminder is superseded
     * rather than doubled. Calendar.add clamps an overflowing day, so a leap-day time moves to the
     * last day of that month.
     */
    public final void scheduleNextYear(@NonNull BirthReminder reminder) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(reminder.getNextScheduledTime());
        calendar.add(java.util.Calendar.YEAR, 1);
        reminder.setNextScheduledTime(calendar.getTimeInMillis());
        Context appContext = getApplicationContext();
        AppDatabase.getInstance(appContext).getBirthReminderDao().saveReminder(reminder);

        String workTag = "birth_reminder_" + reminder.getId();
        java.util.Map<String, Object> inputData = new java.util.HashMap<>();
        inputData.put("reminder_id", reminder.getId());
        Data data = new Data.Builder().putAll(inputData).build();

        OneTimeWorkRequest.Builder reminderWork = new OneTimeWorkRequest.Builder(BirthReminderWorker.class);
        // The delay is a fixed 365 days counted from enqueue time, not derived from the stored
        // nextScheduledTime; when the span includes a leap day it ends one calendar day short of
        // the same date a year later.
        reminderWork.setInputData(data).setInitialDelay(365, java.util.concurrent.TimeUnit.DAYS);

        WorkManager.getInstance(appContext)
                .enqueueUniqueWork(workTag, ExistingWorkPolicy.REPLACE, reminderWork.build());
    }
}
