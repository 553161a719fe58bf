/*
 * Schedules linear IMA ad breaks for a playlist, with offset -1 meaning pre-roll and -2 meaning
 * post-roll throughout. schedule stores the config and playlist. onPlaylistItem turns the selected
 * item's schedule, or the global one, into a sorted queue of AdBreakOffset entries and sets
 * percentage offsets aside. isReady later resolves those against the content duration, sends
 * mid-roll cue points once and starts a ProgressMonitor thread. From then on the monitor, advance,
 * onContentComplete and the ad callbacks share the queue, current and the advancing, requestActive
 * and errored flags. They use them to request each break's tag through the AdsPlayback controller
 * ahead of time and to start the break at its offset.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Drives IMA breaks from per-item or global ad schedules. It builds an ordered queue of break
 * offsets in milliseconds for each playlist item, requests each tag ahead of time and starts
 * breaks as content reaches them.
 */
public final class LinearAdsPlayback implements AdScheduler, AdvertisingEvents.OnAdCompleteListener,
        AdvertisingEvents.OnAdErrorListener, AdvertisingEvents.OnAdSkippedListener,
        VideoPlayerEvents.OnPlaylistItemListener {
    /**
     * isReady and onPlaylistItem replace this queue rather than refilling it, and the monitor
     * thread reads it on every pass.
     */
    ConcurrentLinkedQueue<AdBreakOffset> breaks;
    /**
     * Content player: it is paused before advance starts a pre-roll, and it supplies the duration
     * whenever offsets are resolved.
     */
    final BaseProvider contentProvider;
    /**
     * Break most recently taken off the queue by startNextBreak. It is null until then and is
     * reset to null when a new item gets ads, and it keeps its value after the break ends.
     */
    AdBreakOffset current;
    private AdvertisingBase advertising;
    /**
     * Set by schedule and onPlaylistItem, and never cleared in this class. hasPostroll and
     * onContentComplete look at the queue only while it is true.
     */
    private boolean adsPending;
    /**
     * Volatile because the monitor thread reads it. It is true from the start of a break until
     * complete, error or skip, and it blocks further starts.
     */
    private volatile boolean advancing;
    /**
     * Set by onAdError and cleared by the next requestAd. While it is set, startNextBreak does
     * nothing.
     */
    private boolean errored;
    /**
     * Once onContentComplete sets it, nothing in this class clears it again.
     */
    private boolean postRollPlayed;
    private final AdsPlayback controller;
    private final ContentProgressProvider progressProvider;
    private final AdEventDispatcher events;
    private final PlaylistEventDispatcher playlistEvents;
    private List<PlaylistItem> playlist;
    /**
     * Index of the selected item, -1 until the first playlist-item event arrives.
     */
    private int playlistIndex = -1;
    /**
     * Makes pushCueTimes run once per item; onPlaylistItem resets it when the new item has ads.
     */
    private boolean cuesSent;
    /**
     * Breaks whose offset string contains '%'. They wait here until isReady can read the content
     * duration.
     */
    private ArrayList<AdBreakOffset> postponedOffsets;
    private ProgressMonitor progressMonitor;
    private boolean requestActive;

    /**
     * Registers for playlist-item, complete, error and skip events at once, so release is needed
     * to detach it again. No monitor thread runs until isReady.
     */
    public LinearAdsPlayback(AdsPlayback controller,
            ContentProgressProvider progressProvider, BaseProvider contentProvider,
            AdEventDispatcher events, PlaylistEventDispatcher playlistEvents) {
        this.breaks = new ConcurrentLinkedQueue<AdBreakOffset>();
        this.postponedOffsets = new ArrayList<AdBreakOffset>();
        this.requestActive = false;
        this.adsPending = false;
        this.advancing = false;
        this.cuesSent = false;
        this.errored = false;
        this.postRollPlayed = false;
        this.controller = controller;
        this.progressProvider = progressProvider;
        this.contentProvider = contentProvider;
        this.events = events;
        this.playlistEvents = playlistEvents;
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        events.addListener(AdvertisingEvent.AD_COMPLETE, this);
        events.addListener(AdvertisingEvent.AD_ERROR, this);
        events.addListener(AdvertisingEvent.AD_SKIPPED, this);
    }

    /**
     * Looks for a -2 entry that is playing or queued, and only while a schedule is pending.
     */
    public final boolean hasPostroll() {
        // A post-roll counts only while it is being played, because current keeps the last break
        // after that break has ended.
        if (this.current != null && this.current.offset == -2 && this.advancing) {
            return true;
        }
        // Queued entries are scanned only while a schedule is pending. For example, a queue of
        // [-1, 30000, -2] returns true because of its last entry.
        if (this.adsPending && !this.breaks.isEmpty()) {
            Iterator<AdBreakOffset> iterator = this.breaks.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().offset == -2.0f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the flag that onContentComplete sets when it starts a -2 break.
     */
    public final boolean hasPlayedPostroll() {
        return this.postRollPlayed;
    }

    /**
     * A break is under way from its start until complete, error or skip.
     */
    public final boolean isActive() {
        return this.advancing;
    }

    /**
     * Content waits while a -2 break is current or a -1 break is next.
     */
    public final boolean canPlayContent() {
        if (this.current != null && this.current.offset == -2.0f) {
            return false;
        }
        AdBreakOffset next = this.breaks.peek();
        if (next != null && next.offset == -1.0f) {
            return false;
        }
        return true;
    }

    /**
     * Called after a break ends. It requests the tag for a queued -1 or -2 break. It then starts a
     * -1 break at once with the content paused, or chains the next break after a -2 break.
     */
    public final void advance() {
        // Cleared first, because startNextBreak returns at once while advancing is still true.
        this.advancing = false;
        AdBreakOffset next = this.breaks.peek();
        if (next != null) {
            if (next.offset == -1.0f || next.offset == -2.0f) {
                // requestAd does nothing while a request is active, so this asks for the tag only
                // once complete, skip or error has cleared requestActive.
                requestAd();
            }
            // A pre-roll starts only when the controller reports no active ad. Content is paused
            // before startNextBreak so it is not playing while the break begins.
            if (next.offset == -1.0f && !this.controller.adsActive) {
                this.contentProvider.pause();
                startNextBreak();
            } else if (this.current != null && this.current.offset == -2.0f
                    && !this.breaks.isEmpty()) {
                // After a post-roll, any break still queued is started at once, because the
                // monitor never starts -2 breaks itself.
                startNextBreak();
            }
        }
    }

    // Offsets of -1 and -2 mark pre-roll and post-roll breaks; only mid-rolls become cue points.
    private void pushCueTimes() {
        List<Float> cuepoints = new ArrayList<Float>();
        Iterator<AdBreakOffset> iterator = this.breaks.iterator();
        while (iterator.hasNext()) {
            AdBreakOffset breakOffset = iterator.next();
            if (breakOffset.offset == -1.0f
                    || breakOffset.offset == -2.0f) {
                continue;
            }
            // Offsets are sent in seconds, e.g. 30000 ms becomes 30.0.
            cuepoints.add(breakOffset.offset / 1000.0f);
        }
        // Sent even when nothing is left after filtering; a schedule holding only a pre-roll sends
        // an empty list.
        this.controller.setCuePoints(cuepoints);
        this.cuesSent = true;
    }

    /**
     * Does nothing: cue points are sent from pushCueTimes, built from the queued breaks.
     */
    public final void setCuePoints(List<Float> cuePoints) {
    }

    /**
     * Throws AdvertisingException for a VMAP config, or when any item's schedule holds a non-IMA
     * break. On either throw the previous config and playlist stay in place.
     */
    public final void schedule(AdvertisingBase advertisingConfig,
            List<PlaylistItem> newPlaylist) {
        // Only non-VMAP configs are accepted here. Every scheduled break across the playlist must
        // come from IMA.
        if (!(advertisingConfig instanceof VMAPAdvertising)) {
            // A null playlist skips the source check and is stored as it is.
            if (newPlaylist != null) {
                Iterator<PlaylistItem> itemIterator = newPlaylist.iterator();
                while (itemIterator.hasNext()) {
                    PlaylistItem item = itemIterator.next();
                    if (item.getAdSchedule() != null) {
                        Iterator<AdBreak> breakIterator = item.getAdSchedule().iterator();
                        while (breakIterator.hasNext()) {
                            if (breakIterator.next().getSource() != AdSource.IMA) {
                                throw new AdvertisingException(
                                        "You are not allowed to mix regular VAST Ads and IMA VAST Ads!");
                            }
                        }
                    }
                }

            }
            this.advertising = advertisingConfig;
            this.playlist = newPlaylist;
            // The breaks themselves are built later, in onPlaylistItem.
            this.adsPending = true;
            return;
        }
        throw new AdvertisingException(
                "VMAP Advertisements must be scheduled on the VmapScheduler!");
    }

    /**
     * Synchronized because the monitor thread and the event callbacks both call it. requestActive
     * allows one outstanding request until complete, skip or error clears it.
     */
    private synchronized void requestAd() {
        if (!this.requestActive) {
            // Cleared here so that startNextBreak can start the break that is about to be
            // requested.
            this.errored = false;
            this.controller.destroy();
            AdBreakOffset next = this.breaks.peek();
            // With an empty queue nothing is requested and requestActive stays false, so a later
            // call can try again.
            if (next != null) {
                // Only the first tag of the break is requested.
                String tag = next.adBreak.getTag().get(0);
                if (next.offset == -1.0f) {
                    this.controller.requestAds(tag, "pre", "pre");
                } else if (next.offset == -2.0f) {
                    this.controller.requestAds(tag, "post", "post");
                } else {
                    // The mid-roll position is sent as whole seconds, e.g. 95500 ms gives "95".
                    this.controller.requestAds(tag, "mid",
                            Integer.toString(((int) next.offset) / 1000));
                }
                this.requestActive = true;
            }
        }
    }

    /**
     * Returns false only while a pre-roll heads the queue, its request is in flight and no monitor
     * exists yet. Each call also sends the cue points once, starts a leading pre-roll and makes
     * sure a monitor thread is alive.
     */
    public final boolean isReady() {
        boolean adsReady = true;
        // Percentage offsets are resolved here against the now-known duration, then merged into
        // the sorted queue.
        if (!this.postponedOffsets.isEmpty()) {
            Iterator<AdBreakOffset> iterator = this.postponedOffsets.iterator();
            while (iterator.hasNext()) {
                iterator.next()
                        .calculateOffset(this.contentProvider.getDuration());
            }
            // Both lists are put in order first, because mergeCues interleaves two ordered lists
            // by comparing only their heads.
            ArrayList<AdBreakOffset> sortedBreaks = sortByOffset(new ArrayList<AdBreakOffset>(
                    this.breaks));
            this.postponedOffsets = sortByOffset(this.postponedOffsets);
            this.breaks = mergeCues(sortedBreaks, this.postponedOffsets);
            // Cleared so that a later isReady call does not merge the same entries again.
            this.postponedOffsets.clear();
        }
        if (!this.breaks.isEmpty()) {
            // Not ready only when a pre-roll heads the queue, its request is still in flight and
            // no monitor exists yet.
            if (this.progressMonitor != null
                    || !this.requestActive
                    || this.breaks.peek().offset != -1.0f) {
                adsReady = true;
            } else {
                adsReady = false;
            }
            if (!this.cuesSent) {
                pushCueTimes();
            }
            // startNextBreak returns at once while advancing is set, so repeated isReady calls
            // during a pre-roll start it only once.
            if (this.breaks.peek().offset == -1.0f) {
                startNextBreak();
            }
            // Starts a monitor only if none is running, since isReady may be called repeatedly.
            if (this.progressMonitor == null || !this.progressMonitor.isAlive()) {
                this.progressMonitor = new ProgressMonitor();
                this.progressMonitor.start();
            }
        }
        return adsReady;
    }

    /**
     * Detaches the four listeners the constructor added and stops the monitor. The queue and flags
     * are left as they are.
     */
    public final void release() {
        this.events.removeListener(AdvertisingEvent.AD_ERROR, this);
        this.events.removeListener(AdvertisingEvent.AD_COMPLETE, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.events.removeListener(AdvertisingEvent.AD_SKIPPED, this);
        if (this.progressMonitor != null) {
            this.progressMonitor.interrupt();
            this.progressMonitor = null;
        }
    }

    /**
     * Position tracking is turned off only when the next queued break has the same offset as the
     * current one. A break is taken off the queue only when no ad is active.
     */
    private synchronized void startNextBreak() {
        // Also blocked after an ad error until requestAd clears errored.
        if (!this.advancing && !this.errored) {
            AdBreakOffset next = this.breaks.peek();
            // Compares the break just played with the one about to start. For example, if current
            // sits at 30000 ms and the next entry is also 30000 ms, trackPosition becomes false.
            if (this.current == null || next == null || this.current.offset != next.offset) {
                this.controller.trackPosition = true;
            } else {
                this.controller.trackPosition = false;
            }
            this.advancing = true;
            // When an ad is already active, advancing is still set but the break stays queued and
            // current keeps its value.
            if (!this.controller.adsActive) {
                this.controller.initialize();
                this.current = this.breaks.poll();
            }
        }
    }

    /**
     * Rebuilds the queue for the selected item. The item's own schedule is used, or the global
     * Advertising schedule when the item's schedule is null or empty.
     */
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // The index is used directly with playlist.get, so it must be valid for the stored
        // playlist.
        this.playlistIndex = event.getIndex();
        // Cleared before anything else, so an item without ads leaves an empty queue and any
        // running monitor ends on its next pass.
        this.breaks.clear();
        // The previous item's monitor is stopped so it cannot start breaks against the new queue.
        if ((this.playlist != null
                && this.playlist.get(this.playlistIndex).getAdSchedule() != null && this.playlist
                .get(this.playlistIndex).getAdSchedule().size() > 0)
                || (this.advertising != null && this.advertising.getClient() == AdSource.IMA)) {
            this.adsPending = true;
            this.cuesSent = false;
            this.current = null;
            if (this.progressMonitor != null) {
                this.progressMonitor.interrupt();
                this.progressMonitor = null;
            }
        }
        try {
            if (this.adsPending && this.breaks.isEmpty()) {
                ArrayList<AdBreakOffset> tempBreaks = new ArrayList<AdBreakOffset>();
                if (this.playlist != null) {
                    List<AdBreak> schedule = this.playlist
                            .get(this.playlistIndex).getAdSchedule();
                    // A null or empty item schedule falls back to the global schedule only when
                    // the config is an Advertising instance.
                    if ((schedule == null && (this.advertising instanceof Advertising))
                            || (schedule != null && schedule.size() == 0 && (this.advertising instanceof Advertising))) {
                        schedule = ((Advertising) this.advertising)
                                .getSchedule();
                    }
                    if (schedule != null) {
                        Iterator<AdBreak> iterator = schedule.iterator();
                        while (iterator.hasNext()) {
                            AdBreak adbreak = iterator.next();
                            AdBreakOffset breakOffset = new AdBreakOffset(
                                    adbreak);
                            // Percentage offsets are resolved once the content duration is known.
                            if (breakOffset.adBreak.getOffset().contains("%")) {
                                this.postponedOffsets.add(breakOffset);
                            } else {
                                breakOffset
                                        .calculateOffset(this.contentProvider
                                                .getDuration());
                                tempBreaks.add(breakOffset);
                            }
                        }
                    }
                }
                // Sorted by AdBreakOffset's natural order. The new queue then replaces the old
                // object, and the monitor reads the field again on every pass.
                Collections.sort(tempBreaks);
                this.breaks = new ConcurrentLinkedQueue<AdBreakOffset>(
                        tempBreaks);
                // The pre-roll tag is requested immediately so it is already loading before
                // isReady runs.
                if (this.breaks.peek() != null
                        && this.breaks.peek().offset == -1.0f) {
                    requestAd();
                }
            }
        } catch (AdvertisingException x) {
            // A failing schedule is logged rather than thrown out of the playlist-item event.
            x.printStackTrace();
        }
    }

    /**
     * Called when content ends. Only a -2 break at the head of the queue is started, and
     * postRollPlayed is set even if startNextBreak was blocked by advancing or errored.
     */
    public final void onContentComplete() {
        if (this.adsPending && !this.breaks.isEmpty()) {
            AdBreakOffset breakOffset = this.breaks
                    .peek();
            // A -2 break at the head of the queue starts when content starts.
            if (breakOffset != null && breakOffset.offset == -2.0f) {
                startNextBreak();
                this.postRollPlayed = true;
            }
        }
    }

    /**
     * Clearing requestActive lets the monitor or advance request the next tag. The queue is left
     * alone, because the finished break was taken off when it started.
     */
    public final void onAdComplete(AdCompleteEvent event) {
        this.advancing = false;
        this.requestActive = false;
    }

    /**
     * The failed break is dropped and the next break's tag is requested right away.
     */
    public final void onAdError(AdErrorEvent event) {
        this.advancing = false;
        this.requestActive = false;
        this.errored = true;
        this.breaks.poll();
        requestAd();
    }

    public final void onAdSkipped(AdSkippedEvent event) {
        // Treated exactly like a completed ad.
        onAdComplete(null);
    }

    // Requests the next break ten seconds before it is due and starts it once reached.
    private final class ProgressMonitor extends Thread {
        private ProgressMonitor() {
        }

        public final void run() {
            try {
                // Exits once the queue drains, checking every 500 ms.
                while (!LinearAdsPlayback.this.breaks.isEmpty()) {
                    VideoProgressUpdate progress;
                    AdBreakOffset scanAd;
                    // Nothing is checked while a break is running, before content time is known,
                    // or when the queue has just emptied.
                    if (!LinearAdsPlayback.this.advancing
                            && (progress = LinearAdsPlayback.this.progressProvider
                                    .getContentProgress()) != VideoProgressUpdate.VIDEO_TIME_NOT_READY
                            && (scanAd = LinearAdsPlayback.this.breaks
                                    .peek()) != null) {
                        // Tags are requested 10 s early, e.g. a break at 60000 ms is requested
                        // from 50 s of content. A -2 break is requested 10 s before the content
                        // ends.
                        if ((scanAd.offset != -2.0f && progress
                                .getCurrentTime() * 1000.0f + 10000.0f >= scanAd.offset)
                                || (scanAd.offset == -2.0f && progress
                                        .getCurrentTime() * 1000.0f + 10000.0f >= progress
                                        .getDuration() * 1000.0f)) {
                            LinearAdsPlayback.this.requestAd();
                        }
                        // Only non -2 breaks are started here, once playback reaches their offset.
                        if (scanAd.offset != -2.0f
                                && progress.getCurrentTime() * 1000.0f >= scanAd.offset) {
                            // Repeated calls on later passes have no effect while advancing is
                            // set, since startNextBreak returns at once.
                            LinearAdsPlayback.this.startNextBreak();
                        }
                    }
                    // Waits on every pass, including passes that skipped the checks; an interrupt
                    // ends the wait and the thread.
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                // Interrupted on release or playlist change: stop monitoring.
            }

        }
    }

    /**
     * Inserts each entry before the first one with an equal or larger offset. A -2 entry is
     * appended wherever it arrives.
     */
    private static ArrayList<AdBreakOffset> sortByOffset(List<AdBreakOffset> list) {
        // For example, [30000, -1, 60000, -2] becomes [30000], then [-1, 30000], then [-1, 30000,
        // 60000], then [-1, 30000, 60000, -2].
        ArrayList<AdBreakOffset> sorted = new ArrayList<AdBreakOffset>();
        Iterator<AdBreakOffset> iterator = list.iterator();
        while (iterator.hasNext()) {
            AdBreakOffset adBreak = iterator.next();
            if (sorted.isEmpty() || adBreak.offset == -2.0f) {
                sorted.add(adBreak);
            } else {
                boolean inserted = false;

                for (int i = 0; i < sorted.size(); ++i) {
                    if (adBreak.offset <= sorted
                            .get(i).offset) {
                        sorted.add(i, adBreak);
                        inserted = true;
                        break;
                    }
                }

                if (!inserted) {
                    sorted.add(adBreak);
                }
            }
        }

        return sorted;
    }

    /**
     * Takes -1 entries first from either list and holds back -2 entries while the other list still
     * has one. Otherwise the smaller offset wins, with list1 winning ties.
     */
    private static ConcurrentLinkedQueue<AdBreakOffset> mergeCues(
            List<AdBreakOffset> list1, List<AdBreakOffset> list2) {
        ConcurrentLinkedQueue<AdBreakOffset> merged = new ConcurrentLinkedQueue<AdBreakOffset>();
        int i = 0;
        int j = 0;

        // For example, list1 [-1, 60000, -2] and list2 [30000] merge as -1 (pre-roll first), 30000
        // (smaller), 60000 (list2 used up), -2, which gives [-1, 30000, 60000, -2].
        for (int k = 0; k < list1.size() + list2.size(); ++k) {
            if (i < list1.size() && j < list2.size()) {
                AdBreakOffset first = list1.get(i);
                AdBreakOffset second = list2.get(j);
                if (first.offset == -1.0f
                        || second.offset == -2.0f
                        || (first.offset >= 0.0f && first.offset <= second.offset)) {
                    merged.add(first);
                    ++i;
                } else if (second.offset == -1.0f
                        || first.offset == -2.0f
                        || (second.offset >= 0.0f && first.offset > second.offset)) {
                    merged.add(second);
                    ++j;
                }
            } else if (i < list1.size()) {
                merged.add(list1.get(i));
                ++i;
            } else if (j < list2.size()) {
                merged.add(list2.get(j));
                ++j;
            }
        }

        return merged;
    }
}
