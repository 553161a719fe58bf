/*
 * Opens a URI passed in by the player by parsing it into an Android Intent and starting it from
 * the stored Context. A malformed URI is logged and swallowed, so it never reaches the caller.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.longtailvideo.jwplayer.events.listeners.WindowOpenHandler;

import java.net.URISyntaxException;

/**
 * Implementation of <code>WindowOpenHandler</code> interface. The URI is parsed and offered up
 * to the context as an Intent.
 */
public final class IntentWindowOpener implements WindowOpenHandler {

    /**
     * Used only to start the parsed Intent.
     */
    private Context context;

    public IntentWindowOpener(Context context) {
        this.context = context;
    }

    /**
     * Starts the specified URI as a browsable Intent without an explicit component or selector.
     */
    @Override
    public final void openWindow(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector after parsing means the URI string cannot target
            // a specific component. The system resolves the Intent among activities that accept
            // the browsable category.
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            // Only URISyntaxException is caught here; a failure from startActivity still
            // propagates to the caller.
            Log.e("JWPlayerSDK", "Invalid URI: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
