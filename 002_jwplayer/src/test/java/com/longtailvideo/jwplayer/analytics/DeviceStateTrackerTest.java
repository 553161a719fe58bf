/*
 * Checks that DeviceStateTracker sends each connectivity broadcast to the page as a
 * triggerSdkEvent payload, and that disable stops this. A dynamic proxy implementing
 * PlayerControls records the payloads. A ConnectivityReceiver built on the application feeds the
 * tracker. Two network states are broadcast in turn, each one delivered by idling Robolectric's
 * main looper.
 */
package com.longtailvideo.jwplayer.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.longtailvideo.jwplayer.core.PlayerControls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The device state that the page's analytics get: each network change, until the player is
 * destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateTrackerTest {

    @Test
    public void eachNetworkChangeReachesThePageUntilThePlayerIsDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> sent = new ArrayList<>();
        DeviceStateTracker tracker = new DeviceStateTracker();
        // The handler records only the first argument of triggerSdkEvent and returns null for
        // every call, so sent holds the JSON strings in the order they were sent.
        tracker.listener = (PlayerControls) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PlayerControls.class},
                (p, m, a) -> {
                    if (m.getName().equals("triggerSdkEvent")) {
                        sent.add((String) a[0]);
                    }
                    return null;
                });
        // The receiver is not kept in a local, so it must register itself with app for the
        // broadcasts below to reach tracker; the last assertion relies on that registration.
        new ConnectivityReceiver(app, tracker);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivery is queued on the main looper, so it must run before the network is changed to
        // null, or both deliveries would read the null network.
        ShadowLooper.idleMainLooper();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals(2, sent.size());
        // A connected Wi-Fi network arrives as networkType 2 and no active network as 1.
        assertEquals(2, new JSONObject(sent.get(0)).getInt("networkType"));
        assertEquals(1, new JSONObject(sent.get(1)).getInt("networkType"));

        // After disable, even a casting change sends nothing, so the count stays at 2.
        tracker.disable();
        tracker.setCasting(true);
        assertEquals(2, sent.size());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof ConnectivityReceiver));
    }
}
