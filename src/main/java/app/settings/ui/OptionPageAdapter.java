package app.settings.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n0_2;

/**
 * Pages come from the given list: l returns the fragment at that position, and c the list size.
 */
public final class OptionPageAdapter extends n0_2 {

    public final java.util.ArrayList fragments;

    public OptionPageAdapter(FragmentManager fragmentManager, java.util.ArrayList fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public final Fragment l(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final int c() {
        return fragments.size();
    }
}
