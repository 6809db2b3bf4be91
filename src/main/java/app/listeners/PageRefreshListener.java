/*
 * A drawer listener that, when the drawer finishes opening, starts an automatic refresh on the
 * fragment of the current tab. The fragment is looked up by currentTab in fragmentList. Only the
 * open event acts; the slide, state-change and close callbacks are empty.
 */
package app.listeners;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.evsavex.gcrefresh.GcRefreshLayout;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import app.calendar3.OrderListFragment;
import app.calendar3.PendingOrderFragment;
import app.calendar3.TodayOrderFragment;

public final class PageRefreshListener implements DrawerLayout.DrawerListener {
    public final MainActivity activity;

    public PageRefreshListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        MainActivity mainActivity = this.activity;
        Fragment fragment = mainActivity.fragmentList.get(mainActivity.currentTab);
        // PendingOrderFragment is tested first and gets no refresh. OrderListFragment and
        // TodayOrderFragment each refresh through their own refreshLayout. Any other fragment type
        // is ignored.
        if (!(fragment instanceof PendingOrderFragment)) {
            if (fragment instanceof OrderListFragment) {
                GcRefreshLayout orderRefreshLayout = ((OrderListFragment) fragment).refreshLayout;
                // A null refreshLayout skips the refresh.
                if (orderRefreshLayout != null) {
                    orderRefreshLayout.autoRefresh();
                    return;
                }
                return;
            } else if (!(fragment instanceof TodayOrderFragment)) {
                return;
            } else {
                GcRefreshLayout todayRefreshLayout = ((TodayOrderFragment) fragment).refreshLayout;
                // Same null guard as the order list branch.
                if (todayRefreshLayout != null) {
                    todayRefreshLayout.autoRefresh();
                    return;
                }
                return;
            }
        }
    }
}
