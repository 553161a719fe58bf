/*
 * Holds a tag and a list of ad companions, both set in the constructor and returned by the
 * getters; the list reference is stored as passed.
 */
package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdCompanion;

import java.util.List;

public class AdCompanionEvent {
    private List<AdCompanion> companions;
    private String tag;

    public AdCompanionEvent(String tag, List<AdCompanion> companions) {
        this.tag = tag;
        this.companions = companions;
    }

    public String getTag() {
        return tag;
    }

    public List<AdCompanion> getCompanions() {
        return companions;
    }

}
