/*
 * Turns an advertising event id and its JSON payload into a typed ad event object. The public
 * parse method casts the id to AdvertisingEvent and switches on it. Simple cases read their few
 * fields inline, while the metadata and impression cases go to private static parsers that share
 * parseStringArray; the metadata parser also uses parseAdSchedule. Required keys are read with get
 * methods, which make parse throw JSONException when they are missing. Optional keys fall back to
 * null, -1, 0 or empty-string defaults that differ from case to case. No fields are kept, so every
 * result depends only on the arguments.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdBreakIgnoredEvent;
import com.longtailvideo.jwplayer.events.AdBreakStartEvent;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionsEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdMetaEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdScheduleEvent;
import com.longtailvideo.jwplayer.events.AdScheduleFromEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdStartedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.AdViewableImpressionEvent;
import com.longtailvideo.jwplayer.events.AdWarningEvent;
import com.longtailvideo.jwplayer.events.BeforeCompleteEvent;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.media.ads.AdCompanion;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.VMAPAdBreak;
import com.longtailvideo.jwplayer.media.ads.VMAPInfo;
import com.longtailvideo.jwplayer.media.playlists.MediaFile;
import com.longtailvideo.jwplayer.util.AdJsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse touches no instance state, so one instance can serve any number of calls in any order.
 */
public final class AdEventFactory implements EventConverter {
    /**
     * Builds the impression event. Among the plain keys only "tag" is read with getString, so a
     * payload without it throws JSONException and no event is produced. Absent string keys become
     * null.
     */
    private static AdImpressionEvent parseAdImpression(JSONObject jsonObject) throws JSONException {
        AdPosition adPosition = AdJsonParser.parseAdPosition(jsonObject);
        String adSystem = jsonObject.optString("adsystem", null);
        String adTitle = jsonObject.optString("adtitle", null);
        String adId = jsonObject.optString("adId", null);
        String clickThroughUrl = jsonObject.optString("clickThroughUrl", null);
        AdSource source = AdJsonParser.parseAdSource(jsonObject);
        String creativeType = jsonObject.optString("creativetype", null);
        String linearType = jsonObject.optString("linear", null);
        MediaFile mediaFile = MediaFile.fromJson(jsonObject.optJSONObject("mediafile"));
        String tag = jsonObject.getString("tag");
        String adVersion = jsonObject.optString("vastversion", null);
        String wrapper = jsonObject.optString("wrapper", null);
        String creativeId = jsonObject.optString("creativeId", null);
        String creativeAdId = jsonObject.optString("creativeAdId", null);
        VMAPInfo vmapInfo = null;
        // The has() check keeps a missing "vmap" from throwing, and vmapInfo stays null. A "vmap"
        // that is present but not an object still throws from getJSONObject.
        if (jsonObject.has("vmap")) {
            vmapInfo = VMAPInfo.parseJson(jsonObject.getJSONObject("vmap"));
        }
        String universalAdIdRegistry = jsonObject.optString("universalAdIdRegistry", null);
        String universalAdIdValue = jsonObject.optString("universalAdIdValue", null);
        // A boxed Boolean keeps three states: the key is absent (null), true, or false. A present
        // value that cannot be read as a boolean throws.
        Boolean conditionalAdOptOut = jsonObject.has("conditionalAdOptOut") ? jsonObject.getBoolean("conditionalAdOptOut") : null;
        String[] categories = null;
        // A missing array leaves categories null, while an empty array gives a zero-length array.
        // This is the same rule parseStringArray applies.
        JSONArray categoryArray = jsonObject.optJSONArray("categories");
        if (categoryArray != null) {
            categories = new String[categoryArray.length()];
            for (int i = 0; i < categoryArray.length(); i++) {
                categories[i] = categoryArray.getString(i);
            }
        }
        Boolean mediaFileCompliance = jsonObject.has("mediaFileCompliance") ? jsonObject.getBoolean("mediaFileCompliance") : null;
        String[] nonComplianceReasons = null;
        // The same null-versus-empty rule as categories applies here.
        JSONArray nonComplianceReasonsArray = jsonObject.optJSONArray("nonComplianceReasons");
        if (nonComplianceReasonsArray != null) {
            nonComplianceReasons = new String[nonComplianceReasonsArray.length()];
            for (int i = 0; i < nonComplianceReasonsArray.length(); i++) {
                nonComplianceReasons[i] = nonComplianceReasonsArray.getString(i);
            }
        }
        // The arguments must follow the constructor's parameter order. creativeId and creativeAdId
        // go last, after nonComplianceReasons, even though they are read earlier.
        return new AdImpressionEvent(
                adPosition,
                adSystem,
                adTitle,
                adId,
                clickThroughUrl,
                source,
                creativeType,
                linearType,
                mediaFile,
                tag,
                adVersion,
                wrapper,
                vmapInfo,
                universalAdIdRegistry,
                universalAdIdValue,
                conditionalAdOptOut,
                categories,
                mediaFileCompliance,
                nonComplianceReasons,
                creativeId,
                creativeAdId
        );
    }

    /**
     * Builds the metadata event. adBreakId, adPlayId, viewable, companions and type are required
     * and throw JSONException when absent. Numeric fields default to -1 when missing (sequence,
     * witem, wcount, vastversion), except skipOffset, which defaults to 0.
     */
    private static AdMetaEvent parseAdMeta(JSONObject json) throws JSONException {
        // Parse ad source
        AdSource source = AdJsonParser.parseAdSource(json);
        String adBreakId = json.getString("adBreakId");
        String adPlayId = json.getString("adPlayId");

        // Parse additional information
        String offset = json.optString("offset", "");
        String id = json.optString("id", null);
        String tag = json.optString("tag", null);

        // Parse AdPosition
        AdPosition adPosition = AdJsonParser.parseAdPosition(json);
        int sequence = json.optInt("sequence", -1);

        int witem = json.optInt("witem", -1);
        int wcount = json.optInt("wcount", -1);

        String adSystem = json.optString("adsystem", null);
        int skipOffset = json.optInt("skipOffset", 0);

        // Parse ad schedule
        AdScheduleFromEvent schedule = null;
        // The nested schedule is turned back into text and re-parsed by parseAdSchedule. A
        // malformed schedule makes that method return null, so this event is still built with a
        // null schedule rather than failing.
        JSONObject rawJson = json.optJSONObject("adSchedule");
        if (rawJson != null) {
            schedule = parseAdSchedule(rawJson.toString());
        }

        String adTitle = json.optString("adtitle", null);
        String description = json.optString("description", null);
        String adId = json.optString("adId", null);

        String creativeId = json.optString("creativeId", null);
        String creativeAdId = json.optString("creativeAdId", null);

        // Parse other information
        Boolean conditionalAdOptOut = json.has("conditionalAdOptOut") ? json.getBoolean("conditionalAdOptOut") : null;
        // Here vastversion is read as an int with -1 when absent, whereas parseAdImpression keeps
        // the same key as a string.
        int vastVersion = json.optInt("vastversion", -1);
        String clickThroughUrl = json.optString("clickThroughUrl", null);
        String linear = json.optString("linear", null);
        Boolean mediaFileCompliance = json.has("mediaFileCompliance") ? json.getBoolean("mediaFileCompliance") : null;
        String[] nonComplianceReasons = parseStringArray(json.optJSONArray("nonComplianceReasons"));

        MediaFile mediaFile = MediaFile.fromJson(json.optJSONObject("mediafile"));
        // The numeric flag is reduced to a boolean: 1 or 2 gives true, and 0 or -1 gives false. A
        // missing key throws.
        boolean viewableImpression = json.getInt("viewable") > 0;
        String creativeType = json.optString("creativetype", null);
        String clientMessage = json.optString("adMessage", null);

        // Parse companion ads
        JSONArray companionArray = json.getJSONArray("companions");
        List<AdCompanion> companionAds = new ArrayList<AdCompanion>();

        for (int m = 0; m < companionArray.length(); m++) {
            AdCompanion companionAd = AdCompanion.parseJson(companionArray.getJSONObject(m));
            companionAds.add(companionAd);
        }

        // Parse skippable ad
        String skipMessage = json.optString("skipMessage", null);
        String skipText = json.optString("skipText", null);

        // type is the last required key. A missing "type" throws even after all the fields above
        // have been read.
        String type = json.getString("type");
        String universalAdIdRegistry = json.optString("universalAdIdRegistry", null);
        String universalAdIdValue = json.optString("universalAdIdValue", null);
        String[] categories = parseStringArray(json.optJSONArray("categories"));

        // The arguments must follow the AdMetaEvent constructor's parameter order, which differs
        // from the order in which the fields are read.
        return new AdMetaEvent(
                source,
                adBreakId,
                adPlayId,
                offset,
                id,
                tag,
                adPosition,
                sequence,
                witem,
                wcount,
                adSystem,
                skipOffset,
                schedule,
                adTitle,
                description,
                adId,
                creativeId,
                creativeAdId,
                conditionalAdOptOut,
                vastVersion,
                clickThroughUrl,
                linear,
                mediaFileCompliance,
                nonComplianceReasons,
                mediaFile,
                viewableImpression,
                creativeType,
                categories,
                clientMessage,
                companionAds,
                skipMessage,
                skipText,
                type,
                universalAdIdRegistry,
                universalAdIdValue
        );
    }

    /**
     * Copies a JSON array into a String array of the same length and order, for example ["a","b"]
     * into {"a","b"}, and [] into a zero-length array. A null input returns null, so callers can
     * pass optJSONArray results straight in.
     */
    @Nullable
    private static String[] parseStringArray(@Nullable final JSONArray strArr) throws JSONException {
        if (strArr != null) {
            final String[] retArr = new String[strArr.length()];
            for (int i = 0; i < strArr.length(); i++) {
                retArr[i] = strArr.getString(i);
            }
            return retArr;
        } else {
            return null;
        }
    }

    /**
     * Accepts either the schedule object itself or a wrapper that holds it under "adSchedule", and
     * unwraps only one level. For example, {"adSchedule":{"item":2,...}} and {"item":2,...} both
     * give item 2. item, breakid, offset and tags are all required. Any JSONException is printed
     * and becomes a null return instead of propagating.
     */
    private static AdScheduleFromEvent parseAdSchedule(String jsonStr) {
        // JsonObject will contain data
        JSONObject jObject;
        // Create a JsonObject from given String
        try {
            jObject = new JSONObject(jsonStr);
            if (jObject.has("adSchedule"))
                jObject = jObject.getJSONObject("adSchedule");

            // Fetch attributes
            int item = jObject.getInt("item");
            String breakId = jObject.getString("breakid");
            String offset = jObject.getString("offset");

            // Parse tags to a <String> ArrayList
            List<String> tags = new ArrayList<String>();
            JSONArray temp = jObject.getJSONArray("tags");

            for (int i = 0; i < temp.length(); i++) {
                tags.add(temp.getString(i));
            }

            return new AdScheduleFromEvent(item, breakId, tags, offset);
        } catch (JSONException e) {
            // Print error
            e.printStackTrace();

            // Return null
            return null;
        }
    }

    /**
     * Returns null for any AdvertisingEvent without a case below. Callers must therefore accept a
     * null event as well as a thrown JSONException.
     */
    @Nullable
    @Override
    public Event parse(Enum id, final JSONObject json) throws JSONException {
        // An id from any other enum makes this cast throw ClassCastException.
        AdvertisingEvent adType = (AdvertisingEvent) id;
        switch (adType) {
            case AD_COMPLETE:
                AdSource genericSource = AdJsonParser.parseAdSource(json);
                // Both fields default to an empty string, so AD_COMPLETE never fails on missing
                // tag or creativetype.
                String adTag = json.optString("tag", "");
                String creativeType = json.optString("creativetype", "");
                return new AdCompleteEvent(genericSource, adTag, creativeType);
            case AD_ERROR:
                // tag falls back to the vmap value and then to "unknown". For example,
                // {"vmap":"v.xml"} gives v.xml and {} gives unknown.
                String tagUrl = json.optString("tag", json.optString("vmap", "unknown"));
                String message = json.optString("message", "unknown");
                return new AdErrorEvent(tagUrl, message);
            case AD_WARNING:
                String vmap = json.optString("vmap", "unknown");
                String details = json.optString("message", "unknown");
                // The two codes are read from separate keys, adErrorCode and code, and each
                // defaults to -1 when absent.
                int vpaidErrorCode = json.optInt("adErrorCode", -1);
                int vastErrorCode = json.optInt("code", -1);
                return new AdWarningEvent(vmap, details, vpaidErrorCode, vastErrorCode);
            case AD_PAUSE:
                creativeType = json.getString("creativetype");
                // State names are upper-cased with Locale.US so the result does not depend on the
                // device locale; for example, "paused" becomes "PAUSED". A name with no matching
                // PlayerState constant makes valueOf throw IllegalArgumentException, not
                // JSONException.
                PlayerState newState = PlayerState.valueOf(json.getString("newstate").toUpperCase(Locale.US));
                PlayerState oldState = PlayerState.valueOf(json.getString("oldstate").toUpperCase(Locale.US));
                String pauseTag = json.getString("tag");
                return new AdPauseEvent(creativeType, newState, oldState, pauseTag);
            case AD_PLAY:
                creativeType = json.getString("creativetype");
                // The same upper-casing and valueOf rule as AD_PAUSE applies. All four keys are
                // required.
                PlayerState adPlayState = PlayerState.valueOf(json.getString("newstate").toUpperCase(Locale.US));
                PlayerState adPlayOldState = PlayerState.valueOf(json.getString("oldstate").toUpperCase(Locale.US));
                String playTag = json.getString("tag");
                return new AdPlayEvent(creativeType, adPlayState, adPlayOldState, playTag);
            case AD_BREAK_START:
                // Break start, end and ignored all read only position and source, and differ only
                // in the event class they build.
                AdPosition breakPosition = AdJsonParser.parseAdPosition(json);
                AdSource breakSource = AdJsonParser.parseAdSource(json);
                return new AdBreakStartEvent(breakPosition, breakSource);
            case AD_BREAK_END:
                AdPosition endPosition = AdJsonParser.parseAdPosition(json);
                AdSource endSource = AdJsonParser.parseAdSource(json);
                return new AdBreakEndEvent(endPosition, endSource);
            case AD_BREAK_IGNORED:
                AdPosition ignoredPosition = AdJsonParser.parseAdPosition(json);
                AdSource ignoredSource = AdJsonParser.parseAdSource(json);
                return new AdBreakIgnoredEvent(ignoredPosition, ignoredSource);
            case AD_META:
                // Metadata and impression payloads are large, so they are delegated to the private
                // parsers above.
                return parseAdMeta(json);
            case AD_IMPRESSION:
                return parseAdImpression(json);
            case AD_TIME:
                AdSource source = AdJsonParser.parseAdSource(json);
                // creativetype is optional here and defaults to null. duration, position and tag
                // are required, and sequence defaults to -1.
                creativeType = json.optString("creativetype", null);
                double duration = json.getDouble("duration");
                double position = json.getDouble("position");
                int sequence = json.optInt("sequence", -1);
                adTag = json.getString("tag");

                return new AdTimeEvent(source, creativeType, duration, position, sequence, adTag);
            case AD_CLICK:
                // Every field of a click is required.
                source = AdJsonParser.parseAdSource(json);
                adTag = json.getString("tag");
                creativeType = json.getString("creativetype");
                return new AdClickEvent(source, adTag, creativeType);
            case AD_STARTED:
                adTag = json.getString("tag");
                creativeType = json.getString("creativetype");
                return new AdStartedEvent(adTag, creativeType);
            case AD_REQUEST:
                AdPosition requestPosition = AdJsonParser.parseAdPosition(json);
                AdSource requestSource = AdJsonParser.parseAdSource(json);
                // offset defaults to an empty string, but tag is required.
                String requestOffset = json.optString("offset", "");
                String requestTag = json.getString("tag");
                return new AdRequestEvent(requestPosition, requestSource, requestOffset, requestTag);
            case AD_COMPANIONS:
                adTag = json.getString("tag");
                // The companions array is required, and its elements are parsed in order, as in
                // parseAdMeta.
                JSONArray companionArray = json.getJSONArray("companions");
                List<AdCompanion> companions = new ArrayList<AdCompanion>();

                for (int m = 0; m < companionArray.length(); m++) {
                    companions.add(AdCompanion.parseJson(companionArray.getJSONObject(m)));
                }

                return new AdCompanionsEvent(adTag, companions);
            case BEFORE_PLAY:
                // Before-play and before-complete events carry no data, and json is not read.
                return new BeforePlayEvent();
            case BEFORE_COMPLETE:
                return new BeforeCompleteEvent();
            case AD_SKIPPED:
                source = AdJsonParser.parseAdSource(json);
                creativeType = json.getString("creativetype");
                adTag = json.getString("tag");
                return new AdSkippedEvent(source, creativeType, adTag);
            case AD_SCHEDULE:
                String schedTag = json.getString("tag");
                source = AdJsonParser.parseAdSource(json);
                // The adbreaks array is required and is handed whole to VMAPAdBreak.listFromJson.
                List<VMAPAdBreak> adBreaks = VMAPAdBreak.listFromJson(json.getJSONArray("adbreaks"));

                return new AdScheduleEvent(source, adBreaks, schedTag);
            case AD_VIEWABLE_IMPRESSION:
                // The keys here are lower-case "adschedule" and "skipoffset", unlike the camelCase
                // keys read in parseAdMeta. The schedule is passed on as a raw JSONObject rather
                // than parsed.
                JSONObject adSchedule = null;
                if (json.has("adschedule")) {
                    adSchedule = json.getJSONObject("adschedule");
                }

                int skipOffset = 0;
                if (json.has("skipoffset")) {
                    skipOffset = json.getInt("skipoffset");
                }

                String adId = json.optString("id", null);
                String impressionTag = json.optString("tag", null);
                AdSource viewableSource = AdJsonParser.parseAdSource(json);
                AdPosition viewablePosition = AdJsonParser.parseAdPosition(json);
                String offset = json.optString("offset", null);
                // witem and wcount default to 0 here, not -1 as in parseAdMeta. viewable defaults
                // to 1 and is passed on as an int rather than reduced to a boolean.
                int witem = json.optInt("witem", 0);
                int wcount = json.optInt("wcount", 0);
                String adBreakId = json.optString("adBreakId", null);
                String adPlayId = json.optString("adPlayId", null);
                int viewableImpression = json.optInt("viewable", 1);
                creativeType = json.optString("creativetype", null);
                String type = json.optString("type", null);

                return new AdViewableImpressionEvent(skipOffset, adSchedule, adId, impressionTag, viewableSource, viewablePosition, offset, witem, wcount, adBreakId, adPlayId, viewableImpression, creativeType, type);
            // Any id without a case yields null.
            default:
                new StringBuilder("I don't know how to create an event for id: ").append(adType.name());
                return null;
        }
    }
}
