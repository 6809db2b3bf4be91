/*
 * A numeric soft-keyboard dialog with a title, an edit field, a three-column grid of keys taken
 * from ExtendedInfo.getExtras(), and confirm and close controls. initDialogView binds the views
 * and registers with TaskScheduler under mParentHandlerId, finishing at once if notifyTask returns
 * false. initDialog styles the dialog, wires key taps to a ClickListener and the edit, confirm and
 * close views to SoftInputClickListener codes 0, 1 and 2. onTaskSuccess shows a seconds countdown
 * in the title, and onTaskFail cancels the task and closes the dialog exactly once.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import app.measurement.ClickListener;
import app.dialog.TaskScheduler;
import app.list.SoftwareListAdapter;
import app.listener.SoftInputClickListener;
import app.print.data.BaseInfo;
import app.print.data.ExtendedInfo;
import app.res.Id;
import app.res.Layout2;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;

import java.util.Arrays;

//软键盘输入
public class SoftInputMinutesActivityDialog extends BaseDialogActivity {
	
	public TextView titleView;
	public LinearLayout closeLayout;
	public EditText inputEdit;
	public RecyclerView numberList;
	public Button confirmButton;

	public RelativeLayout titleLayout;
	
	public String title = null;
	public boolean finished = false;

	@Override
	public int getLayoutId() {
		Window window = getWindow();
		// FLAG_ALT_FOCUSABLE_IM on a focusable window stops it from interacting with the system
		// input method, leaving entry to the key grid.
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		return Layout2.dialog_input_number_soft;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T data) {
		// With null data, all styling and the key grid are skipped, but the confirm and close
		// listeners at the end are still set.
		ExtendedInfo extendInfo = (ExtendedInfo) data;
		if(extendInfo != null){
			// A wordSize of 0 keeps the layout's title colour. align is resolved as a colour
			// resource id, so it must be a valid resource whenever it is non-zero.
			if (data.wordSize!= 0){
				titleLayout.setBackgroundColor(data.wordSize);
			}
			if (data.align != 0){
				confirmButton.setBackgroundColor(getResources().getColor(data.align));
			}
			title = extendInfo.getText();
			if (title != null){
				titleView.setText(title);
			}
			
			String [] items = extendInfo.getExtras();
			// A null extras array becomes empty, giving the adapter an empty key list instead of
			// failing in Arrays.asList.
			if(items == null)items = new String[]{};
			SoftwareListAdapter softAdapter = new SoftwareListAdapter(TaskScheduler.getInstance().context, Arrays.asList(items));
			
			GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 3);
			numberList.setLayoutManager(gridLayoutManager);
			numberList.setAdapter(softAdapter);

			inputEdit.setOnClickListener(new SoftInputClickListener(this, 0));

			// A new, empty builder is created on each initDialog call and handed to the key
			// listener together with this activity.
			StringBuilder strArr = new StringBuilder();
			
			softAdapter.listener = new ClickListener(10, this, strArr);
		}


		confirmButton.setOnClickListener(new SoftInputClickListener(this, 1));
		closeLayout.setOnClickListener(new SoftInputClickListener(this, 2));
	}
	
	@Override
	public void initDialogView(Bundle savedInstanceState) {
		this.titleView = findViewById(Id.dialog_input_number_soft_title);
		this.closeLayout = findViewById(Id.dialog_input_number_soft_close);
		this.inputEdit = findViewById(Id.dialog_input_number_soft_edit);
		this.numberList = findViewById(Id.dialog_input_number_soft_recyclerview);
		this.confirmButton = findViewById(Id.dialog_input_number_soft_btn);
		this.titleLayout = findViewById(Id.rl_title_layout);

		// If TaskScheduler does not accept this activity for mParentHandlerId, the dialog closes
		// right after its views are bound.
		if(!TaskScheduler.getInstance().notifyTask(null, mParentHandlerId, 0, this)) {
			finish();
		}
	}

	
	@Override
	public final void onDestroy() {
		// Drops the grid reference and the button listeners before the base teardown.
		this.numberList = null;
		this.closeLayout.setOnClickListener(null);
		this.confirmButton.setOnClickListener(null);

		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFail(int err, int tag, Object obj) {
		// Locking on this and checking finished makes listener removal and finish happen once,
		// even when failures repeat; cancel still runs on every call.
		synchronized(this) {
			TaskScheduler.getInstance().cancel(mParentHandlerId);
			if(!finished) {
				this.finished = true;
				this.closeLayout.setOnClickListener(null);
				this.confirmButton.setOnClickListener(null);
				finish();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccess(int res, int tag, Object obj) {
		// For example, title "Input" with tag 30 becomes "Input (30s)". A tag of 0 or below, or a
		// null title, leaves the text unchanged.
		if(tag > 0 && title != null) {
			
			String text = title + " (" + tag + "s)";
			
			titleView.setText(text);
		}
	}
}
