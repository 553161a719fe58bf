/*
 * Declares the commands a playback surface accepts: transport (play, pause, stop, seek, next,
 * replay), volume and mute, quality, audio and caption track choice, display options such as
 * fullscreen and stretching, cue points, and lifecycle calls like refresh, reset and dispose.
 */
package com.longtailvideo.jwplayer.core;

import java.util.List;

public interface PlaybackControls {
	void play();
	void pause();
	void stop();
	void seek(double position);
	void next();
	void setMute(boolean muted);
	void setVolume(float volume);
	void setQuality(int quality);
	void setQualityLabels(String[] options);
	void toggleFullscreen();
	void setLoop(boolean loop);
	void replay();
	void skipAd();
	void setCurrentQuality(int quality);
	void setAudioTrack(int track);
	void setCaptionsTrack(int track);
	void setStretching(boolean stretching);
	void setAutostart(boolean autostart);
	void onCast();
	void setCuePoints(List<Float> cuePoints);
	void setCaptionsTitle(String label, String languageCode);
	void setControls(boolean value);
	void refresh();
	void reset();
	void setStatus(String message);
	void dispose();
}
