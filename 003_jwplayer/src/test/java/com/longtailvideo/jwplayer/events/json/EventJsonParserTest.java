package com.longtailvideo.jwplayer.events.json;

import static org.junit.Assert.assertEquals;

import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.util.AdJsonParser;
import com.longtailvideo.jwplayer.util.AdParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventJsonParserTest {

    @Test
    public void adImpressionFromWebPlayerJson() {
        AdImpressionEvent event = EventJsonParser.parseAdImpression("{\"adposition\":\"pre\","
                + "\"adsystem\":\"GDFP\",\"adtitle\":\"Spring sale\",\"client\":\"googima\","
                + "\"creativetype\":\"video/mp4\",\"linear\":\"linear\","
                + "\"mediafile\":{\"file\":\"https://ads.example.com/spot.mp4\"},"
                + "\"tag\":\"https://ads.example.com/vast.xml\",\"vastversion\":\"3\",\"wrapper\":\"[]\"}");

        assertEquals(AdPosition.PRE, event.getAdPosition());
        assertEquals(AdSource.IMA, event.getClient());
        assertEquals("Spring sale", event.getAdTitle());
        assertEquals("video/mp4", event.getCreativeType());
        assertEquals("https://ads.example.com/spot.mp4", event.getMediaFile().getFile());
        assertEquals("https://ads.example.com/vast.xml", event.getTag());
        assertEquals("3", event.getVastVersion());
    }

    @Test
    public void bothAdParsersReadTheWebPlayerClientNames() throws Exception {
        String[] clients = {"vast", "googima", "freewheel", ""};
        AdSource[] expected = {AdSource.VAST, AdSource.IMA, AdSource.FW, AdSource.VAST};
        for (int i = 0; i < clients.length; i++) {
            JSONObject json = new JSONObject().put("client", clients[i]);
            assertEquals(clients[i], expected[i], AdParser.parseAdSource(json));
            assertEquals(clients[i], expected[i], AdJsonParser.parseAdSource(json));
        }
    }
}
