package widgetutil;

import android.widget.TextView;

/**
 * Three numbers about a text or a module: for a text view its drawn text width, its line count
 * and its measured view width; for a module lookup the local version, the remote version and the
 * choice (-1 local, 1 remote, 0 none).
 */
public final class TextMetrics {
    public int width;
    public int lineCount;
    public int measuredWidth;

    /**
     * Width of the view's text in its paint, the lines it takes (at least 1) and the view's own
     * width with padding when measured without limits.
     */
    public static TextMetrics measure(TextView view) {
        TextMetrics metrics = new TextMetrics();
        metrics.width = (int) Math.ceil(view.getPaint().measureText(view.getText().toString()));
        metrics.lineCount = Math.max(1, view.getLineCount());
        view.measure(0, 0);
        metrics.measuredWidth = view.getMeasuredWidth();
        return metrics;
    }
}
