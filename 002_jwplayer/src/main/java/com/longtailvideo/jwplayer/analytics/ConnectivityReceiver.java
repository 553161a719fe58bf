/*
 * Turns each connectivity broadcast into the tracker's numeric network type. The constructor gives
 * the tracker a reference back to this receiver before registering, so that a later
 * DeviceStateTracker.disable can unregister it from the same context it was registered on.
 */
package com.longtailvideo.jwplayer.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registers itself for network changes and passes each new network type to a
 * {@link DeviceStateTracker}; {@link DeviceStateTracker#disable()} unregisters it.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final Context context;
    public final DeviceStateTracker networkMonitor;

    public ConnectivityReceiver(Context context, DeviceStateTracker networkMonitor) {
        this.context = context;
        this.networkMonitor = networkMonitor;
        networkMonitor.setReceiver(this);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when the device has no active network, and that case maps to 1.
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        // The same values as WebPlayerController.onLicenseReady gives the tracker: 1 with no
        // network, 2 for Wi-Fi, 3 for mobile, 0 for any other kind.
        int networkType = 0;
        if (active == null) {
            networkType = 1;
        } else if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = 2;
        } else if (active.getType() == ConnectivityManager.TYPE_MOBILE
                || active.getType() == ConnectivityManager.TYPE_MOBILE_DUN
                || active.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI) {
            // The three mobile kinds all count as 3, tethering (DUN) and high-priority mobile
            // included; any other kind, such as Ethernet, falls through to 0.
            networkType = 3;
        }
        // The tracker ignores a type equal to the last one, so repeated broadcasts for the same
        // network send nothing.
        networkMonitor.setNetworkType(networkType);
    }

    /**
     * Called from DeviceStateTracker.disable, which then drops its reference so that the call is
     * not repeated.
     */
    void unregister() {
        context.unregisterReceiver(this);
    }
}
