/*
 * Shares one static AtomicBoolean, initially false, across the whole process.
 */
package app.flags;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RunningFlags {
    public static final AtomicBoolean running = new AtomicBoolean();
}
