/*
 * Declares the native side's calls into the web page: toggles that show, hide or force page
 * elements, state triggers tagged with a provider id, and generic event sends. The player commands
 * come separately through getApi.
 */
package com.longtailvideo.jwplayer.core;

/**
 * Scripts for the web player's page: plugin overlays, control bar styles and page events, and the
 * player commands through {@link #getApi()}.
 */
public interface ScriptBridge {
    JsBridge getApi();

    void setRelatedOpen(boolean opened);

    void setSharingOpen(boolean opened);

    void setFullscreenButtonVisible(boolean visible);

    void triggerStateBuffering(String providerId);

    void triggerStateChange(String providerId);

    void hideCaptionsButton();

    void resetTrackLists();

    void removeCaptionsHider();

    void setControlsForced(boolean force);

    void setBufferIconForced(boolean force);

    void addCaptionsHider();

    void setControlBarVisible(boolean visible);

    void setPreviewVisible(boolean visible);

    /**
     * Each overload adds string arguments after the event object; callers pick the one that
     * matches the argument count the page event expects.
     */
    void send(String name, String eventObject);

    void send(String name, String eventObject, String arg);

    void send(String name, String eventObject, String arg1, String arg2);

    void send(String name, String eventObject, String arg1, String arg2, String arg3);
}
