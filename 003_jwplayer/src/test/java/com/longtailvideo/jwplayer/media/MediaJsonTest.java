/*
 * Checks the JSON forms of the media model: a playlist item text is parsed into typed sources,
 * captions and ad breaks, written back with the library's own names, and parsed again to the same
 * text. Separate cases pin down how a whole playlist text is read, how an ID3 text frame with no
 * description survives the trip, and how a media type is read from a file URL.
 */
package com.longtailvideo.jwplayer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.captions.CaptionType;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.MediaType;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PlaylistItem with its MediaSource, Caption and AdBreak, and Metadata, parsed from and written to JSON. */
@RunWith(RobolectricTestRunner.class)
public class MediaJsonTest {

    @Test
    public void playlistItemParsesAndWritesItsParts() throws Exception {
        // The source gives no type, the track no default flag and the break its source as
        // "googima"; the asserts below check what the parser fills in for each.
        PlaylistItem item = PlaylistItem.parseJson("{\"title\":\"Clip\",\"mediaid\":\"abc\","
                + "\"sources\":[{\"file\":\"https://cdn.example.com/clip.m3u8\",\"label\":\"Auto\",\"default\":true}],"
                + "\"tracks\":[{\"file\":\"https://cdn.example.com/en.vtt\",\"kind\":\"captions\",\"label\":\"English\"}],"
                + "\"adschedule\":[{\"offset\":\"pre\",\"ad\":{\"source\":\"googima\",\"tag\":\"https://ads.example.com/pre.xml\"}}]}");

        MediaSource source = item.getSources().get(0);
        // HLS comes from the .m3u8 extension of the file, as no type was given.
        assertEquals(MediaType.HLS, source.getType());
        assertTrue(source.getDefault());
        // The fourth argument, false, matches a track written without a "default" key.
        assertEquals(new Caption("https://cdn.example.com/en.vtt", CaptionType.CAPTIONS, "English", false),
                item.getTracks().get(0));
        AdBreak adBreak = item.getAdSchedule().get(0);
        // The JSON source name "googima" maps to AdSource.IMA.
        assertEquals(AdSource.IMA, adBreak.getSource());
        // Even a single tag is held as a one-element list.
        assertEquals(Collections.singletonList("https://ads.example.com/pre.xml"), adBreak.getTag());

        JSONObject json = item.toJson();
        // Written back, the type is the lower-case name and the source is "ima", not the "googima"
        // that was read.
        assertEquals("hls", json.getJSONArray("sources").getJSONObject(0).getString("type"));
        assertEquals("ima", json.getJSONArray("adschedule").getJSONObject(0).getString("source"));
        // The written item also carries a derived flag for its IMA pre-roll, which the input text
        // did not have.
        assertTrue(json.getBoolean("hasimapreroll"));
        // Writing, parsing that output and writing again must give identical text, so every
        // written key, hasimapreroll included, has to be read back to the same value.
        assertEquals(json.toString(), PlaylistItem.parseJson(json).toJson().toString());
        // A break without a tag has no tags, as one built without a tag
        assertNull(AdBreak.parseJson("{\"offset\":\"pre\",\"source\":\"googima\"}").getTag());
    }

    @Test
    public void aPlaylistTextGivesItsItemsOrNullWithoutAPlaylist() {
        // Items are read only from a top-level "playlist" array; the same item under "items" gives
        // null rather than an empty list.
        assertEquals("Clip", PlaylistItem.listFromJson("{\"playlist\":[{\"title\":\"Clip\"}]}").get(0).getTitle());
        assertNull(PlaylistItem.listFromJson("{\"items\":[{\"title\":\"Clip\"}]}"));
    }

    @Test
    public void metadataWithATextFrameWithoutDescriptionSurvivesJson() {
        // A frame id with a null description, the case the test is named for.
        TextInformationFrame title = new TextInformationFrame("TIT2", null, "Chapter 2");
        Metadata metadata = new Metadata.Builder().id3Metadata(Collections.<Id3Frame>singletonList(title)).build();

        // The frame goes through toJson and parseJson and must come back as a
        // TextInformationFrame, which the cast relies on.
        TextInformationFrame parsed = (TextInformationFrame) Metadata.parseJson(metadata.toJson()).getId3Metadata().get(0);
        assertEquals("TIT2", parsed.id);
        // The null description must stay null, neither empty nor the text "null".
        assertNull(parsed.description);
        assertEquals("Chapter 2", parsed.value);
    }

    @Test
    public void mediaTypeComesFromTheExtensionBeforeQueryOrFragment() {
        // The query "?token=a.b" would end in ".b" if it were not cut off first; the extension
        // read is .m3u8.
        assertEquals(MediaType.HLS, MediaSource.parseTypeFromFile("https://cdn.example.com/master.m3u8?token=a.b"));
        // Likewise the fragment "#t=1.5" is dropped, leaving .mp4.
        assertEquals(MediaType.MP4, MediaSource.parseTypeFromFile("https://cdn.example.com/clip.mp4#t=1.5"));
        // Here .ism is matched on a path segment before "/manifest", not at the end of the URL.
        assertEquals(MediaType.ISM, MediaSource.parseTypeFromFile("https://cdn.example.com/clip.ism/manifest"));
        // A path with no extension gives null, not a default type.
        assertNull(MediaSource.parseTypeFromFile("https://cdn.example.com/live"));
    }
}
