/*
 * Reorders response options while a row is dragged. It swaps the two entries in
 * `activity.options`, reports the move to the adapter and sets `hasChanges`.
 */
package app.setting.listeners;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.drag.DragMoveListener;

import com.evsavex.uisetting.activity.SettingResponseActivity;

import java.util.Collections;

/**
 * Drag & swap callback, used to exchange positions of two options.
 *
 */
public final class ResponseItemMoveCallback implements DragMoveListener {

  public final SettingResponseActivity activity;

  public ResponseItemMoveCallback(SettingResponseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onDragMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
	  switch(0){default:
    {
      // Rows of different view types are never swapped, and the move is refused.
      if (source.getItemViewType() != target.getItemViewType()) {
        return false;
      } else {
        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        SettingResponseActivity activity = this.activity;
        // The data swap comes before the adapter notice so the rows match `options` when they are
        // redrawn.
        Collections.swap(activity.options, fromPos, toPos);
        activity.adapter.notifyItemMoved(fromPos, toPos);
        activity.hasChanges = true;
        return true;
      }
    }
    }
  }
}
