// Stand-in for the Cast framework type com.google.android.gms.cast.framework.CastSession: a session
// with a cast device, started and ended by the stand-in SessionManager's test-only calls.
package com.google.android.gms.cast.framework;

public final class CastSession {
    boolean connected = true;

    CastSession() {
    }

    public boolean isConnected() {
        return connected;
    }
}
