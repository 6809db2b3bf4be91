/*
 * Starts a drag of the touched row on the activity's recycler view when the drag state becomes
 * `ACTION_STATE_DRAG`; every other state, such as idle or swipe, is ignored.
 */
package app.setting.listeners;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.drag.DragStateListener;

import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;

/**
 * Drag & swap start listener.
 *
 */
public final class AdvancedResponseDragStarter implements DragStateListener {

  public final AdvancedSettingResponseActivity activity;

  public AdvancedResponseDragStarter(AdvancedSettingResponseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDragStateChanged(RecyclerView.ViewHolder vh, int actionState) {
    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
      this.activity.recyclerView.startDrag(vh);
    }
  }
}
