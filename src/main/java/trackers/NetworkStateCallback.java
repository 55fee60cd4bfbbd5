/*
 * Network callback that reacts to capability changes and lost networks. It logs under the network
 * tracker's tag and pushes a freshly read system state into the given tracker. The callback
 * arguments are only null-checked and logged, so both events lead to the same re-read.
 */
package trackers;

import androidx.work.impl.constraints.trackers.NetworkStateTracker24;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    
    public final NetworkStateTracker24 tracker;

    public NetworkStateCallback(NetworkStateTracker24 tracker) {
        this.tracker = tracker;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
        Logger.get().debug(NetworkStateTracker.TAG, "Network capabilities changed: " + networkCapabilities);
        NetworkStateTracker24 currentTracker = tracker;
        // The new state comes from readSystemState, not from the passed capabilities, so the
        // tracker always gets what the system reports at this moment.
        currentTracker.setState(currentTracker.readSystemState());
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        Logger.get().debug(NetworkStateTracker.TAG, "Network connection lost");
        NetworkStateTracker24 currentTracker = tracker;
        currentTracker.setState(currentTracker.readSystemState());
    }
}
