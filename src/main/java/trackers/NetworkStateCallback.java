package trackers;

import E0.i;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    
    public final i tracker;

    public NetworkStateCallback(i tracker) {
        this.tracker = tracker;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
        Logger.get().a(NetworkStateTracker.TAG, "Network capabilities changed: " + networkCapabilities);
        i currentTracker = tracker;
        currentTracker.setState(NetworkStateTracker.getNetworkState(currentTracker.f));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        Logger.get().a(NetworkStateTracker.TAG, "Network connection lost");
        i currentTracker = tracker;
        currentTracker.setState(NetworkStateTracker.getNetworkState(currentTracker.f));
    }
}
