/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with typed getters and
 * setters for the status saver's story timing and count and for four boolean flags. Each setter
 * saves through apply(), which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.application.whatsCleanner.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings and flags of the status saver and the cleaner's previews, kept in SharedPreferences. */
public class MediaPreferences {

    /**
     * Stored values are looked up by these exact strings, so renaming the file or a key leaves
     * earlier values unreachable.
     */
    private static final String PREF_NAME = "media_preferences";
    private static final String KEY_STORY_DURATION = "story_duration";
    private static final String KEY_STORY_COUNT = "story_count";
    private static final String KEY_MEDIA_UPDATED = "media_updated";
    private static final String KEY_MEDIA_CHANGED = "media_changed";
    private static final String KEY_MEDIA_SAVED = "media_saved";
    private static final String KEY_VIDEO_SAVED = "video_saved";

    /** How long one story image stays on screen, in milliseconds. */
    private static final long DEFAULT_STORY_DURATION = 5000L;

    private final SharedPreferences preferences;

    public MediaPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns 5000 ms until a duration has been stored.
     */
    public long getStoryDuration() {
        return preferences.getLong(KEY_STORY_DURATION, DEFAULT_STORY_DURATION);
    }

    /** Number of statuses found by the last scan. */
    public int getStoryCount() {
        // Returns 0 before the first scan has stored a count.
        return preferences.getInt(KEY_STORY_COUNT, 0);
    }

    public void setStoryCount(int count) {
        preferences.edit().putInt(KEY_STORY_COUNT, count).apply();
    }

    /**
     * The four flag setters follow the same pattern, and each writes only its own key.
     */
    public void setMediaUpdated(boolean updated) {
        preferences.edit().putBoolean(KEY_MEDIA_UPDATED, updated).apply();
    }

    public void setMediaChanged(boolean changed) {
        preferences.edit().putBoolean(KEY_MEDIA_CHANGED, changed).apply();
    }

    public void setMediaSaved(boolean saved) {
        preferences.edit().putBoolean(KEY_MEDIA_SAVED, saved).apply();
    }

    public void setVideoSaved(boolean saved) {
        preferences.edit().putBoolean(KEY_VIDEO_SAVED, saved).apply();
    }
}
