/*
 * Receives license key details from the web player through a JavaScript interface, turns them into
 * a License, runs the expiry check and hands the result to LicenseCallback. It also forwards the
 * player's READY event to the same callback. The callback field must be assigned before READY
 * fires and before JavaScript calls storeKeyInformation, because both paths call it without a
 * check.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.license.License;
import com.longtailvideo.jwplayer.license.validation.LicenseEdition;
import com.longtailvideo.jwplayer.license.validation.LicenseValidator;

import java.util.Locale;

public final class LicenseBridge implements VideoPlayerEvents.OnReadyListener {

    private final Context context;
    public LicenseCallback callback;

    public LicenseBridge(Context context, ReadyEventDispatcher readyEventDispatcher) {
        this.context = context;
        // Registering in the constructor means onReady can run as soon as the dispatcher emits
        // READY.
        readyEventDispatcher.addListener(ReadyEventType.READY, this);
    }

    @Override
    public final void onReady(ReadyEvent readyEvent) {
        callback.onLicenseReady();
    }

    @JavascriptInterface
    public final void storeKeyInformation(String edition, String key, long expiration) {
        // The web edition name ADS maps to the enum constant LEGACY_ADS, compared
        // case-insensitively, so both "ads" and "Ads" become LEGACY_ADS. Every other name is
        // upper-cased and looked up as it is.
        if (edition.toUpperCase(Locale.US).equals("ADS")) {
            edition = "LEGACY_ADS";
        }
        // valueOf throws IllegalArgumentException for a name with no matching constant, so
        // onLicenseStored is not reached for an unknown edition.
        LicenseEdition tier = LicenseEdition.valueOf(edition.toUpperCase(Locale.US));
        License licenseKey = new License(tier, key, expiration);
        // Runs before onLicenseStored, so the expiry check always precedes storing the key.
        LicenseValidator.checkExpiry(context, tier, expiration);
        callback.onLicenseStored(licenseKey);
    }

    @JavascriptInterface
    public final void storeWebplayerVersion(String webVersion) {
    }

    public interface LicenseCallback {
        void onLicenseReady();
        void onLicenseStored(License licenseKey);
    }
}
