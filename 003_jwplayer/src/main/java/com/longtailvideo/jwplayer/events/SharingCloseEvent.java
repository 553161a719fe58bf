package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the UI Kit in-player sharing overlay is closed
 */
public class SharingCloseEvent implements Event {
}
