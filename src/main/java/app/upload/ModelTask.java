/*
 * Runs one background task at a time through TaskManager and forwards its result to a
 * ModelResultListener, tagged with a request code. start drops any pending task before executing
 * the new one, and onThreadResult ignores callbacks from any task other than the current one by
 * identity. Kind 0 always reports code 1, while other kinds report the code given to start. cancel
 * clears the listener for good, so no result is delivered afterwards.
 */
package app.upload;

import app.listener.ModelResultListener;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import java.util.concurrent.FutureTask;

public final class ModelTask implements ThreadResultListener {
  public int resultCode;
  public ModelResultListener listener;
  public FutureTask pendingTask;
public final int kind;

public ModelTask(int kind, ModelResultListener listener) {
this.kind = kind;
this.listener = listener;
}

public final void start(int code, BackgroundTask task) {
switch (this.kind) {
case 0:
resultCode = 1;
// Removing the old future first means any late result from it fails the sender check in
// onThreadResult.
if (pendingTask != null) {
TaskManager.getInstance().remove2(pendingTask);
pendingTask = null;
}
pendingTask = TaskManager.getInstance().execute(task, this);
return;
default:
resultCode = code;
if (pendingTask != null) {
TaskManager.getInstance().remove2(pendingTask);
pendingTask = null;
}
pendingTask = TaskManager.getInstance().execute(task, this);
return;
}
}

  public final void cancel() {
switch (this.kind) {
case 0:
listener = null;
if (pendingTask != null) {
TaskManager.getInstance().remove2(pendingTask);
}
pendingTask = null;
return;
default:
listener = null;
if (pendingTask != null) {
TaskManager.getInstance().remove2(pendingTask);
}
pendingTask = null;
return;
}
}

  @Override
  public final void onThreadResult(Object sender, boolean success, int code, Object data) {
switch (this.kind) {
case 0:
if (pendingTask == sender) {
ModelResultListener current = this.listener;
if (current != null) {
current.onModelResult(this.resultCode, success, code, data, null);
}
}
return;
default:
if (pendingTask == sender) {
ModelResultListener current = this.listener;
if (current != null) {
current.onModelResult(this.resultCode, success, code, data, null);
}
}
return;
}
}

}
