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

    public PlayerStateTracker(EventDispatcher eventdispatcher, PlayerConfig playerconfig)
    {
        state = PlayerState.IDLE;
        config = playerconfig;
        controls = config.getControls();
        eventdispatcher.addListener((VideoPlayerEvents.OnBufferListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnCaptionsChangeListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnCaptionsListListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnFullscreenListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnIdleListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnPauseListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnPlayListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnPlaylistItemListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnPlaylistListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnQualityLevelsListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnTimeListener) this);
        eventdispatcher.addListener((AdvertisingEvents.OnAdTimeListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnQualityChangeListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnVisualQualityListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnAudioTrackChangeListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnAudioTracksListener) this);
        eventdispatcher.addListener((VideoPlayerEvents.OnMuteListener) this);
    }

    @Override
    public final void onBuffer(PlayerState playerstate)
    {
        state = PlayerState.BUFFERING;
    }

    @Override
    public final void onCaptionsChange(int i, List<Caption> list)
    {
        captionsIndex = i;
        captions = list;
    }

    @Override
    public final void onCaptionsList(List<Caption> list)
    {
        captions = list;
    }

    @Override
    public final void onFullscreen(boolean flag)
    {
        fullscreen = flag;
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
    public final void onPlaylistItem(int i, PlaylistItem playlistitem)
    {
        playlistIndex = i;
        currentItem = playlistitem;
    }

    @Override
    public final void onPlaylist(List<PlaylistItem> list)
    {
        playlist = list;
    }

    @Override
    public final void onQualityLevels(List<QualityLevel> list)
    {
        qualityLevels = list;
    }

    @Override
    public final void onQualityChange(int i)
    {
        qualityIndex = i;
    }

    @Override
    public final void onVisualQuality(VisualQuality visualquality)
    {
        visualQuality = visualquality;
    }

    @Override
    public final void onAdTime(String s, long l, long l1, int i)
    {
        position = l;
        duration = l1;
    }

    @Override
    public final void onTime(long l, long l1)
    {
        position = l;
        duration = l1;
    }

    @Override
    public final void onAudioTrackChange(int i)
    {
        audioTrackIndex = i;
    }

    @Override
    public final void onAudioTracks(List<AudioTrack> list)
    {
        audioTracks = list;
    }

    @Override
    public final void onMute(boolean flag)
    {
        muted = flag;
    }

    public final PlaylistItem getPlaylistItem(int i)
    {
        if (playlist != null)
        {
            return playlist.get(i);
        } else
        {
            return null;
        }
    }

    public PlayerState state;
    public PlayerConfig config;
    public boolean controls;
    public List<Caption> captions;
    public List<PlaylistItem> playlist;
    public List<QualityLevel> qualityLevels;
    public long position;
    public long duration;
    public int captionsIndex;
    PlaylistItem currentItem;
    public int playlistIndex;
    public int qualityIndex;
    public VisualQuality visualQuality;
    public int audioTrackIndex;
    public List<AudioTrack> audioTracks;
    public boolean fullscreen;
    public boolean muted;
}
