package com.longtailvideo.jwplayer.player;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.longtailvideo.jwplayer.configuration.CaptionsConfig;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.DisplayView;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.core.listeners.ListenerRegistry;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.listeners.PlayerCreatedListener;
import com.longtailvideo.jwplayer.listeners.PlayerListener;
import com.longtailvideo.jwplayer.listeners.CueListener;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.util.ColorUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Creates and prepares ExoPlayer instances for media urls, displays their subtitles and reacts
 * to audio capability and control bar visibility changes.
 */
public class PlaybackController implements
        AudioCapabilitiesReceiver.Listener,
        DisplayView,
        AdvertisingEvents.OnAdPlayListener,
        VideoPlayerEvents.OnControlBarVisibilityListener,
        CueListener,
        PlayerListener,
        ControlBarObserver {
    /**
     * Unused; kept for log output from this class.
     */
    @SuppressWarnings("unused")
    private static final String TAG = PlaybackController.class.getSimpleName();
    /**
     * Static, so one cookie store is shared by every controller and every player in the process.
     */
    private static final CookieManager cookieManager;

    private final Context context;
    private final ViewGroup playerView;
    private final Handler handler;
    private final PlayerStateProvider playerModel;
    private final AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    /**
     * Set semantics ignore duplicate registrations. Copy-on-write lets a listener add or remove
     * listeners while preparePlayer2 is iterating over them.
     */
    private Set<PlayerCreatedListener> playerEventListeners = new CopyOnWriteArraySet<>();

    private boolean registered;
    private boolean destroyed;
    private boolean controlBarVisible;
    private SubtitleView subtitleView;
    @Nullable
    private Map<String, String> requestHeaders;
    /**
     * Static, so one flag is shared by every controller. Any proxy DRM callback sets it, and any
     * release() clears it. While it is set, onPlaybackEnded() is ignored.
     */
    private static boolean drmLicenseRequested = false;
    @Nullable
    private Player2 player;
    private AnalyticsListener analyticsListener;
    private ExoPlayerSettings exoPlayerSettings;
    private ListenerRegistry<ControlBarEventType> eventBus;
    private PlaybackCallbacks callbacks;
    private PlayerControls playerControls;
    private String mediaUrl;
    private int contentType;

    static {
        cookieManager = new CookieManager();
        // Accepts cookies only from the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public PlaybackController(Context context, ViewGroup playerView, Handler handler, PlayerStateProvider playerModel,
                              ExoPlayerSettings playerSettings, ListenerRegistry<AdvertisingEvent> adEventDispatcher,
                              ListenerRegistry<ControlBarEventType> eventBus, PlaybackCallbacks callbacks) {

        this.context = context;
        this.playerView = playerView;
        this.handler = handler;
        this.playerModel = playerModel;
        this.exoPlayerSettings = playerSettings;
        this.eventBus = eventBus;
        this.callbacks = callbacks;

        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(context, this);
        // The receiver is registered from construction on, so audio capability changes can rebuild
        // the player before onResume() is ever called.
        setReceiverRegistered(true);

        // Replaces whatever default handler is installed. The check makes later constructions a
        // no-op once the shared manager is in place.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        adEventDispatcher.addListener(AdvertisingEvent.AD_PLAY
                , this);
    }

    /**
     * Creates and prepares a new player for the given media url.
     *
     * @param mediaUrl The url to load in the player.
     * @param playWhenReady Whether playback should start as soon as the player is ready.
     * @param startTime The position the player should begin playback at.
     * @param callback Whether or not to notify the registered player event listeners.
     * @param contentType The stream type: 0 SmoothStreaming, 1 DASH, 2 HLS, 3 other, or -1 to
     *                    infer it from the url.
     * @param headers The request headers used when loading the media.
     * @param playbackSpeed The playback speed of the new player.
     */
    @Override
    public final Player2 preparePlayer2(String mediaUrl, boolean playWhenReady, long startTime, boolean callback,
                                  int contentType, Map<String, String> headers, float playbackSpeed) {
        // Return if the controller has been released.
        if (destroyed) {
            // After onDestroy() this is always null, because onDestroy() releases the player
            // before any later call can get here.
            return player;
        }

        // Don't continue if the controller already has a player.
        if (player != null) {
            // Callers must call release() first. onAudioCapabilitiesChanged does exactly that
            // before preparing again.
            throw new IllegalStateException("There is still an active player for this MediaPlayerController!");
        }

        this.mediaUrl = mediaUrl;
        this.contentType = contentType;
        this.requestHeaders = headers;

        callbacks.onPlayerPrepared();

        // Adds the subtitle view at index 1 of the player view.
        if (subtitleView == null) {
            // Runs on the handler, so subtitleView is still null when this method returns. Later
            // code must null-check it.
            handler.post(() -> {
                FrameLayout.LayoutParams subtitleLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                subtitleLayout.gravity = Gravity.CENTER;
                subtitleView = new SubtitleView(context);
                subtitleView.setLayoutParams(subtitleLayout);

                // Index 1 requires the player view to already hold at least one child, and puts
                // the subtitles just above child 0.
                playerView.addView(subtitleView, 1);
            });
        }

        // Find the MediaDrmCallback associated with this url and create the drm callback.
        MediaDrmCallback drmCallback = findDrmCallback(mediaUrl);

        final boolean crossProtocolEnabled = playerModel.getConfig().getAllowCrossProtocolRedirects();
        DefaultBandwidthMeter meter = new DefaultBandwidthMeter();

        DefaultTrackSelector selector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        PlayerEventListener eventListener = new PlayerEventListener(selector);
        int type = contentType;
        Uri uri = Uri.parse(mediaUrl);
        boolean chunklessPreparation = exoPlayerSettings.isChunkLessPreparationEnabled();

        // Maps ExoPlayer's inferred content type to this controller's stream types.
        if (type == MediaUrlType.TYPE_UNKNOWN) {
            // Only runs when no type was given. Anything ExoPlayer cannot classify falls back to
            // 3, the progressive extractor path.
            switch (Util.inferContentType(uri)) {
                case C.TYPE_DASH:
                    type = MediaUrlType.TYPE_DASH;
                    break;
                case C.TYPE_SS:
                    type = MediaUrlType.TYPE_SS;
                    break;
                case C.TYPE_HLS:
                    type = MediaUrlType.TYPE_HLS;
                    break;
                default:
                    type = MediaUrlType.TYPE_OTHER;
                    break;
            }
        }

        // Bundled assets are read locally. Every other scheme goes through the HTTP factory with
        // the caller's headers.
        DataSource.Factory mediaFactory = uri.toString().startsWith("asset:///")
                ? new AssetDataSourceFactory(context)
                : HttpDataSourceFactories.createDataSourceFactory(context, headers, meter, crossProtocolEnabled);

        BaseMediaSource source;
        switch (type) {
            case MediaUrlType.TYPE_SS: // SmoothStreaming
                DefaultSsChunkSource.Factory ssChunkFactory = new DefaultSsChunkSource.Factory(mediaFactory);
                // The manifest factory gets no bandwidth meter, so only segment loads feed the
                // adaptive bandwidth estimate.
                DataSource.Factory ssManifestFactory = HttpDataSourceFactories.createDataSourceFactory(context, headers, null, crossProtocolEnabled);
                source = new SsMediaSource.Factory(ssChunkFactory, ssManifestFactory).createMediaSource(uri);
                break;
            case MediaUrlType.TYPE_DASH: // DASH
                DefaultDashChunkSource.Factory dashChunkFactory = new DefaultDashChunkSource.Factory(mediaFactory);
                DataSource.Factory dashManifestFactory = HttpDataSourceFactories.createDataSourceFactory(context, headers, null, crossProtocolEnabled);
                source = new DashMediaSource.Factory(dashChunkFactory, dashManifestFactory).createMediaSource(uri);
                break;
            case MediaUrlType.TYPE_HLS: // HLS
                // Chunkless preparation is a setting here, and it applies only to HLS.
                source = new HlsMediaSource.Factory(mediaFactory)
                        .setAllowChunklessPreparation(chunklessPreparation)
                        .createMediaSource(uri);
                break;
            case MediaUrlType.TYPE_OTHER: // Other
                source = new ExtractorMediaSource.Factory(mediaFactory)
                        .setExtractorsFactory(new DefaultExtractorsFactory())
                        .createMediaSource(uri);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        source.addEventListener(handler, eventListener);

        LoadControl loadControl = exoPlayerSettings.getLoadControl();
        // This may be null if Widevine is unavailable, in which case the player is built without a
        // DRM session manager.
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = createDrmSessionManager(drmCallback, handler, eventListener);
        SimpleExoPlayer exoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context), selector, loadControl, drmSessionManager);
        // prepare() runs before the dispatcher is attached. Listeners registered below only see
        // events delivered after this point.
        exoPlayer.prepare(source);

        PlayerEventDispatcher eventDispatcher = new PlayerEventDispatcher(exoPlayer, eventListener);
        // This field is only assigned once the player is fully built. A failure above leaves it
        // null, so a retry is not rejected by the active-player check.
        this.player = new ExoPlayerWrapper(exoPlayer, eventDispatcher, selector);

        callbacks.onPlayerCreated(player);
        callbacks.onPlayerStarted();

        player.setPlaybackSpeed(playbackSpeed);

        // Set up this new player.
        player.setPlayWhenReady(playWhenReady);
        player.getEvents().addPlayerStateListener(this);
        player.getEvents().addCueListener(this);
        // The stored analytics listener is re-attached to every newly prepared player.
        if (analyticsListener != null) {
            player.getEvents().addAnalyticsListener(analyticsListener);
        }

        // Zero or negative start times use the default position instead of an explicit seek.
        if (startTime > 0) {
            player.seekTo(startTime);
        } else {
            player.seekToDefaultPosition();
        }

        callbacks.onPlayerPaused();

        player.refreshVideoSurface();

        eventBus.addListener(ControlBarEventType.CONTROL_BAR_VISIBILITY, this);

        // Clears any cues still shown from a previous player.
        postCues(null);

        // Notify the registered listeners of the new player, unless no callbacks are wanted.
        if (callback) {
            for (PlayerCreatedListener listener : playerEventListeners) {
                listener.onPlayerCreated(player);
            }
        }

        return player;
    }

    /**
     * Response to the player stopping.
     */
    @Override
    public final void onPlaybackStopped() {
        callbacks.onPlayerStopped();
    }

    /**
     * Called when the player has reached the end of the media. Ignored once a DRM license
     * has been requested.
     */
    @Override
    public final void onPlaybackEnded() {
        if(drmLicenseRequested) {
            return;
        }
        callbacks.onPlayerEnded();
    }

    /**
     * Releases the current player and stops listening for control bar events.
     *
     * @param dueToPlaylistItem Passed on to {@link PlaybackCallbacks#onPlayerReleased(boolean)}.
     */
    @Override
    public final void release(boolean dueToPlaylistItem) {
        // This clears the shared flag for every controller, not just this one.
        drmLicenseRequested = false;
        mediaUrl = null;

        if (player != null) {
            player.release();
            player = null;

            // The player is null by now, so the callbacks receive null.
            callbacks.onPlayerCreated(player);
        }

        eventBus.removeListener(ControlBarEventType.CONTROL_BAR_VISIBILITY, this);

        // Called even when there was no player to release.
        callbacks.onPlayerReleased(dueToPlaylistItem);
    }

    /**
     * Rebuilds the player from scratch when audio output capabilities change. It keeps the url,
     * content type, headers, play-when-ready and position. The speed is reset to 1.0 whatever it
     * was before.
     */
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player == null) {
            return;
        }

        boolean playWhenReady = player.isPlayWhenReady();
        // A position of 0 leads to seekToDefaultPosition() in the rebuilt player.
        long position = player.getPosition();
        String file = mediaUrl;
        // Passes false, so onPlayerReleased(false) also fires during this rebuild.
        release(false);
        preparePlayer2(file, playWhenReady, position, true, contentType, requestHeaders, 1.0f);
    }

    @Override
    public void onAdPlay(AdPlayEvent event) {

    }

    @Override
    public void onControlBarVisibilityChanged(ControlBarVisibilityEvent event) {
        controlBarVisible = event.isVisible();
        // setPlayerControls must have been called first; playerControls is dereferenced without a
        // check.
        playerControls.addSafeRegionListener(this);
    }

    /**
     * Sets the controls that are asked to update the subtitle padding.
     *
     * @param controls The player controls
     */
    @Override
    public final void setPlayerControls(PlayerControls controls) {
        playerControls = controls;
    }

    @Override
    public final void onCues(@NonNull List<Cue> cues) {
        // While there is no player or it is inactive, any incoming cues are dropped and the view
        // is cleared.
        if (player == null || !player.isActive()) {
            postCues(null);
        } else {
            postCues(cues);
        }
    }

    @Override
    public final void updateSubtitlePadding(int bottomControlbarHeight, int relativeVerticalOffset) {
        if (subtitleView != null) {
            final int paddingHeight = bottomControlbarHeight + relativeVerticalOffset;
            // This gives the bottom padding fraction. For example, 100 + 20 on a 1200 px view
            // gives 1 - 0.1 = 0.9, and with the control bar hidden that becomes 0.1125.
            float paddingFraction = 1f - (float) paddingHeight / subtitleView.getHeight();
            // Reduce the bottom padding while the control bar is hidden.
            if (!controlBarVisible) {
                paddingFraction = paddingFraction / 8;
            }
            if (subtitleView != null) {
                subtitleView.setBottomPaddingFraction(paddingFraction);
            }
        }
    }

    @Override
    public final void applyCaptionStyle(PlayerConfig config) {
        // Does nothing until the posted subtitle view exists, so styles set before the first
        // prepare are not applied here.
        if (subtitleView == null) return;

        CaptionsConfig captionsConfig = config.getCaptionsConfig();
        if (captionsConfig == null) {
            captionsConfig = new CaptionsConfig.Builder().build();
            // A missing captions config is replaced by a default one and written back to the
            // player config.
            config.setCaptionsConfig(captionsConfig);
        }

        // The default colors keep only their RGB bits. The alpha comes from the configured opacity
        // percentage, where 0-100 maps to 0-255. For example, 50 gives 127, or 0x7F in the top
        // byte.
        int defaultStyleColor = CaptionStyleCompat.DEFAULT.foregroundColor & 0x00ffffff;
        int fontOpacity = ((255 * captionsConfig.getFontOpacity()) / 100) << 24;
        int color = fontOpacity | ColorUtils.parseColor(captionsConfig.getColor(), defaultStyleColor);
        defaultStyleColor = CaptionStyleCompat.DEFAULT.backgroundColor & 0x00ffffff;
        int backgroundOpacity = ((255 * captionsConfig.getBackgroundOpacity()) / 100) << 24;
        int backgroundColor = backgroundOpacity | ColorUtils.parseColor(captionsConfig.getBackgroundColor(), defaultStyleColor);
        defaultStyleColor = CaptionStyleCompat.DEFAULT.windowColor & 0x00ffffff;
        int windowOpacity = ((255 * captionsConfig.getWindowOpacity()) / 100) << 24;
        int windowColor = windowOpacity | ColorUtils.parseColor(captionsConfig.getWindowColor(), defaultStyleColor);

        int edgeType = CaptionStyleCompat.DEFAULT.edgeType;
        String edgeStyle = captionsConfig.getEdgeStyle();

        // A null edge style throws here. Unknown values keep the default edge type.
        switch (edgeStyle) {
            case "none":
                edgeType = CaptionStyleCompat.EDGE_TYPE_NONE;
                break;
            case "dropshadow":
                edgeType = CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW;
                break;
            case "uniform":
                edgeType = CaptionStyleCompat.EDGE_TYPE_OUTLINE;
                break;
            default:
                break;
        }

        int defaultEdgeColor = CaptionStyleCompat.DEFAULT.edgeColor & 0x00ffffff;
        // Splitting off the top byte and joining it back gives exactly
        // CaptionStyleCompat.DEFAULT.edgeColor.
        int edgeOpacity = ((CaptionStyleCompat.DEFAULT.edgeColor >>> 24) << 24);
        int edgeColor = edgeOpacity | defaultEdgeColor;

        Typeface typeface = CaptionStyleCompat.DEFAULT.typeface;

        CaptionStyleCompat captionStyle = new CaptionStyleCompat(color,
                backgroundColor,
                windowColor,
                edgeType,
                edgeColor,
                typeface);

        subtitleView.setStyle(captionStyle);
        // The font size is interpreted in density-independent pixels.
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_DIP, captionsConfig.getFontSize());
    }

    @Override
    public final void setAnalyticsListener(AnalyticsListener listener) {
        // Swaps the listener on the live player. A null argument only removes the old one. The
        // stored value is also used for later players.
        if (player != null) {
            if (analyticsListener != null) {
                player.getEvents().removeAnalyticsListener(analyticsListener);
            }
            if (listener != null) {
                player.getEvents().addAnalyticsListener(listener);
            }
        }
        analyticsListener = listener;
    }

    @Override
    public final void setRequestHeaders(Map<String, String> headers) {
        // Only read when onAudioCapabilitiesChanged rebuilds the player. The current player is
        // unaffected, and the next preparePlayer2 call overwrites it.
        requestHeaders = headers;
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    /**
     * Notifies the callbacks once the player is ready and set to play.
     *
     * @param playWhenReady Whether the player will begin playback when ready is set.
     * @param playbackState State of the player.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // This fires on every transition into ready-and-playing, not only the first one.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            callbacks.onFirstFrameRendered();
        }
    }

    @Override
    public final void onPlayerError(Exception error) {
    }

    /**
     * Propagates the width and height of the video to the callbacks.
     *
     * @param width Width of the video.
     * @param height Height of the video.
     * @param unappliedRotationDegrees Degrees the video will be rotated.
     * @param pixelWidthHeightRatio The pixel ratio for the width and height of the video.
     */
    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        callbacks.onVideoSizeUpdated(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    /**
     * Adds listeners for player.
     */
    @Override
    public final void addPlayerEventListener(PlayerCreatedListener listener) {
        playerEventListeners.add(listener);
    }

    /**
     * Removes listeners for player.
     */
    @Override
    public final void removePlayerEventListener(PlayerCreatedListener listener) {
        playerEventListeners.remove(listener);
    }

    /**
     * @return The url of the current media item being played.
     */
    public final String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * @return The current player instance, or NULL if there is none.
     */
    @Override
    public final Player2 getPlayer() {
        return player;
    }

    /**
     * Creates a Widevine DrmSessionManager using the provided MediaDrmCallback, or returns NULL if
     * the creation fails.
     *
     * @param callback Callback to use for fetching licenses.
     * @param handler A handler for attaching to the DrmSessionManager.
     * @param playerEventListener The listener added to the DrmSessionManager.
     * @return A DrmSessionManager which performs fetching and storing of drm licenses.
     */
    private static DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(MediaDrmCallback callback,
                                                                                   Handler handler,
                                                                                   PlayerEventListener playerEventListener) {
        DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
        // Any failure, including unsupported Widevine, yields null, and then no DRM listener is
        // attached either.
        try {
            drmSessionManager = DefaultDrmSessionManager.newWidevineInstance(callback, null);
            drmSessionManager.addListener(handler, playerEventListener);
        } catch (UnsupportedDrmException ignore) {
            // Playback continues without a DrmSessionManager.
        } catch (Throwable t) {
            // Playback continues without a DrmSessionManager.
        }
        return drmSessionManager;
    }

    /**
     * Attempts to find a MediaDrmCallback associated with the current mediaUrl.
     *
     * @param mediaUrl The url that ExoPlayer is loading media from.
     * @return A MediaDrmCallback associated with the currently loading media, or NULL if no
     * playlist item matches.
     */
    @Nullable
    private MediaDrmCallback findDrmCallback(String mediaUrl) {
        List<PlaylistItem> playlist = playerModel.getConfig().getPlaylist();
        if (playlist == null) {
            return null;
        }

        // The first playlist item whose file, or any of its sources, matches the url ignoring case
        // wins. getSources() must not return null.
        for (PlaylistItem item : playlist) {
            if (item.getFile() != null && item.getFile().equalsIgnoreCase(mediaUrl)) {
                // The proxy sets the shared drmLicenseRequested flag whenever it invokes this
                // lambda.
                return new ProxyDrmCallback(item.getMediaDrmCallback(), (uuid, response) -> drmLicenseRequested = true);
            }

            List<com.longtailvideo.jwplayer.media.playlists.MediaSource> sources = item.getSources();
            for (com.longtailvideo.jwplayer.media.playlists.MediaSource source : sources) {
                if (mediaUrl.equalsIgnoreCase(source.getFile())) {
                    return new ProxyDrmCallback(item.getMediaDrmCallback(), (uuid, response) -> drmLicenseRequested = true);
                }
            }
        }

        return null;
    }

    @Override
    public final void onDestroy() {
        // Set first so that any later preparePlayer2 call returns early instead of building a new
        // player.
        destroyed = true;
        // Unregistered before release, so no capability change can rebuild the player during
        // teardown.
        setReceiverRegistered(false);
        release(true);
    }

    @Override
    public final void onResume() {
        callbacks.onFirstFrameRendered();
        // Safe to repeat; setReceiverRegistered ignores a request matching the current state.
        setReceiverRegistered(true);
    }

    /**
     * Keeps register() and unregister() strictly paired by tracking the current state.
     */
    private void setReceiverRegistered(boolean registered) {
        if (registered && !this.registered) {
            audioCapabilitiesReceiver.register();
            this.registered = true;
        } else if (!registered && this.registered) {
            audioCapabilitiesReceiver.unregister();
            this.registered = false;
        }
    }

    @Override
    public final void initializeSurface() {
        callbacks.initializeSurface();
    }

    @Override
    public final void destroySurface() {
        callbacks.destroySurface();
    }

    private void postCues(final List<Cue> cues) {
        // Touches the view only from the handler. Null cues clear the view. playerControls must
        // already be set.
        handler.post(() -> {
            if (subtitleView != null) {
                playerControls.addSafeRegionListener(this);
                subtitleView.setCues(cues);
            }
        });
    }

    /**
     * Lifecycle notifications sent by the controller. onPlayerCreated may receive null after a
     * release.
     */
    public interface PlaybackCallbacks {
        void onPlayerPrepared();

        void onPlayerCreated(Player2 player);

        void onPlayerStarted();

        void onPlayerPaused();

        void onPlayerStopped();

        void onPlayerEnded();

        void onPlayerReleased(boolean dueToPlaylistItem);

        void onVideoSizeUpdated(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onFirstFrameRendered();

        void initializeSurface();

        void destroySurface();
    }
}
