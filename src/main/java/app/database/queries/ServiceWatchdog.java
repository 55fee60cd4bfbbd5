package app.database.queries;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ServiceLifecycleDispatcher;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.MessageLog;
import com.bradevio.ixnelio.services.CallTrackingService;
import com.bradevio.ixnelio.services.ServiceMonitor$ServiceCheckWorker;

import compat.WatchdogCompat;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import phone.util.AppError;
import phone.util.DiagnosticsReport;
import phone.util.ErrorCategory;
import phone.util.ErrorType;
import phone.util.NotificationHelper;
import phone.util.Severity;

import receivers.CheckServiceReceiver;

import reporting.ErrorReportService;

import tasks.DelayedTask;

import text.StringJoiner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

/**
 * Each constructor gives context, dependency and pending different types, and every method casts
 * them back. Call a method only on an instance built by the matching constructor, or the cast
 * throws ClassCastException.
 */
public final class ServiceWatchdog {
    public static ServiceWatchdog instance;
    public final Object context;
    public final Object dependency;
    public Object pending;

    public ServiceWatchdog(Method container, Method flag, Method type) {
        this.context = container;
        this.dependency = flag;
        this.pending = type;
    }

    public ServiceWatchdog(Context context, LocationManager locationManager) {
        this.pending = null;
        this.context = context;
        this.dependency = locationManager;
    }

    /**
     * This is the monitoring form used by ensureServiceRunning: context is the application
     * context, dependency the preferences, pending the alarm intent.
     */
    public ServiceWatchdog(Context context) {
        // The application context is kept so that the long-lived receiver and alarm do not hold on
        // to a shorter-lived caller such as an activity.
        this.context = context.getApplicationContext();
        this.dependency = context.getSharedPreferences("service_monitor_prefs", Context.MODE_PRIVATE);
        // The receiver listens for the same action that the alarm broadcast below sends.
        // Only the first watchdog registers it, so one alarm runs one check.
        if (instance == null) {
            instance = this;
            WatchdogCompat.registerReceiver((Context) this.context, new CheckServiceReceiver(1, this), new IntentFilter("com.bradevio.ixnelio.CHECK_SERVICE"));
        }
        Constraints constraints = new Constraints(NetworkType.CONNECTED, false, false, true, false, -1L, -1L, new LinkedHashSet());
        // The period is 15 minutes, and the same string is used as the tag and as the unique work
        // name below.
        PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(ServiceMonitor$ServiceCheckWorker.class, 15L, TimeUnit.MINUTES);
        requestBuilder.setConstraints(constraints);
        requestBuilder.addTag("service_monitor_work");
        PeriodicWorkRequest periodicWorkRequest = requestBuilder.build();
        WorkManager.getInstance((Context) this.context).enqueueUniquePeriodicWork("service_monitor_work", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
        // Request code 0 with the same action yields the same PendingIntent each time, so
        // scheduling again replaces the earlier alarm instead of adding one. FLAG_IMMUTABLE is
        // required for PendingIntents on API 31 and up.
        this.pending = PendingIntent.getBroadcast((Context) this.context, 0, new Intent("com.bradevio.ixnelio.CHECK_SERVICE"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) ((Context) this.context).getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // This fires once, 15 * 60 * 1000 = 900000 ms from now, even while the device is idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15 * 60 * 1000, (PendingIntent) this.pending);
        }
    }

    /**
     * Requires the Context constructor. When the accessibility service is absent it prompts for
     * the battery exemption, vendor autostart screens and accessibility settings. The check time
     * is saved whenever nothing throws.
     */
    public void ensureServiceRunning() {
        Context appContext;
        NotificationManager notificationManager;
        NotificationHelper notificationHelper;
        Intent intent;
        try {
            appContext = (Context) this.context;
            // This is null when no accessibility service is enabled, which is treated the same as
            // ours being absent.
            String enabledServices = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // Entries in this setting have the form package/fully.qualified.Class, so the id is
            // built the same way.
            String serviceId = appContext.getPackageName() + "/" + CallTrackingService.class.getName();
            if (enabledServices == null || !enabledServices.contains(serviceId)) {
                appContext = (Context) this.context;
                PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                // The exemption screen opens only while the app is still optimized; a null
                // PowerManager skips it.
                if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(appContext.getPackageName())) {
                    Intent intent2 = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent2.setData(Uri.parse("package:" + appContext.getPackageName()));
                    // Starting an activity from a non-activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent2);
                }
                // The manufacturer is compared case-insensitively; on any other device the vendor
                // screens are not tried.
                if (Build.MANUFACTURER != null && (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("Redmi"))) {
                    appContext = (Context) this.context;
                    // The vendor activities may not exist, in which case startActivity throws and
                    // the catch logs it. A failure on the first screen skips the second.
                    try {
                        intent = new Intent();
                        intent.setComponent(new ComponentName("com.miui.securitycenter",
                                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                        Intent intent3 = new Intent();
                        intent3.setComponent(new ComponentName("com.miui.powerkeeper",
                                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                        intent3.putExtra("package_name", appContext.getPackageName());
                        intent3.putExtra("package_label", appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString());
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent3);
                    } catch (Exception e) {
                        Log.e("ServiceMonitor", "Error opening MIUI settings", e);
                    }
                }
                appContext = (Context) this.context;
                // Notification channels exist from API 26, and on those versions a notification
                // posts only to a created channel, so the channel is created before posting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = WatchdogCompat.createChannel();
                    WatchdogCompat.applyChannelSettings(notificationChannel);
                    notificationManager = appContext.getSystemService(NotificationManager.class);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                Intent intent4 = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without FLAG_UPDATE_CURRENT, a matching PendingIntent that already exists is
                // reused unchanged.
                PendingIntent pendingIntent = PendingIntent.getActivity((Context) this.context, 0, intent4, PendingIntent.FLAG_IMMUTABLE);
                Context context = (Context) this.context;
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "BradeVio_Service_Channel");
                notificationBuilder.setSmallIcon(R.drawable.service_button);
                notificationBuilder.setContentTitle("Service Stopped");
                notificationBuilder.setContentText("The accessibility service has stopped. Tap to restart.");
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setAutoCancel(true);
                NotificationManagerCompat notificationSender = NotificationManagerCompat.from(context);
                // Posting can throw SecurityException. It is recorded through NotificationHelper
                // instead of escaping, so the accessibility settings still open below.
                try {
                    notificationSender.notify(2, notificationBuilder.build());
                } catch (SecurityException e2) {
                    // The shared helper is created on first use with double-checked locking.
                    if (NotificationHelper.instance == null) {
                        synchronized (NotificationHelper.class) {
                            if (NotificationHelper.instance == null) {
                                NotificationHelper.instance = new NotificationHelper(context);
                            }
                        }
                    }
                    notificationHelper = NotificationHelper.instance;
                    String message = "Failed to show notification with intent: " + e2.getMessage();
                    Severity severity = Severity.WARNING;
                    // Count this error per component and exception type
                    String errorKey = "NotificationHelper:".concat(e2.getClass().getSimpleName());
                    ConcurrentHashMap errorCounts = (ConcurrentHashMap) notificationHelper.errorCounts;
                    // errorCount includes this occurrence, so the first failure for a key gives 1.
                    int errorCount = ((Integer) errorCounts.getOrDefault(errorKey, 0)).intValue() + 1;
                    errorCounts.put(errorKey, errorCount);
                    // One hour later (3600000 ms), a DelayedTask with code 5 and this key runs on
                    // the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(notificationHelper, 5, errorKey), 3600000L);
                    Log.e("ErrorHandler", "Error in NotificationHelper: " + message, e2);
                    AppError appError = new AppError(message, e2, severity);
                    ((MutableLiveData) notificationHelper.errorEvents).postValue(appError);
                    String exceptionName = e2.getClass().getName().toLowerCase();
                    // Only a class name containing "memory" maps to MEMORY.
                    // java.lang.SecurityException lowercased lacks that word, so this path always
                    // logs SECURITY.
                    ErrorCategory category = exceptionName.contains("memory") ? ErrorCategory.MEMORY : ErrorCategory.SECURITY;
                    // Map the error category to the type written to the log file
                    ErrorType errorType;
                    // The switch maps by ordinal position, so reordering ErrorCategory constants
                    // changes the written type without any compile error.
                    switch (category.ordinal()) {
                        case 0:
                            errorType = ErrorType.MEMORY;
                            break;
                        case 1:
                            errorType = ErrorType.SECURITY;
                            break;
                        case 2:
                            errorType = ErrorType.STORAGE;
                            break;
                        case 3:
                            errorType = ErrorType.NETWORK;
                            break;
                        case 4:
                            errorType = ErrorType.PERMISSION;
                            break;
                        case 5:
                            errorType = ErrorType.ACCESSIBILITY;
                            break;
                        case 6:
                            errorType = ErrorType.BATTERY;
                            break;
                        case 7:
                            errorType = ErrorType.ANR;
                            break;
                        case 8:
                            errorType = ErrorType.CRASH;
                            break;
                        default:
                            errorType = ErrorType.ERROR;
                            break;
                    }
                    String severityName = severity.name();
                    DiagnosticsReport logManager = (DiagnosticsReport) notificationHelper.logManager;
                    // There is one file per value of dateFormat; later errors in the same
                    // period append to it.
                    String fileName = "error_log_" + ((SimpleDateFormat) logManager.dateFormat).format(new Date()) + ".txt";
                    File file = new File((File) logManager.logDir, fileName);
                    try {
                        // Rotate the log file once it grows past 10 MB
                        if (file.exists() && file.length() > 10485760L) {
                            String suffix = new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
                            // Example: error_log_X.txt rotated at 14:30:05 becomes
                            // error_log_X_143005.txt, and the write below starts a fresh
                            // error_log_X.txt.
                            String rotatedName = file.getName().replace(".txt", "_" + suffix + ".txt");
                            file.renameTo(new File(file.getParent(), rotatedName));
                        }
                        // The second argument true appends, and try-with-resources closes the
                        // writer even if building the entry throws.
                        try (Writer writer = new FileWriter(file, true)) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("\n[");
                            builder.append(((SimpleDateFormat) logManager.timeFormat).format(new Date()));
                            builder.append("] ");
                            builder.append("[");
                            builder.append(errorType);
                            builder.append("] ");
                            builder.append("[");
                            builder.append(severityName);
                            builder.append("] ");
                            builder.append("NotificationHelper");
                            builder.append(": ");
                            builder.append(message);
                            builder.append("\n");
                            builder.append("Stack trace:\n");
                            for (StackTraceElement element : e2.getStackTrace()) {
                                builder.append("    at ");
                                builder.append(element.toString());
                                builder.append("\n");
                            }
                            Throwable cause = e2.getCause();
                            if (cause != null) {
                                builder.append("Caused by: ");
                                builder.append(cause.toString());
                                builder.append("\n");
                                for (StackTraceElement element : cause.getStackTrace()) {
                                    builder.append("    at ");
                                    builder.append(element.toString());
                                    builder.append("\n");
                                }
                            }
                            builder.append("\nDevice Information:\n");
                            DiagnosticsReport.appendDeviceInfo(builder);
                            builder.append("\nApplication Information:\n");
                            logManager.appendAppInfo(builder);
                            builder.append("\nMemory Information:\n");
                            DiagnosticsReport.appendMemoryInfo(builder);
                            builder.append("\nStorage Information:\n");
                            logManager.appendStorageInfo(builder);
                            // This count is keyed by component and error type, separate from
                            // errorCounts, which is keyed by exception class.
                            String occurrenceKey = "NotificationHelper:" + errorType;
                            HashMap occurrenceCounts = (HashMap) logManager.cache;
                            int occurrence = ((Integer) occurrenceCounts.getOrDefault(occurrenceKey, 0)).intValue() + 1;
                            occurrenceCounts.put(occurrenceKey, occurrence);
                            writer.write(builder.append("\nOccurrence: #").append(occurrence).append("\n")
                                    .append("\n----------------------------------------\n").toString());
                        }
                    } catch (IOException e5) {
                        Log.e("ErrorLogManager", "Error writing to log file", e5);
                    }
                    // The third occurrence of the same key, or any CRITICAL error, starts
                    // ErrorReportService with the error attached.
                    if (errorCount >= 3 || severity == Severity.CRITICAL) {
                        Context errorContext = (Context) notificationHelper.context;
                        Intent serviceIntent = new Intent(errorContext, ErrorReportService.class);
                        serviceIntent.putExtra("error_event", appError);
                        errorContext.startService(serviceIntent);
                    }
                    // Branches depend on Severity ordinal positions, so the order of Severity
                    // constants matters. Ordinal 3 escalates at once, ordinal 2 retries up to
                    // three times and then escalates as CRITICAL, and ordinal 1 only logs once the
                    // count passes 3.
                    int ordinal = severity.ordinal();
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal == 3) {
                                notificationHelper.handleCriticalError(appError);
                            }
                        } else if (errorCount <= 3) {
                            // Retry with exponential backoff, capped at five minutes
                            long delay = (long) Math.min(Math.pow(2.0, errorCount) * 1000.0, 300000.0);
                            new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(notificationHelper, 4, e2), delay);
                        } else {
                            notificationHelper.handleCriticalError(new AppError(StringJoiner.concat("Max retries exceeded for error: ", message), e2, Severity.CRITICAL));
                        }
                    } else if (errorCount > 3) {
                        Log.w("ErrorHandler",
                                String.format("Frequent warnings (%d) in component: %s", Integer.valueOf(errorCount),
                                "NotificationHelper"));
                    }
                }
                // The settings screen opens whether or not posting the notification succeeded.
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Context) this.context).startActivity(intent);
            }
            ((SharedPreferences) this.dependency).edit().putLong("last_check_time", System.currentTimeMillis()).apply();
        } catch (Throwable throwable) {
            // Checked exceptions propagate unchanged, without being wrapped or declared.
            throw rethrow(throwable);
        }
    }

    /**
     * Requires the AppDatabase_Impl constructor. Returns the row with the greatest lastMessageTime
     * for the number and type, or null when none match.
     */
    public MessageLog findLatestMessageLog(String number, String callType) {
        MessageLog messageLog;
        int columnIndexOrThrow;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM message_logs WHERE phoneNumber = ? AND callType = ? ORDER BY lastMessageTime DESC LIMIT 1", 2);
        // A null number binds SQL NULL, and phoneNumber = NULL matches no row, so a null number
        // always yields null.
        if (number == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, number);
        }
        acquire.bindString(2, callType);
        RoomDatabase db = (AppDatabase_Impl) this.context;
        db.assertNotMainThread();
        int columnIndexOrThrow2 = 0;
        Cursor query = db.query(acquire, null);
        try {
            columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "id");
            columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "phoneNumber");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "callType");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "lastMessageTime");
            if (query.moveToFirst()) {
                messageLog = new MessageLog();
                messageLog.setId(query.getInt(columnIndexOrThrow2));
                messageLog.setPhoneNumber(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                messageLog.setCallType(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                messageLog.setLastMessageTime(query.getLong(columnIndexOrThrow4));
            } else {
                messageLog = null;
            }
            return messageLog;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Requires the AppDatabase_Impl constructor. setTransactionSuccessful() is reached only when
     * insert() returns normally, while endTransaction() runs either way.
     */
    public void insertMessageLog(MessageLog messageLog) {
        RoomDatabase db = (AppDatabase_Impl) this.context;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            ((QueuedMessageInserter) this.dependency).insert(messageLog);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Requires the LifecycleOwner constructor. A still-pending runnable is run synchronously before it is
     * replaced, so no event is dropped. The new one goes ahead of other queued messages.
     */
    public void scheduleOnLifecycle(androidx.lifecycle.Lifecycle.Event event) {
        ServiceLifecycleDispatcher.DispatchRunnable lastRunnable = (ServiceLifecycleDispatcher.DispatchRunnable) this.pending;
        if (lastRunnable != null) {
            lastRunnable.run();
        }
        ServiceLifecycleDispatcher.DispatchRunnable runnable = new ServiceLifecycleDispatcher.DispatchRunnable((LifecycleRegistry) this.context, event);
        this.pending = runnable;
        ((Handler) this.dependency).postAtFrontOfQueue(runnable);
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws if that thread has none, so
     * construct this on a looper thread.
     */
    public ServiceWatchdog(LifecycleOwner owner) {
        this.context = new LifecycleRegistry(owner);
        this.dependency = new Handler();
    }

    /**
     * This is the database form used by findLatestMessageLog and insertMessageLog.
     */
    public ServiceWatchdog(AppDatabase_Impl appDatabase_Impl) {
        this.context = appDatabase_Impl;
        this.dependency = new QueuedMessageInserter(appDatabase_Impl, 2);
        this.pending = new SharedQueryStatement(appDatabase_Impl, 1);
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is thrown as is. The
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
