package com.evsavex.gcprinter;

/**
 * Wait marker shared by reference: true while the print loop waits on it.
 */
public final class StatusFlag {

    public boolean waiting = false;
}
