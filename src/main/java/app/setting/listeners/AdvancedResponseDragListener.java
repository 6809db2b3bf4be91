/*
 * Reorders the advanced response list while a row is dragged. It swaps the two entries in
 * `activity.items`, tells the adapter about the move, and marks the screen as modified.
 */
package app.setting.listeners;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.drag.DragMoveListener;

import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;

import java.util.Collections;

/**
 * Drag & swap callback, used to exchange positions of two responses.
 *
 */
public final class AdvancedResponseDragListener implements DragMoveListener {

  public final AdvancedSettingResponseActivity activity;

  public AdvancedResponseDragListener(AdvancedSettingResponseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onDragMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
    // Rows of different view types are never swapped, and the move is refused.
    if (source.getItemViewType() != target.getItemViewType()) {
      return false;
    } else {
      int fromPos = source.getAdapterPosition();
      int toPos = target.getAdapterPosition();
      AdvancedSettingResponseActivity activity = this.activity;
      // The list and the adapter are updated together so the shown rows keep matching the data
      // positions.
      Collections.swap(activity.items, fromPos, toPos);
      activity.adapter.notifyItemMoved(fromPos, toPos);
      activity.modified = true;
      return true;
    }
  }
}
