/*
 * Handles clicks on the order list fragment, with the branch chosen by the action code given at
 * construction. Code 0 and any unlisted code clear the keyword, loaded count and filter, reset the
 * date to today and reload. Codes 1 to 3 drive the date picker: 1 hides it, 2 opens it on the
 * start date and 3 on the end date, shading the field being edited.
 */
package app.calendar3;

import android.view.View;

import app.order.DrawableRes;
import app.prefs.ColorIds;

public final class CalendarClickListener implements View.OnClickListener {

    public final OrderListFragment calendar;

    /**
     * Selects the branch in onClick: 0 reloads, 1 closes the picker, 2 edits the start date, 3
     * edits the end date, and anything else reloads and clears needRefresh.
     */
    public final int action;

    public CalendarClickListener(
            OrderListFragment calendar, int action) {
        this.action = action;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
        OrderListFragment f = calendar;

        switch (action) {
            case 0: {
                f.showLoadingView();
                f.keyword = null;
                f.loadedCount = 0;
                f.filtered = false;
                f.resetDateToToday();

                // Passes the keyword and filter flag that were just cleared, so the reload is
                // unfiltered.
                f.reloadOrderData(f.keyword, f.filtered);
                return;
            }

            case 1: {
                f.hide(f.calendarContainer);

                f.startTimeLayout.setBackgroundResource(
                        DrawableRes.background_lightgrey_to_grey_selector);

                f.endTimeLayout.setBackgroundResource(
                        DrawableRes.background_lightgrey_to_grey_selector);
                return;
            }

            case 2: {
                // searching tells CalendarController.onDateChanged to write the picked day into
                // startDate; case 3 sets it false so later picks go to endDate.
                f.searching = true;

                int y = f.startDate[0];
                int m = f.startDate[1];
                int d = f.startDate[2];

                OrderListFragment.updateCalendar(f, y, m, d);

                f.startTimeLayout.setBackgroundResource(
                        ColorIds.gainsboro);

                f.endTimeLayout.setBackgroundResource(
                        DrawableRes.background_lightgrey_to_grey_selector);
                return;
            }

            case 3: {
                f.searching = false;

                int y = f.endDate[0];
                int m = f.endDate[1];
                int d = f.endDate[2];

                OrderListFragment.updateCalendar(f, y, m, d);

                f.endTimeLayout.setBackgroundResource(
                        ColorIds.gainsboro);

                f.startTimeLayout.setBackgroundResource(
                        DrawableRes.background_lightgrey_to_grey_selector);
                return;
            }

            default: {
                f.showLoadingView();
                f.keyword = null;
                f.loadedCount = 0;
                f.filtered = false;
                f.resetDateToToday();

                f.reloadOrderData(f.keyword, f.filtered);

                // Clears the flag that onDateChanged sets when a day is picked.
                f.needRefresh = false;
            }
        }
    }
}
