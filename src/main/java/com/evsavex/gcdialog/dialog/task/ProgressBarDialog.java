/*
 * Shows a progress animation, percent text and message that another screen drives through
 * TaskScheduler callbacks. initDialogView finds the views, and initDialog uses them, so those
 * lookups have to come first. initDialog reads the message, colour and back mode from an
 * ImageInfo2, starts the animation at 0% and registers the callback. onTaskSuccess then moves the
 * bar and updates the message, and onTaskFail closes the dialog. backMode decides whether BACK is
 * swallowed, confirmed or passed on.
 */
package com.evsavex.gcdialog.dialog.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evsavex.gcdialog.view.AnimateView;
import com.google.android.gms.internal.measurement.AppHelper;

import app.dialog.TaskScheduler;
import app.dialog3.ActionCallback;
import app.print.data.BaseInfo;
import app.print.data.ImageInfo2;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;

public class ProgressBarDialog extends BaseDialogActivity {
    /**
     * 0 swallows BACK, 1 asks for confirmation, and any other value lets the base class handle it.
     */
    public int backMode=0;
    public TextView messageView;
    public AnimateView animView;
    public TextView percentView;
    /**
     * Kept when no layoutInfo arrives; also tints the BACK confirmation dialog.
     */
    public int progressColor=-570595;


    @Override
    public int getLayoutId() {
        return Layout2.dialog_progressbar;
    }

    @Override
    public <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T layoutInfo) {
        if(layoutInfo!=null){
            // layoutInfo must be an ImageInfo2, or the cast throws ClassCastException.
            ImageInfo2 info=(ImageInfo2) layoutInfo;
            //提示信息
            String infomation=info.getInfo();
            if(!TextUtils.isEmpty(infomation)){
                setMessage(infomation);
            }
            //进度条颜色
            progressColor=info.width;
            // The bar colour is taken from the info's width field, and the back mode from its
            // align field.
            animView.setColor(progressColor);
            //对齐方式 回退模式（0-disable 1-dissmiss with confirm 2-always）
            backMode=info.align;
        }
        // The animation is reset to 0 and started whether or not layoutInfo was given.
        animView.animationState=3;
        //重置动画，0%开始
        animView.progress=0;
        //启动动画
        animView.running=true;
        //重新绘制动画
        animView.postInvalidate();

        //注册任务回调，用于其它界面控制本界面的进度条操作
        if(!TaskScheduler.getInstance().notifyTask(null,mParentHandlerId,0,this)){
            // finish() does not return, so the 0% reset below still runs after a failed
            // registration.
            finish();
        }
        // Shows "0%" in the text view before any task update arrives.
        setProgressVal(0);
    }

    @Override
    public void initDialogView(Bundle savedInstanceState) {
        messageView = (TextView) findViewById(Id.tv_progress_msg);
        animView = (AnimateView) findViewById(Id.av_progress_anim);
        percentView = (TextView) findViewById(Id.tv_percent);
    }

    @Override
    public final void onDestroy(){
        // The animation is released before the base teardown while the view is still attached.
        releaseViewResource();
        super.onDestroy();
    }

    /**
     * 捕获BACK按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(backMode==1)
            {
                // Consumes BACK and lets the confirmation dialog's ActionCallback (code 7) decide
                // whether to exit.
                AppHelper.showConfirmDialog(this,progressColor,Strings.tips_title,Strings.dialog_tips_is_exit,
                        Strings.dialog_status_confirm,Strings.dialog_status_cancel,new ActionCallback(this,7));
                return true;
            }
            else if(backMode==0)
            {
                return true;
            }

        }
        // Modes other than 0 and 1 get the default BACK handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTaskFail(int action, int id, Object obj) {
        // Cancels the registration before closing so no further progress updates arrive.
        TaskScheduler.getInstance().cancel(mParentHandlerId);
        finish();
    }
    @Override
    public void onTaskSuccess(int action, int percent, Object message) {
        // The percent arrives in the second callback argument. A non-null message must be a
        // String, or the cast throws ClassCastException.
        setProgressVal(percent);
        if(message!=null)
            setMessage((String)message);
    }

    ///////////////////////////////////////////////////////////////////////

    public void releaseViewResource(){
        // Nulling after release makes a second call a no-op, and later progress updates skip the
        // animation.
        if(animView!=null){
            animView.release();
            animView=null;
        }
    }


    /**
     * 设置提示信息
     */
    public void setMessage(String message) {
        if(messageView!=null){
            // Null or empty messages clear the text instead of keeping the old one.
            if (message != null && message.length() > 0) {
                messageView.setText(message);
            }else{
                messageView.setText("");
            }
        }
    }

    /**
     * 设置进度
     */
    public void setProgressVal(int progress) {
        // Only the top is clamped: 150 becomes 100, while -5 passes through and shows "-5%".
        if(progress>100)
            progress=100;
        if(animView!=null)
            animView.setProgress(progress);
        if(percentView!=null){
            String percent=String.valueOf(progress)+"%";
            percentView.setText(percent);
        }
    }
}
