// Stand-in for the indicator class of the IMA advertising module, by which util.ExternalModule
// finds the module present: with stubs/ on the class path, the module counts as present.
package com.longtailvideo.jwplayer.modules;

public final class ImaModuleIndicator {
    private ImaModuleIndicator() {
    }
}
