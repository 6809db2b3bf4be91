package input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.print.data.NamePair;

import java.util.List;

/**
 * Keeps one row of DelimiterActivity in step with its field: the field's tag is the row index,
 * and every edit is written into that row's value.
 */
public final class InputWatcher implements TextWatcher {
    public EditText editText;
    public List list;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int index = (Integer) editText.getTag();
        ((NamePair) list.get(index)).value = s.toString();
    }
}
