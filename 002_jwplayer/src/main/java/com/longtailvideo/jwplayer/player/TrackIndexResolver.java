package com.longtailvideo.jwplayer.player;

/**
 * Maps a video bitrate to the track index used for selection.
 */
public interface TrackIndexResolver {

  /**
   * Returns track index based on given bitrate
   * @param bitrate bitrate to look up
   * @return track index
   */
  int getTrackIndexForBitrate(int bitrate);
}
