package app.listener;

import androidx.recyclerview.widget.GridLayoutManager;

import app.print.data.PrintTemplate;

/**
 * Span sizes of the time grid: items holds one Integer per position (kind 0).
 */
public final class TimeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final PrintTemplate template;
    public final int kind;

    public TimeSpanSizeLookup(PrintTemplate template, int kind) {
        this.template = template;
        this.kind = kind;
    }

    @Override
    public int getSpanSize(int position) {
        // A position without a size takes one span.
        if (template.items == null || position < 0 || position >= template.items.size()) {
            return 1;
        }
        return (Integer) template.items.get(position);
    }
}
