package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Network state helpers.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * The default active network, or null when none is up.
     */
    public static Network getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetwork();
    }
}
