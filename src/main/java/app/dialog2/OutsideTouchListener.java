package app.dialog2;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A listener that forwards touch events outside the dialog's content bounds to the Dialog.
 */
public final class OutsideTouchListener implements View.OnTouchListener {

  public final Dialog dialog;
  public final int left;
  public final int top;
  public final int touchSlop;

  public OutsideTouchListener(Dialog dialog, Rect bounds) {
    this.dialog = dialog;
    this.left = bounds.left;
    this.top = bounds.top;
    this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    View container = v.findViewById(android.R.id.content);
    int offsetX = container.getLeft() + left;
    int offsetY = container.getTop() + top;
    RectF bounds = new RectF(offsetX, offsetY, offsetX + container.getWidth(), offsetY + container.getHeight());
    if (bounds.contains(event.getX(), event.getY())) {
      // The touch event isn't outside the dialog, delegate processing to the normal window callback.
      return false;
    }
    // Notify the dialog of a touch outside the window's bounds.
    MotionEvent copy = MotionEvent.obtain(event);
    if (event.getAction() == MotionEvent.ACTION_UP) {
      copy.setAction(MotionEvent.ACTION_OUTSIDE);
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      copy.setAction(MotionEvent.ACTION_DOWN);
      // On older APIs move the event outside the window, beyond the touch slop.
      int offset2 = touchSlop + 1;
      copy.setLocation(-offset2, -offset2);
    }
    v.performClick();
    return dialog.onTouchEvent(copy);
  }
}
