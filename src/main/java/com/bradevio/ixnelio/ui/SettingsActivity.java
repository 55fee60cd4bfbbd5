/*
 * Activity that only hosts the settings fragment in its settings container.
 */
package com.bradevio.ixnelio.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ixnelio.ui.SettingsFragment;

import com.bradevio.ixnelio.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
    }
}
