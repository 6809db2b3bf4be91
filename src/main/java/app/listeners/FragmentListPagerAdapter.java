package app.listeners;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Both references are weak. The fragment list must stay reachable elsewhere, or getCount() and getItem() fail
 * on a cleared reference.
 */
public final class FragmentListPagerAdapter extends FragmentPagerAdapter {
    public WeakReference currentFragment;
    public WeakReference fragments;

    @Override
    public final int getCount() {
        return ((List) this.fragments.get()).size();
    }

    // Always reports the page as changed so the pager rebuilds it
    @Override
    public final int getItemPosition(Object obj) {
        return -2;
    }

    @Override
    public final void setPrimaryItem(ViewGroup viewPager, int position, Object obj) {
        // Remembers the fragment at this position before the base class handles it.
        this.currentFragment = new WeakReference((Fragment) ((List) this.fragments.get()).get(position));
        super.setPrimaryItem(viewPager, position, obj);
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) ((List) this.fragments.get()).get(position);
    }

    public FragmentListPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
