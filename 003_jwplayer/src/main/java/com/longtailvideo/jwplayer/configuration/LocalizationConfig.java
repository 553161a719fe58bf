/*
 * Turns the app's localized player error strings into JSON keyed by the device language. Only a
 * weak reference to the Context is kept, so holding this config does not keep the Context alive.
 * toJson reads the strings from resources on every call and returns an empty object once the
 * Context is gone or a JSON error occurs.
 */
package com.longtailvideo.jwplayer.configuration;

import android.content.Context;

import androidx.annotation.StringRes;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.localization.ErrorMessageKey;
import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalizationConfig implements JsonSerializable
{
    private static final String className = LocalizationConfig.class.getSimpleName();

    private final WeakReference<Context> contextRef;
    
    public LocalizationConfig(Context context)
    {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public JSONObject toJson()
    {
        try
        {
            Context context = contextRef.get();
            if (context == null) return new JSONObject();

            // The result has the shape {language: {"errors": {key: text}}}, where the keys are the
            // ErrorMessageKey constant names. With an English default locale that gives {"en":
            // {"errors": {"badConnection": ...}}}.
            JSONObject locJson = new JSONObject();
            String currentLang = Locale.getDefault().getLanguage();

            JSONObject langLoc = new JSONObject(), errorLoc = new JSONObject();

            errorLoc.put(ErrorMessageKey.badConnection.name(), loadString(context, R.string.jw_error_bad_connection));
            errorLoc.put(ErrorMessageKey.cantLoadPlayer.name(), loadString(context, R.string.jw_error_cant_load_player));
            errorLoc.put(ErrorMessageKey.cantPlayVideo.name(), loadString(context, R.string.jw_error_cant_play_video));
            errorLoc.put(ErrorMessageKey.liveStreamDown.name(), loadString(context, R.string.jw_error_live_stream_down));
            errorLoc.put(ErrorMessageKey.protectedContent.name(), loadString(context, R.string.jw_error_protected_content));
            errorLoc.put(ErrorMessageKey.technicalError.name(), loadString(context, R.string.jw_error_technical_error));

            langLoc.put("errors", errorLoc);
            locJson.put(currentLang, langLoc);

            return locJson;

        } catch (JSONException e)
        {
            e.getMessage();
        }

        return new JSONObject();
    }

    private static String loadString(Context context, @StringRes int resId)
    {
        // An empty resource string becomes null, and put with a null value stores nothing, so that
        // message is left out of the errors object.
        String s = context.getString(resId);
        return s.isEmpty() ? null : s;
    }
}
