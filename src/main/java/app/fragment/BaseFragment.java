package app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.r_2;

public abstract class BaseFragment extends r_2 {
    public abstract int getLayoutId();

    public abstract void setup(Bundle savedInstanceState);
    public abstract void bindViews(View root);

    public final String tag;
    public Activity activity;

    public BaseFragment() {
        // Uses the runtime class, so each subclass gets its own simple name.
        tag = this.getClass().getSimpleName();
    }

    @Override
    public final void m(Activity activity) {
        P = true;
        this.activity = activity;
    }

    @Override
    public void k(Bundle savedInstanceState) {
        // flags the lifecycle callback as called
        P = true;
        setup(savedInstanceState);
    }

    @Override
    public void x() {
        P = true;
    }

    @Override
    public final void s() {
        P = true;
    }

    @Override
    public void y() {
        P = true;
    }

    @Override
    public void v() {
        P = true;
    }

    /**
     * Inflates without attaching (attachToRoot false), so the container only supplies layout
     * params and the caller attaches the returned view. bindViews runs on the new root before it
     * is returned.
     */
    @Override
    public final View p(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View root = inflater.inflate(layoutId, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void u() {
        P = true;
    }

    @Override
    public void r() {
        P = true;
    }

    @Override
    public void q() {
        P = true;
        // Drops the reference stored in m, so the fragment does not keep the activity after this
        // callback.
        this.activity = null;
    }

    /**
     * Null entries are skipped, so optional views can be passed directly. Same rule for hide.
     */
    public final void show2(View... views) {
        int length = views.length;
        int i = 0;
        while (i < length) {
            View view = views[i];
            if(view!=null){
                view.setVisibility(View.VISIBLE);
            }
            i++;
        }
    }

    /**
     * GONE also frees the views' layout space, unlike INVISIBLE.
     */
    public final void hide(View... views) {
        int length = views.length;
        int i = 0;
        while (i < length) {
            View view = views[i];
            if(view!=null){
                view.setVisibility(View.GONE);
            }
            i++;
        }
    }
}
