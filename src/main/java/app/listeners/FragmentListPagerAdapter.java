package app.listeners;

import androidx.fragment.app.h0_2;
import androidx.fragment.app.n0_2;
import androidx.fragment.app.r_2;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Both references are weak. The fragment list must stay reachable elsewhere, or c() and l() fail
 * on a cleared reference.
 */
public final class FragmentListPagerAdapter extends n0_2 {
    public WeakReference currentFragment;
    public WeakReference fragments;

    @Override
    public final int c() {
        return ((List) this.fragments.get()).size();
    }

    // Always reports the page as changed so the pager rebuilds it
    @Override
    public final int d(Object obj) {
        return -2;
    }

    @Override
    public final void j(ViewPager viewPager, int position, Object obj) {
        // Remembers the fragment at this position before the base class handles it.
        this.currentFragment = new WeakReference((r_2) ((List) this.fragments.get()).get(position));
        super.j(viewPager, position, obj);
    }

    @Override
    public final r_2 l(int position) {
        return (r_2) ((List) this.fragments.get()).get(position);
    }

    public FragmentListPagerAdapter(h0_2 fragmentManager) {
        super(fragmentManager);
    }
}
