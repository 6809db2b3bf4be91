/*
 * Runs one of two scheduler-driven jobs picked by handlerType. Type 0 resolves a download URL,
 * starts a ConfigSyncer with the AppConfig in state and retries failed downloads on a 2-second
 * timer. Any other type fetches a token from the FirebaseMessaging in target and, on message 575,
 * unsubscribes from the topic in payload or deletes the token. TaskScheduler calls start, then
 * handleEvent, onAbort and onModelResult, and finally finish, which cancels pending work. payload,
 * state and target are untyped and read differently per role, and the reveal helpers treat target
 * as a View and payload as an Interpolator.
 */
package app.update;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Interpolator;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.firebase.messaging.FirebaseMessaging;

import app.config.AppConfig;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.http.ItemDispatcher;
import app.listener.ModelResultListener;
import app.task3.TaskManager;
import app.ui.animation.HideEndAction;
import app.update2.ConfigSyncer;
import app.util.AppUtils;
import animation2.ArcAnimatorEndListener;
import barcode.BarcodeFormats;
import fcm.RegistrationListener;
import log.LogManager;
import app.util.StringUtils;

import java.util.concurrent.FutureTask;

public final class SwitchHandle implements TaskHandle, ModelResultListener {
    /**
     * Cleared by finish, but only on the type-0 path.
     */
    public static volatile SwitchHandle INSTANCE;

    /**
     * 0 selects the config-sync role; any other value selects the messaging role.
     */
    public final int handlerType;

    /**
     * Task id passed to start, used in every scheduler call and reset to 0 by finish.
     */
    public int taskId;
    public int flag;

    /**
     * In the messaging role this is the id of the 20-second delayed message, which onAbort matches
     * and finish resets. In type 0 it counts the retries run so far, and onModelResult caps it at
     * two.
     */
    public int counter;

    /**
     * Reported by finish; type 0 sets it on a successful code-2 result.
     */
    public boolean inProgress;

    // TaskScheduler Task Id
    public int timerId;

    /**
     * Type 0: the base URL; messaging role: the topic name; reveal helpers: an Interpolator.
     */
    public Object payload;
    /**
     * Type 0: the AppConfig; messaging role: overwritten with the TaskData built in finish.
     */
    public Object state;
    /**
     * Type 0: the ConfigSyncer; messaging role: FirebaseMessaging, set to null once handled;
     * reveal helpers: the sheet View.
     */
    public Object target;

    // Reveal kind: the sheet's color and the FAB's color it morphs from, the radius factors, whether
    // the sheet is a support CardView whose color is set through the method kept in state, and
    // the side the reveal starts from (1: the lower part of the sheet).
    public int startColor;
    public int endColor;
    public float startFactor;
    public float endFactor;
    public boolean canWrite;
    public int mode;

    public SwitchHandle(int handlerType) {
        this.handlerType = handlerType;
    }

    @Override
    public void onReply(int id, Object data) {
    }

    @Override
    public boolean handleEvent(Object data, int what, int arg1, int arg2) {
        // Only the messaging role handles anything, and only message 575, whose Integer data
        // becomes timerId for finish to report.
        if (handlerType != 0) {
            if (what == 575) {
                timerId = (Integer) data;
                if (target != null) {
                    String topic = (String) payload;
                    // When there is no topic, the token itself is deleted instead.
                    if (!TextUtils.isEmpty(topic)) {
                        ((FirebaseMessaging) target).unsubscribeFromTopic(topic).addOnCompleteListener(new RegistrationListener(this, 0));
                    } else {
                        ((FirebaseMessaging) target).deleteToken().addOnCompleteListener(new RegistrationListener(this, 1));
                    }
                    // Waits 20 seconds, replacing the earlier message id kept in counter; onAbort
                    // on that id ends the task.
                    counter = TaskScheduler.getInstance().sendDelayed(20000L, counter, taskId);
                    // Keeps finish from unsubscribing a second time.
                    target = null;
                } else {
                    inProgress = false;
                    TaskScheduler.getInstance().remove(taskId);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        if (handlerType != 0) {
            return "LFHandler";
        }
        return "dlZFHandle";
    }

    @Override
    public int getToken() {
        if (handlerType != 0) {
            return taskId;
        }
        return taskId;
    }

    private void onReplyDownload(int id, Object data) {
    }

    private void onReplyToken(int id, Object data) {
    }

    @Override
    public boolean finish(int id) {
        // In the messaging role, finish reports inProgress and timerId as a TaskData, unsubscribes
        // if message 575 never arrived, cancels the delayed message and clears the ids.
        if (handlerType != 0) {
            boolean inProgress = this.inProgress;
            int timerId = this.timerId;
            TaskData data = new TaskData();
            state = data;
            data.payload = inProgress;
            ((TaskData) state).count = timerId;
            TaskScheduler.getInstance().complete(taskId, flag, (TaskData) state);
            BaseApplication.getSettingItemsController().settings.verbose = false;
            if (target != null) {
                String topic = (String) payload;
                if (!TextUtils.isEmpty(topic)) {
                    ((FirebaseMessaging) target).unsubscribeFromTopic(topic);
                }
                target = null;
            }
            TaskScheduler.getInstance().resetTask(counter);
            counter = 0;
            taskId = 0;
            flag = 0;
            return true;
        }

        // In type 0, finish cancels the retry timer and tears down the syncer: it cancels the
        // upload, removes the download and sets the syncer's back-references to null.
        final ConfigSyncer configSyncer = (ConfigSyncer) target;
        TaskScheduler.getInstance().resetTask(timerId);
        timerId = 0;
        INSTANCE = null;
        if (configSyncer != null) {
            if (configSyncer.uploadTask != null) {
                final FutureTask u2 = configSyncer.uploadTask;
                configSyncer.uploadTask = null;
                ItemDispatcher.getInstance().cancelTask(u2);
            }
            if (configSyncer.downloadTask != null) {
                TaskManager.getInstance().remove2(configSyncer.downloadTask);
            }
            configSyncer.downloadTask = null;
            configSyncer.controller = null;
            configSyncer.retryHandler = null;
            configSyncer.settings = null;
            target = null;
        }
        // Completion is reported only for a positive id.
        if (id > 0) {
            TaskScheduler.getInstance().complete(taskId, flag, inProgress);
        }
        payload = null;
        state = null;
        taskId = 0;
        return true;
    }

    /**
     * ArgbEvaluator blends each color channel on every frame; listener may be null, which is what
     * revealCircular passes for the shorter animation.
     */
    public void animateColor(View view, int fromColor, int toColor, long duration, Interpolator interpolator, AppUtils listener) {
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimator.setDuration(duration);
        colorAnimator.setInterpolator(interpolator);
        colorAnimator.addListener(new ArcAnimatorEndListener(listener, 1));
        // Each frame paints the view with the current color.
        colorAnimator.addUpdateListener(animation -> view.setBackgroundColor((Integer) animation.getAnimatedValue()));
        colorAnimator.start();
    }

    public int computeRevealY(View startView) {
        int y;
        View target = (View) this.target;
        // Example with the sheet at y 100, height 500 and a 40-pixel start view: mode 1 gives 100
        // + 400 - 20 = 480, otherwise 100 + 100 + 20 = 220.
        if (mode == 1) {
            y = (int) (target.getY() + ((target.getHeight() * 4) / 5) - (startView.getHeight() / 2));
        } else {
            y = (int) (target.getY() + (target.getHeight() / 5) + (startView.getHeight() / 2));
        }
        return y;
    }

    public void revealCircular(View startView, float startRadius, float endRadius, long duration, int fromColor, int toColor, long animationDuration, HideEndAction hideEndListener) {
        // hideEndListener goes only to the longer animation, so it runs once at the end. With
        // duration 300 and animationDuration 500 the color animation gets it; a tie goes to the
        // reveal.
        HideEndAction endListener = duration >= animationDuration ? hideEndListener : null;
        HideEndAction colorEndListener = animationDuration > duration ? hideEndListener : null;
        View target = (View) this.target;
        try {
            // createCircularReveal throws on a detached view, so the reveal is skipped while the
            // color change still runs.
            if (target.isAttachedToWindow()) {
                View target2 = (View) this.target;
                int centerX = (int) (target2.getX() + (target2.getWidth() / 2));
                int centerY = computeRevealY(startView);
                Interpolator interpolator = (Interpolator) payload;
                View targetView = (View) this.target;
                // Subtracting the sheet's own position turns the parent-space centre into the
                // view-local centre the reveal expects.
                Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    targetView,
                    (int) (centerX - targetView.getX()),
                    (int) (centerY - targetView.getY()),
                    startRadius,
                    endRadius
                );
                circularReveal.setDuration(duration);
                circularReveal.setInterpolator(interpolator);
                circularReveal.addListener(new ArcAnimatorEndListener(endListener, 0));
                circularReveal.start();
            }
            animateColor((View) this.target, fromColor, toColor, animationDuration, (Interpolator) payload, colorEndListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAbort(int id) {
        int handlerType = this.handlerType;

        // In the messaging role, only the pending 20-second message ends the task. In type 0, the
        // retry timer set in onModelResult counts a retry and restarts the download, and the task
        // ends if the download cannot start.
        if (handlerType != 0) {
            if (id == counter) {
                counter = 0;
                inProgress = false;
                TaskScheduler.getInstance().remove(taskId);
            }
        } else if (timerId == id) {
            timerId = 0;
            counter++;
            if (!((ConfigSyncer) target).startDownload(true)) {
                TaskScheduler.getInstance().remove(taskId);
            }
        }
    }

    // Type 0 resolves the download URL and starts a ConfigSyncer; otherwise the target holds FirebaseMessaging
    @Override
    public void start(int taskId, int flag, Object data) {
        if (handlerType == 0) {
            this.taskId = taskId;
            this.flag = flag;
            String baseUrl = (String) payload;
            // Without a base URL the task ends at once.
            if (baseUrl != null) {
                AppConfig config = (AppConfig) state;
                ConfigSyncer syncer = new ConfigSyncer();
                syncer.retryHandler = null;
                syncer.uploadTask = null;
                syncer.downloadSize = 0;
                syncer.controller = this;
                syncer.settings = config;
                syncer.baseUrl = baseUrl;
                String serverUrl = config.buildUrl(0, null);
                if (!TextUtils.isEmpty(baseUrl)) {
                    syncer.baseUrl = baseUrl;
                } else {
                    syncer.baseUrl = serverUrl;
                }
                if (!TextUtils.isEmpty(baseUrl) && baseUrl.indexOf("http://") != 0 && baseUrl.indexOf("https://") != 0) {
                    if (TextUtils.isEmpty(serverUrl)) {
                        syncer.baseUrl = null;
                    } else if (serverUrl.indexOf("http://") == 0 || serverUrl.indexOf("https://") == 0) {
                        if (baseUrl.charAt(0) == '?') {
                            syncer.baseUrl = serverUrl + baseUrl;
                        } else if (baseUrl.contains("/")) {
                            if (baseUrl.charAt(0) == '/') {
                                if (serverUrl.charAt(serverUrl.length() - 1) == '/') {
                                    syncer.baseUrl = BarcodeFormats.builderOf(serverUrl).append(AppHelper.substring(1, baseUrl.length(), baseUrl)).toString();
                                } else {
                                    syncer.baseUrl = serverUrl + baseUrl;
                                }
                            } else if (serverUrl.charAt(serverUrl.length() - 1) == '/') {
                                syncer.baseUrl = serverUrl + baseUrl;
                            } else {
                                syncer.baseUrl = serverUrl + "/" + baseUrl;
                            }
                        } else {
                            syncer.baseUrl = StringUtils.concat(serverUrl, "?", baseUrl);
                        }
                    } else {
                        syncer.baseUrl = null;
                    }
                }
                // Stored before startDownload so that later callbacks and finish can reach it.
                target = syncer;
                if (!syncer.startDownload(false)) {
                    TaskScheduler.getInstance().remove(this.taskId);
                }
            } else {
                TaskScheduler.getInstance().remove(this.taskId);
            }
        } else {
            // In the messaging role, start enables auto-init, clears the verbose setting and
            // requests a token; without a messaging object the task ends.
            this.taskId = taskId;
            this.flag = flag;
            if (target != null) {
                ((FirebaseMessaging) target).setAutoInitEnabled(true);
                LogManager.write("get tk");
                BaseApplication.getSettingItemsController().settings.verbose = false;
                ((FirebaseMessaging) target).getToken().addOnCompleteListener(new RegistrationListener(this, 2));
            } else {
                inProgress = false;
                TaskScheduler.getInstance().remove(taskId);
            }
        }
    }

    @Override
    public void onModelResult(int id, boolean ok, int resultCode, Object result, String message) {
        int flag_uploadBckFile = 544;
        // A successful code-2 result marks progress, stops the syncer's transfers and sends
        // message 544; code 1 resets the retry count.
        if (ok) {
            if (resultCode == 2) {
                inProgress = true;
                ConfigSyncer syncer = (ConfigSyncer) target;
                if (syncer != null) {
                    if (syncer.uploadTask != null) {
                        final FutureTask u = syncer.uploadTask;
                        syncer.uploadTask = null;
                        ItemDispatcher.getInstance().cancelTask(u);
                    }
                    if (syncer.downloadTask != null) {
                        TaskManager.getInstance().remove2(syncer.downloadTask);
                    }
                    syncer.downloadTask = null;
                }
                TaskScheduler.getInstance().sendMessage(null, flag_uploadBckFile, 1, 0);
            } else {
                if (resultCode == 1) {
                    counter = 0;
                }
            }

        } else {
            // Any failure stops the syncer's transfers first.
            ConfigSyncer syncer = (ConfigSyncer) target;
            if (syncer != null) {
                if (syncer.uploadTask != null) {
                    final FutureTask u = syncer.uploadTask;
                    syncer.uploadTask = null;
                    ItemDispatcher.getInstance().cancelTask(u);
                }
                if (syncer.downloadTask != null) {
                    TaskManager.getInstance().remove2(syncer.downloadTask);
                }
                syncer.downloadTask = null;
            }
            // Only code 0 is retried, after 2 seconds, while counter is below 2: counter 0 and 1
            // retry, and at 2 the task ends. onAbort raises counter each time the timer fires.
            if (resultCode == 0 && this.counter < 2 && (ConfigSyncer) this.target != null) {
                this.timerId = TaskScheduler.getInstance().sendDelayed(2000L, this.timerId, this.taskId);
            } else {
                TaskScheduler.getInstance().remove(this.taskId);
            }
        }
    }
}
