package app.measurement;

/**
 * One install referrer request: the package asked about and the client asking.
 */
public final class ReferrerRequest {
    public final ReferrerClient client;
    public final String packageName;

    public ReferrerRequest(ReferrerClient client, String packageName) {
        this.client = client;
        this.packageName = packageName;
    }

    /**
     * The runtime the referrer is read for.
     */
    public static final class ReferrerClient {
        public final AppRuntime runtime;

        public ReferrerClient(AppRuntime runtime) {
            this.runtime = runtime;
        }
    }
}
