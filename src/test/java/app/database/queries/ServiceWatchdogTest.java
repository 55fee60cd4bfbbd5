package app.database.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import phone.util.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class ServiceWatchdogTest {

    /** A device where posting the notification is refused. */
    @Implements(NotificationManager.class)
    public static class RefusingNotificationManager extends ShadowNotificationManager {
        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            throw new SecurityException("notifications refused");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        NotificationHelper.instance = null;
    }

    @Test
    public void stoppedServiceIsNotifiedSettingsOpenAndTheCheckIsRecorded() throws Exception {
        new ServiceWatchdog(app).ensureServiceRunning();

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Service Stopped", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("BradeVio_Service_Channel", notification.getChannelId());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(app.getSharedPreferences("service_monitor_prefs", 0).getLong("last_check_time", 0) > 0);
        assertEquals(WorkInfo.State.ENQUEUED,
                WorkManager.getInstance(app).getWorkInfosForUniqueWork("service_monitor_work").get().get(0).getState());
    }

    @Test
    public void oneAlarmRunsOneCheckHoweverManyWatchdogsWereMade() {
        ServiceWatchdog.instance = null;
        new ServiceWatchdog(app);
        new ServiceWatchdog(app);

        app.sendBroadcast(new Intent("com.bradevio.ixnelio.CHECK_SERVICE"));
        shadowOf(Looper.getMainLooper()).idle();

        int opened = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened += Settings.ACTION_ACCESSIBILITY_SETTINGS.equals(started.getAction()) ? 1 : 0;
        }
        assertEquals(1, opened);
    }

    @Test
    @Config(shadows = RefusingNotificationManager.class)
    public void refusedNotificationIsLoggedToTheDaysFileAfterRotatingAFullOne() throws Exception {
        File dir = new File(app.getFilesDir(), "error_logs");
        dir.mkdirs();
        File log = new File(dir, "error_log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".txt");
        try (RandomAccessFile full = new RandomAccessFile(log, "rw")) {
            full.setLength(10485761L);
        }

        new ServiceWatchdog(app).ensureServiceRunning();

        String entry = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(entry, entry.contains("[SECURITY] [WARNING] NotificationHelper: Failed to show notification with intent: notifications refused"));
        assertTrue(entry, entry.contains("Device Information:\n    Model: "));
        assertTrue(entry, entry.contains("Application Information:\n    App Version: "));
        assertTrue(entry, entry.contains("Occurrence: #1"));
        // The full file is kept beside it under a time-stamped name.
        assertEquals(2, dir.list().length);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
