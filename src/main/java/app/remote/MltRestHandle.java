/*
 * Runs a fetch chosen by the workMode setting and gathers the replies of its child tasks into one
 * result. For modes 0 and 2 it creates a RestOdHandle per configured path, and for modes 3 and 4 a
 * single EmailReceiveHandle; each child's id is kept so that onReply can route its answer. A first
 * reply goes through handlePathResponse, which may start an OrderListTask whose reply then goes
 * through recordPathResult. Errors build up in messageBuilder and in the cancelled and failed
 * flags, and finishIfDone posts the final status once no child id is outstanding.
 */
package app.remote;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.ArrayList;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.data.holder.TaskData;
import app.idle.IdleHandler;
import app.task5.OrderListTask;
import app.prefs.StringResources;
import app.res.Strings;
import app.util2.BaseBarcodeWriter;

public final class MltRestHandle implements TaskHandle {
    public int requestId;
    public int sessionId;
    /**
     * 4 for the REST paths and 5 for mail; finishIfDone uses it to pick the non-zero status.
     */
    public int mode;
    /**
     * With one child, primaryRequestId holds the first request and secondaryRequestId its
     * follow-up. With several paths, requestIds and responseIds take their place, indexed by path.
     */
    public int primaryRequestId;
    public int secondaryRequestId;
    public int[] requestIds;
    public int[] responseIds;
    public StringBuilder messageBuilder;
    public TaskData result;
    public boolean cancelled;
    public boolean failed;
    public ArrayList extras;

    @Override
    public void start(int requestId, int sessionId, Object params) {
        this.requestId = requestId;
        this.sessionId = sessionId;
        messageBuilder = new StringBuilder();

        int rawMode = BaseApplication.getSettingItemsController().settings.workMode;
        String.valueOf(this.requestId);

        // Modes 3 and 4 receive mail, modes 0 and 2 call the configured REST paths
        if (rawMode != 2 && rawMode != 0) {
            if (rawMode == 3 || rawMode == 4) {
                // The local names do not match the settings read: username holds emailPort,
                // password holds emailAccount and type holds emailPassword. All four values, the
                // host among them, must be non-empty.
                String serverUrl = BaseApplication.getSettingItemsController().settings.getEmailHost();
                String username = BaseApplication.getSettingItemsController().settings.emailPort;
                String password = BaseApplication.getSettingItemsController().settings.emailAccount;
                String type = BaseApplication.getSettingItemsController().settings.emailPassword;

                if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(type)) {

                    postResult(0, BaseApplication.getContext().getString(StringResources.show_error_write_server_papams));
                    String.valueOf(this.requestId);
                    return;
                }

                mode = 5;
                // 995 and 40 are the defaults passed to parseInt for the port and the timeout.
                // rowCount becomes useImap, where zero means POP3.
                int port = AppHelper.parseInt(username, 995);
                int printType = BaseApplication.getSettingItemsController().settings.getSizeMode();
                int useLatestVersion = BaseApplication.getSettingItemsController().settings.rowCount;
                int timeoutSeconds = AppHelper.parseInt(BaseApplication.getSettingItemsController().settings.getDurationSecond(), 40);

                EmailReceiveHandle handler = new EmailReceiveHandle();
                handler.retryCount = 0;
                handler.taskFlags = printType;
                handler.userName = password;
                handler.password = type;
                handler.serverHost = serverUrl;
                handler.serverPort = port;
                handler.useImap = useLatestVersion;
                handler.timeoutSeconds = timeoutSeconds;
                // The mail child is the only child in this mode, so its id goes into
                // primaryRequestId and its reply is handled as path 0.
                primaryRequestId = TaskScheduler.getInstance().createTask(handler, this.requestId, null);
                return;
            }
        } else {
            // String.split drops trailing empty entries, so "p1;" gives one entry and the
            // single-child layout. "p1;;b" gives three entries, and only index 0 starts, because
            // index 1 is empty and "b" is too short.
            String primaryPath = BaseApplication.getSettingItemsController().settings.getUrlList();
            boolean couponSelected = BaseApplication.getSettingItemsController().settings.qStep == 1;
            if (!TextUtils.isEmpty(primaryPath)) {

                mode = 4;
                String[] paths = primaryPath.split(";");
                boolean hasMultiplePaths = paths.length > 1;
                // The arrays exist only with more than one entry. With one entry the id goes into
                // primaryRequestId, which is why the loop breaks there.
                if (hasMultiplePaths) {
                    requestIds = new int[paths.length];
                    responseIds = new int[paths.length];
                }

                boolean started = false;
                for (int i = 0; i < paths.length; i++) {
                    String url = paths[i];
                    // Entries of zero or one character are skipped and leave their slots at 0,
                    // which the done check in onReply counts as answered.
                    if (TextUtils.isEmpty(url) || paths[i].length() <= 1) {
                        continue;
                    }

                    RestOdHandle itemSender = new RestOdHandle();
                    // Each path child gets three retries, or five after a DNS failure. Its own
                    // start reads the timeout from settings and replaces the 0 set here.
                    itemSender.timedOut = false;
                    itemSender.retryCount = 0;
                    itemSender.timeoutSeconds = 0;
                    itemSender.maxRetries = 3;
                    itemSender.url = url;
                    int id = TaskScheduler.getInstance().createTask(itemSender, this.requestId, null);
                    if (requestIds != null) {
                        requestIds[i] = id;
                        started = true;
                    } else {
                        primaryRequestId = id;
                        started = true;
                        break;
                    }
                }

                // With no usable path, the task is removed without setting result, so finish
                // reports a null result.
                if (!started) {
                    requestIds = null;
                    responseIds = null;
                    TaskScheduler.getInstance().remove(this.requestId);
                }
            } else if (couponSelected) {
                result = null;
                TaskScheduler.getInstance().remove(this.requestId);
            } else {
                postResult(0, BaseApplication.getContext().getString(StringResources.show_error_write_server_papams));
                String.valueOf(this.requestId);
                return;
            }
        }

    }

    @Override
    public boolean handleEvent(Object data, int requestId, int requestId2, int what) {
        return false;
    }

    /**
     * Routes a child's reply by its id, checking the single-child ids first and then the per-path
     * arrays. Matching slots are zeroed, so an unmatched or repeated id records nothing.
     */
    @Override
    public void onReply(int sessionId, Object result2) {
        if (primaryRequestId == sessionId) {
            primaryRequestId = 0;
            handlePathResponse(0, result2);
            finishIfDone();
        } else if (secondaryRequestId == sessionId) {
            secondaryRequestId = 0;
            recordPathResult(0, result2);
            finishIfDone();
        } else {
            if (requestIds != null) {
                int i, j;
                int count = requestIds.length;
                for (i = 0; i < count; i++) {
                    if (requestIds[i] == sessionId) {
                        requestIds[i] = 0;
                        handlePathResponse(i, result2);
                        break;
                    }
                }
                j = 0;

                // OR-ing the ids gives zero only when every slot is zero, that is when each path
                // has answered or was skipped. The array is then dropped so finishIfDone can treat
                // it as done.
                for (int requestId : requestIds) {
                    j |= requestId;
                }
                if (j == 0) {
                    requestIds = null;
                }

                // responseIds is checked here as well because handlePathResponse may just have
                // stored a follow-up id in it. It is dropped only when no follow-up is pending and
                // no request is outstanding.
                if (i < count) {
                    j = 0;
                    for (int responseId : responseIds) {
                        j |= responseId;
                    }
                    if (j == 0 && requestIds == null) {
                        responseIds = null;
                    }
                    finishIfDone();
                    return;
                }
            }
            if (responseIds != null) {
                int i, j;
                int count = responseIds.length;

                for (i = 0; i < count; i++) {
                    if (responseIds[i] == sessionId) {
                        responseIds[i] = 0;
                        recordPathResult(i, result2);
                    }
                }
                j = 0;

                for (int responseId : responseIds) {
                    j |= responseId;
                }
                if (j == 0 && requestIds == null) {
                    responseIds = null;
                }

                finishIfDone();
            }
        }
    }

    /**
     * Reads a follow-up result. Count 5, which is also the default for a null result, sets
     * cancelled, and count 1 sets failed and appends the text for the status code, for example
     * prefixed "Path 3:" when index is 2. Other counts record nothing.
     */
    public void recordPathResult(int index, Object result2) {
        TaskData res = (TaskData) result2;

        int count = 5;
        int seq;

        if (res != null) {
            count = res.count;
            seq = res.status;
        } else {
            seq = 0;
        }
        if (count == 5) {
            cancelled = true;
        } else
        if (count == 1) {
            int strId = BaseBarcodeWriter.getTipsOrderStatusResId(seq);
            String err = TaskScheduler.getInstance().context.getResources().getString(strId);
            failed = true;
            if (index > 0) {
                messageBuilder.append("Path ").append(index + 1).append(":").append(err).append(";");
            } else {
                messageBuilder.append(err).append(";");
            }
        }

    }

    @Override
    public boolean finish(int taskId) {
        int i;

        TaskScheduler.getInstance().remove(secondaryRequestId);

        TaskScheduler.getInstance().remove(primaryRequestId);

        if (requestIds != null) {
            for (i = 0; i < requestIds.length; i++) {
                TaskScheduler.getInstance().remove(requestIds[i]);
            }
        }
        if (responseIds != null) {
            for (i = 0; i < responseIds.length; i++) {
                TaskScheduler.getInstance().remove(responseIds[i]);
            }
        }
        if (taskId > 0) {
            TaskScheduler.getInstance().complete(requestId, sessionId, result);
        }
        messageBuilder = null;
        requestIds = null;
        responseIds = null;
        extras = null;
        requestId = 0;
        return true;
    }

    @Override
    public void onAbort(int id) {
    }

    @Override
    public String getName() {
        return "MltRestHandle";
    }

    @Override
    public int getToken() {
        return requestId;
    }

    /**
     * The payload is detached from the reply before use. Status 0 with text is an error message
     * that gets appended, but failed stays false. A non-zero status without content marks failed.
     */
    public void handlePathResponse(int pathIndex, Object pathResult) {
        if (pathResult == null) {
            return;
        }

        int status;
        Object json;
        TaskData res = (TaskData) pathResult;

        status = res.status;
        json = res.payload;
        res.payload = null;

        if (status == 0) {
            if (json != null) {
                // (itemCount & 2) <= 0 holds when bit 2 is clear, so setting that bit suppresses
                // the popup but not the appended text.
                if ((BaseApplication.getSettingItemsController().settings.itemCount & 2) <= 0) {
                    IdleHandler.showMessage(TaskScheduler.getInstance().context.getResources().getString(Strings.tips_error), 2, (String) json, 5);
                }
                // Path 0 gets no prefix even when several paths exist; index 1, for example, is
                // written as "Path 2:text;".
                if (pathIndex > 0) {
                    messageBuilder.append("Path ").append(pathIndex + 1).append(":").append(json).append(";");
                } else {
                    messageBuilder.append(json).append(" ");
                }
            }
        } else if (json != null) {
            // A non-zero status with content is followed up by a further request for this path
            int newRequestId = TaskScheduler.getInstance().createTask(new OrderListTask(status, pathIndex, json, extras),
                    this.requestId, null);

            // In multi-path mode the follow-up id takes the path's index in responseIds; otherwise
            // it becomes the single secondaryRequestId that finishIfDone waits on.
            if (responseIds != null) {
                responseIds[pathIndex] = newRequestId;
            } else {
                secondaryRequestId = newRequestId;
            }
        } else {
            failed = true;
            if (pathIndex > 0) {
                messageBuilder.append("Path ").append(pathIndex + 1).append(":").append("Server replies with empty content").append(";");
            } else {
                messageBuilder.append("Server replies with empty content ");
            }
        }

    }

    /**
     * primaryRequestId is not checked because onReply clears it before calling here. Status 0 is
     * posted only when text was collected with neither flag set, which happens when replies came
     * back with status 0. Otherwise a REST run (mode 4) posts 1 and a mail run posts 2; clean REST
     * replies, for example, post 1 with a null payload.
     */
    public void finishIfDone() {
        if (requestIds == null && responseIds == null && secondaryRequestId == 0) {
            if (cancelled || failed || messageBuilder.length() == 0) {
                postResult(mode == 4 ? 1 : 2, messageBuilder.toString());
            } else {
                postResult(0, messageBuilder.toString());
            }
        }
    }

    public void postResult(int status, String payload) {
        result = new TaskData();
        result.status = status;
        if (!TextUtils.isEmpty(payload)) {
            result.payload = payload;
        }
        TaskScheduler.getInstance().remove(requestId);
    }
}
