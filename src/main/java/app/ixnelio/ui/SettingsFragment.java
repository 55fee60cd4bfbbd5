/*
 * Fills the screen with the preferences defined in the settings XML resource, starting at the root
 * key the framework passes, or at the top when that key is null.
 */
package app.ixnelio.ui;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.bradevio.ixnelio.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootPreferencesKey) {
        setPreferencesFromResource(R.xml.settings, rootPreferencesKey);
    }
}
