package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;

import com.evsavex.uisetting.activity.SettingPagerFooterActivity;
import com.evsavex.uisetting.activity.SettingPagerHeaderActivity;

import app.ui.animation.ExpandableFabController;

/**
 * App touch listener chosen by kind. 1: a touch on the fab sheet's dim layer closes the sheet.
 * 2 and 3: touching the text field of the receipt footer (2) or header (3) screen leaves the
 * edit and delete modes, so the field can be typed in.
 */
public final class AppTouchListener implements View.OnTouchListener {
    public final Object owner;
    public final int kind;

    public AppTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 1: {
                ExpandableFabController controller = (ExpandableFabController) owner;
                if (event.getAction() == MotionEvent.ACTION_DOWN && controller.isVisible()) {
                    controller.hide();
                    return true;
                }
                return false;
            }
            case 2: {
                SettingPagerFooterActivity activity = (SettingPagerFooterActivity) owner;
                if (event.getAction() == MotionEvent.ACTION_UP && (activity.isEditing || activity.isDeleting)) {
                    activity.resetEditState();
                }
                // The field still gets the touch, and with it focus and the keyboard.
                return false;
            }
            case 3: {
                SettingPagerHeaderActivity activity = (SettingPagerHeaderActivity) owner;
                if (event.getAction() == MotionEvent.ACTION_UP && (activity.isEditing || activity.isDeleting)) {
                    activity.resetEditState();
                }
                return false;
            }
            default:
                return false;
        }
    }
}
