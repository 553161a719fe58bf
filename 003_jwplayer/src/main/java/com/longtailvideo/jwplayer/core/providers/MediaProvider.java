/*
 * Contract a media player implementation exposes to the web page: every method carries
 * @JavascriptInterface, so once the object is added to a WebView through addJavascriptInterface,
 * page scripts can call it. Arguments and results are primitives or strings; lists such as audio
 * tracks and quality levels travel as JSON text, which BaseProvider defaults to "[]".
 */
package com.longtailvideo.jwplayer.core.providers;

import android.webkit.JavascriptInterface;

/**
 * Interface for media players that can be used by the JW Player.
 *
 */
public interface MediaProvider {

	@JavascriptInterface
	String getAudioTracks();

	@JavascriptInterface
	int getCurrentAudioTrack();

	@JavascriptInterface
	String getQualityLevels();

	@JavascriptInterface
	boolean isAudioFile();

	/**
	 * One call carries all the data for an item; BaseProvider stores the URL, type, playlist item,
	 * headers and flags but does not use position or playbackRate.
	 */
	@JavascriptInterface
	void load(String providerId, String url, String type, String playlistItem, String httpHeaders, boolean hasImaPreRoll, float position, boolean preload, float playbackRate);

	@JavascriptInterface
	void pause();

	@JavascriptInterface
	void play();

	@JavascriptInterface
	void seek(float position);

	@JavascriptInterface
	void setCurrentAudioTrack(int audioTrackIndex);

	@JavascriptInterface
	void setCurrentQuality(int qualityLevelIndex);

	/**
	 * Returns a boolean to the page script; BaseProvider gives no default, so each provider
	 * decides the result.
	 */
	@JavascriptInterface
	boolean setFullscreen(boolean fullscreen);

	@JavascriptInterface
	String getProviderId();

	@JavascriptInterface
	void setProviderId(String providerId);

	@JavascriptInterface
	void setSubtitlesTrack(int captionTracksArrayIndex);

	@JavascriptInterface
	void stop();

	@JavascriptInterface
	void mute(boolean state);

	@JavascriptInterface
	boolean supports(String source);

	@JavascriptInterface
	void setPlaybackRate(float rate);

	@JavascriptInterface
	float getPositionJS();

	@JavascriptInterface
	float getDurationJS();

	@JavascriptInterface
	float getCurrentPositionJS();

	@JavascriptInterface
	int getBufferPercentage();

	@JavascriptInterface
	int getTickInterval();

	/**
	 * Returns a JSON object string with buffer percent, position, current time, duration and
	 * provider id, read by the page each tick.
	 */
	@JavascriptInterface
	String getWebTickData();
}
