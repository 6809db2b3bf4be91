/*
 * Draws a divider under each RecyclerView child. It reserves dividerHeight pixels below every item
 * and paints the divider drawable into that strip.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res.Drawable2;

import androidx.core.content.ContextCompat;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public final Drawable divider;
    public final int dividerHeight;

    public DividerItemDecoration(Context context) {
        super();
        divider = ContextCompat.getDrawable(context, Drawable2.line_divider);
        dividerHeight = 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever super set, giving every item, the last included, a 2-pixel bottom gap.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The divider spans the padded width: a 1080-pixel list with 16-pixel padding on each side
        // gets 16 to 1064.
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin: a bottom of 200 with margin 0 draws from 200
            // to 202, filling the reserved gap.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
