package app.model2;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ranges.IntRange;

/**
 * Walks a Batch's label, yielding the index range of each piece between the delimiters its source
 * finds; with end > 0 at most end pieces are made, the last one holding the rest.
 */
public final class BatchIterator implements Iterator<IntRange> {
    private final Batch batch;
    /** -1 the next piece is not looked for yet, 0 no more pieces, 1 nextItem is ready. */
    private int nextState = -1;
    private int currentStart;
    private int nextSearchIndex;
    private IntRange nextItem;
    private int counter;

    public BatchIterator(Batch batch) {
        this.batch = batch;
        int length = batch.label.length();
        currentStart = Math.max(0, Math.min(batch.start, length));
        nextSearchIndex = currentStart;
    }

    private void calcNext() {
        if (nextSearchIndex < 0) {
            nextState = 0;
            nextItem = null;
            return;
        }
        String text = batch.label;
        int[] match = null;
        if (!((batch.end > 0 && ++counter >= batch.end) || nextSearchIndex > text.length())) {
            match = batch.source.nextMatch(text, nextSearchIndex);
        }
        if (match == null) {
            // The rest of the text is the last piece.
            nextItem = new IntRange(currentStart, text.length() - 1);
            nextSearchIndex = -1;
        } else {
            int index = match[0];
            int length = match[1];
            nextItem = new IntRange(currentStart, index - 1);
            currentStart = index + length;
            // An empty match must not be found again at the same place.
            nextSearchIndex = currentStart + (length == 0 ? 1 : 0);
        }
        nextState = 1;
    }

    @Override
    public boolean hasNext() {
        if (nextState == -1) {
            calcNext();
        }
        return nextState == 1;
    }

    @Override
    public IntRange next() {
        if (nextState == -1) {
            calcNext();
        }
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        IntRange result = nextItem;
        nextItem = null;
        nextState = -1;
        return result;
    }
}
