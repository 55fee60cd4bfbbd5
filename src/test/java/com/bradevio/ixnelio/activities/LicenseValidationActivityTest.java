package com.bradevio.ixnelio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevio.ixnelio.R;

import licence.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseValidationActivityTest {

    private LicenceServer server;

    @Before
    public void setUp() throws Exception {
        server = new LicenceServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLicenceServerRefusesTheOtpAndItsMessageIsShown() throws Exception {
        LicenseValidationActivity activity = Robolectric.buildActivity(LicenseValidationActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.messageText);
        ((EditText) activity.findViewById(R.id.mobileInput)).setText("9876543210");
        activity.findViewById(R.id.sendOtpButton).performClick();
        awaitText(message, "Refused by the licence server stand-in");

        message.setText("");
        ((EditText) activity.findViewById(R.id.otpInput)).setText("123456");
        activity.findViewById(R.id.verifyOtpButton).performClick();
        awaitText(message, "Refused by the licence server stand-in");

        assertNull(activity.getSharedPreferences("BRADEVIO", 0).getString("TOKEN", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    private static void awaitText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
