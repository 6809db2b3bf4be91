package com.evsavex.gcrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.material.internal.MultiRoleCallback;

import app.refresh.RefreshComponent;
import app.refresh.RefreshFooter;
import app.refresh.RefreshHeader;
import app.refresh.RefreshKernel;
import app.visibility.PageVisibilityListener;
import enumtypes.RefreshState;
import enumtypes.SpinnerStyle;
import refreshcontent.RefreshContentWrapper;

/**
 * Pull-to-refresh container: dragging the content down past the header's height starts a refresh,
 * which refreshListener carries out and finishRefresh ends. The spinner (the pull distance in
 * pixels) and the state machine are driven through kernel (MultiRoleCallback).
 */
public class GcRefreshLayout extends ViewGroup {
    public static final MarginLayoutParams DEFAULT_MARGIN_PARAMS = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // drives states and spinner moves for this layout
    public final MultiRoleCallback kernel = new MultiRoleCallback(this, 10);
    // what header and footer receive as their kernel
    public final RefreshKernel refreshKernel = () -> this;

    public RefreshState state = RefreshState.None;
    public RefreshState viceState = RefreshState.None;
    // current pull distance: positive pulls the header down, negative the footer up
    public int spinner;

    public RefreshHeader refreshHeader;
    public RefreshFooter refreshFooter;
    public RefreshContentWrapper refreshContent;
    public PageVisibilityListener refreshListener;

    public int headerHeight;
    public int footerHeight;
    public int headerInsetStart;
    public int footerInsetStart;
    // ids of content children moved instead of the whole content, 0 for none
    public int headerTranslationHeight;
    public int footerTranslationHeight;
    public float dragRate = 0.5f;
    public float headerMaxDragRate = 2.5f;
    public float footerMaxDragRate = 2.5f;
    public float headerTriggerRate = 1.0f;
    public float footerTriggerRate = 1.0f;

    public boolean enableRefresh = true;
    public boolean enableLoadMore = false;
    public boolean headerTranslatesContent = true;
    public boolean footerTranslatesContent = true;
    public boolean enableClipHeader = false;
    public boolean enableClipFooter = false;
    public boolean footerNoMoreData = false;
    public boolean footerNoMoreDataEffective = false;
    public boolean footerFollowWhenNoMoreData = false;

    public int headerBackgroundColor;
    public int footerBackgroundColor;
    public Paint backgroundPaint;

    public Interpolator reboundInterpolator = new DecelerateInterpolator(2.0f);
    public int reboundDuration = 300;
    public ValueAnimator reboundAnimator;

    public float lastTouchX;
    public float lastTouchY;
    public float touchStartY;
    public int touchSpinnerStart;
    public boolean dragging;
    public final int touchSlop;

    public GcRefreshLayout(Context context) {
        this(context, null);
    }

    public GcRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        footerHeight = headerHeight;
        setWillNotDraw(false);
    }

    public void setDragRate(float rate) {
        this.dragRate = rate;
    }

    /**
     * Replaces the header; its view goes behind the content and is told the header height.
     */
    public void setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        if (header != null) {
            View view = header.getView();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!(params instanceof MarginLayoutParams)) {
                params = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
            }
            addView(view, 0, params);
            header.onInitialized(this, headerHeight, (int) (headerHeight * headerMaxDragRate));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the first child that is neither header nor footer is the content
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshContent == null && !(child instanceof RefreshComponent)) {
                refreshContent = new RefreshContentWrapper(child);
            } else if (refreshHeader == null && child instanceof RefreshHeader) {
                refreshHeader = (RefreshHeader) child;
            } else if (refreshFooter == null && child instanceof RefreshFooter) {
                refreshFooter = (RefreshFooter) child;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (refreshHeader != null && child == refreshHeader.getView()) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            } else if (refreshFooter != null && child == refreshFooter.getView()) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (refreshHeader != null && child == refreshHeader.getView()) {
                // the header waits above the top and slides in with the spinner
                int top = headerInsetStart - (refreshHeader.getSpinnerStyle() == SpinnerStyle.TRANSLATE ? headerHeight : 0);
                child.layout(0, top, width, top + child.getMeasuredHeight());
            } else if (refreshFooter != null && child == refreshFooter.getView()) {
                int top = height - footerInsetStart;
                child.layout(0, top, width, top + child.getMeasuredHeight());
            } else {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                child.layout(params.leftMargin, params.topMargin,
                        params.leftMargin + child.getMeasuredWidth(), params.topMargin + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // the strip uncovered by the pulled content takes the header or footer color
        if (backgroundPaint != null) {
            if (spinner > 0 && headerBackgroundColor != 0) {
                backgroundPaint.setColor(headerBackgroundColor);
                canvas.drawRect(0, 0, getWidth(), spinner, backgroundPaint);
            } else if (spinner < 0 && footerBackgroundColor != 0) {
                backgroundPaint.setColor(footerBackgroundColor);
                canvas.drawRect(0, getHeight() + spinner, getWidth(), getHeight(), backgroundPaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    public boolean checkEnabled(boolean enabled) {
        return enabled && isEnabled();
    }

    // whether the content moves along with the given header or footer
    public boolean shouldMoveContent(boolean translatesContent, RefreshComponent component) {
        return translatesContent || component == null || component.getSpinnerStyle() == SpinnerStyle.FIXED_BEHIND;
    }

    public void setViceState(RefreshState newState) {
        if (viceState != newState) {
            viceState = newState;
        }
    }

    public void notifyStateChanged(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            if (viceState != newState) {
                viceState = newState;
            }
            return;
        }
        state = newState;
        viceState = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, oldState, newState);
        }
    }

    public void setStateRefreshing(boolean notify) {
        if (state == RefreshState.Refreshing) {
            return;
        }
        notifyStateChanged(RefreshState.Refreshing);
        if (refreshHeader != null) {
            refreshHeader.onStartAnimator(refreshKernel, headerHeight, (int) (headerHeight * headerMaxDragRate));
        }
        if (notify && refreshListener != null) {
            refreshListener.resetFilter();
        }
    }

    public void setStateLoading(boolean notify) {
        if (state == RefreshState.Loading) {
            return;
        }
        notifyStateChanged(RefreshState.Loading);
        if (refreshFooter != null) {
            refreshFooter.onStartAnimator(refreshKernel, footerHeight, (int) (footerHeight * footerMaxDragRate));
        }
    }

    /**
     * Animates the spinner to endSpinner. Coming to rest at 0 settles a finished or canceled state
     * to None; resting at the header height after a release starts the refresh.
     */
    public ValueAnimator animSpinner(int endSpinner, int startDelay, Interpolator interpolator, int duration) {
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
        }
        if (spinner == endSpinner) {
            reboundAnimator = null;
            onSpinnerSettled(endSpinner);
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofInt(spinner, endSpinner);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> kernel.z((Integer) animation.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (reboundAnimator == animation) {
                    reboundAnimator = null;
                }
                if (!canceled) {
                    onSpinnerSettled(endSpinner);
                }
            }
        });
        reboundAnimator = animator;
        animator.start();
        return animator;
    }

    public void onSpinnerSettled(int endSpinner) {
        if (endSpinner == 0) {
            if (state != RefreshState.None && !state.isOpening) {
                kernel.I(RefreshState.None);
            }
        } else if (state == RefreshState.RefreshReleased) {
            kernel.I(RefreshState.Refreshing);
        } else if (state == RefreshState.LoadReleased) {
            kernel.I(RefreshState.Loading);
        }
    }

    /**
     * Opens the header and refreshes as if the user had pulled it.
     */
    public boolean autoRefresh() {
        if (state != RefreshState.None || !checkEnabled(enableRefresh)) {
            return false;
        }
        kernel.I(RefreshState.RefreshReleased);
        animSpinner(headerHeight, 0, reboundInterpolator, reboundDuration);
        return true;
    }

    /**
     * Ends a refresh: the header shows its finish state, then the spinner goes back to 0.
     */
    public void finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return;
        }
        int delay = refreshHeader != null ? refreshHeader.onFinish(refreshKernel, true) : 0;
        kernel.I(RefreshState.RefreshFinish);
        mainHandler.postDelayed(() -> kernel.w(0), Math.max(delay, 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - touchStartY;
                // only a downward pull on content already at its top belongs to the layout
                if (!dragging && dy > touchSlop && checkEnabled(enableRefresh) && !state.isOpening
                        && !state.isFinishing && (refreshContent == null || !refreshContent.canScrollUp())) {
                    startDrag(ev);
                }
                return dragging;
            default:
                return dragging;
        }
    }

    public void startDrag(MotionEvent ev) {
        dragging = true;
        touchStartY = ev.getY();
        touchSpinnerStart = spinner;
        if (reboundAnimator != null) {
            reboundAnimator.cancel();
            reboundAnimator = null;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        kernel.I(RefreshState.PullDownToRefresh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                lastTouchX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                if (!dragging) {
                    if (ev.getY() - touchStartY > touchSlop && checkEnabled(enableRefresh) && !state.isOpening && !state.isFinishing) {
                        startDrag(ev);
                    }
                    return true;
                }
                float pulled = Math.max(0, (ev.getY() - touchStartY) * dragRate + touchSpinnerStart);
                int maxDrag = (int) (headerHeight * headerMaxDragRate);
                kernel.z((int) Math.min(pulled, maxDrag), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    // the finger left: refresh when pulled far enough, otherwise spring back
    public void release() {
        if (refreshHeader != null) {
            refreshHeader.onReleased(kernel, headerHeight, (int) (headerHeight * headerMaxDragRate));
        }
        if (state == RefreshState.ReleaseToRefresh) {
            kernel.I(RefreshState.RefreshReleased);
            animSpinner(headerHeight, 0, reboundInterpolator, reboundDuration);
        } else if (state == RefreshState.PullDownToRefresh) {
            kernel.I(RefreshState.PullDownCanceled);
        } else if (spinner != 0) {
            kernel.w(0);
        }
    }
}
