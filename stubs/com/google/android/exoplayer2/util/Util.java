// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.util.Util: the content
// type of a URI, from its path's extension.
package com.google.android.exoplayer2.util;

import android.net.Uri;

import com.google.android.exoplayer2.C;

public final class Util {
    private Util() {
    }

    public static int inferContentType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith(".ism/manifest")
                || path.endsWith(".isml/manifest")) {
            // A /manifest(...) suffix, such as .ism/manifest(format=...), gives TYPE_OTHER here;
            // ExoPlayer's Util takes it as TYPE_SS.
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
