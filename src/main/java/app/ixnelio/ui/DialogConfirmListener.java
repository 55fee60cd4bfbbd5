/*
 * Acts as the positive-button handler of confirmation dialogs, with the behaviour chosen by kind.
 * Kinds 0 and 1 ask PermissionHelper to request permission for a MessageTemplateDialog or a
 * RecurringMessageDialog. Any other kind signs out through the MainActivity held by a
 * ProfileCheckCallback. target must have the class its kind expects, or the cast throws.
 */
package app.ixnelio.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.bradevio.ixnelio.MainActivity;
import com.bradevio.ixnelio.activities.LicenseValidationActivity;

import app.handlers.ProfileCheckCallback;

import permissions.PermissionHelper;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

	public final int kind;
	public final Object target;

	public DialogConfirmListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0: {
				MessageTemplateDialog fragment = (MessageTemplateDialog) target;
				PermissionHelper.requestPermission(fragment);
				break;
			}
			case 1: {
				RecurringMessageDialog fragment = (RecurringMessageDialog) target;
				PermissionHelper.requestPermission(fragment);
				break;
			}
			default: {
				// Clears the stored token and returns to license validation.
				MainActivity activity = ((ProfileCheckCallback) target).activity;
				// Mode 0 is MODE_PRIVATE. apply writes to disk in the background, but the new
				// value is visible in memory at once.
				SharedPreferences.Editor edit = activity.getSharedPreferences("BRADEVIO", 0).edit();
				edit.putString("TOKEN", "");
				edit.apply();
				try {
					// A NameNotFoundException is rethrown unchecked, which ends onClick before
					// services are stopped and the activity is switched.
					MainActivity.revokePermissions(activity);
				} catch (PackageManager.NameNotFoundException e) {
					throw new RuntimeException(e);
				}
				MainActivity.stopOwnServices(activity);
				Intent intent = new Intent(activity, LicenseValidationActivity.class);
				// NEW_TASK with CLEAR_TASK removes the existing activities from the task, so Back
				// does not return to MainActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				activity.finish();
				break;
			}
		}
	}
}
