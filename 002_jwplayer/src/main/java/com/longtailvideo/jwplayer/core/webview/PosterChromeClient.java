package com.longtailvideo.jwplayer.core.webview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebChromeClient;

/**
 * Supplies a blank, transparent default poster for the video.
 */
public final class PosterChromeClient extends WebChromeClient {

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // The bitmap is filled with fully transparent pixels, so no poster image shows
        // over the video.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        return bitmap;
    }
}
