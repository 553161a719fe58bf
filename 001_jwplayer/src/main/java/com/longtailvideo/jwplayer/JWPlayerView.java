package com.longtailvideo.jwplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.configuration.Skin;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.core.providers.ContentClock;
import com.longtailvideo.jwplayer.core.loading.SharedState;
import com.longtailvideo.jwplayer.core.loading.WebPlayerLoadTask;
import com.longtailvideo.jwplayer.core.webview.PlayerWebView;
import com.longtailvideo.jwplayer.core.PlayerStateTracker;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.PlayerFactory;
import com.longtailvideo.jwplayer.playback.MediaLoader;
import com.longtailvideo.jwplayer.utils.SkinLoader;
import com.longtailvideo.jwplayer.utils.StorageUtil;
import com.longtailvideo.jwplayer.utils.VersionInfo;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.events.listeners.WindowOpenListener;
import com.longtailvideo.jwplayer.fullscreen.DefaultFullscreenHandler;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler2;
import com.longtailvideo.jwplayer.cast.CastController;
import com.longtailvideo.jwplayer.license.LicenseUtil;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * The main player view.
 */
public class JWPlayerView extends FrameLayout {

	private WebView webView;
	private WebPlayerController core;
	private PlayerStateTracker model;
	private EventDispatcher listeners;
	private FullscreenHandler2 fullscreenHelper;
	private PlayerConfig config;
	private ProgressBar progressBar;

	/**
	 * Constructor called from java code.
	 *
	 * @param context {@inheritDoc}
	 * @param options  the player configuration options
	 */
	public JWPlayerView(Context context, PlayerConfig options) {
		super(context);
		initPlayer(context, options);
	}

	/**
	 * Constructor called from the android inflater.
	 *
	 * @param context {@inheritDoc}
	 * @param attrs {@inheritDoc}
	 */
	public JWPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor initPlayer never runs, so core, model, listeners and
		// fullscreenHelper stay null and only the preview is built.
		if (!isInEditMode()) {
			// The builder has to read every attribute before recycle(), because a recycled
			// TypedArray may not be used again.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
			PlayerConfig options = new PlayerConfig.Builder(typedArray).build();
			typedArray.recycle();

			initPlayer(context, options);

		} else {

			setPreviewLayout(context);
		}

	}

	/**
	 * Constructs a preview layout that is displayed in the layout editor.
	 * It is only called during the layout editor's rendering process.
	 *
	 * @param context the Android context
	 */
	private void setPreviewLayout(Context context) {
		// outer container
		RelativeLayout inner = new RelativeLayout(context);
		inner.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		inner.setBackgroundColor(Color.BLACK);

		// play icon
		ImageView icon = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the centre rule on.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		icon.setLayoutParams(params);
		icon.setImageResource(R.drawable.jw_play_button);
		inner.addView(icon);
		addView(inner);
	}

	private void initPlayer(Context context, PlayerConfig config) {
		// this.config keeps the caller's object, and getConfig returns it as passed. The core is
		// handed the separate PlayerConfig built below, so the two have to be updated side by
		// side, as load and setMute do.
		this.config = config;

		// Work on a copy of the configuration
		PlayerConfig playerConfig = new PlayerConfig(config);

		setBackgroundColor(Color.BLACK);

		// Set up the webview layout
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;

		// Generate the Player core...
		PlayerWebView webView = new PlayerWebView(context);
		webView.setLayoutParams(layoutParams);
		addView(webView);
		this.webView = webView;
		// The core is created once the WebView is already in this layout, and it receives both
		// this view and that WebView.
		core = PlayerFactory.createPlayer(context, playerConfig, this, webView);

		// Keep references to the core's components
		this.listeners = core.listeners;
		// listeners and model are the core's own objects, not copies. The getters and listener
		// methods below read and change the core's state directly.
		this.model = core.model;

		// Set up fullscreen helper
		this.fullscreenHelper = core.fullscreenHelper;
		if (context instanceof Activity) {
			// context was passed to super, so getContext() returns the object tested here and the
			// cast holds. Without an Activity no default handler is installed;
			// setFullscreenHandler can supply one.
			fullscreenHelper.setHandler(new DefaultFullscreenHandler((Activity) getContext(), this));
		}

		// Add native progress bar
		if (playerConfig.getControls() && model.controls) {
			// The load spinner appears only when both the configuration and the core's model allow
			// controls.
			showProgressBar();
		}


		// Register this player with the shared state and start the load task if none is running
		String version = VersionInfo.getVersionCode(context);
		if (SharedState.instance == null) {
			// One SharedState serves every player in the process and lives in a static field. It
			// is built with the application context so the static never holds an Activity. The
			// version stored here is the one from whichever player created it first.
			SharedState.instance = new SharedState(context.getApplicationContext(), version);
		}
		sharedInstance = SharedState.instance;
		core.resourcePreloader.sharedState = sharedInstance;
		// All three registrations are weak, so the shared state does not keep this view's core,
		// dispatcher or callback reachable. Once a player is collected, get() on its entries
		// returns null.
		sharedInstance.cores.add(new WeakReference<>(core));
		sharedInstance.dispatchers.add(new WeakReference<>(listeners));
		sharedInstance.progressCallbacks.add(new WeakReference<>(progressCallback));
		// Only the first player starts the library load, or the first one after onDestroy has
		// cleared loadTask. Later players only add their references to the state the running task
		// already has.
		if (sharedInstance.loadTask == null) {
			sharedInstance.loadTask = new WebPlayerLoadTask(sharedInstance.appContext, sharedInstance.version, sharedInstance);
			sharedInstance.loadTask.execute();
		}
	}


	private void showProgressBar() {
		if (progressBar == null) {
			progressBar = new ProgressBar(getContext());
		}

		// Add native progress bar to the view to indicate load status of the library.
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The same ProgressBar is reused across shows. A view can have only one parent, so addView
		// throws if the bar is still attached; hideProgressBar must run before it is shown again.
		addView(progressBar, progressParams);
	}

	private void hideProgressBar() {
		// removeView does nothing when the bar is not a current child, so repeated calls change
		// nothing after the first.
		if (progressBar != null) {
			removeView(progressBar);
		}
	}

	private SharedState sharedInstance;
	/**
	 * progressCallback is kept as a field because SharedState holds it only through a
	 * WeakReference. A callback with no other strong reference could be collected before loading
	 * ends, and onLoaded would then never run. The initializer runs right after super(...)
	 * returns, so the field is already set when the constructors call initPlayer.
	 */
	private SharedState.ProgressCallback progressCallback = new SharedState.ProgressCallback() {
		@Override
		public void onLoaded() {
			hideProgressBar();
		}
	};


	//**************************************************
	// Instance Methods
	//**************************************************

	/** Returns the player's version code. */
	public String getVersionCode() {
		// The version code is read from the context on every call.
		return VersionInfo.getVersionCode(getContext());
	}

	/**
	 * Sets up the player with the given configuration options.
	 *
	 * @param config The options to set up the player with.
	 */
	public void setup(PlayerConfig config) {
		this.config = config;

		// Work on a copy of the configuration
		PlayerConfig newConfig = new PlayerConfig(config);
		// getConfig returns the given object from now on, and the core is handed a separate
		// instance built from it.
		core.setup(newConfig);
	}

	/**
	 * Loads a playlist without advertising.
	 *
	 * @param playlist The playlist to load.
	 */
	public void load(List<PlaylistItem> playlist) {
		load(playlist, null);
	}

	/**
	 * Loads a playlist and advertising information.
	 *
	 * @param playlist The playlist to load.
	 * @param advertising If set, this advertising schedule will be used for all items in the playlist.
	 */
	public void load(List<PlaylistItem> playlist, AdvertisingBase advertising) {
		// The view's config and the core's config are separate objects, so both get the new
		// playlist and advertising. The core is then set up again from its own config.
		// load(playlist) passes null for advertising.
		config.setPlaylist(playlist);
		config.setAdvertising(advertising);
		core.config.setPlaylist(playlist);
		core.config.setAdvertising(advertising);
		core.setup(core.config);
	}

	/**
	 * Loads a single playlist item without advertising items.
	 *
	 * @param item The playlist item to load.
	 */
	public void load(PlaylistItem item) {
		List<PlaylistItem> list = new ArrayList<PlaylistItem>();
		// The playlist becomes a new one-element list holding a PlaylistItem built from item, with
		// no advertising.
		list.add(new PlaylistItem(item));
		load(list);
	}

	/**
	 * Returns the currently configured player options.
	 *
	 * @return The player configuration options.
	 */
	public PlayerConfig getConfig() {
		return config;
	}

	/**
	 * Returns the player's current state.
	 *
	 * @return The internal state of the player.
	 */
	public PlayerState getState() {
		// Getters return whatever the core's model last recorded; they do not query the web
		// player.
		return model.state;
	}

	/** Starts up or resumes playback. */
	public void play() {
		// play, pause and stop run JavaScript in the web player, while play(boolean) and
		// pause(boolean) call the core directly.
		core.runScript("playerInstance.play();");
	}

	/**
	 * Toggles between play and pause.
	 */
	public void play(boolean paused) {
		core.play(paused);
	}

	/** Pauses playback. */
	public void pause() {
		core.runScript("playerInstance.pause();");
	}

	/**
	 * Toggles between play and pause.
	 */
	public void pause(boolean paused) {
		core.pause(paused);
	}

	/** Stops playback entirely. */
	public void stop() {
		core.runScript("playerInstance.stop();");
	}

	/**
	 * Gets the duration of the currently loaded content.
	 *
	 * @return The length of the content.
	 */
	public long getDuration() {
		return model.duration;
	}

	/**
	 * Gets the position of the current playback.
	 *
	 * @return The current playback position.
	 */
	public long getPosition() {
		return model.position;
	}

	/**
	 * Seeks the media playback.
	 *
	 * @param position The position to seek to.
	 */
	public void seek(long position) {
		core.seek(position);
	}

	/**
	 * Seeks the media playback.
	 *
	 * @param position The position to seek to.
	 */
	@Deprecated public void seek(int position) {
		// The int position is widened to long, so both overloads reach the same core.seek.
		core.seek((long) position);
	}

	/**
	 * Returns the fullscreen state of the player.
	 *
	 * @return True if the player is in fullscreen, false if it is not.
	 */
	public boolean getFullscreen() {
		return model.fullscreen;
	}

	/**
	 * Sets the player's fullscreen mode.
	 *
	 * @param fullscreen If true, the player will enter fullscreen mode. If false, the player will leave fullscreen mode.
	 * @param useLandscapeLock Passed to the fullscreen handler's onAllowRotationChanged.
	 */
	public void setFullscreen(boolean fullscreen, boolean useLandscapeLock) {
		if (fullscreenHelper.handler != null) {
			// The handler is told whether rotation is locked before the script asks the web player
			// to change mode. For example, setFullscreen(true, true) runs
			// "playerInstance.setFullscreen(true);".
			fullscreenHelper.handler.onAllowRotationChanged(useLandscapeLock);
		}
		core.runScript("playerInstance.setFullscreen(" + fullscreen + ");");
	}

	/** Shows or hides the player controlbar.
	 * @param controls Controls visibility state.
	 */
	public void setControls(boolean controls) {
		// Hiding controls also removes the load spinner; showing them again does not bring it
		// back. The model flag is set before the core is told.
		if (!controls) hideProgressBar();
		core.model.controls = controls;
		core.setControls(controls);
	}

	/**
	 * Starts a VAST ad with the given list of tags.
	 *
	 * @param tags The list of xml documents to get ads from.
	 */
	public void playAd(String... tags) {
		core.playAd(AdSource.VAST, tags);
	}

	/**
	 * Starts an ad from a given ad schedule source with the given list of tags.
	 *
	 * @param source The AdSource to use.
	 * @param tags The list of xml documents to get ads from.
	 */
	public void playAd(AdSource source, String... tags) {
		core.playAd(source, tags);
	}

	/**
	 * Sets an optional window open handler.
	 *
	 * @param listener The listener to handle window open requests.
	 */
	public void setWindowOpenHandler(WindowOpenListener listener) {
		core.resourcePreloader.windowOpenListener = listener;
	}

	/** Opens the related content overlay. */
	public void openRelatedOverlay() {
		core.toggleRelatedPlugin(true);
	}

	/** Closes the related content overlay. */
	public void closeRelatedOverlay() {
		core.toggleRelatedPlugin(false);
	}

	/** Returns the playlist that is currently loaded.
	 * @return The list of playlist items.
	 */
	public List<PlaylistItem> getPlaylist() {
		return model.playlist;
	}

	/** Returns the index of the current playlist item.
	 * @return The index of the playlist item that is currently loaded. */
	public int getPlaylistIndex() {
		return model.playlistIndex;
	}

	/** Returns the playlist item at the given index.
	 * @return The playlist item. */
	public PlaylistItem getPlaylistItem(int index) {
		return model.getPlaylistItem(index);
	}

	/**
	 * Changes the currently playing playlist item.
	 *
	 * @param index The index of the item in the playlist to play.
	 */
	public void playlistItem(int index) {
		// Only an int is spliced into the script; for example, index 2 gives
		// "playerInstance.playlistItem(2);". The index is not range-checked here.
		core.runScript("playerInstance.playlistItem(" + index + ");");
	}

	/** Returns the available quality levels. */
	public List<QualityLevel> getQualityLevels() {
		return model.qualityLevels;
	}

	/** Returns an integer value representing the currently playing quality level index. */
	public int getCurrentQuality() {
		return model.qualityIndex;
	}

	/**
	 * Sets the desired quality level.
	 *
	 * @param quality An index value which should come from the available levels returned by the {@link #getQualityLevels()} method.
	 */
	public void setCurrentQuality(int quality) {
		// The value should be an index from getQualityLevels; for example, 1 gives
		// "playerInstance.setCurrentQuality(1);".
		core.runScript("playerInstance.setCurrentQuality(" + quality + ");");
	}

	/** Returns the currently active VisualQuality within the player.
	 * @return The current quality level.
	 */
	public VisualQuality getVisualQuality() {
		return model.visualQuality;
	}

	/** Returns the full list of captions-tracks available in the player.
	 * @return The list of available tracks.
	 */
	public List<Caption> getCaptionsList() {
		return model.captionsList;
	}

	/** Returns the index of the current captions-track.
	 * @return The current track's index.
	 */
	public int getCurrentCaptions() {
		return model.currentCaptions;
	}

	/**
	 * Switches the captions-track by index of all available tracks.
	 *
	 * @param caption The index of the track to activate.
	 */
	public void setCurrentCaptions(int caption) {
		core.runScript("playerInstance.setCurrentCaptions(" + caption + ");");
	}

	/**
	 * Switches to the specified audio track.
	 *
	 * @param index The index value from the audio tracks available from {@link #getAudioTracks()}
	 */
	public void setCurrentAudioTrack(int index) {
		core.runScript("playerInstance.setCurrentAudioTrack(" + index + ");");
	}

	/** Returns an integer value representing the index of the current audio track */
	public int getCurrentAudioTrack() {
		return model.audioTrackIndex;
	}

	/** Returns the list of available audio tracks */
	public List<AudioTrack> getAudioTracks() {
		return model.audioTracks;
	}

	/**
	 * Returns the mute state.
	 *
	 * @return True if the player is muted, false if it is not.
	 */
	public boolean getMute() {
		return model.muted;
	}

	/** Toggles the mute state. */
	public void setMute() {
		// Each config flips its own flag, so the two agree afterwards only if they agreed before.
		// The script then toggles the web player with no argument.
		config.setMute(!config.getMute());
		core.config.setMute(!core.config.getMute());
		core.runScript("playerInstance.setMute();");
	}

	/**
	 * Mutes or unmutes playback.
	 *
	 * @param state If true, player will be set to mute. If false, the player will be unmuted.
	 */
	public void setMute(boolean state) {
		config.setMute(state);
		core.config.setMute(state);
		// For example, state true runs "playerInstance.setMute(true);" after both configs are set
		// to true.
		core.runScript("playerInstance.setMute(" + state + ");");
	}

	/** Changes the skin of the player at runtime.
	 * @param skin A skin type from the available options in the {@link Skin} enum.
	 */
	public void setSkin(Skin skin) {
		String cssClassname = skin.getCssClassname();
		// Swap the container's skin class for the new one
		core.runScript(WebPlayerController.buildClassReplaceScript("container", core.skinClassName, cssClassname));
		// The replace script is built from the old class name, so skinClassName is updated only
		// afterwards. Lower-casing with Locale.US keeps the skin name independent of the device
		// locale.
		core.skinClassName = cssClassname;
		core.config.clearSkinConfig();
		core.config.setSkinName(skin.toString().toLowerCase(Locale.US));
	}

	/** Changes the skin of the player at runtime by loading the given skin.
	 * @param name The skin to load.
	 */
	public void setSkin(String name) {
		// A new one-count latch replaces the old one before loading starts. Any skin load still
		// running is cancelled with interrupt, and the skin is marked not ready before the new
		// SkinLoader starts.
		core.skinLatch = new CountDownLatch(1);
		if (core.skinTask != null) {
			core.skinTask.cancel(true);
		}
		core.setSkinReady(false);
		core.skinTask = new SkinLoader(core.context, core).execute(new String[]{name});
	}

	/** Sets the handler for fullscreen changes. */
	public void setFullscreenHandler(FullscreenHandler handler) {
		this.fullscreenHelper.setHandler(handler);
	}

	/** Sets whether the fullscreen handler should use fullscreen layout flags.
	 * @param useFullscreenLayoutFlags Flag indicating whether or not the UI flags should be used.
	 */
	protected void setUseFullscreenLayoutFlags(boolean useFullscreenLayoutFlags) {
		// The flag is stored on the helper even when no handler is installed, and passed to the
		// current handler if there is one.
		fullscreenHelper.useFullscreenLayoutFlags = useFullscreenLayoutFlags;
		if (fullscreenHelper.handler != null) {
			fullscreenHelper.handler.setUseFullscreenLayoutFlags(useFullscreenLayoutFlags);
		}
	}

	//**************************************************
	// Static Methods
	//**************************************************

	/**
	 * Sets the license key.
	 *
	 * @param context The Android context.
	 * @param key The license key.
	 */
	public static void setLicenseKey(Context context, String key) {
		LicenseUtil.setLicenseKey(context, key);
	}

	//**************************************************
	// Activity Lifecycle Methods
	//**************************************************

	/** Pauses ads and content playback when the hosting activity pauses. */
	public void onPause() {
		// IMA ads are paused only while an ad is active; the inner test repeats the outer one.
		if (core.imaAds != null && core.imaAds.adsManager != null) {
			// Pause IMA SDK when in ad mode
			if (core.imaAds != null && core.imaAds.adsManager != null && core.imaAds.isAdActive())
				core.imaAds.adsManager.pause();
		}

		// Suspend content playback when no ad is active
		if (core.providers.index == 0 && (core.imaAds == null || !core.imaAds.isAdActive())) {
			// This branch runs only when provider index 0 is current and no IMA ad is active. Slot
			// 0 is treated as the content provider and cast to ContentClock.
			ContentClock provider = (ContentClock) core.providers.list[0];
			if (provider.backgroundAudio) {
				if (provider.mediaPlayer != null) provider.mediaPlayer.pause(true);
			} else {
				if (provider.mediaPlayer != null) {
					// resumePosition always takes the last reported position. savedPosition and
					// resumeOnPlay are set only while the position is not locked.
					provider.resumePosition = provider.state.lastPosition;

					if (!provider.positionLocked) {
						provider.savedPosition = provider.mediaPlayer.getCurrentPosition();
						provider.resumeOnPlay = true;
					}

					provider.setPlaying(false);
				}
			}
			// With background audio the core receives no pause call.
			if (!provider.backgroundAudio)
				core.pause(true);
		}

		// Clean up localStorage
		StorageUtil.execute(core.webView, "localStorage.removeItem('jwplayer.mute');");

		// The saved mute value in localStorage is cleared on every pause, not only on destroy. The
		// cast manager's UI counter is decremented once per onPause whenever a cast manager
		// exists.
		if (core.castManager != null) core.castManager.decrementUiCounter();

		if (this.fullscreenHelper.handler != null) {
			this.fullscreenHelper.handler.onPause();
		}

	}

	/** Resumes ads and content playback when the hosting activity resumes. */
	public void onResume() {
		// Resume IMA SDK when in ad mode
		if (core.imaAds != null && core.imaAds.adsManager != null && core.imaAds.isAdActive())
			core.imaAds.adsManager.resume();

		// Resume content playback when no ad is active
		if (core.providers.index == 0 && (core.imaAds == null || !core.imaAds.isAdActive())) {
			// Content resumes only through the provider's clock. The core.pause(true) from onPause
			// is not undone here.
			ContentClock provider = (ContentClock) core.providers.list[0];
			provider.resumeClock();
		}

		if (this.fullscreenHelper.handler != null) {
			this.fullscreenHelper.handler.onResume();
		}
	}

	/** Releases the player's resources. */
	public void onDestroy() {
		// The fullscreen handler is torn down first, before loads, media and the WebView are
		// released.
		if (this.fullscreenHelper.handler != null) {
			this.fullscreenHelper.handler.onDestroy();
		}

		// Cancel pending load tasks
		boolean otherPlayers = false;
		for (WeakReference<?> other : sharedInstance.cores) {
			if (other.get() != null && other.get() != core) otherPlayers = true;
		}
		if (sharedInstance.loadTask != null && !otherPlayers) {
			// loadTask is shared by every registered player, so it is cancelled only when no other
			// player still waits for it. Clearing it lets the next initPlayer start a new one.
			sharedInstance.loadTask.cancel(true);
			sharedInstance.loadTask = null;
		}

		// pendingTask is cancelled but the reference is left in place.
		if (sharedInstance.pendingTask != null) sharedInstance.pendingTask.cancel(true);
		if (core.providers.index == 0) {
			MediaLoader loader = ((ContentClock) core.providers.list[0]).mediaLoader;
			// The loader is flagged released before its receiver is unregistered and playback is
			// stopped.
			loader.released = true;
			loader.mediaReceiver.unregister();
			loader.stop(true);
		}
		if (core.castListener != null) {
			CastController cast = core.castListener;
			// The cast controller is removed from all five listener kinds it can be registered
			// for.
			cast.castContext.removeApplicationListener(cast);
			cast.castContext.removeConnectionListener(cast);
			cast.castContext.removeDeviceListener(cast);
			cast.castContext.removeErrorListener(cast);
			cast.castContext.removePlayerListener(cast);
		}
		if (core.connectionMonitor != null) {
			core.connectionMonitor.monitor.disable();
		}
		// The WebView is taken out of the hierarchy before destroy(), as Android expects for
		// WebView.destroy.
		removeView(webView);
		if (webView != null) {
			webView.destroy();
		}
	}

	/** Called when the view is added to the window */
	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// fullscreenHelper is null until initPlayer has run, and it never runs in the layout
		// editor.
		if (fullscreenHelper != null) {
			fullscreenHelper.applyLayoutParams(this.getLayoutParams());
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The helper sees the new params before the view applies them.
		if (fullscreenHelper != null) fullscreenHelper.applyLayoutParams(params);
		super.setLayoutParams(params);
	}

    /**
     * Restores the video surface after {@link #destroySurface()}.
     */
	public void initializeSurface() {
		MediaLoader loader = core.mediaLoader;
		// This runs only after destroySurface has actually detached the surface; otherwise nothing
		// happens. Track 0 gets back the index saved earlier, and savedTrack returns to -1,
		// meaning nothing is saved.
		if (loader.surfaceDetached) {
			if (loader.player != null) loader.player.setTrack(0, loader.savedTrack);
			// The loader is reset when its renderer is gone.
			if (loader.renderer == null) loader.reset();
			loader.savedTrack = -1;
			loader.surfaceDetached = false;
		}

	}

    /**
     * Releases the video surface, e.g. while the player is not in view.
     */
	public void destroySurface() {
		MediaLoader loader = core.mediaLoader;
		// Without a player nothing happens and surfaceDetached stays false, so initializeSurface
		// then does nothing either. Track 0's index is saved and the track is disabled with -1
		// before reset and release.
		if (loader.player != null) {
			loader.surfaceDetached = true;
			loader.savedTrack = loader.player.getTrack(0);
			loader.player.setTrack(0, -1);
			loader.player.reset();
			loader.releaseInternal();
		}
	}

	/** Enables or disables background audio.
	 * @param backgroundAudio Enables or disables background audio.
	 */
	public void setBackgroundAudio(boolean backgroundAudio) {
		((ContentClock) core.providers.list[0]).backgroundAudio = backgroundAudio;
	}

	//**************************************************
	// Player Event Listeners
	//**************************************************

	/** Set a listener for setup errors. */
	public void addOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) {
		listeners.setupErrorListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnSetupErrorListener} */
	public boolean removeOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) {
		return listeners.setupErrorListeners.remove(listener);
	}

	/** Set a listener for playlist load events. */
	public void addOnPlaylistListener(VideoPlayerEvents.OnPlaylistListener listener) {
		// Some listener types are added through register/unregister and others go straight into
		// their list. A remove method returns true only when the listener was found in the
		// structure it checks.
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnPlaylistListener} */
	public boolean removeOnPlaylistListener(VideoPlayerEvents.OnPlaylistListener listener) {
		return listeners.playlistListeners.remove(listener);
	}

	/** Set a listener for playlistitem events. */
	public void addOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnPlaylistItemListener} */
	public boolean removeOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
		return listeners.unregister(listener);
	}

	/** Set a listener for playback start events. */
	public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnPlayListener} */
	public boolean removeOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
		return listeners.playListeners.remove(listener);
	}

	/** Set a listener for playback pause events. */
	public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnPauseListener} */
	public boolean removeOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
		return listeners.pauseListeners.remove(listener);
	}

	/** Set a listener for buffer start and end events. */
	public void addOnBufferListener(VideoPlayerEvents.OnBufferListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnBufferListener} */
	public boolean removeOnBufferListener(VideoPlayerEvents.OnBufferListener listener) {
		return listeners.bufferListeners.remove(listener);
	}

	/** Set a listener for idle events. */
	public void addOnIdleListener(VideoPlayerEvents.OnIdleListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnIdleListener} */
	public boolean removeOnIdleListener(VideoPlayerEvents.OnIdleListener listener) {
		return listeners.idleListeners.remove(listener);
	}

	/** Set a listener for playback error events. */
	@Deprecated public void addOnErrorListener(VideoPlayerEvents.OnErrorListener listener) {
		// Deprecated OnErrorListener and OnErrorListenerV2 are kept in separate lists, so one
		// overload never removes a listener added through the other.
		listeners.errorListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnErrorListener} */
	@Deprecated public boolean removeOnErrorListener(VideoPlayerEvents.OnErrorListener listener) {
		return listeners.errorListeners.remove(listener);
	}

	/** Set a listener for playback error events. */
	public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
		listeners.errorListenersV2.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnErrorListenerV2} */
	public boolean removeOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
		return listeners.errorListenersV2.remove(listener);
	}

	/** Set a listener for seek events. */
	public void addOnSeekListener(VideoPlayerEvents.OnSeekListener listener) {
		listeners.seekListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnSeekListener} */
	public boolean removeOnSeekListener(VideoPlayerEvents.OnSeekListener listener) {
		return listeners.seekListeners.remove(listener);
	}

	/** Set a listener for timetick events. */
	public void addOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnTimeListener} */
	public boolean removeOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
		return listeners.timeListeners.remove(listener);
	}

	/** Set a listener for fullscreen events. */
	public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnFullscreenListener} */
	@Deprecated public boolean removeOnFullscreenlistener(VideoPlayerEvents.OnFullscreenListener listener) {
		return listeners.unregister(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnFullscreenListener} */
	public boolean removeOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
		return listeners.unregister(listener);
	}

	/** Set a listener for qualitylevel events. */
	@Deprecated public void addOnQualityLevelsListener(VideoPlayerEvents.OnQualityLevelsListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnQualityLevelsListener} */
	@Deprecated public boolean removeOnQualityLevelsListener(VideoPlayerEvents.OnQualityLevelsListener listener) {
		return listeners.qualityLevelsListeners.remove(listener);
	}

	/** Set a listener for qualitychange events. */
	@Deprecated public void addOnQualityChangeListener(VideoPlayerEvents.OnQualityChangeListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnQualityChangeListener} */
	@Deprecated public boolean removeOnQualityChangeListener(VideoPlayerEvents.OnQualityChangeListener listener) {
		return listeners.qualityChangeListeners.remove(listener);
	}

	/** Set a listener for levels events. */
	public void addOnLevelsListener(VideoPlayerEvents.OnLevelsListener listener) {
		listeners.levelsListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnLevelsListener} */
	public boolean removeOnLevelsListener(VideoPlayerEvents.OnLevelsListener listener) {
		return listeners.levelsListeners.remove(listener);
	}

	/** Set a listener for levels changed events. */
	public void addOnLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener) {
		listeners.levelsChangedListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnLevelsChangedListener} */
	public boolean removeOnLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener) {
		return listeners.levelsChangedListeners.remove(listener);
	}

	/** Set a listener for audiotracks events. */
	public void addOnAudioTracksListener(VideoPlayerEvents.OnAudioTracksListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnAudioTracksListener} */
	public boolean removeOnAudioTracksListener(VideoPlayerEvents.OnAudioTracksListener listener) {
		return listeners.audioTracksListeners.remove(listener);
	}

	/** Set a listener for audio track change events. */
	@Deprecated public void addOnAudioTrackChangeListener(VideoPlayerEvents.OnAudioTrackChangeListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnAudioTrackChangeListener} */
	@Deprecated public boolean removeOnAudioTrackChangeListener(VideoPlayerEvents.OnAudioTrackChangeListener listener) {
		return listeners.audioTrackChangeListeners.remove(listener);
	}

	/** Set a listener for audio track change events. */
	public void addOnAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener) {
		listeners.audioTrackChangedListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnAudioTrackChangedListener} */
	public boolean removeOnAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener) {
		return listeners.audioTrackChangedListeners.remove(listener);
	}

	/** Set a listener for mute events. */
	public void addOnMuteListener(VideoPlayerEvents.OnMuteListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnMuteListener} */
	public boolean removeOnMuteListener(VideoPlayerEvents.OnMuteListener listener) {
		return listeners.muteListeners.remove(listener);
	}

	/** Set a listener for captionslist events. */
	public void addOnCaptionsListListener(VideoPlayerEvents.OnCaptionsListListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnCaptionsListListener} */
	public boolean removeOnCaptionsListListener(VideoPlayerEvents.OnCaptionsListListener listener) {
		return listeners.captionsListListeners.remove(listener);
	}

	/** Set a listener for captions change events. */
	@Deprecated public void addOnCaptionsChangeListener(VideoPlayerEvents.OnCaptionsChangeListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnCaptionsChangeListener} */
	@Deprecated public boolean removeOnCaptionsChangeListener(VideoPlayerEvents.OnCaptionsChangeListener listener) {
		return listeners.captionsChangeListeners.remove(listener);
	}

	/** Set a listener for captions change events. */
	public void addOnCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener) {
		listeners.captionsChangedListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnCaptionsChangedListener} */
	public boolean removeOnCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener) {
		return listeners.captionsChangedListeners.remove(listener);
	}

	//**************************************************
	// Ad Event Listeners
	//**************************************************

	/** Set a listener for ad click events. */
	@Deprecated public void addOnAdClickListener(AdvertisingEvents.OnAdClickListener listener) {
		listeners.adClickListeners.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdClickListener} */
	@Deprecated public boolean removeOnAdClickListener(AdvertisingEvents.OnAdClickListener listener) {
		return listeners.adClickListeners.remove(listener);
	}

	/** Set a listener for ad complete events. */
	@Deprecated public void addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdCompleteListener} */
	@Deprecated public boolean removeOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
		return listeners.unregister(listener);
	}

	/** Set a listener for ad skipped events. */
	@Deprecated public void addOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdSkippedListener} */
	@Deprecated public boolean removeOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) {
		return listeners.unregister(listener);
	}

	/** Set a listener for ad error events. */
	public void addOnAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdErrorListener} */
	public boolean removeOnAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
		return listeners.unregister(listener);
	}

	/** Set a listener for adimpression events. */
	@Deprecated public void addOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
		listeners.adImpressionListeners.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdImpressionListener} */
	@Deprecated public boolean removeOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
		return listeners.adImpressionListeners.remove(listener);
	}

	/** Set a listener for adtick events. */
	@Deprecated public void addOnAdTimeListener(AdvertisingEvents.OnAdTimeListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdTimeListener} */
	@Deprecated public boolean removeOnAdTimeListener(AdvertisingEvents.OnAdTimeListener listener) {
		return listeners.adTimeListeners.remove(listener);
	}

	/** Set a listener for ad pause events. */
	@Deprecated public void addOnAdPauseListener(AdvertisingEvents.OnAdPauseListener listener) {
		listeners.adPauseListeners.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdPauseListener} */
	@Deprecated public boolean removeOnAddPauseListener(AdvertisingEvents.OnAdPauseListener listener) {
		return listeners.adPauseListeners.remove(listener);
	}

	/** Set a listener for ad playback events. */
	@Deprecated public void addOnAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) {
		listeners.adPlayListeners.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdPlayListener} */
	@Deprecated public boolean removeOnAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) {
		return listeners.adPlayListeners.remove(listener);
	}

    /** Set a listener for meta events. */
    public void addOnMetaListener(VideoPlayerEvents.OnMetaListener listener) {
        listeners.metaListeners.add(listener);
    }

    /** Removes a {@link VideoPlayerEvents.OnMetaListener} */
    public boolean removeOnMetaListener(VideoPlayerEvents.OnMetaListener listener) {
        return listeners.metaListeners.remove(listener);
    }

    /** Set a listener for playlist completion event. */
    public void addOnPlaylistCompleteListener(VideoPlayerEvents.OnPlaylistCompleteListener listener) {
        listeners.playlistCompleteListeners.add(listener);
    }

    /** Removes a {@link VideoPlayerEvents.OnPlaylistCompleteListener} */
    public boolean removeOnPlaylistCompleteListener(VideoPlayerEvents.OnPlaylistCompleteListener listener) {
        return listeners.playlistCompleteListeners.remove(listener);
    }

    /** Set a listener for playlist item complete event. */
    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        listeners.register(listener);
    }

    /** Removes a {@link VideoPlayerEvents.OnCompleteListener} */
    public boolean removeOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        return listeners.completeListeners.remove(listener);
    }

	/** Set a listener for before play event. */
	public void addOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnBeforePlayListener} */
	public boolean removeOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener) {
		return listeners.beforePlayListeners.remove(listener);
	}

	/** Set a listener for before complete events. */
	public void addOnBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener) {
		listeners.beforeCompleteListeners.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnBeforeCompleteListener} */
	public boolean removeOnBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener) {
		return listeners.beforeCompleteListeners.remove(listener);
	}

	/** Set a listener for first frame rendered events. */
	public void addOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
		listeners.firstFrameListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnFirstFrameListener} */
	public boolean removeOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
		return listeners.firstFrameListeners.remove(listener);
	}

	/** Set a listener for seeked events. */
	public void addOnSeekedListener(VideoPlayerEvents.OnSeekedListener listener) {
		listeners.seekedListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnSeekedListener} */
	public boolean removeOnSeekedListener(VideoPlayerEvents.OnSeekedListener listener) {
		return listeners.seekedListeners.remove(listener);
	}

	/** Set a listener for visual quality events. */
	public void addOnVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnVisualQualityListener} */
	public boolean removeOnVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener) {
		return listeners.visualQualityListeners.remove(listener);
	}

	/** Set a listener for player click events. */
	public void addOnDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener) {
		listeners.register(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnDisplayClickListener} */
	public boolean removeOnDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener) {
		return listeners.displayClickListeners.remove(listener);
	}

	/** Set a listener for ad request events. */
	@Deprecated public void addOnAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) {
		listeners.adRequestListeners.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdRequestListener} */
	@Deprecated public boolean removeOnAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) {
		return listeners.adRequestListeners.remove(listener);
	}

	// *****************************************************
	// Version 2 Event Listeners
	// *****************************************************

	/** Set a listener for ad start events. */
	public void addOnAdStartedListener(AdvertisingEvents.OnAdStartedListener listener) {
		// V2 ad listeners have their own lists, apart from the deprecated versions. Removing one
		// kind leaves the other registered.
		listeners.adStartedListeners.add(listener);
	}

	/** Removes a {@link com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.OnAdStartedListener} */
	public boolean removeOnAdStartedListener(AdvertisingEvents.OnAdStartedListener listener) {
		return listeners.adStartedListeners.remove(listener);
	}

	/** Set a listener for ad click events. */
	public void addOnAdClickListener(AdvertisingEvents.OnAdClickListenerV2 listener) {
		listeners.adClickListenersV2.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdClickListenerV2} */
	public boolean removeOnAdClickListener(AdvertisingEvents.OnAdClickListenerV2 listener) {
		return listeners.adClickListenersV2.remove(listener);
	}

	/** Set a listener for adimpression events. */
	public void addOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListenerV2 listener) {
		listeners.adImpressionListenersV2.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdImpressionListenerV2} */
	public boolean removeOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListenerV2 listener) {
		return listeners.adImpressionListenersV2.remove(listener);
	}

	/** Set a listener for ad complete events. */
	public void addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
		listeners.adCompleteListenersV2.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdCompleteListenerV2} */
	public boolean removeOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
		return listeners.adCompleteListenersV2.remove(listener);
	}

	/** Set a listener for ad skipped events. */
	public void addOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListenerV2 listener) {
		listeners.adSkippedListenersV2.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdSkippedListenerV2} */
	public boolean removeOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListenerV2 listener) {
		return listeners.adSkippedListenersV2.remove(listener);
	}

	/** Set a listener for ad request events. */
	public void addOnAdRequestListener(AdvertisingEvents.OnAdRequestListenerV2 listener) {
		listeners.adRequestListenersV2.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdRequestListenerV2} */
	public boolean removeOnAdRequestListener(AdvertisingEvents.OnAdRequestListenerV2 listener) {
		return listeners.adRequestListenersV2.remove(listener);
	}

	/** Set a listener for adtick events. */
	public void addOnAdTimeListener(AdvertisingEvents.OnAdTimeListenerV2 listener) {
		listeners.adTimeListenersV2.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdTimeListenerV2} */
	public boolean removeOnAdTimeListener(AdvertisingEvents.OnAdTimeListenerV2 listener) {
		return listeners.adTimeListenersV2.remove(listener);
	}

	/** Set a listener for ad pause events. */
	public void addOnAdPauseListener(AdvertisingEvents.OnAdPauseListenerV2 listener) {
		listeners.adPauseListenersV2.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdPauseListenerV2} */
	public boolean removeOnAdPauseListener(AdvertisingEvents.OnAdPauseListenerV2 listener) {
		return listeners.adPauseListenersV2.remove(listener);
	}

	/** Set a listener for ad playback events. */
	public void addOnAdPlayListener(AdvertisingEvents.OnAdPlayListenerV2 listener) {
		listeners.adPlayListenersV2.add(listener);
	}

	/** Removes a {@link AdvertisingEvents.OnAdPlayListenerV2} */
	public boolean removeOnAdPlayListener(AdvertisingEvents.OnAdPlayListenerV2 listener) {
		return listeners.adPlayListenersV2.remove(listener);
	}

	/** Set a listener for player control toggle events. */
	public void addOnControlsListener(VideoPlayerEvents.OnControlsListener listener) {
		listeners.controlsListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnControlsListener} */
	public boolean removeOnControlsListener(VideoPlayerEvents.OnControlsListener listener) {
		return listeners.controlsListeners.remove(listener);
	}

	/** Set a listener for player buffer change events. */
	public void addOnBufferChangeListener(VideoPlayerEvents.OnBufferChangeListener listener) {
		listeners.bufferChangeListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnBufferChangeListener} */
	public boolean removeOnBufferChangeListener(VideoPlayerEvents.OnBufferChangeListener listener) {
		return listeners.bufferChangeListeners.remove(listener);
	}

	/** Set a listener for related content open events. */
	public void addOnRelatedOpenListener(VideoPlayerEvents.OnRelatedOpenListener listener) {
		listeners.relatedOpenListeners.add(listener);
	}

	/** Removes a {@link com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnRelatedOpenListener} */
	public boolean removeOnRelatedOpenListener(VideoPlayerEvents.OnRelatedOpenListener listener) {
		return listeners.relatedOpenListeners.remove(listener);
	}

	/** Set a listener for related content close events. */
	public void addOnRelatedCloseListener(VideoPlayerEvents.OnRelatedCloseListener listener) {
		listeners.relatedCloseListeners.add(listener);
	}

	/** Removes a {@link VideoPlayerEvents.OnRelatedCloseListener} */
	public boolean removeOnRelatedCloseListener(VideoPlayerEvents.OnRelatedCloseListener listener) {
		return listeners.relatedCloseListeners.remove(listener);
	}

	/** Set a listener for related content play events. */
	public void addOnRelatedPlayListener(VideoPlayerEvents.OnRelatedPlayListener listener) {
		listeners.relatedPlayListeners.add(listener);
	}

	/** Removes a {@link com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnRelatedPlayListener} */
	public boolean removeOnRelatedPlayListener(VideoPlayerEvents.OnRelatedPlayListener listener) {
		return listeners.relatedPlayListeners.remove(listener);
	}
}
