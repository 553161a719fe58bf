package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when a JW UI Kit custom button is clicked
 */
public class CustomButtonClickEvent {
    /**
     * Unlike most events here, this class does not implement Event. It only carries the button id.
     */
    private final String id;

    /**
     * Constructor
     *
     * @param id The id attribute of the button
     */
    public CustomButtonClickEvent(String id) {
        this.id = id;
    }

    /**
     * Get the id attribute of the button
     *
     * @return The id attribute of the button
     */
    public String getId() {
        return id;
    }
}
