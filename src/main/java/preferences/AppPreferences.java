package preferences;

import android.content.Context;

/**
 * The default preferences file, the one the settings screen writes.
 */
public final class AppPreferences {

    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
