/*
 * Models one playlist entry: its media location and descriptive text, alternative sources, caption
 * tracks, ad breaks, HTTP headers, ad-integration settings, DRM callback, start time and external
 * metadata. parseJson reads an item from JSON, the listFromJson overloads read whole playlists,
 * and toJson writes the item back with the same keys plus two derived flags. setAdSchedule, which
 * the full and copy constructors use, recomputes hasImaPreroll each time; only toJson reads that
 * flag. The copy constructor and cloneList copy the lists through each element type's cloneList
 * and rebuild the header map, while the settings objects and DRM callback are shared.
 */
package com.longtailvideo.jwplayer.media.playlists;

import android.annotation.TargetApi;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.configuration.ExternalMetadata;
import com.longtailvideo.jwplayer.freewheel.media.ads.FwSettings;
import com.longtailvideo.jwplayer.util.AdJsonParser;
import com.longtailvideo.jwplayer.util.JsonSerializable;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingHelper;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.drm.MediaDrmCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for a single playlist item.
 */
public class PlaylistItem implements JsonSerializable {
    private String title;
    private String description;
    private String file;
    private String image;
    private String mediaId;
    private String recommendations;
    private List<MediaSource> sources;
    private List<Caption> tracks;
    private List<AdBreak> adSchedule;
    /**
     * Nullable; getStartTime and toJson treat null as 0. It stays null only for items made by the
     * one-argument or no-argument constructor, or copied from such an item.
     */
    private Double startTime;
    private static final Double DEFAULT_START_TIME = 0.0;
    /**
     * True when the schedule last given to setAdSchedule has an IMA pre-roll break; written to
     * JSON as "hasimapreroll".
     */
    private boolean hasImaPreroll = false;
    private MediaDrmCallback mediaDrmCallback;
    private FwSettings fwSettings;
    @Nullable
    private Map<String, String> httpHeaders; // http headers

    private ImaDaiSettings imaDaiSettings;

    private List<ExternalMetadata> externalMetadata;

    /**
     * The DRM callback is set after delegation because the full constructor takes no callback
     * parameter. Builder fields never set pass through as null, and its start time as 0.0.
     */
    private PlaylistItem(PlaylistItem.Builder builder) {
        this(builder.title, builder.description, builder.file, builder.image, builder.mediaId, builder.sources, builder.tracks, builder.adSchedule, builder.httpHeaders, builder.recommendations, builder.fwSettings, builder.imaDaiSettings, builder.startTime, builder.externalMetadata);
        this.mediaDrmCallback = builder.mediaDrmCallback;
    }

    public PlaylistItem(String title, String description, String file, String image, String mediaId, List<MediaSource> sources, List<Caption> tracks, List<AdBreak> adSchedule, Map<String, String> httpHeaders, String recommendations, FwSettings settings, ImaDaiSettings imaDaiSettings, double startTime, List<ExternalMetadata> externalMetadata) {
        this.title = title;
        this.description = description;
        this.file = file;
        this.image = image;
        this.mediaId = mediaId;
        this.sources = sources;
        this.tracks = tracks;
        // Goes through setAdSchedule rather than a plain assignment so hasImaPreroll matches the
        // schedule.
        this.setAdSchedule(adSchedule);
        this.httpHeaders = httpHeaders;
        this.recommendations = recommendations;
        this.fwSettings = settings;
        this.imaDaiSettings = imaDaiSettings;
        this.startTime = startTime;
        this.externalMetadata = externalMetadata;
        // Keeps at most five entries: with seven, a warning is logged and entries 0 to 4 remain.
        // subList is a view backed by the passed list, not a copy of it.
        if(this.externalMetadata != null && this.externalMetadata.size() > 5) {
            Log.w("JWPlayer", "Only 5 External Metadata are allowed.  Ignoring any past the limit");
            this.externalMetadata = this.externalMetadata.subList(0,5);
        }
    }

    public PlaylistItem(String file) {
        this.file = file;
    }

    /**
     * Sources go through MediaSource.cloneList, so a null list stays null; tracks, ad breaks and
     * external metadata use their own types' cloneList, and the header map is rebuilt entry by
     * entry. The DRM callback, FreeWheel settings and IMA DAI settings objects are shared with the
     * original, not copied.
     */
    public PlaylistItem(PlaylistItem other) {
        this.title = other.title;
        this.description = other.description;
        this.file = other.file;
        this.image = other.image;
        this.mediaId = other.mediaId;
        this.recommendations = other.recommendations;
        this.sources = MediaSource.cloneList(other.sources);
        this.tracks = Caption.cloneList(other.tracks);
        // hasImaPreroll is recomputed from the cloned schedule rather than copied.
        this.setAdSchedule(AdBreak.cloneList(other.adSchedule));

        Map<String, String> header = null;
        if (other.getHttpHeaders() != null) {
            header = new HashMap<>();
            for (Map.Entry<String, String> entry : other.getHttpHeaders().entrySet()) {
                header.put(entry.getKey(), entry.getValue());
            }
        }
        this.httpHeaders = header;

        this.mediaDrmCallback = other.mediaDrmCallback;
        this.fwSettings = other.getFWSettings();
        this.imaDaiSettings = other.imaDaiSettings;
        this.externalMetadata = ExternalMetadata.cloneList(other.externalMetadata);
        this.startTime = other.startTime;
    }

    public PlaylistItem() {
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public String getFile() {
        return file;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    @Nullable
    public String getMediaId() {
        return mediaId;
    }

    @Nullable
    public String getRecommendations() {
        return recommendations;
    }

    @Nullable
    public Double getStartTime() {
        if(startTime != null){
            return startTime;
        }else{
            return DEFAULT_START_TIME;
        }
    }

    /**
     * With no sources set, a fresh empty list is returned on each call and is not stored, so
     * adding to it does not change the item.
     */
    @NonNull
    public List<MediaSource> getSources() {
        return (sources != null) ? sources : new ArrayList<MediaSource>();
    }

    /**
     * Same fallback as getSources: additions to the returned empty list are not kept.
     */
    @NonNull
    public List<Caption> getTracks() {
        return (tracks != null) ? tracks : new ArrayList<Caption>();
    }

    /**
     * Unlike sources and tracks, this may return null.
     */
    public List<AdBreak> getAdSchedule() {
        return adSchedule;
    }

    public MediaDrmCallback getMediaDrmCallback() {
        return mediaDrmCallback;
    }

    @Nullable
    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }


    @Nullable
    public ImaDaiSettings getImaDaiSettings() {
        return imaDaiSettings;
    }

    @Nullable
    public List<ExternalMetadata> getExternalMetadata(){
        return externalMetadata;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setRecommendations(String recommendations) {
        this.recommendations = recommendations;
    }

    public void setSources(List<MediaSource> sources) {
        this.sources = sources;
    }

    public void setCaptions(List<Caption> tracks) { this.tracks = tracks; }

    /**
     * Scans for the first break whose offset is "pre" in any case and whose source is IMA; finding
     * one sets hasImaPreroll and stops the scan. Example: breaks with offsets "10" and "PRE", the
     * second from IMA, give true; a pre-roll from another source, an empty list or null gives
     * false. The list itself is stored in every case.
     */
    public void setAdSchedule(List<AdBreak> adSchedule) {
        if (adSchedule != null) {
            for (AdBreak adBreak : adSchedule) {
                boolean pre = (adBreak.getOffset() != null && adBreak.getOffset().toLowerCase(Locale.US).equals("pre"));
                boolean ima = (adBreak.getSource() != null && adBreak.getSource() == AdSource.IMA);
                if (pre && ima) {
                    hasImaPreroll = true;
                    this.setAdScheduleInternal(adSchedule);
                    return;
                }
            }
            hasImaPreroll = false;
            this.setAdScheduleInternal(adSchedule);
        } else {
            hasImaPreroll = false;
            this.setAdScheduleInternal(adSchedule);
        }
    }

    /**
     * Its presence alone makes toJson report "useswidevine" as true.
     */
    @TargetApi(18)
    public void setMediaDrmCallback(MediaDrmCallback mediaDrmCallback) {
        this.mediaDrmCallback = mediaDrmCallback;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public void setImaDaiSettings(ImaDaiSettings imaDaiSettings){
        this.imaDaiSettings = imaDaiSettings;
    }

    public void setStartTime(double startTime){
        this.startTime = startTime;
    }

    /**
     * Stores the list without the pre-roll scan, so hasImaPreroll keeps its previous value.
     */
    public void setAdScheduleInternal(List<AdBreak> adSchedule) {
        this.adSchedule = adSchedule;
    }

    /**
     * Optional string fields fall back to null and "starttime" to 0. A bad nested entry, e.g. a
     * source without "file", throws JSONException and aborts the whole item.
     */
    public static PlaylistItem parseJson(JSONObject json) throws JSONException {
        String title = json.optString("title", null);
        String description = json.optString("description", null);
        String file = json.optString("file", null);
        String image = json.optString("image", null);
        String mediaid = json.optString("mediaid", null);
        String recommendations = json.optString("recommendations", null);
        double startTime = json.optDouble("starttime", 0);

        List<MediaSource> sources = null;
        if (json.has("sources")) {
            sources = new ArrayList<>();
            JSONArray sourcesJson = json.getJSONArray("sources");
            for (int j = 0; j < sourcesJson.length(); j++) {
                MediaSource source = MediaSource.parseJson(sourcesJson.getJSONObject(j));
                sources.add(source);
            }
        }
        List<Caption> captions = null;
        if (json.has("tracks")) {
            captions = new ArrayList<>();
            JSONArray tracksJson = json.getJSONArray("tracks");
            for (int j = 0; j < tracksJson.length(); j++) {
                Caption caption = Caption.parseJson(tracksJson.getJSONObject(j));
                captions.add(caption);
            }
        }
        List<AdBreak> adSchedule = null;
        // Either key starts a possibly empty list. "adschedule" is preferred over "schedule" for
        // each form separately, so an array under one key and an object under the other both
        // contribute breaks, array entries first. A value of any other form leaves the list empty.
        if (json.has("adschedule") || json.has("schedule")) {
            adSchedule = new ArrayList<>();
            JSONArray scheduleJson = json.optJSONArray("adschedule");
            if (scheduleJson == null) {
                scheduleJson = json.optJSONArray("schedule");
            }
            // The schedule may be given either as an array or as an object of ad breaks
            JSONObject oldScheduleJson = json.optJSONObject("adschedule");
            if (oldScheduleJson == null) {
                oldScheduleJson = json.optJSONObject("schedule");
            }
            if(scheduleJson != null) {
                for (int j = 0; j < scheduleJson.length(); j++) {
                    AdBreak adBreak = AdBreak.parseJson(scheduleJson.getJSONObject(j));
                    adSchedule.add(adBreak);
                }
            }
            if(oldScheduleJson != null){
                // Object form: each value is one ad break, added in the library's key iteration
                // order; the key names themselves are not kept.
                Iterator<String> it = oldScheduleJson.keys();
                while (it.hasNext()) {
                    String keyName = it.next();
                    AdBreak adBreak = AdBreak.parseJson(oldScheduleJson.getJSONObject(keyName));
                    adSchedule.add(adBreak);
                }
            }

        }


        FwSettings fwSettings = null;
        if (json.has("fwsettings")) {
            // The whole item object, not the "fwsettings" value, is handed to the helper.
            fwSettings = AdvertisingHelper.readFreeWheelSettings(json);
        }

        ImaDaiSettings imaDaiSettings = null;
        // This key is camel-cased, and toJson writes it the same way.
        if (json.has("imaDaiSettings")) {
            imaDaiSettings = ImaDaiSettings.parseJson(json.getJSONObject("imaDaiSettings"));
        }


        List<ExternalMetadata> externalMetadata = null;
        // All entries are parsed here; the constructor then trims the list to five.
        if(json.has("externalMetadata")) {
            externalMetadata = new ArrayList<>();
            JSONArray metadataJson = json.getJSONArray("externalMetadata");
            for(int j=0; j<metadataJson.length(); j++) {
                externalMetadata.add(ExternalMetadata.parseJson(metadataJson.getJSONObject(j)));
            }
        }

        Map<String, String> httpHeader = null;
        // Same header reading as in MediaSource.parseJson; a non-object value throws.
        if (json.has("httpheaders")) {
            httpHeader = new HashMap<>();
            JSONObject headerJson = json.getJSONObject("httpheaders");
            Iterator<String> keys = headerJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                httpHeader.put(key, headerJson.getString(key));
            }
        }

        return new PlaylistItem(title, description, file, image, mediaid, sources, captions, adSchedule, httpHeader, recommendations, fwSettings, imaDaiSettings, startTime, externalMetadata);
    }

    public static PlaylistItem parseJson(String jsonStr) throws JSONException {
        return parseJson(new JSONObject(jsonStr));
    }

    /**
     * Entries that fail to parse are logged and skipped, so the result keeps input order but may
     * be shorter; an empty or wholly invalid array gives an empty list.
     */
    public static List<PlaylistItem> listFromJson(JSONArray jsonArray) {
        List<PlaylistItem> items = new ArrayList<>();
        for (int i=0; i < jsonArray.length(); i++) {
            try {
                PlaylistItem item = parseJson(jsonArray.getJSONObject(i));
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Accepts either an object holding a "playlist" array or a bare array. Returns null for text
     * that holds neither.
     */
    public static List<PlaylistItem> listFromJson(String jsonStr) {
        JSONObject object = null;
        JSONArray playlistArray = null;
        // Tried as an object first. If that succeeds but there is no "playlist" array, object is
        // set and the bare-array attempt below is skipped, so the method returns null; e.g.
        // "{"items":[]}" gives null, while "[{...}]" fails here and is then parsed as an array.
        try {
            object = new JSONObject(jsonStr);
            playlistArray = object.getJSONArray("playlist");
        } catch (JSONException e) {}

        if (object == null) {
            try {
                playlistArray = new JSONArray(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return playlistArray != null ? listFromJson(playlistArray) : null;
    }

    /**
     * Unlike the string overload, this throws JSONException when "playlist" is missing or not an
     * array.
     */
    public static List<PlaylistItem> listFromJson(JSONObject object) throws JSONException {
        return listFromJson(object.getJSONArray("playlist"));
    }


    @Override
    public JSONObject toJson() {
        // putOpt leaves out null fields, so absent values produce no key.
        final JSONObject result = new JSONObject();
        try{
            result.putOpt("title", this.title);
            result.putOpt("description", this.description);
            result.putOpt("file", this.file);
            result.putOpt("image", this.image);
            result.putOpt("mediaid", this.mediaId);
            // A null start time is written as 0, matching getStartTime.
            result.putOpt("starttime", this.startTime != null ? this.startTime : 0);
            result.putOpt("recommendations", this.recommendations);
            result.putOpt("sources", AdJsonParser.toJsonArray(this.sources));
            result.putOpt("tracks", AdJsonParser.toJsonArray(this.tracks));
            result.putOpt("adschedule", AdJsonParser.toJsonArray(this.adSchedule));
            if(this.httpHeaders != null) {
                result.put("httpheaders", new JSONObject(this.httpHeaders));
            } else {
                // With org.json, putting null removes the key, so items without headers carry no
                // "httpheaders" entry.
                result.put("httpheaders", null);
            }
            // The two flags below are derived state; parseJson ignores both and recomputes
            // hasImaPreroll from the schedule.
            result.put("useswidevine", this.mediaDrmCallback != null);
            result.put("hasimapreroll", this.hasImaPreroll);
            if (this.fwSettings != null) {
                result.putOpt("fwsettings", this.fwSettings.toJson());
            }
            if (this.imaDaiSettings != null) {
                result.putOpt("imaDaiSettings", this.imaDaiSettings.toJson());
            }
            // An empty metadata list is left out, the same as a null one.
            if (this.externalMetadata != null && this.externalMetadata.size() > 0) {
                result.putOpt("externalMetadata", AdJsonParser.toJsonArray(this.externalMetadata));
            }
        } catch (JSONException e) {
            // Errors are only logged; the partly filled object is still returned.
            e.printStackTrace();
        }
        return result;
    }



    /**
     * Returns null for null input; otherwise copies each item with the copy constructor, keeping
     * order.
     */
    public static List<PlaylistItem> cloneList(List<PlaylistItem> playlist) {
        if (playlist == null) {
            return null;
        }
        List<PlaylistItem> copyList = new ArrayList<>();
        for (PlaylistItem playlistItem : playlist) {
            copyList.add(new PlaylistItem(playlistItem));
        }
        return copyList;
    }

    public void setFWSettings(FwSettings settings) {
        this.fwSettings = settings;
    }

    public FwSettings getFWSettings() {
        return this.fwSettings;
    }
    /**
     * Collects values for build(); lists and maps are stored by reference, and the start time
     * defaults to 0.0 because it is a primitive.
     */
    public static class Builder {
        private String title;
        private String description;
        private String file;
        private String image;
        private String mediaId;
        private String recommendations;
        private List<MediaSource> sources;
        private List<Caption> tracks;
        private List<AdBreak> adSchedule;
        private MediaDrmCallback mediaDrmCallback;
        private double startTime;
        @Nullable
        private Map<String, String> httpHeaders; // httpheaders
        @Nullable
        private FwSettings fwSettings;
        @Nullable
        private ImaDaiSettings imaDaiSettings;
        @Nullable
        private List<ExternalMetadata> externalMetadata;

        public Builder() {
        }

        public PlaylistItem.Builder title(String title) {
            this.title = title;
            return this;
        }

        public PlaylistItem.Builder description(String description) {
            this.description = description;
            return this;
        }

        public PlaylistItem.Builder file(String file) {
            this.file = file;
            return this;
        }

        public PlaylistItem.Builder image(String image) {
            this.image = image;
            return this;
        }

        public PlaylistItem.Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public PlaylistItem.Builder recommendations(String recommendations) {
            this.recommendations = recommendations;
            return this;
        }

        public PlaylistItem.Builder sources(List<MediaSource> sources) {
            this.sources = sources;
            return this;
        }

        public PlaylistItem.Builder tracks(List<Caption> tracks) {
            this.tracks = tracks;
            return this;
        }

        public PlaylistItem.Builder adSchedule(List<AdBreak> adSchedule) {
            this.adSchedule = adSchedule;
            return this;
        }

        @TargetApi(18)
        public PlaylistItem.Builder mediaDrmCallback(MediaDrmCallback mediaDrmCallback) {
            this.mediaDrmCallback = mediaDrmCallback;
            return this;
        }

        public PlaylistItem.Builder freewheelSettings(FwSettings fwSettings) {
            this.fwSettings = fwSettings;
            return this;
        }

        public PlaylistItem.Builder imaDaiSettings(ImaDaiSettings imaDaiSettings) {
            this.imaDaiSettings = imaDaiSettings;
            return this;
        }


        public PlaylistItem.Builder externalMetadata(List<ExternalMetadata> metadata){
            this.externalMetadata = metadata;
            return this;
        }

        public PlaylistItem.Builder httpHeaders(Map<String, String> map) {
            this.httpHeaders = map;
            return this;
        }

        public PlaylistItem.Builder startTime(double startTime){
            this.startTime = startTime;
            return this;
        }

        /**
         * Goes through the full constructor, so the ad schedule is scanned for an IMA pre-roll and
         * external metadata is trimmed to five entries.
         */
        public PlaylistItem build() {
            return new PlaylistItem(this);
        }

    }
}
