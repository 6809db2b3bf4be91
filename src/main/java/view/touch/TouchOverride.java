package view.touch;

import android.view.MotionEvent;
import android.view.View;

public final class TouchOverride implements View.OnTouchListener {

  public final int mode;

  public TouchOverride(int id) {
    this.mode = id;
  }

  /**
   * Returning true also keeps the view's own touch and click handling from seeing the event.
   */
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    // Mode 0 consumes every touch event; any other mode lets it pass through.
    switch (this.mode) {
      case 0:
        return true;
      case 1:
        return false;
      default:
        break;
    }
    return false;
  }
}
