package com.longtailvideo.jwplayer.media.metadata.hls;

import android.os.Build;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.events.DateRangeEvent;
import com.longtailvideo.jwplayer.events.InPlaylistTimedMetadataEvent;
import com.longtailvideo.jwplayer.events.ProgramDateTimeEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses timed metadata from HLS playlists and combines metadata with duration information.
 */
public final class HlsMetadataParser {
    private static final Pattern extInfPattern = Pattern.compile("#EXTINF:([\\d\\.]+)\\b");
    private static final Pattern dateRangePattern = Pattern.compile("#EXT-X-DATERANGE:(.+)");
    private static final Pattern programDateTimePattern = Pattern.compile("#EXT-X-PROGRAM-DATE-TIME:(.+)");
    private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    private static String fractionalSecondsRegex;
    private static String zuluSuffixRegex;
    private static String zeroOffset;
    private static String offsetColonRegex;

    static {
        HlsMetadataParser.fractionalSecondsRegex = "[.,]([\\d]{3})[\\d]*";
        HlsMetadataParser.zuluSuffixRegex = "Z$";
        HlsMetadataParser.zeroOffset = "+0000";
        HlsMetadataParser.offsetColonRegex = "([-+][\\d]{2}):([\\d]{2})";
    }

    /**
     * timing adds up the EXTINF durations seen so far. A tag placed before a segment's EXTINF gets
     * that segment's start. With EXTINF:6, uri, PROGRAM-DATE-TIME, EXTINF:4, the event starts at
     * 6.0 and ends at 10.0.
     */
    public static List<InPlaylistTimedMetadataEvent> parse(List<String> tags) {
        List<InPlaylistTimedMetadataEvent> events = new ArrayList<>();
        double timing = 0.0;

        for (int i = 0; i < tags.size(); i++) {
            String line = tags.get(i);

            // Each line is tested against every prefix independently, not as an else chain.
            if (line.startsWith("#EXTINF")) {
                timing += parseExtInfDuration(line);
            }

            if (line.startsWith("#EXT-X-DATERANGE")) {
                DateRangeEvent range = parseDateRange(line, tags, i, timing);
                events.add(range);
            }

            if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
                // A missing or unparsable date falls back to the current time.
                Date programDateTime = new Date();
                Matcher matcher = HlsMetadataParser.programDateTimePattern.matcher(line);
                if (matcher.find()) {
                    Date date = parseDate(matcher.group(1));
                    if (date != null) {
                        programDateTime = date;
                    }
                }
                ProgramDateTimeEvent item = new ProgramDateTimeEvent(
                        line,
                        timing,
                        nextSegmentEnd(tags, i, timing),
                        programDateTime
                );
                events.add(item);
            }
        }
        return events;
    }

    private static DateRangeEvent parseDateRange(String tag, List<String> tags, int index, double timing) {
        // We'll stow the date range fields into a Map
        Map<String, String> values = new HashMap<>();
        // We'll extract the following 'well known' fields
        String id = "";
        // Defaults to now, but a START-DATE that parseDate cannot read replaces it with null.
        Date startDate = new Date();
        double duration = -1;

        // Apply the date range pattern to the tag
        Matcher matcher = HlsMetadataParser.dateRangePattern.matcher(tag);
        if (matcher.find()) {
            // Break the data range data into key/value pairs
            String[] comps = matcher.group(1).split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
            for (String comp : comps) {
                // Parse this key/value
                String[] kv = comp.split("=(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                String key = kv[0];
                String value = "";
                if (kv.length > 1) {
                    // Strips at most one leading and one trailing quote.
                    value = kv[1].replaceAll("^\"", "").replaceAll("\"$", "");
                }
                // Group the field
                values.put(key, value);

                // Pull out the values we know about
                if (key.equals("ID")) {
                    id = value;
                }
                if (key.equals("START-DATE")) {
                    startDate = parseDate(value);
                }
                if (key.equals("PLANNED-DURATION")) {
                    // A non-numeric value throws NumberFormatException out of parse.
                    duration = Double.parseDouble(value);
                }
            }
        }
        return new DateRangeEvent(
                values,
                tag,
                timing,
                nextSegmentEnd(tags, index, timing),
                id,
                startDate,
                duration
        );
    }

    /**
     * Returns the given end time plus the duration of the first EXTINF segment found at or after the given index.
     * If no such segment is found, one second is added instead.
     */
    private static double nextSegmentEnd(List<String> tags, int index, double end) {
        // The search starts at index itself. With no EXTINF at or after it, the end is one second
        // past the start.
        double value = end + 1;
        for (int i = index; i < tags.size(); i++) {
            String tag = tags.get(i);
            if (tag.startsWith("#EXTINF")) {
                value = end + parseExtInfDuration(tag);
                break;
            }
        }
        return value;
    }

    // Parse the duration value from an EXTINF tag
    private static double parseExtInfDuration(String tag) {
        // "#EXTINF:6.006," yields 6.006. A tag without a number counts as 0.
        Matcher matcher = extInfPattern.matcher(tag);
        if (matcher.find()) {
            return Double.parseDouble(matcher.group(1));
        }
        return 0.0;
    }

    /**
     * Examples of formats we support:
     * <p>
     * 2019-05-24T11:26:58.175Z
     * 2019-05-24T11:26:58.175+02:00
     * 2019-05-22T22:32:00.000Z
     * 2017-07-29T23:59:59.833-0800
     * 2017-07-29T23:59:58.562Z
     * 2019-05-22T22:32:00+01:00
     * 2017-07-29T23:59:58
     * 2019-05-24T11:27:58.166Z
     * 2017-07-29T23:59:59.004-08:00
     * 2017-07-29T23:59:59+0800
     * 2019-05-24T11:27:59.000Z
     * <p>
     * Returns null if none of the formats matches.
     */
    @Nullable
    private static Date parseDate(String date) {
        // Ensure we are in ms
        date = date.replaceAll(fractionalSecondsRegex, ".$1");

        // Without the X pattern before API 24, "+02:00" becomes "+0200" and a trailing Z becomes
        // "+0000", so the Z patterns can read them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // In earlier Android, we don't support 'Z' or colons in offset
            date = date.replaceAll(offsetColonRegex, "$1$2")
                    .replaceAll(zuluSuffixRegex, zeroOffset);
        }

        List<SimpleDateFormat> formats = new ArrayList<>();

        // NB: DateFormat and SimpleDateFormat are not thread-safe, so we need to set up a new set each time we parse.
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"));
        // Order matters, because the first format that parses wins. parse(String) does not need to
        // consume the whole string. The plain "ss" format therefore matches a prefix of any of
        // these inputs and must stay last, or it would drop milliseconds and offsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX"));
        }
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
        }
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));

        for (SimpleDateFormat format : formats) {
            // Inputs without an offset, e.g. 2017-07-29T23:59:58, are read as UTC.
            format.setTimeZone(HlsMetadataParser.utcZone);
        }

        for (SimpleDateFormat format : formats) {
            try {
                return format.parse(date);
            } catch (ParseException e) {
            }
        }

        return null;
    }
}
