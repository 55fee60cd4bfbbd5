/*
 * Runs as an accessibility service that stays in the foreground, watches phone call state, and
 * supports sending WhatsApp follow-up messages to callers. onCreate builds the shared
 * single-thread executor, database handle, wake locks and main-looper handler, puts itself and the
 * power and keyguard objects into static fields of WhatsAppSender, then starts the notification
 * and registers CallStateListener. Calls reach recordCall, which queues CallLogTask on the
 * executor; canSendMessage applies an exclusion list and cooldowns from the message log, and
 * sendMessage retries WhatsAppSender and may queue removal of temporary "WB Lead" contacts made by
 * saveContact. scheduleRecurringMessages turns stored RecurringMessage rows into WorkManager
 * periodic jobs, and onDestroy releases what onCreate set up.
 */
package com.bradevio.ixnelio.services;

import app.zenvarix.CallLogTask;
import app.zenvarix.CallStateListener;
import app.zenvarix.CallMessageTask;
import app.zenvarix.ServiceCheckTask;
import app.zenvarix.WhatsAppSender;

import compat.ForegroundCompat;

import core.ServiceEnabledCheckTask;

import preferences.AppPreferences;

import util.CallTrackingChannel;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.bradevio.ixnelio.MainActivity;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.MessageLog;
import com.bradevio.ixnelio.models.RecurringMessage;
import com.bradevio.ixnelio.workers.RecurringMessageWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Other classes receive this service instance and call its public methods and fields, so the
 * fields below are assigned in onCreate and are null until it has run.
 */
public class CallTrackingService extends AccessibilityService {

    private static final String TAG = CallTrackingService.class.getSimpleName();

    /**
     * Single thread, so queued work runs one task at a time in submission order: the startup
     * recurring-job scheduling, CallLogTask from recordCall and CallMessageTask from sendMessage.
     */
    public ExecutorService executor;
    public AppDatabase database;

    /**
     * Main-looper handler that carries the delayed contact deletions; onDestroy clears everything
     * still pending on it.
     */
    public Handler handler;
    /**
     * Held while a contact deletion is waiting to run. It is not reference counted, so one release
     * frees it however many times it was acquired.
     */
    public PowerManager.WakeLock contactDeletionWakeLock;
    public PowerManager.WakeLock wakeLock;

    public static final int DEFAULT_VALUE = 0;
    public TelephonyManager telephonyManager;
    public CallStateListener callStateListener;

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d(TAG, "Service onCreate");

        executor = Executors.newSingleThreadExecutor();
        // The recurring-message scheduling that follows reads the database, so it goes to the
        // executor rather than running on the main thread; passing null leaves the phone_number
        // input of each job unset.
        database = AppDatabase.getInstance(this);
        // Recurring messages saved while the service was not running get their work now.
        executor.execute(() -> scheduleRecurringMessages(null));

        // These static fields must be filled before WhatsAppSender is asked to send anything,
        // which is why they are set here in onCreate.
        WhatsAppSender.service = this;
        WhatsAppSender.powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        WhatsAppSender.keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and
        // ON_AFTER_RELEASE keeps it lit briefly after release.
        WhatsAppSender.wakeLock = WhatsAppSender.powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "BradeVio:MessageWakeLock");
        // Not reference counted, so a single release ends it even after several acquires.
        WhatsAppSender.wakeLock.setReferenceCounted(false);
        WhatsAppSender.keyguardLock = WhatsAppSender.keyguardManager.newKeyguardLock("BradeVio:KeyguardLock");
        Log.d("WhatsAppService", "Accessibility Service set: true");

        handler = new Handler(Looper.getMainLooper());

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        contactDeletionWakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "BradeVio:ContactDeletionWakeLock");
        contactDeletionWakeLock.setReferenceCounted(false);

        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "BradeVio:MessageSendingWakeLock");
        // Same non-counted rule as the deletion lock: one release frees it.
        wakeLock.setReferenceCounted(false);

        // Called after the fields above exist; on Android 8 and later the channel has to be
        // created before the notification is posted.
        startForegroundNotification();

        Handler scheduleHandler = new Handler(Looper.getMainLooper());
        // The check task gets this service, the same handler and the arguments 3 and false; its
        // first run is 60 * 1000 ms, one minute, after creation.
        scheduleHandler.postDelayed(new ServiceEnabledCheckTask(this, scheduleHandler, 3, false),
                60 * 1000);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener(this);

        // On Android 12 and later, registering for call state needs READ_PHONE_STATE, so the
        // listener is attached only once that is granted; earlier versions register
        // unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } else {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        Log.d(TAG, "Phone state listener setup complete");

        // A service cannot show the runtime permission prompt itself, so on Android 13 and later
        // it opens MainActivity with the extra "request_notification_permission" set to true;
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Request permission from UI activity
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("request_notification_permission", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Passing null drops every pending post on this handler, including any contact
            // deletions queued by scheduleContactDeletion. The check tasks from onCreate,
            // onInterrupt and onUnbind use their own handlers and are not removed here.
            handler.removeCallbacksAndMessages(null);
        }

        if (contactDeletionWakeLock != null && contactDeletionWakeLock.isHeld()) {
            contactDeletionWakeLock.release();
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (telephonyManager != null && callStateListener != null) {
            // LISTEN_NONE detaches the call state listener so it no longer receives callbacks
            // after the service is gone.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // shutdown accepts no new tasks, but ones already queued still run.
        executor.shutdown();
        Log.d(TAG, "Service destroyed");
    }

    /**
     * Builds the ongoing notification that keeps the service in the foreground; tapping it opens
     * MainActivity.
     */
    public final void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CallTrackingChannel.initialize();
            String channelName = getString(R.string.call_tracking_service);
            NotificationChannel channel = CallTrackingChannel.createChannel(channelName);
            channel.setDescription(getString(R.string.call_tracking_channel_description));

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent;
        // Android 12 and later require a PendingIntent to state its mutability, so FLAG_IMMUTABLE
        // is used there and FLAG_UPDATE_CURRENT below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The builder names its channel with the literal "CallTrackingChannel"; on Android 8 and
        // later the notification only appears if a channel with that id was created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CallTrackingChannel")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.service_notification_description))
                .setSmallIcon(R.drawable.icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        // Android 11 and later go through ForegroundCompat; every older version calls
        // startForeground directly with notification id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ForegroundCompat.startForeground(this, builder.build());
            } else {
                startForeground(1, builder.build());
            }
        } else {
            startForeground(1, builder.build());
        }
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        try {
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                String packageName = event.getPackageName() != null ?
                        event.getPackageName().toString() : "";

                boolean isDialerEvent = packageName.equals("com.android.dialer") ||
                        packageName.equals("com.google.android.dialer") ||
                        packageName.equals("com.android.incallui") ||
                        packageName.contains("dialer") ||
                        packageName.contains("call") ||
                        packageName.contains("phone");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in onAccessibilityEvent", e);
        }
    }

    @Override
    public final void onInterrupt() {
        Log.w(TAG, "Service interrupted");
        // After an interruption, ServiceCheckTask with code 1 runs one second later on a fresh
        // main-looper handler.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new ServiceCheckTask(this, 1), 1000);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Log.w(TAG, "Service unbound");
        Handler handler = new Handler(Looper.getMainLooper());
        // Same delayed check as onInterrupt but with code 2, so the task can tell an unbind from
        // an interruption.
        handler.postDelayed(new ServiceCheckTask(this, 2), 1000);
        return super.onUnbind(intent);
    }

    /**
     * Reads a boolean from the AppPreferences file; a missing key counts as false.
     */
    public final boolean isSettingEnabled(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(AppPreferences.getPreferencesName(this), MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Returns false when the number is excluded or still in cooldown, and also on any exception,
     * such as a null callType or a cooldown preference that is not a whole number. For a "missed"
     * type the last log entry of that type counts; any other type looks at the RECEIVED and
     * OUTGOING entries instead of its own.
     */
    public final boolean canSendMessage(String phoneNumber, String callType) {
        try {
            String lastSevenDigits = "";
            if (phoneNumber != null) {
                // Formatting is stripped first, so "+91 98765-43210" becomes "919876543210" and
                // its last seven digits are "6543210"; a number shorter than seven digits is
                // matched whole, and a null number skips the exclusion check.
                String cleanNumber = phoneNumber.replaceAll("[^0-9]", "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    cleanNumber = PhoneNumberUtils.normalizeNumber(cleanNumber);
                }
                if (cleanNumber.length() >= 7) {
                    lastSevenDigits = cleanNumber.substring(cleanNumber.length() - 7);
                } else {
                    lastSevenDigits = cleanNumber;
                }
            }

            if (lastSevenDigits.length() > 0) {
                // executor is created but not used
                Executors.newSingleThreadExecutor();
                // The same seven-digit string is passed for all three arguments of the exclusion
                // query.
                boolean isExcluded = database.getExcludedContactDao().isNumberExcluded(
                        lastSevenDigits, lastSevenDigits, lastSevenDigits);

                if (isExcluded) {
                    Log.d(TAG, "Message not sent - contact is excluded (matched: " +
                            lastSevenDigits + "): " + phoneNumber);
                    return false;
                }
            }

            SharedPreferences prefs = getSharedPreferences(AppPreferences.getPreferencesName(this), MODE_PRIVATE);
            long cooldownMillis;

            if (callType.equalsIgnoreCase("missed")) {
                if (!prefs.getBoolean("enable_missed_cooldown", true)) {
                    return true;
                }

                int days = Integer.parseInt(prefs.getString("missed_call_cooldown_days", "7"));
                // The preference is stored as text. With the default "7", days * 86400 is computed
                // as an int and then multiplied by 1000L, giving 604,800,000 ms.
                cooldownMillis = days * 86400 * 1000L;

                // This lookup uses the number exactly as passed in, not the seven-digit form used
                // for exclusion, so the log must store numbers in the same format.
                MessageLog lastMessage = database.getMessageLogDao().getLastMessage(phoneNumber, callType);
                if (lastMessage == null) {
                    return true;
                }

                long timeSinceLast = System.currentTimeMillis() - lastMessage.getLastMessageTime();
                // Example: last message sent 3 days ago with a 7-day cooldown gives about
                // 259,200,000 ms, less than 604,800,000, so the result is false.
                return timeSinceLast >= cooldownMillis;
            } else {
                if (!prefs.getBoolean("enable_call_cooldown", true)) {
                    return true;
                }

                int days = Integer.parseInt(prefs.getString("call_cooldown_days", "7"));
                cooldownMillis = days * 86400 * 1000L;

                MessageLog lastIncoming = database.getMessageLogDao().getLastMessage(phoneNumber, "RECEIVED");
                MessageLog lastOutgoing = database.getMessageLogDao().getLastMessage(phoneNumber, "OUTGOING");

                // Starting at 0 means "no record"; the max of the two entries makes the most
                // recent one, incoming or outgoing, decide the cooldown.
                long lastRecordedMessageTime = 0;
                if (lastIncoming != null) {
                    lastRecordedMessageTime = Math.max(lastRecordedMessageTime,
                            lastIncoming.getLastMessageTime());
                }
                if (lastOutgoing != null) {
                    lastRecordedMessageTime = Math.max(lastRecordedMessageTime,
                            lastOutgoing.getLastMessageTime());
                }

                if (lastRecordedMessageTime == 0) {
                    return true;
                }

                long currentTime = System.currentTimeMillis();

                // This prunes every log entry older than both cooldown windows, for all numbers, as
                // a side effect of the check. Entries still inside either window are kept, so no
                // later check is changed by it.
                long missedMillis = Integer.parseInt(prefs.getString("missed_call_cooldown_days", "7")) * 86400 * 1000L;
                long deleteTime = currentTime - Math.max(cooldownMillis, missedMillis);
                database.getMessageLogDao().deleteOlderThan(deleteTime);

                // Example: with a 7-day cooldown and the latest entry 8 days old, 691,200,000 is
                // at least 604,800,000, so sending is allowed.
                return (currentTime - lastRecordedMessageTime) >= cooldownMillis;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error checking message cooldown", e);
            return false;
        }
    }

    // Helper method to send message with retry logic
    public final boolean sendMessage(String phoneNumber, String message, Uri attachmentUri) {
        // Makes up to three attempts. After a failure, retryCount becomes 1 or 2 and selects a 5 s
        // or 10 s pause; the third failure is rethrown to the outer catch, which returns false.
        // This method sleeps, so it must not run on the main thread.
        int maxRetries = 3;
        int retryCount = 0;
        long[] retryDelays = {5000, 10000, 20000};
        boolean messageSent = false;

        try {
            while (!messageSent && retryCount < maxRetries) {

                try {
                    Log.d(TAG, "Attempting to send WhatsApp message, attempt " + (retryCount + 1));

                    // Check if we need to ensure contact exists before sending
                    if (!hasContact(phoneNumber)) {
                        Log.d(TAG, "Contact not found before sending, waiting for sync...");

                        // Try to wait for contact sync
                        Thread.sleep(5000);

                        // Check again
                        if (!hasContact(phoneNumber)) {
                            Log.d(TAG, "Contact still not found, saving again...");
                            // CallMessageTask goes to the single-thread executor. If sendMessage
                            // itself is running on that executor, the task cannot start until
                            // sendMessage returns.
                            executor.execute(new CallMessageTask(this, phoneNumber, 3));
                            Thread.sleep(5000);
                        }
                    }

                    // Initiate WhatsApp send with attachment support
                    WhatsAppSender.sendAfterProfileCheck(this,
                            phoneNumber, message, attachmentUri);
                    // Success means sendAfterProfileCheck returned without throwing. If something
                    // later in the same attempt throws, the catch still pauses, but the loop then
                    // stops because messageSent is already true, and the method returns true.
                    messageSent = true;

                    // If we get here without exception, consider it successful
                    Log.d(TAG, "WhatsApp message sent successfully");

                    // Schedule contact deletion for auto-deletion contacts
                    String contactName = getContactName(phoneNumber);
                    // Only contacts whose name carries the "WB Lead" prefix from buildLeadName are
                    // queued for removal, and scheduleContactDeletion also checks the auto-delete
                    // setting. A contact saved by saveContact may already have a deletion queued,
                    // and a second run finds nothing and only logs.
                    if (contactName != null && contactName.startsWith("WB Lead")) {
                        scheduleContactDeletion(phoneNumber, contactName);
                    }

                } catch (Exception e) {
                    retryCount++;
                    if (retryCount >= maxRetries) {
                        Log.e(TAG, "Failed to send WhatsApp message after " + maxRetries + " attempts", e);
                        throw e;
                    }

                    long delay = retryDelays[retryCount - 1];
                    Log.w(TAG, "Failed to send WhatsApp message, retrying in " + (delay/1000) + " seconds...", e);
                    Thread.sleep(delay);
                }
            }

            return messageSent;

        } catch (Exception e) {
            Log.e(TAG, "Error in sendMessageWithRetry", e);
            return false;
        }
    }

    /**
     * Only a null number stops the call here; callType is passed on to CallLogTask, with mode 1,
     * as given.
     */
    public final void recordCall(String phoneNumber, String callType) {
        if (phoneNumber == null) {
            Log.e(TAG, "Cannot log call: phone number or call type is null");
            return;
        }
        executor.execute(new CallLogTask(this, phoneNumber, callType, 1));
    }

    // Helper method to generate lead name from phone number
    public static String buildLeadName(int leadNum, String phoneNumber) {
        // Example: (5, "+91 98765-43210") gives "WB Lead 5 919876543210". The prefix is what
        // deleteContact and sendMessage use to recognise contacts this app may remove.
        String digitsOnly = phoneNumber.replaceAll("[^0-9]", "");
        // A null number throws here. A number with no digits yields "WB Lead 5 " with a trailing
        // space.
        return String.format("WB Lead %d %s", leadNum, digitsOnly);
    }

    public final int nextLeadNumber() {
        // The counter lives in the "BRADEVIO" file, not the AppPreferences file. It starts at 1
        // and each call returns the current value, then stores value + 1.
        SharedPreferences prefs = getSharedPreferences("BRADEVIO", MODE_PRIVATE);
        int nextNumber = prefs.getInt("next_lead_number", 1);

        // Increment for next use
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("next_lead_number", nextNumber + 1);
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next call in this process reads the incremented number.
        editor.apply();

        return nextNumber;
    }

    /**
     * The key uses the number as passed in, so "+91 98765-43210" and "919876543210" are stored
     * under different keys in the "BRADEVIO" file.
     */
    public final void updateLastMessageTime(String phoneNumber) {
        getSharedPreferences("BRADEVIO", MODE_PRIVATE).edit()
                .putLong("last_message_time_" + phoneNumber, System.currentTimeMillis()).apply();
    }

    /**
     * Inserts a raw contact with one name row and one mobile number row in a single batch, then
     * hands off to scheduleContactDeletion. Returns false on any exception, such as a missing
     * contacts permission.
     */
    public final boolean saveContact(String phoneNumber, String contactName) {
        try {
            // The raw contact insert must stay at index 0: both data rows take their
            // RAW_CONTACT_ID from the result of operation 0 by back reference. The null account
            // type and name give a contact that is not tied to any account.
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();

            // Create new contact
            ops.add(ContentProviderOperation.newInsert(
                            ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

            // Add name
            ops.add(ContentProviderOperation.newInsert(
                            ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactName)
                    .build());

            // Add phone number
            ops.add(ContentProviderOperation.newInsert(
                            ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());

            // Execute the operations
            getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, ops);

            Log.d(TAG, "Contact saved successfully: " + contactName + " - " + phoneNumber);

            // Schedule contact deletion if auto-delete is ON
            scheduleContactDeletion(phoneNumber, contactName);
            return true;

        } catch (Exception e) {
            Log.e(TAG, "Error saving contact: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Does nothing unless "enable_contact_autodelete" is true in the AppPreferences file, and it
     * is false when unset.
     */
    public final void scheduleContactDeletion(String phoneNumber, String contactName) {
        SharedPreferences prefs = getSharedPreferences(AppPreferences.getPreferencesName(this), MODE_PRIVATE);
        boolean autoDeleteEnabled = prefs.getBoolean("enable_contact_autodelete", false);

        if (!autoDeleteEnabled) {
            Log.d(TAG, "Contact auto-deletion is disabled in settings");
            return;
        }

        Log.d(TAG, "Scheduling deletion for contact: " + contactName + " after 90 seconds");

        // Acquire wake lock to ensure deletion can happen even when device is sleeping
        if (!contactDeletionWakeLock.isHeld()) {
            // The 95 s timeout outlasts the 90 s delay, so the lock ends on its own even if
            // nothing releases it. It is acquired only when not already held, so the timeout
            // counts from the first acquisition.
            contactDeletionWakeLock.acquire(95000); // 95 seconds timeout as fallback
        }

        // Schedule deletion task
        handler.postDelayed(new CallLogTask(this, phoneNumber, contactName, 0), 90000); // 90 seconds
    }

    /**
     * Matches on the last seven digits of every phone row in the contacts provider, scanning all
     * rows until one matches. Unlike canSendMessage, a number with fewer than seven digits gives
     * false instead of being compared whole.
     */
    public final boolean hasContact(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return false;
        }

        // Clean the phone number and get last 7 digits
        String cleanNumber = phoneNumber.replaceAll("[^0-9]", "");
        String lastSevenDigits = cleanNumber.length() >= 7 ?
                cleanNumber.substring(cleanNumber.length() - 7) : null;

        if (lastSevenDigits == null) {
            return false;
        }

        Log.d(TAG, "Checking for contact with last 7 digits: " + lastSevenDigits);

        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        // Exceptions from this query, such as one caused by a missing contacts permission, are not
        // caught here; in sendMessage they count as a failed attempt.
        try (Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                null,
                null,
                null)) {

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String contactNumber = cursor.getString(
                            cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    if (contactNumber != null) {
                        // Clean contact number and get last 7 digits
                        String cleanContactNumber = contactNumber.replaceAll("[^0-9]", "");
                        String contactLastSevenDigits = cleanContactNumber.length() >= 7 ?
                                cleanContactNumber.substring(cleanContactNumber.length() - 7) : null;

                        // Example: "+1 (555) 123-4567" and a stored "555-1234567" both reduce to
                        // "1234567" and match, even though their country and area parts differ.
                        if (contactLastSevenDigits != null && contactLastSevenDigits.equals(lastSevenDigits)) {
                            Log.d(TAG, "Found matching contact with last 7 digits: " + lastSevenDigits);
                            return true;
                        }
                    }
                }
            }
        }

        Log.d(TAG, "No matching contact found for last 7 digits: " + lastSevenDigits);
        return false;
    }

    /**
     * The provider's phone lookup does the matching; only the display name of the first row is
     * returned. Returns null when there is no match or the query fails.
     */
    public final String getContactName(String phoneNumber) {
        try {
            Uri lookupUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));

            Cursor cursor = getContentResolver().query(
                    lookupUri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.PhoneLookup.DISPLAY_NAME));
                cursor.close();
                return name;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting contact name: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Looks the number up, then deletes the contact only if its display name starts with "WB
     * Lead", so a user's own contact with the same number is left alone. Errors, including a
     * SecurityException, are only logged.
     */
    public final void deleteContact(String phoneNumber) {
        try {
            // Check if we have contact write permission
            if (checkSelfPermission(Manifest.permission.WRITE_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "No permission to delete contacts");
                return;
            }

            // First, get the contact's lookup key using the phone number
            Log.d(TAG, "Starting contact deletion for number: " + phoneNumber);

            Uri lookupUri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));

            String[] projection = {
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.LOOKUP_KEY,
                    ContactsContract.PhoneLookup.DISPLAY_NAME
            };

            try (Cursor cursor = getContentResolver().query(
                    lookupUri, projection, null, null, null)) {

                // Only the first lookup row is considered; other contacts sharing the number are
                // not touched in this call.
                if (cursor != null && cursor.moveToFirst()) {
                    // Get contact info
                    long contactId = cursor.getLong(cursor.getColumnIndex(
                            ContactsContract.PhoneLookup._ID));
                    String lookupKey = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.PhoneLookup.LOOKUP_KEY));
                    String displayName = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.PhoneLookup.DISPLAY_NAME));

                    // Verify this is a WB Lead contact
                    if (displayName != null && displayName.startsWith("WB Lead")) {
                        Log.d(TAG, "Found contact to delete: " + displayName +
                                " with ID: " + contactId);

                        // Create operation to delete both raw contact and lookup reference
                        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

                        // Delete raw contact
                        ops.add(ContentProviderOperation
                                .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?",
                                        new String[]{String.valueOf(contactId)})
                                .build());

                        // Delete lookup reference explicitly
                        Uri contactUri = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                                lookupKey);
                        // The batch removes the raw contacts under this contact id and then the
                        // contact addressed by its lookup key.
                        ops.add(ContentProviderOperation
                                .newDelete(contactUri)
                                .build());

                        // Execute the operations
                        ContentProviderResult[] results = getContentResolver()
                                .applyBatch(ContactsContract.AUTHORITY, ops);

                        if (results != null && results.length > 0) {
                            Log.d(TAG, "Successfully deleted contact: " + displayName);

                            // Double check deletion
                            try (Cursor verifyCursor = getContentResolver().query(
                                    lookupUri, new String[]{ContactsContract.PhoneLookup._ID},
                                    null, null, null)) {
                                if (verifyCursor != null && verifyCursor.moveToFirst()) {
                                    Log.e(TAG, "Contact still exists after deletion attempt");
                                } else {
                                    Log.d(TAG, "Verified contact deletion - contact no longer exists");
                                }
                            }
                        } else {
                            Log.e(TAG, "Failed to delete contact: " + displayName);
                        }
                    } else {
                        Log.d(TAG, "Contact not deleted as it's not a WB Lead contact: " + displayName);
                    }
                } else {
                    Log.d(TAG, "No contact found for phone number: " + phoneNumber);
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Security exception while deleting contact: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Error deleting contact: " + e.getMessage(), e);
        }
    }

    /**
     * Called on the executor from onCreate with null, so it must not run on the main thread. Each
     * job's unique name is "recurring_message_" plus the message id, and REPLACE means a repeat
     * call swaps out the existing job instead of adding a second one.
     */
    public final void scheduleRecurringMessages(String clientNumber) {
        AppDatabase database = AppDatabase.getInstance(this);
        List<RecurringMessage> messages = database.getRecurringMessageDao().getAllActiveRecurringMessages();
        WorkManager workManager = WorkManager.getInstance(getApplicationContext());

        for (RecurringMessage message : messages) {
            // Inactive entries have their named job cancelled, so turning a message off stops its
            // periodic sends.
            if (!message.isActive()) {
                // Cancel any existing work for this message
                workManager.cancelUniqueWork("recurring_message_" + message.getId());
                continue;
            }

            // Create work data with message ID and phone number
            String workTag = "recurring_message_" + message.getId();
            Data inputData = new Data.Builder()
                    .putInt("message_id", message.getId())
                    .putString("phone_number", clientNumber)
                    .build();

            // Create periodic work request
            PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(
                    RecurringMessageWorker.class,
                    message.getIntervalDays(),
                    TimeUnit.DAYS
            )
                    .setInputData(inputData);

            Calendar now = Calendar.getInstance();
            Calendar scheduledTime = Calendar.getInstance();

            // Set the time from message
            String[] timeParts = message.getMessageTime().split(":");
            scheduledTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
            scheduledTime.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
            scheduledTime.set(Calendar.SECOND, 0);
            scheduledTime.set(Calendar.MILLISECOND, 0);

            // If the time has already passed for today, schedule for next interval
            if (scheduledTime.before(now)) {
                // Example: at 14:30 with "09:00" and a 2-day interval, today's 09:00 has passed,
                // so the first run is two days later at 09:00, a delay of 42.5 hours; with "18:00"
                // the delay is 3.5 hours.
                scheduledTime.add(Calendar.DAY_OF_MONTH, message.getIntervalDays());
            }

            PeriodicWorkRequest workRequest = requestBuilder
                    .setInitialDelay(scheduledTime.getTimeInMillis() - now.getTimeInMillis(), TimeUnit.MILLISECONDS)
                    .build();

            // Enqueue the work
            workManager.enqueueUniquePeriodicWork(
                    workTag,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    workRequest
            );
        }
    }

    /**
     * Checks whether "package/fully.qualified.ClassName" appears anywhere in the system's enabled
     * accessibility services setting; a null setting gives false.
     */
    public final boolean isServiceEnabled() {
        String enabledServices = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServices != null) {
            String serviceName = getPackageName() + "/" + getClass().getName();
            return enabledServices.contains(serviceName);
        }
        return false;
    }
}
