/*
 * Shows printing progress as a looping print animation and a message, with a warning image that
 * can replace the animation. initDialogView finds the views and decodes both bitmaps. initDialog
 * sets the default message, registers with the TaskScheduler, and shows the animation while hiding
 * the warning. onTaskSuccess switches between the two images by code and updates the message, and
 * onTaskFail closes the dialog. The back key always forwards code 1 to the scheduler without
 * closing.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.print.data.BaseInfo;
import app.res.Drawable2;
import app.res.Id;
import app.res.Layout2;
import app.res.Mipmap;
import app.res.Strings;
import app.dialog.TaskScheduler;

import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;
import com.evsavex.gcdialog.view.AnimateView;

public class PrintStatusActivityDialog extends BaseDialogActivity {
	/**
	 * These codes arrive as arg0 in onTaskSuccess: 2 shows the warning image and 3 the print
	 * animation. Code 1 is sent on the back key.
	 */
	public static final int NORMAL = 3;
	public static final int WARNNING = 2;
	public static final int TYPE_ACTION_BACK_KEY = 1;
	public AnimateView printAnim;
	public AnimateView warnAnim;
	public Bitmap loadingBitmap;
	public Bitmap warnBitmap;
	public TextView loadingText;

	@Override
	public int getLayoutId() {
		return Layout2.dialog_print_loading;
	}

	@Override
	public <T extends BaseInfo> void initDialog(Bundle arg0, T data) {
		if(loadingText != null){
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(Strings.dialog_loading_print);
		}
		TaskScheduler manager = TaskScheduler.getInstance();
		if(!manager.notifyTask(null, this.mParentHandlerId, 0, this)){
			finish();
		}
		if(printAnim != null){
			printAnim.setVisibility(View.VISIBLE);
			if(loadingBitmap != null){
				printAnim.showBitmap(loadingBitmap, 1000, true);
			}
		}
		if(warnAnim != null){
			warnAnim.setVisibility(View.GONE);
			if(warnBitmap != null){
				// The warning bitmap is loaded now but stays hidden until code 2 arrives.
				warnAnim.showBitmap(warnBitmap, 0, false);
			}
		}
	}

	@Override
	public void initDialogView(Bundle savedInstanceState) {
		printAnim = (AnimateView) findViewById(Id.av_printing_anim);
		warnAnim = (AnimateView) findViewById(Id.av_warning_img);
		loadingText = (TextView) findViewById(Id.tv_loading_text);
		// If decoding runs out of memory, any bitmap not yet assigned stays null, and initDialog
		// skips showBitmap for it.
		try {
			loadingBitmap = BitmapFactory.decodeResource(getResources(), Drawable2.icon_largeloading);
			warnBitmap = BitmapFactory.decodeResource(getResources(), Mipmap.warn);
		}catch (OutOfMemoryError e){ }
	}

	@Override
	public void onTaskSuccess(int arg0, int arg1, Object arg2) {
		if(arg0 == WARNNING){
			if(printAnim != null){
				printAnim.setVisibility(View.GONE);
			}
			if(warnAnim != null){
				warnAnim.setVisibility(View.VISIBLE);
			}
		}else if(arg0 == NORMAL){
			if(printAnim != null){
				printAnim.setVisibility(View.VISIBLE);
			}
			if(warnAnim != null){
				warnAnim.setVisibility(View.GONE);
			}
		}
		// A non-zero arg1 is a string resource id for the new message. A code other than 2 or 3
		// leaves the images as they are.
		if(arg1 != 0 && loadingText != null){
			loadingText.setText(getResources().getString(arg1));
		}
	}

	@Override
	public void onTaskFail(int arg0, int arg1, Object arg2) {
		TaskScheduler manager = TaskScheduler.getInstance();
		manager.cancel(this.mParentHandlerId);
		PrintStatusActivityDialog.this.finish();
	}
	
	/**
	 * Releases both views and drops them and the bitmaps, so later calls find them null.
	 */
	public void releaseViewResource(){
		if(warnAnim != null){
			warnAnim.release();
			warnAnim.setVisibility(View.GONE);
			warnAnim = null;
		}
		if(printAnim != null){
			printAnim.release();
			printAnim.setVisibility(View.GONE);
			printAnim.clearAnimation();
			printAnim = null;
		}
		loadingBitmap = null;
		warnBitmap = null;
	}

	@Override
	public final void onDestroy() {
		TaskScheduler.getInstance().cancel(mParentHandlerId);
		releaseViewResource();
		super.onDestroy();
	}

	@Override
	public void onMyBackPressed(){
		TaskScheduler manager = TaskScheduler.getInstance();
		// Sent whatever the settings, unlike the back key in the loading dialog.
		manager.notifyTask(0, this.mParentHandlerId, 1, null);
	}
}
