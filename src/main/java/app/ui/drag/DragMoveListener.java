package app.ui.drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a dragged row passes another; returns whether the two rows were swapped.
 */
public interface DragMoveListener {
    boolean onDragMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
}
