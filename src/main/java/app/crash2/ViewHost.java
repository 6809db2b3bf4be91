package app.crash2;

import android.os.Handler;

/**
 * Posts work to one thread through its handler; CallbackTask type 0 removes a posted runnable
 * from it.
 */
public final class ViewHost {
    public final Handler handler;

    public ViewHost(Handler handler) {
        this.handler = handler;
    }
}
