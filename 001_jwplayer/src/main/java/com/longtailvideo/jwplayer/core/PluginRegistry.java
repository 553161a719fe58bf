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

        public ModuleEntry(String s, boolean flag, LicenseKey... alicensekey)
        {
            name = s;
            keys = alicensekey;
            required = flag;
        }
    }


    public PluginRegistry()
    {
        entries = new ArrayList<>();
    }

    List<ModuleEntry> entries;
    PluginRegistry.ModuleEntry current;
}
