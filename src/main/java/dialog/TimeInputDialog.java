/*
 * Lets the user enter an hour and minute through an on-screen digit grid, with an optional date
 * shown beside the title, and submits the result as one colon-joined string. prepare reads colors,
 * title, initial time and date from the info, fills the fields and wires KeypadInputListener and
 * FieldClickListener. It then registers with TaskScheduler under subCode and dismisses at once if
 * refused. The accept button validates and submits; accept, reject and onTaskFail all close under
 * a lock on this instance, guarded by finished. onTaskSuccess updates the date text or adds a
 * countdown to the title.
 */
package dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache3.ViewHelper;
import app.click.IntClickListener;
import color.ColorUtil;
import app.dialog.TaskScheduler;
import app.fragment.OverlayController;
import app.list.SoftwareListAdapter;
import app.module.DateFormatter;
import app.print.data.BaseInfo;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import app.util2.BaseBarcodeWriter;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.view.FixedEditText;
import com.evsavex.lib.view.WindowRelativeLayout;
import com.google.android.gms.internal.measurement.AppHelper;
import widgetutil.TaskCallback;

import java.util.ArrayList;

/**
 * TimeInputDialog: Custom time input dialog.
 *
 * Features:
 * - Hour/minute input via keypad
 * - Auto-advances from hour to minute when hour entered
 * - Validates hour (0-23) and minute (0-59)
 * - Optional date selection icon
 * - Keypad layout: 0-9, ".", backspace
 */
public final class TimeInputDialog extends OverlayController
        implements View.OnClickListener, TaskCallback {
    public Button acceptButton;
    public ImageView dateIcon;
    public TextView dateText;
    /**
     * Set by whichever of accept, reject or onTaskFail closes the dialog first, so dismiss runs
     * only once among them.
     */
    public boolean finished;
    public LinearLayout frameLayout;
    public FixedEditText hourInput;
    public FixedEditText minuteInput;
    public Button rejectButton;
    /**
     * Copied from info.newLine in prepare; decides whether the date icon and text are shown and
     * wired.
     */
    public boolean showDate;
    /**
     * Kept so that onTaskSuccess can rebuild the title with a countdown suffix.
     */
    public String subtitle;
    public RelativeLayout titleLayout;
    public TextView titleView;
    public RecyclerView timeList;

    public TimeInputDialog(Context context) {
        super(context);
    }

    @Override
    public final void dismiss() {
        hideInput(minuteInput);
        hideInput(hourInput);
        // The date icon has a listener only when showDate is set. The field is set to null
        // afterwards, so a later call skips this step.
        if (showDate && dateIcon != null) {
            dateIcon.setOnClickListener(null);
        }
        dateIcon = null;
        rejectButton.setOnClickListener(null);
        acceptButton.setOnClickListener(null);
        hourInput.setOnClickListener(null);
        minuteInput.setOnClickListener(null);
        super.dismiss();
    }

    @Override
    public final int getType() {
        return Layout2.dialog_input_datetime;
    }

    @Override
    public final boolean prepare(WindowRelativeLayout layout, BaseInfo info) {
        titleView = layout.findViewById(Id.dialog_title);
        hourInput = (FixedEditText) layout.findViewById(Id.dialog_input_datetime_hour);
        minuteInput = (FixedEditText) layout.findViewById(Id.dialog_input_datetime_minutes);
        acceptButton = layout.findViewById(Id.dialog_bottom_btn_accept);
        rejectButton = layout.findViewById(Id.dialog_bottom_btn_reject);
        titleLayout = layout.findViewById(Id.ll_title_layout);
        timeList = layout.findViewById(Id.dialog_input_time_soft_recyclerview);
        dateIcon = layout.findViewById(Id.iv_select_date);
        dateText = layout.findViewById(Id.tv_request_date);
        frameLayout = layout.findViewById(Id.dialog_frame);

        String timeValue = null;
        String dateValue = "";

        // With null info the layout's own colors and visibility stay as they are, the date text is
        // empty and both fields start at 00.
        if (info != null) {
            // Extract parameters from info
            showDate = info.newLine;
            // wordSize carries the title background color; 0 keeps the layout's color.
            int titleColor = info.wordSize;
            if (titleColor != 0) {
                titleLayout.setBackgroundColor(titleColor);
                if (showDate) {
                    int strokeColor = ColorUtil.blendColor(titleColor, 0.3f, Color.BLACK);
                    dateIcon.setBackground(ViewHelper.createStrokedSelector(
                            titleColor, strokeColor, titleColor, 0));
                }
            }

            if (showDate) {
                dateIcon.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateIcon.setVisibility(View.GONE);
                // The date text is made invisible rather than gone, so it still takes up its
                // space.
                dateText.setVisibility(View.INVISIBLE);
            }

            // align is a color resource id, looked up through the resources, not a color value.
            int buttonColor = info.align;
            if (buttonColor != 0) {
                acceptButton.setBackgroundColor(context.getResources().getColor(buttonColor));
            }

            subtitle = info.getText();
            if (subtitle != null) {
                titleView.setText(subtitle);
            }

            timeValue = info.getInfo();
            if (!TextUtils.isEmpty(info.imagePath)) {
                dateValue = info.imagePath;
            }
        }

        // Adjust margin for different screen sizes
        if (frameLayout != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            Configuration configuration = context.getResources().getConfiguration();
            // When BaseApplication.height is under 1200 and fontScale is above 1.0, the top margin
            // is 30; every other case gets 120.
            if (BaseApplication.height < 1200) {
                if (configuration.fontScale > 1.0f) {
                    layoutParams.topMargin = 30;
                } else {
                    layoutParams.topMargin = 120;
                }
            } else {
                layoutParams.topMargin = 120;
            }
            frameLayout.setLayoutParams(layoutParams);
        }

        // Parse time value
        if (!TextUtils.isEmpty(timeValue)) {
            // The raw text is parsed to milliseconds and then passed through formatTime and
            // formatClockTime to get the field text. The date is taken from the same instant only
            // when info supplied no imagePath.
            long timestamp = BaseBarcodeWriter.parseDateTimeMillis(0, timeValue);
            // When AppHelper.hasWord returns true for the raw text, the parsed value is replaced by the
            // current time.
            if (AppHelper.hasWord(timeValue)) {
                timestamp = System.currentTimeMillis();
            }

            timeValue = DateFormatter.formatClockTime(
                    BaseBarcodeWriter.formatTime(0, timestamp));

            if (TextUtils.isEmpty(dateValue)) {
                dateValue = BaseBarcodeWriter.formatDate(0, timestamp);
            }
        }

        dateText.setText(dateValue);
        // Caps of 23 and 59 are given to the fields, the same bounds that onClick enforces.
        hourInput.setMaxNumber(23);
        minuteInput.setMaxNumber(59);

        // Set initial time values
        if (timeValue != null) {
            // Examples: "14:05" fills 14 and 05, and "14" fills 14 and 00. ":" splits into no
            // parts, so both fields become 00. An empty info time skips parsing, splits into one
            // empty part, and leaves the hour empty.
            String[] parts = timeValue.split(":");
            if (parts.length > 0) {
                hourInput.setText(parts[0]);
            } else {
                hourInput.setText("00");
            }
            if (parts.length > 1) {
                minuteInput.setText(parts[1]);
            } else {
                minuteInput.setText("00");
            }
        } else {
            hourInput.setText("00");
            minuteInput.setText("00");
        }

        // Set up input completion listeners
        hourInput.setOnInputCompleteListener(new KeypadInputListener(this, 0));
        if (showDate) {
            dateIcon.setOnClickListener(new IntClickListener(3));
        }
        minuteInput.setOnInputCompleteListener(new KeypadInputListener(this, 1));

        hourInput.setOnClickListener(new FieldClickListener(this, 0));
        minuteInput.setOnClickListener(new FieldClickListener(this, 1));

        // Build keypad list
        ArrayList<String> keypadItems = new ArrayList<>();
        keypadItems.add("1");
        keypadItems.add("2");
        keypadItems.add("3");
        keypadItems.add("4");
        keypadItems.add("5");
        keypadItems.add("6");
        keypadItems.add("7");
        keypadItems.add("8");
        keypadItems.add("9");
        keypadItems.add(".");
        keypadItems.add("0");
        keypadItems.add("←");

        // The adapter is given the scheduler's context rather than the dialog's. Its listener, a
        // KeypadInputListener with index 2, sends each press to the focused field.
        SoftwareListAdapter adapter = new SoftwareListAdapter(
                TaskScheduler.getInstance().context, keypadItems);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        timeList.setLayoutManager(gridLayoutManager);
        timeList.setAdapter(adapter);
        adapter.listener = new KeypadInputListener(this, 2);

        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);

        hourInput.moveCursor(0);

        if (TaskScheduler.getInstance().notifyTask(null, subCode, 0, this)) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService("input_method");
            if (imm != null) {
                // Entry goes through the on-screen grid instead.
                imm.hideSoftInputFromWindow(hourInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return true;
        }

        // On refusal the dialog closes immediately and prepare returns false.
        dismiss();
        return false;
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService("input_method");
        // Hides the soft keyboard for the windows of both fields; each close path calls this
        // before dismiss.
        imm.hideSoftInputFromWindow(hourInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(minuteInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == Id.dialog_bottom_btn_accept) {
            // Confirm button - validate and submit
            String hourStr = hourInput.getCurrentText();
            String minuteStr = minuteInput.getCurrentText();
            int hour;
            int minute;
            try {
                hour = Integer.parseInt(hourStr);
                minute = Integer.parseInt(minuteStr);
            } catch (NumberFormatException e) {
                // Empty or non-numeric text is treated as out of range.
                hour = 24;
                minute = 0;
            }

            // For example, 12 and 75 fails because 75 exceeds 59; the toast is shown and the
            // dialog stays open for correction.
            if (hour > 23 || minute > 59) {
                Toast toast = Toast.makeText(this.context,
                        Strings.tips_time_input_error, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
                return;
            }

            // The result is submitted before the lock is taken, so it is sent even if another path
            // has already set finished.
            submit(hourStr + ":" + minuteStr);
            synchronized (this) {
                TaskScheduler.getInstance().cancel(subCode);
                if (!finished) {
                    finished = true;
                    hideKeyboard();
                    dismiss();
                }
            }
        } else if (viewId == Id.dialog_bottom_btn_reject) {
            // Cancel button
            synchronized (this) {
                TaskScheduler.getInstance().cancel(subCode);
                if (!finished) {
                    finished = true;
                    hideKeyboard();
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onTaskFail(int cmd, int arg1, Object arg2) {
        synchronized (this) {
            TaskScheduler.getInstance().cancel(subCode);
            if (!finished) {
                finished = true;
                hideKeyboard();
                // Button listeners are removed before dismiss so that accept and reject can't act
                // once the task has failed.
                rejectButton.setOnClickListener(null);
                acceptButton.setOnClickListener(null);
                dismiss();
            }
        }
    }

    @Override
    public void onTaskSuccess(int cmd, int arg1, Object arg2) {
        // cmd 1 delivers a picked date string. Other commands with a positive arg1 update the
        // title; for example, subtitle "Set time" with arg1 10 shows "Set time (10s)".
        if (cmd == 1) {
            // Date selected
            if (arg2 instanceof String && dateText != null) {
                dateText.setText((String) arg2);
            }
        } else if (arg1 > 0 && subtitle != null) {
            // Timeout countdown
            String display = subtitle + " (" + arg1 + "s)";
            titleView.setText(display);
        }
    }
}
