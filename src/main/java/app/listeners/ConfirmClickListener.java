/*
 * Applies the search dialog's values to the order list. On click it reads the remark, the enabled
 * box and six hour/minute/second fields, then hides the keyboard and closes the dialog. It turns
 * the start and end triples into ranges with MainActivity.resolveDateRange. If another tab is
 * current, it checks allTab first. It then hands the flag, both ranges and the remark to the
 * fragment at index 2, and clears searchDialogOpen.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import app.calendar3.OrderListFragment;

import java.util.Calendar;

public final class ConfirmClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText remarkInput;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final CheckBox enabledBox;
    public final EditText startHourInput;
    public final EditText startMinuteInput;
    public final EditText startSecondInput;
    public final EditText endHourInput;
    public final EditText endMinuteInput;
    public final EditText endSecondInput;

    public ConfirmClickListener(MainActivity mainActivity, EditText remarkInput, androidx.appcompat.app.AlertDialog dialog, CheckBox enabledBox, EditText startHourInput, EditText startMinuteInput, EditText startSecondInput, EditText endHourInput, EditText endMinuteInput, EditText endSecondInput) {
        this.activity = mainActivity;
        this.remarkInput = remarkInput;
        this.dialog = dialog;
        this.enabledBox = enabledBox;
        this.startHourInput = startHourInput;
        this.startMinuteInput = startMinuteInput;
        this.startSecondInput = startSecondInput;
        this.endHourInput = endHourInput;
        this.endMinuteInput = endMinuteInput;
        this.endSecondInput = endSecondInput;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.remarkInput;
        String remark = editText.getText().toString();
        MainActivity mainActivity = this.activity;
        mainActivity.hideSoftInput(editText);
        this.dialog.dismiss();
        boolean isChecked = this.enabledBox.isChecked();
        String startHour = this.startHourInput.getText().toString();
        String startMinute = this.startMinuteInput.getText().toString();
        String startSecond = this.startSecondInput.getText().toString();
        String endHour = this.endHourInput.getText().toString();
        String endMinute = this.endMinuteInput.getText().toString();
        String endSecond = this.endSecondInput.getText().toString();
        String bootTypeKey = MainActivity.BOOT_TYPE_KEY;
        // One Calendar snapshot is shared by both resolveDateRange calls, so start and end are
        // resolved against the same current time. The boolean argument is true for the start
        // triple and false for the end one.
        Calendar calendar = Calendar.getInstance();
        int[] startRange = MainActivity.resolveDateRange(startHour, startMinute, startSecond, true, calendar);
        int[] endRange = MainActivity.resolveDateRange(endHour, endMinute, endSecond, false, calendar);
        if (mainActivity.currentTab != 2) {
            mainActivity.allTab.setChecked(true);
        }
        ((OrderListFragment) mainActivity.fragmentList.get(2)).applyDateRange(isChecked, startRange, endRange, remark);
        // searchDialogOpen is cleared only after the range has been handed to the fragment.
        mainActivity.searchDialogOpen = false;
    }
}
