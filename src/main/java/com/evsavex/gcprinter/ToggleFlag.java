/*
 * Mutable boolean box, letting several places share one flag by reference.
 */
package com.evsavex.gcprinter;

public final class ToggleFlag {
    public boolean value;
}
