/*
 * Each test describes its media, then start builds a config whose playlist opens with CONTENT and
 * any extra items, adds the advertising (null for none), starts a StartedPlayer, registers ad and
 * content listeners, and sets up with the enterprise edition. Commands follow, and runUntil waits
 * on conditions over the recorded events, the player's state and position, or the media the engine
 * last prepared. assertInOrder checks order while allowing other events between the expected ones,
 * and assertNoTimeEventDuringAds checks each break's span. Positions in the assertions are in
 * seconds, while describe takes milliseconds.
 */
package com.longtailvideo.jwplayer.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.StandInMedia;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.StartedPlayer;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdViewableImpressionEvent;
import com.longtailvideo.jwplayer.freewheel.media.ads.FwAdvertising;
import com.longtailvideo.jwplayer.freewheel.media.ads.FwSettings;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiAdvertising;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;
import com.longtailvideo.jwplayer.media.ads.ImaVMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Ads in a started JWPlayerView: the config's or the app's ads go through the ad controllers that
 * WebPlayerController makes, play on the native engine, and their events come back from the page
 * to the app's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    static final String CONTENT = "https://media.example/content.mp4";
    static final String CONTENT2 = "https://media.example/second.mp4";
    /**
     * The test using this URL expects a pre-roll, then a mid-roll after which the content is at 10
     * s or more.
     */
    static final String VMAP = "https://ads.example/vmap.xml?cuepoints=0,10";
    static final String AD = "https://ads.example/ad.mp4";
    static final String AD2 = "https://ads.example/second.mp4";

    private StartedPlayer started;
    private JWPlayerView player;

    @Before
    public void setUp() {
        // Reset first, then the default durations: 30 s of content and 1 s ads; a test that
        // describes a URL again overrides these.
        StandInMedia.reset();
        StandInMedia.describe(CONTENT).duration(30000);
        StandInMedia.describe(AD).duration(1000);
        StandInMedia.describe(AD2).duration(1000);
    }

    @After
    public void tearDown() throws Exception {
        StartedPlayer.close();
    }

    /**
     * advertising may be null, and then ads come only through playAd.
     */
    private void start(AdvertisingBase advertising, PlaylistItem... more) throws Exception {
        List<PlaylistItem> playlist = new ArrayList<>(Arrays.asList(more));
        // CONTENT is always item 0, so extra items start at index 1.
        playlist.add(0, new PlaylistItem.Builder().file(CONTENT).build());
        PlayerConfig config = new PlayerConfig.Builder().advertising(advertising).playlist(playlist).build();
        started = new StartedPlayer(config);
        player = started.player;
        // Listeners go on before setUp so the first ad request and the content's play are
        // recorded; a test that needs complete or viewable events adds those itself.
        player.addOnAdRequestListener(started.events::add);
        player.addOnAdImpressionListener(started.events::add);
        player.addOnAdPlayListener(started.events::add);
        player.addOnAdPauseListener(started.events::add);
        player.addOnAdCompleteListener(started.events::add);
        player.addOnAdErrorListener(started.events::add);
        player.addOnPlayListener(started.events::add);
        player.addOnTimeListener(started.events::add);
        // Ad commands run only under an ads edition, as WebPlayerJobsTest shows for the free one,
        // so setUp reports the enterprise edition here.
        started.setUp(config);
    }

    private static FwAdvertising freeWheel(AdBreak... schedule) {
        // Every FreeWheel test uses these same settings; only the breaks differ.
        return new FwAdvertising(new FwSettings(42, "https://fw.example", "profile", "section", "media"), Arrays.asList(schedule));
    }

    /** No time event from an ad's impression to its end: the page's timers stop while a break holds the content. */
    private void assertNoTimeEventDuringAds() {
        boolean inAd = false;
        for (String name : started.names()) {
            // inAd turns true at an impression and stays true until an AdCompleteEvent, so a
            // TimeEvent between them fails. Example: AdImpressionEvent, AdPlayEvent, TimeEvent
            // fails at the third name, while AdCompleteEvent followed by TimeEvent passes. An
            // AdErrorEvent after an impression leaves inAd true.
            inAd = name.equals("AdImpressionEvent") || inAd && !name.equals("AdCompleteEvent");
            assertFalse(started.names().toString(), inAd && name.equals("TimeEvent"));
        }
    }

    /** The engine's last prepared media: the ad's or the content's. */
    private static String engineMedia() {
        return StandInMedia.lastPreparedSource.uri.toString();
    }

    /** The names start, in this order, some of the recorded events' names. */
    private void assertInOrder(String... expected) {
        // i advances only when a recorded name equals the next expected name, so other events may
        // come between them. Example: recorded PlayEvent, TimeEvent, AdImpressionEvent against
        // expected PlayEvent, AdImpressionEvent gives i = 2 and passes; the reverse expectation
        // gives i = 1 and fails.
        int i = 0;
        for (String name : started.names()) {
            if (i < expected.length && name.equals(expected[i])) {
                i++;
            }
        }
        assertEquals(started.names().toString(), expected.length, i);
    }

    @Test
    public void anImaPreRollPlaysBeforeTheContent() throws Exception {
        // The same settings object goes into the config and is later compared with assertSame
        // against the IMA loader's.
        ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
        start(new ImaAdvertising(Collections.singletonList(new AdBreak("pre", AdSource.IMA, AD)), settings));
        player.play();
        assertTrue(StartedPlayer.runUntil(() -> !started.received(AdCompleteEvent.class).isEmpty()
                && player.getState() == PlayerState.PLAYING));
        // core() reaches the view's controller by reflection; imaController and adsLoader are read
        // as fields.
        assertSame(settings, started.core().imaController.adsLoader.getSettings());
        assertInOrder("AdRequestEvent", "AdImpressionEvent", "AdPlayEvent", "AdCompleteEvent", "PlayEvent");
        assertEquals(AD, started.received(AdImpressionEvent.class).get(0).getTag());
        assertEquals(AdPosition.PRE, started.received(AdImpressionEvent.class).get(0).getAdPosition());
        // After the break, the engine was last given the content again.
        assertEquals(CONTENT, engineMedia());
    }

    @Test
    public void playAdWithImaTagsPlaysThemInTurnAndPauseAdHoldsTheAd() throws Exception {
        // Four seconds, so the ad is still playing when it is paused after 1 s.
        StandInMedia.describe(AD).duration(4000);
        start(null);
        player.play();
        // The content plays 2 s before the ads take over.
        StartedPlayer.runFor(2000);
        player.playAd(AdSource.IMA, AD, AD2);
        assertTrue(StartedPlayer.runUntil(() -> !started.received(AdPlayEvent.class).isEmpty()));
        assertEquals(AD, engineMedia());
        StartedPlayer.runFor(1000);

        player.pauseAd(true);
        assertTrue(StartedPlayer.runUntil(() -> !started.received(AdPauseEvent.class).isEmpty()));
        // The paused ad holds past its end
        StartedPlayer.runFor(5000);
        assertTrue(started.received(AdCompleteEvent.class).isEmpty());
        player.pauseAd(false);
        // Two completes: the resumed ad and AD2.
        assertTrue(StartedPlayer.runUntil(() -> started.received(AdCompleteEvent.class).size() == 2
                && player.getState() == PlayerState.PLAYING));
        // The AdPlayEvent after AdPauseEvent is the resume.
        assertInOrder("PlayEvent", "AdImpressionEvent", "AdPauseEvent", "AdPlayEvent", "AdCompleteEvent",
                "AdImpressionEvent", "AdCompleteEvent", "PlayEvent");
        assertEquals(AD2, started.received(AdImpressionEvent.class).get(1).getTag());
        // The content plays on from where the ads took over
        assertEquals(CONTENT, engineMedia());
        StartedPlayer.runFor(500);
        // The content resumed at about 2 s and then ran 500 ms more, so at least 2 rules out a
        // restart from 0.
        assertTrue(player.getPosition() + "", player.getPosition() >= 2);
    }

    @Test
    public void anImaErrorReachesTheAdErrorListenerAndTheContentPlays() throws Exception {
        start(new Advertising(AdSource.IMA, Collections.singletonList(new AdBreak("pre", AdSource.IMA, ""))));
        player.play();
        assertTrue(StartedPlayer.runUntil(() -> !started.received(AdErrorEvent.class).isEmpty()
                && player.getState() == PlayerState.PLAYING));
        assertTrue(started.received(AdImpressionEvent.class).isEmpty());
        // The error's message keeps the prefix "Ad Error: ".
        assertTrue(started.received(AdErrorEvent.class).get(0).getMessage().startsWith("Ad Error: "));
        assertEquals(CONTENT, engineMedia());
    }

    @Test
    public void aDaiItemPlaysTheStreamTheRequestReturnedElseItsOwnFile() throws Exception {
        PlaylistItem vod = new PlaylistItem.Builder().file(CONTENT2)
                .imaDaiSettings(new ImaDaiSettings("video", "", ImaDaiSettings.StreamType.DASH, null)).build();
        // The URL the test expects the DAI request for the config's "live-key" settings to hand
        // the engine.
        String live = "https://dai.stand-in.invalid/live-key.m3u8";
        // Playlist: CONTENT under the config's DAI settings, then vod with its own settings, then
        // CONTENT again.
        start(new ImaDaiAdvertising(new ImaDaiSettings("live-key", ImaDaiSettings.StreamType.HLS, null)), vod,
                new PlaylistItem.Builder().file(CONTENT).build());
        player.play();
        assertTrue(StartedPlayer.runUntil(() -> player.getState() == PlayerState.PLAYING));
        // The first item plays the returned stream instead of CONTENT.
        assertEquals(live, engineMedia());

        // The second item's own settings ask for a stream that the DAI service does not have
        player.next();
        assertTrue(StartedPlayer.runUntil(() -> CONTENT2.equals(engineMedia()) && player.getState() == PlayerState.PLAYING));
        // The next stream replaces the file played in its place
        player.next();
        assertTrue(StartedPlayer.runUntil(() -> live.equals(engineMedia()) && player.getState() == PlayerState.PLAYING));
    }

    @Test
    public void eachDaiItemPlaysItsOwnStreamAfterNextAndAfterTheLastStreamCompletes() throws Exception {
        String live = "https://dai.stand-in.invalid/quay-live-12.m3u8";
        String vod = "https://dai.stand-in.invalid/8817/ep-0342.mpd";
        // A 20 s live stream and a 3 s vod stream, so the vod ends within the wait and playback
        // moves to item 2.
        StandInMedia.describe(live).duration(20000);
        StandInMedia.describe(vod).duration(3000);
        // The second item's own settings give the vod stream; the third has none and takes the
        // config's live stream.
        PlaylistItem own = new PlaylistItem.Builder().file(CONTENT2)
                .imaDaiSettings(new ImaDaiSettings("ep-0342", "8817", ImaDaiSettings.StreamType.DASH, null)).build();
        start(new ImaDaiAdvertising(new ImaDaiSettings("quay-live-12", ImaDaiSettings.StreamType.HLS, null)), own,
                new PlaylistItem.Builder().file(CONTENT2).build());
        player.play();
        // Two seconds into the live stream before next.
        assertTrue(StartedPlayer.runUntil(() -> player.getPosition() >= 2));

        player.next();
        assertTrue(StartedPlayer.runUntil(() -> vod.equals(engineMedia()) && player.getPosition() >= 1));
        // The stream completes; the last item's stream, the config's again, plays from its start
        assertTrue(StartedPlayer.runUntil(() -> player.getPlaylistIndex() == 2 && live.equals(engineMedia())
                && player.getState() == PlayerState.PLAYING && player.getPosition() > 0));
        // Below 2 s shows the live stream began again, rather than resuming from where the first
        // item left it.
        assertTrue(player.getPosition() < 2);
    }

    @Test
    public void aFreeWheelScheduleGivesEachItemItsBreaksAndAMidRollPlaysAtItsOffset() throws Exception {
        StandInMedia.describe(CONTENT).duration(3000);
        StandInMedia.describe(CONTENT2).duration(1000);
        // The breaks "pre", "2" and "post" form one schedule applied to each item.
        start(freeWheel(new AdBreak("pre", AdSource.FW, AD), new AdBreak("2", AdSource.FW, AD),
                new AdBreak("post", AdSource.FW, AD2)), new PlaylistItem.Builder().file(CONTENT2).build());
        List<Double> positions = new ArrayList<>();
        // Records the content position at each impression; entry 1 is the mid-roll's.
        player.addOnAdImpressionListener(impression -> positions.add(player.getPosition()));
        player.addOnCompleteListener(started.events::add);
        player.play();
        // Two completes: one for each item.
        assertTrue(StartedPlayer.runUntil(() -> started.received(CompleteEvent.class).size() == 2));
        // The second item gets its pre-roll and post-roll; the content's time events come back after each break
        assertInOrder("AdRequestEvent", "AdImpressionEvent", "AdPlayEvent", "AdCompleteEvent", "PlayEvent", "TimeEvent",
                "AdImpressionEvent", "AdCompleteEvent", "TimeEvent", "AdImpressionEvent", "AdCompleteEvent", "CompleteEvent",
                "AdImpressionEvent", "AdCompleteEvent", "TimeEvent", "AdImpressionEvent", "AdCompleteEvent", "CompleteEvent");
        assertNoTimeEventDuringAds();
        List<AdImpressionEvent> impressions = started.received(AdImpressionEvent.class);
        // Trace: CONTENT gets its pre-roll AD, the mid-roll AD at 2 s and the post-roll AD2;
        // CONTENT2 ends at 1 s, before the 2 s offset, so it gets only AD and AD2, five
        // impressions in all.
        assertEquals(Arrays.asList(AD, AD, AD2, AD, AD2), impressions.stream().map(AdImpressionEvent::getTag).collect(Collectors.toList()));
        // The mid-roll comes when the content reaches 2 s, and the content plays on from there
        assertEquals(2, positions.get(1), 0.15);
        Object midRollEnd = started.received(AdCompleteEvent.class).get(1);
        // From the mid-roll's completion on, the first TimeEvent is past 2 s, so the content
        // resumed rather than restarting; findFirst().get() throws if none came.
        assertTrue(started.events.stream().skip(started.events.indexOf(midRollEnd)).filter(TimeEvent.class::isInstance)
                .map(TimeEvent.class::cast).findFirst().get().getPosition() > 2);
    }

    @Test
    public void midRollsAtATimecodeAndAtAFractionOfASecondPlayAtTheirOffsets() throws Exception {
        StandInMedia.describe(CONTENT).duration(3000);
        // "00:00:01.2" is a timecode for 1.2 s and "2.25" a plain offset in seconds, both inside
        // the 3 s content.
        start(freeWheel(new AdBreak("00:00:01.2", AdSource.FW, AD), new AdBreak("2.25", AdSource.FW, AD2)));
        List<Double> positions = new ArrayList<>();
        player.addOnAdImpressionListener(impression -> positions.add(player.getPosition()));
        player.play();
        assertTrue(StartedPlayer.runUntil(() -> started.received(AdCompleteEvent.class).size() == 2));
        assertEquals(1.2, positions.get(0), 0.15);
        assertEquals(2.25, positions.get(1), 0.15);
    }

    @Test
    public void aFreeWheelAdWhoseMediaFailsGivesAnAdErrorAndNoImpressions() throws Exception {
        // The engine fails loading AD with this IOException.
        StandInMedia.describe(AD).failWith(new IOException("HTTP 410"));
        start(freeWheel(new AdBreak("pre", AdSource.FW, AD)));
        player.addOnAdViewableImpressionListener(started.events::add);
        player.play();
        assertTrue(StartedPlayer.runUntil(() -> player.getState() == PlayerState.PLAYING));
        // The content plays after the failed pre-roll; 3 more seconds give any late impression
        // time to arrive.
        StartedPlayer.runFor(3000);
        // Exactly one error, for the one break.
        assertEquals(1, started.received(AdErrorEvent.class).size());
        assertTrue(started.received(AdImpressionEvent.class).isEmpty());
        assertTrue(started.received(AdViewableImpressionEvent.class).isEmpty());
    }

    @Test
    public void aVmapScheduleFromTheConfigPlaysItsPreRollAndTheMidRollAtItsOffset() throws Exception {
        StandInMedia.describe(VMAP).duration(1000);
        ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
        start(new ImaVMAPAdvertising(VMAP, settings));
        player.play();
        // Two completes: the pre-roll and the mid-roll.
        assertTrue(StartedPlayer.runUntil(() -> started.received(AdCompleteEvent.class).size() == 2
                && player.getState() == PlayerState.PLAYING));
        StartedPlayer.runFor(500);
        assertSame(settings, started.core().imaController.adsLoader.getSettings());
        // The content's time events stop for each break and come back with the content
        assertInOrder("AdImpressionEvent", "AdCompleteEvent", "PlayEvent", "TimeEvent", "AdImpressionEvent",
                "AdCompleteEvent", "PlayEvent", "TimeEvent");
        assertNoTimeEventDuringAds();
        // The second impression is the mid-roll.
        assertEquals(AdPosition.MID, started.received(AdImpressionEvent.class).get(1).getAdPosition());
        // The content plays on from the mid-roll's offset
        assertTrue(player.getPosition() + "", player.getPosition() >= 10);
    }

    @Test
    public void aVmapPostRollPlaysBeforeTheContentCompletes() throws Exception {
        // The test expects this schedule's only break as a post-roll.
        String vmap = "https://ads.example/vmap.xml?cuepoints=-1";
        StandInMedia.describe(vmap).duration(1000);
        StandInMedia.describe(CONTENT).duration(3000);
        start(new ImaVMAPAdvertising(vmap, ImaSdkFactory.getInstance().createImaSdkSettings()));
        player.addOnCompleteListener(started.events::add);
        player.play();
        assertTrue(StartedPlayer.runUntil(() -> !started.received(CompleteEvent.class).isEmpty()));
        // Waits for the content's complete, then 2 s more, so a second complete would be recorded.
        StartedPlayer.runFor(2000);
        assertInOrder("PlayEvent", "TimeEvent", "AdImpressionEvent", "AdCompleteEvent", "CompleteEvent");
        assertEquals(1, started.received(CompleteEvent.class).size());
        assertEquals(AdPosition.POST, started.received(AdImpressionEvent.class).get(0).getAdPosition());
    }

    @Test
    public void anAdPlayedTwoSecondsInViewMakesOneViewableImpression() throws Exception {
        // A 10 s ad keeps playing through the 1.9 s and 3 s runs below.
        StandInMedia.describe(AD).duration(10000);
        start(null);
        player.addOnAdViewableImpressionListener(started.events::add);
        player.play();
        StartedPlayer.runFor(500);
        player.playAd(AdSource.IMA, AD);
        assertTrue(StartedPlayer.runUntil(() -> !started.received(AdPlayEvent.class).isEmpty()));
        StartedPlayer.runFor(1900);
        // 1.9 s in view is under the two seconds, so nothing yet.
        assertTrue(started.received(AdViewableImpressionEvent.class).isEmpty());
        StartedPlayer.runFor(3000);
        // After 4.9 s there is exactly one, so the impression is made once rather than every 2 s.
        assertEquals(1, started.received(AdViewableImpressionEvent.class).size());
        // Once the ad completes, the content leaving the screen and coming back makes none
        assertTrue(StartedPlayer.runUntil(() -> !started.received(AdCompleteEvent.class).isEmpty()));
        // After the ad, the view is hidden for 1 s and shown for 3 s: more than 2 s in view again,
        // yet no new viewable impression is made, since no ad plays.
        player.setVisibility(View.INVISIBLE);
        StartedPlayer.runFor(1000);
        player.setVisibility(View.VISIBLE);
        StartedPlayer.runFor(3000);
        assertEquals(PlayerState.PLAYING, player.getState());
        assertEquals(1, started.received(AdViewableImpressionEvent.class).size());
    }
}
