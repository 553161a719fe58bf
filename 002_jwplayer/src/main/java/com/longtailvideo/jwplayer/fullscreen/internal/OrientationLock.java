package com.longtailvideo.jwplayer.fullscreen.internal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * Controls the orientation 'lock' the user sees
 */
public final class OrientationLock {

    Handler handler;
    Runnable restoreRunnable;

    Activity activity;

    public OrientationEventListener orientationListener;
    boolean fullscreen;
    protected boolean autoRotate = true;

    public OrientationLock(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        // Restores the requested orientation to UNSPECIFIED, so the sensor and the system setting
        // decide rotation again once the lock is released.
        this.restoreRunnable = new Runnable() {
            @Override
            public void run() {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };

        // Watches the sensor so the lock set by setFullscreen is released once the device is
        // physically turned to match it.
        this.orientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The lock is released only when system auto-rotate is on; otherwise the requested
                // orientation stays as set.
                if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    // In fullscreen, release within 5 degrees of 90 or 270; otherwise within 5 of
                    // 0 or 360. Example: 88 releases a landscape lock, 100 does not.
                    if (fullscreen) {
                        // Trying to unlock when in landscape
                        if ((85 < orientation && orientation < 95) || (265 < orientation && orientation < 275)) {
                            // Unlock the orientation after 200 ms
                            OrientationLock.this.handler.postDelayed(restoreRunnable, 200);
                            // Disabling right after posting means one restore is posted per
                            // enable, even though the sensor keeps reporting.
                            orientationListener.disable();
                        }
                    } else {
                        // Trying to unlock when in portrait
                        if ((0 <= orientation && orientation < 5) || (355 < orientation && orientation < 365)) {
                            // Unlock the orientation after 200 ms
                            OrientationLock.this.handler.postDelayed(restoreRunnable, 200);
                            orientationListener.disable();
                        }
                    }
                }
            }
        };

    }

    /**
     * Set whether to be in fullscreen mode. In fullscreen mode,
     * the orientation is locked to landscape (reverse landscape if the
     * display is currently rotated by 270 degrees). Outside of fullscreen,
     * the orientation is locked to portrait. The orientation listener then
     * releases the lock once the device is turned to match.
     *
     * @param fullscreen whether fullscreen mode is entered
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreen) {
            // ROTATION_270 maps to reverse landscape, so the lock keeps the landscape side the
            // display is already on.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

            switch (rotation) {
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                default:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        updateOrientationListener();
    }


    /**
     * Re-enables the release listener only while autoRotate is still true.
     */
    public void resumeAutoRotate() {
        if (autoRotate) {
            updateOrientationListener();
        }
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /**
     * Enables only when autoRotate is set and the sensor can report orientation. autoRotate is
     * then reset to true, so setAutoRotate(false) suppresses just the next enable.
     */
    private void updateOrientationListener() {
        if (autoRotate && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        if (!autoRotate) {
            autoRotate = true;
        }
    }
}
