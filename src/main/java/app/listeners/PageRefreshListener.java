package app.listeners;

import androidx.fragment.app.r_2;

import com.evsavex.gcrefresh.GcRefreshLayout;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import app.calendar3.OrderListFragment;
import app.calendar3.PendingOrderFragment;
import app.calendar3.TodayOrderFragment;

import app.listeners2.SliderListener;

public final class PageRefreshListener implements SliderListener {
    public final MainActivity activity;

    public PageRefreshListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onValueChanged(float value) {
    }

    /**
     * Starts a pull-to-refresh on the current tab. PendingOrderFragment and any other fragment
     * type are left untouched.
     */
    @Override
    public final void onStart() {
        MainActivity mainActivity = this.activity;
        // This cast assumes every fragmentList entry is an r_2.
        r_2 fragment = (r_2) mainActivity.fragmentList.get(mainActivity.currentTab);
        if (!(fragment instanceof PendingOrderFragment)) {
            if (fragment instanceof OrderListFragment) {
                GcRefreshLayout orderRefreshLayout = ((OrderListFragment) fragment).refreshLayout;
                // refreshLayout can be null; the refresh is then skipped.
                if (orderRefreshLayout != null) {
                    orderRefreshLayout.autoRefresh();
                    return;
                }
                return;
            } else if (!(fragment instanceof TodayOrderFragment)) {
                return;
            } else {
                GcRefreshLayout todayRefreshLayout = ((TodayOrderFragment) fragment).refreshLayout;
                if (todayRefreshLayout != null) {
                    todayRefreshLayout.autoRefresh();
                    return;
                }
                return;
            }
        }
    }
}
