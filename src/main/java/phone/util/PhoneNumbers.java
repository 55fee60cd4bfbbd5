/*
 * Turns a raw phone number into a digits-only international form. formatPhoneNumber picks a region
 * with getCountryCode, then parses and validates the number with the shared libphonenumber
 * instance and returns its E.164 form without the plus sign. If the number is invalid or anything
 * throws, fallbackFormat builds a 91-prefixed string instead. getCountryCode caches the detected
 * region in default shared preferences.
 */
package phone.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

public abstract class PhoneNumbers {
    public static final PhoneNumberUtil phoneNumberUtil;

    static {
        phoneNumberUtil = PhoneNumberUtil.getInstance();
    }

    public static String formatPhoneNumber(Context context, String phoneNumber) {
        // Null comes back only for null or empty input, or when fallbackFormat itself fails. Every
        // other path yields a string.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            Log.e("PhoneNumberUtils", "Phone number is null or empty");
            return null;
        }

        try {
            // Get the country code from preferences or the network
            String countryCode = getCountryCode(context);
            Log.d("PhoneNumberUtils", "Using region code: " + countryCode);
            
            // Remove any non-digit characters except '+'
            String cleaned = phoneNumber.replaceAll("[^0-9+]", "");
            
            Phonenumber.PhoneNumber number = phoneNumberUtil.parse(cleaned, countryCode);
            
            // Validate the parsed number
            if (!phoneNumberUtil.isValidNumber(number)) {
                Log.e("PhoneNumberUtils", "Invalid phone number format: " + phoneNumber);
                return fallbackFormat(phoneNumber);
            }
            
            // Format in E164 format
            String formatted = phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
            
            // Remove any non-digit characters from the final format
            formatted = formatted.replaceAll("[^0-9]", "");
            
            Log.d("PhoneNumberUtils", "Formatted number: " + formatted);
            return formatted;
        } catch (NumberParseException e) {
            Log.e("PhoneNumberUtils", "Error parsing number: " + e.getMessage());
            return fallbackFormat(phoneNumber);
        } catch (Exception e) {
            Log.e("PhoneNumberUtils", "Unexpected error formatting number", e);
            return fallbackFormat(phoneNumber);
        }
    }

    /**
     * Ignores the region and always produces 91 followed by at most ten digits. Example: 0091
     * 98765 43210 becomes 00919876543210, then 919876543210 once leading zeros go. That is 12
     * digits, so the 91 stays, and the last ten digits give 919876543210. A short input like 12345
     * yields 9112345 with no padding, and input with no digits yields just 91.
     */
    public static String fallbackFormat(String phoneNumber) {
        // Basic fallback formatting when libphonenumber fails
        try {
            // Clean the number
            String cleaned = phoneNumber.replaceAll("[^0-9]", "");
            
            // Remove leading zeros
            while (cleaned.startsWith("0")) {
                cleaned = cleaned.substring(1);
            }
            
            // Remove country code if present (assuming it's already added)
            if (cleaned.startsWith("91") && cleaned.length() > 12) {
                cleaned = cleaned.substring(2);
            }
            
            // Add country code (91 for India)
            String formatted = "91" + (cleaned.length() > 10 ? cleaned.substring(cleaned.length() - 10) : cleaned);
            
            Log.d("PhoneNumberUtils", "Fallback formatted number: " + formatted);
            return formatted;
        } catch (Exception e) {
            Log.e("PhoneNumberUtils", "Error in fallback formatting", e);
            return null;
        }
    }

    public static String getCountryCode(Context context) {
        // Try to get from preferences first
        String stored = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("country_code", null);
        // A stored value wins, so a saved region is reused even after the device moves to another
        // network.
        if (stored != null) {
            return stored;
        }
        
        // Try to get from network
        try {
            // Any exception here, including one from a null service, is logged, and the code falls
            // through to the IN default.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = telephonyManager.getNetworkCountryIso();
            if (countryCode != null && !countryCode.isEmpty()) {
                // The code is upper-cased to match libphonenumber's uppercase region codes. apply
                // writes the preference asynchronously.
                countryCode = countryCode.toUpperCase(Locale.ROOT);
                // Store for future use
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString("country_code", countryCode)
                        .apply();
                return countryCode;
            }
        } catch (Exception e) {
            Log.e("PhoneNumberUtils", "Error detecting country code", e);
        }
        
        // Default to India if detection fails
        return "IN";
    }
}
