/*
 * Receives binder calls from another component under one interface descriptor and turns them into
 * print or command tasks on the shared TaskScheduler. onTransact checks the descriptor, unpacks
 * the parcel, and hands a string list to removeItems or a bitmap list to updateItems. Both queue
 * work under the task id of the owning ServerCommHandle. They also read or clear the owner's
 * pendingId and callbackRef.
 */
package app.print.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.PrintInfo;

import java.util.ArrayList;
import java.util.Iterator;

import app.command.CommandHandler;
import app.dialog.TaskScheduler;
import app.prefs.ListSink;
import app.prefs.ServiceCallbackV2;
import app.print.PrintJobTask;
import app.print.layout.PrintLayout;
import app.res.Strings;
import log.LogManager;

/**
 * IDL响应实现
 */
public final class PrintCallbackStub extends Binder implements ListSink {

    /**
     * Owning handle. Its taskId decides which incoming calls are handled here and is the id new
     * print jobs are queued under.
     */
    public final ServerCommHandle owner;

    public PrintCallbackStub(ServerCommHandle owner) {
        this.owner = owner;
        // Registering the descriptor lets queryLocalInterface on this binder return the object
        // itself for callers in the same process.
        attachInterface(this, "com.evsavex.base.IWebReceiveAidlInterface");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void removeItems(ArrayList items, int taskId, int command) throws RemoteException {
        Object obj = null;
        ServiceCallbackV2 callback;
        // A task id of 0 is also treated as addressed to this handle. Any other id is only
        // reported back through the owner's callback, and only when that callback is set.
        if (taskId == 0 || taskId == this.owner.taskId) {
            if (command == 4) {
                if (items != null && !items.isEmpty() && items.get(0) != null && !TextUtils.isEmpty((CharSequence) items.get(0))) {
                    int[] position = new int[2];
                    position[0] = 0;
                    // Parsing starts at offset 0 of the first string. A non-null result means the
                    // text is a command, so it runs as a command task with the first endpoint
                    // setting instead of being printed.
                    if (CommandHandler.parseCommand(((String) items.get(0)).toCharArray(), position) != null) {
                        String param = BaseApplication.getSettingItemsController().settings.getEndpointPart(0, null);
                        TaskScheduler.getInstance().createTask(CommandHandler.create((String) items.get(0), param, null, false), 0, null);
                        return;
                    }
                    // Plain text becomes a single-item layout, set up the same way as the bitmap
                    // layout in updateItems.
                    ArrayList infos = new ArrayList();
                    infos.add(new PrintInfo((String) items.get(0)));
                    PrintLayout layout = new PrintLayout(0, 10);
                    layout.items = infos;
                    layout.headerText = null;
                    layout.hasHeader = true;
                    layout.footerText = null;
                    layout.hasFooter = true;
                    layout.useTemplate = true;
                    layout.forceState = true;
                    TaskScheduler.getInstance().createTask(new PrintJobTask(layout), this.owner.taskId, null);
                    return;
                }
            } else if (command == 0) {
                TaskScheduler.getInstance().remove(this.owner.taskId);
                return;
            } else if (command == 6) {
                TaskScheduler.getInstance().sendMessage(obj, 541, command, 0);
                return;
            } else if (command == 7) {
                return;
            } else {
                if (command == 8) {
                    // Command 8 hands the outstanding request id to the scheduler and zeroes
                    // pendingId, so later replies or aborts carrying the old id no longer match.
                    TaskScheduler.getInstance().resetTask(this.owner.pendingId);
                    this.owner.pendingId = 0;
                    return;
                }
            }
            // Reached for command 4 without a non-empty first string, and for any command other
            // than 0, 4, 6, 7 and 8.
            Toast.makeText(TaskScheduler.getInstance().context, "print content is empty.", Toast.LENGTH_SHORT).show();
        } else if ((callback = (ServiceCallbackV2) this.owner.callbackRef) != null) {
            callback.notifyResult(taskId, 0, null);
        }
    }

    @Override
    public final void updateItems(int taskId, ArrayList bitmaps) {
        // Every bitmap becomes its own PrintInfo, and all of them go into one layout and one print
        // job. An empty list still queues a job with no items.
        if (bitmaps != null) {
            ArrayList infos = new ArrayList();
            Iterator iterator = bitmaps.iterator();
            while (iterator.hasNext()) {
                infos.add(new PrintInfo((Bitmap) iterator.next()));
            }
            PrintLayout layout = new PrintLayout(0, 10);
            layout.items = infos;
            layout.headerText = null;
            layout.hasHeader = true;
            layout.footerText = null;
            layout.hasFooter = true;
            layout.useTemplate = true;
            layout.forceState = true;
            TaskScheduler.getInstance().createTask(new PrintJobTask(layout), this.owner.taskId, null);
            return;
        }
        // A null list ends here; createTypedArrayList returns one when the sender wrote a null
        // list.
        Toast.makeText(TaskScheduler.getInstance().context, Strings.tips_error, Toast.LENGTH_SHORT).show();
        LogManager.write("read bitmap failed");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only call codes carry the interface token, so system transactions such as
        // INTERFACE_TRANSACTION skip this check.
        if (code >= Binder.FIRST_CALL_TRANSACTION && code <= Binder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.evsavex.base.IWebReceiveAidlInterface");
        }
        // FIRST_CALL_TRANSACTION carries bitmaps and FIRST_CALL_TRANSACTION + 1 carries strings.
        // INTERFACE_TRANSACTION answers with the descriptor, and anything else goes to Binder.
        return code != INTERFACE_TRANSACTION ? code != FIRST_CALL_TRANSACTION ? code != FIRST_CALL_TRANSACTION + 1 ? super.onTransact(code, data, reply, flags) : removeTransact(data, reply) : updateTransact(data, reply) : interfaceTransact(reply);
    }

    private boolean removeTransact(Parcel data, Parcel reply) throws RemoteException {
        // Reads must follow the sender's write order: task id, command number, then the string
        // list.
        int taskid = data.readInt();
        int status = data.readInt();
        ArrayList contacts = data.createStringArrayList();
        removeItems(contacts, taskid, status);
        reply.writeNoException();
        return true;
    }

    private boolean updateTransact(Parcel data, Parcel reply) {
        // Order is task id, a count, then the bitmap list; the count is read only to advance the
        // parcel.
        int taskid = data.readInt();
        int total = data.readInt();
        ArrayList contacts = data.createTypedArrayList(Bitmap.CREATOR);
        updateItems(taskid, contacts);
        reply.writeNoException();
        return true;
    }

    private boolean interfaceTransact(Parcel reply) {
        reply.writeString("com.evsavex.base.IWebReceiveAidlInterface");
        return true;
    }
}
