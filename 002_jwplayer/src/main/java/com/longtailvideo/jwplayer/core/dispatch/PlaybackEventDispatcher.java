/*
 * Fans playback-state events out to listeners, choosing the event class and listener interface by
 * the VideoPlayerEvent constant. The class extends the ad-filtering base, built from the playlist
 * and ad dispatchers plus a list of types, and implements that base's dispatchEvent hook. Each
 * case casts the event once and then calls every listener in the set's iteration order.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.events.BufferEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.IdleEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaybackRateChangedEvent;
import com.longtailvideo.jwplayer.events.WarningEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

@SuppressWarnings({"unchecked", "unused"})
public final class PlaybackEventDispatcher extends AdFilteringDispatcher {

    public PlaybackEventDispatcher(PlaylistEventDispatcher playlistEventDispatcher, AdEventDispatcher adEventDispatcher) {

        // ERROR and WARNING are the only types given to the base here; the meta and seek
        // dispatchers pass empty arrays.
        super(playlistEventDispatcher, adEventDispatcher, new VideoPlayerEvent[] {
        VideoPlayerEvent.ERROR,
        VideoPlayerEvent.WARNING,
        });
    }

    @Override
    final void dispatchEvent(Enum type, Set listeners, Event event) {
        // The type must be a VideoPlayerEvent, and the event must be the class its case expects, or
        // the casts throw ClassCastException. A null type throws NullPointerException.
        switch ((VideoPlayerEvent) type) {
            // Each case ends in break so the event is not cast again as a later case's class,
            // which would throw ClassCastException.
            case PLAY:
            PlayEvent playEvent = (PlayEvent) event;
            for (VideoPlayerEvents.OnPlayListener listener : (Set<VideoPlayerEvents.OnPlayListener>) listeners) {
                listener.onPlay(playEvent);
            }
            break;
            case PAUSE:
            PauseEvent pauseEvent = (PauseEvent) event;
            for (VideoPlayerEvents.OnPauseListener listener : (Set<VideoPlayerEvents.OnPauseListener>) listeners) {
                listener.onPause(pauseEvent);
            }
            break;
            case BUFFER:
            BufferEvent bufferEvent = (BufferEvent) event;
            for (VideoPlayerEvents.OnBufferListener listener : (Set<VideoPlayerEvents.OnBufferListener>) listeners) {
                listener.onBuffer(bufferEvent);
            }
            break;
            case IDLE:
            IdleEvent idleEvent = (IdleEvent) event;
            for (VideoPlayerEvents.OnIdleListener listener : (Set<VideoPlayerEvents.OnIdleListener>) listeners) {
                listener.onIdle(idleEvent);
            }
            break;
            case COMPLETE:
            CompleteEvent completeEvent = (CompleteEvent) event;
            for (VideoPlayerEvents.OnCompleteListener listener : (Set<VideoPlayerEvents.OnCompleteListener>) listeners) {
                listener.onComplete(completeEvent);
            }
            break;
            case FIRST_FRAME:
            FirstFrameEvent firstFrameEvent = (FirstFrameEvent) event;
            for (VideoPlayerEvents.OnFirstFrameListener listener : (Set<VideoPlayerEvents.OnFirstFrameListener>) listeners) {
                listener.onFirstFrame(firstFrameEvent);
            }
            break;
            // Errors and warnings are dispatched with their own event classes, so a set registered
            // for error listeners must not be passed with a WARNING type.
            case ERROR:
            ErrorEvent errorEvent = (ErrorEvent) event;
            for (VideoPlayerEvents.OnErrorListener listener : (Set<VideoPlayerEvents.OnErrorListener>) listeners) {
                listener.onError(errorEvent);
            }
            break;
            case WARNING:
            WarningEvent warningEvent = (WarningEvent) event;
            for (VideoPlayerEvents.OnWarningListener listener : (Set<VideoPlayerEvents.OnWarningListener>) listeners) {
                listener.onWarning(warningEvent);
            }
            break;
            // Unlike the other cases, listeners here receive only the rate, not the event object.
            case PLAYBACK_RATE_CHANGED:
            // The rate is read once before the loop, so every listener gets the same value even if
            // a callback changes the event.
            double playbackRate = ((PlaybackRateChangedEvent) event).getPlaybackRate();
            for (VideoPlayerEvents.OnPlaybackRateChangedListener listener : (Set<VideoPlayerEvents.OnPlaybackRateChangedListener>) listeners) {
                // Narrowing to float can lose precision: 1.5 stays exactly 1.5, but 0.1 becomes
                // the nearest float, about 0.100000001.
                listener.onPlaybackRateChanged((float) playbackRate);
            }
        }
    }
}
