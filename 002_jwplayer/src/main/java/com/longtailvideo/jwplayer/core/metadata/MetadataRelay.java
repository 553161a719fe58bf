/*
 * Forwards every page call to the provider router and splits them by return type. Calls that
 * return nothing are wrapped in runnables and posted, so the router runs them later on the
 * handler's looper, one after another in post order. Calls that return a value run the router
 * directly on the calling thread, since the script waits for the answer.
 */
package com.longtailvideo.jwplayer.core.metadata;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderRouter;

/**
 * The page's "SDKRouter". JavaScript interface calls arrive on a WebView background thread, while
 * the media engine is driven from the main thread: commands are posted to the handler's thread
 * in the order they arrive; queries are answered at once from the router.
 */
public final class MetadataRelay implements MediaProvider {
    /**
     * Its looper decides where commands run; the calling thread never waits for them.
     */
    private final Handler handler;
    private final ProviderRouter router;

    public MetadataRelay(Handler handler, ProviderRouter router) {
        this.handler = handler;
        this.router = router;
    }

    /**
     * Every method needs this annotation to be callable from page script on current Android
     * versions.
     */
    @JavascriptInterface
    @Override
    public String getAudioTracks() {
        return router.getAudioTracks();
    }

    @JavascriptInterface
    @Override
    public int getCurrentAudioTrack() {
        return router.getCurrentAudioTrack();
    }

    @JavascriptInterface
    @Override
    public String getQualityLevels() {
        return router.getQualityLevels();
    }

    @JavascriptInterface
    @Override
    public boolean isAudioFile() {
        return router.isAudioFile();
    }

    @JavascriptInterface
    @Override
    public void load(String providerId, String url, String type, String playlistItem, String httpHeaders,
                     boolean hasImaPreRoll, float position, boolean preload, float playbackRate) {
        // The lambda captures this call's arguments, so later calls cannot change the load that is
        // already queued.
        handler.post(() -> router.load(providerId, url, type, playlistItem, httpHeaders, hasImaPreRoll,
                position, preload, playbackRate));
    }

    @JavascriptInterface
    @Override
    public void pause() {
        // Queued behind any earlier load, so a play sent right after a load runs only once that
        // load has run.
        handler.post(router::pause);
    }

    @JavascriptInterface
    @Override
    public void play() {
        handler.post(router::play);
    }

    @JavascriptInterface
    @Override
    public void seek(float position) {
        handler.post(() -> router.seek(position));
    }

    @JavascriptInterface
    @Override
    public void setCurrentAudioTrack(int audioTrackIndex) {
        handler.post(() -> router.setCurrentAudioTrack(audioTrackIndex));
    }

    @JavascriptInterface
    @Override
    public void setCurrentQuality(int qualityLevelIndex) {
        handler.post(() -> router.setCurrentQuality(qualityLevelIndex));
    }

    @JavascriptInterface
    @Override
    public boolean setFullscreen(boolean fullscreen) {
        // Not posted, although it changes state: its boolean result is needed at once, so the
        // router is called on the script's thread.
        return router.setFullscreen(fullscreen);
    }

    @JavascriptInterface
    @Override
    public String getProviderId() {
        return router.getProviderId();
    }

    @JavascriptInterface
    @Override
    public void setProviderId(String providerId) {
        // Queued, while getProviderId answers directly, so a read made before this task runs still
        // returns the previous id.
        handler.post(() -> router.setProviderId(providerId));
    }

    @JavascriptInterface
    @Override
    public void setSubtitlesTrack(int captionTracksArrayIndex) {
        handler.post(() -> router.setSubtitlesTrack(captionTracksArrayIndex));
    }

    @JavascriptInterface
    @Override
    public void stop() {
        handler.post(router::stop);
    }

    @JavascriptInterface
    @Override
    public void mute(boolean state) {
        handler.post(() -> router.mute(state));
    }

    @JavascriptInterface
    @Override
    public boolean supports(String source) {
        return router.supports(source);
    }

    @JavascriptInterface
    @Override
    public void setPlaybackRate(float rate) {
        handler.post(() -> router.setPlaybackRate(rate));
    }

    @JavascriptInterface
    @Override
    public float getPositionJS() {
        // Position and duration come straight from the router, so they may not yet reflect seeks
        // still queued on the handler.
        return router.getPositionJS();
    }

    @JavascriptInterface
    @Override
    public float getDurationJS() {
        return router.getDurationJS();
    }

    @JavascriptInterface
    @Override
    public float getCurrentPositionJS() {
        return router.getCurrentPositionJS();
    }

    @JavascriptInterface
    @Override
    public int getBufferPercentage() {
        return router.getBufferPercentage();
    }

    @JavascriptInterface
    @Override
    public int getTickInterval() {
        return router.getTickInterval();
    }

    @JavascriptInterface
    @Override
    public String getWebTickData() {
        return router.getWebTickData();
    }
}
