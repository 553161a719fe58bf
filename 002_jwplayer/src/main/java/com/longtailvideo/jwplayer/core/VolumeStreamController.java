/*
 * Switches which audio stream the volume controls adjust around playback. On BEFORE_PLAY from the
 * ad dispatcher, it points the host Activity's volume control at the music stream. On COMPLETE or
 * PAUSE from the playback dispatcher, it hands control back to the default stream type. The
 * constructor registers all three listeners.
 */
package com.longtailvideo.jwplayer.core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The type Volume stream controller.
 */
public final class VolumeStreamController implements AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnPauseListener {
    /**
     * Only an Activity context has any effect; with any other Context, every handler does nothing.
     */
    private Context context;

    /**
     * Instantiates a new Volume stream controller.
     *
     * @param context  the context
     * @param mVideo   the video
     * @param mAd      the ad
     */
    public VolumeStreamController(Context context, PlaybackEventDispatcher mVideo, AdEventDispatcher mAd) {
        this.context = context;
        mAd.addListener(AdvertisingEvent.BEFORE_PLAY, this);
        mVideo.addListener(VideoPlayerEvent.COMPLETE, this);
        mVideo.addListener(VideoPlayerEvent.PAUSE, this);
    }

    @Override
    public final void onBeforePlay(BeforePlayEvent event) {
        // BEFORE_PLAY comes from the ad dispatcher, so the music stream is selected before
        // playback starts.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public final void onComplete(CompleteEvent event) {
        restoreVolumeControl();
    }

    @Override
    public final void onPause(PauseEvent event) {
        restoreVolumeControl();
    }

    /**
     * Shared by pause and completion, so any stop in playback lets the system choose the stream
     * for the volume keys again.
     */
    private void restoreVolumeControl() {
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }
}
