/*
 * Mutable record for one model request. Kind, width, height and depth are fixed by the
 * constructor. Payload, response, paging, retry and timing settings and the outcome counters are
 * public fields set later. The counters start at 0, defaultLevel at 4 and cancelled at false.
 */
package app.request;

public final class ModelRequest {
    public final int kind;
    public final int width;
    public final int height;
    public final int depth;
    public Object payload;
    public Object response;
    public int priority;
    public String token;
    public int retryCount = 0;
    public int maxRetries;
    public int timeoutMs;
    public int pageIndex;
    public int pageSize;
    public String label;
    public String url;

    public int startCount = 0;
    public int successCount = 0;
    public int failureCount = 0;
    public int attemptCount = 0;
    public int lastStatus = 0;
    public int defaultLevel = 4;
    public int extraCode = 0;

    public boolean cancelled = false;

    public int lastError = 0;

    public ModelRequest(int kind, int width, int height, int depth) {
        this.kind = kind;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
