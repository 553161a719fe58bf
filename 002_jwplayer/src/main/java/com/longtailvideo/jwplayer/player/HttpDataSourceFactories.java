package com.longtailvideo.jwplayer.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.Map;

/**
 * Helper methods for generating  DataSourceFactory
 */
public final class HttpDataSourceFactories {

    static DataSource.Factory createDataSourceFactory(Context context, Map<String, String> requestProperties, DefaultBandwidthMeter bandwidthMeter, boolean allowCrossProtocolRedirects) {
        String userAgent = buildUserAgent(context);
        // Connect and read timeouts are both 8000 ms.
        DefaultHttpDataSourceFactory httpSourceFactory = new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter, 8000, 8000, allowCrossProtocolRedirects);
        // Null means no extra headers. Otherwise these entries are set on every request this
        // factory creates.
        if (requestProperties != null) {
            httpSourceFactory.getDefaultRequestProperties().set(requestProperties);
        }

        // Wraps the HTTP factory so that non-HTTP URIs, such as local files and assets, are read
        // without it.
        return new DefaultDataSourceFactory(context, bandwidthMeter, httpSourceFactory);
    }

    public static String buildUserAgent(Context context) {
        return formatUserAgent("ExoPlayerDemo", getAppVersionName(context));
    }

    /**
     * Returns user agent string based on application and OS info.
     * <br><br>
     * Format: %s/%s (Linux;Android %s) %s
     * @param appName name of the application; required.
     * @param appVersion application version number; required.
     * @return user agent name with app/os info included.
     */
    private static String formatUserAgent(String appName, String appVersion) {
        // Produces, for example, "ExoPlayerDemo/<versionName> (Linux;Android <release>)
        // ExoPlayerLib/2.10.6".
        return String.format("%s/%s (Linux;Android %s) %s", appName, appVersion, Build.VERSION.RELEASE, "ExoPlayerLib/2.10.6");
    }

    /**
     * Returns the application version name
     * @param context context object; required.
     * @return version name or "?"
     */
    private static String getAppVersionName(Context context) {
        // Kept when the package lookup fails. A null versionName is returned as null and then
        // formats as "null".
        String versionName = "?";

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {

        }

        return versionName;
    }

}
