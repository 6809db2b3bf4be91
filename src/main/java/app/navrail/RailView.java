/*
 * Lays out navigation rail items as a vertical stack, each as wide as this view, placed one below
 * another from the top. onMeasure sizes items through measureItemSpec, which caps an item's height
 * at minItemHeight (or at the width when that is -1) and at an even share of the offered height,
 * always as an unspecified spec. In shifting mode the selected item is measured first and the
 * others are measured against its height; otherwise every child gets the same shared spec.
 * onLayout then stacks the children at their measured heights, and the view's own gravity is kept
 * in rootParams.
 */
package app.navrail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;

public final class RailView extends NavigationBarMenuView {
    /**
     * -1 means no value was set, and measureItemSpec then uses the width spec's size in its place;
     * otherwise this value bounds each item's height from above.
     */
    public int minItemHeight = -1;
    /**
     * Kept so that setMenuGravity and getMenuGravity can read and change the gravity on the same
     * params object that is installed on this view.
     */
    public final FrameLayout.LayoutParams rootParams;

    public RailView(Context context) {
        super(context);

        // Full width, with the height taken from onMeasure.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        rootParams = params;
        params.gravity =  Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Installs the params on this view itself, so the parent sees match-parent width,
        // wrap-content height and top, horizontally centred gravity.
        setLayoutParams(params);
        setItemActiveIndicatorResizeable(true);
        
    }
    @Override
    public final NavigationBarItemView createNavigationBarItemView(Context context) {
        return new RailItemView(context);
    }
    // Height spec for one item when maxHeight is shared among itemCount items
    public final int measureItemSpec(int widthSpec, int maxHeight, int itemCount) {
        // Treats a count of zero or less as one, so the division below never divides by zero.
        itemCount = Math.max(1, itemCount);
        int min;
        if (minItemHeight == -1) min = View.MeasureSpec.getSize(widthSpec);
        else min = minItemHeight;
        // Takes the smaller of the cap and the share. With width 80 and no minimum set, maxHeight
        // 400 over 5 items gives min(80, 80) = 80, and maxHeight 200 gives min(80, 40) = 40; mode
        // 0 is UNSPECIFIED, so a RailItemView grows to at least that size.
        return View.MeasureSpec.makeMeasureSpec(Math.min(min, maxHeight / itemCount), 0);
    }
    public void setItemMinimumHeight(int minHeight) {
        // Re-layout is requested only when the value really changes, so repeating the same value
        // costs nothing.
        if (minItemHeight != minHeight) {
            minItemHeight = minHeight;
            requestLayout();
        }
    }
    public int getItemMinimumHeight() {
        return minItemHeight;
    }

    public void setMenuGravity(int gravity) {
        FrameLayout.LayoutParams params=rootParams;
        if (params.gravity != gravity) {
            params.gravity = gravity;
            // Setting the params again makes the view pick up the changed gravity.
            setLayoutParams(params);
        }
    }
    public int getMenuGravity() {
        return this.rootParams.gravity;
    }
    // Measures every child except the given view and returns their summed height
    public final int measureOtherChildren(int widthSpec, int maxHeight, int itemCount, final View view) {
        int childHeight ;
        int totalHeight = 0;
        final int sharedSpec = measureItemSpec(widthSpec, maxHeight, itemCount);
        final int childHeightSpec;
        // With no excluded view each child gets the same spec as sharedSpec; with one, the other
        // children get an unspecified spec of that view's measured height instead.
        if ( view==null ) childHeightSpec=measureItemSpec(widthSpec, maxHeight, itemCount);
        else childHeightSpec=View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), 0);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View childAt;
            // The excluded view is neither measured again nor counted, so the caller adds its
            // height itself.
            if ((childAt = getChildAt(i)) !=view ) {
                // GONE children are not measured and add zero height.
                if (childAt.getVisibility() != View.GONE) {
                    childAt.measure(widthSpec, childHeightSpec);
                    childHeight = childAt.getMeasuredHeight();
                }
                else childHeight = 0;
                totalHeight = totalHeight + childHeight;
            }
        }
        return totalHeight;
    }
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        // Every child spans the full width from x = 0; gravity plays no part in placing children
        // here.
        int width = right - left;
        int childTop = 0;
        for (int i = 0; i < childCount; ++i) {
            final View childAt;
            if ((childAt = getChildAt(i)).getVisibility() != View.GONE) {
                // Children sit edge to edge with no gaps, and GONE children take no space.
                final int childBottom = childTop + childAt.getMeasuredHeight();
                childAt.layout(0,  childTop,  width, childBottom);
                childTop =  childBottom;
            }
        }
    }
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int itemCount = this.getMenu().getVisibleItems().size();
        int totalHeight = 0;
        measuring:
        {
            // In shifting mode the selected item is measured first and the rest share what is left
            if (itemCount > 1 && isShifting(this.getLabelVisibilityMode(), itemCount)) {
                // Looks up the child at the selected menu position, so children are expected to be
                // in menu order; when there is no such child the code falls through to the
                // non-shifting path.
                final View selectedItemView = this.getChildAt(this.getSelectedItemPosition());
                if (selectedItemView != null) {
                    final int selectedSpec = this.measureItemSpec(widthMeasureSpec, height, itemCount);
                    if (selectedItemView.getVisibility() != View.GONE) {
                        selectedItemView.measure(widthMeasureSpec, selectedSpec);
                        totalHeight = selectedItemView.getMeasuredHeight();
                    }
                    // The others are measured against the selected item's height, and their
                    // heights are added to it to give the column's total.
                    totalHeight += this.measureOtherChildren(widthMeasureSpec, height - totalHeight, itemCount - 1, selectedItemView);
                    break measuring;
                }
            }
            // Not shifting, one item or no selected child: every visible child gets the same spec
            // derived from the full offered height.
            totalHeight = this.measureOtherChildren(widthMeasureSpec, height, itemCount, null);
        }
        // The width is the full offered width; the summed height is resolved against the spec, so
        // an exact or at-most spec can shorten it below the sum.
        this.setMeasuredDimension(View.resolveSizeAndState(View.MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec, 0), View.resolveSizeAndState(totalHeight, heightMeasureSpec, 0));
    }
}
