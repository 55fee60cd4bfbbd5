package com.bradevio.ixnelio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.work.WorkManager;

import com.bradevio.ixnelio.activities.LicenseValidationActivity;
import com.bradevio.ixnelio.api.ApiClient;
import com.bradevio.ixnelio.services.CallTrackingService;
import com.bradevio.ixnelio.ui.RecurringMessageActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.queries.ServiceWatchdog;
import app.handlers.DialogClickListener;
import app.handlers.MainMenuClickListener;
import app.handlers.ProfileCheckCallback;
import reporting.ErrorReportService;

/**
 * The launcher screen. Without a stored TOKEN it hands over to sign-in; otherwise it shows the main
 * menu, asks for the permissions the service needs and checks the licence.
 */
public class MainActivity extends AppCompatActivity {

    private static final int PERMISSIONS_REQUEST = 123;
    private static final int OVERLAY_REQUEST = 124;

    /** Menu buttons in MainMenuClickListener action order. */
    private static final int[] MENU_BUTTONS = {R.id.btnService, R.id.btnCallLogs, R.id.btnSettings,
            R.id.btnServices, R.id.btnSupport, R.id.btnTemplates, R.id.btnBirthdays, R.id.btnExcluded,
            R.id.btnSingleMessage};

    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getSharedPreferences("BRADEVIO", MODE_PRIVATE).getString("TOKEN", "");
        if (token.isEmpty()) {
            startActivity(new Intent(this, LicenseValidationActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        statusText = findViewById(R.id.statusText);
        for (int i = 0; i < MENU_BUTTONS.length; i++) {
            findViewById(MENU_BUTTONS[i]).setOnClickListener(new MainMenuClickListener(this, i));
        }
        findViewById(R.id.btnRecurring).setOnClickListener(
                v -> startActivity(new Intent(this, RecurringMessageActivity.class)));
        findViewById(R.id.btnLogout).setOnClickListener(v -> new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.main_logout_message)
                .setPositiveButton(R.string.main_logout, new DialogClickListener(this, 3))
                .setNegativeButton(android.R.string.cancel, null)
                .show());
        new ServiceWatchdog((Context) this);
        requestMissingPermissions();
        ApiClient.get().getProfile(token).enqueue(new ProfileCheckCallback(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // CallTrackingService sends this when notifications are not allowed yet.
        if (intent.getBooleanExtra("request_notification_permission", false)) {
            requestMissingPermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (statusText != null) {
            updateStatus();
        }
    }

    public boolean isAccessibilityServiceEnabled() {
        String enabledServices = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabledServices != null && enabledServices.contains(getPackageName() + "/" + CallTrackingService.class.getName());
    }

    public void updateStatus() {
        statusText.setText(isAccessibilityServiceEnabled() ? R.string.main_status_on : R.string.main_status_off);
    }

    /**
     * Asks for the runtime permissions not granted yet; once they all are, for display over other
     * apps (request code 124).
     */
    public void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : runtimePermissions()) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        } else if (!Settings.canDrawOverlays(this)) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.main_overlay_title)
                    .setMessage(R.string.main_overlay_message)
                    .setPositiveButton(R.string.main_grant, new DialogClickListener(this, 7))
                    .setNegativeButton(R.string.main_exit, new DialogClickListener(this, 5))
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer is a cancelled request, or one made while another was still open.
        if (requestCode != PERMISSIONS_REQUEST || grantResults.length == 0) {
            return;
        }
        boolean rationale = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // No rationale for a refused permission means it was refused for good: only the
                // app's settings page can grant it now.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    new MaterialAlertDialogBuilder(this)
                            .setTitle(R.string.main_permissions_title)
                            .setMessage(R.string.main_permissions_settings)
                            .setPositiveButton(R.string.open_settings, new DialogClickListener(this, 4))
                            .setNegativeButton(R.string.main_exit, new DialogClickListener(this, 2))
                            .setCancelable(false)
                            .show();
                    return;
                }
                rationale = true;
            }
        }
        if (rationale) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.main_permissions_title)
                    .setMessage(R.string.main_permissions_message)
                    .setPositiveButton(R.string.main_grant, new DialogClickListener(this, 1))
                    .setNegativeButton(R.string.main_exit, new DialogClickListener(this, 0))
                    .setCancelable(false)
                    .show();
        } else {
            requestMissingPermissions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST) {
            requestMissingPermissions();
        }
    }

    private static List<String> runtimePermissions() {
        List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return permissions;
    }

    /**
     * On expiry the app gives back every permission it asked for; Android revokes them once the
     * app's process ends (API 33 and up).
     */
    public static void revokePermissions(MainActivity activity) throws PackageManager.NameNotFoundException {
        String[] requested = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && requested != null) {
            activity.revokeSelfPermissionsOnKill(Arrays.asList(requested));
        }
    }

    /** Stops the error report service and the service watchdog's periodic check. */
    public static void stopOwnServices(MainActivity activity) {
        activity.stopService(new Intent(activity, ErrorReportService.class));
        WorkManager.getInstance(activity).cancelUniqueWork("service_monitor_work");
    }
}
