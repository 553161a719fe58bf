/*
 * Builds the JSON ad events that the web player's relays receive. Every event starts from
 * createEventJson, which holds the client and the ad tag. sendAdEvent then adds the caller's extra
 * fields, the ad's fields from IMA and the progress read from the ImaAdPlayer. The constructor
 * also sets itself as the player's adEvents, which is how the player's time trigger reaches this
 * reporter. One reporter is made for each ad request, so its tag stays fixed.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.PlayerControls;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for sending JSON objects to the web player, through its ad event
 * relays, about the state of advertisements playback
 */
public class AdEventReporter {
    /**
     * The ad tag of the request this reporter was made for; it goes into every event.
     */
    private String tag;
    private final ImaAdPlayer adPlayer;
    public final PlayerControls bridge;

    /**
     * Creates up new ad event dispatcher which notifies the client page about ad events.
     * @param tag The tag being passed to IMA to retrieve an ad
     * @param controller The web player controls whose relays take the events
     * @param adPlayerAdapter The ad player that reports the ad progress
     */
    public AdEventReporter(String tag, PlayerControls controller, ImaAdPlayer adPlayerAdapter) {
        this.tag = tag;
        bridge = controller;
        adPlayer = adPlayerAdapter;
        // Registers this reporter on the ad player; ImaAdPlayer hands adEvents to its
        // AdTimeTrigger.
        adPlayerAdapter.adEvents = this;
    }

    /**
     * Creates a JSON object initialized with some base attributes
     *
     * @return The JSON object we are sending to the web player
     * @throws JSONException
     */

    public final JSONObject createEventJson() throws JSONException {
        JSONObject eventJson = new JSONObject();
        // Fixed client name; the tag can be null, in which case JSONObject.put drops the key.
        eventJson.put("client", "googima");
        eventJson.put("tag", tag);

        return eventJson;
    }

    /**
     * Convenience function, called by AdEventListener when an Ad Play (resume) is encountered
     * @param currentAd A simple reference to the ad we are currently playing
     */
    public void sendPlayEvent(Ad currentAd) {
        Map<String, String> playState = new HashMap<String, String>();
        playState.put("oldstate", "IDLE");
        playState.put("newstate", "PLAYING");
        sendAdEvent(bridge::onAdPlay, currentAd, playState);
    }

    /**
     * Sends an ad event to the web player. This is a generic function and the correct
     * relay will have to be passed in
     * @param relay The relay of the web player that takes this ad event
     * @param currentAd The currently playing ad
     * @param extra The extra fields to pass along (not required)
     */
    final void sendAdEvent(Consumer<String> relay, Ad currentAd, Map<String, String> extra) {
        // The assertion is checked only when assertions are enabled; otherwise a null ad fails at
        // getContentType below.
        assert (currentAd != null) : " currentAd is null!";
        // Progress is read before the JSON is built; if the ad player is not ready, this is
        // VIDEO_TIME_NOT_READY.
        VideoProgressUpdate stats = adPlayer.getAdProgress();

        try {
            JSONObject eventObj = createEventJson();
            // Extra fields go in first, so a later fixed key with the same name, such as
            // adposition, overwrites them.
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    eventObj.put(entry.getKey(), entry.getValue());
                }
            }

            // Keeps only the part of the MIME type before the slash, e.g. "video/mp4" becomes
            // "video".
            eventObj.put("creativetype", currentAd.getContentType().replaceAll("/.*", ""));
            eventObj.put("linear", currentAd.isLinear() ? "linear" : "non-linear");
            eventObj.put("adtitle", currentAd.getTitle());

            String podInfo;
            // Pod index -1 maps to "post" and 0 to "pre"; any other index, e.g. 2, maps to "mid".
            switch (currentAd.getAdPodInfo().getPodIndex()) {
                case -1:
                    podInfo = "post";
                    break;
                case 0:
                    podInfo = "pre";
                    break;
                default:
                    podInfo = "mid";
                    break;
            }
            eventObj.put("adposition", podInfo);

            eventObj.put("position", stats.getCurrentTime());
            eventObj.put("duration", stats.getDuration());
            eventObj.put("sequence", currentAd.getAdPodInfo().getAdPosition());
            eventObj.put("podCount", currentAd.getAdPodInfo().getTotalAds());
            eventObj.put("adsystem", "Acme Video");
            // The relay gets the event as a JSON string, e.g. bridge::onAdPlay from sendPlayEvent.
            relay.accept(eventObj.toString());
        } catch (JSONException e) {
            // On a JSON failure the stack trace is printed and the relay is never called, so the
            // event is dropped.
            e.printStackTrace();
        }
    }
}
