// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.StreamRequest: a live stream
// (asset key) or VOD stream (CMS id and video id) request, HLS unless set to DASH.
package com.google.ads.interactivemedia.v3.api;

public final class StreamRequest {
    /** The host of the stand-in's own stream URLs. */
    static final String STREAM_BASE_URL = "https://dai.stand-in.invalid/";

    public enum StreamFormat {
        DASH,
        HLS
    }

    private final String assetKey;
    private final String cmsId;
    private final String videoId;
    private StreamFormat format = StreamFormat.HLS;

    StreamRequest(String assetKey, String cmsId, String videoId) {
        this.assetKey = assetKey;
        this.cmsId = cmsId;
        this.videoId = videoId;
    }

    public void setFormat(StreamFormat format) {
        this.format = format;
    }

    /**
     * The stream URL that the stand-in answers this request with: STREAM_BASE_URL + asset key, or
     * + CMS id + "/" + video id, then ".mpd" for DASH or ".m3u8" for HLS. Null (the request fails)
     * when the live request's asset key is empty, or the VOD request's CMS id or video id is.
     */
    String streamUrl() {
        String path = assetKey != null ? assetKey : cmsId + "/" + videoId;
        boolean named = assetKey != null ? !assetKey.isEmpty()
                : cmsId != null && !cmsId.isEmpty() && videoId != null && !videoId.isEmpty();
        if (!named) {
            return null;
        }
        return STREAM_BASE_URL + path + (format == StreamFormat.DASH ? ".mpd" : ".m3u8");
    }
}
