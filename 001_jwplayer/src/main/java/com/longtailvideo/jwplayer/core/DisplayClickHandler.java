/*
 * When the display is clicked, fetches the player's current provider and registers it with the
 * player as a safe-region listener, but only if it implements that listener interface.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.core.provider.PlaybackItem;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public final class DisplayClickHandler
    implements VideoPlayerEvents.OnDisplayClickListener
{

    @Override
    public final void onDisplayClick()
    {
        PlaybackItem provider = player.getProvider(player.providers.current);
        if (provider instanceof WebPlayerController.SafeRegionListener)
        {
            player.addSafeRegionListener((WebPlayerController.SafeRegionListener)provider);
        }
    }

    /**
     * This must be assigned before onDisplayClick runs, because the handler dereferences it with
     * no null check.
     */
    WebPlayerController player;

    public DisplayClickHandler()
    {
    }
}
