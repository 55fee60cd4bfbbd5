package com.bradevio.ixnelio.workers;

import G0.m_2;

import util.ServiceTemplateStore;

import app.zenvarix.WhatsAppSender;

import f1.n_2;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradevio.ixnelio.models.ServiceTemplate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.worker.h;
import app.worker.j_2;
import app.worker.o_2;
import app.worker.p_2;
import app.worker.r_2;
import app.worker.w_2;
import app.worker.x_2;

/**
 * Sends one reminder for a stored template, retrying on failure, then re-enqueues itself for the
 * next reminder date under a name unique to the template.
 */
public class ServiceTemplateWorker extends Worker {

    private static final String TAG = "ServiceTemplateWorker";
    private static final int MAX_RETRIES = 3;

    public ServiceTemplateWorker(
            Context context,
            WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final r_2 f() {
        PowerManager.WakeLock wakeLock = null;
        try {
            // Acquire wake lock to ensure device stays awake
            PowerManager powerManager = (PowerManager) this.c.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BradeVio:ServiceTemplateWakeLock");
            // The timeout releases the lock on its own after 120000 ms (2 minutes) even if the
            // finally block is never reached.
            wakeLock.acquire(120000); // 2 minutes timeout

            // Get template ID from input data
            Object templateIdValue = this.d.b.a.get("template_id");
            // Only a Long counts as an ID; a missing key or any other type becomes -1 and is
            // rejected below.
            long templateId = templateIdValue instanceof Long ? 
                            (Long) templateIdValue : -1L;
            
            Log.d(TAG, "Starting work for template ID: " + templateId);
            
            if (templateId == -1) {
                Log.e(TAG, "Invalid template ID");
                return new o_2();
            }

            // Load template from storage
            ServiceTemplateStore store = new ServiceTemplateStore(this.c);
            ServiceTemplate template = null;
            
            // The first template with a matching ID wins if IDs repeat.
            for (ServiceTemplate t : (ArrayList<ServiceTemplate>) store.loadTemplates()) {
                if (t.getId() == templateId) {
                    template = t;
                    break;
                }
            }

            if (template == null) {
                Log.e(TAG, "Template not found for ID: " + templateId);
                return new o_2();
            }

            // Inactive and completed templates schedule nothing further, so the reminder chain
            // stops here.
            if (!template.isActive()) {
                Log.d(TAG, "Template is inactive: " + templateId);
                return r_2.a();
            }

            if (template.isCompleted()) {
                Log.d(TAG, "Template is completed: " + templateId);
                return r_2.a();
            }

            // Log template details
            Log.d(TAG, "Preparing to send message for template: " + template.getServiceName());
            // Try sending with retries
            boolean success = false;
            int retries = 0;

            // At most three attempts, with 60 s sleeps after the first and second failures only,
            // so up to 120 s is spent waiting.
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
                return new p_2();
            }

            Log.d(TAG, "Message sent successfully for template: " + templateId);

            // Update template's last reminder sent time and reminders count
            template.setLastReminderSent(new Date());
            template.setRemindersSent(template.getRemindersSent() + 1);
            store.updateTemplate(template);

            Log.d(TAG, "Updated template reminder count: " + template.getRemindersSent());

            // Schedule next reminder
            if (!template.isCompleted()) {
                scheduleNextReminder(template);
            } else {
                Log.d(TAG, "Template completed, no more reminders needed: " + templateId);
            }

            return r_2.a();

        } catch (Exception e) {
            Log.e(TAG, "Error in ServiceTemplateWorker", e);
            return new o_2();
        } finally {
            // wakeLock is null if acquiring failed, and isHeld is false once the timeout has
            // already released it.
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

    public final void scheduleNextReminder(ServiceTemplate template) {
        try {
            // With REPLACE below, each template has at most one pending reminder, and a new
            // enqueue supersedes the earlier one.
            String uniqueWorkName = "service_template_" + template.getId();
            
            // Create data with template ID
            Map<String, Object> inputData = new HashMap<String, Object>();
            inputData.put("template_id", template.getId());
            h workData = new h(inputData);
            h.b(workData);
            
            Date nextReminderDate = template.getNextReminderDate();
            // A null next date ends the reminder chain for this template.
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
            
            // The shift is applied once. For example, at 18:00 on 10 Mar, a 10 Mar 09:30 target
            // becomes 10 Apr 09:30.
            if (delay < 0) {
                // If the calculated time is in the past, move it one month ahead
                Log.d(TAG, "Calculated delay was negative, adjusting to next month");
                calendar.add(Calendar.MONTH, 1);
                delay = calendar.getTimeInMillis() - System.currentTimeMillis();
            }
            
            Log.d(TAG, "Scheduling next reminder for: " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime()));
            
            // Create work request
            n_2 workRequestBuilder = new w_2(ServiceTemplateWorker.class);
            ((m_2) workRequestBuilder.b).e = workData;
            x_2 workRequest = (x_2) ((w_2) workRequestBuilder.r(delay, TimeUnit.MILLISECONDS)).b();

            // Enqueue work
            y0.q_2.Z(c)
                .t(uniqueWorkName, j_2.REPLACE, workRequest);
                
            Log.d(TAG, "Successfully scheduled next reminder with delay: " + delay + "ms");
        } catch (Exception e) {
            // Scheduling failures are only logged and do not change the result of the current run.
            Log.e(TAG, "Error scheduling next reminder", e);
        }
    }

    /**
     * Any exception counts as a failed attempt, so the retry loop continues.
     */
    public final boolean sendMessage(ServiceTemplate template) {
        try {
            String message = template.getMessage();
            Uri attachmentUri = template.getAttachmentUri();
            
            Log.d(TAG, "Sending message to: " + template.getPhoneNumber());
            Log.d(TAG, "Message content: " + message);
            Log.d(TAG, "Attachment URI: " + (attachmentUri != null ? attachmentUri.toString() : "none"));

            return WhatsAppSender.sendAfterProfileCheck(
                c,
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
