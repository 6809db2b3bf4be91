package app.fragment;

import android.os.Bundle;

public abstract class LazyFragment extends BaseFragment {
    public final boolean lazyLoadable;
    /**
     * True means onLazyLoad has not run yet. onResume clears it before loading, so later resumes do not
     * reload.
     */
    public boolean dataLoaded;

    public LazyFragment() {
        lazyLoadable = true;
        dataLoaded = true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!lazyLoadable) {
            onLazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loads only the first time the fragment resumes
        if (dataLoaded && lazyLoadable) {
            dataLoaded = false;
            onLazyLoad();
        }
    }

    public abstract void onLazyLoad();

    public abstract void onVisibilityChanged(boolean visible);
}
