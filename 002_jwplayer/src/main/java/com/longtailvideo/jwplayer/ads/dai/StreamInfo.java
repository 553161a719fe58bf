/*
 * Holds, immutably, the URL that a playlist item plays and whether IMA supplied that URL.
 */
package com.longtailvideo.jwplayer.ads.dai;

/**
 * The stream that a DAI stream request gave for a playlist item, or the item's own content when
 * the request failed.
 */
public final class StreamInfo {
    public final String url;
    /**
     * True for a stream from IMA, which is loaded without the item's headers.
     */
    public final boolean managedByIma;

    /**
     * For a failed request, url is the item's own content and managedByIma is false.
     */
    public StreamInfo(String url, boolean managedByIma) {
        this.url = url;
        this.managedByIma = managedByIma;
    }
}
