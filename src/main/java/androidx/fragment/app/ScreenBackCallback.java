package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.gcdialog.subprocess.SubUIActivity;

/**
 * Back callback of the base screens from API 36: routes back to the screen's onMyBackPressed.
 * kind 1 holds a SubUIActivity, kind 3 a BaseActivity.
 */
public final class ScreenBackCallback extends OnBackPressedCallback {
    public final Object activity;
    public final int kind;

    public ScreenBackCallback(Object activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 1:
                ((SubUIActivity) activity).onMyBackPressed();
                break;
            case 3:
                ((BaseActivity) activity).onMyBackPressed();
                break;
        }
    }
}
