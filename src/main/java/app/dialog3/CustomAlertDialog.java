/*
 * Builds an alert dialog from public fields: type picks an error or warning frame, and optional
 * title, confirm and cancel strings fill the views. onCreate reads these fields once, so they must
 * be assigned before the dialog is created; later changes are not applied. Each visible button
 * gets a DialogButtonListener, which reads actionHandler when clicked.
 */
package app.dialog3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.fragment.BaseDialog;
import app.res.Id;
import app.res.Layout2;
import app.res.Style;
import app.ui.dispatch.ActionDispatcher;

public final class CustomAlertDialog extends BaseDialog {
    /**
     * Only -1 and 1 have a meaning here; any other value, such as the default 0, hides both
     * frames.
     */
    public int type;
    public FrameLayout errorFrame;
    public FrameLayout warningFrame;
    public Button confirmButton;
    public Button cancelButton;
    public String titleString;
    public TextView titleText;
    public String confirmString;
    public String cancelString;
    /**
     * Read by DialogButtonListener on each click rather than in onCreate, so it may still be set
     * after creation.
     */
    public ActionDispatcher actionHandler;

    public CustomAlertDialog(Context context) {
        super(context, Style.alert_dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layout2.alert_dialog);
        this.errorFrame = this.findViewById(Id.error_frame);
        this.warningFrame = this.findViewById(Id.warning_frame);
        this.confirmButton = this.findViewById(Id.confirm_button);
        this.cancelButton = this.findViewById(Id.cancel_button);
        this.titleText = this.findViewById(Id.title_text);
        final TextView contentText = this.findViewById(Id.content_text);
        // Type -1 shows the error frame, type 1 the warning frame
        if (this.type == -1) {
            this.errorFrame.setVisibility(View.VISIBLE);
        } else {
            this.errorFrame.setVisibility(View.GONE);
        }

        if (this.type == 1) {
            this.warningFrame.setVisibility(View.VISIBLE);
        } else {
            this.warningFrame.setVisibility(View.GONE);
        }

        // A null title keeps whatever text the layout defines.
        if (this.titleString != null) {
            this.titleText.setText(this.titleString);
        }

        // A null string hides its button, so a dialog given neither string shows no buttons.
        if (this.confirmString != null) {
            this.confirmButton.setText(this.confirmString);
            this.confirmButton.setVisibility(View.VISIBLE);
            this.confirmButton.setOnClickListener(new DialogButtonListener(this, 0));
        } else {
            this.confirmButton.setVisibility(View.GONE);
        }

        if (this.cancelString != null) {
            this.cancelButton.setText(this.cancelString);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setOnClickListener(new DialogButtonListener(this, 1));
        } else {
            this.cancelButton.setVisibility(View.GONE);
        }

    }
}
