/*
 * Shows a single-choice list of strings from ExtendedInfo.getExtras, with an optional switch to a
 * free-text or numeric entry view, and posts the chosen or typed text as the result.
 * initDialogView finds the views, hides the back icon and input area, and registers with the
 * TaskScheduler. initDialog builds the adapter and then sizes and positions the list from the item
 * count. Clicking a last item named "Other" calls switchToInput, which inflates the entry view
 * once and swaps it in; the back icon swaps the list back. Accept, reject and task failure cancel
 * the scheduler entry, and the finished flag, checked under a lock on this, lets only the first of
 * them finish the dialog.
 */
package com.evsavex.gcdialog.dialog.task.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickCallback;
import app.list.RadioListAdapter;
import app.print.data.BaseInfo;
import app.print.data.ExtendedInfo;
import app.widget.DividerItemDecoration;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import app.dialog.TaskScheduler;
import app.util.AppUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.BaseDialogActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.Arrays;
import java.util.List;

public class ListItemActivityDialog extends BaseDialogActivity
	implements View.OnClickListener {

	/**
	 * hideUnit records the mSingleInput flag given at the first inflation; inputInflated keeps the
	 * entry view from being inflated twice.
	 */
	public boolean hideUnit = false, inputInflated = false;
	/**
	 * Static, so every instance shares it and it holds the value set by the most recent
	 * initDialog.
	 */
	public static boolean timeMode;
	public boolean finished = false, inputMode = false;
	public TextView title;
	public String titleText = null;
	public RecyclerView listRecycler;
	public RadioListAdapter adapter;
	public Button rejectButton;
	public Button acceptButton;
	public EditText inputEdit;
	public RelativeLayout titleLayout;
	public ExtendedInfo dialogData;
	public LinearLayout listContainer, inputContainer, backIcon;
	/**
	 * selectedIndex is the list position sent on accept. listTopMargin is restored when leaving
	 * input mode. itemCount stays 0 when there are no extras.
	 */
	public int selectedIndex = 0, listTopMargin, itemCount;

	@Override
	public int getLayoutId() {
		return Layout2.dialog_list_items;
	}

	/**
	 * Used for the list layout and, with a quarter of the screen height, for input mode.
	 */
	public final void setTopMargin(int margin) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
		layoutParams.topMargin = margin;
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		listContainer.setLayoutParams(layoutParams);
	}

	@Override
	public <T extends BaseInfo> void initDialog(Bundle arg0, T data) {
		// The cast requires an ExtendedInfo. With null data only the button labels are set and no
		// click listeners are attached.
		dialogData = (ExtendedInfo) data;
		if (dialogData != null) {
			int w = data.wordSize;
			if (w != 0) {
				titleLayout.setBackgroundColor(w);
			}
			int align = data.align;
			if (align != 0) {
				acceptButton.setBackgroundColor(getResources().getColor(align)); //确认按钮高亮度
			}
			String[] extras = dialogData.getExtras();
			List<String> listData;

			if (extras != null) {
				listData = Arrays.asList(extras);
				itemCount = extras.length;
			} else {
				listData = Arrays.asList();
			}
			listRecycler.addItemDecoration(new DividerItemDecoration(getContext()));

			LinearLayoutManager manager = new LinearLayoutManager(this, 1, false);
			listRecycler.setLayoutManager(manager);

			TaskScheduler scheduler = TaskScheduler.getInstance();
			// wordSize colors the title bar and is also handed to the adapter.
			adapter = new RadioListAdapter(scheduler.context, listData, w);
			listRecycler.setAdapter(adapter);
			// Position 0 starts selected, which matches the initial value of selectedIndex.
			adapter.setSelectedPosition(0);
			adapter.listener = new ItemClickCallback() {
				@Override
				public void onItemClick(int position, String item) {
					// The row's radio follows the click; only a last item "Other" switches to input
					// (as OptionSelectListener does).
					adapter.setSelectedPosition(position);
					onItemClick(position, itemCount > 0 && position == itemCount - 1 && "Other".equals(item));
				}

				// Records the position for accept; modify is true only for the last row when it is
				// "Other".
				public void onItemClick(int position, boolean modify) {
					selectedIndex = position;
					if (modify) {
						switchToInput(ListItemActivityDialog.this, true);
					}
				}
			};
			String text = dialogData.getText();
			titleText = text;
			if (text != null) {
				title.setText(text);
			}



			timeMode = dialogData.bold;
			int status = getStatusBarHeight();
			int itemHeight = AppUtils.dpToPx(54.5f);
			// The top margin shrinks by 50 per item: 4 items give 200 and 7 give 50. More than 7
			// items are fixed at 50, and the list then gets a bounded height below.
			listTopMargin = 400 - itemCount * 50;
			if(itemCount > 7){
				listTopMargin = 50;
			}
			setTopMargin(listTopMargin);
            //列表过长时使用滑动尝试
			if(itemCount > 7) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listRecycler.getLayoutParams();
				// Starts from the full height, each row plus two pixels, and trims whole rows
				// until the list fits the screen height minus the title bar, navigation bar and
				// top margin. With rows of 100, 10 items give 1020; with 700 of space this trims
				// to 620, and a gap of 80, under twice a status bar of 50, trims one more row to
				// 520.
				int mRecyclerOrigHeight = (itemHeight * itemCount) + (2 * itemCount);
				int title = AppUtils.dpToPx(60f);
				int navigation = AppUtils.dpToPx(44f);
				int spsec = BaseApplication.height - title - navigation - listTopMargin;
				int orig = mRecyclerOrigHeight;
				while (orig > spsec) { //当前列表高度过高
					orig -= itemHeight;
				}
				int gap = Math.abs(spsec - orig);
				if (gap < status * 2) { //目标高度为状态栏高度2倍以下，减少一个item高度
					orig -= itemHeight;
				}
				params.height = orig;
				listRecycler.setLayoutParams(params);
			}else{
				// Seven items or fewer take their natural height.
				LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) listRecycler.getLayoutParams();
				linearLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				listRecycler.setLayoutParams(linearLayoutParams);
			}
			backIcon.setOnClickListener(this);
			acceptButton.setOnClickListener(this);
			rejectButton.setOnClickListener(this);
		}
		rejectButton.setText(Strings.dialog_status_cancel);
		acceptButton.setText(Strings.dialog_status_confirm);
	}

	/**
	 * The input view is inflated once and reused on later switches. The time layout with number
	 * input, and the minutes unit on accept, are used only when timeMode is set and mSingleInput
	 * is false. The item click always passes true.
	 */
	public static void switchToInput(ListItemActivityDialog dialog, boolean mSingleInput) {
		// inputMode makes onClick read inputEdit instead of the list.
		dialog.inputMode = true;
		if (!dialog.inputInflated) {
			dialog.inputInflated = true;
			dialog.hideUnit = mSingleInput;
			View inputView;
			// Time mode uses the number layout and any other case the text layout; the same test
			// picks the input type below.
			if (timeMode && !mSingleInput) {
				inputView = LayoutInflater.from(
					TaskScheduler.getInstance().context
				).inflate(
					Layout2.dialog_input_time, null, false);
				dialog.inputEdit = (EditText) inputView.findViewById(Id.dialog_input_time_edit);
			} else {
				inputView = LayoutInflater.from(
					TaskScheduler.getInstance().context
				).inflate(Layout2.dialog_input_reason, null, false);
				dialog.inputEdit = (EditText) inputView.findViewById(Id.dialog_single_input_box);
			}
			dialog.inputContainer.addView(inputView);
			if (timeMode && !mSingleInput) {
				dialog.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				dialog.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			}
			// The keyboard is shown on the first inflation, and again after focus on every switch.
			AppHelper.showKeyboard(dialog.inputEdit);
		}
		dialog.backIcon.setVisibility(View.VISIBLE);
		dialog.listRecycler.setVisibility(View.GONE);
		dialog.inputContainer.setVisibility(View.VISIBLE);
		dialog.inputEdit.requestFocus();
		AppHelper.showKeyboard(dialog.inputEdit);
		// Switching away from the list resets the selection to 0. Returning with the back icon and
		// accepting without a new click therefore sends the first item.
		dialog.selectedIndex = 0;
		if (dialog.adapter != null) {
			dialog.adapter.setSelectedPosition(0);
		}
		dialog.setTopMargin(BaseApplication.height / 4);
	}

	@Override
	public void initDialogView(Bundle savedInstanceState) {
		title = (TextView) findViewById(Id.dialog_title);
		backIcon = (LinearLayout) findViewById(Id.dialog_iv_back);
		backIcon.setVisibility(View.GONE);
		inputContainer = (LinearLayout) findViewById(Id.dialog_input);
		inputContainer.setVisibility(View.GONE);
		rejectButton = (Button) findViewById(Id.dialog_bottom_btn_reject);
		acceptButton = (Button) findViewById(Id.dialog_bottom_btn_accept);
		titleLayout = (RelativeLayout) findViewById(Id.ll_title_layout);
		listContainer = (LinearLayout) findViewById(Id.dialog_list_item);
		listRecycler = (RecyclerView) findViewById(Id.dialog_rv_list_items);

		TaskScheduler task = TaskScheduler.getInstance();
		// When notifyTask returns false the dialog closes immediately.
		if (!task.notifyTask(null, mParentHandlerId, 0, this)) {
			finish();
		}
	}

	@Override
	public void onTaskSuccess(int arg0, int arg1, Object data) {
		// arg0 is ignored, and a positive count is shown as seconds after the original title, for
		// example "Pick (3s)".
		if (arg1 > 0 && titleText != null) {
			String wait = titleText + " (" + arg1 + "s)";
			title.setText(wait);
		}
	}

	@Override
	public void onTaskFail(int arg0, int arg1, Object data) {
		synchronized (this) {
			TaskScheduler.getInstance().cancel(mParentHandlerId);
			if (!finished) {
				finished = true;
				// The buttons are detached so that no late click can post a result after a
				// failure.
				acceptButton.setOnClickListener(null);
				rejectButton.setOnClickListener(null);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Id.dialog_bottom_btn_accept) { //确认
			String msg;
			if (inputMode) {
				msg = inputEdit.getText().toString();
				// In time mode, unless the unit is hidden, the dialog_minutes word is appended, so
				// "15" becomes "15" followed by a space and that word.
				if (timeMode && !hideUnit && !TextUtils.isEmpty(msg)) {
					String unit = TaskScheduler.getInstance().context.getResources().getString(Strings.dialog_minutes);
					StringBuilder sb = new StringBuilder();
					sb.append(msg).append(" ").append(unit);
					msg = sb.toString();
				}
				AppHelper.hideKeyboard(inputEdit);
			} else {
				if (dialogData != null && dialogData.getExtras() != null) {
					// In list mode the extra at the remembered position is sent.
					msg = dialogData.getExtras()[selectedIndex];
				} else {
					msg = null;
				}
			}
			// Empty typed text or missing extras show a toast and keep the dialog open.
			if (TextUtils.isEmpty(msg)) {
				Toast.makeText(TaskScheduler.getInstance().context, Strings.tips_content_no_empty, Toast.LENGTH_SHORT).show();
			} else {
				postHandlerExitSig(msg);
				TaskScheduler.getInstance().cancel(mParentHandlerId);
				synchronized (this) {
					if (!finished) {
						finished = true;
						ListItemActivityDialog.this.finish();
					}
				}
			}
		} else if (id == Id.dialog_bottom_btn_reject) { //取消
			if (inputMode) {
				AppHelper.hideKeyboard(inputEdit);
			}
			TaskScheduler.getInstance().cancel(mParentHandlerId);
			synchronized (this) {
				if (!finished) {
					finished = true;
					ListItemActivityDialog.this.finish();
				}
			}
		} else if (id == Id.dialog_iv_back) {
			// The back icon restores the list and its original margin. The typed text and the
			// inflated view stay for the next switch.
			inputMode = false;
			EditText et = inputEdit;
			if (et != null) {
				AppHelper.hideKeyboard(et);
			}
			backIcon.setVisibility(View.GONE);
			inputContainer.setVisibility(View.GONE);
			listRecycler.setVisibility(View.VISIBLE);
			setTopMargin(listTopMargin);
		}
	}


	@Override
	public final void onDestroy() {
		// Cancels the scheduler entry, detaches every listener and removes the inflated entry
		// view.
		TaskScheduler.getInstance().cancel(mParentHandlerId);
		if (adapter != null) {
			adapter.listener = null;
		}
		if (backIcon != null) {
			backIcon.setOnClickListener(null);
		}
		if (acceptButton != null) {
			acceptButton.setOnClickListener(null);
		}
		if (rejectButton != null) {
			rejectButton.setOnClickListener(null);
		}
		if (inputContainer != null) {
			inputContainer.removeAllViews();
		}
		super.onDestroy();
	}

}
