/*
 * Turns an ad break's offset text into milliseconds and orders breaks by it, so a list can be
 * sorted with the pre-roll first, mid-rolls by time and the post-roll last. calculateOffset must
 * run on both objects before compareTo, because compareTo relies only on the stored offset field.
 */
package com.longtailvideo.jwplayer.ads;

import androidx.annotation.NonNull;
import android.util.Log;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

/**
 * Convenience class to convert a textual IMA offset to an integer representing the number of milliseconds.
 */
public final class AdBreakOffset implements Comparable {

    /**
     * Sentinels: -3 means not yet calculated, -1 means pre-roll and -2 means post-roll; any other
     * value is milliseconds.
     */
    long offset = -3;
    AdBreak adBreak;

    public AdBreakOffset(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    public long calculateOffset(long duration) {
        String offsetString = adBreak.getOffset();
        if (offsetString.equalsIgnoreCase("pre")) {
            offset = -1;
        } else if (offsetString.equalsIgnoreCase("post")) {
            offset = -2;
        } else if (offsetString.contains("%")) {
            String percentage = offsetString.substring(0, offsetString.indexOf("%"));
            try {
                long percent = Long.parseLong(percentage);
                // Divides before multiplying, so sub-hundred milliseconds are lost: a duration of
                // 90050 at 50% gives 900 * 50 = 45000.
                offset = (duration / 100) * percent;
            } catch(NumberFormatException format) {
                Log.e("VideoSDK", "Invalid AdBreak offset: " + offsetString);
            }
        } else if (offsetString.contains(":")) {
            // Parse a time-sequence hh:mm:ss or hh:mm:ss.mmm and convert to milliseconds
            int lastColon = offsetString.lastIndexOf(":");
            int dot = offsetString.indexOf(".", lastColon);

            // The fraction is padded and cut to three digits, e.g. .5 becomes 500 and .1234
            // becomes 123.
            String millis = dot != -1 ? (offsetString.substring(dot + 1) + "000").substring(0, 3) : "0";
            String seconds = offsetString.substring(lastColon + 1, dot != -1 ? dot : offsetString.length());
            // Minutes are always the two characters before the last colon, and hours are
            // everything before the colon ahead of them. For 01:02:03.5 this gives 1 h, 2 min, 3 s
            // and 500 ms, for a total of 3723500.
            String minutes = offsetString.substring(lastColon - 2, lastColon);
            String hours = offsetString.substring(0, lastColon - 3);

            try {
                offset = Long.parseLong(millis) +
                        Long.parseLong(seconds) * 1000 +
                        Long.parseLong(minutes) * 60 * 1000 +
                        Long.parseLong(hours) * 60 * 60 * 1000;
            } catch (NumberFormatException format) {
                Log.e("VideoSDK", "Invalid AdBreak offset timecode: " + offsetString);
            }
        } else if (offsetString.contains(".")) {
            int dot = offsetString.indexOf(".");
            String sec = offsetString.substring(0, dot);
            // For 12.25, sec is 12 and ms pads to 250, giving 12250.
            String ms = offsetString.substring(dot + 1, offsetString.length());

            try {
                offset = Long.parseLong(sec) * 1000 +
                        Long.parseLong((ms + "000").substring(0, 3));
            } catch (NumberFormatException format) {
                Log.e("VideoSDK", "Invalid AdBreak fractional offset: " + offsetString);
            }
        } else {
            try {
                offset = Long.parseLong(offsetString) * 1000;
            } catch(NumberFormatException format) {
                Log.e("VideoSDK", "Invalid AdBreak offset: " + offsetString);
            }
        }

        // Each parse failure is only logged, so offset keeps its earlier value, which is -3 on a
        // first call.
        return offset;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        AdBreakOffset otherOffset = (AdBreakOffset) another;

        // Comparing before calculateOffset fails here instead of ordering by the sentinel.
        if (offset == -3 || otherOffset.offset == -3)
            throw new UnsupportedOperationException("Cannot compare ImaAdBreaks when offset is unknown. "
                    + "Call ImaAdBreak.calculateOffset() first before comparing ImaAdBreaks");

        // Equal
        if (offset == otherOffset.offset) {
            // Checked first so that two pre-rolls or two post-rolls compare equal rather than each
            // claiming to come first.
            return 0;
        }
        // Pre-roll before both mid-rolls and post-rolls
        else if (offset == -1) {
            return -1;
        }
        // Post-roll is after both pre-roll and mid-rolls
        else if (offset == -2) {
            return 1;
        }
        // Mid-rolls before post-rolls
        else if (otherOffset.offset == -1) {
            return 1;
        } else if (otherOffset.offset == -2) {
            return -1;
        }
        // Regular mid-rolls
        else return Float.compare(offset, otherOffset.offset);
    }
}
