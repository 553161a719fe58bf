/*
 * Groups the listener callbacks for the related plugin's play, close and open events; each of the
 * three nested interfaces extends the EventListener base and declares a single method that
 * receives its matching event object.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;

/**
 * Interface containing events for the related plugin.
 */
public interface RelatedPluginEvents
{

    public interface OnRelatedPlayListener extends EventListener
    {
        public void onRelatedPlay(RelatedPlayEvent event);
    }

    public interface OnRelatedCloseListener extends EventListener
    {
        public void onRelatedClose(RelatedCloseEvent event);
    }

    public interface OnRelatedOpenListener extends EventListener
    {
        public void onRelatedOpen(RelatedOpenEvent event);
    }

}
