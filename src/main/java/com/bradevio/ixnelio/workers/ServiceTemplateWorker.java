/*
 * Runs one reminder cycle for a stored service template and then queues the next cycle as new
 * work. doWork reads a template ID from its input, finds the template in ServiceTemplateStore,
 * skips inactive or completed ones, and calls sendMessage up to three times while holding a
 * partial wake lock. After a successful send it saves the send time and an incremented count
 * through the store. scheduleNextReminder then enqueues another run of this same worker under a
 * per-template unique name.
 */
package com.bradevio.ixnelio.workers;

import util.ServiceTemplateStore;

import app.zenvarix.WhatsAppSender;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradevio.ixnelio.models.ServiceTemplate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ServiceTemplateWorker extends Worker {

    private static final String TAG = "ServiceTemplateWorker";
    /**
     * Counts total send attempts per run, not retries after the first, so a run has at most two
     * 60-second waits.
     */
    private static final int MAX_RETRIES = 3;

    public ServiceTemplateWorker(
            Context context,
            WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Result doWork() {
        PowerManager.WakeLock wakeLock = null;
        try {
            // Acquire wake lock to ensure device stays awake
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BradeVio:ServiceTemplateWakeLock");
            // With a timeout, the system drops the lock after 120000 ms even if the release in the
            // finally block is never reached.
            wakeLock.acquire(120000); // 2 minutes timeout

            // Get template ID from input data
            Object templateIdValue = getInputData().getKeyValueMap().get("template_id");
            // Only a Long is accepted; a missing key or a value stored as another type, such as
            // Integer, becomes -1 and the run fails.
            long templateId = templateIdValue instanceof Long ? 
                            (Long) templateIdValue : -1L;
            
            Log.d(TAG, "Starting work for template ID: " + templateId);
            
            if (templateId == -1) {
                Log.e(TAG, "Invalid template ID");
                return Result.failure();
            }

            // Load template from storage
            ServiceTemplateStore store = new ServiceTemplateStore(getApplicationContext());
            ServiceTemplate template = null;
            
            // Scans every stored template, and the first one with a matching ID wins, so duplicate
            // IDs resolve to the earliest in load order.
            for (ServiceTemplate t : store.loadTemplates()) {
                if (t.getId() == templateId) {
                    template = t;
                    break;
                }
            }

            if (template == null) {
                Log.e(TAG, "Template not found for ID: " + templateId);
                return Result.failure();
            }

            // Inactive and completed templates end with success rather than failure, so
            // WorkManager does not retry them and this run schedules no further reminder.
            if (!template.isActive()) {
                Log.d(TAG, "Template is inactive: " + templateId);
                return Result.success();
            }

            if (template.isCompleted()) {
                Log.d(TAG, "Template is completed: " + templateId);
                return Result.success();
            }

            // Log template details
            Log.d(TAG, "Preparing to send message for template: " + template.getServiceName());
            // Try sending with retries
            boolean success = false;
            int retries = 0;

            // A first failure sets retries to 1 and sleeps, and a second sets 2 and sleeps. A
            // third sets 3 and exits without sleeping, and a success at any point ends the loop at
            // once.
            while (!success && retries < MAX_RETRIES) {
                success = sendMessage(template);
                if (!success) {
                    retries++;
                    Log.d(TAG, "Message send attempt " + retries + " failed, waiting before retry");
                    if (retries < MAX_RETRIES) {
                        Thread.sleep(60000); // Wait 60 seconds before retry
                    }
                }
            }

            if (!success) {
                Log.e(TAG, "Failed to send service message after " + MAX_RETRIES + " attempts");
                // Hands the work back to WorkManager to run again under its backoff policy,
                // leaving the stored counters untouched.
                return Result.retry();
            }

            Log.d(TAG, "Message sent successfully for template: " + templateId);

            // Update template's last reminder sent time and reminders count
            template.setLastReminderSent(new Date());
            template.setRemindersSent(template.getRemindersSent() + 1);
            // Saved before scheduling, so the stored count reflects this send even if scheduling
            // fails; scheduleNextReminder catches its own exceptions and does not change this
            // result.
            store.updateTemplate(template);

            Log.d(TAG, "Updated template reminder count: " + template.getRemindersSent());

            // Schedule next reminder
            if (!template.isCompleted()) {
                // Checked again because the count and send time just changed, while the earlier
                // check saw the values from before this send.
                scheduleNextReminder(template);
            } else {
                Log.d(TAG, "Template completed, no more reminders needed: " + templateId);
            }

            return Result.success();

        } catch (Exception e) {
            Log.e(TAG, "Error in ServiceTemplateWorker", e);
            return Result.failure();
        } finally {
            if (wakeLock != null && wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                    Log.d(TAG, "WakeLock released");
                } catch (Exception e) {
                    Log.e(TAG, "Error releasing wake lock", e);
                }
            }
        }
    }

    /**
     * Schedules a one-shot run of this worker at the template's reminder time on its next reminder
     * date. Any exception is logged and swallowed, and then nothing is enqueued.
     */
    public final void scheduleNextReminder(ServiceTemplate template) {
        try {
            // Every run of a template uses the same name, so REPLACE below swaps out any pending
            // run instead of adding a second one.
            String uniqueWorkName = "service_template_" + template.getId();
            
            // Create data with template ID
            Map<String, Object> inputData = new HashMap<String, Object>();
            inputData.put("template_id", template.getId());
            Data workData = new Data(inputData);
            Data.toByteArrayInternal(workData);
            
            Date nextReminderDate = template.getNextReminderDate();
            if (nextReminderDate == null) {
                Log.d(TAG, "No next reminder date available for template: " + template.getId());
                return;
            }
            
            // Calculate delay until the next reminder
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nextReminderDate);
            
            // Set the reminder time
            String[] timeParts = template.getReminderTime().split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            
            long delay = calendar.getTimeInMillis() - System.currentTimeMillis();
            
            // For example, 09:30 on the next reminder date, already five minutes past, gives a
            // delay near -300000 ms, so the same time one month later is used; only one month is
            // ever added.
            if (delay < 0) {
                // If the calculated time is in the past, move it one month ahead
                Log.d(TAG, "Calculated delay was negative, adjusting to next month");
                calendar.add(Calendar.MONTH, 1);
                delay = calendar.getTimeInMillis() - System.currentTimeMillis();
            }
            
            Log.d(TAG, "Scheduling next reminder for: " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime()));
            
            // Create work request
            OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(ServiceTemplateWorker.class);
            workRequestBuilder.setInputData(workData);
            OneTimeWorkRequest workRequest = workRequestBuilder.setInitialDelay(delay, TimeUnit.MILLISECONDS).build();

            // Enqueue work
            WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.REPLACE, workRequest);
                
            Log.d(TAG, "Successfully scheduled next reminder with delay: " + delay + "ms");
        } catch (Exception e) {
            Log.e(TAG, "Error scheduling next reminder", e);
        }
    }

    /**
     * Returns true only when WhatsAppSender.sendAfterProfileCheck reports success; any exception
     * becomes false, which doWork counts as a failed attempt.
     */
    public final boolean sendMessage(ServiceTemplate template) {
        try {
            String message = template.getMessage();
            Uri attachmentUri = template.getAttachmentUri();
            
            Log.d(TAG, "Sending message to: " + template.getPhoneNumber());
            Log.d(TAG, "Message content: " + message);
            Log.d(TAG, "Attachment URI: " + (attachmentUri != null ? attachmentUri.toString() : "none"));

            return WhatsAppSender.sendAfterProfileCheck(
                getApplicationContext(),
                template.getPhoneNumber(),
                message,
                attachmentUri
            );

        } catch (Exception e) {
            Log.e(TAG, "Error sending service message", e);
            return false;
        }
    }
}
