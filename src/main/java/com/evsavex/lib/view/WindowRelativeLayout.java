/*
 * A RelativeLayout that reacts to the Back key for an overlay. Once a listener is set through
 * setOnWindowTouchListener, each Back key event reaching this layout calls onHide on it, and the
 * event is still dispatched as usual. The other fields are only stored by their setters.
 */
package com.evsavex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import app.fragment.OverlayController;

import widgetutil.OverlayCallback;

public class WindowRelativeLayout extends RelativeLayout {
    public boolean enableHide;
    public int parentHandlerId;
    public OverlayCallback windowTouchListener;
    public boolean visibleOn;

    public WindowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.enableHide = false;
        this.visibleOn = false;
    }

    public WindowRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener is cast to OverlayController, so whatever is registered must be one. onHide
     * runs for every Back event, down and up alike. The return value always comes from the normal
     * dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (this.windowTouchListener != null) {
            OverlayController controller = (OverlayController) this.windowTouchListener;

            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                controller.onHide();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setEnableHide(boolean enable) {
        this.enableHide = enable;
    }

    public void setOnWindowTouchListener(OverlayCallback listener) {
        this.windowTouchListener = listener;
    }

    public void setParentHandlerId(int id) {
        this.parentHandlerId = id;
    }

    public void setVisibleOn(boolean visibleOn) {
        this.visibleOn = visibleOn;
    }
}
