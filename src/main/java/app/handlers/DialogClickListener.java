/*
 * Turns a fixed action code, given at construction, into what a dialog button does for the main
 * activity: close it, request permissions, log out, or open a system settings page. onClick
 * ignores the dialog and the button index it receives and switches only on the stored code.
 */
package app.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.bradevio.ixnelio.MainActivity;
import com.bradevio.ixnelio.activities.LicenseValidationActivity;
import com.bradevio.ixnelio.services.CallTrackingService;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Codes 0, 2 and 5 all finish the activity, and any value outside 0 to 6 falls to the
     * overlay-permission request.
     */
    public final int action;
    public final MainActivity activity;

    public DialogClickListener(MainActivity mainActivity, int i) {

        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.requestMissingPermissions();
                break;
            case 2:
                activity.finish();
                break;
            case 3:
                // Services are stopped before the stored license fields and the token file are
                // cleared; any exception on this path is logged and shown as a toast instead of
                // escaping the click.
                try {
                    MainActivity.stopOwnServices(activity);
                    activity.stopService(new Intent(activity, CallTrackingService.class));

                    SharedPreferences prefs = activity.getSharedPreferences("BradeVioPrefs", Context.MODE_PRIVATE);
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("mobile_number");
                    editor.remove("expiry_date");
                    editor.remove("package_id");
                    editor.apply();

                    SharedPreferences.Editor editor1 = activity.getSharedPreferences("BRADEVIO", Context.MODE_PRIVATE).edit();
                    editor1.remove("TOKEN");
                    editor1.clear();
                    editor1.apply();
                    Intent intent = new Intent(activity, LicenseValidationActivity.class);
                    // These flags make license validation the root of a new task, and
                    // finishAffinity then closes this task's activities so Back cannot return to
                    // the logged-out screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finishAffinity();
                } catch (Exception e) {
                    Log.e("MainActivity", "Error during logout", e);
                    Toast.makeText(activity, "Error during logout",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI built from this app's own name opens this app's details page
                // rather than a general list.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                break;
            case 5:
                activity.finish();
                break;
            case 6:
                try {
                    Intent intent1 = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    activity.startActivity(intent1);
                } catch (Exception e) {
                    Log.e("MainActivity", "Error opening accessibility settings", e);
                    Toast.makeText(activity, "Error opening accessibility settings", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // The result returns to the activity's onActivityResult with request code 124,
                // which is how that request can be told apart from others.
                activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + activity.getPackageName())), 124);
                break;
        }
    }
}
