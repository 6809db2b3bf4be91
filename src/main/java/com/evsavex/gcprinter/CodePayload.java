/*
 * Pairs an integer code with an arbitrary payload object, both fixed at construction.
 */
package com.evsavex.gcprinter;

public final class CodePayload {
    public final int code;
    public final Object payload;

    public CodePayload(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
