// Stand-in for the Cast framework type com.google.android.gms.cast.framework.SessionManager. It holds
// a current CastSession only between a test's own startCastSession() and endCastSession() calls
// (stand-in only), which tell the registered listeners onSessionStarted / onSessionEnded.
package com.google.android.gms.cast.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentCastSession;
    private int sessionCount;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        // sessionClass is ignored; the Cast framework uses it to choose which sessions a listener
        // hears of.
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    /**
     * Stand-in only: connects a cast session (ending the current one first), makes it current and
     * calls onSessionStarted on the listeners.
     *
     * @return the new session
     */
    public CastSession startCastSession() {
        endCastSession();
        CastSession session = new CastSession();
        currentCastSession = session;
        String sessionId = "stand-in-session-" + (++sessionCount);
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionStarted(session, sessionId);
        }
        return session;
    }

    /**
     * Stand-in only: disconnects the current cast session, if any, and calls onSessionEnded (error
     * 0) on the listeners.
     */
    public void endCastSession() {
        CastSession session = currentCastSession;
        if (session == null) {
            return;
        }
        session.connected = false;
        currentCastSession = null;
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionEnded(session, 0);
        }
    }
}
