/*
 * Collects text in a centred dialog. initView shows the "data" prompt and sets the input kind and
 * maximum length from the "type" and "len" extras. It finishes at once when
 * TaskScheduler.notifyTask returns false. Only the OK button fills result. A finished flag under a
 * class-wide lock lets only the first of OK, Cancel and task success act, and each of those hides
 * the keyboard before finishing.
 */
package com.evsavex.gcdialog.dialog.task;

import app.dialog.TaskScheduler;
import app.res.Id;
import app.res.Layout2;
import widgetutil.ViewDecorHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.print.data.BaseInfo;

/**
 * result stays null unless OK is pressed, and onDestroy posts whatever it holds, except when the
 * screen is only recreated (e.g. rotated).
 */
public class GcInputDialog extends BaseDialogActivity {
    public Button okButton;
    public Button cancelButton;
    public EditText inputText;
    public String result;

    @Override
    public int getLayoutId() {
        return Layout2.dialog_gc_input;
    }

    @Override
    public void initDialogView(Bundle savedInstanceState) {
        ViewDecorHelper viewDecorHelper = ViewDecorHelper.getInstance();
        viewDecorHelper.refreshWindows();
        viewDecorHelper.hasTintMode = true;
    }

    @Override
    public <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T ele) {
    }

    /**
     * Empty override, so this dialog never reads the "params" extra or calls initDialog.
     */
    @Override
    public final void initData(Bundle savedInstanceState) {
    }

    /**
     * Replaces the base initView without calling it, so the full-display window size and
     * lock-screen flag from BaseDialogActivity are not applied here.
     */
    @Override
    public final void initView(Bundle savedInstanceState) {
        Intent it = getIntent();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // With centre gravity the y offset is in pixels, so subtracting 150 moves the dialog 150
        // px above the centre.
        windowParams.y -= 150;
        window.setAttributes(windowParams);

        String strData = it.getStringExtra("data");
        int inputType = it.getIntExtra("type", 0);
        int length = it.getIntExtra("len", 0);

        if (strData == null)
            strData = "";

        TextView textView = findViewById(Id.text_display);
        textView.setText(strData);

        inputText = findViewById(Id.text_input);
        LinearLayout titleLayout = findViewById(Id.ll_title_layout);
        okButton = findViewById(Id.btn_ok);
        cancelButton = findViewById(Id.btn_cancel);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        int color = it.getIntExtra("titleColor", 0);
        if (color != 0) {
            titleLayout.setBackgroundColor(color);
        }
        // A type of 0, or no extra, gives digits only; 2 gives plain text. Any other value, for
        // example 1, gives text with an all-caps keyboard.
        if (inputType == 0) {
            inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == 2) {
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
        // A len of 0 or less, or no extra, sets no limit; len 6 stops input at 6 characters.
        if (length > 0) {
            InputFilter[] filtersArray = new InputFilter[1];
            filtersArray[0] = new InputFilter.LengthFilter(length);
            inputText.setFilters(filtersArray);
        }
        // On false the dialog finishes immediately with result still null.
        if (!TaskScheduler.getInstance().notifyTask(null, mParentHandlerId, 0, this)) {
            this.finish();
        }
    }

    @Override
    public final void onDestroy() {
        TaskScheduler.getInstance().cancel(mParentHandlerId);
        if (!isChangingConfigurations()) {
            postHandlerExitSig(result);
        }
        // Cleared after posting so the text is not kept past destruction.
        result = null;
        ViewDecorHelper.getInstance().attachWindows();
        super.onDestroy();
    }

    /**
     * Closes without a result, using the same lock and finished flag as the buttons.
     */
    @Override
    public void onTaskSuccess(int event, int mainActivityHandlerId, Object obj) {
        synchronized (GcInputDialog.class) {
            TaskScheduler.getInstance().cancel(mParentHandlerId);
            if (!finished) {
                finished = true;
                hideKeyboard();
                okButton.setOnClickListener(null);
                cancelButton.setOnClickListener(null);
                clickListener = null;
                this.finish();
            }
        }
    }

    /**
     * Task failure is ignored and the dialog stays open.
     */
    @Override
    public void onTaskFail(int event, int mainActivityHandlerId, Object obj) {
    }

    public boolean finished = false;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int viewId=v.getId();

            if (viewId == Id.btn_ok) {
                synchronized (GcInputDialog.class) {
                    if (!finished) {
                        finished = true;
                        // Read before finish so onDestroy has the text to post; empty input gives
                        // an empty string, not null.
                        result = inputText.getText().toString();
                        hideKeyboard();
                        finish();
                    }
                }
            } else if (viewId == Id.btn_cancel) {
                synchronized (GcInputDialog.class) {
                    if (!finished) {
                        finished = true;
                        hideKeyboard();
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Gets the input method service from the scheduler's context and hides the keyboard attached
     * to inputText's window.
     */
    public final void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) TaskScheduler.getInstance().context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }
}
