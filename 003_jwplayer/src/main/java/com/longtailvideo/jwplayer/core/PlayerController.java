/*
 * Declares the full control surface of a player: setters that take raw string data such as skin,
 * playlist, captions, fonts, icons and logos; transport commands; and listener and callback
 * management keyed by an event or callback name, with a JSON argument array and an integer
 * callback id. It also exposes the config, license, player model and event sink. It tracks the
 * current ProviderType through getProviderType and setProviderType, and getProvider hands out the
 * provider registered for a type.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.license.License;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

import java.util.List;

import org.json.JSONArray;

public interface PlayerController {

	PlayerEventSink getEventSink();

	void setProperty(String name, String value);
	void setSkin(String dataToLoad);
	void addDimensionsListener(DimensionsListener listener);
	void setPlaylistFile(String dataToLoad);
	void setControls(boolean controls);
	void play();
	void pause();
	void setMute(boolean muted);
	void setRepeat(boolean repeat);
	void stop();
	void next();
	void setAutostart(boolean autostart);
	void previous();
	void setStretching(boolean stretching);
	void replay();
	void seek(double position);
	boolean isPlaying();
	/**
	 * The listener and callback methods all share one shape: a name, the JSON arguments and an
	 * integer that identifies the script-side callback, so a listener added with one id is removed
	 * by passing the same id.
	 */
	void callListeners(String evt, JSONArray dataToLoad, int jsCallbackMap);
	void addListener(String eventToWatchFor, JSONArray dataToLoad, int jsCallbackMap);
	void setOption(String name, double value);
	/**
	 * StateName renders with a "states." prefix, so PLAYING reaches implementations as
	 * "states.PLAYING" when turned into text.
	 */
	void setState(String message, StateName state);
	void setOptionFloat(String name, float value);
	void removeListener(String eventToWatchFor, JSONArray dataToLoad, int jsCallbackMap);
	void setValue(String name, double value);
	void clearListeners(String evt);
	void reset();
	void release();
	void setQualityLevel(String name, boolean unused, QualityLevel level, String label);
	void sendArrayEvent(String name, JSONArray dataToLoad);
	void invokeCallback(String callbackName, JSONArray dataToLoad, int callback);
	void removeCallback(String callbackName, JSONArray dataToLoad, int callback);
	void setCuePoints(List<Float> cuePoints);
	void setButton(String dataToLoad);
	void setIcon(String dataToLoad);
	void setLogo(String dataToLoad);

	void setTitle(String title);

	void setDescription(String description);

	void setPosterImage(String posterImage);

	void setLanguage(String locale);

	void setSkinUrl(String url);

	void setPlaylistUrl(String url);

	void setCaptions(String captionData);

	void setFont(String fontData);

	void setTheme(String themeColor);

	void resize();

	void hide();

	PlayerConfig getConfig();

	License getLicense();
	PlayerModel getPlayerModel();

	void setConfig(PlayerConfig config);
	BaseProvider getProvider(ProviderType providerType);

	ProviderType getProviderType();

	void setProviderType(ProviderType current);

	void logEvent(String tag, String message);
	void logError(String tag, Exception e);
}
