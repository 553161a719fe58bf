package com.longtailvideo.jwplayer.fullscreen.internal;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.longtailvideo.jwplayer.core.PlayerControls;

/**
 * Controls UI flags for fullscreen and, below KitKat, re-hides the system UI
 * 4 seconds after it becomes visible.
 */
public final class SystemUiController {

    protected View decorView;

    private Activity activity;
    Handler handler;
    private View.OnSystemUiVisibilityChangeListener visibilityListener;

    PlayerControls player;
    /**
     * Goes through reapplyFullscreen, so a delayed run after leaving fullscreen changes nothing.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            reapplyFullscreen();
        }
    };

    public boolean useFullscreenLayoutFlags = true;

    private boolean fullscreen;

    public SystemUiController(Activity activity, PlayerControls player, Handler handler, View decorView) {
        this.activity = activity;
        this.player = player;
        this.handler = handler;
        this.decorView = decorView;

        this.visibilityListener = new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The system UI became visible again
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    if (SystemUiController.this.player != null) {
                        SystemUiController.this.player.tapScreen();
                    }
                    // 4 seconds later, make the system controls re-hide themselves
                    SystemUiController.this.handler.postDelayed(hideRunnable, 4000);
                }
            }
        };
    }

    /**
     * Set or clear the system fullscreen UI flags, which hide the system status bar
     * and, where needed, the navigation bar.
     *
     * @param fullscreen whether fullscreen mode is entered
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;

        // Leaving fullscreen writes flags 0, clearing every flag set on entry.
        applyUiFlags(!fullscreen);
        // The listener is used only below KitKat; on KitKat and above IMMERSIVE_STICKY lets the
        // bars hide again by themselves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (fullscreen) {
                decorView.setOnSystemUiVisibilityChangeListener(visibilityListener);
            } else {
                decorView.setOnSystemUiVisibilityChangeListener(null);
            }
        }
    }

    private void applyUiFlags(boolean reset) {
        int flags = 0;

        if (!reset) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // "IMMERSIVE MODE" for KITKAT
                flags = 0
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                // useFullscreenLayoutFlags affects only this pre-KitKat branch.
                flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
                // Let the layout extend behind the status bar
                if (useFullscreenLayoutFlags) {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }

                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

                boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

                // The navigation bar is hidden only if the device lacks a hardware back or home
                // key. With both keys, only FULLSCREEN (and LAYOUT_FULLSCREEN if
                // useFullscreenLayoutFlags) is set.
                if (!hasBackKey || !hasHomeKey) {
                    // Without hardware keys, hide the navigation bar as well
                    flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    if (useFullscreenLayoutFlags) {
                        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    }
                }
            }
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Does nothing outside fullscreen, so a pending hideRunnable cannot re-hide the bars after
     * exit.
     */
    public void reapplyFullscreen() {
        if (fullscreen) {
            applyUiFlags(false);
        }
    }
}
