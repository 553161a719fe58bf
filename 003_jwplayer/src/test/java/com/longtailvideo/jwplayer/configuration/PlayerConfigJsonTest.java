/*
 * Builds a PlayerConfig in code with nearly every nested config filled in, writes it out as a JSON
 * string, parses that string back and checks that the two sides agree. The main check compares
 * both toJson outputs, so a field dropped or renamed on the read path shows up as a mismatch. The
 * extra assertions pin fields that are easy to lose, such as a list, a map and boxed numbers.
 */
package com.longtailvideo.jwplayer.configuration;

import static org.junit.Assert.assertEquals;

import com.longtailvideo.jwplayer.freewheel.media.ads.FwSettings;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdRules;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.captions.CaptionType;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.MediaType;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android classes that the config models depend on when running off
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerConfigJsonTest {

    @Test
    public void configBuiltInCodeSurvivesJsonRoundTrip() {
        // The FreeWheel settings get a custom params map on top of the constructor values, so the
        // round trip has to carry a nested map inside a playlist item.
        FwSettings fw = new FwSettings(42, "https://fw.example.com", "prof", "sect", "m1");
        fw.setCustomParams(Collections.singletonMap("genre", "news"));
        // The item mixes a title, a file, a media source, a caption track, its own ad schedule and
        // FreeWheel settings, so every nested list inside a playlist item is written and read.
        PlaylistItem item = new PlaylistItem.Builder()
                .title("Clip").file("https://cdn.example.com/clip.m3u8").mediaId("abc")
                .sources(Collections.singletonList(new MediaSource.Builder()
                        .file("https://cdn.example.com/clip.mp4").label("720p").isdefault(true)
                        .type(MediaType.MP4).build()))
                .tracks(Collections.singletonList(new Caption.Builder()
                        .file("https://cdn.example.com/en.vtt").kind(CaptionType.CAPTIONS)
                        .label("English").isdefault(true).build()))
                .adSchedule(Collections.singletonList(new AdBreak.Builder().source(AdSource.IMA)
                        .tag("https://ads.example.com/pre.xml").offset("pre").build()))
                .freewheelSettings(fw)
                .build();
        // One break uses the three-argument constructor; the other uses the builder with two tags
        // and no source. Both construction paths therefore go through the round trip.
        Advertising ads = new Advertising(AdSource.VAST, Arrays.asList(
                new AdBreak("10", AdSource.VAST, "https://ads.example.com/mid.xml"),
                new AdBreak.Builder().offset("post").tag("https://ads.example.com/a.xml",
                        "https://ads.example.com/b.xml").build()));
        // Each setter adds a field that the constructor does not take, so optional advertising
        // settings are covered as well.
        ads.setSkipOffset(5);
        ads.setSkipText("Skip");
        ads.setRequestTimeout(8000);
        ads.setAdRules(new AdRules.Builder().startOn(2).frequency(3).build());
        // The builder sets booleans, percentages, a stretching constant, the playlist and every
        // sub-config, giving toJson as many keys as possible to write.
        PlayerConfig config = new PlayerConfig.Builder()
                .file("https://cdn.example.com/clip.m3u8").autostart(true).mute(true).preload(false)
                .nextUpOffsetPercentage(20).stretching(PlayerConfig.STRETCHING_FILL)
                .playlist(Collections.singletonList(item)).playlistIndex(0)
                .captionsConfig(new CaptionsConfig.Builder().color("#ffff00").fontSize(18).build())
                .skinConfig(new SkinConfig.Builder().name("seven").controlBarText("#ff0000").build())
                .logoConfig(new LogoConfig.Builder().file("https://example.com/logo.png").margin(8).build())
                .relatedConfig(new RelatedConfig.Builder().file("https://example.com/related.rss")
                        .onComplete(RelatedConfig.RELATED_ON_COMPLETE_AUTOPLAY).autoPlayTimer(5).build())
                .sharingConfig(new SharingConfig.Builder().link("https://example.com/v")
                        .heading("Share").sites(Arrays.asList("facebook", "email")).build())
                .advertising(ads)
                .playbackRates(PlaybackRateConfig.Factory.createPlaybackRateConfig(new float[]{0.5f, 1f, 2f}))
                .build();

        // The input is config.toString(), so the test also depends on toString yielding JSON that
        // parseJson accepts.
        PlayerConfig parsed = PlayerConfig.parseJson(config.toString());

        // Strings are compared because JSONObject does not override equals, so two objects with
        // the same content would not be equal.
        assertEquals(config.toJson().toString(), parsed.toJson().toString());
        // The string compare still passes if toJson leaves a field out on both sides, so these
        // direct reads check the parsed getters themselves.
        assertEquals(Arrays.asList("facebook", "email"), parsed.getSharingConfig().getSites());
        // The read goes through playlist item 0, then its FreeWheel settings, then the map set
        // above: genre gives news.
        assertEquals("news", parsed.getPlaylist().get(0).getFWSettings().getCustomParams().get("genre"));
        // The expected value is Integer.valueOf(8000), matching the 8000 passed to
        // setRequestTimeout.
        assertEquals(Integer.valueOf(8000), parsed.getAdvertising().getRequestTimeout());
        // The 20 given to nextUpOffsetPercentage in the builder must come back unchanged as an
        // int.
        assertEquals(20, parsed.getNextUpOffsetPercentage());
    }
}
