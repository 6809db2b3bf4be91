/*
 * Presents a single-choice list plus an alternative free-text input panel, then submits either the
 * typed text or the chosen entry. prepare reads colors, title, entries and a time-mode flag from
 * an ExtendedInfo config. It sizes and places the list from the entry count and screen height,
 * then registers with the TaskScheduler under subCode. showInput swaps the list for the input
 * panel, and the back view swaps it back. Countdown ticks arrive through onTaskSuccess and
 * termination through onTaskFail; accept, reject and failure all close through the same finished
 * check.
 */
package dialog;

import android.content.Context;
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

import app.dialog.TaskScheduler;
import app.dialog3.ActionCallback;
import app.fragment.OverlayController;
import app.list.RadioListAdapter;
import app.print.data.BaseInfo;
import app.print.data.ExtendedInfo;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import app.util.AppUtils;
import app.widget.DividerItemDecoration;
import com.evsavex.base.BaseApplication;
import com.evsavex.lib.view.WindowRelativeLayout;
import com.google.android.gms.internal.measurement.AppHelper;
import widgetutil.TaskCallback;

import java.util.Arrays;

public final class ListDialog extends OverlayController implements View.OnClickListener, TaskCallback
{
    /**
     * Set once when the dialog starts closing. It is checked under this object's lock, so dismiss
     * runs only once across the click and scheduler-failure paths.
     */
    public boolean finished;
    public RadioListAdapter adapter;
    public String title;
    public TextView titleView;

    public LinearLayout backView;
    public LinearLayout contentView;
    public RelativeLayout titleLayout;

    /**
     * Top margin of the list panel computed in prepare; it is restored when returning from the
     * input panel.
     */
    public int listTopMargin;

    /**
     * Taken from the config's bold flag. When it is set and withoutUnit is false, the input panel
     * accepts only numbers and the minutes unit is appended to the submitted text.
     */
    public boolean timeMode;
    public Button rejectButton;
    public Button acceptButton;
    public boolean inputMode;
    public boolean inputCreated;
    public EditText inputBox;
    public LinearLayout inputContainer;

    public int itemCount;

    public RecyclerView listView;
    /**
     * Index into the config entries that accept submits outside input mode; showInput resets it to
     * 0.
     */
    public int selectedIndex;

    public boolean withoutUnit;

    public ListDialog(Context context)
    {
        super(context);
    }

    @Override
    public final int getType()
    {
        return Layout2.dialog_list_items;
    }

    @Override
    public final boolean prepare(WindowRelativeLayout container, BaseInfo config)
    {
        titleView = (TextView) container.findViewById(Id.dialog_title);

        backView = (LinearLayout) container.findViewById(Id.dialog_iv_back);
        backView.setVisibility(View.GONE);

        inputContainer = (LinearLayout) container.findViewById(Id.dialog_input);
        inputContainer.setVisibility(View.GONE);

        rejectButton = (Button) container.findViewById(Id.dialog_bottom_btn_reject);
        acceptButton = (Button) container.findViewById(Id.dialog_bottom_btn_accept);

        titleLayout = (RelativeLayout) container.findViewById(Id.ll_title_layout);

        contentView = (LinearLayout) container.findViewById(Id.dialog_list_item);

        listView = (RecyclerView) container.findViewById(Id.dialog_rv_list_items);
        ExtendedInfo sp = (ExtendedInfo) config;

        // With a null config no button listeners are attached. The button texts are still set and
        // the task is still registered.
        if (sp != null)
        {
            int wordsColor = sp.wordSize;
            if (wordsColor != 0)
            {
                titleLayout.setBackgroundColor(wordsColor);
            }

            // align is used here as a color resource id; 0 keeps the layout's color.
            if (config.align != 0)
            {
                acceptButton.setBackgroundColor(context.getResources().getColor(config.align));
            }

            String[] extras = sp.getExtras();
            if (extras != null)
            {
                itemCount = extras.length;
            }
            else
            {
                // An empty array keeps the adapter valid; itemCount then stays 0.
                extras = new String[0];
            }

            listView.addItemDecoration(new DividerItemDecoration(context));
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            listView.setLayoutManager(manager);
            adapter = new RadioListAdapter(TaskScheduler.getInstance().context, Arrays.asList(extras), wordsColor);
            listView.setAdapter(adapter);
            adapter.setSelectedPosition(0);
            adapter.listener = new ActionCallback(this, 6);

            title = sp.getText();
            if (title != null)
            {
                titleView.setText(title);
            }

            timeMode = sp.bold;

            int itemHeight = AppUtils.dpToPx(54.5f);
            // Status bar height comes from the platform's dimen resource; if the identifier is not
            // found, it counts as 0.
            int dime = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusHeight = 0;
            if(dime > 0){
                statusHeight = context.getResources().getDimensionPixelSize(dime);
            }
            int listMarginTop;
            // Short lists are pushed further down, 50 px for each entry fewer than 8. For example,
            // 3 entries and a 24 px status bar give 400 - 150 + 24 = 274. More than 7 entries
            // always get 50 plus the status bar height.
            if(itemCount > 7){
                listMarginTop = 50 + statusHeight;
            }else{
                listMarginTop = 400 -(50 * itemCount) + statusHeight;
            }
            listTopMargin = listMarginTop;
            setTitleMargin(listMarginTop);
            //设置listView的高度
            if(itemCount > 7)
            {
                LinearLayout.LayoutParams param =
                        (LinearLayout.LayoutParams) listView.getLayoutParams();

                // Each item counts its height plus 2 px. The total is cut one item at a time until
                // it fits under the title bar, bottom bar and top margin. It is cut once more if
                // less than twice the status bar height would remain. Example: 10 items of 100 px
                // give 1020; with 800 px available it drops to 920, 820, 720, and with a 48 px
                // status bar 80 < 96, so it ends at 620.
                int height = (itemHeight * itemCount) + 0 + (itemCount * 2);
                int topHeight = AppUtils.dpToPx(60f);
                int bottomHeight = AppUtils.dpToPx(44f);
                int showHeight = BaseApplication.height - topHeight - bottomHeight - listTopMargin;
                while(height > showHeight){
                    height -= itemHeight;
                }
                if((showHeight-height) < (statusHeight * 2))
                {
                    height -= itemHeight;
                }
                param.height = height;
                listView.setLayoutParams(param);
            }
            else{
                LinearLayout.LayoutParams param =
                        (LinearLayout.LayoutParams) listView.getLayoutParams();
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                listView.setLayoutParams(param);
            }

            backView.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
            rejectButton.setOnClickListener(this);
        }

        rejectButton.setText(Strings.dialog_status_cancel);
        acceptButton.setText(Strings.dialog_status_confirm);

        // Registers this dialog as the callback for subCode. If the scheduler refuses, the dialog
        // closes at once and prepare reports failure.
        if (!TaskScheduler.getInstance().notifyTask(null, subCode, 0, this))
        {
            dismiss();
            return false;
        }

        return true;
    }

    public final void setTitleMargin(int margin)
    {
        // Moves the content panel down by margin pixels and keeps it horizontally centered.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = margin;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public final void onTaskFail(int status, int state, Object data)
    {
        synchronized (this)
        {
            TaskScheduler.getInstance().cancel(subCode);

            if (!finished)
            {
                finished = true;

                acceptButton.setOnClickListener(null);
                rejectButton.setOnClickListener(null);

                dismiss();
            }
        }
    }

    @Override
    public final void onTaskSuccess(int state, int timeout, Object data)
    {
        // Shows the remaining seconds after the title: title "Reason" with timeout 5 gives "Reason
        // (5s)". A timeout of 0 leaves the last text in place.
        if (timeout > 0 && title != null)
        {
            String countdown = title + " ("+ timeout +"s)";
            titleView.setText(countdown);
        }
    }

    @Override
    public final void onClick(View view)
    {
        int id = view.getId();

        if (id == Id.dialog_bottom_btn_accept)
        {
            String selected = null;

            if (inputMode)
            {
                selected = inputBox.getText().toString();
                // In time mode with a unit, a non-empty number gets a space and the localized
                // minutes word appended. Empty text stays empty, so the check below rejects it.
                if(timeMode && !withoutUnit){
                    if(!TextUtils.isEmpty(selected)){
                        selected = selected + " " + TaskScheduler.getInstance().context.getResources().getString(Strings.dialog_minutes);
                    }

                }

                AppHelper.hideKeyboard(inputBox);
            }
            else if (config != null &&
                    ((ExtendedInfo) config).getExtras() != null)
            {
                // Outside input mode, the entry at selectedIndex in the config is submitted.
                selected = ((ExtendedInfo) config).getExtras()[selectedIndex];
            }

            // An empty selection only shows a toast and leaves the dialog open with its task
            // running.
            if (TextUtils.isEmpty(selected))
            {
                Toast.makeText(TaskScheduler.getInstance().context,
                        Strings.tips_content_no_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            this.submit(selected);

            TaskScheduler.getInstance().cancel(subCode);

            synchronized (this)
            {
                if (!finished)
                {
                    finished = true;
                    dismiss();
                }
            }
        }
        else if (id == Id.dialog_bottom_btn_reject)
        {
            if (inputMode)
            {
                AppHelper.hideKeyboard(inputBox);
            }

            TaskScheduler.getInstance().cancel(subCode);

            synchronized (this)
            {
                if (!finished)
                {
                    finished = true;
                    dismiss();
                }
            }
        }
        else if (id == Id.dialog_iv_back)
        {
            // Typed text stays in the input box; only the panels and the margin are switched back.
            inputMode = false;

            if (inputBox != null)
            {
                AppHelper.hideKeyboard(inputBox);
            }

            backView.setVisibility(View.GONE);
            inputContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            setTitleMargin(listTopMargin);
        }
    }

    /**
     * Switches the dialog into input mode. The input layout is inflated only on the first call, so
     * that call fixes withoutUnit and the choice between the number-only time layout and the
     * free-text layout. Later calls just show the panel again. Each call resets the list selection
     * to the first entry and moves the content panel to a quarter of the screen height.
     */
    public static void showInput(ListDialog lb, boolean withoutUnit)
    {
        lb.inputMode = true;

        if (!lb.inputCreated)
        {
            lb.inputCreated = true;
            lb.withoutUnit = withoutUnit;

            View inputLayout;

            if (lb.timeMode && !withoutUnit)
            {
                inputLayout = LayoutInflater.from(TaskScheduler.getInstance().context)
                        .inflate(Layout2.dialog_input_time, null, false);

                lb.inputBox = (EditText) inputLayout.findViewById(Id.dialog_input_time_edit);
                inputLayout.getPaddingLeft();
            }
            else
            {
                inputLayout = LayoutInflater.from(TaskScheduler.getInstance().context)
                        .inflate(Layout2.dialog_input_reason, null, false);

                lb.inputBox = (EditText) inputLayout.findViewById(Id.dialog_single_input_box);
            }

            lb.inputContainer.addView(inputLayout);

            if (lb.timeMode && !withoutUnit)
            {
                lb.inputBox.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            else
            {
                lb.inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }

            AppHelper.showKeyboard(lb.inputBox);
        }

        lb.backView.setVisibility(View.VISIBLE);
        lb.listView.setVisibility(View.GONE);
        lb.inputContainer.setVisibility(View.VISIBLE);

        lb.inputBox.requestFocus();
        AppHelper.showKeyboard(lb.inputBox);
        lb.selectedIndex = 0;
        if (lb.adapter != null)
            lb.adapter.setSelectedPosition(0);
        lb.setTitleMargin(BaseApplication.height / 4);
    }

    @Override
    public final void dismiss()
    {
        // Removes the inflated input layout after the base dismiss.
        super.dismiss();
        if (this.inputContainer != null)
        {
            this.inputContainer.removeAllViews();
        }
    }
}
