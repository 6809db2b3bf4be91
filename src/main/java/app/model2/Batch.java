/*
 * Describes a labeled index range from start to end over a BatchSource, and iterates it by passing
 * itself to a new BatchIterator on each iterator() call.
 */
package app.model2;

import app.sequence.ItemSequence;

import java.util.Iterator;

public final class Batch implements ItemSequence {
    public final BatchSource source;
    public final int start;
    public final int end;
    public final String label;


    public Batch(String label, int start, int end, BatchSource source) {
        this.start = start;
        this.label = label;
        this.end = end;
        this.source = source;
    }


    @Override
    public final Iterator iterator() {
        return new BatchIterator(this);
    }
}
