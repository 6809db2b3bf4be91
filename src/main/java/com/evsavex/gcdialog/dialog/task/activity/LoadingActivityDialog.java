/*
 * Shows a looping loading animation with an optional message while a scheduler task runs, and
 * closes when the scheduler reports success. initDialog reads the message, color and back-key
 * setting from an ImageInfo2, registers with the TaskScheduler and starts the animation. onPause
 * stops the animation and onResume restarts it. Failure callbacks are ignored, and the back key
 * only forwards code 1 to the scheduler when allowed.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.print.data.BaseInfo;
import app.print.data.ImageInfo2;
import app.res.Id;
import app.res.Layout2;
import app.dialog.TaskScheduler;

import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;
import com.evsavex.gcdialog.view.AnimateView;

public class LoadingActivityDialog extends BaseDialogActivity {
	public static final int TYPE_ACTION_BACK_KEY = 1;
	public TextView title;
	public AnimateView animView;
	/**
	 * Taken from ImageInfo2.visible; when it is false the back key does nothing.
	 */
	public boolean backCancelable = false;

	@Override
	public int getLayoutId() {
		return Layout2.activity_loading_dialog;
	}

	@Override
	public <T extends BaseInfo> void initDialog(Bundle arg0, T data) {
		if(data != null){
			ImageInfo2 info = (ImageInfo2) data;
			backCancelable = info.visible;
			String msg = info.getInfo();
			if(!TextUtils.isEmpty(msg) && title != null){
				title.setText(info.getInfo());
			}
			if(animView != null){
				animView.setColor(info.width);
			}
		}
		TaskScheduler manager = TaskScheduler.getInstance();
		// Registration happens here, after the views are set up; when it returns false the dialog
		// closes.
		if(!manager.notifyTask(null, this.mParentHandlerId, 0, this)){
			finish();
		}
		if(animView != null){
			animView.showBitmap(null,1000,true);
		}
	}

	@Override
	public void initDialogView(Bundle savedInstanceState) {
		animView = (AnimateView) findViewById(Id.av_loading_anim);
		title = (TextView) findViewById(Id.tv_loading_message);
	}

	@Override
	public void onTaskSuccess(int arg0, int arg1, Object arg2) {
		TaskScheduler manager = TaskScheduler.getInstance();
		manager.cancel(this.mParentHandlerId);
		LoadingActivityDialog.this.finish();
	}

	@Override
	public void onTaskFail(int arg0, int arg1, Object arg2) {
	}
	
	/**
	 * Releases and hides the animation view, then drops the reference so that later lifecycle
	 * calls skip it.
	 */
	public void releaseViewResource(){
		if(animView != null){
			animView.release();
			animView.clearAnimation();
			animView.setVisibility(View.GONE);
			animView = null;
		}
	}

	@Override
	public final void onDestroy() {
		TaskScheduler.getInstance().cancel(mParentHandlerId);
		releaseViewResource();
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
		if(animView != null){
			animView.setAnimateStatus(false);
			animView.release();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if(animView != null){
			animView.setAnimateStatus(true);
			animView.showBitmap(null,1000,true);
		}
	}

	@Override
	public void onMyBackPressed(){
		// Sends code 1, the value of TYPE_ACTION_BACK_KEY; the dialog itself does not finish here.
		if (backCancelable) {
			TaskScheduler manager = TaskScheduler.getInstance();
			manager.notifyTask(TaskScheduler.getInstance().context, this.mParentHandlerId, 1, null);
		}
	}
}
