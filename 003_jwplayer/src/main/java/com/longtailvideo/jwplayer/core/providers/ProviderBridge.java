/*
 * Forwards JavaScript calls to one of an array of BaseProvider objects chosen by currentIndex, so
 * script sees a single provider whose backing object can change. Each forwarding method reads
 * providers[currentIndex] at call time, so changing currentIndex redirects every later call. A few
 * methods return fixed values or do nothing instead of forwarding.
 */
package com.longtailvideo.jwplayer.core.providers;

import android.webkit.JavascriptInterface;

/**
 * {@link ProviderBridge} holds several providers and exposes the currently selected one to
 * JavaScript, delegating each call to it as if there was a single provider interface
 */
public final class ProviderBridge {
    /**
     * Public and reassignable. It is null if the constructor gets a null array; then
     * getProviderCount returns 0 but every forwarding method throws NullPointerException.
     */
    public BaseProvider[] providers;
    /**
     * Not range-checked anywhere here. A value outside 0 to length minus 1, for example 0 with an
     * empty array, makes forwarding methods throw ArrayIndexOutOfBoundsException.
     */
    public int currentIndex = 0;

    public ProviderBridge(BaseProvider... providers) {
        // Keeps the varargs array itself, so a caller who passes an explicit array shares it, and
        // later writes to that array are seen here.
        this.providers = providers;
    }

    public final int getProviderCount() {
        return providers == null ? 0 : providers.length;
    }

    public final boolean isPrimarySelected() {
        // Index 1 counts as primary, not the default 0, so this is false right after construction
        // until currentIndex becomes 1.
        return currentIndex == 1;
    }

    /**
     * The annotation exposes a method to page script once the object is added to a WebView with
     * addJavascriptInterface. Unannotated methods such as getProviderCount and isPrimarySelected
     * stay hidden from script.
     */
    @JavascriptInterface
    public final String getAudioTracks() {
        return providers[currentIndex].getAudioTracks();
    }

    @JavascriptInterface
    public final int getCurrentAudioTrack() {
        return providers[currentIndex].getCurrentAudioTrack();
    }

    @JavascriptInterface
    public final String getProviderId() {
        return providers[currentIndex].getProviderId();
    }

    @JavascriptInterface
    public final String getQualityLevels() {
        // Always the empty JSON array text, whichever provider is selected, while
        // setCurrentQuality still forwards to it.
        return "[]";
    }

    @JavascriptInterface
    public final void load(String id, String url, String mimeType, String httpHeaders, float jumpTime) {
        // Goes through BaseProvider.load, which rewrites protocol-relative urls and parses the
        // header JSON. No playlist item, no IMA preroll, no preload, normal rate.
        providers[currentIndex].load(id, url, mimeType, null, httpHeaders, false, jumpTime, false, 1f);
    }

    @JavascriptInterface
    public final void pause() {
        providers[currentIndex].pause();
    }

    @JavascriptInterface
    public final void play() {
        providers[currentIndex].play();
    }

    @JavascriptInterface
    public final void seek(float position) {
        providers[currentIndex].seek(position);
    }

    @JavascriptInterface
    public final void setCurrentAudioTrack(int track) {
        providers[currentIndex].setCurrentAudioTrack(track);
    }

    @JavascriptInterface
    public final void setCurrentQuality(int level) {
        providers[currentIndex].setCurrentQuality(level);
    }

    @JavascriptInterface
    public final boolean setFullscreen(boolean state) {
        return providers[currentIndex].setFullscreen(state);
    }

    @JavascriptInterface
    public final void setProviderId(String id) {
        providers[currentIndex].setProviderId(id);
    }

    @JavascriptInterface
    public final void setSubtitlesTrack(int index) {
        providers[currentIndex].setSubtitlesTrack(index);
    }

    @JavascriptInterface
    public final void stop() {
        providers[currentIndex].stop();
    }

    @JavascriptInterface
    public final void mute(boolean state) {
        providers[currentIndex].mute(state);
    }

    @JavascriptInterface
    public final boolean supports(String source) {
        return providers[currentIndex].supports(source);
    }


    @JavascriptInterface
    public final boolean isAudioFile() {
        // Fixed false regardless of the selected provider.
        return false;
    }

    /**
     * Both attachMedia overloads and detachMedia have empty bodies, so script calls to them return
     * without effect.
     */
    @JavascriptInterface
    public final void attachMedia(String id) {
    }

    @JavascriptInterface
    public final void attachMedia() {
    }

    @JavascriptInterface
    public final void detachMedia() {
    }
}
