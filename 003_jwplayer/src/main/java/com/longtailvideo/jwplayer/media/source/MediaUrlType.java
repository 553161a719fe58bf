/*
 * Classifies media sources in two ways: inferContentType maps a type string, such as an extension
 * or MIME type, to an integer stream-type code and maps that code back to a short string, while
 * inferMediaType guesses a MIME type from a URI's last path segment by substring matching. The
 * methods share only the constants below and keep no state.
 */
package com.longtailvideo.jwplayer.media.source;

import android.net.Uri;

import java.util.Locale;

public class MediaUrlType {

    /**
     * Integer stream-type codes returned by inferContentType(String) and accepted by
     * inferContentType(int).
     */
    public static final int TYPE_SS = 0;
    public static final int TYPE_DASH = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
    /**
     * Neither inferContentType method returns this code, and inferContentType(int) maps it to
     * "other".
     */
    public static final int TYPE_UNKNOWN = -1;

    /**
     * Extension substrings that inferMediaType searches for.
     */
    public static final String DASH = "mpd";
    public static final String SS = "ism";
    public static final String HLS = "m3u8";

    public static final String MP4 = "mp4";
    public static final String WEBM = "webm";

    public static final String M4A = "m4a";
    public static final String MP3 = "mp3";
    public static final String MPA = "mpa";

    /**
     * MIME strings returned by inferMediaType; inferContentType(String) also accepts the DASH and
     * HLS ones.
     */
    public static final String MEDIATYPE_MP4 = "video/mp4";
    public static final String MEDIATYPE_M4A = "audio/m4a";
    public static final String MEDIATYPE_MPA = "audio/mpeg";
    public static final String MEDIATYPE_MP3 =  "audio/mp3";
    public static final String MEDIATYPE_WEBM = "video/webm";
    public static final String MEDIATYPE_DASH = "application/dash+xml";
    public static final String MEDIATYPE_SS = "application/vnd.ms-sstr+xml";
    public static final String MEDIATYPE_HLS = "application/x-mpegurl";
    public static final String MEDIATYPE_UNKOWN = "UNKNOWN";

    public static int inferContentType(String type) {
        // A null type throws NullPointerException here. Matching ignores case, so
        // "APPLICATION/DASH+XML" yields TYPE_DASH, while anything unmatched, "m3u8" included,
        // falls to TYPE_OTHER.
        switch (type.toLowerCase()) {
            case "mpd":
            case MEDIATYPE_DASH:
                return TYPE_DASH;
            case "hls":
            case MEDIATYPE_HLS:
                return TYPE_HLS;
            case "ism":
                return TYPE_SS;
            default:
                return TYPE_OTHER;
        }
    }

    /**
     * Each string returned here maps back to its code through the string overload, and any code
     * other than these three, TYPE_UNKNOWN included, yields "other".
     */
    public static String inferContentType(int type) {
        switch (type) {
            case TYPE_DASH:
                return "mpd";
            case TYPE_HLS:
                return "hls";
            case TYPE_SS:
                return "ism";
            default:
                return "other";
        }

    }

    public static String inferMediaType(Uri url) {
        String mediaType = url.getLastPathSegment();

        // A URI with no path segments gives null here and is reported as unknown.
        if (mediaType == null)
            return MEDIATYPE_UNKOWN;
        // The checks run in order on the Locale.US-lowercased segment, so the first hit wins:
        // "prism.mp4" contains "ism" and returns MEDIATYPE_SS, and webm is tested before mp4.
        if (mediaType.toLowerCase(Locale.US).contains(DASH))
            return MEDIATYPE_DASH;
        else if (mediaType.toLowerCase(Locale.US).contains(HLS))
            return MEDIATYPE_HLS;
        else if (mediaType.toLowerCase(Locale.US).contains(SS))
            return MEDIATYPE_SS;
        else if (mediaType.toLowerCase(Locale.US).contains(WEBM))
            return MEDIATYPE_WEBM;
        else if (mediaType.toLowerCase(Locale.US).contains(MP4))
            return MEDIATYPE_MP4;
        else if (mediaType.toLowerCase(Locale.US).contains(M4A))
            return MEDIATYPE_M4A;
        else if (mediaType.toLowerCase(Locale.US).contains(MPA))
            return MEDIATYPE_MPA;
        else if (mediaType.toLowerCase(Locale.US).contains(MP3))
            return MEDIATYPE_MP3;
        else
            return MEDIATYPE_UNKOWN;
    }


}
