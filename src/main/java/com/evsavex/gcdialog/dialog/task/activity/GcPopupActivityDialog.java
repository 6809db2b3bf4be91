/*
 * Shows a title and message dialog with up to two buttons built from a LayoutInfo. Both buttons
 * stay disabled until the task scheduler reports success. initDialogView finds the views and
 * registers this activity under mParentHandlerId, finishing if that fails. initDialog then sizes
 * and fills the dialog. onTaskSuccess enables the buttons, and onTaskFail closes the dialog once,
 * guarded by finished under a class-level lock. onDestroy always cancels the registration and
 * posts exitSig, including during recreation, because it does not check for a configuration
 * change.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;

import app.cache3.ViewHelper;
import app.dialog.TaskScheduler;
import app.print.data.BaseInfo;
import app.print.data.LayoutInfo;
import app.res.Color2;
import app.res.Id;
import app.res.Layout2;

import listener.DialogClickListener;

import color.ColorUtil;

public class GcPopupActivityDialog extends BaseDialogActivity{
    public boolean finished=false;
    public LinearLayout dialogLayout;
    public TextView titleView;
    public AppCompatTextView messageView;
    public Button confirmButton;
    public Button cancelButton;
    /**
     * Set to true by onTaskSuccess together with enabling the buttons.
     */
    public boolean ready=false;
    /**
     * Posted from onDestroy on every destroy; its default is 4.
     */
    public int exitSig=4;



    /**
     * A non-empty raw string wins, then a positive resource id is looked up, and otherwise the
     * result is null. So resolveText(0,"") and resolveText(0,null) both return null.
     */
    public final String resolveText(int resId, String raw) {
        if (raw != null && !raw.isEmpty()) return raw;
        if (resId > 0) return getResources().getString(resId);
        return null;
    }

    @Override
    public int getLayoutId() {
        return Layout2.dialog_gc;
    }

    @Override
    public <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T layoutInfo) {
        //对话框宽度为屏幕宽度的80%
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
        int screenWidth = getScreenWidth();
        // Width is 80% of the screen, truncated: 1080 px gives 864 px.
        int desiredWidth = (int)(screenWidth * 0.8);
        lp.width = desiredWidth;
        dialogLayout.setLayoutParams(lp);
        // Long messages are capped at 700 px and scroll inside the view.
        messageView.setMaxHeight(700);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (layoutInfo != null) {
            // layoutInfo must be a LayoutInfo, or the cast throws ClassCastException.
            LayoutInfo info = (LayoutInfo) layoutInfo;
            String title = resolveText(0, info.getText());
            // endX supplies the confirm button's colour.
            int themeColor = info.endX;

            if (title != null) {
                titleView.setText(title);
            } else {
                // With no title text the title view is removed from the layout rather than left
                // blank.
                titleView.setVisibility(android.view.View.GONE);
            }

            // startX and startY are string resource ids. A value of 0 or less yields null, which
            // hides that button.
            String leftLabel = resolveText(info.startX, null);
            String message = resolveText(0, info.getInfo());
            if(message!=null)
                messageView.setText(message);

            if (TextUtils.isEmpty(leftLabel)) {
                confirmButton.setVisibility(android.view.View.GONE);
            } else {
                confirmButton.setText(leftLabel);
                // The second selector colour is the theme colour blended 30% toward black.
                int darkenColor = ColorUtil.blendColor(themeColor, 0.3f, Color.BLACK);
                confirmButton.setBackground(ViewHelper.createStrokedSelector(themeColor, darkenColor, themeColor,0));
            }

            String rightLabel = resolveText(info.startY, null);
            if (TextUtils.isEmpty(rightLabel)) {
                cancelButton.setVisibility(android.view.View.GONE);
            } else {
                cancelButton.setText(rightLabel);
            }

            // centered 标志：cancel 按钮使用 darkGray
            if (info.centered) {
                // The centered flag changes only the cancel button's background, to dark gray.
                int color = getContext().getResources().getColor(Color2.darkGray);
                int darkenColor = ColorUtil.blendColor(color, 0.3f, Color.BLACK);
                cancelButton.setBackground(ViewHelper.createStrokedSelector(color, darkenColor, color,0));
            }

            // When endY is 2 or 3, the message turns red, or the title does if the message is
            // empty.
            if(info.endY==2||info.endY==3){
                int color=getResources().getColor(Color2.red);
                if(TextUtils.isEmpty(messageView.getText().toString())){
                    titleView.setTextColor(color);
                }
                else{
                    messageView.setTextColor(color);
                }
            }
        }

        //禁用点击按钮
        confirmButton.setEnabled(false);
        // Listener codes 0 (confirm) and 1 (cancel) identify the button; clicks stay blocked until
        // onTaskSuccess enables it.
        confirmButton.setOnClickListener(new DialogClickListener(this,0));
        //禁用点击按钮
        cancelButton.setEnabled(false);
        cancelButton.setOnClickListener(new DialogClickListener(this,1));
    }


    @Override
    public void initDialogView(Bundle savedInstanceState) {
        dialogLayout=findViewById(Id.ll_dialog_layout);
        titleView=findViewById(Id.tv_dialog_title);
        messageView=findViewById(Id.tv_dialog_message);
        confirmButton=findViewById(Id.btn_dialog_confirm);
        cancelButton=findViewById(Id.btn_dialog_cancel);
        // Registers during view setup, so a failed registration closes the dialog before
        // initDialog fills it.
        if(!TaskScheduler.getInstance().notifyTask(null,mParentHandlerId,0,this)){
            finish();
        }
    }

    @Override
    public void onMyBackPressed() {
    }

    @Override
    public final void onDestroy(){
        // Cancels before posting the exit signal so no callback arrives after the caller is told.
        TaskScheduler.getInstance().cancel(mParentHandlerId);
        //退出反馈
        postHandlerExitSig(exitSig);
        super.onDestroy();
    }

    @Override
    public void onTaskFail(int action, int msgId, Object ctx) {
        synchronized (GcPopupActivityDialog.class){
            TaskScheduler.getInstance().cancel(mParentHandlerId);
            if(finished==false){
                finished=true;
                // Drops the confirm listener before finishing so no confirm click is handled
                // during the close.
                confirmButton.setOnClickListener(null);
                finish();
            }
        }
    }
    @Override
    public void onTaskSuccess(int action, int msgId, Object ctx) {
        // Success only unlocks the buttons; it never closes the dialog.
        ready = true;
        confirmButton.setEnabled(true);
        cancelButton.setEnabled(true);
    }
}
