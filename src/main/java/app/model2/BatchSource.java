package app.model2;

/**
 * Finds the next delimiter in a text for a Batch: returns {index, length} of the first match at or
 * after from, or null when there is none.
 */
public interface BatchSource {
    int[] nextMatch(CharSequence text, int from);
}
