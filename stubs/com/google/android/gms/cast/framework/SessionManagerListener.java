// Stand-in for the Cast framework type com.google.android.gms.cast.framework.SessionManagerListener:
// what the stand-in SessionManager tells of its sessions.
package com.google.android.gms.cast.framework;

/**
 * The Cast framework's listener also has starting, ending, resuming and suspending callbacks,
 * which never come here.
 */
public interface SessionManagerListener<T> {
    void onSessionStarted(T session, String sessionId);

    void onSessionEnded(T session, int error);
}
