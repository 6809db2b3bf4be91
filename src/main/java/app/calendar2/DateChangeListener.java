/*
 * Callback for a calendar view's date change, flagging whether the user made it.
 */
package app.calendar2;

import com.evsavex.gccalendar.widget.CalendarView;

public interface DateChangeListener {

	void onDateChanged(CalendarView view, boolean fromUser, int year,
			int month, int day);

}
