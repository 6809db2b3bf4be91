package app.settings.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages come from the given list: getItem returns the fragment at that position, and getCount the
 * list size.
 */
public final class OptionPageAdapter extends FragmentPagerAdapter {

    public final java.util.ArrayList fragments;

    public OptionPageAdapter(FragmentManager fragmentManager, java.util.ArrayList fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int getCount() {

        return fragments.size();
    }
}
