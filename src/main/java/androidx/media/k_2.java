package androidx.media;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The reply channel to one media browser client (its Messenger), for the browse requests that
 * MultiModeHandler kind 2 receives. The app serves no media, so every connect is refused.
 */
public final class k_2 {
    // Client message: the connection was refused
    public static final int CLIENT_MSG_ON_CONNECT_FAILED = 2;
    public static final int SERVICE_VERSION = 2;

    public final Messenger messenger;

    public k_2(Messenger messenger) {
        this.messenger = messenger;
    }

    public void onConnectFailed() {
        if (messenger == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = CLIENT_MSG_ON_CONNECT_FAILED;
        message.arg1 = SERVICE_VERSION;
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.getMessage();
        }
    }
}
