/*
 * Dispatches messages for several unrelated owners from one Handler class, branching first on kind
 * and then on message.what. For kind 2 it serves a MediaBrowserServiceCompat. sendMessageAtTime
 * stamps each message with the binder caller's uid and pid, and handleMessage reads them back to
 * build a request object, which postOrRun runs on the handler's looper. The other kinds drive a
 * local broadcast queue, dialog buttons, a WheelView, two HTML printing activities, or print jobs.
 * The two print branches turn codes into notifyResult calls on PrintJob or PrintTask.
 */
package app.printing;

import app.broadcast.BroadcastManager;
import app.broadcast.ReceiverRecord;
import app.http.ItemDispatcher;
import app.measurement.ClickListener;
import app.measurement.MqttCallbackAdapter;
import app.measurement.ServiceRunnable;
import app.mivivia.EmailHtmlListener;
import app.printer2.PrintTask;
import app.util.StringUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.core.app.BundleCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.g_2;
import androidx.media.h_2;
import androidx.media.i_2;
import androidx.media.j_2;
import androidx.media.k_2;

import com.evsavex.gcdialog.wheelview.WheelView;
import com.google.android.gms.internal.measurement.LogUtils;
import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One Handler whose behaviour is fixed by kind. owner must be what that kind casts to: 0 PrintJob,
 * 1 a WeakReference to a DialogInterface, 2 ItemDispatcher, 3 BroadcastManager, 4 WheelView, 5
 * AutoProcessHtmlActivity, 6 EmailHtmlActivity, any other value a printer2 PrintTask. A mismatch
 * fails with ClassCastException on the first message.
 */
public final class MultiModeHandler extends Handler {
    /**
     * Fixed at construction; both handleMessage and sendMessageAtTime branch on it.
     */
    public final int kind;
    /**
     * Cast afresh on each message, so it can be assigned after construction; the no-argument
     * constructor leaves it null.
     */
    public Object owner;

    /**
     * Binds to the given Looper, so handleMessage and anything postOrRun posts run on that
     * Looper's thread.
     */
    public MultiModeHandler(Object owner, Looper l, int kind) { super(l); this.kind = kind; this.owner = owner; }

    @Override public void handleMessage(Message message) {
        switch (kind) {
        case 2: {
            Bundle data = message.getData();
            int msg = message.what;
            ItemDispatcher itemDispatcher = (ItemDispatcher) owner;
            // This handler is the service's own handler, so requests are posted through it.
            switch (msg) {
                // The uid and pid read here are the values sendMessageAtTime stamped on the
                // sending thread, not values sent by the client.
                case 6: {
                    Bundle bundle = data.getBundle("data_root_hints");
                    MediaSessionCompat.ensureClassLoader(bundle);
                    k_2 callbacks = new k_2(message.replyTo);
                    String pkg = data.getString("data_package_name");
                    int pid = data.getInt("data_calling_pid");
                    int uid = data.getInt("data_calling_uid");
                    postOrRun(new j_2(itemDispatcher, callbacks, pkg, pid, uid, bundle));
                    break;
                }
                // Unlike case 6, the package name is checked against every package the
                // PackageManager lists for the stamped uid. A null name or no match throws
                // IllegalArgumentException out of handleMessage instead of posting g_2.
                case 1: {
                    Bundle bundle = data.getBundle("data_root_hints");
                    MediaSessionCompat.ensureClassLoader(bundle);
                    String pkg = data.getString("data_package_name");
                    int pid = data.getInt("data_calling_pid");
                    int uid = data.getInt("data_calling_uid");
                    k_2 callbacks = new k_2(message.replyTo);
                    if (pkg != null) {
                        String[] packages = ((MediaBrowserServiceCompat) itemDispatcher.target).getPackageManager().getPackagesForUid(uid);
                        boolean matched = false;
                        int pi = 0;
                        while (pi < packages.length) {
                            if (packages[pi].equals(pkg)) { matched = true; break; }
                            pi++;
                        }
                        if (matched) {
                            postOrRun(new g_2(itemDispatcher, callbacks, pkg, pid, uid, bundle));
                            break;
                        }
                    }
                    throw new IllegalArgumentException("Package/uid mismatch: uid=" + uid + " package=" + pkg);
                }
                case 3: {
                    Bundle options = data.getBundle("data_options");
                    MediaSessionCompat.ensureClassLoader(options);
                    String mediaId = data.getString("data_media_item_id");
                    IBinder token = BundleCompat.getBinder(data, "data_callback_token");
                    k_2 callbacks = new k_2(message.replyTo);
                    postOrRun(new MqttCallbackAdapter(itemDispatcher, callbacks, mediaId, token, options));
                    break;
                }
                case 4: {
                    String mediaId = data.getString("data_media_item_id");
                    IBinder binder = BundleCompat.getBinder(data, "data_callback_token");
                    k_2 callbacks = new k_2(message.replyTo);
                    postOrRun(new ServiceRunnable(itemDispatcher, callbacks, mediaId, binder, 9));
                    break;
                }
                // Cases 5, 8 and 9 silently drop a request whose id, query or action is empty or
                // that carries no ResultReceiver. Nothing is posted for it.
                case 5: {
                    String mediaId = data.getString("data_media_item_id");
                    ResultReceiver receiver = data.getParcelable("data_result_receiver");
                    k_2 callbacks = new k_2(message.replyTo);
                    if (TextUtils.isEmpty(mediaId) || receiver == null) break;
                    postOrRun(new i_2(itemDispatcher, callbacks, mediaId, receiver));
                    break;
                }
                case 8: {
                    Bundle extra = data.getBundle("data_search_extras");
                    MediaSessionCompat.ensureClassLoader(extra);
                    String query = data.getString("data_search_query");
                    ResultReceiver receiver = data.getParcelable("data_result_receiver");
                    k_2 callbacks = new k_2(message.replyTo);
                    if (TextUtils.isEmpty(query) || receiver == null) break;
                    postOrRun(new i_2(itemDispatcher, callbacks, query, extra, receiver));
                    break;
                }
                case 9: {
                    Bundle extra = data.getBundle("data_custom_action_extras");
                    MediaSessionCompat.ensureClassLoader(extra);
                    String action = data.getString("data_custom_action");
                    ResultReceiver receiver = data.getParcelable("data_result_receiver");
                    k_2 callbacks = new k_2(message.replyTo);
                    if (TextUtils.isEmpty(action) || receiver == null) break;
                    postOrRun(new MqttCallbackAdapter(itemDispatcher, callbacks, action, extra, receiver, 4));
                    break;
                }
                // Cases 2 and 7 differ only in the 0 or 1 passed to h_2.
                case 2: {
                    k_2 callbacks = new k_2(message.replyTo);
                    postOrRun(new h_2(itemDispatcher, callbacks, 0));
                    break;
                }
                case 7: {
                    k_2 callbacks = new k_2(message.replyTo);
                    postOrRun(new h_2(itemDispatcher, callbacks, 1));
                    break;
                }
                // Unknown codes are logged with arg1 as the client version and otherwise ignored.
                default:
                    Log.w("MBServiceCompat", "Unhandled message: " + message + "\n  Service version: 2\n  Client version: " + message.arg1);
                    break;
            }
            break;
        }
        case 3: {
            switch (message.what) {
            case 1:
                BroadcastManager broadcastManager = (BroadcastManager) owner;
                // deliver pending broadcasts until the queue is empty
                while (true) {
                    int size;
                    ClickListener[] arrays;
                    // The queue is copied and cleared under the lock, and receivers run after it
                    // is released. Broadcasts queued by a receiver during delivery are therefore
                    // taken by the next pass and do not change the array being delivered.
                    synchronized (broadcastManager.lock) {
                        size = broadcastManager.pendingBroadcasts.size();
                        // This return is the only exit from the loop, so what 1 never reaches the
                        // default branch.
                        if (size <= 0) return;
                        arrays = new ClickListener[size];
                        broadcastManager.pendingBroadcasts.toArray(arrays);
                        broadcastManager.pendingBroadcasts.clear();
                    }
                    for (int i = 0; i < size; i++) {
                        ClickListener broadcastRecord = arrays[i];
                        int recv = ((ArrayList)broadcastRecord.receivers).size();
                        for (int j = 0; j < recv; j++) {
                            ReceiverRecord receiverInfo = (ReceiverRecord) ((ArrayList)broadcastRecord.receivers).get(j);
                            // Receivers marked dead are skipped but stay in the record's list.
                            if (!receiverInfo.dead) {
                                receiverInfo.receiver.onReceive(broadcastManager.context, (Intent) broadcastRecord.intent);
                            }
                        }
                    }
                }
            // Codes other than 1 go to the base Handler implementation.
            default:
                super.handleMessage(message);
                return;
            }
        }
        case 1: {
            switch (message.what) {
            // what 1 dismisses the DialogInterface carried in obj; owner is not used for it.
            case 1:
                ((DialogInterface) message.obj).dismiss();
                return;
            // Once the dialog has been collected, get() returns null and the listener receives
            // null as the dialog. Other codes are ignored.
            case DialogInterface.BUTTON_POSITIVE:
            // The three button constants share one branch, and the code itself is passed on as the
            // listener's which argument.
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) owner).get(), message.what);
                return;
            }
            return;
        }
        case 4: {
            int msg = message.what;
            WheelView wheelView = (WheelView) owner;
            switch (msg) {
                // 2000 scrolls, 1000 only redraws, and any other code is ignored.
                case 2000: wheelView.smoothScroll(1); break;
                // 3000 schedules WidgetUpdateRunnable 200 ms later through the view, but only when
                // an item-selected listener is set.
                case 3000:
                    if (wheelView.itemSelectedListener == null) return;
                    wheelView.postDelayed(new androidx.emoji2.text.WidgetUpdateRunnable(wheelView), 200L);
                    break;
                case 1000: wheelView.invalidate(); break;
            }
            break;
        }
        case 0: {
            int msg = message.what;
            PrintJob printJob = (PrintJob) owner;
            // The log line records the code together with whether the worker has already reported
            // result 3.
            StringBuilder stringBuilder = StringUtils.builderOf(msg, " msg=", ",f=");
            stringBuilder.append(printJob.threadDone);
            String me = stringBuilder.toString();
            LogUtils.log(me);
            // Codes are remapped for the callback: 1 stays 1, 2 stays 2, and 3 becomes 0. Any
            // other code except 0 is passed through with success false.
            switch (msg) {
                case 1: {
                    printJob.notifyResult(1, true);
                } break;
                case 2: {
                    printJob.notifyResult(2, true);
                } break;
                case 3: {
                    printJob.notifyResult(0, true);
                } break;
                // Completion needs both this 0 message and a result 3 from the worker, in either
                // order. Each side sets its own flag, and only the second to arrive sends result
                // 3. It is sent with success true from here, but with false from
                // PrintJob.onThreadResult.
                case 0: {
                    printJob.finished = true;
                    if (!printJob.threadDone) return;
                    printJob.notifyResult(3, true);
                } break;
                default: {
                    printJob.notifyResult(msg, false);
                    break;
                }
            }
            break;
        }

        case 5: {
            int msg = message.what;
            AutoProcessHtmlActivity autoProcessHtmlActivity = (AutoProcessHtmlActivity) owner;
            // what 1 calls restartOnForeground, and what 2 puts tempWebView back and reloads it.
            // Both are skipped while the activity is finishing, and other codes are ignored.
            if (msg != 1) {
                if (msg == 2 && !autoProcessHtmlActivity.finishing) {
                    if (autoProcessHtmlActivity.inForeground)
                        autoProcessHtmlActivity.printDone = true;
                    autoProcessHtmlActivity.contentLayout.removeAllViews();
                    // contentLayout is emptied first, then the view is re-added with full width
                    // and wrapping height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    autoProcessHtmlActivity.contentLayout.addView(autoProcessHtmlActivity.tempWebView, params);
                    autoProcessHtmlActivity.tempWebView.reload();
                }
            } else {
                if (!autoProcessHtmlActivity.finishing) {
                    // Exceptions are logged and not rethrown, so they never propagate out of
                    // handleMessage.
                    try {
                        AutoProcessHtmlActivity.restartOnForeground(autoProcessHtmlActivity);
                    } catch (Exception e) {
                        LogUtils.log("print img err1:");
                        LogUtils.logException(e, false);
                    }
                }
            }
            break;
        }
        case 6: {
            int msg = message.what;
            EmailHtmlActivity emailHtmlActivity = (EmailHtmlActivity) owner;
            if (msg != 1) {
                if (msg == 2 && !emailHtmlActivity.finishing) {
                    if (emailHtmlActivity.resumed)
                        emailHtmlActivity.modelStarted = true;
                    emailHtmlActivity.contentWebViewLayout.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    emailHtmlActivity.contentWebViewLayout.addView(emailHtmlActivity.mainWebView, params);
                    emailHtmlActivity.mainWebView.reload();
                }
            } else {
                if (!emailHtmlActivity.finishing) {
                    try {
                        // Capture runs only while the activity is resumed. The previous
                        // printDataList is cleared and dropped first, so the new capture starts
                        // from no data.
                        if (emailHtmlActivity.resumed) {
                            if (emailHtmlActivity.printDataList != null) {
                                emailHtmlActivity.printDataList.clear();
                                emailHtmlActivity.printDataList = null;
                            }
                            // With htmlPrintOptimization, capture is asynchronous and what follows
                            // is left to EmailHtmlListener. Otherwise bitmaps are captured on this
                            // thread and retryStartModel runs right after.
                            if (emailHtmlActivity.htmlPrintOptimization)
                                emailHtmlActivity.printWebView.captureBitmapsAsync(new EmailHtmlListener(emailHtmlActivity, 1));
                            else {
                                emailHtmlActivity.printDataList = emailHtmlActivity.printWebView.captureBitmaps();
                                emailHtmlActivity.retryStartModel();
                            }
                        }
                    } catch (Exception exception) {
                        LogUtils.log("print img err:");
                        LogUtils.logException(exception, false);
                    }
                }
            }
            break;
        }
        // Same result mapping as kind 0, for a printer2 PrintTask owner (PrintController uses 7).
        default: {
            int msg = message.what;
            PrintTask devicePrintJob = (PrintTask) owner;
            StringBuilder stringBuilder = StringUtils.builderOf(msg, " msg=", ",f=");
            stringBuilder.append(devicePrintJob.done);
            String me = stringBuilder.toString();
            LogUtils.log(me);
            switch (msg) {
                case 1: {
                    devicePrintJob.notifyResult(1, true);
                } break;
                case 2: {
                    devicePrintJob.notifyResult(2, true);
                } break;
                case 3: {
                    devicePrintJob.notifyResult(0, true);
                } break;
                case 0: {
                    devicePrintJob.notifyOnDone = true;
                    // If done is not yet set, only notifyOnDone is recorded and no result is sent.
                    if (!devicePrintJob.done) return;
                    devicePrintJob.notifyResult(3, true);
                } break;
                default: {
                    devicePrintJob.notifyResult(msg, false);
                    break;
                }
            }
            break;
        }
        }
    }

    /**
     * Runs r inline when called on this handler's Looper thread, which is always so for calls from
     * handleMessage, and posts it otherwise. Either way r runs on that thread.
     */
    public void postOrRun(Runnable r) {
        if (Thread.currentThread() == this.getLooper().getThread())
            r.run();
        else
            post(r);
    }

    /**
     * sendMessage and sendMessageDelayed funnel into this method, so for kind 2 each message gets
     * the caller's uid and pid while still on the sending binder thread. On the looper thread,
     * Binder.getCallingUid would return this process's own uid. The class loader lets parcelables
     * in the bundle be unmarshalled.
     */
    @Override public boolean sendMessageAtTime(Message message, long j) {
        switch (kind) {
        case 2: {
            Bundle data = message.getData();
            data.setClassLoader(MediaBrowserCompat.class.getClassLoader());
            data.putInt("data_calling_uid", Binder.getCallingUid());
            data.putInt("data_calling_pid", Binder.getCallingPid());
            return super.sendMessageAtTime(message, j);
        }}
        return super.sendMessageAtTime(message, j);
    }
    /**
     * Uses the calling thread's Looper and leaves owner null.
     */
    public MultiModeHandler() {super(); kind = 1; }
    public MultiModeHandler(WheelView wheelView) { super(); kind = 4; owner = wheelView;}
    /**
     * The service is wrapped in a new ItemDispatcher, whose target case 1 casts back to
     * MediaBrowserServiceCompat.
     */
    public MultiModeHandler(MediaBrowserServiceCompat mediaBrowserServiceCompat) { super(); kind = 2; owner = new ItemDispatcher(mediaBrowserServiceCompat, 14); }
}
