/*
 * Puts a player view into fullscreen inside its own activity by locking orientation, hiding the
 * system bars and stretching the view over its ancestors, and undoes each step on exit.
 * applyFullscreen runs these steps in a fixed order and records mFullscreen, which the sensor
 * listener, the system-UI callbacks and onResume read later. Entering fullscreen records a
 * LayoutSnapshot of ancestor sizes and sibling visibilities, and the next change replays it before
 * anything else. The orientation lock is temporary: a sensor listener lifts it once the device is
 * physically turned to match.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.provider.Settings.System;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;

import androidx.annotation.CallSuper;

import com.longtailvideo.jwplayer.core.PlayerControls;

import java.util.Map;
import java.util.WeakHashMap;

@Deprecated
public class DefaultFullscreenHandler implements FullscreenHandler {
    /**
     * Built on the main looper, so delayed tasks run on the UI thread that owns the views.
     */
    private Handler handler;
    /**
     * Read by doRotationListener, which resets it to true after each fullscreen change.
     */
    protected boolean mAllowRotation;
    protected View mDecorView;
    protected boolean mFullscreen;
    protected View mJWPlayerView;
    protected boolean mUseFullscreenLayoutFlags;
    private OnSystemUiVisibilityChangeListener systemUiListener;
    private Context context;
    private PlayerControls playerControls;
    private OrientationEventListener orientationListener;
    private Runnable restoreOrientationTask;
    // Hides the system UI again some time after it was revealed.
    private Runnable hideSystemUiTask = new Runnable() {
        @Override
        public final void run() {
            // Only re-hides while still fullscreen, so a run left pending after exit does nothing.
            restoreSystemUi();
        }
    };
    // Used to restore original JWPlayerView position
    private LayoutSnapshot layoutSnapshot = null;

    public DefaultFullscreenHandler(Activity activity, View view) {
        this.mAllowRotation = true;
        this.context = activity;
        this.handler = new Handler(this.context.getMainLooper());
        this.mJWPlayerView = view;
        this.mDecorView = activity.getWindow().getDecorView();
        this.systemUiListener = new OnSystemUiVisibilityChangeListener() {
            public final void onSystemUiVisibilityChange(int visibility) {
                // When the status bar comes back (the fullscreen bit is cleared), the controls are
                // shown and the bars are hidden again 4000 ms later.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    if (playerControls != null) {
                        playerControls.tapScreen();
                    }
                    handler.postDelayed(hideSystemUiTask, 4000);
                }
            }
        };
        // Releases the lock set by doRotation so the sensor and the user's rotation setting take
        // over again.
        this.restoreOrientationTask = new Runnable() {
            @Override
            public final void run() {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };
        this.orientationListener = new OrientationEventListener(this.context, SensorManager.SENSOR_DELAY_NORMAL) {
            public final void onOrientationChanged(int orientation) {
                // Only acts when the user has auto-rotate on; with it off, the lock stays until
                // the next fullscreen change.
                if (System.getInt(context.getContentResolver(), System.ACCELEROMETER_ROTATION, 0) == 1) {
                    if (mFullscreen) {
                        // In fullscreen, a reading near 90 or 270 degrees (e.g. 88) means the
                        // device is held sideways as the lock expects, so the lock is lifted after
                        // 200 ms and the listener stops until re-enabled.
                        if ((85 < orientation && orientation < 95) || (265 < orientation && orientation < 275)) {
                            handler.postDelayed(restoreOrientationTask, 200);
                            orientationListener.disable();
                        }
                    } else if ((0 <= orientation && orientation < 5) || (355 < orientation && orientation < 365)) {
                        handler.postDelayed(restoreOrientationTask, 200);
                        orientationListener.disable();
                    }
                }
            }
        };
    }

    /**
     * Called by FullscreenBinding.setHandler; controls may be null, which the visibility listener
     * checks before use.
     */
    void setPlayerControls(PlayerControls controls, boolean useFullscreenLayoutFlags) {
        this.playerControls = controls;
        this.mUseFullscreenLayoutFlags = useFullscreenLayoutFlags;
    }

    public void onFullscreenRequested() {
        applyFullscreen(true);
    }

    public void onFullscreenExitRequested() {
        applyFullscreen(false);
    }

    @CallSuper
    public void onDestroy() {
        this.orientationListener.disable();
    }

    /**
     * Takes effect on the next fullscreen change, in doRotationListener.
     */
    public void onAllowRotationChanged(boolean allow) {
        this.mAllowRotation = allow;
    }

    public void updateLayoutParams(LayoutParams layoutParams) {
        // Do nothing
    }

    /**
     * mFullscreen is set first because the sensor listener and restoreSystemUi read it, and the
     * lock from doRotation is in place before the listener that lifts it is enabled.
     */
    private void applyFullscreen(boolean fsEnabled) {
        this.mFullscreen = fsEnabled;
        doRotation(fsEnabled);
        doSystemUiVisibility(fsEnabled);
        doRotationListener();
        doLayoutChanges(fsEnabled);
    }

    protected void doRotation(boolean fsEnabled) {
        Activity activity = (Activity) this.context;
        // The current rotation picks which landscape to lock: ROTATION_270 locks reverse landscape
        // so a device already held that way stays put; any other value, portrait included, locks
        // normal landscape.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int requestedOrientation;
        if (fsEnabled) {
            switch (rotation) {
                case Surface.ROTATION_270:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
            activity.setRequestedOrientation(requestedOrientation);
        } else {
            // Exit always locks portrait, whatever orientation the activity had before.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void doSystemUiVisibility(boolean fsEnabled) {
        // The argument is inverted: setSystemUiFlags(true) shows the bars, false hides them.
        setSystemUiFlags(!fsEnabled);
        // The reveal listener is only attached below KitKat; from KitKat on, immersive sticky mode
        // re-hides the bars itself.
        if (VERSION.SDK_INT < VERSION_CODES.KITKAT) {
            if (fsEnabled) {
                this.mDecorView.setOnSystemUiVisibilityChangeListener(this.systemUiListener);
            } else {
                this.mDecorView.setOnSystemUiVisibilityChangeListener(null);
            }
        }
    }

    protected void doRotationListener() {
        // The listener disables itself after the first matching reading, so it must be re-enabled
        // on every change.
        if (this.mAllowRotation && this.orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
        }
        // A disallowed rotation lasts for this one change only; the next change allows it again
        // unless onAllowRotationChanged(false) is called again.
        if (!this.mAllowRotation) {
            this.mAllowRotation = true;
        }
    }

    protected void doLayoutChanges(boolean fsEnabled) {
        View child;
        // First replays any earlier snapshot, walking from the player view to the root and
        // restoring sibling visibility and each ancestor's size and padding. This runs on enter as
        // well as exit, so a repeated enter records the original layout rather than the stretched
        // one.
        if (this.layoutSnapshot != null) {
            child = this.mJWPlayerView;
            LayoutSnapshot snapshot = this.layoutSnapshot;
            while (true) {
                ViewParent viewParent = child.getParent();
                ViewGroup vg;
                if (viewParent instanceof ViewGroup) {
                    vg = (ViewGroup) viewParent;
                    for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                        View v = vg.getChildAt(i);
                        // Views added after the snapshot are not in the map and are left as they
                        // are.
                        if (v != child && snapshot.viewVisibilities.containsKey(v)) {
                            v.setVisibility(snapshot.viewVisibilities.get(v));
                        }
                    }
                }
                if (snapshot.viewLayouts.containsKey(child)) {
                    LayoutSnapshot.ViewSnapshot viewSnapshot = snapshot.viewLayouts.get(child);
                    LayoutParams lp = child.getLayoutParams();
                    lp.width = viewSnapshot.width;
                    lp.height = viewSnapshot.height;
                    child.setLayoutParams(lp);
                    child.setPadding(viewSnapshot.paddingLeft, viewSnapshot.paddingTop, viewSnapshot.paddingRight, viewSnapshot.paddingBottom);
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
                        child.setPaddingRelative(viewSnapshot.paddingStart, viewSnapshot.paddingTop, viewSnapshot.paddingEnd, viewSnapshot.paddingBottom);
                    }
                }
                // The walk ends at the first parent that isn't a View, which is the window's root.
                if (viewParent instanceof View) {
                    child = (View) viewParent;
                } else {
                    break;
                }
            }
            this.layoutSnapshot = null;
        }
        // Entering hides every sibling on the path to the root and stretches each ancestor to
        // MATCH_PARENT with no padding, so the player fills the window without being moved out of
        // its hierarchy.
        if (fsEnabled) {
            child = this.mJWPlayerView;
            final LayoutSnapshot snapshot = new LayoutSnapshot();
            while (true) {
                ViewParent viewParent = child.getParent();
                ViewGroup vg;
                if (viewParent instanceof ViewGroup) {
                    vg = (ViewGroup) viewParent;
                    for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                        View v = vg.getChildAt(i);
                        if (v != child) {
                            // The old visibility is stored before hiding, so views that were
                            // already GONE stay GONE on restore.
                            snapshot.viewVisibilities.put(v, v.getVisibility());
                            v.setVisibility(View.GONE);
                        }
                    }
                }
                snapshot.viewLayouts.put(child, new LayoutSnapshot.ViewSnapshot(child));
                LayoutParams lp = child.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                child.setLayoutParams(lp);
                child.setPadding(0, 0, 0, 0);
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
                    child.setPaddingRelative(0, 0, 0, 0);
                }
                if (viewParent instanceof View) {
                    child = (View) viewParent;
                } else {
                    // Stored only when the walk reaches the root, so a restore always covers the
                    // whole path.
                    this.layoutSnapshot = snapshot;
                    return;
                }
            }
        }
    }

    public void setUseFullscreenLayoutFlags(boolean useFullscreenLayoutFlags) {
        this.mUseFullscreenLayoutFlags = useFullscreenLayoutFlags;
    }

    /**
     * true clears every flag and shows the bars; false builds the mask that hides them.
     */
    private void setSystemUiFlags(boolean enabled) {
        int uiOptions = 0;
        if (enabled) {
            this.mDecorView.setSystemUiVisibility(0);
            return;
        }
        int requestBitmask;
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            requestBitmask = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (this.mUseFullscreenLayoutFlags) {
                uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            // Below KitKat the navigation bar is hidden only when the device lacks a hardware back
            // or home key; with both keys present only the fullscreen flag is set, plus
            // LAYOUT_FULLSCREEN when mUseFullscreenLayoutFlags is on.
            boolean hasHwBackBtn = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHwHomeBtn = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            if (!(hasHwBackBtn && hasHwHomeBtn)) {
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (this.mUseFullscreenLayoutFlags) {
                    uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }
            requestBitmask = uiOptions;
        }
        this.mDecorView.setSystemUiVisibility(requestBitmask);
    }

    @CallSuper
    public void onResume() {
        // Re-hides the bars if still fullscreen and restarts the sensor listener that onPause
        // stopped.
        restoreSystemUi();
        if (this.mAllowRotation) {
            doRotationListener();
        }
    }

    @CallSuper
    public void onPause() {
        this.orientationListener.disable();
    }

    private void restoreSystemUi() {
        if (this.mFullscreen) {
            setSystemUiFlags(false);
        }
    }

    /**
     * Holds what doLayoutChanges altered; weak keys let views removed from the hierarchy be
     * collected without the maps being cleared.
     */
    static final class LayoutSnapshot {
        Map<View, ViewSnapshot> viewLayouts;
        Map<View, Integer> viewVisibilities;

        /**
         * Copies size from the LayoutParams plus padding; start and end padding exist only from
         * JELLY_BEAN_MR1 and stay 0 below it.
         */
        static final class ViewSnapshot {
            int paddingBottom;
            int paddingEnd;
            int paddingLeft;
            int paddingRight;
            int paddingStart;
            int paddingTop;
            int width;
            int height;

            public ViewSnapshot(View view) {
                LayoutParams lp = view.getLayoutParams();
                this.width = lp.width;
                this.height = lp.height;
                this.paddingTop = view.getPaddingTop();
                this.paddingRight = view.getPaddingRight();
                this.paddingBottom = view.getPaddingBottom();
                this.paddingLeft = view.getPaddingLeft();
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
                    this.paddingStart = view.getPaddingStart();
                    this.paddingEnd = view.getPaddingEnd();
                }
            }
        }

        private LayoutSnapshot() {
            this.viewLayouts = new WeakHashMap();
            this.viewVisibilities = new WeakHashMap();
        }
    }
}
