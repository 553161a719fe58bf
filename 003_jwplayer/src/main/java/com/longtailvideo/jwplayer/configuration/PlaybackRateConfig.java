package com.longtailvideo.jwplayer.configuration;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackRateConfig {
    public static final String DEFAULT_PLAYBACK_RATE_KEY = "playbackRateControls";
    public static final String PLAYBACK_RATES_KEY = "playbackRates";
    @Nullable
    private JSONArray playbackRates;
    private boolean useDefaultPlaybackRates;

    /**
     * Use Factory methods to Create a PlaybackRateConfig.
     */
    private PlaybackRateConfig(boolean shouldApplyDefaultPlaybackRates) {
        this.useDefaultPlaybackRates = shouldApplyDefaultPlaybackRates;
    }

    private PlaybackRateConfig(@Nullable JSONArray playbackRates) {
        this.playbackRates = playbackRates;
        // A custom rate list always comes with the default-rates flag set to true. This holds even
        // when the list is null.
        this.useDefaultPlaybackRates = true;
    }

    public boolean applyDefaultPlaybackRates() {
        return useDefaultPlaybackRates;
    }

    /**
     * May return null. That happens when the config was built from the boolean or from a null
     * array.
     */
    public JSONArray getPlaybackRatesJSONArray() {
        return playbackRates;
    }

    @Nullable
    /**
     * Returns a new PlaybackRateConfig from a JSONObject configuration.
     * If the key for PLAYBACK_RATES is set, the provided values are used as custom playback rates.
     * Otherwise, if the key for DEFAULT_PLAYBACK_RATE is set, its boolean value tells whether
     * the default playback rates are applied. Returns null if neither key is set.
     */
    public static PlaybackRateConfig parseJson(JSONObject jsonObject) {
        // playbackRates takes precedence. When both keys are present, playbackRateControls is
        // ignored.
        if (jsonObject.has(PLAYBACK_RATES_KEY)) {
            // optJSONArray returns null for a non-array value. That still yields a config, with
            // null rates and the default flag true.
            JSONArray playbackArray = jsonObject.optJSONArray(PLAYBACK_RATES_KEY);
            return Factory.createPlaybackRateConfig(playbackArray);
        } else if (jsonObject.has(DEFAULT_PLAYBACK_RATE_KEY)) {
            // optBoolean yields false for a value that is not boolean.
            boolean shouldDefaultRatesBeApplied = jsonObject.optBoolean(DEFAULT_PLAYBACK_RATE_KEY);
            return Factory.createPlaybackRateConfig(shouldDefaultRatesBeApplied);
        }
        return null;
    }

    public static class Factory {
        public static PlaybackRateConfig createPlaybackRateConfig(boolean shouldDefaultPlaybackRateControlsBeApplied) {
            return new PlaybackRateConfig(shouldDefaultPlaybackRateControlsBeApplied);
        }

        /**
         * Returns a new PlaybackRateConfig from a float array of playback rates.
         * A null array leaves the playback rates unset.
         */
        public static PlaybackRateConfig createPlaybackRateConfig(float[] playbackRates) {
            JSONArray additionalPlaybackRates = null;
            if (playbackRates != null) {
                // Copy each playback rate into the JSONArray
                additionalPlaybackRates = new JSONArray();

                for (float rate: playbackRates) {
                    // Each float widens to double. For example, 1.1f is stored as
                    // 1.100000023841858. A NaN or infinite rate is skipped.
                    try {
                        additionalPlaybackRates.put(rate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return new PlaybackRateConfig(additionalPlaybackRates);
        }

        public static PlaybackRateConfig createPlaybackRateConfig(JSONArray playbackRates) {
            return new PlaybackRateConfig(playbackRates);
        }
    }
}
