// Stand-in for the Cast framework type com.google.android.gms.cast.framework.CastContext: one
// instance per application, holding the stand-in SessionManager.
package com.google.android.gms.cast.framework;

import android.content.Context;

public final class CastContext {
    private static CastContext sharedInstance;

    private final Context applicationContext;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** @return the instance of the context's application (a new application gets a new one) */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context application = context.getApplicationContext();
        // The Cast framework never replaces its instance; a replacement here drops the old
        // SessionManager, its session and its listeners.
        if (sharedInstance == null || sharedInstance.applicationContext != application) {
            sharedInstance = new CastContext(application);
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
