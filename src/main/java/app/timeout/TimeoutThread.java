/*
 * Runs a one-shot timer on its own thread, which the constructor starts. If mExitSignal is not
 * counted down within mMsec milliseconds, the target's onTimeout is called and isTimeOut is set
 * afterwards. The target is held weakly, so a pending timer does not keep it alive, and if it has
 * been collected nothing happens.
 */
package app.timeout;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 超时线程
 */
public final class TimeoutThread extends Thread {
    public final WeakReference mParent;
    public final CountDownLatch mExitSignal;
    /**
     * 超时时间
     */
    public final long mMsec;

    /**
     * 是否已超时
     */
    public volatile boolean isTimeOut;

    public TimeoutThread(TimeoutTarget target, long msec) {
        mParent = new WeakReference(target);
        mMsec = msec;
        mExitSignal = new CountDownLatch(1);
        isTimeOut = false;
        start();
    }

    @Override
    public final void run() {
        final WeakReference parentReference = mParent;
        try {
            if (!mExitSignal.await(mMsec, TimeUnit.MILLISECONDS)) {
                TimeoutTarget parent = (TimeoutTarget) parentReference.get();
                if (parent != null) {
                    parent.onTimeout();
                    isTimeOut = true;
                }
            }
        } catch (InterruptedException e) {
            TimeoutTarget parent = (TimeoutTarget) parentReference.get();
            if (parent != null) {
                parent.onTimeout();
                isTimeOut = true;
            }
        }
    }
}
