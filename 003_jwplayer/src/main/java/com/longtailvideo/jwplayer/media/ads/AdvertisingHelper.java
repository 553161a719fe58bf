/*
 * Builds one of several AdvertisingBase subclasses from JSON and writes the fields they share back
 * to JSON. parseJson first collects a tag URL, IMA DAI settings and an ad-break schedule, then
 * settles the client. It then picks the subclass in a fixed order: FwSettings, tag URL, IMA DAI
 * settings, and finally a plain Advertising built from the schedule. Afterwards it copies the
 * common display and timing fields onto the result unless its client is IMA. The helpers keep no
 * state, and readFreeWheelSettings and parseImaDaiSettings supply the settings for two of the
 * branches.
 */
package com.longtailvideo.jwplayer.media.ads;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.freewheel.media.ads.FwAdvertising;
import com.longtailvideo.jwplayer.freewheel.media.ads.FwSettings;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiAdvertising;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods for reading and writing advertising settings as JSON.
 */
public final class AdvertisingHelper {

    private AdvertisingHelper() {
    }

    /**
     * Returns null when no client can be settled, meaning there is no "client" key and no
     * non-empty array or object schedule. A JSONException while reading the schedule is printed,
     * and parsing carries on with what was read before it.
     */
    public static AdvertisingBase parseJson(JSONObject jsonObject) {
        String advtagUrl = jsonObject.optString("tag", null);
        JSONObject imaDaiSettingsJson = jsonObject.optJSONObject("imaDaiSettings");
        List<AdBreak> adSchedule = null;

        try {
            if (jsonObject.has("schedule")) {
                // A string schedule counts as a tag URL and replaces any "tag" value, so
                // {"tag":"a","schedule":"b"} ends with advtagUrl "b" and no ad-break list.
                if (jsonObject.get("schedule") instanceof String) {
                    advtagUrl = jsonObject.getString("schedule");
                } else {
                    List<AdBreak> adBreaks = new ArrayList<>();
                    // Load array of ad breaks in either case
                    JSONArray adBreaksArray = jsonObject.optJSONArray("schedule");
                    JSONObject adBreaksObj = jsonObject.optJSONObject("schedule");
                    if (adBreaksArray != null) {
                        for (int i = 0; i < adBreaksArray.length(); i++) {
                            // getJSONObject throws for an element that is not an object, which
                            // abandons the whole schedule; adSchedule stays null because its
                            // assignment below is skipped.
                            adBreaks.add(AdBreak.parseJson(adBreaksArray.getJSONObject(i)));
                        }
                    } else if (adBreaksObj != null) {
                        // For an object schedule, each value is parsed as one break and the keys
                        // themselves are discarded.
                        for (Iterator<String> iterator = adBreaksObj.keys(); iterator.hasNext(); ) {
                            adBreaks.add(AdBreak.parseJson(adBreaksObj.getJSONObject(iterator.next())));
                        }
                    }
                    adSchedule = adBreaks;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdSource client;
        String clientStr = jsonObject.optString("client", null);
        // An explicit "client" wins over the source of the schedule's first break.
        if (clientStr != null) {
            client = AdSource.valueByName(clientStr);
        } else {
            if (adSchedule != null && adSchedule.size() > 0) {
                // If a client is not defined, use the first ad break found in the schedule
                client = adSchedule.get(0).getSource();
            } else {
                // No client means nothing is built, so {"tag":"x"} without "client" also returns
                // null.
                return null;
            }
        }

        FwSettings settings;
        AdvertisingBase advertising = null;
        // The branch order decides the subclass: "fwsettings" wins even when "tag" or
        // "imaDaiSettings" is present. The client computed above reaches only the VMAP and plain
        // branches.
        if ((settings = readFreeWheelSettings(jsonObject)) != null) {
            advertising = new FwAdvertising(settings, adSchedule);
        } else if (advtagUrl != null) {
            advertising = new VMAPAdvertising(client, advtagUrl);
        } else if (imaDaiSettingsJson != null) {
            // ImaDaiAdvertising sets its own client to IMA_DAI, so the IMA check below passes and
            // the common fields are still read for it.
            advertising = new ImaDaiAdvertising(parseImaDaiSettings(imaDaiSettingsJson));
        } else {
            advertising = new Advertising(client, adSchedule);
        }

        // Read all other fields
        if (advertising.getClient() != AdSource.IMA) {
            String adMessage = jsonObject.optString("admessage", null);
            String cueText = jsonObject.optString("cuetext", null);
            String skipMessage = jsonObject.optString("skipmessage", null);
            String skipText = jsonObject.optString("skiptext", null);
            // skipoffset is set only when the key exists; a non-numeric value becomes -1, which
            // toJson treats as unset.
            Integer skipOffset = jsonObject.has("skipoffset")
                    ? jsonObject.optInt("skipoffset", -1) : null;
            String podMessage = jsonObject.optString("podmessage", null);
            // The wrapper types hold null for an absent key rather than false or 0.
            Boolean conditionalAdOptOut = jsonObject.has("conditionaladoptout")
                    ? jsonObject.optBoolean("conditionaladoptout") : null;
            Integer creativeTimeout = jsonObject.has("creativeTimeout")
                    ? jsonObject.optInt("creativeTimeout") : null;
            Integer requestTimeout = jsonObject.has("requestTimeout")
                    ? jsonObject.optInt("requestTimeout") : null;
            AdRules adRules = null;
            if (jsonObject.has("rules")) {
                try {
                    adRules = AdRules.parseJson(jsonObject.getJSONObject("rules"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            advertising.setAdMessage(adMessage);
            advertising.setCueText(cueText);
            advertising.setSkipMessage(skipMessage);
            advertising.setSkipText(skipText);
            if (skipOffset != null) {
                advertising.setSkipOffset(skipOffset);
            }
            advertising.setAdRules(adRules);
            advertising.setRequestTimeout(requestTimeout);
            // The pod message, opt-out and creative timeout are applied only to an Advertising
            // result and are dropped for other subclasses.
            if (advertising instanceof Advertising) {
                Advertising basicAdvertising = (Advertising) advertising;
                basicAdvertising.setPodMessage(podMessage);
                basicAdvertising.setConditionalAdOptOut(conditionalAdOptOut);
                basicAdvertising.setCreativeTimeout(creativeTimeout);
            }
            if (jsonObject.has("vpaidcontrols")) {
                advertising.setVpaidControls(jsonObject.optBoolean("vpaidcontrols"));
            }
        }
        return advertising;
    }

    /**
     * Returns null for text that is not valid JSON, as well as in every case where the object
     * overload returns null.
     */
    public static AdvertisingBase parseJson(String json) {
        try {
            return parseJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes only the shared fields; putOpt skips null values, so unset strings, timeouts and
     * rules are omitted. Any JSONException discards the partial object and returns null.
     */
    @Nullable
    public static JSONObject toJson(AdvertisingBase config) {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("client", config.getClient().toString());
            result.putOpt("admessage", config.getAdMessage());
            // -1 marks an unset skip offset, the same value parseJson stores for a non-numeric
            // one.
            if (config.getSkipOffset() != -1) {
                result.putOpt("skipoffset", config.getSkipOffset());
            }
            result.putOpt("cuetext", config.getCueText());
            result.putOpt("skiptext", config.getSkipText());
            result.putOpt("skipmessage", config.getSkipMessage());
            result.putOpt("vpaidcontrols", config.getVpaidControls());
            result.putOpt("requestTimeout", config.getRequestTimeout());
            result.putOpt("rules", (config.getAdRules() != null ? config.getAdRules().toJson() : null));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Returns null when "fwsettings" is absent or any read throws, so parseJson chooses
     * FwAdvertising only for fully read settings. Example: {"fwsettings":{"networkid":42}} gives
     * network id 42 with the four string ids null.
     */
    public static FwSettings readFreeWheelSettings(JSONObject jsonObject) {
        try {
            if (!jsonObject.has("fwsettings")) return null;

            // Read fwsettings object
            JSONObject fwJson = jsonObject.getJSONObject("fwsettings");
            Integer networkId = fwJson.optInt("networkid", -1);
            // Values of 0 and above are kept; -1, the value for an absent id, and below become null.
            networkId = networkId <= -1 ? null : networkId;
            String serverId = fwJson.optString("serverid", null);
            String profileId = fwJson.optString("profileid", null);
            String sectionId = fwJson.optString("sectionid", null);
            String mediaId = fwJson.optString("mediaid", null);
            FwSettings settings = new FwSettings(networkId, serverId, profileId, sectionId, mediaId);

            // Read custom params
            if (fwJson.has("custom")) {
                JSONObject customJson = fwJson.getJSONObject("custom");
                JSONArray paramNamesArray = customJson.names();
                Map<String, String> customParams = new HashMap<>();
                // names() is null for an empty object
                if (paramNamesArray != null) {
                    for (int i = 0; i < paramNamesArray.length(); i++) {
                        String paramName = paramNamesArray.getString(i);
                        // One unreadable custom value throws and makes the whole method return
                        // null.
                        customParams.put(paramName, customJson.getString(paramName));
                    }
                }
                settings.setCustomParams(customParams);
            }

            return settings;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Turns a JSONException into null; ImaDaiSettings.parseJson also returns null when neither an
     * asset key nor a video id and CMS id pair is given.
     */
    private static ImaDaiSettings parseImaDaiSettings(JSONObject imaDaiSettingsJson) {
        try {
            return ImaDaiSettings.parseJson(imaDaiSettingsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
