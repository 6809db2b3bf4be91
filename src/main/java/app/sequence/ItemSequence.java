package app.sequence;

import java.util.Iterator;

/**
 * A sequence whose items are produced lazily, each call to iterator starting over.
 */
public interface ItemSequence {
    Iterator iterator();
}
