/*
 * Keeps a shared year/month/day string array in step with a month wheel and rebuilds the day wheel
 * when the month's length changes. values[0] is read as the year, values[1] receives the chosen
 * month and values[2] the day. The array is held by reference, so the caller that passed it in
 * sees every update. Both modes run the same steps.
 */
package app.dialog3;

import com.evsavex.gcdialog.wheelview.WheelView;
import com.google.android.gms.internal.measurement.AppHelper;

import app.module.DateFormatter;
import wheelview.OnItemChangeListener;

import java.util.ArrayList;

public final class DaysWheelListener implements OnItemChangeListener {
    public final int mode;
    public final String[] values;
    public final WheelView wheel;

    public DaysWheelListener(String[] values, WheelView wheelView, int mode) {
        this.mode = mode;
        this.values = values;
        this.wheel = wheelView;
    }

    // on a month change, rebuilds the day wheel when the number of days differs
    @Override
    public final void onItemChanged(int index, String value) {
        switch (this.mode) {
            case 0:
                this.values[1] = value;
                // The month is stored in values[1] before the count is computed, so the day count
                // uses the newly chosen month together with the year in values[0].
                int dayCount = DateFormatter.getDaysInMonth(AppHelper.parseInt(this.values[0], 2020), AppHelper.parseInt(this.values[1], 1));
                // The wheel is rebuilt only when its size differs from the new day count; if both
                // months give 31 days, the wheel and the day in values[2] stay as they are.
                if (dayCount != this.wheel.getItems().size()) {
                    ArrayList dayList = new ArrayList();
                    int day = 1;
                    while (day <= dayCount) {
                        StringBuilder sb;
                        // Days below 10 get a leading zero, so a 30-day month yields "01" to "09",
                        // then "10" to "30".
                        if (day < 10) {
                            sb = new StringBuilder();
                            sb.append("0");
                            sb.append(day);
                            dayList.add(sb.toString());
                        } else {
                            dayList.add(String.valueOf(day));
                        }
                        day++;
                    }
                    this.wheel.setItems(0, dayList);
                    // After a rebuild the stored day is reset to "01", so it can never exceed the
                    // new month's length, e.g. day 31 after switching to a 30-day month.
                    this.values[2] = (String) dayList.get(0);
                    return;
                }
                return;
            // Same steps as mode 0.
            default:
                this.values[1] = value;
                int monthDays = DateFormatter.getDaysInMonth(AppHelper.parseInt(this.values[0], 2020), AppHelper.parseInt(this.values[1], 1));
                if (monthDays != this.wheel.getItems().size()) {
                    ArrayList days = new ArrayList();
                    int dayNumber = 1;
                    while (dayNumber <= monthDays) {
                        StringBuilder builder;
                        if (dayNumber < 10) {
                            builder = new StringBuilder();
                            builder.append("0");
                            builder.append(dayNumber);
                            days.add(builder.toString());
                        } else {
                            days.add(String.valueOf(dayNumber));
                        }
                        dayNumber++;
                    }
                    this.wheel.setItems(0, days);
                    this.values[2] = (String) days.get(0);
                    return;
                }
                return;
        }
    }
}
