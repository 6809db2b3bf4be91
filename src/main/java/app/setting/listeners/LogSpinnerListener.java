/*
 * Reacts to the day and hour spinners of LogActivity: mode 0 handles the day spinner and any other
 * mode handles the hour spinner. Both combine the chosen day and hour into selectedTime. Only when
 * that value differs from the stored one do they reset paging, point logFileName at
 * LogFiles.fileName(day, hour), call loadLog(null) and show a loading message.
 */
package app.setting.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evsavex.uisetting.activity.LogActivity;

import app.res.Strings;
import log.LogFiles;

import java.util.Calendar;

public final class LogSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final LogActivity activity;

    public LogSpinnerListener(LogActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void onSpinnerNoop(AdapterView<?> adapterView) {
    }

    private final void onSpinnerReset(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int position2;
        int length;
        switch (mode) {
            case 0:
                // Day position 0 is ignored, so nothing loads until a day is picked.
                if (position != 0) {
                    position2 = activity.hourSpinner.getSelectedItemPosition();
                    // Hour position 0 maps to the current HOUR_OF_DAY; other positions are shifted
                    // down by one, so position 1 is hour 0.
                    if (position2 < 1) {
                        position2 = Calendar.getInstance().get(11);
                    } else {
                        position2--;
                    }
                    // day * 100 + hour identifies the selected log
                    length = (position * 100) + position2;
                    // Day 3 and hour 14 give 314; choosing the same pair again leaves selectedTime
                    // equal and skips the reload.
                    if (activity.selectedTime != length) {
                        activity.selectedTime = length;
                        activity.logFileName = LogFiles.fileName(position, position2);
                        // With pageCount at 0, the paging branches in LogPageClickListener are
                        // skipped and only the hour spinner can be moved.
                        activity.pageCount = 0;
                        activity.pageIndex = 0;
                        activity.loadLog(null);
                        activity.showContent(Strings.loading, null);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Hour position 0 is ignored, and position n stands for hour n - 1.
                if (position > 0) {
                    position--;
                    position2 = activity.weekSpinner.getSelectedItemPosition();
                    // With no day chosen, today's DAY_OF_WEEK is used, from 1 for Sunday to 7 for
                    // Saturday.
                    if (position2 < 1) {
                        position2 = Calendar.getInstance().get(7);
                    }
                    length = (position2 * 100) + position;
                    if (activity.selectedTime != length) {
                        activity.selectedTime = length;
                        activity.logFileName = LogFiles.fileName(position2, position);
                        activity.pageCount = 0;
                        activity.pageIndex = 0;
                        activity.loadLog(null);
                        activity.showContent(Strings.loading, null);
                        return;
                    }
                    return;
                }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        int i = mode;
    }
}
