/*
 * A pending-item prompt with accept and reject buttons and an optional countdown. initDialog
 * either binds BaseApplication.dialogConfirmTemplate into a GcLayoutView, when data.inverse is
 * set, or falls back to a plain title and message. It wires WaitingClickListener codes 0 and 1,
 * then registers with TaskScheduler and finishes if that is refused. Each onTaskSuccess shows the
 * remaining count, and a count of 0 marks a timeout and closes the dialog. onDestroy cancels the
 * task, may post exitSignal to the parent handler, and clears the layout view's cache and widgets.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.TaskScheduler;
import app.listener.WaitingClickListener;
import app.print.data.BaseInfo;
import app.res.Color2;
import app.res.Id;
import app.res.Layout2;

import com.evsavex.base.BaseApplication;
import com.evsavex.gccustomlayout.GcLayoutView;
import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;

import log.LogManager;

//待处理的表单，单引
public class WaitingProcessedActivityDialog extends BaseDialogActivity {

	public TextView titleView;
	public TextView timeView;

	public Button acceptButton;
	public Button rejectButton;

	public TextView messageView;
	public RelativeLayout titleLayout;
	public GcLayoutView layoutView;
	public LinearLayout contentLayout;

	/**
	 * 4 means the dialog was closed by other than timeout. onDestroy posts it only while it is
	 * still 4 and the dialog is not only recreated (e.g. rotated); a timeout sets 3.
	 */
	public int exitSignal = 4;
	public boolean finished = false;
	public boolean showTime = false;

	@Override
	public int getLayoutId() {
		return Layout2.dialog_pending_tips_style;
	}

	@Override
	public  <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T data) {
		if(data != null) {
			// data.line decides the countdown's visibility and is also stored in showTime, so
			// onTaskSuccess can show it again later.
			if(data.line) {
				this.timeView.setVisibility(Button.VISIBLE);
			}
			else {
				this.timeView.setVisibility(Button.GONE);
			}
			showTime = data.line;
			
			boolean templateShown = false;
			if (data.inverse && BaseApplication.dialogConfirmTemplate != null){
				// Any exception while binding the template leaves templateShown false. The plain
				// branch below then makes the title and message visible again and hides the
				// template view.
				try {
					this.titleLayout.setVisibility(Button.GONE);
					this.messageView.setVisibility(Button.GONE);
					this.layoutView.setVisibility(Button.VISIBLE);
					// The content background becomes transparent and the time text white with
					// padding, so the template provides the visual style.
					this.contentLayout.setBackgroundColor(this.getResources().getColor(Color2.transparent));
					this.timeView.setTextColor(Color.WHITE);
					this.timeView.setPadding(20, 20, 20, 20);
					layoutView.bind(BaseApplication.dialogConfirmTemplate, data.lines, data.tags);
					templateShown = true;
				} catch (Exception e) {
					e.printStackTrace();
					LogManager.write(e.toString());
				}
				
				
			}
			// plain layout when no template is used or binding it failed
			if(!templateShown) {
				this.titleLayout.setVisibility(Button.VISIBLE);
				this.messageView.setVisibility(Button.VISIBLE);
				this.layoutView.setVisibility(Button.GONE);
				// A wordSize of 0 keeps the title bar colour from the layout.
				int backgroundColor = data.wordSize;
				if(backgroundColor != 0 && this.titleLayout != null) {
					this.titleLayout.setBackgroundColor(backgroundColor);
				}
				if(this.titleView != null) {
					this.titleView.setText(data.getText());
				}
				if(this.messageView != null) {
					this.messageView.setText(data.getInfo());
				}
			}
			
		}
		
		// Both buttons get listeners even when data is null.
		if(this.acceptButton != null) {
			this.acceptButton.setOnClickListener(new WaitingClickListener(this, 0));
		}
		if(this.rejectButton != null) {
			this.rejectButton.setOnClickListener(new WaitingClickListener(this, 1));
		}
		
		// Unlike the view-binding step, registration happens here, after the buttons are wired.
		if(!TaskScheduler.getInstance().notifyTask(null, mParentHandlerId, 0, this)) {
			finish();
		}
	}

	@Override
	public void initDialogView(Bundle savedInstanceState) {
		this.titleView =  findViewById(Id.dialog_title);
		this.timeView =  findViewById(Id.dialog_pending_tips_time);
		this.messageView = findViewById(Id.dialog_message);
		this.acceptButton = findViewById(Id.dialog_bottom_btn_accept);
		this.rejectButton = findViewById(Id.dialog_bottom_btn_reject);

		this.titleLayout =  findViewById(Id.ll_title_layout);
		this.layoutView = findViewById(Id.dialog_gc_layout_view);
		this.contentLayout = findViewById(Id.dialog_ll_content);

	}

	@Override
	public final void onDestroy() {
		TaskScheduler.getInstance().cancel(mParentHandlerId);
		if(this.exitSignal == 4 && !isChangingConfigurations()) {
			this.postHandlerExitSig(this.exitSignal);
		}

		// Drops the bitmap cache reference and empties the widget list before releasing the layout
		// view itself.
		if(layoutView != null) {
			if(layoutView.bitmapCache != null) {
				layoutView.bitmapCache = null;
			}
			if(layoutView.widgets != null) {
				layoutView.widgets.clear();
			}
			layoutView = null;
		}
		
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFail(int err, int tag, Object par) {
		// The lock is on the class, so it is shared by every instance. The finished flag still
		// applies per instance, so finish runs once for each dialog.
		synchronized (WaitingProcessedActivityDialog.class) {
			TaskScheduler.getInstance().cancel(mParentHandlerId);
			if (!finished) {
				this.finished = true;
				finish();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccess(int what, int arg1, Object arg2) {
		// The countdown view is made visible on a tick if showTime is set and it is still hidden.
		if (this.timeView != null && showTime && this.timeView.getVisibility() != Button.VISIBLE) {
			this.timeView.setVisibility(Button.VISIBLE);
		}

		// arg1 is the count left: 5 shows "5", while 0 sets exitSignal to 3 so onDestroy skips
		// posting, cancels the task and closes.
		if (arg1 == 0) {
			this.exitSignal = 3;
			TaskScheduler.getInstance().cancel(mParentHandlerId);
			finish();
		} else if (this.timeView != null) {
			this.timeView.setText(String.valueOf(arg1));
		}
	}


}
