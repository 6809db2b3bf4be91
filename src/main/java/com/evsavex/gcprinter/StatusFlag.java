package com.evsavex.gcprinter;

/**
 * Cancel marker shared by reference; false until it is set.
 */
public final class StatusFlag {

    public boolean cancelled = false;
}
