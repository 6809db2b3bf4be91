/*
 * Routes checked-radio changes to one of five screens, with type deciding how target is cast and
 * read. Type 0 maps the checked id to a payment type for SalesReportsActivity and reruns its
 * search. Types 1 and 3 turn a radio id into a ViewPager page, type 2 records a chosen server
 * index in VersionSettingActivity, and any other type switches MainActivity's tabs. A target of
 * the wrong class for its type throws ClassCastException at the cast.
 */
package app.setting.listeners;

import android.widget.RadioGroup;

import com.evsavex.uisetting.activity.SalesReportsActivity;
import com.evsavex.uisetting.activity.SetHolidayTimeActivity;
import com.evsavex.uisetting.activity.VersionSettingActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import app.crash.ViewIds;
import app.order.IdRes;
import app.settings.SetWeekFragment;
import log.LogManager;
import app.calendar3.PendingOrderFragment;

public final class RadioGroupCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final int type;
    public final Object target;

    public RadioGroupCheckedListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        SalesReportsActivity activity;
        SetHolidayTimeActivity pvd;
        int i;
        switch (type) {
            case 0:
                activity = (SalesReportsActivity) target;
                // paymentTypeIds and paymentTypeValues are read as parallel arrays: the value at
                // the index whose id equals checkedId becomes paymentType. search only runs when
                // that value differs from the current one, so checking the same type again does
                // nothing.
                if (activity.paymentTypeIds != null && activity.paymentTypeValues != null) {
                    for (int i2 = 0; i2 < activity.paymentTypeIds.length; i2++) {
                        if (activity.paymentTypeIds[i2] == checkedId && !activity.paymentType.equals(activity.paymentTypeValues[i2])) {
                            activity.paymentType = activity.paymentTypeValues[i2];
                            activity.search();
                        }
                    }
                    return;
                }
                return;
            case 1:
                pvd = (SetHolidayTimeActivity) target;
                // Pages 0, 1 and 2 are holidays, deviating days and week; any other id leaves the
                // page as it is.
                if (checkedId == IdRes.rb_holidays) {
                    pvd.viewPager.setCurrentItem(0);
                    return;
                } else if (checkedId == IdRes.rb_deviating_days) {
                    pvd.viewPager.setCurrentItem(1);
                    return;
                } else if (checkedId == IdRes.rb_week) {
                    pvd.viewPager.setCurrentItem(2);
                    return;
                } else {
                    return;
                }
            case 2:
                i = IdRes.rb_server_1;
                VersionSettingActivity activity2 = (VersionSettingActivity) target;
                if (checkedId == i) {
                    // changed is set for every server button, including the one already chosen;
                    // VersionSettingCallback later uses originalServerIndex to pick from
                    // serverUrls.
                    activity2.changed = true;
                    activity2.originalServerIndex = 0;
                    return;
                } else if (checkedId == IdRes.rb_server_2) {
                    activity2.changed = true;
                    activity2.originalServerIndex = 1;
                    return;
                } else if (checkedId == IdRes.rb_server_3) {
                    activity2.changed = true;
                    activity2.originalServerIndex = 2;
                    return;
                } else {
                    return;
                }
            case 3:
                i = IdRes.rb_sun;
                SetWeekFragment setWeekFragment = (SetWeekFragment) target;
                // The days map to pages in order, from Sunday at 0 through Saturday at 6.
                if (checkedId == i) {
                    setWeekFragment.weekPager.setCurrentItem(0);
                    return;
                } else if (checkedId == IdRes.rb_mon) {
                    setWeekFragment.weekPager.setCurrentItem(1);
                    return;
                } else if (checkedId == IdRes.rb_tues) {
                    setWeekFragment.weekPager.setCurrentItem(2);
                    return;
                } else if (checkedId == IdRes.rb_wed) {
                    setWeekFragment.weekPager.setCurrentItem(3);
                    return;
                } else if (checkedId == IdRes.rb_thur) {
                    setWeekFragment.weekPager.setCurrentItem(4);
                    return;
                } else if (checkedId == IdRes.rb_fri) {
                    setWeekFragment.weekPager.setCurrentItem(5);
                    return;
                } else if (checkedId == IdRes.rb_sat) {
                    setWeekFragment.weekPager.setCurrentItem(6);
                    return;
                } else {
                    return;
                }
            default:
                i = ViewIds.rb_pending;
                MainActivity mainActivity = (MainActivity) target;
                // An unknown id keeps the previous currentTab, which is still logged and shown
                // again.
                if (checkedId == i) {
                    mainActivity.currentTab = 0;
                    mainActivity.setTabColors(0);
                } else if (checkedId == ViewIds.rb_today) {
                    mainActivity.currentTab = 1;
                    mainActivity.setTabColors(1);
                } else if (checkedId == ViewIds.rb_all) {
                    mainActivity.currentTab = 2;
                    mainActivity.setTabColors(2);
                }
                LogManager.write("page:" + mainActivity.currentTab);
                mainActivity.contentViewPager.setCurrentItem(mainActivity.currentTab);
                // refresh only when the pending tab shows the pending orders page
                if (mainActivity.currentTab == 0 && mainActivity.pagerAdapter.currentFragment != null && (mainActivity.pagerAdapter.currentFragment.get() instanceof PendingOrderFragment)) {
                    mainActivity.freshRequest(1);
                    return;
                }
                return;
        }
    }
}
