/*
 * Checks OrientationLock on a Robolectric activity: going fullscreen requests landscape, and a
 * sensor reading near landscape releases that request after a delay. Leaving fullscreen requests
 * portrait, and a display rotated 270 degrees makes fullscreen request reverse landscape. The
 * delayed release is posted through the main looper, so the test advances that looper's clock
 * instead of sleeping.
 */
package com.longtailvideo.jwplayer.fullscreen.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The orientation lock's rules; the targets are driven through JWPlayerView in PlayerFullscreenTest. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenTargetTest {
    private Activity activity;
    private Handler handler;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs every main-looper task due within ms of simulated time. The lock's release is posted
     * through handler, so it never runs until this is called.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void orientationLockLocksLandscapeUntilTheDeviceTurnsThenPortrait() {
        // Auto-rotate is switched on in system settings before the lock is built, so the release
        // path is exercised with that setting on.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        OrientationLock lock = new OrientationLock(activity, handler);

        lock.setFullscreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Still upright: the lock holds.
        lock.orientationListener.onOrientationChanged(100);
        idle(300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Turned to landscape: the lock is released after 200 ms.
        lock.orientationListener.onOrientationChanged(88);
        // 300 ms of idling covers the release delay with room to spare, so the requested
        // orientation is back to unspecified.
        idle(300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        lock.setFullscreen(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // A display turned by 270 degrees is locked to reverse landscape.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        lock.setFullscreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }
}
