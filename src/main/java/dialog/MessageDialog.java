/*
 * Shows a message dialog whose title, message, button texts and colors come from a LayoutInfo, and
 * ties its lifetime to a TaskScheduler task keyed by subCode. prepare binds the views, registers
 * with the scheduler and dismisses at once if the scheduler refuses. Buttons do nothing until
 * onTaskSuccess sets taskDone. After that, a button click, or a task failure at any time, closes
 * the dialog once under a lock on the class, guarded by finished. dismiss cancels the task and
 * submits closeCountdown as the result.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.cache3.ViewHelper;
import color.ColorUtil;
import app.dialog.TaskScheduler;
import app.fragment.OverlayController;
import app.print.data.BaseInfo;
import app.print.data.LayoutInfo;
import app.res.Color2;
import app.res.Id;
import app.res.Layout2;
import com.evsavex.lib.view.WindowRelativeLayout;
import widgetutil.TaskCallback;

/**
 * Custom message dialog.
 * Shows a dialog with title, message, and confirm/cancel buttons.
 */
public final class MessageDialog extends OverlayController implements TaskCallback {
    public TextView titleView;
    public AppCompatTextView messageView;
    public Button cancelButton;
    public Button confirmButton;

    /**
     * Set only by onTaskSuccess; DialogButtonListener ignores clicks until it is true.
     */
    public boolean taskDone;
    public boolean finished;
    /**
     * Result code submitted by dismiss: 5 after confirm, 4 after cancel, and 0 when the dialog
     * closes through task failure or refused registration.
     */
    public int closeCountdown;
    public LinearLayout contentLayout;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    public final void dismiss() {
        TaskScheduler.getInstance().cancel(subCode);
        submit(closeCountdown);
        super.dismiss();
    }

    @Override
    public final int getType() {
        return Layout2.dialog_gc;
    }

    @Override
    public final boolean prepare(WindowRelativeLayout windowLayout, BaseInfo baseInfo) {
        contentLayout = (LinearLayout) windowLayout.findViewById(Id.ll_dialog_layout);
        titleView = (TextView) windowLayout.findViewById(Id.tv_dialog_title);
        messageView = (AppCompatTextView) windowLayout.findViewById(Id.tv_dialog_message);
        confirmButton = (Button) windowLayout.findViewById(Id.btn_dialog_confirm);
        cancelButton = (Button) windowLayout.findViewById(Id.btn_dialog_cancel);

        LayoutInfo info = (LayoutInfo) baseInfo;

        // Set layout width to 80% of screen width
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager a screen width of 600 is assumed. For example, a width of 1080
        // gives a content width of 864, and the fallback gives 480.
        int screenWidth = (windowManager != null) ?
                windowManager.getDefaultDisplay().getWidth() : 600;
        layoutParams.width = (int) (screenWidth * 0.8);
        contentLayout.setLayoutParams(layoutParams);

        // Enable scrolling for message
        messageView.setMaxHeight(700);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (info != null) {
            // Parse dialog parameters
            String titleText = resolveText(0, info.getText());
            // endX carries the confirm button color. startX and startY are string resource ids for
            // the confirm and cancel texts, which have no direct text and so come only from
            // resources.
            int buttonColor = info.endX;
            String confirmText = resolveText(info.startX, null);
            String messageText = resolveText(0, info.getInfo());
            String cancelText = resolveText(info.startY, null);

            // Set title (hide if empty)
            if (titleText != null) {
                titleView.setText(titleText);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // Set message
            if (messageText != null) {
                messageView.setText(messageText);
            }

            // Set confirm button (hide if empty)
            if (TextUtils.isEmpty(confirmText)) {
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setText(confirmText);
                // The stroke color is derived from the button color by blending it with opaque
                // black at 0.3.
                int strokeColor = ColorUtil.blendColor(buttonColor, 0.3f, 0xFF000000);
                confirmButton.setBackground(ViewHelper.createStrokedSelector(
                        buttonColor, strokeColor, buttonColor, 0));
            }

            // Set cancel button (hide if empty)
            if (TextUtils.isEmpty(cancelText)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setText(cancelText);
            }

            // Dark gray cancel button background
            if (info.centered) {
                int darkGray = context.getResources().getColor(Color2.darkGray);
                int strokeColor = ColorUtil.blendColor(darkGray, 0.3f, 0xFF000000);
                cancelButton.setBackground(ViewHelper.createStrokedSelector(
                        darkGray, strokeColor, darkGray, 0));
            }

            // Set error state color
            if (info.endY == 2 || info.endY == 3) {
                // For endY 2 or 3 the message is shown in red, or the title when the message is
                // empty.
                if (TextUtils.isEmpty(messageView.getText().toString())) {
                    titleView.setTextColor(context.getResources().getColor(Color2.red));
                } else {
                    messageView.setTextColor(context.getResources().getColor(Color2.red));
                }
            }
        }

        // Set button click listeners
        confirmButton.setOnClickListener(new DialogButtonListener(this, 0));
        cancelButton.setOnClickListener(new DialogButtonListener(this, 1));

        // Register with the task scheduler; dismiss if refused
        if (TaskScheduler.getInstance().notifyTask(null, subCode, 0, this)) {
            return true;
        }

        dismiss();
        return false;
    }

    /**
     * Returns the direct text, or the string resource when the text is empty.
     */
    public final String resolveText(int resourceId, String directText) {
        // Examples: directText "Hi" returns "Hi". Null or empty text with a positive id returns
        // that resource string. With an id of 0 or less it returns null, which hides the title or
        // a button in prepare.
        if (directText == null || directText.isEmpty()) {
            if (resourceId > 0) {
                return context.getResources().getString(resourceId);
            }
            return null;
        }
        return directText;
    }

    @Override
    public void onTaskFail(int cmd, int arg1, Object arg2) {
        // Removes both button listeners before dismissing, so no click can act after a failure;
        // closeCountdown is not set on this path.
        synchronized (MessageDialog.class) {
            TaskScheduler.getInstance().cancel(subCode);
            if (!finished) {
                finished = true;
                confirmButton.setOnClickListener(null);
                cancelButton.setOnClickListener(null);
                dismiss();
            }
        }
    }

    @Override
    public void onTaskSuccess(int cmd, int arg1, Object arg2) {
        // Enables both buttons; taskDone is what lets DialogButtonListener act on their clicks.
        taskDone = true;
        confirmButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }
}
