/*
 * Holds the HTTP task list, which ItemDispatcher edits while holding the shared static LOCK.
 */
package app.http;

import java.util.ArrayList;

public final class TaskQueue {

    public static final byte[] LOCK = new byte[0];

    public ExecutorHolder executor;

    public final ArrayList tasks = new ArrayList();

}
