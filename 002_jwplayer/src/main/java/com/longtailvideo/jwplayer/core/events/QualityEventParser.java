/*
 * Converts the player's quality-level JSON into one of three events. These are the list of levels
 * with the current index, a change of the current index, or the visual quality now shown with its
 * mode, reason and level. Missing optional fields fall back to defaults instead of throwing; any
 * other constant yields null.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.LevelsChangedEvent;
import com.longtailvideo.jwplayer.events.LevelsEvent;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class QualityEventParser implements EventConverter {
    @Nullable
    @Override
    public final Event parse(Enum eventType, JSONObject jsonObject) throws JSONException {
        LevelsEventType levelsEventType = (LevelsEventType) eventType;
        switch (levelsEventType) {
            case LEVELS:
                List<QualityLevel> levels = QualityLevel.parseJson(jsonObject);
                // A missing currentQuality gives -1 here, unlike LEVELS_CHANGED below, which
                // defaults to 0.
                int currentLevel = jsonObject.optInt("currentQuality", -1);
                return new LevelsEvent(levels, currentLevel);

            case LEVELS_CHANGED:
                int levelIndex = jsonObject.optInt("currentQuality", 0);
                return new LevelsChangedEvent(levelIndex);

            case VISUAL_QUALITY:
                // Only a mode of "manual", in any letter case, gives MANUAL; a missing or
                // different mode gives AUTO.
                VisualQualityEvent.Mode mode = jsonObject.optString("mode", "").equalsIgnoreCase("manual") ? VisualQualityEvent.Mode.MANUAL : VisualQualityEvent.Mode.AUTO;
                String reason = jsonObject.optString("reason", "");
                VisualQualityEvent.Reason qualityReason;
                // Reasons match without regard to case, so "Initial Choice" maps to INITIAL;
                // anything unrecognised, including an empty or missing reason, becomes UNKNOWN.
                if (reason.equalsIgnoreCase("initial choice")) {
                    qualityReason = VisualQualityEvent.Reason.INITIAL;
                } else if (reason.equalsIgnoreCase("api")) {
                    qualityReason = VisualQualityEvent.Reason.API;
                } else if (reason.equalsIgnoreCase("auto")) {
                    qualityReason = VisualQualityEvent.Reason.AUTO;
                } else {
                    qualityReason = VisualQualityEvent.Reason.UNKNOWN;
                }
                QualityLevel level = null;
                // level stays null when the field is absent or is not an object.
                JSONObject levelJson = jsonObject.optJSONObject("level");
                if (levelJson != null) {
                    level = QualityLevel.fromJson(levelJson);
                }
                return new VisualQualityEvent(mode, qualityReason, level);

            default:
                return null;
        }
    }
}
