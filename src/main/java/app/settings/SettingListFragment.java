/*
 * Builds the list of setting rows for one category, picked by the "type" argument, and lets the
 * user edit each row through a dialog or a started activity. bindViews shares the category
 * controller's item list, marks locked rows and starts a background task that reports to
 * onThreadResult; each non-null view it returns is appended as a clickable row, and a successful
 * null result ends loading, applies the lock state and calls the controller's onStart. A click
 * resolves an ItemHolder and offers it to the item listener or the controller; if neither handles
 * it, showItemDialog opens an editor chosen by item.height. Edited values come back through
 * SettingValueCallback or onActivityResult and are reported by notifyItemValueChanged. Row
 * visibility depends on each item's span, which nests rows under the rows before them, and on its
 * checked flag; refreshItems and updateChildVisibility update it, and onDestroyView drops all item
 * references and the controller links.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.BaseSettingsAction;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ResponseTarget;
import app.bean.ItemHolder;
import app.dialog.TaskScheduler;
import app.dialog3.ActionCallback;
import app.dialog3.ActionClickListener;
import app.dialog3.BooleanArrayCheckListener;
import app.dialog3.DismissClickListener;
import app.dialog3.ListSelectClickListener;
import app.list.RadioListAdapter;
import app.listeners.MultiModeClickListener;
import app.order.IdRes;
import app.order.LayoutRes;
import app.res.Dimen;
import app.res.Drawable2;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import app.res.Style;
import app.settings.ui.OptionClickListener;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.tasks2.UiTaskRunner;
import app.ui.dispatch.ActionDispatcher;
import app.widget.DividerItemDecoration;
import callbacks.ResultHandler;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.DelimiterActivity;
import com.evsavex.gcdialog.wheelview.WheelView;
import com.evsavex.uisetting.Settings2Activity;
import com.evsavex.uisetting.activity.AddKeyValueActivity;
import com.google.android.gms.internal.measurement.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

public class SettingListFragment extends ResponseTarget implements ThreadResultListener, View.OnClickListener {
    public ScrollView scrollView;
    public int themeColor;
    public LinearLayout itemContainer;
    /**
     * Category controller from Settings2Activity.getAction; other methods cast it to
     * BaseSettingsAction, so it must be one whenever it is non-null.
     */
    public ResultHandler settingItemsController;
    /**
     * The same list object as the controller's items, holding ItemHolder elements;
     * updateChildVisibility and onActivityResult treat an item's row as its index in this list.
     */
    public ArrayList settingItems;
    /**
     * 1-based menu numbers parsed from the "disableMenu" argument; null when that argument is
     * empty or exactly "0", and then the controller's own disabled flags are used unchanged.
     */
    public int[] disabledItemIndices;
    /**
     * Row of the item whose editor was opened last; results for request codes 100 and 101 are
     * written back to the item at this index.
     */
    public int pendingItemIndex;
    public SettingItemAdapter settingItemAdapter = null;
    /**
     * Non-null while the row-loading task runs; while it is set, onActivityResult skips the
     * controller's result handling.
     */
    public FutureTask loadingTask = null;
    /**
     * Set before ScrollRunnable mode 0 is posted for a non-toggle item; onClick ignores every
     * click while it is true.
     */
    public boolean clickBlocked = false;

    /**
     * Main-thread handler; onDestroyView nulls it and bindViews creates a new one.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final int getLayoutId() {
        return LayoutRes.fragment_main_setting;
    }

    @Override
    public final void setup(Bundle s) {
    }

    @Override
    public final void bindViews(View rootView) {
        // The handler is null after onDestroyView, so a re-created view needs a fresh one before
        // any click posts to it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;

        itemContainer = rootView.findViewById(IdRes.ll_setting_items);
        scrollView = rootView.findViewById(IdRes.sv_setting_items);

        // 解析参数
        Bundle args = getArguments();
        if (args != null) {
            int type = args.getInt("type");
            String disableMenu = args.getString("disableMenu");
            // The "type" number alone selects the controller; if none is returned, no items are
            // loaded and most handlers return early.
            settingItemsController = Settings2Activity.getAction(type);// 根据类别获取回调

            //解析 禁用的菜单ID
            int[] ids = null;
            // Worked example: "3,5" gives {3, 5}; an empty string or "0" leaves ids null. Parts
            // that do not parse become 0, which applyDisabledItems skips because it only takes
            // numbers above 0.
            if (!TextUtils.isEmpty(disableMenu)
                    && !(disableMenu.length() == 1 && disableMenu.charAt(0) == '0')) {
                String[] disableArray = disableMenu.split(",");
                if (disableArray.length > 0) {
                    ids = new int[disableArray.length];
                }
                int index = 0;
                for (String a : disableArray) {
                    ids[index++] = StringUtils.parseIntOrDefault(a, 0);
                }
            }
            disabledItemIndices = ids;

            // 加载处理
            if (settingItemsController != null) {
                // The back-reference lets the controller reach this screen; onDestroyView clears
                // it again.
                BaseSettingsAction action = (BaseSettingsAction) settingItemsController;
                action.fragment = this;
                if (action.items == null) {
                    action.items = new ArrayList<>();
                }
                // Sharing the list means items the controller adds become visible to this screen's
                // handlers without copying.
                settingItems = action.items; //拿到list
                // onStop is called before loading begins; the matching onStart comes only from
                // onThreadResult once loading has finished.
                settingItemsController.onStop();

                // Rows are locked while the application is not unlocked, so disabled flags take
                // effect before any row view exists.
                applyDisabledItems(!BaseApplication.isUnLock);

                // 后台加载列表
                settingItemAdapter = new SettingItemAdapter(TaskScheduler.getInstance().context, settingItems, themeColor);
                // The task reports to this object; each result arrives in onThreadResult, and the
                // returned handle is kept so the task can be removed when it ends or the view is
                // destroyed.
                loadingTask = TaskManager.getInstance().execute(settingItemAdapter, this);
            }

        }
    }

    //刷新 item 的状态
    @Override
    public final void refreshItems() {
        // The checked flag acts as the hidden state set by applyDisabledItems. A top-level item
        // (span 0) is hidden when checked and shown otherwise, and its state is remembered for the
        // nested items after it. Nested items are only hidden here when that top-level item is
        // checked; they are never made visible by this loop.
        if (settingItems == null) return;
        boolean positivePrevious = false;
        for (ItemHolder item : (ArrayList<ItemHolder>) settingItems) {
            if (item == null) continue;
            if (item.span > 0) {
                if (positivePrevious && item.view != null) {
                    item.view.setVisibility(View.GONE);
                }
            } else {
                if (item.checked) {
                    if (item.view != null) item.view.setVisibility(View.GONE);
                } else {
                    if (item.view != null) item.view.setVisibility(View.VISIBLE);
                }
                positivePrevious = item.checked;
            }
            // width decides how the row's content is refreshed: widths 0 and 1 rebuild the text
            // through the adapter, so settingItemAdapter must be set, and width 2 is a switch row
            // whose children are re-evaluated.
            switch (item.width) {
                default:
                    break;
                case 1:
                case 0:
                    if (item.textView != null) {
                        item.textView.setText(settingItemAdapter.getItemText(getContext(), item));
                    }
                    break;
                case 2:
                    updateChildVisibility(item.row);
                    break;
            }
        }
    }

    @Override
    public final void onUnlockStateChanged(boolean locked) {
        // Nothing to update before a controller exists, for example when the arguments were
        // missing.
        if (settingItemsController == null) return;

        // Flags are applied first so that the controller callback and the refresh below both see
        // the new checked states.
        applyDisabledItems(locked);

        settingItemsController.onVisibilityChanged(locked);
        refreshItems();
    }

    /**
     * 菜单的点击事件
     */
    @Override
    public final void onClick(View view) {
        // Ids up to the list size are used directly as list indices, with negative ids clamped to
        // 0. Larger ids are matched against item.row. Example: with 10 items, id 3 reads get(3)
        // and id 500 searches for the item whose row is 500.
        int id = view.getId();
        ItemHolder item = null;
        if (settingItems != null) {
            if (id > settingItems.size()) {
                for (Object a : settingItems) {
                    ItemHolder candidate = (ItemHolder) a;
                    if (candidate.row == id) {
                        item = candidate;
                        break;
                    }
                }
            } else {
                item = (ItemHolder) settingItems.get(id < 0 ? 0 : id);
            }
        }
        if (item != null && !clickBlocked
                && settingItemsController != null) {
            // height 0 is the in-place toggle; every other editor type blocks further clicks and
            // schedules ScrollRunnable mode 0 after 500 ms.
            if (item.height != 0) {
                clickBlocked = true;
                handler.postDelayed(new ScrollRunnable(this, 0), 500);
            }
            // Dispatch order: an item listener is asked first and a controller onItemAction only
            // when there is none; in either case a false return falls back to the default editor
            // in showItemDialog.
            boolean b = item.listener != null;
            int row = item.row;
            if (b) {
                if (item.listener != null) {
                    b = item.listener.onItemSelected(this, row);
                } else {
                    b = false;
                }
                if (!b) showItemDialog(item);
            } else {
                if (!settingItemsController.onItemAction(this, row)) {
                    showItemDialog(item);
                }
            }
        }
    }

    //点击子项弹出的对话框展示
    public final void showItemDialog(final ItemHolder item) {
        // Recorded before the switch so that results of editors started as activities can find
        // this item later, even for types that open nothing.
        pendingItemIndex = item.row;
        final Context context = getContext();
        String titleString = "";
        final String[] valueArray;
        final String valueText;

        // column holds the string resource used as the editor title.
        final int titleRes = item.column;
        //有8项配置
        switch (item.height) {
            //==0 开关
            case 0:
                // Only switch rows (width 2) toggle: the Boolean in data is flipped, children are
                // shown or hidden to match, and the new value is reported. Other height-0 rows do
                // nothing.
                if (item.width == 2) {
                    //有开关的就设置下开关
                    boolean z = !(Boolean) item.data;
                    item.data = z;
                    updateChildVisibility(item.row);
                    notifyItemValueChanged(item, z);
                }
                return;

            //==1 单选框
            //单选框的点击确认和取消
            case 1: {
                String ds = getResources().getString(titleRes);
                // data holds the selected index as an Integer; an index outside the options falls
                // back to 0, so data 5 with three options selects the first.
                int selectPosition = (Integer) item.data;
                valueArray = item.getItems(context);
                if (valueArray == null || selectPosition >= valueArray.length) {
                    selectPosition = 0;
                }

                // =========== UI初始化
                valueText = valueArray != null ? valueArray[selectPosition] : "";

                String b = getResources().getString(Strings.dialog_status_confirm); //确定
                String c = getResources().getString(Strings.dialog_status_cancel);//取消
                Context t = getContext();
                final int colorId = themeColor;
                final SettingValueCallback dialogCallback = new SettingValueCallback(this, 1);
                // Single-element array shared by ActionDispatcher and ActionClickListener, so the
                // choice made in the list is visible to the confirm handler.
                final int[] selectIndex = new int[]{0}; //当前选中的单选框角标

                //标题
                View titleView = LayoutInflater.from(t).inflate(Layout2.dialog_title_style, null, false);
                RelativeLayout tLayout = titleView.findViewById(Id.ll_title_layout);
                tLayout.setBackgroundColor(colorId);
                TextView tv = titleView.findViewById(Id.dialog_title);
                tv.setText(ds);

                //内容
                View view = LayoutInflater.from(t).inflate(Layout2.dialog_select_radio_style, null, false);
                String[] contentArray = valueArray;
                // With no options the dialog shows a fixed two-entry list; valueText is then "",
                // which matches neither entry, so index 0 stays selected.
                if (valueArray == null) {
                    contentArray = new String[]{
                            "Unknown", "Error"
                    };
                }
                // The position is looked up again by text, and the first equal entry wins, so
                // duplicate option texts always select the earliest copy.
                for (int i = 0; i < contentArray.length; i++) {
                    String aa = contentArray[i];
                    if (valueText.equals(aa)) {
                        selectIndex[0] = i;
                        selectPosition = i;
                        break;
                    }
                }

                //配置Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(t);
                builder.setCustomTitle(titleView);
                // Not cancelable, so the dialog closes only through its buttons and the callback
                // always receives a confirm or a cancel.
                builder.setCancelable(false);
                builder.setView(view);

                final AlertDialog dialog = builder.create(); //创建dialog

                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.CENTER);
                    // The custom window animation is set only on API levels up to TIRAMISU.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                        window.setWindowAnimations(Style.DialogAnimation);
                    }
                }

                dialog.show();
                StringUtils.adjustDialog(dialog);

                final Button cancel = view.findViewById(Id.dialog_bottom_btn_reject);
                final Button confirm = view.findViewById(Id.dialog_bottom_btn_accept);
                cancel.setText(c);
                confirm.setText(b);

                RecyclerView recyclerView = view.findViewById(Id.dialog_rv_select);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                DividerItemDecoration itemDecoration = new DividerItemDecoration(t);
                recyclerView.addItemDecoration(itemDecoration);

                RadioListAdapter radioAdapter = new RadioListAdapter(t, Arrays.asList(contentArray), colorId);
                recyclerView.setAdapter(radioAdapter);

                // The cast requires the RecyclerView's parent in this layout to be a LinearLayout;
                // wrap_content lets the list size itself to the options.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(lp);

                radioAdapter.setSelectedPosition(selectPosition);

                radioAdapter.listener = new ActionDispatcher(selectIndex, false, 18, radioAdapter);

                // The confirm listener receives the starting position as well as the shared index,
                // together with the mode-1 callback and the dialog.
                ActionClickListener listener = new ActionClickListener(selectPosition, selectIndex, dialogCallback, dialog);
                confirm.setOnClickListener(listener); //confirm click

                cancel.setOnClickListener(new DismissClickListener(dialogCallback, dialog, 3));
                break;
            }

            //==2 多选框
            case 2: {
                // data holds one boolean per option and must be at least as long as the options
                // array, because the loop below reads allChecks[i] for each option.
                valueArray = item.getItems(getContext());

                titleString = getResources().getString(titleRes);
                boolean[] allChecks = (boolean[]) item.data;

                // ========================== UI加载
                Context context2 = getContext();
                int colorId = BaseApplication.getSettingItemsController().theme.themeColor;
                final SettingValueCallback dialogCallback = new SettingValueCallback(this, 3);

                View customView = LayoutInflater.from(context2).inflate(Layout2.dialog_checkbox_style, null, false);
                RelativeLayout tLayout = customView.findViewById(Id.ll_title_layout);
                tLayout.setBackgroundColor(colorId);
                TextView tv = customView.findViewById(Id.dialog_title);
                LinearLayout checkLay = customView.findViewById(Id.dialog_checkbox_layout);
                Button confirm = customView.findViewById(Id.dialog_bottom_btn_accept);
                confirm.setText(Strings.dialog_status_confirm);
                Button cancel = customView.findViewById(Id.dialog_bottom_btn_reject);
                cancel.setText(Strings.dialog_status_cancel);
                tv.setText(titleString);

                // Checkbox changes edit this copy only; the item's own array is untouched unless
                // confirm passes the copy to the callback.
                boolean[] typeValues = new boolean[allChecks.length]; //多选的属性数组
                System.arraycopy(allChecks, 0, typeValues, 0, allChecks.length);

                for (int i = 0; i < valueArray.length; i++) {
                    String item_text = valueArray[i];
                    boolean item_checked = allChecks[i];
                    AppCompatCheckBox checkBox = new AppCompatCheckBox(context2, null);
                    LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int m = context2.getResources().getDimensionPixelSize(Dimen.margin_10dp);
                    lay.setMargins(m, m, m, m);

                    checkBox.setLayoutParams(lay);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    checkBox.setTextColor(Color.BLACK);
                    checkBox.setText(item_text);
                    checkBox.setChecked(item_checked);
                    // Each checkbox takes its option index as id, and BooleanArrayCheckListener is
                    // given the same index into the copied array.
                    checkBox.setId(i);
                    checkBox.setButtonTintList(StringUtils.toColorStateList(colorId)); //选中状态的颜色
                    checkBox.setOnCheckedChangeListener(new BooleanArrayCheckListener(typeValues, i));
                    checkLay.addView(checkBox);
                }

                AlertDialog.Builder builder2 = new AlertDialog.Builder(context2);
                builder2.setView(customView);
                // Unlike the single-choice dialog, this one can be dismissed by back or an outside
                // touch without either button.
                builder2.setCancelable(true);

                AlertDialog dialog2 = builder2.create();

                Window win2 = dialog2.getWindow();
                if (win2 != null) {
                    win2.setGravity(Gravity.CENTER);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                        win2.setWindowAnimations(Style.DialogAnimation);
                    }
                }

                dialog2.show();
                StringUtils.adjustDialog(dialog2);

                //确认
                confirm.setOnClickListener(new MultiModeClickListener(dialogCallback, typeValues, dialog2, 2));
                //取消
                cancel.setOnClickListener(new OptionClickListener(dialogCallback, dialog2, 4));
                return;
            }

            //==3 选择框 (滚轮)
            case 3: {
                valueArray = item.getItems(getContext());
                // data holds the selected index; one past the end is clamped to the last option,
                // so data 7 with five options selects index 4.
                int index = (Integer) item.data;
                if (index >= valueArray.length) {
                    index = valueArray.length - 1;
                }
                valueText = valueArray[index];
                titleString = getResources().getString(titleRes);
                String confirmText = getResources().getString(Strings.dialog_status_confirm);
                String cancelText = getResources().getString(Strings.dialog_status_cancel);

                // ======================= UI加载
                Context context3 = getContext();
                int colorId = themeColor;
                final SettingValueCallback dialogCallback = new SettingValueCallback(this, 2);
                // Shared by the wheel listener and the confirm listener; it starts at the position
                // found by the text lookup below.
                final int[] selectPos = new int[]{0};

                View view3 = LayoutInflater.from(context3).inflate(Layout2.layout_wheelview, null, false);
                WheelView wheelView = view3.findViewById(Id.wheel_view);
                List list = Arrays.asList(valueArray);

                // The same first-match lookup as the single-choice dialog, so duplicate texts
                // resolve to the earliest one.
                for (int i = 0; i < list.size(); i++) {
                    String a = (String) list.get(i);
                    if (a.equals(valueText)) {
                        selectPos[0] = i;
                        index = i;
                        break;
                    }
                }
                wheelView.setItems(selectPos[0], list);
                wheelView.setOnItemSelectedListener(new ActionCallback(selectPos, 0));

                Button cancelBtn = view3.findViewById(Id.dialog_bottom_btn_reject);
                Button confirmBtn = view3.findViewById(Id.dialog_bottom_btn_accept);
                cancelBtn.setText(cancelText);
                confirmBtn.setText(confirmText);

                View tt = LayoutInflater.from(context3).inflate(Layout2.dialog_title_style, null, false);
                RelativeLayout tLay3 = tt.findViewById(Id.ll_title_layout);
                tLay3.setBackgroundColor(colorId);
                TextView tv3 = tt.findViewById(Id.dialog_title);
                tv3.setText(titleString);

                AlertDialog.Builder builder3 = new AlertDialog.Builder(context3);
                builder3.setCustomTitle(tt);
                builder3.setView(view3);
                AlertDialog dialog3 = builder3.create();

                Window win3 = dialog3.getWindow();
                if (win3 != null) {
                    win3.setGravity(Gravity.CENTER);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                        win3.setWindowAnimations(Style.DialogAnimation);
                    }
                }

                dialog3.show();
                StringUtils.adjustDialog(dialog3);

                // Confirm receives the original index, the shared position, the option list and
                // the mode-2 callback.
                final View.OnClickListener listener3 = new ListSelectClickListener(index, selectPos, list,
                        dialogCallback,
                        dialog3);
                confirmBtn.setOnClickListener(listener3);
                cancelBtn.setOnClickListener(new DismissClickListener(dialogCallback, dialog3, 2));
                return;
            }

            //==4 字符串设置 (用一个 输入框)
            case 4: {
                // data must be a non-null String here, since its length sets the cursor position
                // after the dialog is shown.
                valueText = (String) item.data;
                titleString = getResources().getString(titleRes);

                String confirm = getResources().getString(Strings.dialog_status_confirm);
                String cancel = getResources().getString(Strings.dialog_status_cancel);
                Context context4 = getContext();
                int colorId = themeColor;
                int inputType = item.inputType;
                final SettingValueCallback dialogCallback = new SettingValueCallback(this, 0);

                View view4_1 = LayoutInflater.from(context4).inflate(Layout2.dialog_single_input_and_btn_style, null, false);
                AppCompatEditText acetText = view4_1.findViewById(Id.dialog_single_input_box);
                acetText.setText(valueText);
                acetText.setInputType(inputType);
                // Runs UiTaskRunner mode 17 on the input box 100 ms later, after the dialog below
                // has had time to show.
                acetText.postDelayed(new UiTaskRunner(acetText, 17), 100);

                RelativeLayout tLayout = view4_1.findViewById(Id.ll_title_layout);
                tLayout.setBackgroundColor(colorId);

                TextView tv = view4_1.findViewById(Id.dialog_title);
                tv.setText(titleString);

                Button cancelBtn = view4_1.findViewById(Id.dialog_bottom_btn_reject);
                Button confirmBtn = view4_1.findViewById(Id.dialog_bottom_btn_accept);
                cancelBtn.setText(cancel);
                confirmBtn.setText(confirm);

                AlertDialog.Builder builder4 = new AlertDialog.Builder(context4);
                builder4.setView(view4_1);
                AlertDialog dialog4 = builder4.create();

                Window win4 = dialog4.getWindow();
                if (win4 != null) {
                    // The keyboard is kept visible, and the window gets a transparent background
                    // and sits at the top of the screen.
                    win4.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    win4.setBackgroundDrawableResource(Drawable2.bg_transparent);
                    win4.setGravity(Gravity.TOP);
                }

                dialog4.show();
                StringUtils.adjustDialog(dialog4);
                // The cursor is placed at the end of the existing text only after show, once the
                // dialog has been displayed.
                acetText.setSelection(valueText.length());

                //确认点击事件
                confirmBtn.setOnClickListener(new MultiModeClickListener(acetText, dialogCallback, dialog4, 1));
                //取消点击事件
                cancelBtn.setOnClickListener(new OptionClickListener(dialogCallback, acetText, dialog4, 2));
                return;
            }

            //==5 两个数值 (以 : 分隔)
            case 5: {
                // data holds two numbers joined by ':'. Example: "12:30" gives 12 and 30; "12"
                // alone, with no second part, leaves both at 0, and parts that do not parse become
                // 0.
                String value = (String) item.data;
                String[] strArray = value.split(":");
                int arg3 = 0;
                int arg2 = 0;
                if (strArray.length > 1) {
                    arg3 = StringUtils.parseIntOrDefault(strArray[0], 0);
                    arg2 = StringUtils.parseIntOrDefault(strArray[1], 0);
                }

                Context context5 = getContext();
                int colorId = BaseApplication.getSettingItemsController().theme.themeColor;
                final SettingValueCallback dialogCallback = new SettingValueCallback(this, 4);
                // The number-pair dialog is built elsewhere and reports through the mode-4
                // callback; item.column again supplies the title resource.
                StringUtils.showNumberPairDialog(context5, colorId, item.column, arg3, arg2, dialogCallback);
                return;
            }

            //==6 分隔符选择
            case 6: {
                valueText = (String) item.data;
                Context context5 = getContext();

                // tipRes is either a ready String array or an Integer array resource id; without
                // prefixes or without a current value, nothing is opened.
                Object tipRes = item.tipRes;
                String[] prefixArray = null;
                if (tipRes != null) {
                    prefixArray = tipRes instanceof String[] ? (String[]) tipRes : context5.getResources().getStringArray((Integer) tipRes);
                }

                if (prefixArray == null || valueText == null) {
                    return;
                }
                titleString = getResources().getString(titleRes);

                String subTitle = item.title;
                String confirm = getResources().getString(Strings.dialog_status_confirm);
                String cancel = getResources().getString(Strings.dialog_status_cancel);

                // Opened as an activity with request code 100; onActivityResult writes its "data"
                // extra back to pendingItemIndex.
                DelimiterActivity.startActivity(getActivity(), titleString, themeColor, prefixArray, item.values, subTitle, valueText, confirm, cancel, 100);
                return;
            }

            //==7 增加键值对(自己输入名称)
            case 7: {
                valueText = (String) item.data;
                // A null value opens nothing; otherwise the activity's result comes back under
                // request code 101.
                if (valueText == null) return;
                titleString = getResources().getString(titleRes);
                String confirm = getResources().getString(Strings.dialog_status_confirm);
                String cancel = getResources().getString(Strings.dialog_status_cancel);
                AddKeyValueActivity.startActivityForResult(getActivity(), titleString, themeColor, valueText, confirm, cancel, 101);
                return;
            }

            //==默认 其他类型不处理
            default:
                // Heights above 7 open nothing, although pendingItemIndex has already been
                // updated.
                return;

        }
    }

    /**
     * Posts ScrollRunnable mode 1 100 ms later on the scroll view, so bindViews must have found
     * the view first.
     */
    public final void postScroll() {
        scrollView.postDelayed(new ScrollRunnable(this, 1), 100L);
    }

    //刷新子项目的显示状态
    public final void updateChildVisibility(int index) {
        // The item at index must be a switch row: data is a Boolean and textView is a Switch,
        // which is set to match data.
        if (settingItems == null || index >= settingItems.size()) return;
        ItemHolder parent = (ItemHolder) settingItems.get(index);
        boolean checked = (Boolean) parent.data;
        boolean visible = parent.view.getVisibility() == View.VISIBLE;
        ((Switch) parent.textView).setChecked(checked);

        int row = parent.row;
        int span = parent.span;
        // Children are the following items whose span is exactly one more than the parent's, up to
        // the first item whose span is not greater than the parent's. When the parent is off or
        // not visible they are hidden, and nested switch children recurse so their own children
        // are hidden too. Example: a parent with span 0 at row 2, followed by spans 1, 2, 1, 0,
        // visits rows 3 and 5 and stops at row 6; row 4 is reached only through recursion from row
        // 3.
        if (!(checked && visible)) {
            for (int i = row + 1; i < settingItems.size(); ++i) {
                parent = (ItemHolder) settingItems.get(i);
                if (parent.span == span + 1) {
                    parent.view.setVisibility(View.GONE);
                    if (parent.width == 2) {
                        updateChildVisibility(parent.row);
                    }
                } else if (parent.span < span + 1) {
                    return;
                }
            }
            return;
        }
        // Parent on and visible: direct children are shown, and each nested switch then decides
        // for its own children from its own state.
        for (int i = row + 1; i < settingItems.size(); ++i) {
            parent = (ItemHolder) settingItems.get(i);
            if (parent.span == span + 1) {
                parent.view.setVisibility(View.VISIBLE);
                if (parent.width == 2) {
                    updateChildVisibility(parent.row);
                }
            } else if (parent.span < span + 1) {
                break;
            }
        }
    }

    public final void applyDisabledItems(boolean locked) {

        if (settingItemsController == null) return;

        // One flag per menu position, owned by the controller; the array is modified in place so
        // the controller sees the result.
        boolean[] disabledFlags = ((BaseSettingsAction) settingItemsController).getDisabledFlags();
        if (disabledFlags == null) return;

        // A disable list from the arguments replaces all existing flags. Each 1-based number from
        // 1 to max is reduced by one and, if a menu index map exists, mapped through it. Example:
        // "2" with map {0, 3, 5} gives index 1 and then flag 3.
        if (disabledItemIndices != null && disabledItemIndices.length > 0) {
            int[] mapping = ((BaseSettingsAction) settingItemsController).getMenuIndexMap();
            int max = disabledFlags.length;
            if (mapping != null) {
                max = mapping.length;
            }
            for (int i = 0; i < disabledFlags.length; ++i) {
                disabledFlags[i] = false;
            }
            for (int a : disabledItemIndices) {
                if (a > 0 && a <= max) {
                    a--;
                    if (mapping != null) {
                        a = mapping[a];
                    }
                    disabledFlags[a] = true;
                }
            }
        }
        if (settingItems != null) {
            // Flags take effect only while locked, so unlocking clears every flagged item. The
            // list must hold at least as many items as there are flags.
            for (int i = 0; i < disabledFlags.length; ++i) {
                ((ItemHolder) settingItems.get(i)).setChecked(locked && disabledFlags[i]);
            }
            // A locked top-level item also locks the nested items that follow it; this pass only
            // sets flags to true, and the pass above has already cleared the items it covers.
            boolean parentHidden = false;
            for (Object a : settingItems) {
                ItemHolder item = (ItemHolder) a;
                if (item.span > 0) {
                    if (parentHidden) {
                        item.setChecked(parentHidden);
                    }
                } else {
                    parentHidden = item.checked;
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 100 and 101 come from the activities started in showItemDialog; both store
        // the returned "data" string in the pending item and report it.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (settingItems != null && pendingItemIndex < settingItems.size()) {
                    ItemHolder item = (ItemHolder) settingItems.get(pendingItemIndex);
                    String result = data.getStringExtra("data");
                    if (result != null) {
                        item.data = result;
                        item.textView.setText(result);
                        notifyItemValueChanged(item, result);
                    }
                }
            }
            // Request 100 returns here, while request 101 goes on to the generic handling below.
            return;
        }

        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (settingItems != null && pendingItemIndex < settingItems.size()) {
                    ItemHolder item = (ItemHolder) settingItems.get(pendingItemIndex);
                    String s = data.getStringExtra("data");
                    if (s != null) {
                        item.data = s;
                        item.textView.setText(s);
                        notifyItemValueChanged(item, s);
                    }
                }
            }
        }

        //其他情况则回调
        super.onActivityResult(requestCode, resultCode, data);
        // Controller handling is skipped while rows are still loading, because the item list may
        // be incomplete.
        if (settingItemsController == null || loadingTask != null) {
            return;
        }
        // Any other request code is read as an item index; the item listener supplies the label
        // from resultCode, otherwise the controller builds the text, and a null text leaves the
        // row unchanged.
        if (settingItems != null && requestCode < settingItems.size()) {
            ItemHolder item = (ItemHolder) settingItems.get(requestCode);
            String a = item.listener == null ? settingItemsController.onActivityResultText(this, requestCode, resultCode, data)
                    : (item.listener != null ? item.listener.getItemLabel(resultCode) : null);
            if (a != null) {
                item.setText(a);
            }
        }
    }

    @Override
    public final void onThreadResult(Object taskData, boolean success, int taskId, Object result) {
        // Failed results are ignored; a non-null result is a row view appended in delivery order,
        // with this object as its click handler.
        if (success) {
            if (result != null) {
                View view = (View) result;
                view.setOnClickListener(this);
                this.itemContainer.addView(view);
            } else {
                // A null result ends loading: the task is released first, so that onActivityResult
                // works again, and then lock state and the controller's onStart follow.
                if (loadingTask != null) {
                    TaskManager.getInstance().remove2(loadingTask);
                    loadingTask = null;
                }

                onUnlockStateChanged(!BaseApplication.isUnLock);
                if (settingItemsController != null) {
                    settingItemsController.onStart();
                }
            }
        }
    }

    public final void notifyItemValueChanged(ItemHolder item, Object result) {
        // An item callback takes priority and is always followed by message 527; through the
        // controller, the message is sent only when onExtraAction reports that it handled the
        // value.
        if (item.callback != null) {
            item.callback.onResult(this, result);
            TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
        } else if (settingItemsController != null) {
            if (settingItemsController.onExtraAction(item.row, this, result)) {
                TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Pending runnables are removed before the state is cleared, so none of them runs against
        // nulled items.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        //清空数据
        if (settingItems != null) {
            // Item views, listeners and values are dropped before the list is emptied; this list
            // is the controller's items list, so the clear below acts on the same object.
            for (Object a : settingItems) {
                ItemHolder item = (ItemHolder) a;
                item.callback = null;
                item.listener = null;
                item.view = null;
                item.textView = null;
                item.data = null;
                item.arrayOrRes = null;
                item.subtitle = null;
            }
            settingItems.clear();
            settingItems = null;
        }

        //清空item的控制器
        if (settingItemsController != null) {
            // The controller is detached in both directions; a later bindViews attaches it again
            // and creates a new items list.
            BaseSettingsAction action = (BaseSettingsAction) settingItemsController;
            ArrayList items = action.items;
            if (items != null) {
                items.clear();
            }
            action.items = null;
            action.fragment = null;
            settingItemsController = null;
        }

        if (itemContainer != null) {
            itemContainer.removeAllViews();
        }

        // A task still loading is removed, so no more results are delivered for this view.
        if (loadingTask != null) {
            TaskManager.getInstance().remove2(loadingTask);
            loadingTask = null;
        }
        if (disabledItemIndices != null) {
            disabledItemIndices = null;
        }
        settingItemAdapter = null;
    }


    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen is passed on to the controller as onBack.
        if (settingItemsController != null) {
            settingItemsController.onBack();
        }
    }

}
