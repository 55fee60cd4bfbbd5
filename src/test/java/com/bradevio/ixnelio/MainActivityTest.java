package com.bradevio.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bradevio.ixnelio.activities.ExcludedContactsListActivity;
import com.bradevio.ixnelio.activities.LicenseValidationActivity;
import com.bradevio.ixnelio.activities.ServiceListActivity;
import com.bradevio.ixnelio.api.ProfileBackend;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.ui.BirthReminderActivity;
import com.bradevio.ixnelio.ui.CallLogsActivity;
import com.bradevio.ixnelio.ui.RecurringMessageActivity;
import com.bradevio.ixnelio.ui.SettingsActivity;
import com.bradevio.ixnelio.ui.SingleMessageActivity;
import com.bradevio.ixnelio.ui.TemplateManagementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ProfileBackend backend;

    @Before
    public void setUp() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppDatabase.instance = null;
        backend = new ProfileBackend();
        // Tests begin behind the licence check, with the state a signed-in user has.
        app.getSharedPreferences("BRADEVIO", 0).edit().putString("TOKEN", "Bearer t").commit();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void withoutTokenTheAppStartsOnSignIn() {
        app.getSharedPreferences("BRADEVIO", 0).edit().putString("TOKEN", "").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(LicenseValidationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachMenuButtonOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btnCallLogs, R.id.btnSettings, R.id.btnServices, R.id.btnTemplates,
                R.id.btnBirthdays, R.id.btnExcluded, R.id.btnSingleMessage, R.id.btnRecurring};
        Class<?>[] screens = {CallLogsActivity.class, SettingsActivity.class, ServiceListActivity.class,
                TemplateManagementActivity.class, BirthReminderActivity.class,
                ExcludedContactsListActivity.class, SingleMessageActivity.class, RecurringMessageActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // The service is off: a dialog that cannot be cancelled leads to accessibility settings.
        assertEquals(activity.getString(R.string.main_status_off), ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        activity.findViewById(R.id.btnService).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.btnSupport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_whatsapp).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("api.whatsapp.com", chat.getData().getHost());
    }

    @Test
    public void anEmptyPermissionAnswerAsksForNothingAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest open = shadowOf(activity).getLastRequestedPermission();

        // Android's answer to a request made while another is still open, or to a cancelled one.
        activity.onRequestPermissionsResult(open.requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(open, shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiredLicenceShowsBlockingDialogAndOkSignsOut() throws Exception {
        backend.profile = "{\"status\":1,\"data\":{\"isexpired\":true}}";
        // The system's permission controller, which revokeSelfPermissionsOnKill binds to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("android", "PermissionController"), new Binder());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("License Expired", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", app.getSharedPreferences("BRADEVIO", 0).getString("TOKEN", null));
        assertEquals(LicenseValidationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutClearsTheStoredKeys() {
        SharedPreferences account = app.getSharedPreferences("BradeVioPrefs", 0);
        account.edit().putString("mobile_number", "9876543210").putString("expiry_date", "2030-01-01")
                .putInt("package_id", 3).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btnLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(account.getAll().isEmpty());
        assertTrue(app.getSharedPreferences("BRADEVIO", 0).getAll().isEmpty());
        assertEquals(LicenseValidationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
