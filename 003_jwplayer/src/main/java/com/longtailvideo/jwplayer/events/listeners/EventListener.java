package com.longtailvideo.jwplayer.events.listeners;

/**
 * Base interface for event listeners.
 * Should be extended by all listener interfaces.
 */
public interface EventListener
{
}
