package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.license.validation.FeatureType;

import java.util.ArrayList;
import java.util.List;

/**
 * The type License registry.
 */
final class LicenseRegistry {
    final List<LicenseEntry> entries;
    final EventSender owner;
    LicenseEntry current;

    /**
     * Instantiates a new License registry.
     *
     * @param owner the owner
     */
    public LicenseRegistry(EventSender owner) {
        this.entries = new ArrayList<LicenseEntry>();
        this.owner = owner;
    }

    /**
     * Start entry.
     *
     * @param name     the name
     * @param licenses the licenses
     */
    public final void startEntry(String name, FeatureType... licenses) {
        this.current = new LicenseEntry(name, true, licenses);
    }
}
