// Stand-in for the Play services type com.google.android.gms.common.GoogleApiAvailability. Play
// services are missing (ConnectionResult.SERVICE_MISSING) unless a test sets another result for its
// app with the stand-in-only setResult(Context, int).
package com.google.android.gms.common;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    /** The results set by setResult, by application context. */
    private final Map<Context, Integer> results = new WeakHashMap<>();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public synchronized int isGooglePlayServicesAvailable(Context context) {
        Integer result = results.get(context.getApplicationContext());
        return result != null ? result : ConnectionResult.SERVICE_MISSING;
    }

    /**
     * Stand-in only: sets the result that isGooglePlayServicesAvailable gives for the application
     * of this context, e.g. ConnectionResult.SUCCESS.
     */
    public synchronized void setResult(Context context, int result) {
        results.put(context.getApplicationContext(), result);
    }
}
