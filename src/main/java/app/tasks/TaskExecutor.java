package app.tasks;

import java.util.concurrent.Executor;

/**
 * Runs the listeners of a task.
 */
public interface TaskExecutor extends Executor {
}
