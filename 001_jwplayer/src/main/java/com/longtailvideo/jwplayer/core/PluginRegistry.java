/*
 * Holds a list of module entries, each with a name, a required flag and license keys, and starts
 * with an empty list and no current entry.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.license.keys.LicenseKey;

import java.util.ArrayList;
import java.util.List;

public final class PluginRegistry
{
    final class ModuleEntry
    {

        String name;
        LicenseKey keys[];
        boolean required;

        public ModuleEntry(String name, boolean required, LicenseKey... keys)
        {
            this.name = name;
            // The varargs array is stored as passed, and calling with no keys yields an empty
            // array.
            this.keys = keys;
            this.required = required;
        }
    }


    public PluginRegistry()
    {
        entries = new ArrayList<>();
    }

    List<ModuleEntry> entries;
    PluginRegistry.ModuleEntry current;
}
