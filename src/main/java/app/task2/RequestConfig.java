/*
 * Holds per-request settings, and prepareRequest applies them to a TaskState and submits it to the
 * shared ItemDispatcher. The returned FutureTask is kept so that the next call can cancel it.
 * deviceInfo must be set before calling, since it is read without a null check.
 */
package app.task2;

import com.google.android.gms.internal.measurement.DeviceInfo;

import app.listener.ModelResultListener;

import app.email.ResultRelay;
import app.http.ItemDispatcher;
import app.http.TaskState;
import app.config.AppConfig;

import java.util.concurrent.FutureTask;

public final class RequestConfig {

  public String url;
  /**
   * Set by the latest submit, then cancelled and replaced on the next call.
   */
  public FutureTask pendingTask;
  public TaskState request;
  public String referrer;

  public ResultRelay callback;
  public int connectTimeout;
  public int readTimeout;
  public int priority;
  public int proxyMode;

  public ModelResultListener connection;

  public AppConfig deviceInfo;

  public final void prepareRequest(TaskState request2, String transferEncoding) {
    if (this.referrer == null) {
      this.referrer = "-";
    }
    // Cancel any request still pending before submitting a new one.
    if (this.pendingTask != null) {
      ItemDispatcher.getInstance().cancelTask(this.pendingTask);
      this.pendingTask = null;
    }
    // Created once and reused for every later submission.
    if (this.callback == null) {
      this.callback = new ResultRelay(this, 3);
    }
    String deviceId = this.deviceInfo.getIniVersion();
    // proxyMode is copied into the request's count field.
    request2.count = this.proxyMode;
    request2.setDetails(this.connectTimeout, this.readTimeout, transferEncoding);
    request2.enabled = true;
    request2.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber() + " (" + deviceId + ")");
    this.pendingTask = ItemDispatcher.getInstance().submitTask(request2, this.callback);
  }
}
