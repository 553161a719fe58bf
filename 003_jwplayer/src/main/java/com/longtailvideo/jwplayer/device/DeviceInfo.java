/*
 * Carries fixed device and app details set once in the constructor, and toJson is its only output.
 * The keys keep their exact mixed spellings, such as applicationname beside bundleId, so readers
 * must match them as written.
 */
package com.longtailvideo.jwplayer.device;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information about the device and platform capabilities, serialized to JSON.
 */
public final class DeviceInfo implements JsonSerializable
{
    private String applicationName;
    private String bundleId;
    private String iosSdkVersion;
    private String deviceModel;

    private boolean systemCaptions;
    private boolean textToSpeech;
    private String hardwareAcceleration;

    private int sdkPlatform;

    public DeviceInfo(String applicationName, String bundleId, String iosSdkVersion,
                      String deviceModel, boolean systemCaptions, boolean textToSpeech, String hardwareAcceleration, int sdkPlatform)
    {
        this.applicationName = applicationName;
        this.bundleId = bundleId;
        this.iosSdkVersion = iosSdkVersion;

        this.deviceModel = deviceModel;
        this.systemCaptions = systemCaptions;
        this.textToSpeech = textToSpeech;
        this.hardwareAcceleration = hardwareAcceleration;

        this.sdkPlatform = sdkPlatform;
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try
        {
            // put with a null String removes the key rather than writing JSON null, so any null
            // text field is simply absent from the output.
            root.put("applicationname", applicationName);
            root.put("bundleId", bundleId);
            root.put("iossdkversion", iosSdkVersion);

            root.put("deviceModel", deviceModel);

            root.put("sdkplatform", sdkPlatform);

            // Booleans are written as 1 or 0, not true or false. A device with text to speech but
            // no system captions gives texttospeech 1 and systemcaptions 0.
            root.put("texttospeech", textToSpeech ? 1 : 0);
            root.put("systemcaptions", systemCaptions ? 1 : 0);
            root.put("hardwareacceleration", hardwareAcceleration);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return root;
    }
}
