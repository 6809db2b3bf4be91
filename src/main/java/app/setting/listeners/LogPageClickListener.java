/*
 * Pages backwards or forwards through the log shown in LogActivity: mode 0 is the previous button
 * and any other mode is the next button. Each first moves pageIndex within pageCount and reloads
 * with a "page\count" label. Only when no page is left in that direction does it move the hour
 * spinner instead.
 */
package app.setting.listeners;

import android.view.View;

import com.evsavex.uisetting.activity.LogActivity;

import java.util.Calendar;

public final class LogPageClickListener implements View.OnClickListener {
    public final int mode;
    public final LogActivity activity;

    public LogPageClickListener(LogActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int position;
        switch (mode) {
            case 0:
                if (activity.pageCount > 0 && activity.pageIndex > 0) {
                    activity.pageIndex = activity.pageIndex - 1;
                    // The label passed to loadLog is 1-based: pageIndex 2 of pageCount 5 gives
                    // "3\5".
                    activity.loadLog((activity.pageIndex + 1) + "\\" + activity.pageCount);
                    return;
                }
                // no earlier page: step back one hour
                position = activity.hourSpinner.getSelectedItemPosition();
                // Position 0 is never stepped onto, so going back by hour stops at position 1.
                if (position > 1) {
                    position--;
                    activity.hourSpinner.setSelection(position);
                    return;
                }
                return;
            default:
                // pageIndex + 1 < pageCount keeps the index below the last page; with 5 pages,
                // index 4 cannot advance.
                if (activity.pageCount > 0 && activity.pageIndex + 1 < activity.pageCount) {
                    activity.pageIndex = activity.pageIndex + 1;
                    activity.loadLog((activity.pageIndex + 1) + "\\" + activity.pageCount);
                    return;
                }
                // no later page: step forward one hour, not past the current hour of today
                Calendar instance = Calendar.getInstance();
                // Calendar field 7 is DAY_OF_WEEK (1 for Sunday to 7 for Saturday) and field 11 is
                // HOUR_OF_DAY (0 to 23).
                int dayOfWeek = instance.get(7);
                int hourOfDay = instance.get(11);
                int selectedItemPosition = activity.weekSpinner.getSelectedItemPosition();
                position = activity.hourSpinner.getSelectedItemPosition();
                // Positions below hourOfDay + 1 may step forward, so at 14:xx position 14 can move
                // to 15. Past that, a step only happens when the week spinner is not on today's
                // day-of-week value. Both branches stop at the spinner's last item.
                if (position < hourOfDay + 1) {
                    position++;
                    if (position < activity.hourSpinner.getCount()) {
                        activity.hourSpinner.setSelection(position);
                        return;
                    }
                    return;
                } else if (dayOfWeek != selectedItemPosition) {
                    position++;
                    if (position < activity.hourSpinner.getCount()) {
                        activity.hourSpinner.setSelection(position);
                        return;
                    }
                    return;
                } else {
                    return;
                }
        }
    }
}
