/*
 * Single JavaScript-facing MediaProvider that forwards each call to whichever registered
 * BaseProvider matches activeType. Providers sit in a map keyed by ProviderType, one per type, and
 * setCore and setConfig push shared state into the providers registered at that moment. Switching
 * providers is just assigning activeType; isCastActive compares it with CAST. The provider for
 * activeType must be registered before any forwarded call, since the lookup returns null for an
 * unregistered type and the call is made on that result.
 */
package com.longtailvideo.jwplayer.core.providers;

import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerControls;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes calls from webview to selected provider; the page reaches it as "SDKRouter"
 *
 */
public final class ProviderRouter implements MediaProvider {
	/**
	 * Public and mutable; assigning it redirects every later forwarded call at once, and no
	 * provider is told of the switch.
	 */
	public ProviderType activeType;
	/**
	 * HashMap put means registering a second provider for the same type replaces the first.
	 */
	private final Map<ProviderType, BaseProvider> providers;

	public ProviderRouter(ProviderType defaultType) {
		activeType = defaultType;
		providers = new HashMap<>();
	}

	/**
	 * Register providers before calling setCore and setConfig, since those only reach providers
	 * already in the map.
	 */
	public final void registerProvider(ProviderType type, BaseProvider provider) {
		providers.put(type, provider);
	}

	public final void setCore(PlayerControls core) {
		for (BaseProvider provider : providers.values()) {
			provider.setCore(core);
		}
	}

	public final void setConfig(PlayerConfig config) {
		for (BaseProvider provider : providers.values()) {
			provider.setConfig(config);
		}
	}

	public final boolean isCastActive() {
		return activeType == ProviderType.CAST;
	}

	/**
	 * Returns null for a type that was never registered.
	 */
	public final BaseProvider getProvider(ProviderType type) {
		return providers.get(type);
	}

	@JavascriptInterface
	@Override
	public final String getAudioTracks() {
		return activeProvider().getAudioTracks();
	}

	@JavascriptInterface
	@Override
	public final int getCurrentAudioTrack() {
		return activeProvider().getCurrentAudioTrack();
	}

	@JavascriptInterface
	@Override
	public final String getQualityLevels() {
		return activeProvider().getQualityLevels();
	}

	@JavascriptInterface
	@Override
	public final boolean isAudioFile() {
		return activeProvider().isAudioFile();
	}

	@JavascriptInterface
	@Override
	public final void load(
			String providerId,
			String url,
			String type,
			String playlistItem,
			String httpHeaders,
			boolean hasImaPreroll,
			float position,
			boolean preload,
			float playbackRate) {
		// Only the provider active at call time receives the load; if activeType changes
		// afterwards, the new provider has not seen this URL or headers.
		activeProvider().load(providerId, url, type, playlistItem, httpHeaders, hasImaPreroll,
				position, preload, playbackRate);
	}

	@JavascriptInterface
	@Override
	public final void pause() {
		activeProvider().pause();
	}

	@JavascriptInterface
	@Override
	public final void play() {
		activeProvider().play();
	}

	@JavascriptInterface
	@Override
	public final void seek(float position) {
		activeProvider().seek(position);
	}

	@JavascriptInterface
	@Override
	public final void setCurrentAudioTrack(int track) {
		activeProvider().setCurrentAudioTrack(track);
	}

	@JavascriptInterface
	@Override
	public final void setCurrentQuality(int qualityLevelIndex) {
		activeProvider().setCurrentQuality(qualityLevelIndex);
	}

	@JavascriptInterface
	@Override
	public final boolean setFullscreen(boolean state) {
		// Passes back the active provider's boolean unchanged.
		return activeProvider().setFullscreen(state);
	}

	@JavascriptInterface
	@Override
	public final String getProviderId() {
		return activeProvider().getProviderId();
	}

	@JavascriptInterface
	@Override
	public final void setProviderId(String providerId) {
		activeProvider().setProviderId(providerId);
	}

	@JavascriptInterface
	@Override
	public final void setSubtitlesTrack(int index) {
		activeProvider().setSubtitlesTrack(index);
	}

	@JavascriptInterface
	@Override
	public final void stop() {
		activeProvider().stop();
	}

	@JavascriptInterface
	@Override
	public final void mute(boolean mute) {
		activeProvider().mute(mute);
	}

	@JavascriptInterface
	@Override
	public final boolean supports(String source) {
		return activeProvider().supports(source);
	}

	@JavascriptInterface
	@Override
	public final void setPlaybackRate(float playbackRate) {
		activeProvider().setPlaybackRate(playbackRate);
	}

	@JavascriptInterface
	@Override
	public final float getPositionJS() {
		return activeProvider().getPositionJS();
	}

	@JavascriptInterface
	@Override
	public final float getDurationJS() {
		return activeProvider().getDurationJS();
	}

	@JavascriptInterface
	@Override
	public final float getCurrentPositionJS() {
		return activeProvider().getCurrentPositionJS();
	}

	@JavascriptInterface
	@Override
	public final int getBufferPercentage() {
		return activeProvider().getBufferPercentage();
	}

	@JavascriptInterface
	@Override
	public final String getWebTickData() {
		// Built here from the router's own forwarding getters rather than delegated, so an
		// override of getWebTickData in the active provider is not used; the JSON has the same
		// shape as BaseProvider's.
		StringBuilder js = new StringBuilder();
		js.append("{\"bufferPercent\":");
		js.append(getBufferPercentage());
		js.append(",\"position\":");
		js.append(getPositionJS());
		js.append(",\"currentTime\":");
		js.append(getCurrentPositionJS());
		js.append(",\"duration\":");
		js.append(getDurationJS());
		js.append(",\"providerId\":\"");
		js.append(getProviderId());
		js.append("\"}");

		return js.toString();
	}

	@JavascriptInterface
	@Override
	public final int getTickInterval() {
		// Forwarded, but BaseProvider makes getTickInterval final at 100, so the result is the
		// same whichever provider is active.
		return activeProvider().getTickInterval();
	}

	/**
	 * Resolved on every call so a change to activeType takes effect on the next forwarded call.
	 */
	private BaseProvider activeProvider() {
		return getProvider(activeType);
	}
}
