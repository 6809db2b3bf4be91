/*
 * Shows a date picker overlay from the dialog_select_date layout. prepare binds the views and
 * reads a color, title, starting date and display pattern from a TextPair config, falling back to
 * today and a default pattern. It then opens the GcCalendar on that date and wires both bottom
 * buttons through DialogButtonListener2. The date in selectedDate is what the accept button
 * submits. dismiss detaches the button listeners, releases the calendar and sends prepare's
 * scheduler message code again with a null target.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.TaskScheduler;
import app.fragment.OverlayController;
import app.prefs.SettingOptions;
import app.print.data.BaseInfo;
import app.print.data.TextPair;
import app.res.Id;
import app.res.Layout2;
import app.dialog3.ActionCallback;
import app.util2.BaseBarcodeWriter;
import app.module.DateFormatter;
import com.evsavex.gccalendar.widget.CalendarView;
import com.evsavex.gccalendar.widget.GcCalendar;
import com.evsavex.lib.view.WindowRelativeLayout;
import com.google.android.gms.internal.measurement.AppHelper;
import widgetutil.TaskCallback;

import java.util.Arrays;
import java.util.Date;

public final class DateDialog extends OverlayController implements TaskCallback
{
	/**
	 * Date string in yyyy-MM-dd form. It is split on "-" in prepare, and the accept button submits
	 * it.
	 */
	public String selectedDate;
	/**
	 * Pattern used to render the date in currentDateView. Empty input is replaced by a default
	 * pattern.
	 */
	public String timeText;
	public int color;

	public GcCalendar calendar;
	public TextView titleView;
	public Button rejectButton;
	public Button acceptButton;

	public WindowRelativeLayout rootLayout;

	public TextView currentDateView;

	public DateDialog(Context context)
	{
		super(context);
	}

	@Override
	public final int getType()
	{
		return Layout2.dialog_select_date;
	}

	@Override
	public final boolean prepare(WindowRelativeLayout container, BaseInfo config)
	{
		titleView = (TextView) container.findViewById(Id.tv_select_date_title);
		rejectButton = (Button) container.findViewById(Id.dialog_bottom_btn_reject);
		acceptButton = (Button) container.findViewById(Id.dialog_bottom_btn_accept);
		currentDateView = (TextView) container.findViewById(Id.tv_current_date);
		rootLayout = (WindowRelativeLayout) container.findViewById(Id.root_layout);
		calendar = (GcCalendar) container.findViewById(Id.gcCalendar);

		// Sends message code 548 with this dialog as target; dismiss sends the same code with
		// null.
		TaskScheduler.getInstance().sendMessage(this, 548, 0, 0);

		TextPair textConfig = (TextPair) config;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		layoutParams.topMargin = 25;
		titleView.setLayoutParams(layoutParams);

		// Without a config, color stays 0 and the title keeps its inflated text. The date and
		// pattern then come from the fallbacks below.
		if(textConfig != null) {
			color = textConfig.wordSize;
			rootLayout.setBackgroundColor(color);
			if (textConfig.getText() != null) {
				titleView.setText(textConfig.getText());
			} else {
				titleView.setText("");
			}
			selectedDate = textConfig.label;
			timeText = textConfig.value;
		}
		if(TextUtils.isEmpty(timeText)){
			timeText = BaseBarcodeWriter.getDatePattern(0);

		}
		// A color of 0 leaves the title background unchanged, but the calendar still receives it.
		if(this.color != 0){
			titleView.setBackgroundColor(color);
		}
		calendar.setColor(color);
		if(selectedDate == null) {
			selectedDate = DateFormatter.format("yyyy-MM-dd", new Date());
		}

		titleView.setPadding(0,
				titleView.getPaddingTop() + 20,
				0,
				titleView.getPaddingBottom());
		int year = 2023;
		int month = 1;
		int day  = 1;

		// Each missing part keeps its default, e.g. "2024-03" gives year 2024, month 3, day 1.
		String[] split = selectedDate.split("-");
		if(split.length > 0){
			year = AppHelper.parseInt(split[0], 2023);
		}
		if(split.length > 1){
			month = AppHelper.parseInt(split[1], 1);
		}
		if(split.length > 2){
			day = AppHelper.parseInt(split[2], 1);
		}

		currentDateView.setText(DateFormatter.formatDate(year,month,day, timeText));

		calendar.setDateFormatPattern("yyyy-MM-dd");
		calendar.setMonthNames(Arrays.asList(TaskScheduler.getInstance().context.getResources().getStringArray(SettingOptions.Month)));
		calendar.showMonth(year, month);

		CalendarView calendarView = calendar.calendarView;

		// The selection is formatted with the calendar view's own pattern rather than timeText, so
		// the two displays can use different formats.
		calendarView.setSelectedDate(DateFormatter.formatDate(year,month,day, calendarView.datePattern));

		calendar.setOnChangeListener(new ActionCallback(this, 8));

		rejectButton.setOnClickListener(new DialogButtonListener2(this, 0));
		acceptButton.setOnClickListener(new DialogButtonListener2(this, 1));

		return true;
	}

	@Override
	public final void dismiss()
	{
		rejectButton.setOnClickListener(null);
		acceptButton.setOnClickListener(null);

		calendar.release();
		TaskScheduler.getInstance().sendMessage(null, 548, 0, 0);

		super.dismiss();
	}
}
