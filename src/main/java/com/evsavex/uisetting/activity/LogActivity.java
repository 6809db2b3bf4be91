/*
 * Shows one hourly log file, picked by week day and hour, as text that is read in the background.
 * initData selects the current day and hour, derives the file name and calls loadLog. loadLog
 * cancels any pending read and hands a LogReader for that file and page to the task manager. The
 * result comes back through onModelResult, which shows the text or a tip and records the page
 * count. The options menu item shows the page label kept in pageTitle and jumps between the first
 * and last page, while the spinner and page-button listeners are given this activity, whose public
 * fields hold the selection and paging state.
 */
package com.evsavex.uisetting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import app.listener.ModelResultListener;

import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;

import app.res.Id;
import app.res.Strings;

import app.prefs.StringResources;

import app.setting.listeners.LogPageClickListener;
import app.setting.listeners.LogSpinnerListener;

import app.task3.TaskManager;

import app.tasks3.MultiTaskHolder;

import app.upload.LogReader;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.FutureTask;

import log.LogFiles;
import log.LogManager;

public class LogActivity extends BaseActivity implements ModelResultListener {
	
	public View topView;
	public LinearLayout rootLayout;
	public Toolbar toolbar;
    public AppCompatSpinner weekSpinner;
    public AppCompatSpinner hourSpinner;
	public ImageView hourAddButton;
    public ImageView hourSubButton;
    public TextView logText;
    public ScrollView logScroll;
    public LinearLayout tipsLayout;
    public TextView noteText;
    
	/**
	 * Holds the current read: primary receives the result, target is the LogReader and secondary
	 * is the task returned by the task manager; loadLog and onDestroy cancel through it.
	 */
	public MultiTaskHolder logLoader;
	/**
	 * Encoded as week day times 100 plus hour, so Tuesday (3) at 14:00 gives 314.
	 */
	public int selectedTime = 0;
	public String logFileName;
    /**
     * Set from the reader's result only when it reports more than one page, and 0 until then.
     */
    public int pageCount = 0;
    public int pageIndex = 0;
    public String pageTitle = "";

	@Override
	public final int getLayoutId() {
		return LayoutRes.activity_log;
	}

	@Override
	public final void initView() {
		topView =  findViewById(Id.v_top);
		toolbar = findViewById(Id.toolbar2);
		rootLayout=findViewById(IdRes.log_root_layout);
		weekSpinner = (AppCompatSpinner)findViewById(IdRes.activity_log_week_spinner);
		hourSpinner = (AppCompatSpinner)findViewById(IdRes.activity_log_hour_spinner);
		logText = (TextView)findViewById(IdRes.tv_log);
		logScroll = (ScrollView)findViewById(IdRes.sl_text);
		tipsLayout = (LinearLayout)findViewById(IdRes.ll_tips);
		noteText = (TextView)findViewById(IdRes.tv_note_text);

		hourAddButton=(ImageView)findViewById(IdRes.log_hour_add);
		hourSubButton=(ImageView)findViewById(IdRes.log_hour_sub);
		
		// Runs in initView, before initData issues the first loadLog, so the flush comes before
		// the first read.
		LogManager.getInstance().flushBuffer();
	}

	@Override
	public final void initListener() {
		int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
		toolbar.setBackgroundColor(themeColor);
		clearFitsSystemWindows(toolbar);
		compatibleWithAndroid15(topView,getStatusBarColor(themeColor),rootLayout);
	}

	@Override
	public final void initData(Bundle savedInstanceState) {
		
		//设置标题
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(
					StringResources.activity_log_title);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		logLoader = new MultiTaskHolder(4);
		// Makes onModelResult of this activity the receiver of the finished read.
		logLoader.primary = this;
		
	
		final Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Spinner positions follow the Calendar values directly: DAY_OF_WEEK runs from 1 for
		// Sunday to 7 for Saturday, and the hour position is offset by one, so 14:00 selects
		// position 15.
		weekSpinner.setSelection(week);
		hourSpinner.setSelection(hour + 1);
		weekSpinner.setOnItemSelectedListener(new LogSpinnerListener(this, 0));
		hourSpinner.setOnItemSelectedListener(new LogSpinnerListener(this, 1));
		hourSubButton.setOnClickListener(new LogPageClickListener(this, 0));
		hourAddButton.setOnClickListener(new LogPageClickListener(this, 1));

		// The loading tip stays up until the first result arrives.
		showContent(Strings.loading, null);
		selectedTime = week * 100 + hour;
		logFileName = LogFiles.fileName(week, hour);
		pageCount = 0;
		pageIndex = 0;
		loadLog(null);
	}



	@Override
	public final void onDestroy() {
		super.onDestroy();
		weekSpinner.setOnItemSelectedListener(null);
		hourSpinner.setOnItemSelectedListener(null);
		
		// Cancels any running read and clears every link in the holder, so a late result has no
		// activity to reach.
		if (null != logLoader) {
			if (logLoader.secondary != null)
				TaskManager.getInstance().remove2((FutureTask) logLoader.secondary);
			logLoader.secondary = null;
			logLoader.primary = null;
			logLoader.target = null;
			logLoader = null;
		}
	}

	/**
	 * With null or empty content it shows the tip view, using resId or the no-data string when
	 * resId is 0; otherwise it shows the text scrolled to the top. Because onModelResult passes 0,
	 * an empty log shows no data.
	 */
	public final void showContent(int resId, String content) {
		if (content == null || content.length() <= 0) {
			if (resId == 0) {
				resId = StringResources.no_data;
			}
			noteText.setText(resId);
			logScroll.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.VISIBLE);
		} else {
			logText.setText(content);
			tipsLayout.setVisibility(View.GONE);
			logScroll.setVisibility(View.VISIBLE);
			logScroll.scrollTo(0, 0);
		}
	}

	public final void loadLog(String nextPage) {
		// A null label becomes empty, and invalidateOptionsMenu makes onPrepareOptionsMenu put it
		// on the page item.
		pageTitle = nextPage;
		if (nextPage == null){
			pageTitle = "";
		}

		invalidateOptionsMenu();
		String path = StorageUtils.getStoragePath("evsavex/Cache/log") + File.separator
				+ logFileName;
		// The page comes from pageIndex at call time, so callers must set pageIndex before
		// calling.
		int page = pageIndex;
		// cancel a pending read before starting a new one
		if (logLoader.target != null) {
			if (logLoader.secondary != null) {
				TaskManager.getInstance().remove2((FutureTask) logLoader.secondary);
			}
			logLoader.secondary = null;
			logLoader.target = null;
		}
		logLoader.target = new LogReader(path, page);
		// If the task manager returns no task, target is cleared so that the next call does not
		// try to cancel a read that never started.
		if ((logLoader.secondary = TaskManager.getInstance().execute((LogReader) logLoader.target, logLoader)) == null) {
			logLoader.target = null;
		}
	}
	/**
	 * 初始化菜单
	 */
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		getMenuInflater().inflate(MenuRes.menu_page, menu);
		return true;
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, LogActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onModelResult(int reqId, boolean success, int errId, Object data, String extra) {
		if (success) {
			if (errId > 1) {
				pageCount = errId;
				pageTitle = (pageIndex + 1) + "\\" + pageCount;
                invalidateOptionsMenu();
			}
			showContent(0, (String)data);
		} else {
			showContent(Strings.tips_error, null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		} else if (itemId == IdRes.menu_page) {
			// Toggles between the two ends: from the first half it jumps to the last page,
			// otherwise to the first. With 5 pages, index 0 gives 1 <= 2.5 and moves to index 4;
			// index 4 gives 5 <= 2.5, which is false, so it returns to 0. The item does nothing
			// while there is one page or fewer.
			if (pageCount > 1) {
                if ((pageIndex+1) <= (pageCount/2f)){
                    pageIndex = pageCount - 1;
                }else{
                    pageIndex = 0;
                }
				loadLog((pageIndex + 1) + "\\" + pageCount);
			}
		}
		return true;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs after each invalidateOptionsMenu call, so the item always shows the latest
		// pageTitle.
		MenuItem item = menu.findItem(IdRes.menu_page);
		item.setTitle(pageTitle);
		return super.onPrepareOptionsMenu(menu);
	}
}
