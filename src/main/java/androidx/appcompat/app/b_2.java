package androidx.appcompat.app;

import android.view.View;

import app.calendar3.PendingOrderFragment;
import app.calendar3.TodayOrderFragment;
import app.ui.animation.ExpandableFabController;
import app.ui.animation.HideEndAction;

import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

/**
 * App click listener chosen by kind: 11 is the fab anchor of the order lists; 18 and 19 are the
 * "request again" buttons of the today and pending tabs.
 */
public final class b_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 18: {
                // reloads today's orders from the first page, with the loader shown
                TodayOrderFragment fragment = (TodayOrderFragment) target;
                fragment.resetState();
                fragment.loadOrders(0, fragment.orderFilterType, true);
                return;
            }
            case 19: {
                // hides the error banner and asks the idle task to poll the order server now
                PendingOrderFragment fragment = (PendingOrderFragment) target;
                fragment.hide(fragment.tipsScroll);
                MainActivity activity = (MainActivity) fragment.getActivity();
                if (activity != null) {
                    activity.visibleLoading();
                    activity.freshRequest(1);
                }
                return;
            }
            case 11: {
                // The fab anchor opens the sheet, or closes it when it is open. Opening shows the
                // sheet in place of the anchor and fades the dim layer in; the end clears busy.
                ExpandableFabController controller = (ExpandableFabController) target;
                if (controller.isVisible()) {
                    controller.hide();
                    return;
                }
                if (controller.busy || controller.hiding) {
                    return;
                }
                controller.busy = true;
                controller.saveTouchOffset(0, 0);
                controller.anchor.setVisibility(View.INVISIBLE);
                ((View) controller.revealAnimator.target).setVisibility(View.VISIBLE);
                View menu = controller.menuAnimator.view;
                menu.setAlpha(0.0f);
                menu.setVisibility(View.VISIBLE);
                menu.animate().alpha(1.0f).setDuration(300L).setInterpolator(controller.menuAnimator.interpolator)
                        .withEndAction(new HideEndAction(controller, 0)::reset).start();
                return;
            }
            default:
        }
    }
}
