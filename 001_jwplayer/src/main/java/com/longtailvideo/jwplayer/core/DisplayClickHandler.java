package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.core.provider.PlaybackItem;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public final class DisplayClickHandler
    implements VideoPlayerEvents.OnDisplayClickListener
{

    @Override
    public final void onDisplayClick()
    {
        PlaybackItem playbackitem = player.getProvider(player.providers.current);
        if (playbackitem instanceof WebPlayerController.SafeRegionListener)
        {
            player.addSafeRegionListener((WebPlayerController.SafeRegionListener)playbackitem);
        }
    }

    WebPlayerController player;

    public DisplayClickHandler()
    {
    }
}
