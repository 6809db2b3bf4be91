package widgetutil;

import android.view.View;
import android.widget.TextView;

/**
 * Three numbers about a text or a module: for a text view its drawn text width on one line, the
 * lines it wraps to and its measured view width; for a module lookup the local version, the
 * remote version and the choice (-1 local, 1 remote, 0 none).
 */
public final class TextMetrics {
    public int width;
    public int lineCount;
    public int measuredWidth;

    /**
     * Measures the view as the order screens lay it out, in the screen width less 20 px: the
     * text's width on one line, the lines it wraps to (at least 1) and the view's measured width.
     */
    public static TextMetrics measure(TextView view) {
        TextMetrics metrics = new TextMetrics();
        metrics.width = (int) Math.ceil(view.getPaint().measureText(view.getText().toString()));
        int limit = view.getResources().getDisplayMetrics().widthPixels - 20;
        view.measure(View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        metrics.lineCount = Math.max(1, view.getLineCount());
        metrics.measuredWidth = view.getMeasuredWidth();
        return metrics;
    }
}
