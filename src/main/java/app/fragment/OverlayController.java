/*
 * Base for controllers that show a WindowRelativeLayout overlay through the shared
 * ViewDecorHelper's WindowManager and report an outcome to TaskScheduler under code and subCode. A
 * subclass fills the overlay in prepare, and setOverlayVisible then adds or removes it as a
 * window. submit sends a result and records that it did. dismiss sends a null result if none was
 * sent, detaches the overlay and drops it. When an OverlayCallback task succeeds or fails, dismiss
 * runs either way.
 */
package app.fragment;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.EditText;

import com.evsavex.lib.view.WindowRelativeLayout;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.dialog.TaskScheduler;
import app.input.InputHider;
import app.print.data.BaseInfo;
import widgetutil.OverlayCallback;
import widgetutil.ViewDecorHelper;

import java.util.ArrayList;

public abstract class OverlayController implements OverlayCallback {
    public final Context context;
    /**
     * code and subCode are the key that submit passes to TaskScheduler.complete.
     */
    public int code = 0;
    public int subCode = 0;
    public BaseInfo config;
    /**
     * Lets dismiss know a result was already sent, so it does not send a second, null one.
     */
    public boolean submitted = false;

    public WindowRelativeLayout overlay = null;

    public OverlayController(Context context) {
        this.context = context;
    }

    public abstract int getType();

    public abstract boolean prepare(WindowRelativeLayout overlay, BaseInfo models);

    /**
     * Returns without effect if the helper has no WindowManager or layout params, or if no overlay
     * is set. Showing sets the overlay's visibleOn flag and adds the window only when that flag is
     * false, so repeated calls add the window once. Any exception from the window calls is printed
     * and swallowed.
     */
    public final void setOverlayVisible(boolean visible) {
        ViewDecorHelper helper = ViewDecorHelper.getInstance();
        WindowRelativeLayout overlay = this.overlay;
        WindowManager windowManager = helper.host;
        if (windowManager == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = helper.layoutParams;
        if (layoutParams == null || overlay == null) {
            return;
        }
        try {
            if (visible) {
                if (!overlay.visibleOn) {
                    overlay.setVisibleOn(true);
                    windowManager.addView(overlay, layoutParams);
                }
            } else {
                // Hiding happens only when the helper has a button tint or tint mode, is not
                // deferred, and the overlay is shown.
                if (!helper.hasButtonTint && !helper.hasTintMode) {
                    return;
                }
                if (helper.deferred) {
                    return;
                }
                if (!overlay.visibleOn) {
                    return;
                }
                helper.removeWindow(overlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHide() {
    }

    /**
     * The null result goes out first, so a dismiss without any submit still completes the
     * scheduler entry. Window cleanup runs only while the overlay is attached. The touch listener
     * and the reference are cleared either way, so a second call does nothing.
     */
    public void dismiss() {
        if (!submitted) submit(null);
        if (this.overlay != null) {
            ViewDecorHelper helper = ViewDecorHelper.getInstance();
            WindowRelativeLayout overlay = this.overlay;
            if (overlay != null && overlay.isAttachedToWindow()) {
                // Below Android P (API 28), the overlay's context is also passed to
                // DeviceInfo.fixInputMethodLeak.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    DeviceInfo.fixInputMethodLeak(overlay.getContext());
                }
                if (overlay.visibleOn) {
                    helper.removeWindow(overlay);
                }
                ((ArrayList) helper.windows).remove(overlay);
                helper.refresh();
            }
            this.overlay.setOnWindowTouchListener(null);
            this.overlay = null;
        }
    }

    /**
     * Posted to the EditText's queue so it runs after pending UI work; a null or detached field is
     * ignored.
     */
    public final void hideInput(EditText editText) {
        if (editText == null || !editText.isAttachedToWindow()) return;
        editText.post(new InputHider(editText, 6));
    }

    /**
     * Has no guard of its own, so every call reports again; only dismiss checks the flag.
     */
    public final void submit(Object obj) {
        submitted = true;
        TaskScheduler.getInstance().complete(this.code, this.subCode, obj);
    }

    /**
     * Failure and success both end in dismiss.
     */
    @Override
    public void onTaskFail(int type, int code, Object models) {
        dismiss();
    }

    @Override
    public void onTaskSuccess(int type, int code, Object models) {
        dismiss();
    }
}
