package app.dialog;

import android.view.View;

/**
 * A click on the item at a position of a dialog's list.
 */
public interface OnItemClickListener {
    void onDialogItemClick(View view, int position);
}
