/*
 * Click listener that forwards a button press to ShowDetailedTextOrderActivity.postHandlerCusSig,
 * mapping action 0 to signal 7.
 */
package app.orderdetail;

import android.view.View;

import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;

public final class OrderActionClickListener implements View.OnClickListener {
    public final int action;
    public final ShowDetailedTextOrderActivity activity;

    public OrderActionClickListener(ShowDetailedTextOrderActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any nonzero action, negative values included, falls to the default branch and posts
        // signal 8.
        switch (action) {
            case 0:
                activity.postHandlerCusSig(7);
                break;
            default:
                activity.postHandlerCusSig(8);
                break;
        }

    }
}
