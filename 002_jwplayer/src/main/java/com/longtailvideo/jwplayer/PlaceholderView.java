/*
 * Empty View that has only a Context constructor and adds no drawing.
 */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.view.View;

public final class PlaceholderView extends View {
    public PlaceholderView(Context context) {
        super(context);
    }
}
