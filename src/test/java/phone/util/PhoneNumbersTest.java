package phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumbersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    private void setNetworkCountry(String iso) {
        Shadows.shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    @Test
    public void formatsToE164DigitsInTheStoredRegion() {
        prefs.edit().putString("country_code", "US").apply();
        setNetworkCountry("in");

        assertEquals("16502530000", PhoneNumbers.formatPhoneNumber(context, "(650) 253-0000"));
        assertEquals("919876543210", PhoneNumbers.formatPhoneNumber(context, "+91 98765-43210"));
        assertNull(PhoneNumbers.formatPhoneNumber(context, ""));
    }

    @Test
    public void regionComesFromTheNetworkAndIsStoredElseIndia() {
        setNetworkCountry("");
        assertEquals("919876543210", PhoneNumbers.formatPhoneNumber(context, "098765 43210"));
        assertNull(prefs.getString("country_code", null));

        setNetworkCountry("us");
        assertEquals("16502530000", PhoneNumbers.formatPhoneNumber(context, "650 253 0000"));
        assertEquals("US", prefs.getString("country_code", null));
    }

    @Test
    public void unparseableAndInvalidNumbersFallBackToIndiaAndLastTenDigits() {
        prefs.edit().putString("country_code", "IN").apply();

        // Unknown country code +0: parsing fails.
        assertEquals("919876543210", PhoneNumbers.formatPhoneNumber(context, "+0 98765 43210"));
        // Parses, but no Indian number starts with 1.
        assertEquals("911234567890", PhoneNumbers.formatPhoneNumber(context, "+91 12345 67890"));
    }
}
