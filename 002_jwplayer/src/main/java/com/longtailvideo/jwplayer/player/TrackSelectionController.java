package com.longtailvideo.jwplayer.player;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import com.google.android.exoplayer2.Format;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.captions.CaptionType;
import com.longtailvideo.jwplayer.player.track.FormatFilter;
import com.longtailvideo.jwplayer.player.track.TrackFilter;
import com.longtailvideo.jwplayer.util.CaptionFormats;
import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Controller class to manage available track list and selected track index for audio, video and captions.
 */
public final class TrackSelectionController implements TrackIndexResolver {

  public final PlayerControls playerCore;
  public final TrackFilter selector;
  public final String playlistId;

  /**
   * List of available quality levels of current media
   */
  public LinkedList<QualityLevel> qualityLevels = new LinkedList<>();
  /**
   * List of available audio tracks of current media
   */
  public LinkedList<AudioTrack> audioTracks = new LinkedList<>();
  /**
   * List of available {@link Caption} objects of current media; this list may be different
   * from {@link #availableCaptions} depending on ExoPlayer caption support.
   */
  public List<Caption> captions = new LinkedList<>();
  /**
   * Maintains key-value pair for index synchronization between {@code captions} and
   * {@code availableCaptions} list;
   * key: index elements in {@link #availableCaptions}
   * value: index of {@link Format} object in available text track list
   */
  private SparseArrayCompat<Integer> captionIndexMap = new SparseArrayCompat<>();
  /**
   * List of available {@link Caption} objects of current media.
   */
  public List<Caption> availableCaptions = new LinkedList<>();
  /**
   * Currently selected caption index
   */
  public int selectedCaptionIndex = 0;
  /**
   * Currently selected track indexes for video, audio, and text
   */
  public int[] selectedTracks = new int[]{-1, -1, -1};
  /**
   * {@code true} if default caption has been found.
   */
  public boolean defaultCaptionFound = false;
  /**
   * Stores {@link Format} index of the last default caption track
   */
  public int defaultCaptionTrack = -1;
  /**
   * Stores {@link Format} index of pending caption track
   */
  public int pendingCaptionTrack = -1;
  /**
   * Indicates caption track selection is pending.
   */
  public boolean pendingSelection = false;
  /**
   * {@code true} once the track lists of the current player have been built.
   */
  public boolean tracksLoaded = false;
  /**
   * {@code true} once cues arrived for a selected embedded caption track.
   */
  public boolean cuesReceived = false;

  public Player2 player;

  public TrackSelectionController(Player2 player, PlayerControls playerCore, String playlistId) {
    this.selector = new FormatFilter();
    this.player = player;
    this.playerCore = playerCore;
    this.playlistId = playlistId;
  }

  /**
   * Resolves track index for given bitrate; it searches for video track list only.
   *
   * @param bitrate track bitrate
   * @return track index if found; otherwise {@code -1}
   */
  @Override
  public final int getTrackIndexForBitrate(int bitrate) {
    // Returns the first level whose bitrate matches exactly.
    for (int i = 0; i < qualityLevels.size(); i++) {
      QualityLevel level = qualityLevels.get(i);
      if (level.getBitrate() == bitrate) {
        return level.getTrackIndex();
      }
    }

    return -1;
  }

  /**
   * Handler method for track selection callback
   *
   * @param selectionKey track type: 0 video, 1 audio, 2 text
   * @param key index of the track to select
   */
  public final void selectTrack(int selectionKey, int key) {
    // A video key at or beyond the level count does nothing. A negative key throws from
    // LinkedList.get.
    if (selectionKey == 0 && qualityLevels.size() > key) {
      int trackIndex = qualityLevels.get(key).getPlaylistPosition();
      player.setTrackSelection(0, trackIndex);
      selectedTracks[0] = trackIndex;
      sendQualityIndex(qualityLevels, key);

      // The levels index is always sent, but a quality change is reported only for a real playlist
      // position.
      if (trackIndex != -1) {
        sendQualityLevelChange(false, qualityLevels.get(key), VisualQualityEvent.Reason.API.name());
      }
    } else if (selectionKey == 1) {
      // The audio key is not bounds-checked here and is passed straight to the player.
      player.setTrackSelection(1, key);
      selectedTracks[1] = key;
      sendAudioTracks(audioTracks, key);
    } else if (selectionKey == 2) {
      selectedCaptionIndex = key;
      // Rebuilds availableCaptions before the lookup, so the key indexes the fresh list. An
      // out-of-range key throws.
      updateCaptionList();
      Caption caption = availableCaptions.get(selectedCaptionIndex);
      Integer selectedTextTrackIndex = captionIndexMap.get(selectedCaptionIndex);

      // Selects the mapped text track only if the caption is listed and has a mapping. Captions
      // are enabled before the selection is set.
      if (captions.contains(caption) && selectedTextTrackIndex != null) {
        selectedTracks[2] = selectedTextTrackIndex;
        player.start();
        player.setTrackSelection(2, selectedTracks[2]);
      } else if (!defaultCaptionFound && defaultCaptionTrack != -1) {
        selectedTracks[2] = defaultCaptionTrack;
        player.setTrackSelection(2, selectedTracks[2]);
      } else {
        player.stop();
        selectedTracks[2] = -1;
        player.setTrackSelection(2, selectedTracks[2]);
      }

      sendSelectedCaption(availableCaptions, selectedCaptionIndex);
    }
  }

  /**
   * Clears the captions built from the text formats, so the list can be built again
   */
  public final void resetCaptions() {
    captions = new LinkedList<>();
    captionIndexMap.clear();
  }

  /**
   * Rebuilds the available caption list from the current caption sources
   */
  public final void updateCaptionList() {
    // Copies the playlist captions and forces kind CAPTIONS on each copy, leaving the originals
    // unchanged. A null list yields a single "Off" entry. An empty list yields an empty
    // availableCaptions.
    List<Caption> playlistCaptions = playerCore.getCurrentItem().getCaptions();
    List<Caption> captions = new ArrayList<>();

    if (playlistCaptions != null) {
      for (Caption caption : playlistCaptions) {
        Caption clone = new Caption(caption);
        clone.setKind(CaptionType.CAPTIONS);
        captions.add(clone);
      }
    } else {
      Caption none = new Caption();
      none.setFile("off");
      none.setKind(CaptionType.CAPTIONS);
      none.setLabel("Off");
      none.setDefault(false);
      captions.add(none);
    }

    // Replaces the list rather than mutating it, so earlier references keep the old contents.
    availableCaptions = captions;
  }

  @Nullable
  private Caption createCaption(Format format, boolean isDefault, int index) {
    // Returns null for formats the filter rejects, and callers skip them.
    if (!selector.accepts(format)) {
      return null;
    }

    Caption caption = new Caption();
    caption.setDefault(isDefault);
    caption.setKind(CaptionType.CAPTIONS);
    // File value combines the format id and the track index
    caption.setFile(format.id + "/" + index);

    // Label falls back from format label, to language name, to "Unknown CC".
    if (format.label != null) {
      caption.setLabel(format.label);
    } else if (format.language != null) {
      caption.setLabel(getLanguageName(format.language));
    } else {
      caption.setLabel("Unknown CC");
    }

    return caption;
  }

  /**
   * Finds and returns {@link QualityLevel} object which matches given {@link Format} field
   *
   * @param format {@link Format} object
   * @return {@link QualityLevel} object with the same width, height and bitrate if found; otherwise {@code null}
   */
  public final QualityLevel findQualityLevel(Format format) {
    // Width, height and bitrate must all match. The first match wins.
    for (QualityLevel track : qualityLevels) {
      if (track.getWidth() == format.width && track.getHeight() == format.height && track.getBitrate() == format.bitrate) {
        return track;
      }
    }

    return null;
  }

  private void sendAudioTracks(List<AudioTrack> tracks, int index) {
    playerCore.onAudioTrackChanged(playlistId, toJsonArray(tracks), index);
  }

  public final void sendQualityLevels(List<QualityLevel> tracks) {
    playerCore.onQualityLevels(playlistId, toJsonArray(tracks));
  }

  public final void sendQualityLevelChange(boolean isAuto, QualityLevel qualityLevel, String reason) {
    playerCore.onVisualQuality(playlistId, isAuto, qualityLevel, reason);
  }

  private void sendQualityIndex(List<QualityLevel> tracks, int index) {
    playerCore.onQualityChanged(playlistId, toJsonArray(tracks), index);
  }

  public final void sendCaptionList(List<Caption> captions, int index) {
    JSONArray jsonArray = toJsonArray(captions);
    playerCore.onSubtitlesTracks(playlistId, jsonArray, index);
  }

  private void sendSelectedCaption(List<Caption> captions, int index) {
    playerCore.onSubtitlesTrackChanged(playlistId, toJsonArray(captions), index);
  }

  /**
   * Adds caption tracks from the available format list
   *
   * @param picked currently listed captions
   * @param formats available text formats
   * @param index index of the selected text format
   */
  public final void addCaptionTracks(List<Caption> picked, List<Format> formats, int index) {
    for (int trackIndex = 0; trackIndex < formats.size(); trackIndex++) {
      Format format = formats.get(trackIndex);
      boolean isCurrentTrack = trackIndex == index;
      boolean isCaptionFormat = CaptionFormats.isCaptionFormat(format);

      // Ends as the index of the last caption-format track seen so far.
      if (isCaptionFormat) {
        defaultCaptionTrack = trackIndex;
      }

      // Once set, defaultCaptionFound stays true; nothing here resets it.
      if (defaultCaptionTrack == index) {
        defaultCaptionFound = true;
      }

      // Non-caption formats are always eligible. Caption formats are eligible only after the
      // default has matched the selected index.
      boolean shouldAddDefaultTrack = !isCaptionFormat || defaultCaptionFound;
      Caption caption = createCaption(format, isCurrentTrack, trackIndex);

      if (caption != null && !this.captions.contains(caption) && shouldAddDefaultTrack) {
        this.captions.add(caption);

        // Find out new index of current track
        int adjustedIndex = Math.min(0, picked.size() - 1) + this.captions.size();
        // Map new track position to old track position
        captionIndexMap.put(adjustedIndex, trackIndex);

        // Moves the selected index to the current track's new position.
        if (isCurrentTrack) {
          this.selectedCaptionIndex = adjustedIndex;
        }
      }
    }
  }

  /**
   * Converts given {@link JsonSerializable} object list into a {@link JSONArray}
   * @param objects List<JsonSerializable> objects
   * @return {@link JSONArray}
   */
  public static JSONArray toJsonArray(List<? extends JsonSerializable> objects) {
    // Keeps list order. An empty list gives an empty array; a null element throws when toJson is
    // called.
    JSONArray json = new JSONArray();
    for (JsonSerializable object: objects) {
      json.put(object.toJson());
    }
    return json;
  }

  /**
   * Resolves language name from given ISO 639 code
   * @param languageCode ISO 639 2-letter or 3-letter language code
   * @return Human readable language name
   */
  public static String getLanguageName(String languageCode) {
    // Returned for a null or empty code.
    String languageName = "Unknown CC";

    if (languageCode != null) {
      String language;
      boolean languageFound;

      // Try to get language name from the full code
      language = new Locale(languageCode).getDisplayLanguage(Locale.ENGLISH);
      languageFound = !language.isEmpty();

      // Try to get language name from the first two letters
      if (!languageFound && languageCode.length() >= 2) {
        String trimmedCode = languageCode.substring(0, 2);
        language = new Locale(trimmedCode).getDisplayLanguage(Locale.ENGLISH);
        languageFound = !language.isEmpty();
      }

      // Try to get language name from the first three letters
      if (!languageFound && languageCode.length() >= 3) {
        String trimmedCode = languageCode.substring(0, 3);
        language = new Locale(trimmedCode).getDisplayLanguage(Locale.ENGLISH);
        languageFound = !language.isEmpty();
      }

      if (languageFound) {
        languageName = language;
      } else if (!languageCode.isEmpty()) {
        languageName = languageCode;
      }
    }

    return languageName;
  }
}
