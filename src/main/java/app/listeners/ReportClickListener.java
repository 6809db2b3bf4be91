/*
 * A click listener for the report screen, chosen by mode. Mode 0 opens the date-time dialog for
 * the start field and mode 1 for the end field. Any other mode starts the calculation with the
 * current text of both fields.
 */
package app.listeners;

import android.view.View;

import com.ixrozo.administrator.ordermealapp.ui.activity.ReportActivity;

public final class ReportClickListener implements View.OnClickListener {
    public final int mode;
    public final ReportActivity activity;

    public ReportClickListener(ReportActivity reportActivity, int mode) {
        this.mode = mode;
        this.activity = reportActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ReportActivity reportActivity = this.activity;
                ReportActivity.showDateTimeDialog(reportActivity, reportActivity.startTimeView);
                return;
            case 1:
                ReportActivity endActivity = this.activity;
                ReportActivity.showDateTimeDialog(endActivity, endActivity.endTimeView);
                return;
            default:
                ReportActivity calcActivity = this.activity;
                // Both times are passed as the displayed strings, with no parsing or ordering
                // check here.
                ReportActivity.startCalculation(calcActivity, calcActivity.startTimeView.getText().toString(), calcActivity.endTimeView.getText().toString());
                return;
        }
    }
}
