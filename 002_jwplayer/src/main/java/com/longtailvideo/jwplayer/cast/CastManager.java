/*
 * Holds the Cast context and the media router for one player, and reacts to cast sessions. When a
 * session starts, the WEB provider is paused and the listener is switched to CAST. When a session
 * ends, clearCastState switches back to WEB and records in suppressPlay whether the cast provider
 * was playing. All of this needs listener to be set; without one, a session start changes nothing.
 */
package com.longtailvideo.jwplayer.cast;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.providers.ProviderType;

/**
 * The player's link to the Cast framework. JWPlayerView adds the media route callback and the
 * session manager listener while it is resumed; a cast session that starts pauses the local
 * provider and switches the web player (listener) to the cast provider, and one that ends switches
 * it back to local playback.
 */
public final class CastManager {
    public final CastContext castContext;
    public final MediaRouter mediaRouter;

    /**
     * Added with the remote playback selector, it keeps the router discovering cast devices; the
     * sessions themselves are followed through sessionManagerListener.
     */
    public final MediaRouter.Callback mediaRouterCallback = new MediaRouter.Callback() {
    };

    public final SessionManagerListener<CastSession> sessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            // The WEB provider is paused before the switch, so local playback does not run on
            // alongside the cast device.
            if (listener != null) {
                listener.getProvider(ProviderType.WEB).pause();
                listener.setCurrentProviderType(ProviderType.CAST);
            }
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            clearCastState();
        }
    };

    /**
     * The web player, set by WebPlayerController.
     */
    @Nullable
    public PlayerControls listener;

    /**
     * Set when casting ends while the cast device plays, so that the local provider drops the one
     * play call the page makes to go on where the cast device was; PlayerController.play consumes
     * it.
     */
    public boolean suppressPlay;

    public CastManager(Context context, CastContext castContext) {
        this.castContext = castContext;
        this.mediaRouter = MediaRouter.getInstance(context);
    }

    /**
     * Switches the web player back to local playback if it is still on the cast provider, as when
     * the session ended while the listener was removed.
     */
    public void clearCastState() {
        // Nothing happens when the listener is null or already on WEB, so a second call after the
        // switch changes nothing.
        if (listener != null && listener.getCurrentProviderType() == ProviderType.CAST) {
            // The cast provider is read as a CastSessionConfig to get its package-private
            // playingSince. That value is -1 after a pause or stop, so suppressPlay is true only
            // when casting ended mid-play.
            suppressPlay = ((CastSessionConfig) listener.getProvider(ProviderType.CAST))
                    .playingSince >= 0;
            listener.setCurrentProviderType(ProviderType.WEB);
        }
    }
}
