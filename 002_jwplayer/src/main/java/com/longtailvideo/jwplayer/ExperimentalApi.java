package com.longtailvideo.jwplayer;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Experimental properties of a {@link JWPlayerView} (see {@link JWPlayerView#getExperimentalAPI()}).
 * Deprecated in favour of {@link JWFriendlyAdObstructions}: when its list is not empty, it replaces
 * the friendly-obstruction list for ads.
 */
public class ExperimentalApi {
    /**
     * Views that ads should leave uncovered; apps add to this list.
     */
    public final List<View> obstructions = new ArrayList<>();
}
