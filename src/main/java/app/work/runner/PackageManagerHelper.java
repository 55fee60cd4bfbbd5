/*
 * Turns an app component on or off through the package manager. It skips the call when the
 * component already has the wanted state and logs at debug level in each case.
 */
package app.work.runner;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import app.worker.Logger2;

public abstract class PackageManagerHelper {
    public static final String logTag = Logger2.tagFor("PackageManagerHelper");

    public static void setComponentEnabled(Context context, Class<?> targetClass, boolean shouldEnable) {
        try {
            int currentState = context.getPackageManager().getComponentEnabledSetting(
                    new ComponentName(context, targetClass.getName())
            );
            // The condition reduces to currentState == ENABLED, so a component still in its
            // default state counts as not enabled. Asking to disable such a component is skipped;
            // asking to enable it writes ENABLED.
            if (shouldEnable == (currentState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT &&
                    currentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)) {
                Logger2.getInstance().debug(logTag, "Skipping component enablement for ".concat(targetClass.getName()));
                return;
            }
            int newState = shouldEnable
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // DONT_KILL_APP keeps the app's process running after the setting changes.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, targetClass.getName()),
                    newState,
                    PackageManager.DONT_KILL_APP
            );
            Logger2.getInstance().debug(logTag, targetClass.getName() +
                    " " +
                    (shouldEnable ? "enabled" : "disabled")
            );
        } catch (Exception e) {
            Logger2 logger = Logger2.getInstance();
            String message = targetClass.getName() +
                    "could not be " +
                    (shouldEnable ? "enabled" : "disabled");
            // Failures are swallowed, and the exception is logged only when the logger's level is
            // DEBUG or lower.
            if (logger.level <= Log.DEBUG) {
                Log.d(logTag, message, e);
            }
        }
    }
}
