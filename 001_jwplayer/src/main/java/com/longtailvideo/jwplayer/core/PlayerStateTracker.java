/*
 * Keeps a snapshot of player state by listening to dispatcher events and copying each event's
 * values into public fields that other components read directly. The constructor registers the
 * tracker for every event it handles, so the snapshot tracks events from creation onward. Each
 * callback only overwrites fields, with no validation or notification. The playback state starts
 * at IDLE and then follows whichever of the buffer, idle, pause or play events arrived last.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventDispatcher;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class PlayerStateTracker
    implements AdvertisingEvents.OnAdTimeListener, VideoPlayerEvents.OnAudioTrackChangeListener, VideoPlayerEvents.OnAudioTracksListener, VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnCaptionsChangeListener, VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnMuteListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnQualityChangeListener, VideoPlayerEvents.OnQualityLevelsListener, VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnVisualQualityListener
{

    /**
     * One listener is registered per interface, and the casts select the matching addListener
     * overload, which would otherwise be ambiguous because this object implements all of them.
     */
    public PlayerStateTracker(EventDispatcher eventDispatcher, PlayerConfig config)
    {
        state = PlayerState.IDLE;
        this.config = config;
        // The controls flag is copied from the config once, so later changes to the config are not
        // reflected in this field.
        controls = config.getControls();
        eventDispatcher.addListener((VideoPlayerEvents.OnBufferListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnCaptionsChangeListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnCaptionsListListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnFullscreenListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnIdleListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnPauseListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnPlayListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnPlaylistItemListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnPlaylistListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnQualityLevelsListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnTimeListener) this);
        eventDispatcher.addListener((AdvertisingEvents.OnAdTimeListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnQualityChangeListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnVisualQualityListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnAudioTrackChangeListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnAudioTracksListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnMuteListener) this);
    }

    @Override
    public final void onBuffer(PlayerState playerstate)
    {
        // The state argument carried by the event is ignored; the new state is decided by which
        // callback ran.
        state = PlayerState.BUFFERING;
    }

    @Override
    public final void onCaptionsChange(int index, List<Caption> captions)
    {
        // The index and the list are replaced together, so they agree after a change event.
        captionsIndex = index;
        this.captions = captions;
    }

    @Override
    public final void onCaptionsList(List<Caption> captions)
    {
        // Only the list is replaced and captionsIndex is kept, so the index may still refer to the
        // previous list until a change event arrives.
        this.captions = captions;
    }

    @Override
    public final void onFullscreen(boolean fullscreen)
    {
        this.fullscreen = fullscreen;
    }

    @Override
    public final void onIdle(PlayerState playerstate)
    {
        state = PlayerState.IDLE;
    }

    @Override
    public final void onPause(PlayerState playerstate)
    {
        state = PlayerState.PAUSED;
    }

    @Override
    public final void onPlay(PlayerState playerstate)
    {
        state = PlayerState.PLAYING;
    }

    @Override
    public final void onPlaylistItem(int index, PlaylistItem item)
    {
        playlistIndex = index;
        currentItem = item;
    }

    @Override
    public final void onPlaylist(List<PlaylistItem> playlist)
    {
        this.playlist = playlist;
    }

    @Override
    public final void onQualityLevels(List<QualityLevel> levels)
    {
        qualityLevels = levels;
    }

    @Override
    public final void onQualityChange(int index)
    {
        qualityIndex = index;
    }

    @Override
    public final void onVisualQuality(VisualQuality visualQuality)
    {
        this.visualQuality = visualQuality;
    }

    @Override
    public final void onAdTime(String s, long position, long duration, int i)
    {
        // Ad time updates write the same fields as content time. For example, onTime(30000,
        // 600000) followed by onAdTime(s, 5000, 15000, i) leaves position at 5000 and duration at
        // 15000.
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void onTime(long position, long duration)
    {
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void onAudioTrackChange(int index)
    {
        audioTrackIndex = index;
    }

    @Override
    public final void onAudioTracks(List<AudioTrack> tracks)
    {
        audioTracks = tracks;
    }

    @Override
    public final void onMute(boolean muted)
    {
        this.muted = muted;
    }

    /**
     * Returns null before any playlist event; once a playlist is set, an index outside 0 to size-1
     * throws from List.get instead of returning null.
     */
    public final PlaylistItem getPlaylistItem(int index)
    {
        if (playlist != null)
        {
            return playlist.get(index);
        } else
        {
            return null;
        }
    }

    /**
     * Last reported playback state, which is IDLE until the first state event arrives.
     */
    public PlayerState state;
    public PlayerConfig config;
    public boolean controls;
    public List<Caption> captions;
    public List<PlaylistItem> playlist;
    public List<QualityLevel> qualityLevels;
    public long position;
    public long duration;
    /**
     * Index fields start at 0 before their first event, so a value of 0 alone does not show that a
     * selection was reported.
     */
    public int captionsIndex;
    /**
     * Package-private, unlike its neighbours, and always set together with playlistIndex.
     */
    PlaylistItem currentItem;
    public int playlistIndex;
    public int qualityIndex;
    public VisualQuality visualQuality;
    public int audioTrackIndex;
    public List<AudioTrack> audioTracks;
    public boolean fullscreen;
    public boolean muted;
}
