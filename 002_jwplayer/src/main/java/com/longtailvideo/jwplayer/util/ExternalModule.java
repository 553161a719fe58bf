/*
 * Lists optional SDK add-ons and checks whether each is on the classpath by looking up its
 * indicator class, logging an error that names the missing dependency when asked.
 */
package com.longtailvideo.jwplayer.util;

import android.util.Log;

public enum ExternalModule {
    IMA("IMA advertising", "jwplayer-ima", "com.longtailvideo.jwplayer.modules.ImaModuleIndicator"),
    CHROMECAST("Chromecast", "jwplayer-chromecast", "com.longtailvideo.jwplayer.modules.ChromecastModuleIndicator"),
    FREEWHEEL("FreeWheel Advertising", "jwplayer-freewheel", "com.longtailvideo.jwplayer.modules.FwModuleIndicator")



    ;

    private final String displayName;
    private final String moduleName;
    private final String indicatorClass;
    private boolean available;

    ExternalModule(String displayName, String moduleName, String indicatorClass) {
        this.displayName = displayName;
        this.moduleName = moduleName;
        this.indicatorClass = indicatorClass;
    }

    public boolean isAvailable(boolean printError) {
        // Only a positive result is cached; while the class is missing, each call looks it up
        // again.
        if (!available) {
            available = ClassUtils.isClassAvailable(indicatorClass);
        }
        // With printError set, every failing call logs the message again.
        if (!available && printError) {
            Log.e("JW Player SDK", buildMissingMessage());
        }
        return available;
    }

    private String buildMissingMessage() {
        return String.format("You must include the %s module in your application's dependencies in order to use %s.", moduleName, displayName);
    }
}
