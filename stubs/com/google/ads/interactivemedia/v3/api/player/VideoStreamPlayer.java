// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer:
// the app's player that the stand-in StreamManager hands the stream URL to.
package com.google.ads.interactivemedia.v3.api.player;

import java.util.HashMap;
import java.util.List;

public interface VideoStreamPlayer {
    /**
     * @param url the stream URL of the stream request
     * @param subtitles the stream's subtitle tracks (the stand-in's streams have none)
     */
    void loadUrl(String url, List<HashMap<String, String>> subtitles);
}
