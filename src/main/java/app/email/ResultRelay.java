/*
 * Relays the callbacks of an asynchronous request to one of several owner objects, chosen by an
 * integer kind that is fixed at construction. The callbacks are a staleness check, progress, a
 * redirect to a resolved URL, response bytes, an error and a cancel. Each callback switches on
 * kind, casts owner to the matching type, and then either restarts the owner's work (connect,
 * download, send) or reports an outcome through the owner's notify method or its stored listener.
 * isStale compares the future it is given with the task the owner currently holds, so a callback
 * from a replaced or cleared task can be recognized. Several kinds keep a retry counter on the
 * owner: onError increments it and retries up to a limit, while onResponse or onProgress sets it
 * back to zero.
 */
package app.email;

import androidx.appcompat.widget.v_2;

import app.request2.ApiRequest;
import app.listener.ModelResultListener;
import app.net.login.KeyLoginRequest;
import app.net.login.UserLoginRequest;
import app.prefs.StringResources;
import app.res.Strings;
import app.task2.RequestConfig;
import app.update.SwitchHandle;
import app.update2.ConfigSyncer;
import app.upgrade.UpgradeHandler;

import network.Downloader;
import network.PrinterConnector;

import log.LogManager;

import com.google.android.gms.internal.measurement.AppHelper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

/**
 * Callback adapter for many owner types. kind selects the class that owner is cast to in every
 * method, so target must match it. 0 v_2, 1 app.request2.ApiRequest, 2 HttpDownloader, 3
 * RequestConfig, 4 Downloader reporting to an UpgradeHandler, 5 PrinterConnector, 6
 * KeyLoginRequest, 7 UserLoginRequest, 8 Downloader reporting to a ModelResultListener, 9
 * ConfigSyncer. Any other value means app.request2.ApiRequest.
 */
public final class ResultRelay extends AppHelper {
    /**
     * Read on every callback, never changed. A value with no matching case in a switch falls to
     * that switch's default branch, or does nothing where there is none.
     */
    public final int kind;

    /**
     * Cast afresh in each callback, so a target that does not match kind is not detected by the
     * constructor. It throws ClassCastException at the first callback that casts it.
     */
    public final Object owner;

    @Override
    public final boolean isStale(FutureTask cancelled) {
        switch (this.kind) {
            default:
                app.request2.ApiRequest owner = (app.request2.ApiRequest) this.owner;
                return owner.task == null || owner.task != cancelled;

            case 9:
                ConfigSyncer owner3 = (ConfigSyncer) this.owner;
                return owner3.uploadTask == null || owner3.uploadTask != cancelled;

            case 1:
                ApiRequest owner6 = (ApiRequest) this.owner;
                return owner6.task == null || owner6.task != cancelled;

            case 6:
                KeyLoginRequest owner7 = (KeyLoginRequest) this.owner;
                return owner7.pendingTask == null || owner7.pendingTask != cancelled;

            case 4:
                Downloader owner8 = (Downloader) this.owner;
                // Kinds 4 and 8 both track Downloader.downloadTask here. In the other callbacks
                // they differ only in the listener type that receives results and in the first
                // argument passed to it.
                return owner8.downloadTask == null || owner8.downloadTask != cancelled;

            case 5:
                PrinterConnector owner9 = (PrinterConnector) this.owner;
                return owner9.connectTask == null || owner9.connectTask != cancelled;

            case 7:
                UserLoginRequest owner10 = (UserLoginRequest) this.owner;
                return owner10.sendTask == null || owner10.sendTask != cancelled;

            case 3:
                RequestConfig owner11 = (RequestConfig) this.owner;
                return owner11.pendingTask == null || owner11.pendingTask != cancelled;

            case 0:
                v_2 owner12 = (v_2) this.owner;
                return owner12.n == null || owner12.n != cancelled;

            case 2:
                app.download2.HttpDownloader owner13 = (app.download2.HttpDownloader) this.owner;
                return owner13.pendingTask == null || owner13.pendingTask != cancelled;

            case 8:
                Downloader owner14 = (Downloader) this.owner;
                return owner14.downloadTask == null || owner14.downloadTask != cancelled;
        }
    }

    private void noOpRandomBytes(byte[] randomBytes) {}

    private void noOpHeader(byte[] header) {}

    private void noOpPayloadChunk(byte[] payloadChunk) {}

    private void noOpOpen() {}

    private void noOpClose() {}

    private void noOpFlush() {}


    /**
     * Only kinds 9, 8 and 4 react to progress; every other kind ignores it. Status 2 carries a
     * file path as the payload, and any other status boxes value into an Integer instead. For
     * example, status 1 with value 40 becomes onModelResult(0, true, 1, Integer 40, null).
     */
    @Override
    public void onProgress(int status, int value, String message) {
        UpgradeHandler upgradeHandler;
        switch (this.kind) {
            case 9: {
                ConfigSyncer owner = (ConfigSyncer) this.owner;
                // On status 2 the stored zip path is handed to the controller instead of the
                // numeric value.
                if (status == 2) {
                    String zipPath = owner.zipPath;
                    SwitchHandle callback = owner.controller;
                    if (callback != null) callback.onModelResult(0, true, status, zipPath, null);
                } else {
                    Integer code = value;
                    SwitchHandle callback2 = owner.controller;
                    if (callback2 != null) callback2.onModelResult(0, true, status, code, null);
                }
                break;
            }

            case 8: {
                Downloader owner2 = (Downloader) this.owner;
                // Any progress event clears the counter that onError increments. A failure after
                // data has started flowing therefore gets the full allowance of retries again.
                owner2.retryCount = 0;
                if (status == 2) {
                    String path = owner2.filePath;
                    Object listener = owner2.listener;
                    if (listener != null) {
                        ((ModelResultListener) listener).onModelResult(1, true, status, path, message);
                    }
                } else {
                    Integer code = value;
                    Object listener2 = owner2.listener;
                    if (listener2 != null) {
                        ((ModelResultListener) listener2).onModelResult(1, true, status, code, null);
                    }
                }
                break;
            }

            case 4: {
                Downloader owner3 = (Downloader) this.owner;
                owner3.retryCount = 0;
                if (status == 2) {
                    String path = owner3.filePath;
                    // The listener field is cast to UpgradeHandler before the null check. A null
                    // listener passes the cast, but a listener of another type throws.
                    upgradeHandler = (UpgradeHandler) owner3.listener;
                    if (upgradeHandler != null) upgradeHandler.onModelResult(0, true, status, path, null);
                } else {
                    Integer code = value;
                    upgradeHandler = (UpgradeHandler) owner3.listener;
                    if (upgradeHandler != null) upgradeHandler.onModelResult(0, true, status, code, null);
                }
            }
        }
    }

    @Override
    public final void onRedirect(String url) {
        // A non-empty url makes the owner continue its work against that URL. A null or empty url
        // ends the request with a failure result, mostly carrying url_is_empty or 0.
        switch (this.kind) {
            case 5: {
                PrinterConnector owner = (PrinterConnector) this.owner;
                // The length check makes null and the empty string behave the same: both count as
                // no URL.
                if (url != null && url.length() > 0)
                    owner.connect(url);
                else
                    owner.notifyResult(StringResources.url_is_empty, null, null, false);
                break;
            }

            case 0: {
                v_2 owner2 = (v_2) this.owner;
                if (url != null && url.length() > 0)
                    owner2.o(url);
                else
                    owner2.k(0, null, null, false);
                break;
            }

            case 4: {
                Downloader owner3 = (Downloader) this.owner;
                if (url != null && url.length() > 0) {
                    owner3.download(url);
                } else {
                    int code = StringResources.url_is_empty;
                    UpgradeHandler cb = (UpgradeHandler) owner3.listener;
                    if (cb != null) cb.onModelResult(0, false, code, null, null);
                }
                break;
            }

            case 7: {
                UserLoginRequest owner4 = (UserLoginRequest) this.owner;
                if (url != null && url.length() > 0)
                    owner4.send(owner4.httpRequest, url);
                else
                    owner4.notifyResult(0, null, null, false);
                break;
            }

            // Although default is written in the middle of the switch, Java matches every case
            // label first. It runs only for kinds with no case, such as 10 or -1.
            default: {
                app.request2.ApiRequest owner5 = (app.request2.ApiRequest) this.owner;
                if (url != null && url.length() > 0)
                    owner5.sendToUrl(url);
                else
                    owner5.notifyResult(false, 0, null, null);
                break;
            }

            case 1: {
                ApiRequest owner6 = (ApiRequest) this.owner;
                // Sends the parameters stored on the owner, so they must already be set before the
                // redirect arrives.
                if (url != null && url.length() > 0)
                    owner6.sendRequest(url, owner6.params);
                else
                    owner6.notifyResult(false, 1, null, null);
                break;
            }

            case 6: {
                KeyLoginRequest owner7 = (KeyLoginRequest) this.owner;
                if (url != null && url.length() > 0)
                    owner7.send(owner7.httpRequest, url);
                else
                    owner7.notifyResult(0, null, null, false);
                break;
            }

            case 9: {
                ConfigSyncer owner8 = (ConfigSyncer) this.owner;
                if (url != null && url.length() > 0) {
                    owner8.sendReport(url, owner8.settings);
                } else {
                    int code = StringResources.url_is_empty;
                    SwitchHandle cb = owner8.controller;
                    if (cb != null) cb.onModelResult(0, false, code, null, null);
                }
                break;
            }

            case 2: {
                app.download2.HttpDownloader owner10 = (app.download2.HttpDownloader) this.owner;
                if (url != null && url.length() > 0) {
                    // requestExtra must hold a String here. The same cast is repeated in onError.
                    String headers = (String) owner10.requestExtra;
                    // The retry in onError reuses the same readTimeout, header string and
                    // maxRetries. Only the URL source differs: here it comes from the callback,
                    // there from requestData.
                    owner10.start(url, owner10.readTimeout, headers, owner10.maxRetries);
                } else {
                    owner10.finish(0, null, null, false);
                }
                break;
            }

            case 8: {
                Downloader owner11 = (Downloader) this.owner;
                if (url != null && url.length() > 0) {
                    owner11.download(url);
                } else {
                    int code = StringResources.url_is_empty;
                    Object listener = owner11.listener;
                    if (listener != null)
                        ((ModelResultListener) listener).onModelResult(1, false, code, null, null);
                }
                break;
            }

            case 3: {
                RequestConfig owner9 = (RequestConfig) this.owner;
                if (url != null && url.length() > 0) {
                    owner9.prepareRequest(owner9.request, url);
                } else {
                    // A RequestConfig reports through its connection delegate, with its own
                    // priority as the first argument. When there is no delegate, the failure is
                    // dropped silently.
                    ModelResultListener delegate = owner9.connection;
                    if (delegate != null)
                        delegate.onModelResult(owner9.priority, false, 0, null, null);
                }
            }
        }
    }

    @Override
    public final void onResponse(byte[] data) {
        // Null and zero-length data are treated alike: the owner receives null rather than an
        // empty array or string.
        switch (this.kind) {
            case 1: {
                ApiRequest owner = (ApiRequest) this.owner;
                if (data != null && data.length > 0)
                    owner.notifyResult(true, 2, new String(data), "callback successfully.\n");
                else
                    owner.notifyResult(true, 2, null, "callback successfully(no data).\n");
                break;
            }

            // Kinds 4, 8 and 9 ignore the response body. In this class their listeners hear about
            // completion only through onProgress, and about failure through onRedirect and
            // onError.
            case 4:
                break;

            case 6: {
                KeyLoginRequest owner2 = (KeyLoginRequest) this.owner;
                if (data != null && data.length > 0)
                    owner2.notifyResult(1, data, null, true);
                else
                    owner2.notifyResult(1, null, null, true);
                break;
            }

            default: {
                app.request2.ApiRequest owner3 = (app.request2.ApiRequest) this.owner;
                if (data != null && data.length > 0) {
                    String text = new String(data);
                    owner3.notifyResult(true, 1, text, "callback successfully.\n");
                } else {
                    owner3.notifyResult(true, 1, null, "callback successfully(no data).\n");
                }
                break;
            }

            case 3: {
                RequestConfig owner4 = (RequestConfig) this.owner;
                // Logged before the body is checked, so an empty response is still logged as a
                // success.
                LogManager.write("[" + owner4.referrer + "]:request success");
                if (data != null && data.length > 0) {
                    String text = new String(data, StandardCharsets.UTF_8);
                    ModelResultListener delegate = owner4.connection;
                    if (delegate != null)
                        delegate.onModelResult(owner4.priority, true, 1, text, null);
                } else {
                    ModelResultListener delegate2 = owner4.connection;
                    if (delegate2 != null)
                        delegate2.onModelResult(owner4.priority, true, 1, null, null);
                }
                break;
            }

            case 7: {
                UserLoginRequest owner5 = (UserLoginRequest) this.owner;
                if (data != null && data.length > 0)
                    owner5.notifyResult(1, data, null, true);
                else
                    owner5.notifyResult(1, null, null, true);
                break;
            }

            case 0: {
                v_2 owner6 = (v_2) this.owner;
                if (data != null && data.length > 0)
                    owner6.k(1, data, null, true);
                else
                    owner6.k(1, null, null, true);
                break;
            }

            case 2: {
                app.download2.HttpDownloader owner7 = (app.download2.HttpDownloader) this.owner;
                // connectTimeout doubles as the failure counter in onError, so success clears it.
                owner7.connectTimeout = 0;
                if (data != null && data.length > 0)
                    owner7.finish(1, data, null, true);
                else
                    owner7.finish(1, null, null, true);
                break;
            }

            case 5: {
                PrinterConnector owner8 = (PrinterConnector) this.owner;
                // Success clears the connect retry counter, so the next connection attempt gets
                // the full retry allowance in onError.
                owner8.retryCount = 0;
                if (data != null && data.length > 0)
                    owner8.notifyResult(0, AppHelper.bytesToString(data), null, true);
                else
                    owner8.notifyResult(Strings.tips_error, null, null, false);
                break;
            }

            case 8:
            case 9: {
                // no-op
                break;
            }
        }
    }

    @Override
    public final void onError(int errorType, String message) {
        switch (this.kind) {
            case 2: {
                app.download2.HttpDownloader owner = (app.download2.HttpDownloader) this.owner;
                // The pre-increment counts this failure before the test. The first failure gives 1
                // and retries, the second gives 2 and retries, and the third gives 3 and ends with
                // a failure. That is at most two retries after the first attempt.
                int retries = ++owner.connectTimeout;
                if (retries >= 3) {
                    owner.finish(0, null, message, false);
                } else {
                    // requestData must also hold a String, or this cast throws instead of
                    // retrying.
                    String url = (String) owner.requestData;
                    String hdr = (String) owner.requestExtra;
                    owner.start(url, owner.readTimeout, hdr, owner.maxRetries);
                }
                break;
            }

            case 5: {
                PrinterConnector owner2 = (PrinterConnector) this.owner;
                // The counter rises for every error type, but only errorType 1 can trigger a
                // retry. The first and second type-1 errors reconnect to the stored url. The
                // third, or any error of another type, reports tips_connect_failed with the
                // message.
                ++owner2.retryCount;
                if (errorType == 1 && owner2.retryCount <= 2) {
                    owner2.connect(owner2.url);
                } else {
                    owner2.notifyResult(StringResources.tips_connect_failed, null, message, false);
                }
                break;
            }

            case 1: {
                ((ApiRequest) this.owner).notifyResult(false, 1, null, message);
                break;
            }

            case 4: {
                Downloader owner4 = (Downloader) this.owner;
                // Same limit as kind 5. Here the counter is reset in onProgress rather than on
                // success in onResponse.
                ++owner4.retryCount;
                if (errorType == 1) {
                    if (owner4.retryCount <= 2) {
                        // break here skips the failure report below. The report is reached only
                        // when errorType is not 1 or the count has passed 2.
                        owner4.download(owner4.url);
                        break;
                    }
                }
                UpgradeHandler cb = (UpgradeHandler) owner4.listener;
                // The failure report passes code 0 and the error message. The message is the only
                // detail the listener gets about the cause.
                if (cb != null) cb.onModelResult(0, false, 0, null, message);
                break;
            }

            case 6: {
                ((KeyLoginRequest) this.owner).notifyResult(0, null, message, false);
                break;
            }

            case 7: {
                ((UserLoginRequest) this.owner).notifyResult(0, null, message, false);
                break;
            }

            case 3: {
                RequestConfig owner7 = (RequestConfig) this.owner;
                LogManager.write("[" + owner7.referrer + "]:Failed to send");
                ModelResultListener delegate = owner7.connection;
                if (delegate != null)
                    delegate.onModelResult(owner7.priority, false, 0, null, message);
                break;
            }

            case 0: {
                v_2 owner8 = (v_2) this.owner;
                // Passes the error message in the third argument, with 0 and false marking
                // failure, as the other owner notify calls do.
                owner8.k(0, null, message, false);
                break;
            }

            case 9: {
                ConfigSyncer owner9 = (ConfigSyncer) this.owner;
                SwitchHandle cb = owner9.controller;
                if (cb != null) cb.onModelResult(0, false, 0, null, message);
                break;
            }

            case 8: {
                Downloader owner10 = (Downloader) this.owner;
                ++owner10.retryCount;
                if (errorType == 1) {
                    if (owner10.retryCount <= 2) {
                        // Same retry rule as kind 4: two retries of the stored url for errorType
                        // 1, with the counter cleared by onProgress rather than onResponse.
                        owner10.download(owner10.url);
                        break;
                    }
                }
                Object listener = owner10.listener;
                if (listener != null)
                    ((ModelResultListener) listener).onModelResult(1, false, 0, null, message);
                break;
            }

            default: {
                ((app.request2.ApiRequest) this.owner).notifyResult(false, 0, null, message);
                break;
            }
        }
    }

    @Override
    public final void onCancelled() {
        switch (this.kind) {
            case 2: {
                app.download2.HttpDownloader owner = (app.download2.HttpDownloader) this.owner;
                // Does not touch the connectTimeout failure counter, so a later start on the same
                // owner keeps its earlier error count.
                owner.finish(0, null, "Cancel", false);
                break;
            }

            case 5: {
                int code = StringResources.tips_err_cancel;
                ((PrinterConnector) this.owner).notifyResult(code, null, null, false);
                break;
            }

            case 1: {
                ((ApiRequest) this.owner).notifyResult(false, 1, null, "Cancel\n");
                break;
            }

            // Kinds 4, 8 and 9 send nothing on cancellation, so their listeners receive no final
            // result for a cancelled task.
            case 4:
            case 8: {
                // no-op
                break;
            }

            case 6: {
                ((KeyLoginRequest) this.owner).notifyResult(0, null, "Cancel", false);
                break;
            }

            case 7: {
                ((UserLoginRequest) this.owner).notifyResult(0, null, "Cancel", false);
                break;
            }

            case 3: {
                RequestConfig owner6 = (RequestConfig) this.owner;
                ModelResultListener delegate = owner6.connection;
                if (delegate != null)
                    delegate.onModelResult(owner6.priority, false, 0, null, "Cancel");
                break;
            }

            case 0: {
                v_2 owner7 = (v_2) this.owner;
                owner7.k(0, null, "Cancel", false);
                break;
            }

            case 9: {
                // no-op
                break;
            }

            default: {
                ((app.request2.ApiRequest) this.owner).notifyResult(false, 0, null, "Cancel\n");
                break;
            }
        }
    }

    /**
     * Stores both values as given, without checking that target fits kind. Any mismatch only
     * surfaces at the first callback that casts it.
     */
    public ResultRelay(Object target, int kind) {
        this.kind = kind;
        this.owner = target;
    }


}
