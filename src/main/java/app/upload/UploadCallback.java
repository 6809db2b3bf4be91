package app.upload;

import app.prefs.StringResources;
import app.res.Strings;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.concurrent.FutureTask;

/**
 * Callback shared by the controller's three requests. Kind 0 is the info request, 1 the line post
 * and 2 the file upload, matching the task fields each one reads.
 */
public final class UploadCallback extends AppHelper {
    public final int kind;
    public final UploadController controller;

    public UploadCallback(UploadController controller, int i) {
        this.kind = i;
        this.controller = controller;
    }

    private final void doNothing() {
    }

    private final void ignoreMessage(String msg) {
    }

    /**
     * True when latest is not the controller's current task for this kind, or when the controller
     * holds none.
     */
    @Override
    public final boolean isStale(FutureTask latest) {
        switch (this.kind) {
            case 0:
                FutureTask future = this.controller.infoTask;
                return future == null || future != latest;
            case 1:
                FutureTask future2 = this.controller.postTask;
                return future2 == null || future2 != latest;
            default:
                FutureTask future3 = this.controller.fileTask;
                return future3 == null || future3 != latest;
        }
    }

    /**
     * Kinds 0 and 1 report a cancel error; kind 2 stays silent.
     */
    @Override
    public final void onCancelled() {
        switch (this.kind) {
            case 0:
                this.controller.notifyResult(StringResources.tips_err_cancel, null, null, false);
                return;
            case 1:
                this.controller.notifyResult(StringResources.tips_err_cancel, null, null, false);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onError(int success, String msg) {
        switch (this.kind) {
            case 0:
                UploadController controller = this.controller;
                controller.retryCount++;
                // retryCount is raised before the test. Starting from 0, the request is retried
                // twice and the third failure is reported. Any failure with success other than 1
                // is reported at once.
                if (success != 1 || controller.retryCount > 2) {
                    this.controller.notifyResult(StringResources.tips_connect_failed, null, msg, false);
                    return;
                } else {
                    this.controller.requestInfo(this.controller.currentUrl);
                    return;
                }
            case 1:
                // Starting from 0, this also gives two resends before failing, whatever success
                // holds.
                this.controller.retryCount++;
                if (this.controller.retryCount >= 3) {
                    this.controller.notifyResult(StringResources.activity_upload_failed, null, msg, false);
                    return;
                }
                UploadController owner = this.controller;
                owner.requestPost(owner.currentUrl, owner.sessionKey);
                return;
            default:
                this.controller.notifyResult(0, null, msg, false);
                return;
        }
    }

    /**
     * Only file uploads forward progress, passing total as the progress value.
     */
    @Override
    public void onProgress(int id, int total, String tag) {
        switch (this.kind) {
            case 2:
                this.controller.notifyResult(total, null, null, true);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onRedirect(String url) {
        switch (this.kind) {
            case 0:
                // A null or empty URL is reported instead of sent.
                if (url == null || url.length() <= 0) {
                    this.controller.notifyResult(StringResources.url_is_empty, null, null, false);
                    return;
                } else {
                    this.controller.requestInfo(url);
                    return;
                }
            case 1:
                if (url == null || url.length() <= 0) {
                    this.controller.notifyResult(StringResources.url_is_empty, null, null, false);
                    return;
                } else {
                    this.controller.requestPost(url, this.controller.sessionKey);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onResponse(byte[] result) {
        switch (this.kind) {
            case 0:
                // A reply resets the retry budget.
                this.controller.retryCount = 0;
                if (result == null || result.length <= 0) {
                    this.controller.notifyResult(Strings.tips_error, null, null, false);
                    return;
                } else {
                    this.controller.notifyResult(0, AppHelper.bytesToString(result), null, true);
                    return;
                }
            case 1:
                if (result == null || result.length <= 0) {
                    this.controller.notifyResult(StringResources.activity_upload_failed, null, "Server return incorrect", false);
                    return;
                }
                char[] response = AppHelper.bytesToChars(result, 0, result.length);
                // A post reply must start with 'Q'; anything else fails the upload.
                if (response == null || response[0] != 'Q') {
                    this.controller.notifyResult(StringResources.activity_upload_failed, null, "Server Return Incorrect", false);
                    return;
                }
                this.controller.linesSent++;
                // 101 marks completion; otherwise the next read starts at linesSent. Example:
                // totalLines 4 and linesSent now 1 give 50. Once linesSent reaches 4, no read
                // starts and 101 is sent.
                int progress = 101;
                UploadController owner = this.controller;
                if (owner.linesSent < owner.totalLines) {
                    progress = ((owner.linesSent + 1) * 100) / owner.totalLines;
                    if (!this.controller.startReading(this.controller.linesSent, this.controller.logPath)) {
                        this.controller.notifyResult(StringResources.tips_read_log_failed, null, null, false);
                        return;
                    }
                }
                this.controller.notifyResult(progress, null, null, true);
                return;
            default:
                if (result == null || result.length <= 0) {
                    this.controller.notifyResult(StringResources.activity_upload_failed, null, "Server return incorrect", false);
                    return;
                } else {
                    // The file upload reply is passed on as text with 101.
                    this.controller.notifyResult(101, new String(result), null, true);
                    return;
                }
        }
    }
}
