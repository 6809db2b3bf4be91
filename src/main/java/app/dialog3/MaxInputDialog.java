/*
 * Shows a dialog with a title, a single text input and an accept button, with the soft keyboard
 * forced visible. Callers set title, backgroundColor and listener before the dialog is created.
 * onCreate applies them and hands the accept click, dismiss and show events to AppClickListener
 * (kind 20), UploadDismissListener and FocusOnShowListener.
 */
package app.dialog3;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppClickListener;
import androidx.appcompat.app.AlertDialog;

import app.res.Id;
import app.res.Layout2;
import app.ui.dispatch.ActionDispatcher;

public final class MaxInputDialog extends AlertDialog {
    /**
     * 0 means no color, and the title keeps the layout's background.
     */
    public int backgroundColor;
    public ActionDispatcher listener;
    public Button acceptButton;
    public EditText maxInput;
    public String title;
    public TextView titleText;

    public MaxInputDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout2.dialog_max_input);
        titleText = (TextView) findViewById(Id.dialog_title);
        this.maxInput = (EditText) findViewById(Id.dialog_max_input);
        this.acceptButton = (Button) findViewById(Id.dialog_bottom_btn_accept);
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets maxInput take focus and the
        // keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard to be shown whenever the dialog
        // window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // A null title clears the text instead of keeping whatever the layout holds.
        if (this.title != null)
            this.titleText.setText(this.title);
        else
            this.titleText.setText("");
        if (this.backgroundColor != 0)
            this.titleText.setBackgroundColor(this.backgroundColor);
        this.acceptButton.setOnClickListener(new AppClickListener(this, 20));
        setOnDismissListener(new UploadDismissListener(this));
        setOnShowListener(new FocusOnShowListener(this));
    }
}
