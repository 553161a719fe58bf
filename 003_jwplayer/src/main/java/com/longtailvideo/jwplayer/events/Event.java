package com.longtailvideo.jwplayer.events;

/**
 * A JW Player SDK event
 *
 * For more information about available events, review the Javadoc for the /events folder
 * within the SDK.
 */
public interface Event {
}
