/*
 * Immutable pairing of a string with a boolean flag.
 */
package com.evsavex.gcprinter;

public final class TextFlag {
    public final String text;
    public final boolean flag;

    public TextFlag(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
