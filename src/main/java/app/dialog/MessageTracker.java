/*
 * Holds a fixed table of 300 task entries and 100 pending-message slots for a scheduler handler.
 * allocateId takes an entry from a free list and returns an id whose bits 20-30 name the slot and
 * whose low 20 bits count reuses, so ids from earlier uses stop matching. dispatchMessage routes
 * handler messages by those bits to the entry's TaskHandle. enqueueMessage records a message
 * against a target id and returns a serial, which cancelMessage and clearAll use to remove it
 * again. clearAll nulls the arrays, so it must be the last call.
 */
package app.dialog;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.internal.measurement.SchedulerHandler;

public final class MessageTracker {
    /**
     * This is the lowest message slot that may be free, and where enqueueMessage starts searching.
     */
    public int nextSlot;
    /**
     * This is one past the highest message slot in use, and bounds the scans in dispatchMessage
     * and clearAll.
     */
    public int slotLimit;
    public int entryCount;
    /**
     * This is the head of the list walked by dispatchMessage, linked forward through each entry's
     * data field and backward through its result field.
     */
    public TaskEntry activeHead;
    /**
     * This is the head of the free list, using the same data and result links as the active list.
     */
    public TaskEntry freeHead;
    public int[] flags;
    public TaskEntry[] entries;
    public int[] states;
    public int[] serials;
    public int[] targets;
    public Object[] messages;
    public String[] names;

    public MessageTracker() {
        this.entries = new TaskEntry[300];
        this.states = new int[100];
        this.serials = new int[100];
        this.targets = new int[100];
        this.messages = new Object[100];
        this.names = new String[100];
        // flags[0] holds the owner token of the scheduler lock.
        this.flags = new int[1];
        // Slot 0 is never handed out. Each entry starts with its slot in bits 20-30 of the next
        // id, and the free list runs from slot 1 upwards.
        for (int i = 299; i > 0; i--) {
            TaskEntry entry = new TaskEntry();
            entry.dataLength = i << 20;
            entry.data = this.freeHead;
            if (this.freeHead != null) {
                // The back link through result lets an entry be unlinked from either side.
                this.freeHead.result = entry;
            }
            this.freeHead = entry;
            this.entries[i] = entry;
        }
        // Bits 12-19 of each serial hold slot+1, which cancelMessage reads back.
        for (int i = 0; i < 100; i++) {
            this.serials[i] = (i + 1) << 12;
        }
    }

    // Bits 20-31 of an id select the slot in the entry table.
    public final TaskEntry findEntry(int id) {
        int idx;
        TaskEntry entry;
        // Example: id (7<<20)+3 gives idx 7. It resolves only while that entry's token is exactly
        // that id, so an earlier id (7<<20)+2 from a previous use of slot 7 returns null. A
        // negative id masks to 4095 and also returns null.
        idx = (id >> 20) & 0xFFF;
        if (idx <= 0 || idx >= 300)
            return null;
        entry = this.entries[idx];
        if (entry != null && entry.token == id)
            return entry;
        return null;
    }

    public final synchronized void clearState(int id) {
        // Only ids whose bits 20-31 hold 300-399 touch states. Ids from allocateId name slots
        // 1-299, so they never clear anything here.
        int token = id >> 20 & 0xFFF;
        if (token >= 300) {
            token -= 300;
            if (token < 100) {
                this.states[token] = 0;
            }
        }
    }

    public final synchronized boolean hasEntry(int id) {
        return findEntry(id) != null;
    }

    public final synchronized boolean removeEntry(int id) {
        // The method returns false only when the slot bits are 300 or more. An empty slot, slot 0
        // or a stale id returns true without changing anything.
        boolean slotInRange = true;
        int shortToken = (id >> 20) & 0xFFF;
        if (shortToken >= 300) {
            slotInRange = false;
        } else {
            TaskEntry entry = this.entries[shortToken];
            if (!(entry == null || entry.token == 0)) {
                if (entry.token != id) {
                    slotInRange = true;
                } else {
                    // The guard keeps the count from going negative.
                    if (this.entryCount > 0) {
                        this.entryCount--;
                    }
                    // unlink from the active list
                    if (entry.callback != null) {
                        if (entry.data != null) {
                            ((TaskEntry) entry.data).result = entry.result;
                        }
                        if (entry.result != null) {
                            ((TaskEntry) entry.result).data = entry.data;
                        } else {
                            this.activeHead = (TaskEntry) entry.data;
                        }
                    }
                    // push onto the free list
                    entry.token = 0;
                    entry.callback = null;
                    entry.data = this.freeHead;
                    entry.result = null;
                    entry.pendingId = 0;
                    if (this.freeHead != null) {
                        this.freeHead.result = entry;
                    }
                    this.freeHead = entry;
                }
            }
        }
        return slotInRange;
    }

    public final int allocateId() {
        TaskEntry entry = this.freeHead;
        // The method returns -1 once 300 entries are counted or the free list is empty.
        if (this.entryCount >= 300 || entry == null) {
            return -1;
        }
        int current = entry.dataLength;
        if (((current >> 20) & 0xFFF) >= 300) {
            return -1;
        }
        this.entryCount++;
        // This keeps the slot bits and increments the low 20 bits with wraparound. Example:
        // (3<<20)+0xFFFFF is handed out now and leaves 3<<20 for the next use.
        entry.dataLength = (current & 0x7FF00000) + ((current + 1) & 0xFFFFF);
        entry.token = current;
        entry.pendingId = 0;
        entry.callback = null;
        this.freeHead = (TaskEntry) entry.data;
        entry.result = null;
        return current;
    }

    // Type 1 starts the task, 2 finishes it, 3 delivers a reply, 4 aborts; other types go to handleEvent.
    public final void dispatchMessage(SchedulerHandler delegate, int msgType, int msgId, int streamId, Message msg) {
        // The slot bits of the id pick the entry. When they are valid, delivery goes to that one
        // entry only.
        int shortToken = (msgId >> 20) & 0xFFF;
        TaskEntry entry;
        boolean handled;
        TaskHandle task;

        entry = this.activeHead;
        // With no active entry or no Message, nothing is delivered, but an abort still releases
        // the message slot named by streamId.
        if (entry == null || msg == null) {
            if (msgType == 4) {
                cancelMessage(null, streamId);
            }
            return;
        }
        handled = false;
        while (entry != null) {
            // An id with slot 0 or 300+ is not looked up. Types below 256 are dropped. Higher
            // types are offered to each active entry in turn, through handleEvent, until one
            // accepts.
            if (shortToken == 0 || shortToken >= 300) {
                if (msgType < 256) {
                    return;
                }
            } else {
                entry = this.entries[shortToken];
                if (entry == null || entry.token == 0) {
                    if (msgType == 4) {
                        cancelMessage(null, streamId);
                    }
                    return;
                }
                if (entry.token != msgId) {
                    if (msgType == 4) {
                        cancelMessage(null, streamId);
                    }
                    return;
                }
                // Setting this flag ends the loop after this entry, even if its handle is null or
                // declines.
                handled = true;
            }
            task = (TaskHandle) entry.callback;
            if (task != null) {
                if (msgType == 2) {
                    if (shortToken < 300 && shortToken != 0) {
                        // pendingId is read before finish, because removeEntry clears it.
                        int oldPending = entry.pendingId;
                        // When finish returns false, the entry stays registered and its queued
                        // messages stay pending.
                        if (task.finish(msgId)) {
                            // While the entry still counts queued messages, every slot targeting
                            // it is cancelled. Each cancelMessage call lowers dataType.
                            if (entry.dataType > 0 && (msgId & 0x7FF00000) > 0) {
                                for (int i = 0; i < this.slotLimit; i++) {
                                    if (this.targets[i] == msgId) {
                                        cancelMessage(delegate, this.serials[i]);
                                    }
                                }
                            }
                            removeEntry(msgId);
                            // A positive pendingId makes each active entry whose extraArg is the
                            // finished id get a message with its own id as what and 2 as arg1.
                            // Through the handler, this finishes dependants in turn.
                            if (oldPending > 0) {
                                for (TaskEntry cur = this.activeHead; cur != null; cur = (TaskEntry) cur.data) {
                                    if (cur.extraArg == msgId) {
                                        int dep = cur.token;
                                        int depShort = (dep >> 20) & 0xFFF;
                                        if (depShort > 0 && depShort < 300) {
                                            Message depMsg = Message.obtain(null, dep, 2, 0, null);
                                            Handler sender = delegate;
                                            if (sender != null) {
                                                sender.sendMessage(depMsg);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    handled = true;
                } else if (msgType == 1) {
                    // obj is detached before start, so the Message no longer refers to the data.
                    // An exception from start is printed, and the message still counts as handled.
                    Object data = msg.obj;
                    msg.obj = null;
                    int token = entry.token;
                    try {
                        task.start(token, streamId, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handled = true;
                } else if (msgType == 4) {
                    // The slot named by streamId is released with a null delegate, so nothing is
                    // removed from the handler queue. The task is told only for positive stream
                    // ids.
                    msg.obj = null;
                    cancelMessage(null, streamId);
                    if (streamId > 0) {
                        try {
                            task.onAbort(streamId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    handled = true;
                } else if (msgType == 3) {
                    // A reply with streamId 0 or below is not delivered, but obj is still cleared.
                    if (streamId > 0) {
                        try {
                            task.onReply(streamId, msg.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    msg.obj = null;
                    handled = true;
                } else {
                    // Other types reach handleEvent with streamId as arg1, so DialogTask takes
                    // type 5 as its listener. With a valid id the earlier flag keeps this true.
                    handled = task.handleEvent(msg.obj, msgType, streamId, 0) || handled;
                }
            }
            if (handled) {
                return;
            }
            entry = (TaskEntry) entry.data;
        }
    }

    public final synchronized void clearAll(SchedulerHandler delegate) {
        TaskEntry task;
        int i;

        // Only slots below slotLimit are visited. Pending handler messages are removed only for
        // targets that still resolve.
        for (int i2 = 0; i2 < this.slotLimit; i2++) {
            if (findEntry(this.targets[i2]) != null) {
                Object msg = this.messages[i2];
                if (msg != null) {
                    int target = this.targets[i2];
                    Handler sender = delegate;
                    if (sender != null) {
                        sender.removeMessages(target, msg);
                    }
                    ((Message) msg).obj = null;
                }
            }
            // The slot's message reference is dropped even when its target no longer resolves.
            this.messages[i2] = null;
        }
        for (i = 0; i < 300; i++) {
            task = this.entries[i];
            if (task != null) {
                TaskHandle th = (TaskHandle) task.callback;
                if (th != null) {
                    // finish(0) lets handles tear down without reporting a result.
                    th.finish(0);
                }
                task.callback = null;
                task.data = null;
                task.result = null;
            }
        }
        for (i = 0; i < 300; i++) {
            this.entries[i] = null;
        }
        // Any later call that touches these arrays throws NullPointerException.
        this.states = null;
        this.serials = null;
        this.targets = null;
        this.messages = null;
        this.entries = null;
    }

    public final synchronized int enqueueMessage(int targetId, Message msg) {
        int slot = this.nextSlot;
        int serial = -1;
        // The method returns -1 when nextSlot is past the table, or when the target id has zero in
        // bits 20-30. It also returns -1 if no empty slot is found.
        if (slot >= 100) {
            return -1;
        }
        int high = targetId & 0x7FF00000;
        if (high == 0) {
            return -1;
        }
        for (; slot < 100; slot++) {
            if (this.targets[slot] == 0) {
                this.nextSlot = slot + 1;
                if (this.slotLimit < this.nextSlot) {
                    this.slotLimit = this.nextSlot;
                }
                // serial: 12-bit counter, slot bits 12-19 kept, high bits of the target id
                int previous = this.serials[slot];
                // Example: slot 2 holds 3<<12 = 12288, and target (5<<20)+1 gives high 5242880, so
                // the serial is 1+12288+5242880 = 5255169. cancelMessage reads bits 12-19 as 3 and
                // uses slot 2.
                serial = ((previous + 1) & 0xFFF) + (previous & 0xFF000) + high;
                this.targets[slot] = targetId;
                this.serials[slot] = serial;
                msg.arg2 = serial;
                this.messages[slot] = msg;
                TaskEntry entry = findEntry(targetId);
                if (entry != null) {
                    TaskHandle th = (TaskHandle) entry.callback;
                    if (th != null) {
                        this.names[slot] = th.getName();
                    }
                    // dataType counts the entry's queued messages. dispatchMessage cancels them on
                    // finish while the count is positive.
                    entry.dataType++;
                }
                break;
            }
        }
        return serial;
    }

    public final synchronized void cancelMessage(SchedulerHandler delegate, int streamId) {
        Object msg;
        int idx = (streamId & 0xFF000) >> 12;
        // Bits 12-19 hold slot+1, so only values 1-100 name a slot.
        if (idx > 0 && idx <= 100) {
            idx--;
            // An exact match is required. After cancellation the target bits are cleared below, so
            // the same serial cannot cancel a later message in this slot.
            if (streamId == this.serials[idx]) {
                msg = this.messages[idx];
                // With a delegate and a positive target, the message is removed from the handler
                // queue. Otherwise only its obj is cleared.
                if (delegate != null && this.targets[idx] > 0 && msg != null) {
                    Handler sender = delegate;
                    if (sender != null) {
                        sender.removeMessages(this.targets[idx], msg);
                    }
                    ((Message) msg).obj = null;
                    msg = null;
                }
                if (msg != null) {
                    ((Message) msg).obj = null;
                }
                TaskEntry entry = findEntry(this.targets[idx]);
                if (entry != null && entry.dataType > 0) {
                    entry.dataType--;
                }
                this.targets[idx] = 0;
                this.messages[idx] = null;
                this.names[idx] = null;
                this.serials[idx] &= 0xFFFFF;
                // Lowering nextSlot makes enqueueMessage reuse the freed slot first.
                if (this.nextSlot > idx) {
                    this.nextSlot = idx;
                    int limit = this.slotLimit;
                    if (limit > 0 && limit > idx) {
                        limit--;
                        // Example: slotLimit is 6, slots 3-5 are empty and slot 2 is used. Freeing
                        // idx 1 moves slotLimit through 6, 5 and 4 as the loop passes slots 5, 4
                        // and 3, and it stops at slot 2.
                        for (; limit > this.nextSlot && this.targets[limit] == 0; limit--) {
                            this.slotLimit = limit + 1;
                        }
                    }
                }
            }
        }
    }
}
