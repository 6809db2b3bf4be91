/*
 * Callback receiving the long-pressed view and that row's adapter position.
 */
package app.ui.dispatch;

import android.view.View;

/**
 * 条目长按回调
 */
public interface ItemLongClickCallback {
    void onItemLongClick(View view, int position);
}
