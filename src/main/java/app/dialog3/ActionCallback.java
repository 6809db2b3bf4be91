package app.dialog3;

import com.evsavex.gccalendar.widget.CalendarView;
import com.evsavex.gcdialog.dialog.task.GcMenuListDialog;
import com.evsavex.gcdialog.dialog.task.ProgressBarDialog;

import app.calendar2.DateChangeListener;
import app.callback.ItemClickCallback;
import app.module.DateFormatter;
import callbacks.ConfirmCallback;
import dialog.DateDialog;
import dialog.ListDialog;
import wheelview.OnItemChangeListener;

/**
 * Hands a picker's choice back to the dialog that opened it. kind 0: wheel, the index goes into
 * an int[1]; 5: GcMenuListDialog row; 6: ListDialog row; 7: ProgressBarDialog exit question;
 * 8: DateDialog calendar.
 */
public final class ActionCallback implements ItemClickCallback, OnItemChangeListener, ConfirmCallback, DateChangeListener {
    public final Object dialog;
    public final int kind;

    public ActionCallback(Object dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onItemClick(int position, String item) {
        switch (kind) {
            case 5: {
                GcMenuListDialog menuDialog = (GcMenuListDialog) dialog;
                // The chosen row goes back to the caller as the exit signal; closing runs the same
                // path as a finished task.
                menuDialog.exitSig = position;
                menuDialog.onTaskSuccess(0, 0, null);
                break;
            }
            case 6: {
                ListDialog listDialog = (ListDialog) dialog;
                // accept reads selectedIndex; the radio moves to the clicked row.
                listDialog.selectedIndex = position;
                listDialog.adapter.setSelectedPosition(position);
                break;
            }
        }
    }

    /**
     * NetworkReceiver's report: 3 wifi or ethernet, 4 mobile, 2 no network. None of the kinds
     * above follows the network.
     */
    public void onNetworkStateChanged(int state) {
    }

    @Override
    public void onItemChanged(int index, String value) {
        ((int[]) dialog)[0] = index;
    }

    @Override
    public void onConfirm() {
        // Confirming the exit cancels the task and closes the progress screen.
        ((ProgressBarDialog) dialog).onTaskFail(0, 0, null);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDateChanged(CalendarView view, boolean fromUser, int year, int month, int day) {
        // Only a day the user picked changes the choice; paging months does not.
        if (fromUser) {
            DateDialog dateDialog = (DateDialog) dialog;
            dateDialog.selectedDate = DateFormatter.formatDate(year, month, day, "yyyy-MM-dd");
            dateDialog.currentDateView.setText(DateFormatter.formatDate(year, month, day, dateDialog.timeText));
        }
    }
}
