/*
 * Builds a weekday picker: a radio group of seven day buttons above a pager holding seven
 * WeekTimeFragment pages, one per day, all colored from the current theme color. bindViews looks
 * up the views, and setup then uses them: it styles them, creates the pages, selects Sunday with
 * page 0, and attaches the group's checked-change listener (type 3) last. Because the listener is
 * attached after the initial check, selecting Sunday at startup does not trigger it.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.view.CustomViewPager;

import java.util.ArrayList;

import app.cache3.ViewHelper;
import app.fragment.BaseFragment;
import app.order.IdRes;
import app.order.LayoutRes;
import app.setting.listeners.RadioGroupCheckedListener;
import app.settings.ui.OptionPageAdapter;
import color.ColorUtil;

public class SetWeekFragment extends BaseFragment {
    public RadioGroup weekGroup;
    public RadioButton sundayButton;
    public RadioButton mondayButton;
    public RadioButton tuesdayButton;
    public RadioButton wednesdayButton;
    public RadioButton thursdayButton;
    public RadioButton fridayButton;
    public RadioButton saturdayButton;
    public CustomViewPager weekPager;
    public OptionPageAdapter pagerAdapter;
    public ConstraintLayout rootLayout;

    @Override
    public final void bindViews(View parent) {
        rootLayout = parent.findViewById(IdRes.cl_layout);
        weekGroup = parent.findViewById(IdRes.rg_week);
        sundayButton = parent.findViewById(IdRes.rb_sun);
        mondayButton = parent.findViewById(IdRes.rb_mon);
        tuesdayButton = parent.findViewById(IdRes.rb_tues);
        wednesdayButton = parent.findViewById(IdRes.rb_wed);
        thursdayButton = parent.findViewById(IdRes.rb_thur);
        fridayButton = parent.findViewById(IdRes.rb_fri);
        saturdayButton = parent.findViewById(IdRes.rb_sat);
        weekPager = parent.findViewById(IdRes.vp_week_time_layout);
    }

    @Override
    public final int getLayoutId() {
        return LayoutRes.fragment_set_week;
    }

    @Override
    public final void setup(Bundle savedInstanceState) {
        int themeColor;
        themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
        // One lighter shade is derived from the theme color and opaque white with weight 0.8. The
        // root and the pager use it as their background, and each button's rounded selector is
        // built from it together with the theme color.
        int backgroundColor = ColorUtil.blendColor(themeColor, 0.8f, 0xFFFFFFFF);
        rootLayout.setBackgroundColor(backgroundColor);
        weekPager.setBackgroundColor(backgroundColor);
        weekGroup.setBackgroundColor(themeColor);
        // The selector is created once for each button rather than shared, because one Drawable
        // set on several views would share its state.
        sundayButton.setBackground(ViewHelper.createRoundedSelector(themeColor, backgroundColor));
        mondayButton.setBackground(ViewHelper.createRoundedSelector(themeColor, backgroundColor));
        tuesdayButton.setBackground(ViewHelper.createRoundedSelector(themeColor, backgroundColor));
        wednesdayButton.setBackground(ViewHelper.createRoundedSelector(themeColor, backgroundColor));
        thursdayButton.setBackground(ViewHelper.createRoundedSelector(themeColor, backgroundColor));
        fridayButton.setBackground(ViewHelper.createRoundedSelector(themeColor, backgroundColor));
        saturdayButton.setBackground(ViewHelper.createRoundedSelector(themeColor, backgroundColor));
        ArrayList<Fragment> dayFragments = new ArrayList<>();
        Fragment timeFragment;
        Bundle qrBundle;

        // one page per weekday, index passed as the "week" argument
        for (int i = 0; i < 7; i++) {
            timeFragment = new WeekTimeFragment();
            qrBundle = new Bundle();
            // WeekTimeFragment reads this value as its weekIndex. Page 0 pairs with Sunday,
            // matching the initial check of rb_sun with page 0 below.
            qrBundle.putInt("week", i);
            timeFragment.setArguments(qrBundle);
            dayFragments.add(timeFragment);
        }
        pagerAdapter = new OptionPageAdapter(getChildFragmentManager(), dayFragments);
        // A limit of 6 keeps all seven day pages alive on either side of the current page, so each
        // day's fragment and its loaded list survive switching days.
        weekPager.setOffscreenPageLimit(6);
        weekPager.setAdapter(pagerAdapter);
        weekPager.setCanScroll(false);
        // Sunday and page 0 are selected together, so the checked button and the shown page agree
        // at the start.
        weekGroup.check(IdRes.rb_sun);
        weekPager.setCurrentItem(0);
        weekGroup.setOnCheckedChangeListener(new RadioGroupCheckedListener(this, 3));
    }
}
