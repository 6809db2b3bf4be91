package app.measurement;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Reads the Google app id from the string resource "google_app_id".
 */
public final class GoogleAppIdReader {
    private GoogleAppIdReader() {
    }

    /**
     * An override wins; null when the resource is missing.
     */
    public static String read(Context context, String override) {
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("google_app_id", "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try {
            return resources.getString(id);
        } catch (Resources.NotFoundException exception) {
            return null;
        }
    }
}
