/*
 * Turns a fixed action code, set at construction, into what a main-screen button does: toggle the
 * accessibility service through a dialog or the system settings, show a support dialog, or open
 * one of the app's feature screens. Each onClick reads only the stored code, so any code outside 0
 * to 7 opens the single-message screen. Every branch except the accessibility one wraps its launch
 * in try/catch, turning a failed start into a toast rather than a crash.
 */
package app.handlers;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.bradevio.ixnelio.MainActivity;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.activities.ExcludedContactsListActivity;
import com.bradevio.ixnelio.activities.ServiceListActivity;
import com.bradevio.ixnelio.ui.BirthReminderActivity;
import com.bradevio.ixnelio.ui.CallLogsActivity;
import com.bradevio.ixnelio.ui.SettingsActivity;
import com.bradevio.ixnelio.ui.SingleMessageActivity;
import com.bradevio.ixnelio.ui.TemplateManagementActivity;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity, int i) {

        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {

        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                // When the service is off, the user is asked to enable it through a dialog; when
                // it is already on, the only action is to open accessibility settings with a toast
                // asking the user to switch it off there.
                if (!activity.isAccessibilityServiceEnabled()) {
                    if (!activity.isAccessibilityServiceEnabled()) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        builder.setTitle(R.string.accessibility_required);
                        builder.setMessage(R.string.Accessibility_required_message);
                        // Code 6 makes the positive button open the system accessibility settings.
                        builder.setPositiveButton(R.string.open_settings, new DialogClickListener(activity, 6));
                        // A null listener means Cancel just closes the dialog; with
                        // setCancelable(false), Back and outside taps do not, so one of the two
                        // buttons must be used.
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.setCancelable(false);
                        builder.show();
                    }
                } else {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    Toast.makeText(activity, "Please disable the service manually",
                            Toast.LENGTH_LONG).show();
                    activity.startActivity(intent);
                }

                // Runs as soon as the dialog is shown or settings are launched, since neither call
                // waits for the user, so it sees the state from the moment of the click.
                activity.updateStatus();
                break;
            case 1:
                try {
                    activity.startActivity(new Intent(activity, CallLogsActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Error opening call logs: " + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                try {
                    activity.startActivity(new Intent(activity, SettingsActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Error opening settings: " + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                try {
                    activity.startActivity(new Intent(activity, ServiceListActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Error opening services: " + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                try {
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_support, null);

                    // A null view only logs an error, so the user sees neither a dialog nor a
                    // toast.
                    if (dialogView == null) {
                        Log.e("MainActivity", "Failed to inflate dialog_support layout");
                    } else {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        builder.setView(dialogView);

                        // The dialog is created before the buttons are wired because each
                        // SupportDialogListener needs it to dismiss the dialog after its link
                        // opens.
                        AlertDialog dialog = builder.create();

                        MaterialButton btnVideoUrl = dialogView.findViewById(R.id.btn_video_url);
                        MaterialButton btnWhatsapp = dialogView.findViewById(R.id.btn_whatsapp);

                        // A button missing from the layout is skipped, and the dialog still shows
                        // without a listener for it.
                        if (btnVideoUrl != null) {
                            btnVideoUrl.setOnClickListener(new SupportDialogListener(activity, dialog, 0));
                        }
                        if (btnWhatsapp != null) {
                            btnWhatsapp.setOnClickListener(new SupportDialogListener(activity, dialog, 1));
                        }

                        dialog.show();
                    }
                } catch (Exception e) {
                    Log.e("MainActivity", "Error showing support dialog", e);
                    Toast.makeText(activity, "Error showing support options",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                try {
                    Intent intent = new Intent(activity, TemplateManagementActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("MainActivity", "Error opening message template", e);
                    Toast.makeText(activity, "Error opening message template",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                try {
                    Intent intent = new Intent(activity, BirthReminderActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("MainActivity", "Error opening birthday reminder", e);
                    Toast.makeText(activity, "Error opening birthday reminder",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                try {
                    Intent intent = new Intent(activity, ExcludedContactsListActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("MainActivity", "Error opening exclude contacts", e);
                    Toast.makeText(activity, "Error opening exclude contacts",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Reached by code 8 and by any other value not matched above, including negatives.
            default:
                try {
                    activity.startActivity(new Intent(activity, SingleMessageActivity.class));
                } catch (Exception e) {
                    Log.e("MainActivity", "Error opening single message", e);
                    Toast.makeText(activity, "Error opening single message",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
