/*
 * Keeps a process-wide registry of tasks and reports each step of their life as a Message posted
 * to a SchedulerHandler on the main looper. Each task id carries a slot in a MessageTracker in
 * bits 20 and up and a counter in its low 20 bits. createTask puts a new entry at the head of the
 * tracker's linked entry list and bumps its parent's pending count, remove and complete undo that
 * and post their own messages, and sendDelayed records a message in a tracker slot before posting
 * it delayed. init builds the handler and tracker, and until it runs most methods return 0, -1 or
 * false or do nothing. The tracker object is the monitor for slot and entry changes, the instance
 * is the monitor for callback dispatch, and a separate static lock guards the owner token kept in
 * flags[0].
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.internal.measurement.SchedulerHandler;
import com.google.android.gms.internal.measurement.StorageUtils;

import app.util.AppUtils;

import java.io.File;

public final class TaskScheduler {
    /**
     * Set lazily by getInstance and cleared by release. After a release, the next getInstance
     * builds a fresh object whose timer and handler stay null until init runs.
     */
    public static TaskScheduler instance = null;
    /**
     * Monitor used only by acquireLock and releaseLock, so their read and write of flags[0] happen
     * as one step.
     */
    public static final byte[] lock = new byte[0];
    /**
     * Null until init. Each method that uses it checks for null first and falls back to 0, -1,
     * false, a placeholder string or no action.
     */
    public MessageTracker timer;
    public SchedulerHandler handler;
    public Context context;
    /**
     * Forms the low 20 bits of each id from nextId. It is masked after each increment, so it wraps
     * from 1048575 back to 0.
     */
    public int idCounter;

    /**
     * Teardown order: the tracker's slots are cleared with the handler still set, then pending
     * handler callbacks are dropped, then the references are nulled. Any exception is swallowed,
     * and the instance may then stay partly cleared.
     */
    public static synchronized void release() {
        try {
            TaskScheduler client = instance;
            if (client != null) {
                MessageTracker t = client.timer;
                if (t != null) {
                    t.clearAll(client.handler);
                    Handler h = instance.handler;
                    if (h != null) {
                        h.removeCallbacksAndMessages(null);
                    }

                    TaskScheduler dialogclient = instance;
                    dialogclient.timer = null;
                    // With the handler nulled, later posts find no handler and are skipped.
                    dialogclient.handler = null;
                }
                // context and instance are cleared even when timer was already null, and in that
                // case handler is left as it was.
                instance.context = null;
                instance = null;
            }
        } catch (Exception ignored) {
        }
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            // Creation locks on TaskScheduler.class, the same monitor that the static synchronized
            // release uses, so a create and a release cannot interleave inside this block.
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                    // timer stays null here; init must be called to build the tracker and the
                    // handler.
                    instance.timer = null;
                    instance.idCounter = 0;
                }
            }
        }

        return instance;
    }

    /**
     * Delivers a result to the task registered under datatype: code 5 carries response and code 6
     * carries ah, each with err_code last, and each is skipped when null. Returns true once a
     * callback is found, even if both objects were null, and false for a datatype of 0 or below.
     */
    public synchronized boolean notifyTask(Object ah, int datatype, int err_code, Object response) {
        boolean handled = false;
        if (datatype > 0 && this.timer != null) {
            TaskEntry e = this.timer.findEntry(datatype);
            if (e != null) {
                TaskHandle handle = (TaskHandle)e.callback;
                if (handle != null) {
                    if (response != null) {
                        handle.handleEvent(response, 5, 0, err_code);
                    }

                    if (ah != null) {
                        handle.handleEvent(ah, 6, 0, err_code);
                    }

                    handled = true;
                }
            }
        }

        return handled;
    }

    /**
     * The counter is bumped outside the tracker lock, while the slot search runs inside it.
     */
    public int nextId() {
        ++this.idCounter;
        this.idCounter &= 1048575;
        int index = 0;
        if (this.timer != null) {
            synchronized (this.timer) {
                int i = 0;
                // Takes the first of the 100 states that equals 0 and marks it 1. If none is free,
                // i ends at 100, which gives a slot part of 400 with no state marked.
                for (; i < 100; ++i) {
                    if(timer.states[i] == 0) {
                        timer.states[i] = 1;
                        break;
                    }
                }
                // Example: slot 0 and counter 5 give (300 << 20) + 5 = 314572805. The slot part is
                // always 300 or more, and remove only touches entries below 300, so these ids
                // never name an entry there.
                index = 300 + i;
                // slot index goes into bits 20..30, the counter into the low 20 bits
                index = (index & 2047) << 20;
            }
            // Adding acts as OR here, because the slot part has its low 20 bits clear and
            // idCounter fits in 20 bits.
            index += this.idCounter;
            return index;
        } else {
            return 0;
        }
    }

    /**
     * Builds a debug text under the tracker lock, with \r between records. It lists the message
     * slots holding a target, then all 300 entries, then the head entry's id and every flag,
     * printing ids in hex. A null entry prints ",null", and an entry with token 0 prints nothing.
     */
    public String dump() {
        if (this.timer == null) {
            return "timer null";
        } else {
            synchronized (this.timer) {
                StringBuilder sb = new StringBuilder();
                sb.append("Timer:");
                sb.append(this.timer.nextSlot);
                sb.append(",");
                sb.append(this.timer.slotLimit);
                sb.append("\r");

                for (int i = 0; i < 100; ++i) {
                    if (this.timer.targets[i] != 0) {
                        sb.append("id");
                        sb.append(i);
                        sb.append(":");
                        sb.append("status=");
                        sb.append(String.format("%x", this.timer.serials[i]));
                        sb.append(",id=");
                        sb.append(String.format("%x", this.timer.targets[i]));
                        Message msg = (Message) this.timer.messages[i];
                        if (msg != null) {
                            sb.append(",objId=");
                            sb.append(String.format("%x", msg.what));
                            sb.append(",arg1=");
                            sb.append(String.format("%x", msg.arg1));
                            sb.append(",arg2=");
                            sb.append(String.format("%x", msg.arg2));
                        }
                        if (this.timer.targets[i] != 0 && this.timer.names[i] != null) {
                            sb.append(",name=");
                            sb.append(this.timer.names[i]);
                        }
                        sb.append("\r");
                    }
                }

                sb.append("\r\ntask:\r");
                for (int i = 0; i < 300; ++i) {
                    TaskEntry e = this.timer.entries[i];
                    if (e == null) {
                        sb.append(",null\r");
                    } else {
                        if (e.token != 0) {
                            sb.append("index=");
                            sb.append(i);
                            sb.append(",id=");
                            sb.append(String.format("%x", e.token));
                            sb.append("\r");
                            TaskHandle handler = (TaskHandle) e.callback;
                            if (handler != null) {
                                String name = handler.getName();
                                if (name != null) {
                                    sb.append("name=");
                                    sb.append(name);
                                    sb.append("\r");
                                }
                            }
                            sb.append("parentId=");
                            sb.append(String.format("%x", e.extraArg));
                            sb.append("\r");
                            sb.append("sub=");
                            sb.append(e.pendingId);
                            sb.append(",num=");
                            sb.append(e.dataType);
                            sb.append("\r");
                            // data links to the entry created just before this one and result to
                            // the one created after it, as createTask sets them.
                            TaskEntry n = (TaskEntry) e.data;
                            if (n != null) {
                                sb.append("next id=");
                                sb.append(String.format("%x", n.token));
                                sb.append("\r");
                            }
                            TaskEntry p = (TaskEntry) e.result;
                            if (p != null) {
                                sb.append("prev id=");
                                sb.append(String.format("%x", p.token));
                                sb.append("\r");
                            }
                            sb.append("\r");
                        }
                    }
                }

                TaskEntry head = this.timer.activeHead;
                if (head != null) {
                    sb.append("id=");
                    sb.append(String.format("%x", head.token));
                    sb.append("\r");
                }

                if (this.timer.flags != null) {
                    for (int i = 0, j = timer.flags.length; i < j; ++i) {
                        sb.append("id");
                        sb.append(i);
                        sb.append("=");
                        sb.append(String.format("%x\n", this.timer.flags[i]));
                    }
                }
                sb.append("\r");
                return sb.toString();
            }
        }
    }

    /**
     * Drops the task named by parentId when that id is positive, then registers callback as a new
     * task with no extra data. extraArg is passed on unchanged, so its upper bits pick the new
     * task's parent slot.
     */
    public int createChildTask(int parentId, TaskHandle callback, int extraArg) {
        if (parentId > 0) {
            this.remove(parentId);
        }

        return this.createTask(callback, extraArg, (Object)null);
    }

    public int createTask(TaskHandle callback, int extraArg, Object extraData) {
        MessageTracker tracker = this.timer;
        if (callback != null && tracker != null) {
            int id = callback.getToken();
            // A callback whose token is still registered is not added twice, and its existing id
            // is returned.
            if (id != 0 && tracker.hasEntry(id)) {
                return id;
            }

            // A -1 from allocateId means no id could be given, and it is passed on to the caller.
            id = tracker.allocateId();
            if (id == -1) {
                return -1;
            }

            // The message is built before the lock, with what holding the new id, arg1 set to 1
            // and obj set to extraData. arg2 is filled with extraArg only after the entry is
            // stored.
            Message msg = Message.obtain(null, id, 1, 0, extraData);
            synchronized (tracker) {
                // Example: id 0x01200003 gives idx 18, and an extraArg of 0x00500007 gives
                // parentidx 5, so entry 5 gains one pending child.
                int idx = id >> 20 & 4095;
                int parentidx = extraArg >> 20 & 4095;
                // Ids whose slot part is 300 or more, such as those from nextId, are still
                // returned and posted but get no entry.
                if (idx < 300) {
                    // entries[idx] is used without a null check, so the tracker must keep every
                    // slot below 300 filled.
                    TaskEntry entry = tracker.entries[idx];
                    entry.token = id;
                    entry.extraArg = extraArg;
                    entry.pendingId = 0;
                    entry.dataType = 0;
                    entry.callback = callback;
                    entry.data = null;
                    entry.result = null;
                    // The new entry goes to the front: the old head's result points to it and its
                    // data points to the old head, which makes a doubly linked list with the
                    // newest entry first.
                    if (tracker.activeHead != null) {
                        tracker.activeHead.result = entry;
                        entry.data = tracker.activeHead;
                    }

                    tracker.activeHead = entry;
                    // A parentidx of 0 counts as no parent.
                    if (parentidx > 0 && parentidx < 300) {
                        entry = tracker.entries[parentidx];
                        ++entry.pendingId;
                    }
                }
            }

            msg.arg2 = extraArg;
            SchedulerHandler handler = this.handler;
            // When the handler is gone, the id is still returned but no message is posted.
            if (handler != null) {
                handler.sendMessage(msg);
            }

            return id;
        } else {
            return 0;
        }
    }

    /**
     * Clears the owner in flags[0] when token owns it or when the owner's entry no longer exists;
     * otherwise the owner stays.
     */
    public void releaseLock(int token) {
        synchronized(lock) {
            // Nothing happens when the tracker or flags array is missing or empty.
            if(this.timer != null && this.timer.flags != null && this.timer.flags.length > 0) {
                int code = this.timer.flags[0];
                if(code == token || !this.timer.hasEntry(code)) {
                    this.timer.flags[0] = 0;
                }
            }
        }
    }

    /**
     * flags[0] holds the owner token. It can be taken when free (0), by the same token again,
     * or from an owner whose entry no longer exists.
     */
    public boolean acquireLock(int token) {
        synchronized(lock) {
            if(this.timer != null && this.timer.flags != null && this.timer.flags.length > 0) {
                int code = this.timer.flags[0];
                // Taking over from a stale owner needs no release by that owner; hasEntry alone
                // decides whether the owner still exists.
                if(code == 0 || code == token || !this.timer.hasEntry(code)) {
                    this.timer.flags[0] = token;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Posts a plain message whose arg1 is extraArg and arg2 is token. Nothing is sent when
     * extraArg is below 256 or no handler is set, and a msgId of 0 is replaced by a fixed default.
     */
    public void sendMessage(Object extraData, int extraArg, int token, int msgId) {
        if(extraArg >= 256 && this.handler != null) {
            if(msgId == 0) {
                msgId = 983040;
            }

            Message msg = Message.obtain(null, msgId, extraArg, 0, extraData);
            msg.arg2 = token;
            // The handler is read into a local, so a release in between cannot null it between the
            // check and the send.
            Handler handler = this.handler;
            if(handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * When parentId names a live entry, the parent gets a message with what set to parentId, arg1
     * set to 3, arg2 set to id and obj set to data. In both branches the task is then dropped
     * through removeEntry, with clearState used when removeEntry returns false.
     */
    public void complete(int id, int parentId, Object data) {
        if(this.timer == null) {
            return;
        }

        if(parentId != 0 && this.timer.hasEntry(parentId)) {
            Message msg = Message.obtain(null, parentId, 3, 0, data);
            msg.arg2 = id;
            Handler handler = this.handler;
            if(handler != null) {
                handler.sendMessage(msg);
            }

            if(!this.timer.removeEntry(id)) {
                this.timer.clearState(id);
            }
        } else if(!this.timer.removeEntry(id)) {
            this.timer.clearState(id);
        }

    }

    public void init(Context context) {
        this.context = context;
        // The main-thread handler and the tracker it feeds are made once, at app start.
        if (this.timer == null) {
            this.handler = new SchedulerHandler(Looper.getMainLooper());
            this.timer = new MessageTracker();
        }
        // The storage root is shared and set only once, so a non-empty value from an earlier call
        // is kept.
        if(StorageUtils.storageRoot == null || StorageUtils.storageRoot.length() < 1) {
            if("mounted".equals(Environment.getExternalStorageState())) {
                // From API 30 on, both branches use the app's external files directory, and the
                // root stays unset if that returns null. Below API 30, mounted storage gives the
                // external storage directory, and otherwise the internal files directory is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File f = context.getExternalFilesDir(null);
                    if(f != null) {
                        StorageUtils.storageRoot = f.getPath();
                    }
                } else {
                    StorageUtils.storageRoot = Environment.getExternalStorageDirectory().getPath();
                }
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File f = context.getExternalFilesDir(null);
                    if(f != null) {
                        StorageUtils.storageRoot = f.getPath();
                    }
                } else {
                    StorageUtils.storageRoot = context.getFilesDir().getPath();
                }
            }
        }

        // density and scaledDensity are refreshed on every call, unlike the storage root.
        AppUtils.density = context.getResources().getDisplayMetrics().density;
        AppUtils.defaultScale = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Starts the activity with a fresh id from nextId in the HandlerId extra and parentHandlerId
     * in the ParentHandlerId extra, then returns that id. It returns -1 when there is no context
     * or intent, and no entry is registered for the id here.
     */
    public int startActivityWithId(int parentHandlerId, Intent intent, Class activity) {
        Context ctx = this.context;
        if(ctx != null && intent != null) {
            int id = this.nextId();
            intent.setClass(ctx, activity);
            intent.putExtra("HandlerId", id);
            intent.putExtra("ParentHandlerId", parentHandlerId);
            ctx.startActivity(intent);
            return id;
        }
        return -1;
    }

    /**
     * Cancels any message recorded for a nonzero id, then queues a delayed message whose what is
     * parentId and arg1 is 4, and returns the result of enqueueMessage.
     */
    public int sendDelayed(long time, int id, int parentId) {
        if (id != 0) {
            this.resetTask(id);
        }

        if (this.timer == null) {
            return -1;
        } else {
            Message msg = Message.obtain(null, parentId, 4, 0, null);
            SchedulerHandler handler = this.handler;
            if (handler == null) {
                return -1;
            } else {
                int retval = this.timer.enqueueMessage(parentId, msg);
                // -1 means the tracker found no free message slot.
                if (retval == -1) {
                    boolean r = false;
                    // no free slot: drop slots whose task is gone, then retry once
                    synchronized(this.timer) {
                        int i = 0;

                        while (true) {
                            if (i >= this.timer.slotLimit) {
                                if (r) {
                                    // nextSlot restarts at 0 only if some slot was actually
                                    // freed.
                                    this.timer.nextSlot = 0;
                                }
                                break;
                            }
                            // A slot is freed when its target has no entry or the entry has no
                            // callback. serials keeps only its low 20 bits, and the upper bits are
                            // dropped.
                            TaskEntry e = this.timer.findEntry(this.timer.targets[i]);
                            if (e == null || (TaskHandle) e.callback == null) {
                                this.timer.targets[i] = 0;
                                this.timer.messages[i] = null;
                                this.timer.serials[i] &= 1048575;
                                r = true;
                            }

                            ++i;
                        }
                    }

                    if (r) {
                        retval = this.timer.enqueueMessage(parentId, msg);
                    }
                }

                // The message is posted even when both tries returned -1, and that -1 is what the
                // caller gets.
                handler.sendMessageDelayed(msg, time);
                return retval;
            }
        }
    }

    /**
     * Does nothing before init. Otherwise it hands the id and the current handler, which may be
     * null after a release, to the tracker's cancelMessage.
     */
    public void resetTask(int id) {
        if(this.timer == null) {
            return;
        }
        this.timer.cancelMessage(this.handler, id);
    }

    /**
     * Tells the task's callback that it ended with no data, sending codes 5 and 6 each with id and
     * -1. These are the same codes notifyTask uses for results. Ids of 0 or below are ignored.
     */
    public synchronized void cancel(int id) {
        if (id > 0) {
            if (this.timer != null) {
                TaskEntry e = this.timer.findEntry(id);
                if (e != null) {
                    TaskHandle handler = (TaskHandle) e.callback;
                    if (handler != null) {
                        handler.handleEvent(null, 5, id, -1);
                        handler.handleEvent(null, 6, id, -1);
                    }
                }
            }
        }
    }

    public void remove(int id) {
        // Example: id 0x00300002 gives idx 3. Slot 0 and slots from 300 up are skipped entirely,
        // and that includes the ids made by nextId.
        int idx = id >> 20 & 4095;
        if(idx != 0 && idx < 300) {
            if(this.timer == null) {
                return;
            }

            // When the entry still holds this id, a message with arg1 set to 2 is posted and the
            // parent's pending count drops by one. removeEntry is not called on this path.
            if(idx < 300 && this.timer.entries[idx] != null && this.timer.entries[idx].token == id) {
                Message msg = Message.obtain(null, id, 2, 0, null);
                Handler handler = this.handler;
                if(handler != null) {
                    handler.sendMessage(msg);
                }

                synchronized(this.timer) {
                    if(idx < 300) {
                        TaskEntry e = this.timer.entries[idx];
                        // The check is repeated under the lock, since the entry may have changed
                        // after the unlocked test above.
                        if(e != null && e.token == id) {
                            int pidx = e.extraArg;
                            pidx = pidx >> 20 & 4095;
                            if(pidx > 0 && pidx < 300) {
                                TaskEntry parent = this.timer.entries[pidx];
                                // The count drops only if the parent slot still holds the exact id
                                // named by extraArg, so a reused slot is not touched and the count
                                // never goes below 0.
                                if(parent.token == e.extraArg && parent.pendingId > 0) {
                                    --parent.pendingId;
                                }
                            }
                        }
                    }
                }
                return;
            }
            // Reached when the slot is null or holds a different id; removeEntry then works on the
            // id directly.
            this.timer.removeEntry(id);
        }
    }
}
