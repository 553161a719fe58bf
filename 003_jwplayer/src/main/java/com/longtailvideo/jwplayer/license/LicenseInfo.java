package com.longtailvideo.jwplayer.license;

import com.longtailvideo.jwplayer.license.model.License;

/**
 * Exposes a license key together with its License model.
 */
public interface LicenseInfo {

    String getLicenseKey();
    License getLicense();

}
