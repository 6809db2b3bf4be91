package androidx.appcompat.widget;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.evsavex.gcdialog.view.FixedEditText;
import com.flask.colorpicker.ColorPickerView;

/**
 * App text watcher whose action is chosen by kind. Kind 3 keeps a FixedEditText in overwrite
 * mode: a character typed from the keyboard replaces the cell under the cursor. Kind 4 watches
 * the hex field of a ColorPickerView and sets the picker to the colour typed there.
 */
public final class AppTextWatcher implements TextWatcher {
    public final Object target;
    public final int kind;

    public AppTextWatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (kind) {
            case 3: {
                FixedEditText editText = (FixedEditText) target;
                // Only an insertion makes the text longer than the cells; the inserted character
                // sits just before the selection.
                if (editText.chars == null || s.length() <= editText.cellCount) {
                    return;
                }
                int end = editText.getSelectionEnd();
                char typed = s.charAt(end > 0 && end <= s.length() ? end - 1 : s.length() - 1);
                // setCharacter shows the cells again, which brings the length back to cellCount.
                editText.setCharacter(String.valueOf(typed));
                return;
            }
            case 4: {
                ColorPickerView picker = (ColorPickerView) target;
                String text = s.toString().trim();
                if (!text.startsWith("#")) {
                    text = "#" + text;
                }
                int color;
                try {
                    color = Color.parseColor(text);
                } catch (IllegalArgumentException e) {
                    // Not (yet) a whole colour: the picker keeps its colour.
                    return;
                }
                // false: the field is not rewritten while it is being typed in.
                picker.d(color, false);
                return;
            }
            default:
                return;
        }
    }
}
