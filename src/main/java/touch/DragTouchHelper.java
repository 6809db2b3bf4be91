package touch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.sort.ItemMoveCallback;

import gesture.GestureListener;

/**
 * Lets list rows be dragged up and down after a long press (while the gesture listener allows
 * it); each move is reported to the callback.
 */
public final class DragTouchHelper {
    public final ItemMoveCallback callback;
    public final GestureListener gestureListener = new GestureListener();
    public final ItemTouchHelper helper;

    public DragTouchHelper(ItemMoveCallback callback) {
        this.callback = callback;
        helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                DragTouchHelper.this.callback.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return gestureListener.dragEnabled;
            }
        });
    }

    public void attach(RecyclerView recyclerView) {
        helper.attachToRecyclerView(recyclerView);
    }
}
