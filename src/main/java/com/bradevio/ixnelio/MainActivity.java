package com.bradevio.ixnelio;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher screen.
 */
public class MainActivity extends AppCompatActivity {
}
