/*
 * Each setter stores its value and sends the whole state only when the value has changed, so the
 * page always gets network type, screen type and casting together as one JSON string. For example,
 * after Wi-Fi is reported and before any screen type is known, the page gets
 * {"networkType":2,"screenType":-1,"casting":false}. Once disable has run, nothing more is sent.
 */
package com.longtailvideo.jwplayer.analytics;

import com.longtailvideo.jwplayer.core.PlayerControls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the device state that the web player's analytics read (network type, screen type,
 * casting) and sends it to the page with every change, as the 'mobile-sdk-lt' event of
 * {@link PlayerControls#triggerSdkEvent(String)}. Until a listener is set, changes are only kept.
 */
public class DeviceStateTracker {
    /**
     * The owner sets this field directly. While it is null, send does nothing, and a listener set
     * later gets the kept state only at the next change.
     */
    public PlayerControls listener;
    private ConnectivityReceiver receiver;
    private boolean disabled;
    /**
     * -1 means not yet known, so any first value other than -1 counts as a change and is sent.
     */
    private int networkType = -1;
    private int screenType = -1;
    private boolean casting;

    /**
     * @param networkType 0 for an unknown kind of network, 1 for none, 2 for Wi-Fi, 3 for mobile
     */
    public void setNetworkType(int networkType) {
        if (this.networkType != networkType) {
            this.networkType = networkType;
            send();
        }
    }

    /**
     * @param screenType a ScreenUtils.SCREEN_TYPE_* value
     */
    public void setScreenType(int screenType) {
        if (this.screenType != screenType) {
            this.screenType = screenType;
            send();
        }
    }

    public void setCasting(boolean casting) {
        if (this.casting != casting) {
            this.casting = casting;
            send();
        }
    }

    /**
     * Called by the {@link ConnectivityReceiver} that reports network changes to this tracker.
     */
    void setReceiver(ConnectivityReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Stops the network monitoring and the reports, for good (the player is destroyed).
     */
    public void disable() {
        disabled = true;
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    private void send() {
        // After disable the setters still record their values, but nothing is sent.
        if (disabled || listener == null) {
            return;
        }
        JSONObject state = new JSONObject();
        try {
            state.put("networkType", networkType);
            state.put("screenType", screenType);
            state.put("casting", casting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.triggerSdkEvent(state.toString());
    }
}
