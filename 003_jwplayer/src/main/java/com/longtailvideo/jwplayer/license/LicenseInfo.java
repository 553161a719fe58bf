/*
 * Interface exposing a license key string and its License.
 */
package com.longtailvideo.jwplayer.license;

public interface LicenseInfo {

    String getLicenseKey();
    License getLicense();

}
