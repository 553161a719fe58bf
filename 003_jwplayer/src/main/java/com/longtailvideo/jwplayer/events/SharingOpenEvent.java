package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the UI Kit in-player sharing overlay is opened
 */
public class SharingOpenEvent implements Event {

}
