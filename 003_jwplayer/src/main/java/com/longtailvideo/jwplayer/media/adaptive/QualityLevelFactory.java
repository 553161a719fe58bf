/*
 * Builds QualityLevel objects through static helpers, filling each field a caller does not pass
 * with QualityLevel.NO_VALUE. The auto level sets every number to NO_VALUE and uses AUTO_LABEL as
 * its label. Simple levels leave playlistPosition unset and may carry a trackIndex, while HLS
 * levels leave trackIndex unset and carry a playlistPosition.
 */
package com.longtailvideo.jwplayer.media.adaptive;

public class QualityLevelFactory {

    public static QualityLevel constructAutoQualityLevel() {
        return new QualityLevel(
                QualityLevel.NO_VALUE,
                QualityLevel.NO_VALUE,
                QualityLevel.NO_VALUE,
                QualityLevel.AUTO_LABEL,
                QualityLevel.NO_VALUE,
                QualityLevel.NO_VALUE);
    }

    public static QualityLevel constructSimpleQualityLevel(int width,
                                                           int height,
                                                           int bitrate) {
        return constructSimpleQualityLevelLabel(width, height, bitrate, null);
    }

    public static QualityLevel constructSimpleQualityLevelLabel(int width,
                                                                int height,
                                                                int bitrate,
                                                                String label) {
        return new QualityLevel(width, height, bitrate, label, QualityLevel.NO_VALUE, QualityLevel.NO_VALUE);
    }

    public static QualityLevel constructSimpleQualityLevelIndex(int width,
                                                                int height,
                                                                int bitrate,
                                                                String label,
                                                                int trackIndex) {
        // playlistPosition stays NO_VALUE here, so a level made this way refers to the master
        // manifest only through trackIndex.
        return new QualityLevel(width, height, bitrate, label, QualityLevel.NO_VALUE, trackIndex);
    }

    public static QualityLevel constructHlsQualityLevel(int width, int height, int bitrate, int playlistPosition) {
        // With a null label, QualityLevel.toString builds the display text from height and
        // bitrate; for example constructHlsQualityLevel(1280, 720, 2500000, 1) shows "720p (2500
        // kbps)".
        return constructHlsQualityLevelLabel(width, height, bitrate, playlistPosition, null);
    }

    public static QualityLevel constructHlsQualityLevelLabel(int width, int height, int bitrate, int playlistPosition, String label) {
        return new QualityLevel(width, height, bitrate,label, playlistPosition, QualityLevel.NO_VALUE);
    }
}
