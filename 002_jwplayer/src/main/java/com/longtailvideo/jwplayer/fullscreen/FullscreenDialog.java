/*
 * Provides a black, title-less fullscreen dialog that can't be cancelled and passes every key
 * event to the owning activity.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

public final class FullscreenDialog extends Dialog implements DialogInterface.OnKeyListener {
    private Activity activity;

    public FullscreenDialog(@NonNull Activity activity, @NonNull Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        // Not cancelable, so back does not dismiss it; the key goes to the activity instead, which
        // decides what back does.
        setCancelable(false);
        setOnKeyListener(this);
    }

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Returns whether the activity handled the key, so unhandled keys keep the dialog's
        // default handling.
        return this.activity.dispatchKeyEvent(event);
    }
}
