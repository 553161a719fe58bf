/*
 * Builds an ImaDaiController from the player's parts, in the order IMA needs. A stream display
 * container is created over the player view, the obstructing views are registered with it, and a
 * StreamPlayer wrapping the player instance is set as its video stream player. Only then is the
 * ads loader created from the finished container. The same StreamPlayer is handed to the
 * controller, so IMA and the controller act on one object.
 */
package com.longtailvideo.jwplayer.ads.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.player.ControlBarObserver;

import java.util.List;

/**
 * Makes the DAI controller of a player: the stream display container over the player view, its
 * stream player on the native engine, and the IMA loader that answers the stream requests.
 */
public final class ImaDaiControllerFactory {

    /**
     * Only the static create is used; the class is never instantiated.
     */
    private ImaDaiControllerFactory() {
    }

    public static ImaDaiController create(Context context, PlayerControls playerControls,
                                          PlaybackEventDispatcher playbackEvents, AdEventDispatcher adEvents,
                                          PlaylistEventDispatcher playlistEvents, SeekEventDispatcher seekEvents,
                                          ViewGroup playerView, ControlBarObserver playerInstance,
                                          ImaDaiSettings defaultSettings, List<View> obstructions) {
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        StreamDisplayContainer container = sdkFactory.createStreamDisplayContainer();
        container.setAdContainer(playerView);
        // Every view in obstructions is registered as a controls overlay over the ad container; an
        // empty list registers none.
        for (View obstruction : obstructions) {
            container.registerVideoControlsOverlay(obstruction);
        }
        ImaDaiController.StreamPlayer streamPlayer = new ImaDaiController.StreamPlayer(playerInstance);
        container.setVideoStreamPlayer(streamPlayer);
        // The loader takes the container, so it must be created after the container has its view
        // and its stream player.
        AdsLoader adsLoader = sdkFactory.createAdsLoader(context, sdkFactory.createImaSdkSettings(), container);
        return new ImaDaiController(sdkFactory, adsLoader, streamPlayer, playerControls, defaultSettings);
    }
}
