package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * This event will fire when the player is <b>notifying that ad playback has paused and reporting the duration to the client</b>.
 */
public class AdTimeEvent implements Event {
    private final AdSource client;
    private final String creativeType;
    /**
     * duration and position share one unit, so position / duration gives progress; for example,
     * 7.5 of 30.0 is 0.25. With a duration of 0, the double division yields Infinity or NaN
     * instead of throwing.
     */
    private final double duration;
    private final double position;
    private final int sequence;
    private final String tag;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param client
     * @param creativeType the type of this ad; either "linear" or "nonLinear"
     * @param duration
     * @param position
     * @param sequence
     * @param tag VAST/GIMA tag
     */
    public AdTimeEvent(
            AdSource client,
            String creativeType,
            double duration,
            double position,
            int sequence,
            String tag
    ){
        // Nothing checks that position lies between 0 and duration, or that either value is
        // non-negative. Listeners get the numbers exactly as passed.
        this.client = client;
        this.creativeType = creativeType;
        this.duration = duration;
        this.position = position;
        this.sequence = sequence;
        this.tag = tag;
    }

    /**
     * The origin (client) of the advertising. Its value is one of 2: <ul>  <li>vast: the vast client.</li>  <li>googima: the ima sdk client.</li> </ul>
     */
    public @NonNull AdSource getClient() {
        return client;
    }

    /**
     * The type of media component provided by the client. Its value is one of 2 types: <ul>  <li>linear: an ad with media which <b>must</b> be played on an absolute duration.</li>  <li>nonlinear: an ad whose media <b>may</b> be sped up or slowed down.</li> </ul>
     */
    public @Nullable String getCreativeType() {
        // creativeType is @Nullable here but @NonNull in several other ad events, so code shared
        // across events must handle null.
        return creativeType;
    }

    /**
     * The length of the ad.
     */
    public double getDuration() {
        return duration;
    }

    /**
     * The playback position of the current ad.
     */
    public double getPosition() {
        return position;
    }

    /**
     * The id of the current ad sequence.
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * The VAST tag the logs pause events are related to.
     */
    public @NonNull String getTag() {
        return tag;
    }
}
