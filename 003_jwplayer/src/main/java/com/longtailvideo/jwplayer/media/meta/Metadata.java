/*
 * Captures the current video and audio stream properties plus a list of ID3 frames, and converts
 * them to and from JSON. Instances come only from Builder, which either starts every number at
 * NO_VALUE, every string at "" and the frame list empty, or copies an existing Metadata so a few
 * fields can be changed. toJson nests the values under "video", "audio" and "id3", tags each
 * supported frame with a "type" string and Base64-encodes byte payloads. parseJson reads that same
 * layout back through a Builder, and toString returns the JSON text.
 */
package com.longtailvideo.jwplayer.media.meta;

import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Metadata implements JsonSerializable {

  /**
   * Marks a numeric property as unknown; the Builder starts numbers here and parseJson falls back
   * to it when a number is absent.
   */
  public static final int NO_VALUE = -1;
  /**
   * Type tag written for BinaryFrame entries and matched in parseJson's switch, so both sides use
   * one string.
   */
  public static final String TYPE_BYTE_ARRAY = "BYTE_ARRAY";

  private final int videoBitrate;
  private final float framerate;
  private final int height;
  private final int width;
  private final String videoId;
  private final String videoMimeType;
  private int droppedFrames;

  private final int audioChannels;
  private final int audioSamplingRate;
  private final int audioBitrate;
  private final String audioId;
  private final String language;
  private final String audioMimeType;

  /**
   * Kept by reference from the Builder, so the list passed to Builder.id3Metadata is the same
   * object getId3Metadata returns.
   */
  private final List<Id3Frame> id3Metadata;

  private Metadata(Builder builder) {
    videoBitrate = builder.videoBitrate;
    framerate = builder.framerate;
    height = builder.height;
    width = builder.width;
    videoId = builder.videoId;
    videoMimeType = builder.videoMimeType;
    droppedFrames = builder.droppedFrames;
    audioChannels = builder.audioChannels;
    audioSamplingRate = builder.audioSamplingRate;
    audioBitrate = builder.audioBitrate;
    audioId = builder.audioId;
    language = builder.language;
    audioMimeType = builder.audioMimeType;
    id3Metadata = builder.id3Metadata;
  }

  /**
   * @return bitrate for video
   */
  public final int getVideoBitrate() {
    return videoBitrate;
  }

  /**
   * @return video framerate
   */
  public final float getFramerate() {
    return framerate;
  }

  /**
   * @return video height in pixels
   */
  public final int getHeight() {
    return height;
  }

  /**
   * @return video width in pixels
   */
  public final int getWidth() {
    return width;
  }

  /**
   * @return current video ID
   */
  public final String getVideoId() {
    return videoId;
  }

  /**
   * @return video MIME type
   */
  public final String getVideoMimeType() {
    return videoMimeType;
  }

  /**
   * @return dropped video frames
   */
  public final int getDroppedFrames() {
    return droppedFrames;
  }

  /**
   * @return number of audio channels
   */
  public final int getAudioChannels() {
    return audioChannels;
  }

  /**
   * @return audio sampling rate
   */
  public final int getAudioSamplingRate() {
    return audioSamplingRate;
  }

  /**
   * @return bitrate for audio
   */
  public final int getAudioBitrate() {
    return audioBitrate;
  }

  /**
   * @return id for the current audio track
   */
  public final String getAudioId() {
    return audioId;
  }

  /**
   * @return language for the current audio track
   */
  public final String getLanguage() {
    return language;
  }

  /**
   * @return audio MIME type
   */
  public final String getAudioMimeType() {
    return audioMimeType;
  }

  /**
   * @return the ID3 frames
   */
  public final List<Id3Frame> getId3Metadata() {
    return id3Metadata;
  }

  @Override
  public final JSONObject toJson() {
    JSONObject metadata = new JSONObject();
    try {
      // JSONObject.put drops the key when the value is null, so a null id or MIME type leaves that
      // key out, and parseJson then reads it back as "". The float framerate is widened to a
      // double here; a NaN or infinite value makes put throw, and the catch then returns an object
      // with none of the three sections attached yet.
      JSONObject video = new JSONObject();
      video.put("bitrate", this.videoBitrate);
      video.put("mimeType", this.videoMimeType);
      video.put("frameRate", this.framerate);
      video.put("id", this.videoId);
      video.put("droppedFrames", this.droppedFrames);
      video.put("width", this.width);
      video.put("height", this.height);
      metadata.put("video", video);

      JSONObject audio = new JSONObject();
      audio.put("channels", this.audioChannels);
      audio.put("samplingRate", this.audioSamplingRate);
      audio.put("bitrate", this.audioBitrate);
      audio.put("mimeType", this.audioMimeType);
      audio.put("id", this.audioId);
      audio.put("language", this.language);
      metadata.put("audio", audio);

      JSONArray id3 = new JSONArray();
      // Each frame is tested against the four supported classes in order; any other class is
      // logged and skipped, so the id3 array can hold fewer entries than id3Metadata.
      for (Id3Frame id3Frame : this.id3Metadata) {
        JSONObject id3Metadata = null;
        if (id3Frame instanceof TextInformationFrame) {
          id3Metadata = new JSONObject();
          TextInformationFrame frame = (TextInformationFrame) id3Frame;
          id3Metadata.put("type", "TIF");
          id3Metadata.put("id", frame.id);
          id3Metadata.put("description", frame.description);
          id3Metadata.put("value", frame.value);
        } else if (id3Frame instanceof PrivFrame) {
          id3Metadata = new JSONObject();
          PrivFrame frame = (PrivFrame) id3Frame;
          id3Metadata.put("type", "PRIV");
          id3Metadata.put("owner", frame.owner);
          // Base64.DEFAULT is used for every byte payload here and for decoding in parseJson, so
          // both sides agree on line breaks and padding.
          id3Metadata.put("privateData", Base64.encodeToString(frame.privateData, Base64.DEFAULT));
        } else if (id3Frame instanceof GeobFrame) {
          id3Metadata = new JSONObject();
          GeobFrame frame = (GeobFrame) id3Frame;
          id3Metadata.put("type", "GEOB");
          id3Metadata.put("mimeType", frame.mimeType);
          id3Metadata.put("filename", frame.filename);
          id3Metadata.put("description", frame.description);
          id3Metadata.put("data", Base64.encodeToString(frame.data, Base64.DEFAULT));
        } else if (id3Frame instanceof BinaryFrame) {
          id3Metadata = new JSONObject();
          BinaryFrame frame = (BinaryFrame) id3Frame;
          id3Metadata.put("type", TYPE_BYTE_ARRAY);
          id3Metadata.put("id", frame.id);
          id3Metadata.put("data", Base64.encodeToString(frame.data, Base64.DEFAULT));
        } else {
          Log.e("Metadata", "Unsupported metadata type: " + id3Frame.getClass());
        }

        // Only a frame that matched one of the branches above has an object to append.
        if (id3Metadata != null) {
          id3.put(id3Metadata);
        }
      }
      metadata.put("id3", id3);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return metadata;
  }

  /**
   * Parses a metadata object from JSON
   * @param metadataJson incoming JSON representation of a metadata cue
   * @return a <code>Metadata</code> object parsed from that representation
   */
  public static Metadata parseJson(JSONObject metadataJson) {
    // Returns null, not a partial object, on any JSONException. That includes a missing "video",
    // "audio" or "id3", or a frame missing one of its fields. A text frame's description may be
    // absent, as toJson leaves out a null one.
    Metadata.Builder builder = new Metadata.Builder();
    try {
      JSONObject video = metadataJson.getJSONObject("video");
      // Numbers missing from the object fall back to NO_VALUE, and missing strings become ""
      // through optString. optDouble returns NaN for an absent or non-numeric frameRate, which
      // maps to NO_VALUE, so {"frameRate":29.97} gives 29.97f and {} gives -1.0f.
      builder.videoBitrate(video.optInt("bitrate", NO_VALUE))
             .videoMimeType(video.optString("mimeType"))
             .frameRate(Double.isNaN(video.optDouble("frameRate")) ? NO_VALUE : (float) video.optDouble("frameRate"))
             .droppedFrames(video.optInt("droppedFrames", NO_VALUE))
             .videoId(video.optString("id"))
             .width(video.optInt("width", NO_VALUE))
             .height(video.optInt("height", NO_VALUE));

      JSONObject audio = metadataJson.getJSONObject("audio");
      builder.audioChannels(audio.optInt("channels", NO_VALUE))
             .audioBitrate(audio.optInt("bitrate", NO_VALUE))
             .audioSamplingRate(audio.optInt("samplingRate", NO_VALUE))
             .audioMimeType(audio.optString("mimeType"))
             .audioId(audio.optString("id"))
             .language(audio.optString("language"));

      List<Id3Frame> id3Metadata = new ArrayList<>();
      JSONArray id3 = metadataJson.getJSONArray("id3");
      for (int i = 0; i < id3.length(); i++) {
        JSONObject metadataFrame = id3.getJSONObject(i);
        // A frame without a "type" key throws here, so the whole parse returns null.
        switch (metadataFrame.getString("type")) {
          case "TIF": {
            // Read with a null default so the frame gets null, not "", when toJson left the key
            // out.
            String description = metadataFrame.optString("description", null);
            String value = metadataFrame.getString("value");
            String id = metadataFrame.getString("id");
            id3Metadata.add(new TextInformationFrame(id, description, value));
            break;
          }
          case "PRIV": {
            String owner = metadataFrame.getString("owner");
            // privateData holds the Base64 text toJson wrote, and decoding it restores the
            // original bytes.
            byte[] data = Base64.decode(metadataFrame.getString("privateData"), Base64.DEFAULT);
            id3Metadata.add(new PrivFrame(owner, data));
            break;
          }
          case "GEOB": {
            String mimeType = metadataFrame.getString("mimeType");
            String filename = metadataFrame.getString("filename");
            String description = metadataFrame.getString("description");
            byte[] geobData = Base64.decode(metadataFrame.getString("data"), Base64.DEFAULT);
            id3Metadata.add(new GeobFrame(mimeType, filename, description, geobData));
            break;
          }
          case TYPE_BYTE_ARRAY: {
            String id = metadataFrame.getString("id");
            byte[] binaryData = Base64.decode(metadataFrame.getString("data"), Base64.DEFAULT);
            id3Metadata.add(new BinaryFrame(id, binaryData));
            break;
          }
          // Unknown types are logged and skipped rather than failing the parse, the same way
          // toJson treats unsupported frame classes.
          default: {
            String type = metadataFrame.getString("type");
            Log.e("Metadata", "Unsupported metadata type: " + type);
            break;
          }
        }
      }
      // Replaces the Builder's empty default list with the parsed frames, which stays empty when
      // "id3" is an empty array.
      builder.id3Metadata(id3Metadata);
    } catch (JSONException je) {
      je.printStackTrace();
      return null;
    }
    return builder.build();
  }

  @Override
  public final String toString() {
    // Printing an instance therefore shows the same layout that parseJson accepts.
    return toJson().toString();
  }

  public static class Builder {
    private int videoBitrate;
    private float framerate;
    private int height;
    private int width;
    private String videoId;
    private String videoMimeType;
    private int droppedFrames;

    private int audioChannels;
    private int audioSamplingRate;
    private int audioBitrate;
    private String audioId;
    private String language;
    private String audioMimeType;

    private List<Id3Frame> id3Metadata;

    /**
     * Defaults mark every property as unknown: NO_VALUE for numbers (framerate becomes -1.0f), ""
     * for strings, and an empty frame list, so build() works with no setters called.
     */
    public Builder() {
      this.videoBitrate = NO_VALUE;
      this.framerate = NO_VALUE;
      this.height = NO_VALUE;
      this.width = NO_VALUE;
      this.videoId = "";
      this.videoMimeType = "";
      this.droppedFrames = NO_VALUE;

      this.audioChannels = NO_VALUE;
      this.audioSamplingRate = NO_VALUE;
      this.audioId = "";
      this.audioBitrate = NO_VALUE;
      this.language = "";
      this.audioMimeType = "";

      this.id3Metadata = new ArrayList<>();
    }

    /**
     * Starts from an existing Metadata so only changed properties need setting. The frame list is
     * the same object the source holds, so adding frames to it also changes the source.
     */
    public Builder(Metadata metadata) {
      this.videoBitrate = metadata.getVideoBitrate();
      this.framerate = metadata.getFramerate();
      this.height = metadata.getHeight();
      this.width = metadata.getWidth();
      this.videoId = metadata.getVideoId();
      this.videoMimeType = metadata.getVideoMimeType();
      this.droppedFrames = metadata.getDroppedFrames();

      this.audioChannels = metadata.getAudioChannels();
      this.audioSamplingRate = metadata.getAudioSamplingRate();
      this.audioId = metadata.getAudioId();
      this.audioBitrate = metadata.getAudioBitrate();
      this.language = metadata.getLanguage();
      this.audioMimeType = metadata.getAudioMimeType();

      this.id3Metadata = metadata.getId3Metadata();
    }

    /**
     * Each setter replaces one field and returns this, so calls can be chained as parseJson does.
     */
    public Builder videoBitrate(int bitrate) {
      this.videoBitrate = bitrate;
      return this;
    }

    public Builder frameRate(float frameRate) {
      this.framerate = frameRate;
      return this;
    }

    public Builder height(int height) {
      this.height = height;
      return this;
    }

    public Builder width(int width) {
      this.width = width;
      return this;
    }

    public Builder videoId(String videoId) {
      this.videoId = videoId;
      return this;
    }

    public Builder videoMimeType(String videoMimeType) {
      this.videoMimeType = videoMimeType;
      return this;
    }

    public Builder droppedFrames(int droppedFrames) {
      this.droppedFrames = droppedFrames;
      return this;
    }

    public Builder audioChannels(int audioChannels) {
      this.audioChannels = audioChannels;
      return this;
    }

    public Builder audioSamplingRate(int audioSamplingRate) {
      this.audioSamplingRate = audioSamplingRate;
      return this;
    }

    public Builder audioBitrate(int audioBitrate) {
      this.audioBitrate = audioBitrate;
      return this;
    }

    public Builder audioId(String id) {
      this.audioId = id;
      return this;
    }

    public Builder language(String language) {
      this.language = language;
      return this;
    }

    public Builder audioMimeType(String audioMimeType) {
      this.audioMimeType = audioMimeType;
      return this;
    }

    public Builder id3Metadata(List<Id3Frame> id3Metadata) {
      this.id3Metadata = id3Metadata;
      return this;
    }

    /**
     * Each call makes a new Metadata from the current field values; the frame list is handed over
     * by reference, so instances built from one Builder share it.
     */
    public Metadata build() {
      return new Metadata(this);
    }
  }
}
