/*
 * Immutable pairing of a string with an integer count.
 */
package com.evsavex.gcprinter;

public final class TextCount {
    public final String text;
    public final int count;

    public TextCount(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
