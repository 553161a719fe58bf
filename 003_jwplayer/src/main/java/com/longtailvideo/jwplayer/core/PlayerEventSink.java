/*
 * Outbound channel for player events: it exposes the PlaybackControls and takes display and mode
 * flags. It receives lifecycle notices such as ready, seek complete and buffer full, and string
 * event payloads with optional current-state, old-state and metadata strings.
 */
package com.longtailvideo.jwplayer.core;

public interface PlayerEventSink {
	PlaybackControls getPlaybackControls();
	void setFullscreen(boolean fullscreen);
	void setPlaylistVisible(boolean playlistVisible);
	void setCastEnabled(boolean enable);
	void sendMessage(String message);
	void sendWarning(String message);
	void onPlaylistComplete();
	void onSeekComplete();
	void onBufferFull();
	void setDebug(boolean value);
	void setLoop(boolean value);
	void onReady();
	void setAudioOnly(boolean value);
	void setHidden(boolean value);
	void sendEvent(String id, String json);
	void sendEventData(String source, String eventData, String currentState);
	void sendEventData(String id, String eventData, String currentState, String oldState);
	void sendEventData(String id, String eventData, String currentState, String oldState, String metadata);
}
