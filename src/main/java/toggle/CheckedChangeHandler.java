package toggle;

import android.graphics.Color;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

import color.ColorUtil;

import com.evsavex.uisetting.activity.CustomThemeActivity;
import com.evsavex.uisetting.activity.RegisterPasswordActivity;
import com.evsavex.uisetting.activity.UnLockActivity;

/**
 * Check listener of the settings screens, chosen by kind: 1 the custom theme's add-line switch,
 * 2 and 3 show or hide the password of the register and unlock screens.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public CheckedChangeHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 1: {
                // The line colors are the theme color blended with black (dark) and white (light)
                // at 0.3, as lowercase hex; off clears both. Saved only with the menu's complete.
                CustomThemeActivity activity = (CustomThemeActivity) target;
                if (isChecked) {
                    activity.savedTitle = Integer.toHexString(ColorUtil.blendColor(activity.themeColor, .3F, Color.BLACK));
                    activity.savedAddLineValue = Integer.toHexString(ColorUtil.blendColor(activity.themeColor, .3F, Color.WHITE));
                } else {
                    activity.savedTitle = "";
                    activity.savedAddLineValue = "";
                }
                activity.changeState = -1;
                return;
            }
            case 2:
                showPassword(((RegisterPasswordActivity) target).passwordEdit, isChecked);
                return;
            case 3:
                showPassword(((UnLockActivity) target).passwordEdit, isChecked);
                return;
            default:
                return;
        }
    }

    /** Checked shows the password as plain text; the cursor and selection are kept. */
    private static void showPassword(EditText input, boolean visible) {
        if (input == null) {
            return;
        }
        int start = input.getSelectionStart();
        int end = input.getSelectionEnd();
        input.setInputType((visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
        input.setSelection(start, end);
    }
}
