package com.evsavex.gcdialog.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.emoji2.text.WidgetUpdateRunnable;

import app.res.Styleable;
import wheelview.OnItemChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel of strings. Dragging or flinging moves the items, and when the wheel
 * stops it snaps to the nearest item, which is drawn in the center colour between two lines.
 * 200 ms after it settles the listener is told the index and text of the chosen item.
 */
public class WheelView extends View {
    // actions that end in a snap
    public static final int ACTION_CLICK = 0;
    public static final int ACTION_FLING = 1;
    public static final int ACTION_DRAG = 2;

    public OnItemChangeListener itemSelectedListener;
    public List<String> items = new ArrayList<>();
    public int selectedItem;

    public boolean isLoop;
    public int itemVisibleNum;
    public int wheelGravity;
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int itemHeight;

    // scroll position in pixels: item i sits at i * itemHeight
    public int offset;
    public boolean flinging;
    public boolean snapping;
    public final OverScroller scroller;
    public final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.WheelView);
        isLoop = a.getBoolean(Styleable.WheelView_isLoop, true);
        itemVisibleNum = a.getInt(Styleable.WheelView_itemVisibleNum, 5);
        int lineColor = a.getColor(Styleable.WheelView_lineColor, 0xFFD0D0D0);
        int lineSpacing = a.getDimensionPixelSize(Styleable.WheelView_lineSpaceingDimens, dp(14));
        int centerColor = a.getColor(Styleable.WheelView_textColorCenter, 0xFF313131);
        int outerColor = a.getColor(Styleable.WheelView_textColorOuter, 0xFFAFAFAF);
        float centerSize = a.getDimension(Styleable.WheelView_textSizeCenter, sp(18));
        float outerSize = a.getDimension(Styleable.WheelView_textSizeOuter, sp(16));
        wheelGravity = a.getInt(Styleable.WheelView_wheelGravity, 0);
        a.recycle();

        centerPaint.setColor(centerColor);
        centerPaint.setTextSize(centerSize);
        outerPaint.setColor(outerColor);
        outerPaint.setTextSize(outerSize);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(dp(1));
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        itemHeight = (int) Math.ceil(fm.descent - fm.ascent) + lineSpacing;

        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                flinging = false;
                snapping = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offset = clamp(offset + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int min = isLoop ? Integer.MIN_VALUE / 2 : 0;
                int max = isLoop ? Integer.MAX_VALUE / 2 : maxOffset();
                scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, min, max);
                flinging = true;
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // a tap moves the tapped row to the center
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                offset = clamp(offset + rows * itemHeight);
                smoothScroll(ACTION_CLICK);
                return true;
            }
        });
    }

    public final void setItems(int selected, List<String> list) {
        items = list;
        selectedItem = selected;
        scroller.forceFinished(true);
        flinging = false;
        snapping = false;
        offset = selected * itemHeight;
        requestLayout();
        invalidate();
    }

    public final List<String> getItems() {
        return items;
    }

    public final void setOnItemSelectedListener(OnItemChangeListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Moves to the nearest whole item; the action only says what ended the motion.
     */
    public final void smoothScroll(int action) {
        int target = Math.round((float) offset / itemHeight) * itemHeight;
        scroller.forceFinished(true);
        flinging = false;
        snapping = true;
        scroller.startScroll(0, offset, 0, clamp(target) - offset, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int act = event.getActionMasked();
        if ((act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) && !flinging && !snapping) {
            smoothScroll(ACTION_DRAG);
        }
        if (act == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
            return;
        }
        if (flinging) {
            smoothScroll(ACTION_FLING);
        } else if (snapping) {
            snapping = false;
            settle();
        }
    }

    // the wheel came to rest on a whole item
    public final void settle() {
        if (items.isEmpty()) {
            return;
        }
        selectedItem = indexAt(Math.round((float) offset / itemHeight));
        if (itemSelectedListener == null) {
            return;
        }
        postDelayed(new WidgetUpdateRunnable(this), 200L);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * itemVisibleNum, heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = items.size();
        int centerY = getHeight() / 2;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        if (n == 0) {
            return;
        }
        int first = Math.floorDiv(offset, itemHeight);
        int shift = Math.floorMod(offset, itemHeight);
        int rows = centerY / itemHeight + 2;
        for (int i = -rows; i <= rows; i++) {
            int pos = first + i;
            if (!isLoop && (pos < 0 || pos >= n)) {
                continue;
            }
            String text = items.get(indexAt(pos));
            float rowCenter = centerY + i * itemHeight - shift;
            Paint paint = Math.abs(rowCenter - centerY) < half ? centerPaint : outerPaint;
            float textWidth = paint.measureText(text);
            float x;
            if (wheelGravity == 1) {
                x = getPaddingLeft();
            } else if (wheelGravity == 2) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, x, rowCenter - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    public final int indexAt(int pos) {
        return Math.floorMod(pos, items.size());
    }

    public final int maxOffset() {
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    public final int clamp(int value) {
        if (isLoop) {
            return value;
        }
        return Math.max(0, Math.min(maxOffset(), value));
    }

    public final int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public final float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
