package app.ui.drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's touch state changes, with an ItemTouchHelper ACTION_STATE_* value.
 */
public interface DragStateListener {
    void onDragStateChanged(RecyclerView.ViewHolder vh, int actionState);
}
