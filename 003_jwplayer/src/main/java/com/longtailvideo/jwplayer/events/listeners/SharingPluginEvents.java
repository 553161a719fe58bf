package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.SharingClickEvent;
import com.longtailvideo.jwplayer.events.SharingCloseEvent;
import com.longtailvideo.jwplayer.events.SharingOpenEvent;

/**
 * Interface containing events for the sharing plugin.
 */
public interface SharingPluginEvents
{

    /**
     * Called when the sharing plugin triggers open.
     */
    public interface OnSharingOpenListener extends EventListener
    {
        /**
         * Each sharing listener declares one abstract method and extends EventListener, so it can
         * be supplied as a lambda. The method names do not overlap, which lets one class implement
         * all three.
         */
        public void onSharingOpen(SharingOpenEvent event);
    }

    /**
     * Called when the sharing plugin triggers close.
     */
    public interface OnSharingCloseListener extends EventListener
    {
        public void onSharingClose(SharingCloseEvent event);
    }

    /**
     * Called when the sharing cog is clicked.
     */
    public interface OnSharingClickListener extends EventListener
    {
        public void onSharingClick(SharingClickEvent event);
    }

}
