// Stand-in for the indicator class of the Chromecast module, by which util.ExternalModule
// finds the module present: with stubs/ on the class path, the module counts as present.
package com.longtailvideo.jwplayer.modules;

public final class ChromecastModuleIndicator {
    private ChromecastModuleIndicator() {
    }
}
