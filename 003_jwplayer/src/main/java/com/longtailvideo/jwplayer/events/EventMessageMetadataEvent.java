package com.longtailvideo.jwplayer.events;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.util.List;

/**
 * Event that is sent when a DASH stream includes data in an eventStream.
 * This event contains the entire set of event messages found during a loaded period.
 */
public class EventMessageMetadataEvent {
    /**
     * Does not implement Event. Holds every emsg message from one loaded period, stored as the
     * given list without copying.
     */
    List<EventMessage> eventMessages;

    /**
     * Constructor
     * @param eventMessages List of all event messages found in the eventStream
     */
    public EventMessageMetadataEvent(List<EventMessage> eventMessages) {
        this.eventMessages = eventMessages;
    }

    public List<EventMessage> getEventMessages() {
        return eventMessages;
    }
}
