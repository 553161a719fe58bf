/*
 * Runs an ad schedule around the native content from player callbacks. A playlist item sorts the
 * schedule into pre, mid and post lists. onContentLoaded requests the first pre-roll and
 * onContentPlay plays it, onTime starts a mid-roll once its offset is passed, and onBeforeComplete
 * plays a post-roll. A break stops the content, keeps its position and plays on a separate player
 * from AdsHelper, whose callbacks report impression, completion or error to the core. endBreak
 * then reloads the content at the kept position, or reports completion after a post-roll, and the
 * flags below, shared by all these paths, decide which path acts.
 */
package com.longtailvideo.jwplayer.freewheel;

import android.os.Handler;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;
import com.longtailvideo.jwplayer.ads.AdBreakOffset;
import com.longtailvideo.jwplayer.ads.AdsHelper;
import com.longtailvideo.jwplayer.ads.ViewabilityAdController;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.FullscreenEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ViewableEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.freewheel.media.ads.FwAdvertising;
import com.longtailvideo.jwplayer.freewheel.media.ads.FwSettings;
import com.longtailvideo.jwplayer.listeners.PlayerListener;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.player.ControlBarObserver;
import com.longtailvideo.jwplayer.player.Player2;
import com.longtailvideo.jwplayer.util.JsonMapUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the breaks of a FreeWheel config's schedule in each playlist item's content on the native
 * provider: pre-rolls, breaks at a time offset when the content reaches it, and post-rolls. The ad
 * media of a break is its first tag, played on the native engine in place of the content; the ad
 * events go to the web player through its ad relays, with the config's FreeWheel settings.
 */
public final class FwController implements PlayerListener, VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnTimeListener {
    private final FwAdvertising advertising;
    private final PlayerControls core;
    private final BaseProvider controller;
    private final ControlBarObserver playerInstance;
    private final AdsHelper adsHelper;
    private final ViewabilityAdController viewability;
    private final PlaylistEventDispatcher playlistEvents;
    private final SeekEventDispatcher seekEvents;
    /**
     * The lists are consumed: poll and remove take a break off once it plays, so each break plays
     * at most once per playlist item.
     */
    private final LinkedList<AdBreak> preRolls = new LinkedList<>();
    private final LinkedList<AdBreak> midRolls = new LinkedList<>();
    private final LinkedList<AdBreak> postRolls = new LinkedList<>();
    /**
     * Read by the viewability runnable and the event JSON when they run, so they describe the
     * break playing at that moment.
     */
    private AdBreak currentBreak;
    private Player2 adMedia;
    /**
     * True from playBreak until endBreak or destroy, including while paused; it blocks mid-rolls
     * and makes a play request resume the ad.
     */
    private boolean adPlaying;
    /**
     * Makes the impression and the first adPlay fire once per break.
     */
    private boolean adStarted;
    /**
     * Set only by pauseAd, so an activity resume does not restart an ad the user paused.
     */
    private boolean adPaused;
    /**
     * Set only when a post-roll starts, so endBreak reports completion instead of reloading the
     * content.
     */
    private boolean contentComplete;
    /**
     * Content position before the break; it is divided by 1000 when passed back to load.
     */
    private long resumePosition;

    public FwController(FwAdvertising advertising, ViewGroup playerView, final PlayerControls core,
                        PlaybackEventDispatcher playbackEvents, AdEventDispatcher adEvents,
                        PlaylistEventDispatcher playlistEvents, SeekEventDispatcher seekEvents,
                        ViewableEventDispatcher viewableEvents, FullscreenEventDispatcher fullscreenEvents,
                        BaseProvider controller, ControlBarObserver playerInstance, Handler handler) {
        this.advertising = advertising;
        this.core = core;
        this.controller = controller;
        this.playerInstance = playerInstance;
        this.adsHelper = new AdsHelper(playerInstance);
        this.playlistEvents = playlistEvents;
        this.seekEvents = seekEvents;
        // Registered here and removed in destroy; until then this controller receives every item
        // and time event.
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        seekEvents.addListener(SeekEventType.TIME, this);
        // An ad that has played two seconds in view makes a viewable impression
        viewability = new ViewabilityAdController(adEvents, viewableEvents, new Runnable() {
            @Override
            public void run() {
                // currentBreak is read when the timer fires, not when the runnable is made.
                core.onAdViewable(eventJson(currentBreak).toString());
            }
        });
    }

    /**
     * @return whether a FreeWheel ad is playing or paused in its break
     */
    public boolean isAdPlaying() {
        return adPlaying;
    }

    /**
     * A playlist item is current: the schedule's breaks are its breaks.
     */
    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        // The lists are rebuilt for each item, so breaks left unplayed in the previous item are
        // dropped.
        contentComplete = false;
        preRolls.clear();
        midRolls.clear();
        postRolls.clear();
        if (advertising.getSchedule() != null) {
            for (AdBreak adBreak : advertising.getSchedule()) {
                // Offsets match case-insensitively, and anything other than pre or post, including
                // a null offset, becomes a mid-roll.
                if ("pre".equalsIgnoreCase(adBreak.getOffset())) {
                    preRolls.add(adBreak);
                } else if ("post".equalsIgnoreCase(adBreak.getOffset())) {
                    postRolls.add(adBreak);
                } else {
                    midRolls.add(adBreak);
                }
            }
        }
    }

    /**
     * The content's time: a break whose offset the content has reached plays.
     */
    @Override
    public void onTime(TimeEvent event) {
        for (AdBreak adBreak : midRolls) {
            // Both sides are compared in milliseconds: duration and position arrive in seconds, so
            // a position of 30.2 s becomes 30200 and passes an offset of 30000.
            long offset = new AdBreakOffset(adBreak).calculateOffset((long) (event.getDuration() * 1000));
            if (!adPlaying && event.getPosition() * 1000 >= offset) {
                // Returning right after the removal keeps the for-each from going on over the
                // modified list, which would throw. At most one break starts per time event.
                midRolls.remove(adBreak);
                playBreak(adBreak);
                return;
            }
        }
    }

    /**
     * The content is loaded: the breaks before it are requested.
     */
    public void onContentLoaded() {
        contentComplete = false;
        if (!preRolls.isEmpty()) {
            JSONObject request = eventJson(preRolls.peek());
            // peek leaves the break on the list, so onContentPlay can still poll and play it.
            put(request, "adposition", "pre");
            core.onAdRequest(request.toString());
        }
    }

    /**
     * The provider is asked to play: a pre-roll plays first, a paused ad plays on, else the
     * content plays.
     */
    public void onContentPlay() {
        if (adPlaying) {
            playAd();
        } else if (!preRolls.isEmpty()) {
            // Each play request takes at most one pre-roll; further pre-rolls wait for the next
            // request.
            playBreak(preRolls.poll());
        } else {
            Player2 content = playerInstance.getPlayer();
            if (content != null) {
                content.setPlayWhenReady(true);
            }
        }
    }

    /**
     * The content has ended: a post-roll plays before the content is complete.
     */
    public void onBeforeComplete() {
        if (!postRolls.isEmpty()) {
            // Flagged before the break starts, so endBreak, on the ad's end or error, reports
            // completion.
            contentComplete = true;
            playBreak(postRolls.poll());
        } else {
            core.onStateChange(controller.getProviderId(), PlayerState.COMPLETE);
        }
    }

    public void pauseAd() {
        if (adMedia != null) {
            adPaused = true;
            adMedia.setPlayWhenReady(false);
            core.onAdPause(stateJson("playing", "paused"));
        }
    }

    /**
     * Plays the paused ad on.
     */
    public void playAd() {
        if (adMedia != null) {
            adPaused = false;
            adMedia.setPlayWhenReady(true);
            core.onAdPlay(stateJson("paused", "playing"));
        }
    }

    /**
     * Gives the ad the mute of the config.
     */
    public void maybeMuteAd() {
        if (adMedia != null) {
            // Volume 0 mutes and 1 is full volume; it follows the config at the time of the call
            // and is set again for each new ad.
            adMedia.setVolume(core.getConfig().getMute() ? 0f : 1f);
        }
    }

    public void onActivityPause() {
        if (adMedia != null) {
            // adPaused is left untouched, so onActivityResume can tell a lifecycle pause from a
            // user pause.
            adMedia.setPlayWhenReady(false);
        }
    }

    public void onActivityResume() {
        if (adMedia != null && !adPaused) {
            adMedia.setPlayWhenReady(true);
        }
    }

    public void destroy() {
        viewability.unregister();
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        seekEvents.removeListener(SeekEventType.TIME, this);
        // The ad player is released only while the helper still holds it as its current player.
        if (adMedia != null && adsHelper.getCurrentPlayer() == adMedia) {
            adsHelper.releasePlayer(true);
        }
        adMedia = null;
        adPlaying = false;
        preRolls.clear();
        midRolls.clear();
        postRolls.clear();
    }

    /**
     * Plays the first tag of the break in place of the content, whose position is kept.
     */
    private void playBreak(AdBreak adBreak) {
        currentBreak = adBreak;
        adPlaying = true;
        adStarted = false;
        adPaused = false;
        // Read before the provider stops; endBreak reloads the content at this position.
        resumePosition = controller.getPosition();
        controller.stop();
        core.onTimersStop();
        // Only the first tag of the break plays, so a break needs at least one tag.
        adMedia = adsHelper.createPlayer(adBreak.getTag().get(0), -1);
        // This controller listens on the ad player, which routes its ready, end and error
        // callbacks to the methods below.
        adMedia.getEvents().addPlayerStateListener(this);
        // Volume is set before play, so the ad never starts louder than the config allows.
        maybeMuteAd();
        adMedia.setPlayWhenReady(true);
    }

    /**
     * The ad has ended or failed: the content plays on from where it was, or is complete after a
     * post-roll.
     */
    private void endBreak() {
        // Released first, so the ad player stops before the content reloads.
        adsHelper.releasePlayer(true);
        adMedia = null;
        adPlaying = false;
        // contentComplete is not cleared here; the next playlist item or content load resets it.
        if (contentComplete) {
            core.onStateChange(controller.getProviderId(), PlayerState.COMPLETE);
            return;
        }
        // Reloads with the provider's stored source, no preload and rate 1; for example, a
        // resumePosition of 45500 loads at 45.5.
        controller.load(controller.getProviderId(), controller.url, MediaUrlType.inferContentType(controller.contentType),
                controller.playlistItem, JsonMapUtils.toJsonString(controller.httpHeaders),
                false, resumePosition / 1000f, false, 1f);
        Player2 content = playerInstance.getPlayer();
        if (content != null) {
            content.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The impression and the first play, which starts the viewability timer, come once the ad plays
        if (playbackState == Player.STATE_READY && playWhenReady && !adStarted) {
            adStarted = true;
            core.onAdImpression(eventJson(currentBreak).toString());
            core.onAdPlay(stateJson("idle", "playing"));
        }
        // The adMedia check ignores an end reported after endBreak has already cleared the player.
        if (playbackState == Player.STATE_ENDED && adMedia != null) {
            core.onAdComplete(eventJson(currentBreak).toString());
            endBreak();
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        // An error ends the break the same way as completion, so the content resumes or completes.
        JSONObject json = eventJson(currentBreak);
        put(json, "message", "Ad Error: " + error.getMessage());
        core.onAdError(json.toString());
        endBreak();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    /**
     * The ad event of a break: client, tag and the config's FreeWheel settings.
     */
    private JSONObject eventJson(AdBreak adBreak) {
        JSONObject json = new JSONObject();
        put(json, "client", "freewheel");
        // Without a current break the event carries no tag, and without settings it has no
        // settings field.
        if (adBreak != null) {
            put(json, "tag", adBreak.getTag().get(0));
        }
        FwSettings settings = advertising.getSettings();
        if (settings != null) {
            put(json, "freewheel", settings.toJson());
        }
        return json;
    }

    /**
     * The ad event of a play or pause: the break's event with the creative type and the states
     * that the web player's adPlay and adPause carry.
     */
    private String stateJson(String oldState, String newState) {
        JSONObject json = eventJson(currentBreak);
        put(json, "creativetype", "video");
        put(json, "oldstate", oldState);
        put(json, "newstate", newState);
        return json.toString();
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
