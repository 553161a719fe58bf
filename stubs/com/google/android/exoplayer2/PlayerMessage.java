// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.PlayerMessage: a payload
// the player hands to a target once playback reaches the message's position.
package com.google.android.exoplayer2;

import android.os.Handler;

import androidx.annotation.Nullable;

public final class PlayerMessage {

    public interface Target {
        void handleMessage(int messageType, @Nullable Object payload) throws ExoPlaybackException;
    }

    private final SimpleExoPlayer player;
    final Target target;
    long positionMs = C.TIME_UNSET;
    Handler handler;
    boolean deleteAfterDelivery = true;
    Object payload;
    boolean canceled;

    PlayerMessage(SimpleExoPlayer player, Target target) {
        this.player = player;
        this.target = target;
    }

    public PlayerMessage setPosition(long positionMs) {
        this.positionMs = positionMs;
        return this;
    }

    public PlayerMessage setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public PlayerMessage setDeleteAfterDelivery(boolean deleteAfterDelivery) {
        this.deleteAfterDelivery = deleteAfterDelivery;
        return this;
    }

    public PlayerMessage setPayload(@Nullable Object payload) {
        this.payload = payload;
        return this;
    }

    /**
     * This stub checks nothing before sending. The library's send throws if the message was
     * already sent, or if it has no position and is not deleted after delivery.
     */
    public PlayerMessage send() {
        player.send(this);
        return this;
    }

    public synchronized PlayerMessage cancel() {
        canceled = true;
        return this;
    }
}
