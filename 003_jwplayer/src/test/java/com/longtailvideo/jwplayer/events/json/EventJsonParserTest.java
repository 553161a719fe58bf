/*
 * Parses web player event JSON into typed ad events and checks the fields that come out. The tests
 * cover both the direct EventJsonParser methods and the AdEventFactory path keyed by an
 * AdvertisingEvent. They also cover how unknown player states and client names are handled: an ad
 * play or pause event with an unknown state name becomes null, and both ad source parsers map the
 * web player's client strings the same way.
 */
package com.longtailvideo.jwplayer.events.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.events.AdEventFactory;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdViewableImpressionEvent;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.util.AdJsonParser;
import com.longtailvideo.jwplayer.util.AdParser;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventJsonParserTest {

    @Test
    public void adImpressionFromWebPlayerJson() {
        // The JSON also carries adsystem, linear and wrapper, which this test does not check;
        // parsing has to succeed with them present.
        AdImpressionEvent event = EventJsonParser.parseAdImpression("{\"adposition\":\"pre\","
                + "\"adsystem\":\"GDFP\",\"adtitle\":\"Spring sale\",\"client\":\"googima\","
                + "\"creativetype\":\"video/mp4\",\"linear\":\"linear\","
                + "\"mediafile\":{\"file\":\"https://ads.example.com/spot.mp4\"},"
                + "\"tag\":\"https://ads.example.com/vast.xml\",\"vastversion\":\"3\",\"wrapper\":\"[]\"}");

        assertEquals(AdPosition.PRE, event.getAdPosition());
        // The client string googima maps to AdSource.IMA; the enum constant is not named after the
        // string.
        assertEquals(AdSource.IMA, event.getClient());
        assertEquals("Spring sale", event.getAdTitle());
        assertEquals("video/mp4", event.getCreativeType());
        // mediafile is a nested object, and only its file field is checked here.
        assertEquals("https://ads.example.com/spot.mp4", event.getMediaFile().getFile());
        assertEquals("https://ads.example.com/vast.xml", event.getTag());
        assertEquals("3", event.getVastVersion());
    }

    @Test
    public void adViewableImpressionKeepsTheScheduleOfItsBreak() throws Exception {
        // The factory returns a general event type chosen by the AdvertisingEvent constant, so the
        // result is cast to the viewable impression type before its schedule is read.
        AdViewableImpressionEvent event = (AdViewableImpressionEvent) new AdEventFactory().parse(
                AdvertisingEvent.AD_VIEWABLE_IMPRESSION, new JSONObject("{\"client\":\"googima\","
                + "\"tag\":\"https://ads.example.com/vast.xml\",\"adschedule\":{\"item\":1,\"breakid\":\"b1\","
                + "\"tags\":[\"https://ads.example.com/vast.xml\"],\"offset\":\"pre\"}}"));

        // The getter names with an m prefix are used as they stand.
        assertEquals(1, event.getAdSchedule().getmItem());
        assertEquals("b1", event.getAdSchedule().getmBreakId());
        // The tags array comes back as a list of one string, equal to Collections.singletonList of
        // the same URL.
        assertEquals(Collections.singletonList("https://ads.example.com/vast.xml"), event.getAdSchedule().getmTags());
        assertEquals("pre", event.getAdSchedule().getmOffset());
    }

    @Test
    public void adPlayAndPauseWithAStateOfNoKnownNameGiveNull() {
        // A known state name such as playing maps to PlayerState.PLAYING.
        assertEquals(PlayerState.PLAYING, EventJsonParser.parseAdPlay("{\"newstate\":\"playing\",\"oldstate\":\"paused\"}").getNewState());
        // An empty newstate yields a null event, not an event with a null state.
        assertNull(EventJsonParser.parseAdPlay("{\"newstate\":\"\",\"oldstate\":\"paused\"}"));
        // Here newstate is valid but oldstate stalled is not a known name, and that alone makes
        // the whole event null.
        assertNull(EventJsonParser.parseAdPause("{\"newstate\":\"paused\",\"oldstate\":\"stalled\"}"));
    }

    @Test
    public void bothAdParsersReadTheWebPlayerClientNames() throws Exception {
        // An empty client string falls back to VAST, the same result as the explicit vast name.
        String[] clients = {"vast", "googima", "freewheel", ""};
        AdSource[] expected = {AdSource.VAST, AdSource.IMA, AdSource.FW, AdSource.VAST};
        for (int i = 0; i < clients.length; i++) {
            JSONObject json = new JSONObject().put("client", clients[i]);
            // The client string is used as the assertion message, so a failure names the input
            // that broke, and the next line requires AdJsonParser to give the same result.
            assertEquals(clients[i], expected[i], AdParser.parseAdSource(json));
            assertEquals(clients[i], expected[i], AdJsonParser.parseAdSource(json));
        }
    }
}
