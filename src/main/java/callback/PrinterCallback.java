package callback;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.evsavex.gcprinter.DataCallback;
import com.evsavex.gcprinter.DataListener;
import com.evsavex.gcprinter.GCAndroidPrint;
import com.evsavex.gcprinter.MessageSender;
import com.evsavex.gcprinter.ServiceCallback;
import com.evsavex.gcprinter.ServiceConnectionHandler;

/**
 * The binder the printer service calls back through, registered by PrinterProxy.registerCallback.
 * Each call reaches the MessageSender behind the connection. Every transaction starts with the
 * interface token DESCRIPTOR.
 */
public final class PrinterCallback extends Binder {
    public static final String DESCRIPTOR = "callback.PrinterCallback";
    /** int status: kept as the printer state (paper status) and passed to the service callback. */
    public static final int TRANSACTION_PRINT_STATUS = 1;
    /** int code, byte[] data: the answer to a requestData call. */
    public static final int TRANSACTION_DATA_RESULT = 2;
    /** byte[] data: bytes the printer sent by itself. */
    public static final int TRANSACTION_DATA = 3;
    /** no arguments: the service has printed everything it was sent. */
    public static final int TRANSACTION_FINISHED = 4;

    public final ServiceConnectionHandler connection;

    public PrinterCallback(ServiceConnectionHandler connection) {
        this.connection = connection;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < TRANSACTION_PRINT_STATUS || code > TRANSACTION_FINISHED) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        MessageSender sender = (MessageSender) connection.target;
        switch (code) {
            case TRANSACTION_PRINT_STATUS: {
                int status = data.readInt();
                MessageSender.setDpi(sender, status);
                ServiceCallback callback = MessageSender.getServiceCallback(sender);
                if (callback != null) {
                    callback.onPrintStatus(status);
                }
                break;
            }
            case TRANSACTION_DATA_RESULT: {
                int result = data.readInt();
                byte[] bytes = data.createByteArray();
                DataCallback callback = MessageSender.getDataCallback(sender);
                if (callback != null) {
                    callback.onDataResult(result, bytes);
                }
                break;
            }
            case TRANSACTION_DATA: {
                byte[] bytes = data.createByteArray();
                DataListener listener = MessageSender.getDataListener(sender);
                if (listener != null && bytes != null) {
                    listener.onData(bytes.length, bytes);
                }
                break;
            }
            default:
                MessageSender.postHandlerMessage(sender, GCAndroidPrint.GC_MSG_FINISH);
                break;
        }
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }
}
