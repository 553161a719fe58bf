/*
 * Gathers app and device facts from system services and from the window into a DeviceInfo. Each
 * call reads them afresh, so the values are those at the time of the call.
 */
package com.longtailvideo.jwplayer.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.device.DeviceInfo;
import com.longtailvideo.jwplayer.util.SdkVersion;

/**
 * Reads the app and device facts that the web player's analytics receive with the setup block and
 * the page (analyticsValues).
 */
public final class DeviceInfoLoader {

    /**
     * @param context the player's context; hardware acceleration is known only for an Activity
     * @return the app name and id, SDK version, device model, whether system captions and a
     *     screen reader are on, and sdkplatform 1 (Android, as in the setup block)
     */
    public static DeviceInfo load(Context context) {
        // Either service may be null; a null service counts as disabled instead of causing a
        // failure.
        CaptioningManager captioning = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        AccessibilityManager accessibility = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        String hardwareAcceleration = null;
        // hardwareAcceleration stays null for a context that is not an Activity, which is a value
        // distinct from "false".
        if (context instanceof Activity) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            // Only the FLAG_HARDWARE_ACCELERATED bit of the window flags is tested, giving the
            // string "true" or "false".
            hardwareAcceleration = String.valueOf((flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
        }
        // The screen-reader flag is AccessibilityManager's touch exploration state.
        return new DeviceInfo(
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                context.getPackageName(),
                SdkVersion.getVersionName(),
                Build.MODEL,
                captioning != null && captioning.isEnabled(),
                accessibility != null && accessibility.isTouchExplorationEnabled(),
                hardwareAcceleration,
                1);
    }
}
