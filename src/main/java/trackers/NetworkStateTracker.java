/*
 * Builds a NetworkState snapshot from a ConnectivityManager with connected, validated, metered and
 * not-roaming flags. They are read from the active network info, the active network's capabilities
 * and the metered check. The static TAG is the prefixed logging tag that the network callback also
 * uses.
 */
package trackers;

import androidx.core.net.ConnectivityManagerCompat;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.NetworkApi21;
import androidx.work.impl.utils.NetworkApi23;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.work.Logger;
import kotlin.jvm.internal.Intrinsics;

public abstract class NetworkStateTracker {

    public static final String TAG;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("NetworkStateTracker");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"NetworkStateTracker\")");
        TAG = tagWithPrefix;
    }

    public static final NetworkState getNetworkState(ConnectivityManager connectivityManager) {
        boolean isValidated;
        Intrinsics.checkNotNullParameter(connectivityManager, "<this>");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isNotRoaming = false;
        // With no active network, connected is false and not-roaming also stays false below, so
        // only the metered flag can be true.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        try {
            NetworkCapabilities networkCapabilities = NetworkApi21.getNetworkCapabilitiesCompat(connectivityManager, NetworkApi23.getActiveNetworkCompat(connectivityManager));
            boolean hasValidatedCapability = false;
            if (networkCapabilities != null) {
                // Null capabilities leave validated false; only the validated capability is
                // consulted here.
                hasValidatedCapability = NetworkApi21.hasCapabilityCompat(networkCapabilities, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
            isValidated = hasValidatedCapability;
        } catch (SecurityException e) {
            Logger.get().error(TAG, "Unable to validate active network", e);
            isValidated = false;
        }
        boolean isMetered = ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager);
        if (activeNetworkInfo != null && !activeNetworkInfo.isRoaming()) {
            isNotRoaming = true;
        }
        return new NetworkState(isConnected, isValidated, isMetered, isNotRoaming);
    }
}
