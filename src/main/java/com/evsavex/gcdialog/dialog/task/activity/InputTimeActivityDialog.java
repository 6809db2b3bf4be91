/*
 * Shows a modal time picker that reads an hour and a minute through two fixed-width fields and an
 * on-screen keypad, then hands the result back as "HH:MM" text. initDialogView looks up the views
 * and registers this dialog with the TaskScheduler under mParentHandlerId. initDialog then fills
 * the fields, colors and keypad from the passed data, so it depends on those views already being
 * found. Scheduler callbacks update a countdown in the title or the shown date, or close the
 * dialog on failure. Accept, reject and failure all cancel the scheduler entry, and the shared
 * finished flag, checked under a lock on this, lets only the first of them finish the dialog.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.OnItemClickListener;
import app.list.SoftwareListAdapter;
import app.util2.BaseBarcodeWriter;
import color.ColorUtil;
import app.print.data.BaseInfo;
import app.cache3.ViewHelper;
import app.module.DateFormatter;
import app.click.IntClickListener;
import app.input.InputHider;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import app.dialog.TaskScheduler;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;
import com.evsavex.gcdialog.view.FixedEditText;
import app.widget.InputCompleteListener;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class InputTimeActivityDialog extends BaseDialogActivity
	implements View.OnClickListener {

	/**
	 * Set by whichever of accept, reject or task failure closes the dialog first, so later paths
	 * skip hiding the keyboard and calling finish a second time.
	 */
	public boolean finished = false;
	public FixedEditText hourInput;
	public FixedEditText minutesInput;
	public Button rejectButton;
	public Button acceptButton;
	public TextView title;
	/**
	 * Kept so onTaskSuccess can append a seconds count to the original title rather than to an
	 * already counted one.
	 */
	public String titleText = null;
	public RecyclerView softRecycler;
	public LinearLayout frameLayout;
	public RelativeLayout titleLayout;
	public ImageView selectDateIcon = null;
	public TextView requestDateText;
	/**
	 * Copied from data.newLine. It decides whether the date icon and date text are shown, whether
	 * the icon gets a click listener, and whether onDestroy clears it.
	 */
	public boolean showIcon = false;

	@Override
	public int getLayoutId() {
		// Adds the alternate input-method focusability flag to the window as a side effect of
		// returning the layout id.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		return Layout2.dialog_input_datetime;
	}

	@Override
	public <T extends BaseInfo> void initDialog(Bundle arg0, T data) {
		String time = null, date = "";
		if(data != null){
			showIcon = data.newLine;
			// A non-zero wordSize is used as a color: it fills the title bar and, when the icon is
			// shown, becomes the icon's normal fill, with a pressed stroke blended 30% toward
			// black.
			if (data.wordSize != 0) {
				titleLayout.setBackgroundColor(data.wordSize);
				if (showIcon) { //显示日期图标
					int colorPressStroke = ColorUtil.blendColor(data.wordSize, 0.3f, Color.BLACK);
					selectDateIcon.setBackground(ViewHelper.createStrokedSelector(data.wordSize, colorPressStroke, data.wordSize, 0));
				}
			}
			if (showIcon) { //显示日期图标
				selectDateIcon.setVisibility(View.VISIBLE);
				requestDateText.setVisibility(View.VISIBLE);
			} else {
				selectDateIcon.setVisibility(View.GONE);
				requestDateText.setVisibility(View.INVISIBLE);
			}
			// A non-zero align is read as a color resource id for the accept button.
			if (data.align != 0) {
				acceptButton.setBackgroundColor(getResources().getColor(data.align)); //确认按钮高亮度
			}
			titleText = data.getText();
			if (titleText != null) {
				title.setText(titleText);
			}
			// getInfo supplies the default time and imagePath an explicit date; either may be
			// absent.
			time = data.getInfo();
			if (!TextUtils.isEmpty(data.imagePath)) {
				date = data.imagePath;
			}
		}
		// A default time is parsed to milliseconds, replaced by the current time when
		// AppHelper.hasWord reports a match, then reformatted for the clock fields. The date is
		// derived from the same instant only when imagePath gave none.
		if (!TextUtils.isEmpty(time)) { //有默认时间，显示默认时间
			long timeLong = BaseBarcodeWriter.parseDateTimeMillis(0, time);
			if(AppHelper.hasWord(time)) {
				timeLong = System.currentTimeMillis();
			}
			time = DateFormatter.formatClockTime(BaseBarcodeWriter.formatTime(0, timeLong));
			if (TextUtils.isEmpty(date)) {
				date = BaseBarcodeWriter.formatDate(0, timeLong);
			}
		}
		requestDateText.setText(date);
		// Hours are limited to 0–23 and minutes to 0–59; onClick checks the same bounds again
		// before accepting.
		hourInput.setMaxNumber(23);
		minutesInput.setMaxNumber(59);
		// The formatted time is split on colons. A value with no colon fills only the hour and
		// leaves minutes at "00"; with no default time both fields start at "00".
		if (time != null) {
			String[] times = time.split(":");
			if(times.length > 0){
				hourInput.setText(times[0]);
			}else {
				hourInput.setText("00");
			}
			if(times.length > 1){
				minutesInput.setText(times[1]);
			}else {
				minutesInput.setText("00");
			}
		} else {
			hourInput.setText("00");
			minutesInput.setText("00");
		}
		// Completing the hour moves focus to the minutes field; completing the minutes does
		// nothing.
		hourInput.setOnInputCompleteListener(new InputCompleteListener() {
			@Override
			public void onInputComplete(int result) {
				minutesInput.requestFocus(); //自动切分钟输入框
			}
		});
		if (showIcon) {
			selectDateIcon.setOnClickListener(new IntClickListener(0));
		}
		minutesInput.setOnInputCompleteListener(new InputCompleteListener() {
			@Override
			public void onInputComplete(int result) {

			}
		});

		// Twelve keys that the three-column grid lays out as four rows. A typed dot reaches the
		// fields but fails isDigitsOnly on accept, which then shows the input error toast.
		List list = new ArrayList();
		list.add("1");
		list.add("2");
		list.add("3");
		list.add("4");
		list.add("5");
		list.add("6");
		list.add("7");
		list.add("8");
		list.add("9");
		list.add(".");
		list.add("0");
		list.add("←");
		// Short screens (height under 1200) with enlarged fonts drop the top margin from 120 to 10
		// so the keypad still fits.
		if(frameLayout != null){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
			Configuration config = getContext().getResources().getConfiguration();
			if(BaseApplication.height < 1200){
				if(config.fontScale > 1){
					params.topMargin = 10;
				}else{
					params.topMargin = 120;
				}
			}else{
				params.topMargin = 120;
			}
			frameLayout.setLayoutParams(params);
		}
		// The extra bottom margin under the keypad applies up to and including API level 34.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)softRecycler.getLayoutParams();
			layoutParams.bottomMargin = 50;
			softRecycler.setLayoutParams(layoutParams);
		}
		TaskScheduler manager = TaskScheduler.getInstance();
		SoftwareListAdapter adapter = new SoftwareListAdapter(manager.context, list);
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
		softRecycler.setLayoutManager(layoutManager);
		softRecycler.setAdapter(adapter);
		adapter.listener = new OnItemClickListener() {
			@Override
			public void onItemClick(int position, String name) {
				// The back arrow deletes; every other key is typed.
				if ("←".equals(name)) {
					deleteText();
				} else {
					textChanged(name);
				}
			}

			// Acts on the hour field whatever has focus. It removes a character while the field
			// has one, and once the field is empty it puts focus and the cursor back at its start.
			public void deleteText() {
				if (hourInput.getText().toString().length() > 0) {
					hourInput.deleteInfo();
				}
				if (hourInput.getText().toString().length() == 0) {
					hourInput.requestFocus();
					hourInput.moveCursor(0);
				}
			}

			// A key goes into the hour field while that field has focus; otherwise it goes to the
			// minutes field, which is focused first when empty. A full field ignores the key.
			public void textChanged(String s) {
				if (hourInput.isFocused()) {
					if (!hourInput.isFull()) {
						hourInput.setCharacter(s);
					}
				} else {
					if (minutesInput.getText().toString().length() == 0) {
						minutesInput.requestFocus();
					}
					if (!minutesInput.isFull()) {
						minutesInput.setCharacter(s);
					}
				}
			}
		};
		acceptButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);
		// Entry starts at the first hour position.
		hourInput.moveCursor(0);
		hourInput.setFocusable(true);
		hourInput.requestFocus();
	}

	@Override
	public void initDialogView(Bundle savedInstanceState) {
		title = (TextView) findViewById(Id.dialog_title);
		hourInput = (FixedEditText) findViewById(Id.dialog_input_datetime_hour);
		minutesInput = (FixedEditText) findViewById(Id.dialog_input_datetime_minutes);
		acceptButton = (Button) findViewById(Id.dialog_bottom_btn_accept);
		rejectButton = (Button) findViewById(Id.dialog_bottom_btn_reject);
		titleLayout = (RelativeLayout) findViewById(Id.ll_title_layout);
		softRecycler = (RecyclerView) findViewById(Id.dialog_input_time_soft_recyclerview);
		frameLayout = (LinearLayout) findViewById(Id.dialog_frame);
		selectDateIcon = (ImageView) findViewById(Id.iv_select_date);
		requestDateText = (TextView) findViewById(Id.tv_request_date);
		TaskScheduler task = TaskScheduler.getInstance();
		// notifyTask registers this dialog for callbacks on mParentHandlerId; when it returns
		// false the dialog closes immediately.
		if (!task.notifyTask(null, mParentHandlerId, 0, this)) {
			finish();
		}
	}

	@Override
	public void onTaskSuccess(int arg0, int arg1, Object data) {
		// Code 1 with a String payload replaces the shown date. Any other code with a positive
		// count shows it as seconds, so a title "Set time" with 5 becomes "Set time (5s)".
		if (arg0 == 1) {
			if (data instanceof String) {
				if (requestDateText != null) {
					requestDateText.setText((String) data);
				}
			}
		} else {
			if (arg1 > 0 && titleText != null) {
				String wait = titleText + " (" + arg1 + "s)";
				title.setText(wait);
			}
		}
	}

	@Override
	public void onTaskFail(int arg0, int arg1, Object data) {
		// The scheduler entry is cancelled every time, but the close-down steps run only once. The
		// button listeners are detached so that no late click can post a result.
		synchronized (this) {
			TaskScheduler manager = TaskScheduler.getInstance();
			manager.cancel(mParentHandlerId);
			if (!finished) {
				finished = true;
				hideSoftInput(hourInput);
				hideSoftInput(minutesInput);
				rejectButton.setOnClickListener(null);
				acceptButton.setOnClickListener(null);
				InputTimeActivityDialog.this.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Id.dialog_bottom_btn_accept) { //确认
			String hour = hourInput.getCurrentText();
			String minutes = minutesInput.getCurrentText();
			// Both parts must be non-empty and all digits. "08" and "30" pass and post "08:30",
			// while 24 hours or 60 minutes fail the range check below and show the same toast.
			if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(minutes) || !TextUtils.isDigitsOnly(hour + minutes)) {
				Toast.makeText(getContext(), Strings.tips_time_input_error, Toast.LENGTH_SHORT).show();
				return;
			}
			int hourNum = Integer.parseInt(hour);
			int minutesNum = Integer.parseInt(minutes);
			if (hourNum > 23 || minutesNum > 59) {
				Toast.makeText(getContext(), Strings.tips_time_input_error, Toast.LENGTH_SHORT).show();
			} else {
				// The result is posted before the scheduler entry is cancelled and the dialog
				// finished.
				postHandlerExitSig(hour + ":" + minutes);
				synchronized (this) {
					TaskScheduler.getInstance().cancel(mParentHandlerId);
					if (!finished) {
						finished = true;
						hideSoftInput(hourInput);
						hideSoftInput(minutesInput);
						InputTimeActivityDialog.this.finish();
					}
				}
			}
		} else if (id == Id.dialog_bottom_btn_reject) { //取消
			synchronized (this) {
				TaskScheduler.getInstance().cancel(mParentHandlerId);
				if (!finished) {
					finished = true;
					hideSoftInput(hourInput);
					hideSoftInput(minutesInput);
					InputTimeActivityDialog.this.finish();
				}
			}
		}
	}

	/**
	 * Both helpers post an InputHider to the field's message queue, with mode 0 here and 1 in
	 * hideSoftInput. They do nothing for a null field or one not attached to a window.
	 */
	public void showSoftInput(final EditText mEtSearch) {
		if (mEtSearch != null && mEtSearch.isAttachedToWindow()) {
			mEtSearch.post(new InputHider(mEtSearch, 0));
		}
	}

	public void hideSoftInput(final EditText mEtSearch) {
		if (mEtSearch != null && mEtSearch.isAttachedToWindow()) {
			mEtSearch.post(new InputHider(mEtSearch, 1));
		}
	}

	@Override
	public final void onDestroy() {
		// Detaches every listener and cancels the scheduler entry, so no callback reaches a
		// destroyed dialog.
		rejectButton.setOnClickListener(null);
		acceptButton.setOnClickListener(null);
		hourInput.setOnClickListener(null);
		minutesInput.setOnClickListener(null);
		if (showIcon && selectDateIcon != null) {
			selectDateIcon.setOnClickListener(null);
		}
		selectDateIcon = null;
		TaskScheduler.getInstance().cancel(mParentHandlerId);
		super.onDestroy();
	}

}
