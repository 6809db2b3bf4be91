package app.fragment;

import android.os.Bundle;

public abstract class LazyFragment extends BaseFragment {
    public final boolean lazyLoadable;
    /**
     * True means loadData has not run yet. v clears it before loading, so later resumes do not
     * reload.
     */
    public boolean dataLoaded;

    public LazyFragment() {
        lazyLoadable = true;
        dataLoaded = true;
    }

    @Override
    public final void k(Bundle savedInstanceState) {
        super.k(savedInstanceState);
        if (!lazyLoadable) {
            loadData();
        }
    }

    @Override
    public void v() {
        super.v();
        // loads only the first time the fragment resumes
        if (dataLoaded && lazyLoadable) {
            dataLoaded = false;
            loadData();
        }
    }

    public abstract void loadData();

    public abstract void onVisibilityChanged(boolean visible);
}
