package com.bradevio.ixnelio.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.bradevio.ixnelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void togglesPersistToTheDefaultPreferencesTheServiceReads() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        fragment.findPreference("enable_missed_messages").performClick();
        fragment.findPreference("enable_call_cooldown").performClick();

        assertTrue(prefs.getBoolean("enable_missed_messages", false));
        assertFalse(prefs.getBoolean("enable_call_cooldown", true));
    }
}
