// Stand-in for the Play services type com.google.android.gms.common.ConnectionResult: the results
// that the stand-in GoogleApiAvailability gives.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
