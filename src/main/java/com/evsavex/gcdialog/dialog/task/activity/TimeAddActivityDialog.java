/*
 * A time-selection dialog that fills the display and shows a coloured header, requested-time and
 * requested-date labels, an optional date-picker icon and a grid of time strings from
 * PrintTemplate.getExtras(). initDialogView sizes the window, binds the views and registers with
 * TaskScheduler, closing if that fails. initDialog applies the colours and builds the grid with
 * count columns, a span lookup and spacing. For more than eight items it caps the list height to
 * the space left below the header. onTaskSuccess either replaces the date text (what == 1) or
 * appends a countdown to the title. onTaskFail cancels the task and closes once.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import app.measurement.ClickListener;
import color.ColorUtil;
import app.cache3.ViewHelper;
import app.dialog.TaskScheduler;
import app.list.StringListAdapter;
import app.click.IntClickListener;
import app.listener.TimeSpanSizeLookup;
import app.print.data.BaseInfo;
import app.print.data.PrintTemplate;
import app.res.Id;
import app.res.Layout2;
import app.ui.recycler.GridSpacingDecoration;
import app.util.AppUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppClickListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;

import java.util.Arrays;

/**
 * 设置时间
 * */
public class TimeAddActivityDialog extends BaseDialogActivity {

	public TextView titleView;
	public LinearLayout backLayout;
	public RecyclerView timeList;
	
	public RelativeLayout titleLayout;
	public TextView requestTimeView;
	public TextView requestDateView;
	public ImageView selectDateImage = null;
	
	public String title = null;
	public boolean finished = false;
	public boolean showSelectDate = false;
	
	@Override
	public int getLayoutId() {
		return Layout2.dialog_set_time;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends BaseInfo> void initDialog(Bundle savedInstanceState, T data) {		
		// Data must be a PrintTemplate. Its newLine flag is kept in showSelectDate so that the
		// icon's visibility, its click listener and the cleanup in onDestroy all agree.
		PrintTemplate extendInfo = (PrintTemplate) data;
		if(extendInfo != null){
			showSelectDate = extendInfo.newLine;
			if (data.wordSize != 0){
				this.titleLayout.setBackgroundColor(data.wordSize);
				// Derives a line colour by mixing the header colour with black at factor 0.3. It
				// is used for the stroked selectors of the back control and, when shown, the date
				// icon.
				int lineColor = ColorUtil.blendColor(data.wordSize, 0.3f, Color.BLACK);
				if(showSelectDate) {
					this.selectDateImage.setBackground(ViewHelper.createStrokedSelector(data.wordSize, lineColor, data.wordSize, 0));
				}
				this.backLayout.setBackground(ViewHelper.createStrokedSelector(data.wordSize, lineColor, data.wordSize, 0));
			}
			if(showSelectDate){
				this.selectDateImage.setVisibility(View.VISIBLE);
			}
			else {
				this.selectDateImage.setVisibility(View.GONE);
			}
			title = extendInfo.getText();
			if (title != null){
				titleView.setText(title);
			}
			
			String leftText = extendInfo.title;
			if(leftText != null) {
				this.requestTimeView.setText(leftText);
			}
			
			String rightText = extendInfo.subtitle;
			if(rightText != null) {
				this.requestDateView.setText(rightText);
			}

			String [] items = extendInfo.getExtras();
			StringListAdapter stringAdapter = new StringListAdapter(TaskScheduler.getInstance().context, Arrays.asList(items));
			
			// count sets both the column number and the row arithmetic below, so it must be at
			// least 1: GridLayoutManager rejects a span count below 1, and the modulo would divide
			// by zero.
			GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), extendInfo.count);
			gridLayoutManager.setSpanSizeLookup(new TimeSpanSizeLookup(extendInfo, 0));
			this.timeList.addItemDecoration(new GridSpacingDecoration(extendInfo.count, extendInfo.items));
			this.timeList.setLayoutManager(gridLayoutManager);
			this.timeList.setAdapter(stringAdapter);
			
			stringAdapter.listener = new ClickListener(11, TimeAddActivityDialog.this, items);
			
			// height is the 212 dp reserved for the rest of the dialog. temp is one row: 30 dp
			// plus 18 scaled by defaultScale and rounded.
			int top = getStatusBarHeight();
			int height = AppUtils.dpToPx(212F);
			int temp = AppUtils.dpToPx(30F) + (int) (18F * AppUtils.defaultScale + 0.5F);
			// Lists of eight items or fewer keep the height given in the layout.
			if(items.length > 8){

				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeList.getLayoutParams();
				// Row count is a ceiling division: 10 items in 3 columns give 3 rows, plus 1 for
				// the remainder, so 4.
				int sum = (items.length / extendInfo.count);
				if(items.length % extendInfo.count != 0){
					sum++;
				}
				// Each row costs temp, and every row boundary, including the outer edges, costs 20
				// px. With temp 100 and 4 rows this is 400 + 100 = 500 px, compared against the
				// display height minus the reserve and the status bar.
				int sz = sum * temp + (sum + 1) * 20;
				int sz2 = BaseApplication.height - (height + top);
				// drop whole rows until the list fits into the available height
				if(sum > 0) {
					while(sz > sz2) {
						sz -= temp;
						sum--;
						if(sum <= 0) {
							break;
						}
					}
				}
				// If the leftover space is under twice the status-bar height, one more row is
				// removed. For example, a 1212 px limit and a 1100 px list leave 112 px, which is
				// below 144 for a 72 px bar, so the list becomes 1000 px.
				int dv = (sz2 - sz);
				if(dv < top * 2) {
					sz -= temp;
				}
				layoutParams.height = sz;
				
				timeList.setLayoutParams(layoutParams);
			}
		}
		
		if(showSelectDate) {
			// The listener is set only when the icon is visible, which matches the guarded removal
			// in onDestroy.
			this.selectDateImage.setOnClickListener(new IntClickListener(1));
		}
		
		this.backLayout.setOnClickListener(new AppClickListener(this, 4));
	}

	@Override
	public void initDialogView(Bundle savedInstanceState) {
		// The window is resized to the display width and to the height minus 48 px before the
		// views are looked up.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		WindowManager wm = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels; // 得到屏幕的宽度
		int height = dm.heightPixels; // 得到屏幕的高度
		params.width = width; // 宽度设置
		params.height = height - 48; // 高度设置
		getWindow().setAttributes(params);
		this.titleView = findViewById(Id.dialog_title);
		this.backLayout = findViewById(Id.dialog_back_img);
		this.timeList = findViewById(Id.dialog_recyclerview);
		this.titleLayout = findViewById(Id.rl_title_layout);
		this.requestTimeView = findViewById(Id.tv_request_time);
		this.requestDateView = findViewById(Id.tv_request_date);
		this.selectDateImage = findViewById(Id.iv_select_date);
		if(!TaskScheduler.getInstance().notifyTask(null, mParentHandlerId, 0, this)) {
			finish();
		}
	}
	
	@Override
	public final void onDestroy() {
		// Cancels the scheduled task on every destroy, not only after a failure.
		TaskScheduler.getInstance().cancel(mParentHandlerId);
		if(showSelectDate && this.selectDateImage != null) {
			this.selectDateImage.setOnClickListener(null);
		}
		this.selectDateImage = null;
		this.backLayout.setOnClickListener(null);
		
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFail(int what, int arg1, Object arg2) {
		// The finished flag under this lock makes listener removal and finish happen at most once.
		synchronized(this) {
			TaskScheduler.getInstance().cancel(mParentHandlerId);
			if(!finished) {
				this.finished = true;
				this.backLayout.setOnClickListener(null);
				this.finish();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccess(int what, int arg1, Object arg2) {
		// what == 1 delivers a new date string for the date label and skips the countdown. Any
		// other value treats arg1 as seconds left, so "Time" with 5 becomes "Time (5s)".
		if(what == 1) {
			if(arg2 instanceof String) {
				if(this.requestDateView != null) {
					this.requestDateView.setText((String) arg2);
				}
			}
			return;
		}
	    
	    if(arg1 > 0 && title != null) {
	    	String text = title + " (" + arg1 + "s)";
			titleView.setText(text);
	    }
	}
	

}
