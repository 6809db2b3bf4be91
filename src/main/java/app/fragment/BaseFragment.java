/*
 * Abstract fragment that inflates the layout named by getLayoutId, hands the new root to
 * bindViews, then calls setup once the activity has been created. Android calls onAttach,
 * onCreateView and onActivityCreated in that order, so the activity field and the bound views are
 * both ready by the time setup runs. The activity reference is held from onAttach until onDetach.
 * show2 and hide set the visibility of any number of views.
 */
package app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract int getLayoutId();

    public abstract void setup(Bundle savedInstanceState);
    public abstract void bindViews(View root);

    /**
     * Set from getClass() in the constructor, so each subclass instance carries its own class's
     * simple name without overriding anything.
     */
    public final String tag;
    public Activity activity;

    public BaseFragment() {
        tag = this.getClass().getSimpleName();
    }

    /**
     * Final, so a subclass cannot skip storing the activity.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * A subclass that overrides this must call super, or setup never runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setup(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Final, with attachToRoot false so the fragment manager attaches the view itself. bindViews
     * runs before the root is returned, so setup can use the bound views.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View root = inflater.inflate(layoutId, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference stored in onAttach, so the fragment does not keep the activity after this
        // callback.
        this.activity = null;
    }

    /**
     * Null arguments are skipped, and an empty call does nothing.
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
     * GONE also removes the views from layout, unlike INVISIBLE; null arguments are skipped.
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
