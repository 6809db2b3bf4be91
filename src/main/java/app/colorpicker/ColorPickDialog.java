package app.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fragment.BaseDialog;

/**
 * Dialog where a color is typed in as a hex code (#RRGGBB, or #AARRGGBB when mode is 1) with a
 * preview; OK hands the parsed color to the listener.
 */
public final class ColorPickDialog extends BaseDialog {
    public Context hostContext;
    public CharSequence title;
    public ColorPickListener listener;
    // 1 lets the code carry an alpha byte; any other mode takes #RRGGBB only
    public int mode;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public boolean cancelable;
    public int initialColor;

    public EditText codeEdit;
    public View preview;

    public ColorPickDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = hostContext != null ? hostContext : getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 2));
        codeEdit = new EditText(context);
        codeEdit.setSingleLine(true);
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mode == 1 ? 9 : 7)});
        codeEdit.setText(toCode(initialColor));
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer color = parse(s.toString());
                if (color != null) {
                    preview.setBackgroundColor(color);
                }
            }
        });
        root.addView(codeEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        preview.setBackgroundColor(initialColor);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(negativeText != null ? negativeText : context.getText(android.R.string.cancel));
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context);
        ok.setText(positiveText != null ? positiveText : context.getText(android.R.string.ok));
        ok.setOnClickListener(v -> {
            Integer color = parse(codeEdit.getText().toString());
            // A code that does not parse keeps the dialog open.
            if (color == null) {
                codeEdit.setError("#");
                return;
            }
            if (listener != null) {
                listener.onColorPicked(color);
            }
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    // #AARRGGBB in mode 1, #RRGGBB otherwise
    public String toCode(int color) {
        if (mode == 1) {
            return String.format("#%08X", color);
        }
        return String.format("#%06X", color & 0xFFFFFF);
    }

    // the color for a hex code, or null when it is not one; a missing # is allowed
    public Integer parse(String code) {
        String text = code.trim();
        if (!text.startsWith("#")) {
            text = "#" + text;
        }
        if (text.length() != 7 && !(mode == 1 && text.length() == 9)) {
            return null;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
