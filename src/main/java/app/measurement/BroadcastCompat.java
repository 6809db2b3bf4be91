package app.measurement;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends broadcasts with options (API 34 and up).
 */
public final class BroadcastCompat {
    private BroadcastCompat() {
    }

    /**
     * The receiver may see who sent the broadcast.
     */
    public static BroadcastOptions makeOptions(BroadcastOptions options) {
        options.setShareIdentityEnabled(true);
        return options;
    }

    public static void sendBroadcast(Context context, Intent intent, Bundle options) {
        context.sendBroadcast(intent, null, options);
    }
}
