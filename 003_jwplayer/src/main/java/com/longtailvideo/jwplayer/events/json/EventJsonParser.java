/*
 * Turns JSON strings that describe player, ad and related-content events into typed event objects,
 * with one static method for each kind of event. Each method parses the string into a JSONObject.
 * It reads required keys with get*, which throws when a key is missing, and optional keys with
 * opt*, which falls back to an empty string, zero or a given default. It then hands the values to
 * the event's constructor. AdParser decodes ad source, ad position and time strings, and the
 * companion and playlist types parse their own entries. No state is shared between calls, and a
 * JSONException makes the method print the trace and return null, so callers must check for null.
 */
package com.longtailvideo.jwplayer.events.json;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.util.AdParser;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.media.ads.AdCompanion;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.playlists.MediaFile;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON object representing events, and converts into results object ready to be dispatched.
 */
public final class EventJsonParser {

    /**
     * Returns null when the text is not a JSON object or "controls" is missing or not boolean. For
     * example, {"controls":true} yields ControlsEvent(true), while {} yields null.
     */
    public static ControlsEvent parseControls(String data) {
        try {
            JSONObject jData = new JSONObject(data);
            return new ControlsEvent(jData.getBoolean("controls"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BufferChangeEvent parseBufferChange(String data) {
        try {
            JSONObject dataObj  = new JSONObject(data);
            // bufferPercent, position and duration are all required, so a payload without any one
            // of them gives null rather than an event with zeroed fields.
            int bufferPercent   = dataObj.getInt("bufferPercent");
            long position       = AdParser.parseDurationMillis(dataObj.getString("position"));
            long duration       = AdParser.parseDurationMillis(dataObj.getString("duration"));

            // Position is passed before duration here, while parseAdTime passes duration first;
            // each call follows its own constructor's parameter order, so swapping either would
            // silently mix up the two times.
            return new BufferChangeEvent(bufferPercent, position, duration);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AdPlayEvent parseAdPlay(String data) {
        try {
            JSONObject dataObj      = new JSONObject(data);
            // optString gives an empty string, not null, when "creativetype" is absent, so the
            // event always holds a non-null creative type.
            String creativeType     = dataObj.optString("creativetype");
            // Locale.US keeps the upper-casing independent of the device locale; under a Turkish
            // locale "playing" would become "PLAYİNG" and match no enum constant. A name matching
            // no PlayerState makes valueOf throw IllegalArgumentException, which gives null too.
            PlayerState newState    = PlayerState.valueOf(dataObj.getString("newstate").toUpperCase(Locale.US));
            // Both states are required; if either is missing or unknown, the whole event is
            // dropped and null comes back.
            PlayerState oldState    = PlayerState.valueOf(dataObj.getString("oldstate").toUpperCase(Locale.US));
            String tag              = dataObj.optString("tag");

            return new AdPlayEvent(creativeType, newState, oldState, tag);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AdPauseEvent parseAdPause(String data) {
        try {
            JSONObject dataObj      = new JSONObject(data);
            String creativeType     = dataObj.optString("creativetype");
            // Same state decoding as parseAdPlay, with the same US-locale upper-casing and the
            // same null result for unknown names.
            PlayerState newState    = PlayerState.valueOf(dataObj.getString("newstate").toUpperCase(Locale.US));
            PlayerState oldState    = PlayerState.valueOf(dataObj.getString("oldstate").toUpperCase(Locale.US));
            String tag              = dataObj.optString("tag");

            return new AdPauseEvent(creativeType, newState, oldState, tag);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AdCompanionEvent parseAdCompanion(String data) {
        try {
            JSONObject dataObj  = new JSONObject(data);
            String tag          = dataObj.getString("tag");
            // "companions" must be an array. An empty array gives an event with an empty list, but
            // any element that is not an object throws, which discards every companion and returns
            // null.
            JSONArray companionArr = dataObj.getJSONArray("companions");
            List<AdCompanion> companions = new ArrayList<AdCompanion>();
            for (int i = 0; i < companionArr.length(); i++) {
                companions.add(AdCompanion.parseJson(companionArr.getJSONObject(i)));
            }
            return new AdCompanionEvent(tag, companions);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AdSkippedEvent parseAdSkipped(String data) {
        try {
            JSONObject dataObj      = new JSONObject(data);
            // AdParser reads the source from the whole payload object rather than from one nested
            // key, so it sees the same keys as the rest of this method.
            AdSource source         = AdParser.parseAdSource(dataObj);
            String creativeType     = dataObj.optString("creativetype");
            String tag              = dataObj.optString("tag");

            return new AdSkippedEvent(source, creativeType, tag);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AdCompleteEvent parseAdComplete(String data) {
        try {
            JSONObject dataObj      = new JSONObject(data);
            AdSource source         = AdParser.parseAdSource(dataObj);
            String creativeType     = dataObj.optString("creativetype");
            String tag              = dataObj.optString("tag");

            return new AdCompleteEvent(source, creativeType, tag);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AdClickEvent parseAdClick(String data) {
        try {
            JSONObject dataObj      = new JSONObject(data);
            String tag              = dataObj.optString("tag");
            AdSource source         = AdParser.parseAdSource(dataObj);
            String creativeType     = dataObj.optString("creativetype");

            // The argument order here is source, tag, creativeType, unlike the skipped and
            // complete events, which take creativeType before tag.
            return new AdClickEvent(source, tag, creativeType);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AdImpressionEvent parseAdImpression(String data) {
        try {
            JSONObject dataObj      = new JSONObject(data);
            // Only the media file is looked up as a nested object; the other values are flat keys
            // read as optional strings, so absent ones become empty strings.
            AdPosition position     = AdParser.parseAdPosition(dataObj);
            String adSystem         = dataObj.optString("adsystem");
            String adTitle          = dataObj.optString("adtitle");
            AdSource source         = AdParser.parseAdSource(dataObj);
            String creativeType     = dataObj.optString("creativetype");
            String linear           = dataObj.optString("linear");
            // optJSONObject yields null when "mediafile" is absent or not an object, and that null
            // is what MediaFile.fromJson receives.
            MediaFile mediaFile     = MediaFile.fromJson(dataObj.optJSONObject("mediafile"));
            String tag              = dataObj.optString("tag");
            String vastVersion      = dataObj.optString("vastversion");
            String wrapper          = dataObj.optString("wrapper");

            // The fields not read above stay null.
            return new AdImpressionEvent(position, adSystem, adTitle, null, null, source, creativeType, linear, mediaFile, tag, vastVersion, wrapper,
                    null, null, null, null, null, null, null, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AdTimeEvent parseAdTime(String data) {
        try {
            JSONObject dataObj      = new JSONObject(data);
            AdSource source         = AdParser.parseAdSource(dataObj);
            String creativeType     = dataObj.optString("creativetype");
            // Unlike tag and creative type, duration and position are required, so a time update
            // without them produces null.
            long duration           = AdParser.parseDurationMillis(dataObj.getString("duration"));
            long position           = AdParser.parseDurationMillis(dataObj.getString("position"));
            // A missing or non-numeric "sequence" becomes -1 instead of 0, which keeps an absent
            // sequence apart from a real sequence number.
            int sequence            = dataObj.optInt("sequence", -1);
            String tag              = dataObj.optString("tag");

            return new AdTimeEvent(source, creativeType, duration, position, sequence, tag);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AdRequestEvent parseAdRequest(String data) {
        try {
            JSONObject dataObj      = new JSONObject(data);
            AdPosition adPosition   = AdParser.parseAdPosition(dataObj);
            AdSource adSource       = AdParser.parseAdSource(dataObj);
            // The offset is kept as the raw string and not converted, and it is an empty string
            // when absent.
            String adOffset         = dataObj.optString("offset");
            String tag              = dataObj.optString("tag");

            return new AdRequestEvent(adPosition, adSource, adOffset, tag);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RelatedOpenEvent parseRelatedOpen(String data) {
        try {
            JSONObject dataObj  = new JSONObject(data);
            // "items" must be an array, and PlaylistItem.listFromJson turns it into the list.
            // "method" and "relatedFile" are also required, so missing any of the three gives
            // null.
            List<PlaylistItem> items = PlaylistItem.listFromJson(dataObj.getJSONArray("items"));
            String method       = dataObj.getString("method");
            String relatedFile  = dataObj.getString("relatedFile");

            return new RelatedOpenEvent(method, relatedFile, items);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RelatedCloseEvent parseRelatedClose(String data) {
        try {
            JSONObject dataObj  = new JSONObject(data);
            // The close event carries only the method, which is required.
            String method       = dataObj.getString("method");

            return new RelatedCloseEvent(method);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RelatedPlayEvent parseRelatedPlay(String data) {
        try {
            JSONObject dataObj  = new JSONObject(data);
            // "item" must be a JSON object, and PlaylistItem.parseJson converts it before the
            // method is read.
            PlaylistItem item   = PlaylistItem.parseJson(dataObj.getJSONObject("item"));
            String method       = dataObj.getString("method");

            // Any method other than "manual" counts as an automatic play
            return new RelatedPlayEvent(item, !method.equals("manual"), dataObj.optInt("position"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
