package com.evsavex.gcrefresh.hd;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcrefresh.GcRefreshLayout;
import com.google.android.material.internal.MultiRoleCallback;
import com.ixrozo.administrator.ordermealapp.R;

import app.prefs.StringResources;
import app.refresh.RefreshHeader;
import app.refresh.RefreshKernel;
import enumtypes.RefreshState;
import enumtypes.SpinnerStyle;

/**
 * The classic refresh header of the order lists: a progress ring that fills while the list is
 * pulled and spins while it refreshes; a failed refresh shows its message for a moment.
 */
public class ClsHd extends LinearLayout implements RefreshHeader {
    public final ProgressBar progress;
    public final TextView message;
    // How long the result stays before the header closes
    public int finishDuration = 500;

    public ClsHd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        // The small style is indeterminate-only, so the ring takes the horizontal style's
        // behaviour: a ring filled by level while pulled, the small spinner while refreshing.
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setProgressDrawable(context.getDrawable(R.drawable.refresh_ring));
        progress.setIndeterminateDrawable(
                new ProgressBar(context, null, android.R.attr.progressBarStyleSmall).getIndeterminateDrawable());
        progress.setMax(100);
        addView(progress, new LayoutParams(size, size));
        message = new TextView(context);
        message.setVisibility(GONE);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes the theme colour for the ring.
     */
    public void initStyle() {
        int color = BaseApplication.getSettingItemsController().theme.themeColor;
        progress.setIndeterminateTintList(ColorStateList.valueOf(color));
        progress.setProgressTintList(ColorStateList.valueOf(color));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.TRANSLATE;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void onInitialized(GcRefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (isDragging) {
            progress.setProgress((int) Math.min(100, percent * 100));
        }
    }

    @Override
    public void onReleased(MultiRoleCallback refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshKernel kernel, int height, int maxDragHeight) {
        progress.setIndeterminate(true);
    }

    @Override
    public int onFinish(RefreshKernel kernel, boolean success) {
        progress.setIndeterminate(false);
        if (!success) {
            message.setText(StringResources.refresh_failed);
            message.setVisibility(VISIBLE);
            progress.setVisibility(GONE);
        }
        return finishDuration;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(int offsetX, float percentX, int offsetMax) {
    }

    @Override
    public void onStateChanged(GcRefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // A new pull starts with the ring and no message.
        if (newState == RefreshState.PullDownToRefresh || newState == RefreshState.None) {
            message.setVisibility(GONE);
            progress.setVisibility(VISIBLE);
            progress.setIndeterminate(false);
        }
    }
}
