package com.longtailvideo.jwplayer.core.bridge2;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.types.GeneralEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.license.LicenseKey;
import com.longtailvideo.jwplayer.license.storage.LicenseEdition;
import com.longtailvideo.jwplayer.license.storage.LicenseStore;

import java.util.Locale;

public final class LicenseBridge implements VideoPlayerEvents.OnReadyListener {

    private final Context context;
    public LicenseCallback callback;

    public LicenseBridge(Context context, ReadyEventDispatcher readyEventDispatcher) {
        this.context = context;
        readyEventDispatcher.addListener(GeneralEvent.READY, this);
    }

    @Override
    public final void onReady(ReadyEvent readyEvent) {
        callback.onLicenseReady();
    }

    @JavascriptInterface
    public final void storeKeyInformation(String edition, String key, long expiration) {
        if (edition.toUpperCase(Locale.US).equals("ADS")) {
            edition = "LEGACY_ADS";
        }
        LicenseEdition tier = LicenseEdition.valueOf(edition.toUpperCase(Locale.US));
        LicenseKey licenseKey = new LicenseKey(tier, key, expiration);
        LicenseStore.save(context, tier, expiration);
        callback.onLicenseStored(licenseKey);
    }

    @JavascriptInterface
    public final void storeWebplayerVersion(String webVersion) {
    }

    public interface LicenseCallback {
        void onLicenseReady();
        void onLicenseStored(LicenseKey licenseKey);
    }
}
