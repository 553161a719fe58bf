/*
 * Deprecated holder exposing one public, mutable list of Android views, initially empty.
 */
package com.longtailvideo.jwplayer;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class ViewRegistry
{
    public List<View> views = new ArrayList<>();
}
