package app.prefs;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

/**
 * Looks up SharedPreferences.Editor.apply() once; null when the platform lacks it, and
 * PrefsStore.save() then falls back to commit().
 */
public final class EditorApplier {
    public static final Method applyMethod = find();

    private static Method find() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private EditorApplier() {
    }
}
