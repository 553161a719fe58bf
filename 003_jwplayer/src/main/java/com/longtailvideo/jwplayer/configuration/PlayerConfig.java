package com.longtailvideo.jwplayer.configuration;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.longtailvideo.jwplayer.device.DeviceInfo;
import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.util.AdJsonParser;
import com.longtailvideo.jwplayer.util.JsonSerializable;
import com.longtailvideo.jwplayer.util.TypedArrayUtils;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingHelper;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Specifies the initial video playback configuration options for a JWPlayerView
 *
 * {@link PlayerConfig}s can be built with {@link Builder}, initialized from XML attributes or parsed from JSON
 */
public final class PlayerConfig implements JsonSerializable {

    /**
     * The scaling mode used by the player for resizing the media to fit the bounds of the view
     */

    /**
     * Stretching mode "uniform", used when no stretching is set
     */
    public static final String STRETCHING_UNIFORM = "uniform";

    /**
     * Stretching mode "fill"
     */
    public static final String STRETCHING_FILL = "fill";

    /**
     * Stretching mode "exactfit"
     */
    public static final String STRETCHING_EXACT_FIT = "exactfit";

    /**
     * Stretching mode "none"
     */
    public static final String STRETCHING_NONE = "none";

    /**
     * Default for whether redirects across protocols are allowed.
     */
    public final static boolean DEFAULT_ALLOW_CROSS_PROTOCOL_REDIRECTS = false;

    // region Fields

    private String file;
    private String image;
    /**
     * Wrapper types let null mean "not set". The getters then supply a default, and toJson leaves
     * the key out through putOpt, so setting a field back to null restores the default.
     * useTextureView is a primitive and therefore always has a value.
     */
    private Boolean mute;
    private Boolean autostart;
    private Integer nextUpOffset;
    private Integer nextUpOffsetPercentage;
    private Boolean repeat;
    private Boolean controls;
    private Boolean displayTitle;
    private Boolean displayDescription;
    private String stretching;
    private Boolean nextUpDisplay;
    private Boolean preload;
    private boolean useTextureView;

    private List<PlaylistItem> playlist;

    private Integer playlistIndex;
    private CaptionsConfig captionsConfig;
    private LogoConfig logoConfig;
    private SkinConfig skinConfig;
    private RelatedConfig relatedConfig;
    private SharingConfig sharingConfig;
    private AdvertisingBase advertising;
    private PlaybackRateConfig playbackRatesConfig;
    private Boolean allowCrossProtocolRedirects;
    // endregion

    // Copy constructor
    public PlayerConfig(PlayerConfig playerConfiguration) {
        // A null sub-config stays null. The others are rebuilt through their copy constructors,
        // advertising through copy() and the playlist through PlaylistItem.cloneList.
        file = playerConfiguration.file;
        image = playerConfiguration.image;
        mute = playerConfiguration.mute;
        autostart = playerConfiguration.autostart;
        nextUpOffset = playerConfiguration.nextUpOffset;
        nextUpOffsetPercentage = playerConfiguration.nextUpOffsetPercentage;
        repeat = playerConfiguration.repeat;
        controls = playerConfiguration.controls;
        displayTitle = playerConfiguration.displayTitle;
        displayDescription = playerConfiguration.displayDescription;
        stretching = playerConfiguration.stretching;
        nextUpDisplay = playerConfiguration.nextUpDisplay;
        preload = playerConfiguration.preload;
        playlist = PlaylistItem.cloneList(playerConfiguration.playlist);
        playlistIndex = playerConfiguration.playlistIndex;
        captionsConfig = playerConfiguration.captionsConfig != null
                ? new CaptionsConfig(playerConfiguration.captionsConfig)
                : null;
        logoConfig = playerConfiguration.logoConfig != null
                ? new LogoConfig(playerConfiguration.logoConfig)
                : null;
        skinConfig = playerConfiguration.skinConfig != null
                ? new SkinConfig(playerConfiguration.skinConfig)
                : null;
        relatedConfig = playerConfiguration.relatedConfig != null
                ? new RelatedConfig(playerConfiguration.relatedConfig)
                : null;
        sharingConfig = playerConfiguration.sharingConfig != null
                ? new SharingConfig(playerConfiguration.sharingConfig)
                : null;
        advertising = playerConfiguration.advertising != null
                ? playerConfiguration.advertising.copy()
                : null;
        // This is assigned by reference, so both configs hold the same PlaybackRateConfig and a
        // change made through one shows in the other.
        playbackRatesConfig = playerConfiguration.playbackRatesConfig;
        allowCrossProtocolRedirects = playerConfiguration.allowCrossProtocolRedirects;
        useTextureView = playerConfiguration.useTextureView;
    }

    /**
     * Takes the builder's values as they are, with no validation. The playlist list and the
     * sub-config objects are shared with the builder, not copied.
     */
    private PlayerConfig(Builder builder) {
        file = builder.file;
        image = builder.image;
        mute = builder.mute;
        autostart = builder.autostart;
        nextUpOffset = builder.nextUpOffset;
        nextUpOffsetPercentage = builder.nextUpOffsetPercentage;
        repeat = builder.repeat;
        controls = builder.controls;
        displayTitle = builder.displayTitle;
        displayDescription = builder.displayDescription;
        stretching = builder.stretching;
        nextUpDisplay = builder.nextUpDisplay;
        preload = builder.preload;
        playlist = builder.playlist;
        playlistIndex = builder.playlistIndex;
        captionsConfig = builder.captionsConfig;
        logoConfig = builder.logoConfig;
        skinConfig = builder.skinConfig;
        relatedConfig = builder.relatedConfig;
        sharingConfig = builder.sharingConfig;
        advertising = builder.advertising;
        playbackRatesConfig = builder.playbackRatesConfig;
        allowCrossProtocolRedirects = builder.allowCrossProtocolRedirects;
        useTextureView = builder.useTextureView;
    }

    // region Setters


    /**
     * Sets the URI of the default video to play
     *
     * @param file The URI of a video for the player to load
     */
    public final void setFile(String file) {
        this.file = file;
    }

    /**
     * Sets the default image to show before the video starts
     *
     * @param image The URI of an image to use as an initial preview. This image will be shown before playback of the
     *              video starts
     */
    public final void setImage(String image) {
        this.image = image;
    }

    /**
     * Sets whether the player should be muted on start
     *
     * @param mute True if the player should be muted on start, false if not
     */
    public final void setMute(Boolean mute) {
        this.mute = mute;
    }

    /**
     * Sets whether the player should autostart immediately
     *
     * @param autostart True if the player should start immediately, false if not
     */
    public final void setAutostart(Boolean autostart) {
        this.autostart = autostart;
    }

    /**
     * Sets how many seconds away from the end of a piece of content to display next up (if next up is enabled)
     *
     * @param nextUpOffset The number of seconds before the end to start showing next up (if next up is enabled)
     */
    public final void setNextUpOffset(Integer nextUpOffset) {
        this.nextUpOffset = nextUpOffset;
    }

    /**
     * Sets the percent away from the end of a piece of content to display next up (if next up is enabled)
     *
     * @param nextUpOffsetPercentage The percent away from the end of the video you want the next up tooltip to show
     */
    public final void setNextUpOffsetPercentage(Integer nextUpOffsetPercentage) {
        // When this is non-null it wins over nextUpOffset in toJson, which then writes only the
        // percentage. Pass null to fall back to the seconds value.
        this.nextUpOffsetPercentage = nextUpOffsetPercentage;
    }

    /**
     * Sets whether or not the player should play through the playlist again from the beginning after it completes.
     *
     * @param repeat Values: true or false
     */
    public final void setRepeat(Boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Sets whether or not the player displays playback controls like the play/pause button
     *
     * @param controls True if controls should appear, false if not
     */
    public final void setControls(Boolean controls) {
        this.controls = controls;
    }

    /**
     * Sets whether the video title should be displayed in the player overlay
     *
     * @param displayTitle Values: true or false
     */
    public final void setDisplayTitle(Boolean displayTitle) {
        this.displayTitle = displayTitle;
    }

    /**
     * Sets whether the video description text should be displayed in the player overlay
     *
     * @param displayDescription Values: true or false
     */
    public final void setDisplayDescription(Boolean displayDescription) {
        this.displayDescription = displayDescription;
    }

    /**
     * Sets how the video content should resize when laying out within constraints from the JWPlayerView
     *
     * @param stretching Values: none, fill, uniform, exactfit
     */
    public final void setStretching(@Nullable @Stretching String stretching) {
        // The @Stretching check is done by lint only. Any string is stored here and passed into
        // the JSON unchanged.
        this.stretching = stretching;
    }

    /**
     * Sets whether the player should display Next Up content in the player overlay
     *
     * @param nextUpDisplay True if next up should be displayed, false if not
     */
    public final void setNextUpDisplay(Boolean nextUpDisplay) {
        this.nextUpDisplay = nextUpDisplay;
    }

    /**
     * Sets whether the video should preload.
     * The default value is true.
     *
     * @param preload True if video should preload, false if not
     */
    public final void setPreload(Boolean preload) {
        this.preload = preload;
    }

    /**
     * Sets the {@link PlaylistItem}s to be loaded into the player
     *
     * @param playlist The playlist array
     */
    public final void setPlaylist(List<PlaylistItem> playlist) {
        // The list is kept by reference, so later changes the caller makes to it show up in this
        // config.
        this.playlist = playlist;
    }

    /**
     * Start the player on the given playlistindex
     *
     * @param playlistIndex index of first playlist item to play
     */
    public final void setPlaylistIndex(Integer playlistIndex) {
        this.playlistIndex = playlistIndex;
    }

    /**
     * Sets the configuration for this player's captions
     *
     * @param captionsConfig The {@link CaptionsConfig} for this player
     */
    public final void setCaptionsConfig(CaptionsConfig captionsConfig) {
        this.captionsConfig = captionsConfig;
    }

    /**
     * Sets the configuration for this player's custom logo, if any
     *
     * @param logoConfig The {@link LogoConfig} for this player
     */
    public final void setLogoConfig(LogoConfig logoConfig) {
        this.logoConfig = logoConfig;
    }

    /**
     * Sets the configuration for this player's skin
     *
     * @param skinConfig The {@link SkinConfig} for this player
     */
    public final void setSkinConfig(SkinConfig skinConfig) {
        this.skinConfig = skinConfig;
    }

    /**
     * Sets the configuration for this player's related media
     *
     * @param relatedConfig The {@link RelatedConfig} for this player
     */
    public final void setRelatedConfig(RelatedConfig relatedConfig) {
        this.relatedConfig = relatedConfig;
    }

    /**
     * Sets the configuration for this player's social sharing options
     *
     * @param sharingConfig The {@link SharingConfig} for this player
     */
    public final void setSharingConfig(SharingConfig sharingConfig) {
        this.sharingConfig = sharingConfig;
    }

    /**
     * Sets the configuration for this player's ads
     *
     * @param advertising The {@link AdvertisingBase} for this player
     */
    public final void setAdvertising(AdvertisingBase advertising) {
        this.advertising = advertising;
    }

    /**
     * Whether the JW Player SDK allows for redirects to be made across protocols (e.g. https to http).
     *
     * @param allowCrossProtocolRedirects - whether cross protocol redirects are allowed
     */
    public final void setAllowCrossProtocolRedirects(Boolean allowCrossProtocolRedirects) {
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    /**
     * Set the configuration for the playback rate controls
     * @param playbackRateConfig the adjusted configuration
     */

    public final void setPlaybackRatesConfig(PlaybackRateConfig playbackRateConfig) {
        this.playbackRatesConfig = playbackRateConfig;
    }

    /**
     * Sets whether to use a TextureView for the video surface instead of a SurfaceView
     *
     * @param useTextureView - Whether to use TextureView over SurfaceView
     */
    public final void setUseTextureView(boolean useTextureView) {
        this.useTextureView = useTextureView;
    }

    // endregion
    // region Getters

    public final boolean useTextureView() {
        return useTextureView;
    }

    /**
     * Gets the URI of the default video to play
     *
     * @return The URI of a video for the player to load
     */
    @Nullable
    public final String getFile() {
        return file;
    }

    /**
     * Gets the default image to show before the video starts
     *
     * @return The URI of an image to use as an initial preview. This image will be shown before playback of the
     *         video starts
     */
    @Nullable
    public final String getImage() {
        return image;
    }

    /**
     * Gets whether the player should be muted on start
     *
     * @return True if the player should be muted on start, false if not
     */
    public final boolean getMute() {
        return mute != null ? mute : false;
    }

    /**
     * Gets whether the player should autostart immediately
     *
     * @return True if the player should start immediately, false if not
     */
    public final boolean getAutostart() {
        return autostart != null ? autostart : false;
    }

    /**
     * Gets how many seconds away from the end of a piece of content to display next up (if next up is enabled)
     *
     * @return The number of seconds before the end to start showing next up (if next up is enabled)
     */
    public final int getNextUpOffset() {
        // Falls back to -10 when unset. toJson does not write this fallback; it leaves
        // nextupoffset out.
        return nextUpOffset != null ? nextUpOffset : -10;
    }

    /**
     * Gets the percent away from the end of a piece of content to display next up (if next up is enabled).
     *
     * @return The number of the percent away from the end of the video you want the next up tooltip to show.
     */
    public final int getNextUpOffsetPercentage() {
        // The 0 fallback applies only to this getter. A null percentage still makes toJson write
        // the seconds value.
        return nextUpOffsetPercentage != null ? nextUpOffsetPercentage : 0;
    }

    /**
     * Gets whether or not the player should play through the playlist again from the beginning after completing.
     *
     * @return True if playlist should loop at the end, false if not
     */
    public final boolean getRepeat() {
        return repeat != null ? repeat : false;
    }

    /**
     * Gets whether or not the player displays playback controls like the play/pause button
     *
     * @return True if controls should appear, false if not
     */
    public final boolean getControls() {
        return controls != null ? controls : true;
    }

    /**
     * Gets whether the video title should be displayed in the player overlay
     *
     * @return True if the title should be shown, false if not
     */
    public final boolean getDisplayTitle() {
        return displayTitle != null ? displayTitle : true;
    }

    /**
     * Gets whether the video description text should be displayed in the player overlay
     *
     * @return True if the description should be shown, false if not
     */
    public final boolean getDisplayDescription() {
        return displayDescription != null ? displayDescription : true;
    }

    /**
     * Gets how the video content should resize when laying out within constraints from the JWPlayerView
     *
     * @return The stretching to use for the video content
     */
    @NonNull
    public final String getStretching() {
        return stretching != null ? stretching : STRETCHING_UNIFORM;
    }

    /**
     * Gets whether the player should display Next Up content in the player overlay
     *
     * @return True if next up should be displayed, false if not. Null if not set
     */
    @Nullable
    public final Boolean getNextUpDisplay() {
        // Unlike the other flags, this one has no default and returns null when unset.
        return nextUpDisplay;
    }

    /**
     * Gets whether the player should preload the first item in the playlist
     *
     * @return True if video should preload, false if not
     */
    public final boolean getPreload() {
        return preload != null ? preload : true;
    }

    /**
     * Gets all of the playlist items for this player
     *
     * @return List of all of the {@link PlaylistItem}s for the player
     */
    @Nullable
    public final List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    /**
     * Gets the playlist index the player starts on
     *
     * @return The index of the first {@link PlaylistItem} to play, 0 if not set
     */
    public final Integer getPlaylistIndex() {
        // The return type is boxed, but the value is never null.
        return playlistIndex != null ? playlistIndex : 0;
    }

    /**
     * Gets the configuration for this player's captions
     *
     * @return The {@link CaptionsConfig} for this player
     */
    @Nullable
    public final CaptionsConfig getCaptionsConfig() {
        return captionsConfig;
    }

    /**
     * Gets the configuration for this player's custom logo, if any
     *
     * @return The {@link LogoConfig} for this player
     */
    @Nullable
    public final LogoConfig getLogoConfig() {
        return logoConfig;
    }

    /**
     * Gets the configuration for this player's skin
     *
     * @return The {@link SkinConfig} for this player
     */
    @Nullable
    public final SkinConfig getSkinConfig() {
        return skinConfig;
    }

    /**
     * Gets the configuration for this player's Related media
     *
     * @return The {@link RelatedConfig} for this player
     */
    public final RelatedConfig getRelatedConfig() {
        return relatedConfig;
    }

    /**
     * Gets the configuration for this player's social sharing options
     *
     * @return The {@link SharingConfig} for this player
     */
    public final SharingConfig getSharingConfig() {
        return sharingConfig;
    }

    /**
     * Gets the configuration for this player's advertisings
     *
     * @return The {@link AdvertisingBase} for this player
     */
    @Nullable
    public final AdvertisingBase getAdvertising() {
        return advertising;
    }

    /**
     * Gets the configuration for this player's playback rates options
     *
     * @return The {@link PlaybackRateConfig} for this player
     */
    public final PlaybackRateConfig getPlaybackRatesConfig() {
        return playbackRatesConfig;
    }

    /**
     * Whether the JW Player SDK allows for redirects to be made across protocols (e.g. https to http).
     *
     * @return whether cross protocol redirects are allowed
     */
    public final boolean getAllowCrossProtocolRedirects() {
        return allowCrossProtocolRedirects != null ? allowCrossProtocolRedirects : DEFAULT_ALLOW_CROSS_PROTOCOL_REDIRECTS;
    }

    /**
     * Detects if the configuration uses advertising of any kind
     *
     * @return True if advertising is set or any playlist item has an ad schedule, otherwise false
     */
    public final boolean usesAdvertising() {
        // Config-level advertising counts even without a schedule. Otherwise any playlist item
        // with its own ad schedule counts. A null or empty playlist gives false.
        if (advertising != null) {
            return true;
        }
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Detects if the configuration uses captions of any kind
     *
     * @return True if any playlist item has tracks, otherwise false
     */
    public final boolean usesCaptions() {
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                // Only items with at least one track count.
                if (item.getTracks().size() > 0) return true;
            }
        }
        return false;
    }

    /**
     * Detects if the configuration uses any DRM policies
     *
     * @return True if the playlist contains any {@link PlaylistItem}s with a specified
     * MediaDrmCallback, otherwise false
     */
    public final boolean usesDrm() {
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getMediaDrmCallback() != null) return true;
            }
        }
        return false;
    }

    // endregion

    // region Json Serialization

    @Override
    public final String toString() {
        // This goes through toJson, so the output includes the fixed setup keys and the
        // advertising block, not only the fields set here.
        return toJson().toString();
    }

    @Override
    public final JSONObject toJson() {
        // A JSONException stops the remaining puts. The partly filled object is still returned
        // rather than the error being thrown.
        JSONObject json = new JSONObject();
        try {
            // These setup keys are constant and always written. parseJson does not read them back.
            json.put("mobileSdk", true);
            json.put("backgroundLoading", false);
            json.put("base", ".");
            json.put("sdkplatform", "1");
            json.put("height", "100%");
            json.put("width", "100%");
            json.put("cookies", false);
            json.putOpt("file", file);
            json.putOpt("image", image);
            json.putOpt("mute", mute);
            json.putOpt("autostart", autostart);
            // The percentage takes precedence. With nextUpOffsetPercentage 20 the key holds the
            // string "20%" and nextUpOffset is dropped. Otherwise the seconds value is written as
            // a number, or omitted when null.
            if (nextUpOffsetPercentage == null) {
                json.putOpt("nextupoffset", nextUpOffset);
            } else {
                json.putOpt("nextupoffset", String.valueOf(nextUpOffsetPercentage) + "%");
            }
            json.putOpt("repeat", repeat);
            json.putOpt("controls", controls);
            json.putOpt("displaytitle", displayTitle);
            json.putOpt("displaydescription", displayDescription);
            json.putOpt("stretching", stretching);
            json.putOpt("nextUpDisplay", nextUpDisplay);
            // preload is always written, as a string: null or true gives "auto" and false gives
            // "none". parseJson maps any value but "none" back to true.
            json.put("preload", preload == null || preload ? "auto" : "none");
            json.putOpt("playlist", AdJsonParser.toJsonArray(playlist));
            json.putOpt("playlistIndex", playlistIndex);
            json.put("useTextureView", useTextureView);

            // Both keys are written only when a rates config exists: the controls flag and the
            // array of rates.
            if (playbackRatesConfig != null) {
                json.putOpt("playbackRateControls", playbackRatesConfig.applyDefaultPlaybackRates());
                json.putOpt("playbackRates", playbackRatesConfig.getPlaybackRatesJSONArray());
            }

            // Sub-configs whose JSON is empty are left out, so an unset sub-config and one with no
            // fields set look the same in the output.
            if (captionsConfig != null) {
                JSONObject captions = captionsConfig.toJson();
                if (captions.length() > 0) {
                    json.putOpt("captions", captions);
                }
            }
            if (logoConfig != null) {
                JSONObject logo = logoConfig.toJson();
                if (logo.length() > 0) {
                    json.putOpt("logo", logo);
                }
            }
            if (skinConfig != null) {
                JSONObject skin = skinConfig.toJson();
                if (skin.length() > 0) {
                    json.putOpt("skin", skin);
                }
            }
            if (relatedConfig != null) {
                JSONObject related = relatedConfig.toJson();
                if (related.length() > 0) {
                    json.putOpt("related", related);
                }
            }
            if (sharingConfig != null) {
                JSONObject sharing = sharingConfig.toJson();
                if (sharing.length() > 0) {
                    json.putOpt("sharing", sharing);
                }
            }
            // The "advertising" key is always present. Without a config, a VAST Advertising built
            // with a null second argument is serialized in its place.
            json.putOpt("advertising", advertising != null ?
                    advertising.toJson() : new Advertising(AdSource.VAST, null).toJson());
            // The key name differs from the field name. parseJson reads the same
            // "allowCrossProtocolRedirectsSupport" key.
            json.putOpt("allowCrossProtocolRedirectsSupport", allowCrossProtocolRedirects);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds a config from JSON in the shape toJson writes. It returns null when the text is not a
     * valid JSON object, or when a present key holds a value that getBoolean, getInt, getString,
     * getJSONObject or getJSONArray rejects. Absent keys leave the builder fields null, so the
     * getters fall back to their defaults.
     */
    public static PlayerConfig parseJson(String json) {
        try {
            JSONObject jsonConfig = new JSONObject(json);
            PlayerConfig.Builder builder = new PlayerConfig.Builder();

            // A null fallback keeps "file" and "image" unset when they are missing.
            builder.file(jsonConfig.optString("file", null));
            builder.image(jsonConfig.optString("image", null));
            if (jsonConfig.has("mute")) {
                builder.mute(jsonConfig.getBoolean("mute"));
            }
            if (jsonConfig.has("useTextureView")) {
                // The builder keeps false when the key is missing, and a non-boolean value also
                // yields false rather than failing the parse.
                builder.useTextureView(jsonConfig.optBoolean("useTextureView", false));
            }
            if (jsonConfig.has("autostart")) {
                builder.autostart(jsonConfig.getBoolean("autostart"));
            }
            if (jsonConfig.has("nextupoffset")) {
                // A value containing "%" is a percentage taken from the text before the first "%",
                // so "25%" gives 25. Any other value is read again with getInt as seconds.
                String playerOffsetStr = jsonConfig.getString("nextupoffset");
                if (playerOffsetStr.contains("%")) {
                    builder.nextUpOffsetPercentage(Integer.parseInt(playerOffsetStr.substring(0, playerOffsetStr.indexOf("%"))));
                } else {
                    builder.nextUpOffset(jsonConfig.getInt("nextupoffset"));
                }
            }
            if (jsonConfig.has("repeat")) {
                builder.repeat(jsonConfig.getBoolean("repeat"));
            }
            if (jsonConfig.has("allowCrossProtocolRedirectsSupport")) {
                builder.allowCrossProtocolRedirects(jsonConfig.getBoolean("allowCrossProtocolRedirectsSupport"));
            }
            if (jsonConfig.has("controls")) {
                builder.controls(jsonConfig.getBoolean("controls"));
            }
            if (jsonConfig.has("displaytitle")) {
                builder.displayTitle(jsonConfig.getBoolean("displaytitle"));
            }
            if (jsonConfig.has("displaydescription")) {
                builder.displayDescription(jsonConfig.getBoolean("displaydescription"));
            }
            if (jsonConfig.has("stretching")) {
                builder.stretching(jsonConfig.optString("stretching", null));
            }
            if (jsonConfig.has("nextUpDisplay")) {
                builder.nextUpDisplay(jsonConfig.getBoolean("nextUpDisplay"));
            }
            if (jsonConfig.has("preload")) {
                // Any value other than "none" turns preload on.
                builder.preload(!jsonConfig.optString("preload", "auto").equals("none"));
            }
            if (jsonConfig.has("playlist")) {
                builder.playlist(PlaylistItem.listFromJson(jsonConfig.getJSONArray("playlist")));
            }
            if (jsonConfig.has("playlistIndex")) {
                builder.playlistIndex(jsonConfig.getInt("playlistIndex"));
            }
            if (jsonConfig.has("captions")) {
                builder.captionsConfig(CaptionsConfig.parseJson(jsonConfig.getJSONObject("captions")));
            }
            if (jsonConfig.has("logo")) {
                builder.logoConfig(LogoConfig.parseJson(jsonConfig.getJSONObject("logo")));
            }
            if (jsonConfig.has("skin")) {
                builder.skinConfig(SkinConfig.parseJson(jsonConfig.getJSONObject("skin")));
            }
            if (jsonConfig.has("related")) {
                builder.relatedConfig(RelatedConfig.parseJson(jsonConfig.getJSONObject("related")));
            }
            if (jsonConfig.has("sharing")) {
                builder.sharingConfig(SharingConfig.parseJson(jsonConfig.getJSONObject("sharing")));
            }
            // optJSONObject yields null for a missing key or a non-object value, so advertising is
            // then left unset instead of failing the parse.
            JSONObject adJson = jsonConfig.optJSONObject("advertising");
            if (adJson != null) {
                builder.advertising(AdvertisingHelper.parseJson(adJson));
            }

            // This is always called, and it gets the whole top-level object rather than a nested
            // key.
            builder.playbackRates(PlaybackRateConfig.parseJson(jsonConfig));

            return builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the full player setup JSON: the toJson output plus "intl" and "analytics" blocks from
     * the given configs. If adding a block fails, the error is printed and the string is returned
     * without the blocks that were not yet added.
     */
    public final String toPlayerSetupBlock(DeviceInfo analyticsConfig, LocalizationConfig localizationConfig) {
        JSONObject setup = this.toJson();
        try {
            setup.put("intl", localizationConfig.toJson());
            setup.put("analytics", analyticsConfig.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return setup.toString();
    }
    // endregion

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({STRETCHING_UNIFORM, STRETCHING_FILL, STRETCHING_EXACT_FIT, STRETCHING_NONE})
    public @interface Stretching {
    }

    public static class Builder  {

        private String file;
        private String image;
        private Boolean mute;
        private Boolean autostart;
        private Integer nextUpOffset;
        private Integer nextUpOffsetPercentage;
        private Boolean repeat;
        private Boolean controls;
        private Boolean displayTitle;
        private Boolean displayDescription;
        private String stretching;
        private Boolean nextUpDisplay;
        private Boolean preload;
        private boolean useTextureView;
        private List<PlaylistItem> playlist;
        private Integer playlistIndex;
        private CaptionsConfig captionsConfig;
        private LogoConfig logoConfig;
        private SkinConfig skinConfig;
        private RelatedConfig relatedConfig;
        private SharingConfig sharingConfig;
        private AdvertisingBase advertising;
        private PlaybackRateConfig playbackRatesConfig;

        private Boolean allowCrossProtocolRedirects;

        public Builder() {
        }

        // Builder can be initialized from TypedArray (XML-based attributes or resource)
        public Builder(TypedArray styledAttributes) {
            // Only XML-settable fields are read here. The playlist, advertising, playback rates
            // and useTextureView keep their defaults. String attributes missing from the XML come
            // back null from getString, so the getters apply their defaults.
            file = styledAttributes.getString(R.styleable.JWPlayerView_jw_file);
            image = styledAttributes.getString(R.styleable.JWPlayerView_jw_image);
            mute = TypedArrayUtils.getBoolean(styledAttributes, R.styleable.JWPlayerView_jw_mute);
            autostart = TypedArrayUtils.getBoolean(styledAttributes, R.styleable.JWPlayerView_jw_autostart);
            nextUpOffset = TypedArrayUtils.getInteger(styledAttributes, R.styleable.JWPlayerView_jw_nextUpOffset);
            nextUpOffsetPercentage = TypedArrayUtils.getInteger(styledAttributes, R.styleable.JWPlayerView_jw_nextUpOffsetPercentage);
            repeat = TypedArrayUtils.getBoolean(styledAttributes, R.styleable.JWPlayerView_jw_repeat);
            controls = TypedArrayUtils.getBoolean(styledAttributes, R.styleable.JWPlayerView_jw_controls);
            displayTitle = TypedArrayUtils.getBoolean(styledAttributes, R.styleable.JWPlayerView_jw_display_title);
            displayDescription = TypedArrayUtils.getBoolean(styledAttributes, R.styleable.JWPlayerView_jw_display_description);
            stretching = styledAttributes.getString(R.styleable.JWPlayerView_jw_stretching);
            nextUpDisplay = TypedArrayUtils.getBoolean(styledAttributes, R.styleable.JWPlayerView_jw_nextUpDisplay);
            preload = TypedArrayUtils.getBoolean(styledAttributes, R.styleable.JWPlayerView_jw_preload);
            allowCrossProtocolRedirects = TypedArrayUtils.getBoolean(styledAttributes, R.styleable.JWPlayerView_jw_allow_cross_protocol_redirects);
            playlistIndex = TypedArrayUtils.getInteger(styledAttributes, R.styleable.JWPlayerView_jw_playlist_index);

            // The sub-configs are always built from the same attributes, so they are never null
            // when the config comes from XML. toJson drops the ones whose JSON is empty.
            captionsConfig = new CaptionsConfig.Builder(styledAttributes).build();
            logoConfig = new LogoConfig.Builder(styledAttributes).build();
            skinConfig = new SkinConfig.Builder(styledAttributes).build();
            relatedConfig = new RelatedConfig.Builder(styledAttributes).build();
            sharingConfig = new SharingConfig.Builder(styledAttributes).build();
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder mute(Boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder autostart(Boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder nextUpOffset(Integer nextUpOffset) {
            this.nextUpOffset = nextUpOffset;
            return this;
        }

        public Builder nextUpOffsetPercentage(Integer nextUpOffsetPercentage) {
            this.nextUpOffsetPercentage = nextUpOffsetPercentage;
            return this;
        }

        public Builder repeat(Boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public Builder controls(Boolean controls) {
            this.controls = controls;
            return this;
        }

        public Builder displayTitle(Boolean displayTitle) {
            this.displayTitle = displayTitle;
            return this;
        }

        public Builder displayDescription(Boolean displayDescription) {
            this.displayDescription = displayDescription;
            return this;
        }

        public Builder stretching(@Nullable @Stretching String stretching) {
            this.stretching = stretching;
            return this;
        }

        public Builder nextUpDisplay(Boolean nextUpDisplay) {
            this.nextUpDisplay = nextUpDisplay;
            return this;
        }

        public Builder preload(Boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder playlistIndex(Integer playlistIndex) {
            this.playlistIndex = playlistIndex;
            return this;
        }

        public Builder captionsConfig(CaptionsConfig captionsConfig) {
            this.captionsConfig = captionsConfig;
            return this;
        }

        public Builder logoConfig(LogoConfig logoConfig) {
            this.logoConfig = logoConfig;
            return this;
        }

        public Builder skinConfig(SkinConfig skinConfig) {
            this.skinConfig = skinConfig;
            return this;
        }

        public Builder relatedConfig(RelatedConfig relatedConfig) {
            this.relatedConfig = relatedConfig;
            return this;
        }

        public Builder sharingConfig(SharingConfig sharingConfig) {
            this.sharingConfig = sharingConfig;
            return this;
        }

        public Builder advertising(AdvertisingBase advertising) {
            this.advertising = advertising;
            return this;
        }

        public Builder playbackRates(PlaybackRateConfig playbackRateConfig) {
            this.playbackRatesConfig = playbackRateConfig;
            return this;
        }

        public Builder allowCrossProtocolRedirects(Boolean allowCrossProtocolRedirects) {
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        /**
         * Each call creates a new config that shares this builder's playlist and sub-config
         * objects.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
