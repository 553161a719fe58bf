package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the video surface is clicked
 */
public class DisplayClickEvent implements Event {
}
