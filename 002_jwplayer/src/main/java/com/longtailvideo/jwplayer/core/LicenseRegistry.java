package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.license.features.LicenseFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * The type License registry.
 */
final class LicenseRegistry {
    final List<LicenseEntry> entries;
    final LicenseGroup group;
    LicenseEntry current;

    /**
     * Instantiates a new License registry.
     *
     * @param group the group
     */
    public LicenseRegistry(LicenseGroup group) {
        this.entries = new ArrayList<LicenseEntry>();
        this.group = group;
    }

    /**
     * Start entry.
     *
     * @param name     the name
     * @param licenses the licenses
     */
    public final void startEntry(String name, LicenseFeature... licenses) {
        this.current = new LicenseEntry(name, true, licenses);
    }
}
