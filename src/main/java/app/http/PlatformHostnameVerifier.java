/*
 * Checks hostnames against the platform's default HostnameVerifier, read once when the class
 * loads. mode is stored, but every value (0, 1 or any other) gives the same result.
 */
package app.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {

    // captured before any instance exists, so it never refers back to this class
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public final int mode;

    public PlatformHostnameVerifier(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        switch (mode) {
            case 0:
                return PLATFORM_VERIFIER.verify(host, session);
            case 1:
                return PLATFORM_VERIFIER.verify(host, session);
            default:
                return PLATFORM_VERIFIER.verify(host, session);
        }
    }
}
