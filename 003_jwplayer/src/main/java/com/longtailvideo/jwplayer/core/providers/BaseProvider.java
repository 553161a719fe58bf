/*
 * Base for media providers: it keeps what load hands over (URL, content type, playlist item,
 * header map, preload and pre-roll flags, provider id) and gives no-op or empty defaults for most
 * MediaProvider calls, so subclasses override only what their player supports. Subclasses must
 * report duration and positions in milliseconds; the JS getters divide by 1000 to give seconds,
 * and getWebTickData packs buffer percent, positions, duration and provider id into one JSON
 * string. Config comes through the constructor or setConfig, and core is injected later through
 * setCore.
 */
package com.longtailvideo.jwplayer.core.providers;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.util.JsonMapUtils;

import java.util.Map;

import org.json.JSONException;

/**
 * Abstract MediaProvider with default implementations
 *
 */
public abstract class BaseProvider implements MediaProvider {
	protected PlayerConfig config;
	protected PlayerControls core;

	public int contentType;
	@Nullable
	public String url;
	public boolean hasImaPreRoll;
	public boolean preload;
	@Nullable
	public String playlistItem;
	@Nullable
	public Map<String, String> httpHeaders;

	/**
	 * Scheme taken from the last absolute http or https URL passed to load and reused for
	 * protocol-relative URLs; it starts as "http:".
	 */
	@NonNull
	private String protocol = "http:";
	@Nullable
	private String providerId;


	public BaseProvider(PlayerConfig config) {
		this.config = config;
	}

	/**
	 * Gets the duration in milliseconds
	 */
	public abstract long getDuration();
	/**
	 * Gets the media position in milliseconds
	 */
	public abstract long getPosition();
	/**
	 * Gets the current playback time in milliseconds
	 */

	public abstract long getCurrentPosition();

	/**
	 * Seeks to the given time
	 */
	public abstract void seekTo(long deviceTime);


	/**
	 * Subclasses that override load must call super so the URL, type, headers and flags below are
	 * set.
	 */
	@CallSuper
	@Override
	public void load(String providerId, String url, String type, String playlistItem, String httpHeaders, boolean hasImaPreRoll, float position, boolean preload, float playbackRate) {
		this.playlistItem = playlistItem;
		this.preload = preload;
		this.providerId = providerId;
		this.contentType = MediaUrlType.inferContentType(type);

		if (url.startsWith("//")) {
			this.url = protocol + url;
		} else {
			// Extract protocol from URL if it's present
			if (url.startsWith("http://") || url.startsWith("https://")) {
				this.protocol = url.substring(0, url.indexOf("://") + 1);
			}
			this.url = url;
		}

		this.hasImaPreRoll = hasImaPreRoll;

		// Headers arrive as one JSON string and are stored as a string-to-string map.
		this.httpHeaders = JsonMapUtils.parseStringMap(httpHeaders);
	}

	@Override
	public void play() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void stop() {

	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public void seek(float position) {

	}

	@Override
	public void setPlaybackRate(float playbackRate) {

	}

	@Override
	public void mute(boolean mute) {

	}

	@Override
	public boolean supports(String source) {
		try {
			MediaSource mediaSource = MediaSource.parseJson(source);
			// A source counts as supported when it parses as MediaSource JSON with a non-null
			// type; a parse error prints its stack trace and falls through to false.
			return mediaSource.getType() != null;
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public float getPositionJS() {
		// Milliseconds to seconds as a float, e.g. 1500 ms gives 1.5.
		return ((float) getPosition()) / 1000;
	}

	@Override
	public float getDurationJS() {
		return ((float) getDuration()) / 1000;
	}

	@Override
	public float getCurrentPositionJS() {
		return ((float) getCurrentPosition()) / 1000;
	}

	@Override
	public String getWebTickData() {
		// Built by hand, e.g.
		// {"bufferPercent":0,"position":1.5,"currentTime":1.5,"duration":60.0,"providerId":"x"}; a
		// null provider id is appended as the text null inside the quotes.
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

	@Override
	public String getAudioTracks() {
		return "[]";
	}

	@Override
	public final int getTickInterval() {
		return 100;
	}

	@Override
	public String getQualityLevels() {
		return "[]";
	}

	@Override
	public int getCurrentAudioTrack() {
		return 0;
	}

	@Override
	public boolean isAudioFile() {
		return false;
	}

	/**
	 * Return the provider ID
	 */
	@Nullable
	@Override
	public String getProviderId() {
		return providerId;
	}

	/**
	 * Set the provider ID
	 */
	@Override
	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public void setConfig(PlayerConfig config) {
		this.config = config;
	}

	/**
	 * Final so subclasses cannot change how core is injected; ProviderRouter.setCore calls it for
	 * each registered provider.
	 */
	public final void setCore(PlayerControls core) {
		this.core = core;
	}

}
