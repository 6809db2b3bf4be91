/*
 * Measures and draws a parsed layout tree inside a single Android View. bind copies the root
 * children, stores the key/value arrays and the image cache, resets the cached size, and requests
 * layout and a redraw. onMeasure calls measureWidgets, which gets each widget's edges from
 * resolveBounds using anchors among the root-level widgets, writes pixel sizes and positions into
 * each widget's margins, and recurses into groups. When a size is still open, layoutMatchParent
 * recomputes it. onDraw then fills the background and calls drawWidgets, which reads those stored
 * margins to paint color blocks, tinted bitmaps and StaticLayout text, with visibility, colors and
 * placeholder text taken from keys and values.
 */
package com.evsavex.gccustomlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LayoutChain;

import com.evsavex.gccustomlayout.bean.ImageInfo;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import measure.OrderStatus;

import app.collection.IntMap;

import app.layout.parse.LayoutParser;
import app.model.ConstraintParams;
import app.model.Group;
import app.model.GroupItem;
import app.model.Margins;
import app.model.Option;
import app.model.Store2;
import app.model.StyledItem;
import app.model.TextItem;
import app.model.ViewItem;
import app.util.AppUtils;
import app.util.StringUtils;

/**
 * 业务组件可直接使用的自定义布局View，外部只需要调用{@link #bind(LayoutParser, String[], String[])}即可实现布局显示
 * <p>
 * 必要参数为布局文件解析后得到的{@link LayoutParser}对象，keys为业务布局文件中需要实时刷新（可见性显示以及特殊的文本动态配置）的字段名，values为各字段名对应的值，
 * 由业务自定义，按照{@link #keys}中的顺序排列
 * <p>
 * 布局文件中的图片信息通过{@link LayoutParser#imageInfos}传入，
 * 用于绘制图片以及测量图片组件的大小
 */

public class GcLayoutView extends View {
    /**
     * Set on the canvas in onDraw. It clears no paint flags (0) and adds anti-aliasing and bitmap
     * filtering, so bitmaps scaled by the matrix in drawWidgets are filtered as well.
     */
    public final PaintFlagsDrawFilter drawFilter;
    /**
     * Measured size in pixels, filled by onMeasure from EXACTLY specs or from the measured
     * content. When both values are above 0, onMeasure returns them at once. bind resets both to 0
     * so the next pass measures again. measureWidgets solves chains only while one of them is
     * above 0.
     */
    public int cachedWidth = 0;
    public int cachedHeight = 0;
    // 缓存图片bitmap信息
    public IntMap<LinkedList<ImageInfo>> bitmapCache = new IntMap<>(0);
    // 根布局中的子组件集合
    public final ArrayList<ViewItem> widgets = new ArrayList<>();
    // 根布局内边距
    public int paddingStart, paddingTop, paddingBottom, paddingEnd;
    /**
     * Parallel arrays: keys[k] is matched against condition option names, and as a whole bracketed
     * token such as "[k]" in label text, and values[k] supplies its value. Either array may be
     * null or shorter than the other; each lookup checks the index against values.length.
     */
    public String[] keys;
    public String[] values;
    /**
     * Scratch string that both drawWidgets and measureWidgets overwrite for every text widget. It
     * holds the label after placeholder substitution and carries no state between widgets.
     */
    public String text;

    /**
     * Fallback root background, used in onDraw only when no condition in backgroundColors matches.
     * A value of 0 means no background is painted.
     */
    public int backgroundColor;
    public ArrayList<Store2> defaultColors;
    public ArrayList<Store2> backgroundColors;

    /**
     * Created in bind and shared by measuring and drawing. Each widget changes its color, color
     * filter, size, typeface and underline, so every text widget must call applyTextStyle before
     * it is measured or drawn. The bitmap path clears its color filter again afterwards.
     */
    public TextPaint paint;

    public GcLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both constructors go through here. No layout data exists until bind runs, and before then
     * widgets is empty, so measuring yields 0x0 and drawing paints nothing.
     */
    public GcLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        hashCode();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 绘制布局，按照传入的组件集合逐个进行绘制
     *
     * @param canvas  画布
     * @param widgets 需要绘制的组件
     */
    public final void drawWidgets(Canvas canvas, ArrayList<ViewItem> widgets) {
        // Walks the widgets in list order, so later items paint over earlier ones. Groups recurse
        // into their children right after their own color block is painted. Positions come only
        // from margins.left/top/width/height, which the measure pass must already have written.
        int left, top;

        for (ViewItem widget : widgets) {
            Margins widget_params = widget.margins;
            // 目前只支持 显示/隐藏
            if (!shouldDraw(widget.tags)) {
                continue;
            }

            // 按优先级查颜色：先查条件颜色，再使用默认颜色
            int widgetColor = 0;
            // Background color priority: the first matching conditional color in extras, then the
            // fixed order value. 0 means no color, so a widget with neither gets no block.
            if (hasItems(widget.extras)) {
                widgetColor = findColor(0, widget.extras);
            }
            if (widgetColor == 0 && widget.order != 0) {
                widgetColor = widget.order;
            }

            if (widgetColor != 0) {
                paint.setColor(widgetColor);

                // The block grows past the content box: widget.x and widget.y are added to the
                // left and right sides, widget.width and widget.height to the top and bottom, and
                // the left and top are clamped at 0. Example: left 20, x 8, width 100, y 8 gives a
                // rect from 12 to 128.
                left = widget_params.left - widget.x;
                if (left < 0) {
                    left = 0;
                }
                top = widget_params.top - widget.width;
                if (top < 0) {
                    top = 0;
                }

                canvas.drawRect(left, top, left + (widget_params.width + widget.x + widget.y), top + (widget_params.height + widget.width + widget.height), paint);
            }


            // A group draws only its color block here; its children are then drawn recursively
            // with the same canvas and paint, and nothing below applies to the group.
            if (widget instanceof GroupItem) {
                drawWidgets(canvas, ((GroupItem) widget).children);
                continue;
            }

            // TextItem widgets are drawn as bitmaps, not as text. The first ImageInfo cached under
            // widget.type is used. If none is cached and the box is positive, a blank ARGB_8888
            // bitmap of the box size is created on every draw. A zero or negative box draws
            // nothing.
            if (widget instanceof TextItem) {
                if (widget_params instanceof ConstraintParams) {
                    Bitmap bp = null;
                    // bitmapCache is assigned from parser.imageInfos in bind and can be null. That
                    // is why it is checked here, where the widget's own type is the lookup key.
                    IntMap<LinkedList<ImageInfo>> cache = this.bitmapCache;
                    if (cache != null) {
                        LinkedList<ImageInfo> bps = cache.getOrDefault(widget.type, null);
                        if (bps != null && bps.size() > 0) {
                            ImageInfo imgInfo = bps.get(0);
                            bp = imgInfo.bitmap;
                        }
                    }
                    if (bp == null) {
                        if (widget_params.width > 0 && widget_params.height > 0) {
                            bp = Bitmap.createBitmap(widget_params.width, widget_params.height, Bitmap.Config.ARGB_8888);
                        }
                    }

                    if (bp != null) {
                        // The tint starts from the block color above. widget.subItems is searched
                        // first, and the root defaultColors only when the widget has none. When
                        // nothing matches, the block color itself becomes the tint, and 0 leaves
                        // the bitmap untinted.
                        if (hasItems(widget.subItems)) {
                            widgetColor = findColor(widgetColor, widget.subItems);
                        } else if (hasItems(defaultColors)) {
                            widgetColor = findColor(widgetColor, defaultColors);
                        }

                        if (widgetColor != 0) {
                            // SRC_ATOP paints the color only where the bitmap already has pixels,
                            // so transparent areas stay transparent.
                            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);
                            paint.setColorFilter(colorFilter);
                        }

                        float scaleX, scaleY;
                        float scale;
                        int w, h;
                        int targetSpaceWidth, targetSpaceHeight;

                        targetSpaceWidth = widget_params.width;
                        targetSpaceHeight = widget_params.height;
                        left = widget_params.left;
                        top = widget_params.top;

                        //计算缩放比例
                        scaleX = targetSpaceWidth / (float) bp.getWidth();
                        scaleY = targetSpaceHeight / (float) bp.getHeight();
                        // Fit-inside scaling takes the smaller ratio so the whole bitmap fits.
                        // Example: box 200x100, bitmap 400x100: scaleX 0.5, scaleY 1.0, scale 0.5,
                        // drawn size 200x50, which is then placed in the box by
                        // StringUtils.center.
                        scale = Math.min(scaleX, scaleY);
                        w = (int) (bp.getWidth() * scale);
                        h = (int) (bp.getHeight() * scale);

                        // 缩放后的图片在组件区域内居中
                        int flagX = StringUtils.center(targetSpaceWidth, w, 2, left);
                        int flagY = StringUtils.center(targetSpaceHeight, h, 2, top);

                        // Scale is applied before translation, so flagX and flagY are final canvas
                        // pixel offsets and are not multiplied by the scale.
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        matrix.postTranslate(flagX, flagY);
                        canvas.drawBitmap(bp, matrix, paint);

                        // onDraw saved the canvas once before drawing. Each restore pops that
                        // saved state and the following save pushes it again, so every widget
                        // starts from the untranslated canvas.
                        canvas.restore();
                        canvas.save();//重置画布状态回滚到初始状态
                    }
                    // Cleared whether or not a bitmap was drawn, so a tint never carries over into
                    // the next widget that shares the paint.
                    paint.setColorFilter(null);
                }
                continue;
            }


            // Text widgets: style the paint, substitute placeholders, then lay the text out at the
            // box position. Only widgets whose margins are ConstraintParams are drawn.
            if (widget instanceof StyledItem && widget_params instanceof ConstraintParams) {
                applyTextStyle((StyledItem) widget, paint);
                text = ((StyledItem) widget).label;
                if (text == null) {
                    text = "";
                }

                // 组件可能不需要动态属性，需要判断是否含有占位符，并替换占位符
                if (text.contains("[") && text.contains("]")) {
                    text = resolveTextKeys(text);
                }
                // Alignment applies inside the StaticLayout width. Right gravity selects
                // ALIGN_OPPOSITE and horizontal center selects ALIGN_CENTER; every other value
                // keeps ALIGN_NORMAL.
                Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

                int horizontalGravity = ((StyledItem) widget).style & Gravity.HORIZONTAL_GRAVITY_MASK;
                int verticalGravity = ((StyledItem) widget).style & Gravity.VERTICAL_GRAVITY_MASK;
                boolean ignoreHorizontal = false;
                boolean ignoreVertical = false;
                // realWidth is the single-line width of the whole string. realHeight comes from a
                // StaticLayout wrapped at that width, so it is normally the height of one line
                // unless the text contains line breaks.
                int realWidth = (int) paint.measureText(text);
                // 计算文本的实际高度
                int realHeight = new StaticLayout(text, paint, realWidth, alignment, 1.0f, 0.0f, false).getHeight();

                // finalX starts as the box width and becomes the layout width used below. flagX
                // and flagY start at the box's top-left corner.
                int finalX = widget_params.width;
                int flagX = widget_params.left;
                int flagY = widget_params.top;
                if (horizontalGravity == Gravity.RIGHT) {
                    // 右对齐
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    ignoreHorizontal = false;
                } else if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
                    // 水平居中
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    ignoreHorizontal = true;
                }

                // Bottom gravity moves the text so its last line touches the box bottom. Example:
                // top 50, height 40, realHeight 16 gives flagY 74. Vertical centering only moves
                // it when the text fits the box width on one line.
                if (verticalGravity == Gravity.BOTTOM) {
                    // 底部对齐
                    flagY = widget_params.top + widget_params.height - realHeight;
                } else if (verticalGravity == Gravity.CENTER_VERTICAL) {
                    // 垂直居中
                    if (realWidth <= finalX) { // 当限定大小小于实际大小时，不需要针对垂直方向进行偏移，左上对齐即可
                        flagY = StringUtils.center(widget_params.height, realHeight, 2, flagY);
                    }
                    ignoreVertical = true;
                }

                // centerVertical is set in measureWidgets when top and bottom are tied to the same
                // anchor with layoutHeight -2. Explicit center-vertical gravity above takes
                // precedence over it.
                if (((ConstraintParams) widget_params).centerVertical && !ignoreVertical) {
                    if (realWidth <= finalX) {
                        flagY = StringUtils.center(widget_params.height, realHeight, 2, flagY); // 限定的区域大小在实际需要的大小内才需要进行文本方向的偏移，否则只需要左上对齐即可
                    }
                }

                // 当实际大小小于限定的文本控件大小时，文本控件大小可随实际大小进行变化，相当于wrap content
                if (((ConstraintParams) widget_params).centerHorizontal && !ignoreHorizontal && realWidth < finalX) {
                    // Example: box width 200 and text width 80. The text is centered inside the
                    // 200 pixels and the layout width drops to 80, so the StaticLayout is exactly
                    // the text's width.
                    flagX = StringUtils.center(finalX, realWidth, 2, flagX);
                    finalX = realWidth;
                }

                // 配置画布偏移
                canvas.translate(flagX, flagY);
                // 绘制文本之前需要对宽度进行检查，负值使用绝对值
                StaticLayout staticLayout = new StaticLayout(text, paint, finalX < 0 ? Math.abs(finalX) : finalX, alignment, 1.0f, 0.0f, false);
                // The canvas was translated just above, so the restore and save that follow must
                // run before the next widget. Otherwise the offsets would add up.
                staticLayout.draw(canvas);
                canvas.restore();
                canvas.save();//重置画布状态回滚到初始状态
            }
        }
    }

    /**
     * 查找满足条件的颜色配置，没有满足条件的配置时返回原颜色
     */
    public final int findColor(int originalColor, ArrayList<Store2> arrayList) {
        // Linear scan in list order: the first Store2 whose data group passes matchesConditions
        // wins, and its version field is returned as the color. A null data group always matches.
        // The list must be non-null; callers check with hasItems first.
        for (int i = 0; i < arrayList.size(); i++) {
            Store2 store = arrayList.get(i);
            if (matchesConditions(store.data)) {
                return store.version;
            }
        }
        return originalColor;
    }

    /**
     * Raw ArrayList parameter so that the Store2 and ViewItem lists can both be passed. It returns
     * false for null and for empty lists.
     */
    public static boolean hasItems(ArrayList array) {
        return array != null && array.size() > 0;
    }

    public final OrderStatus measureWidgets(final ArrayList<ViewItem> widgets, int rootWidth, int rootHeight, int rootX, int rootY, int ownerX, int ownerY, int ownerWidth, int ownerHeight) {
        // Returns the content extent of this level: finalWidth is the largest right edge, and
        // finalHeight is the largest bottom edge measured from rootY, plus ownerHeight. It writes
        // width, height, left and top into each visible widget's margins. Hidden widgets are
        // skipped and keep their old values.
        if (widgets == null) {
            return null;
        }

        /*
         * 链表功能可实现共享宽/高：先找到链首，递归到链尾，
         * 再把共享的权重总和与链首、链尾信息写回链上的每个组件
         */
        if (this.cachedHeight > 0 || this.cachedWidth > 0) {
            // Chain pre-pass. A widget whose startToStart and endToStart are both set is treated
            // as a chain head. The members reached through endToStart and startToEnd get the bias
            // sum, the start and end anchors and the accumulated margin, which resolveBounds later
            // uses to split the space.
            for (ViewItem widget : widgets) {
                Margins widget_params = widget.margins;
                if (widget_params instanceof ConstraintParams) {
                    // 处理链接
                    if (((ConstraintParams) widget_params).startToStart != -1 && ((ConstraintParams) widget_params).endToStart != -1) { // 先处理水平链接
                        LayoutChain chain = new LayoutChain();
                        // The solver returns the sum of horizontalBias over the members after the
                        // head, or -1 if the links do not form a chain that ends with an endToEnd.
                        // The head's own bias and its own rotation and flags are added here, and
                        // the head's params are added last.
                        float sum = solveHorizontalChain(chain, widgets, widget);
                        if (sum != -1) {
                            sum = sum + ((ConstraintParams) widget_params).horizontalBias;
                            chain.start = ((ConstraintParams) widget_params).startToStart;// 先锁定链首
                            chain.addSize(widget.rotation + widget.flags);
                            chain.add((ConstraintParams) widget_params);
                            // Every collected member receives the same totals, so each one can
                            // compute its share as its own bias divided by this sum.
                            for (ConstraintParams cp : (ArrayList<ConstraintParams>) chain.members) {
                                cp.horizontalWeightSum = sum;
                                cp.horizontalChainStart = chain.start;
                                cp.horizontalChainEnd = chain.end;
                                cp.horizontalChainMargin = chain.totalSize;
                            }
                        }
                    }

                    if (((ConstraintParams) widget_params).topToTop != -1 && ((ConstraintParams) widget_params).bottomToTop != -1) { // 处理垂直链接
                        LayoutChain chain = new LayoutChain();
                        float sum = solveVerticalChain(chain, widgets, widget);
                        if (sum != -1) {
                            sum = sum + ((ConstraintParams) widget_params).verticalBias;
                            chain.start = ((ConstraintParams) widget_params).topToTop;// 先锁定链首
                            chain.addSize(widget.padding + widget.gravity);
                            chain.add((ConstraintParams) widget_params);
                            for (ConstraintParams cp : (ArrayList<ConstraintParams>) chain.members) {
                                cp.verticalWeightSum = sum;
                                cp.verticalChainStart = chain.start;
                                cp.verticalChainEnd = chain.end;
                                cp.verticalChainMargin = chain.totalSize;
                            }
                        }
                    }
                }
            }
        }

        int finalX, finalY, flagX, flagY;
        int finalWidth = 0, finalHeight = 0;
        // Main pass in list order. resolveBounds looks up anchors in the root widget list using
        // the margins values already written, so an anchor placed earlier in the list is
        // positioned before the widgets that reference it.
        for (ViewItem widget : widgets) {
            Margins widget_params = widget.margins;

            // 目前只支持 显示/隐藏
            if (!shouldDraw(widget.tags)) {
                continue;
            }

            if (widget instanceof GroupItem) {
                if (widget_params instanceof ConstraintParams) {
                    Rect bounds = resolveBounds(widget, (ConstraintParams) widget_params, rootWidth, rootHeight,
                            rootX, rootY, ownerX, ownerY, ownerWidth, ownerHeight);

                    // bounds.left and bounds.top are the resolved left and top edges, bounds.right
                    // and bounds.bottom the right and bottom edges; -1 marks an edge that could
                    // not be resolved. For a group, -1 takes the parent size only when that size
                    // is known, and a positive value is converted from dp.
                    finalX = bounds.left;
                    finalY = bounds.top;
                    flagX = bounds.right;
                    flagY = bounds.bottom;

                    // MATCH_PARENT模式下使用父布局的大小
                    if (widget_params.layoutWidth == -1) { // 先处理宽度
                        if (rootWidth > 0) {
                            widget_params.width = rootWidth;
                        }
                    } else if (widget_params.layoutWidth > 0) {
                        widget_params.width = AppUtils.dpToPx(widget_params.layoutWidth);
                    }
                    if (widget_params.layoutHeight == -1) { // 再处理高度
                        if (rootHeight > 0) {
                            widget_params.height = rootHeight;
                        }
                    } else if (widget_params.layoutHeight > 0) {
                        widget_params.height = AppUtils.dpToPx(widget_params.layoutHeight);
                    }

                    // The left edge wins over the right edge. With only the right edge, the group
                    // ends there. Example: right 300, width 120 gives left 180.
                    if (finalX != -1) { // 先尝试设置左边坐标
                        widget_params.left = finalX;
                    } else if (flagX != -1) {
                        widget_params.left = flagX - widget_params.width;
                    }

                    if (finalY != -1) { // 先尝试设置顶部坐标
                        widget_params.top = finalY;
                    } else if (flagY != -1) {
                        widget_params.top = flagY - widget_params.height;
                    }
                }

                // 测量group的子组件需要附带group自身的信息
                GroupItem groupWidget = (GroupItem) widget;
                // Children are measured in the group's own coordinate frame: the group's size and
                // left/top become the root values, and groupWidget.x, y, width and height are
                // passed as the owner values.
                Margins groupMargins = groupWidget.margins;
                int groupWidth = groupMargins.width;
                int groupHeight = groupMargins.height;
                OrderStatus orderStatus = measureWidgets(groupWidget.children,
                        groupWidth, groupHeight,
                        groupMargins.left, groupMargins.top,
                        groupWidget.x, groupWidget.y,
                        groupWidget.width, groupWidget.height);

                // A group without a known width or height takes its children's extent. Its
                // children are then laid out again, so -1 children and edge-anchored children fill
                // the size that was just derived.
                if (orderStatus != null) {
                    boolean doLayout = false;
                    if (groupWidth <= 0) {
                        groupMargins.width = orderStatus.width;
                        doLayout = true;
                    }

                    if (groupHeight <= 0) {
                        groupMargins.height = orderStatus.height;
                        doLayout = true;
                    }

                    if (doLayout) {
                        layoutMatchParent(groupWidget.children, groupMargins.width, groupMargins.height, groupMargins.left, groupMargins.top);
                    }
                }

                continue;
            }

            // Leaf widgets only. Both an anchor and a layoutWidth or layoutHeight of -2 are needed
            // to set the center flags that drawWidgets reads.
            if (widget_params instanceof ConstraintParams) {
                boolean heightConstraint = false;
                if (((ConstraintParams) widget_params).topToTop != -1 && ((ConstraintParams) widget_params).bottomToBottom != -1
                        && ((ConstraintParams) widget_params).topToTop == ((ConstraintParams) widget_params).bottomToBottom) {// 头/尾相连
                    heightConstraint = widget_params.layoutHeight == -2;
                }

                // Horizontal centering needs startToStart and endToEnd to point at the same
                // anchor. Example: both 0, the parent, with layoutWidth -2 sets centerHorizontal
                // to true.
                boolean widthConstraint = false;
                if (((ConstraintParams) widget_params).startToStart != -1 && ((ConstraintParams) widget_params).endToEnd != -1
                        && ((ConstraintParams) widget_params).startToStart == ((ConstraintParams) widget_params).endToEnd) {
                    widthConstraint = widget_params.layoutWidth == -2;
                }

                ((ConstraintParams) widget_params).centerHorizontal = widthConstraint;
                ((ConstraintParams) widget_params).centerVertical = heightConstraint;

                Rect bounds = resolveBounds(widget, (ConstraintParams) widget_params, rootWidth, rootHeight,
                        rootX, rootY, ownerX, ownerY, ownerWidth, ownerHeight);

                finalX = bounds.left;
                finalY = bounds.top;
                flagX = bounds.right;
                flagY = bounds.bottom;

                // Both horizontal edges are known. Width comes from the span unless layoutWidth is
                // a positive dp value.
                if (finalX != -1 && flagX != -1) {// 已经得到左边坐标与右边坐标
                    // A layoutWidth of -1 still uses the span here, not the root width. A
                    // layoutWidth of 0 or -2 reaches the same span in the else branch.
                    if (widget_params.layoutWidth != 0 && widget_params.layoutWidth != -2) {
                        if (widget_params.layoutWidth == -1) {
                            widget_params.width = flagX - finalX;
                        } else {
                            widget_params.width = AppUtils.dpToPx(widget_params.layoutWidth);
                        }
                    } else {
                        // 未设置宽度时使用左右坐标计算
                        widget_params.width = flagX - finalX;
                    }

                    // A fixed or -1 height wins over any vertical span. A fixed height also fills
                    // in whichever vertical edge is missing.
                    if (widget_params.layoutHeight != 0 && widget_params.layoutHeight != -2) {
                        if (widget_params.layoutHeight == -1) {
                            if (rootHeight > 0) {
                                widget_params.height = rootHeight;
                            }
                        } else {
                            widget_params.height = AppUtils.dpToPx(widget_params.layoutHeight);
                            if ((finalY == -1 && flagY != -1) || (finalY == -1 && flagY == -1)) {
                                finalY = flagY - widget_params.height;
                            } else if (finalY != -1 && flagY == -1) {
                                flagY = finalY + widget_params.height;
                            }
                        }
                        // 固定宽度小于左右坐标间距时居中
                        if (widget_params.layoutWidth > 0) {
                            // A fixed width that is smaller than the span is centered in it.
                            // Example: edges 0 and 300, width 100: center 150, new edges 100 and
                            // 200. Odd widths lose a pixel because of the integer halving.
                            int realWidth = flagX - finalX;
                            if (widget_params.width < realWidth) {
                                int centerX = finalX + realWidth / 2;
                                int width = widget_params.width / 2;
                                finalX = centerX - width;
                                flagX = centerX + width;
                            }
                        }
                    } else if (finalY != -1 && flagY != -1) {
                        // Without a fixed height, both vertical edges give the height directly.
                        widget_params.height = flagY - finalY;
                    } else if (widget instanceof TextItem) {
                        // A TextItem with no height source takes a height equal to its width, so
                        // its box is square, and the missing vertical edge is derived from that
                        // height.
                        widget_params.height = flagX - finalX;
                        if ((finalY == -1 && flagY != -1) || (finalY == -1 && flagY == -1)) {
                            finalY = flagY - widget_params.height;
                        } else if (finalY != -1 && flagY == -1) {
                            flagY = finalY + widget_params.height;
                        }
                    } else if (widget instanceof StyledItem) {
                        text = ((StyledItem) widget).label;
                        if (text == null) {
                            text = "";
                        }
                        if (text.contains("[") && text.contains("]")) {
                            text = resolveTextKeys(text);
                        }
                        // 文本控件需要计算文本所需要的高度
                        int textWidth = Math.abs(flagX - finalX);
                        int h;
                        // A text widget's height is the StaticLayout height wrapped to the
                        // horizontal span. Empty text or a zero span leaves the stored height
                        // unchanged and uses 0 only to derive the bottom edge.
                        if (!TextUtils.isEmpty(text) && textWidth > 0) {
                            applyTextStyle((StyledItem) widget, paint);
                            h = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false).getHeight();
                            widget_params.height = h;
                        } else {
                            h = 0;
                        }
                        if (finalY != -1 && flagY == -1) {
                            flagY = finalY + h;
                        }
                    }
                } else {
                    // At most one horizontal edge is known. Sizes come from dp values, or from the
                    // root size for -1 when that size is known.
                    if (widget_params.layoutWidth > 0) {
                        widget_params.width = AppUtils.dpToPx(widget_params.layoutWidth);
                    } else if (widget_params.layoutWidth == -1 && rootWidth > 0) {
                        widget_params.width = rootWidth;
                    }

                    if (widget_params.layoutHeight > 0) {
                        widget_params.height = AppUtils.dpToPx(widget_params.layoutHeight);
                    } else if (widget_params.layoutHeight == -1 && rootHeight > 0) {
                        widget_params.height = rootHeight;
                    }
                    if (widget instanceof TextItem) {
                        // For a TextItem, a dimension of -2 takes the cached bitmap's pixel size.
                        // Without a cache entry it collapses to 0. An entry whose bitmap is null
                        // leaves the size as it was.
                        LinkedList<ImageInfo> list = this.bitmapCache.getOrDefault(widget.type, null);
                        if (list != null && list.size() > 0) {
                            ImageInfo info = list.get(0);
                            if (info.bitmap != null) {
                                if (widget_params.layoutWidth == -2) {
                                    widget_params.width = info.bitmap.getWidth();
                                }
                                if (widget_params.layoutHeight == -2) {
                                    widget_params.height = info.bitmap.getHeight();
                                }
                            }
                        } else {
                            if (widget_params.layoutWidth == -2) {
                                widget_params.width = 0;
                            }
                            if (widget_params.layoutHeight == -2) {
                                widget_params.height = 0;
                            }
                        }

                        // The missing horizontal edge is derived from the width. A left edge
                        // computed from the right one is clamped at 0, so a widget wider than its
                        // right edge starts at 0 instead of going negative.
                        if (finalX == -1 && flagX != -1) {
                            finalX = flagX - widget_params.width;
                            if (finalX < 0) {
                                finalX = 0;
                            }
                        } else if (finalX != -1 && flagX == -1) {// 左边相连
                            flagX = finalX + widget_params.width;
                        }
                    } else if (widget instanceof StyledItem) {
                        text = ((StyledItem) widget).label;
                        if (text == null) {
                            text = "";
                        }
                        // 组件可能不需要动态属性，需要判断是否含有占位符，并替换占位符
                        if (text.contains("[") && text.contains("]")) {
                            text = resolveTextKeys(text);
                        }
                        applyTextStyle((StyledItem) widget, paint);

                        int textWidth;
                        if (finalX == -1 && flagX != -1) {// 只有右边坐标，使用测量值（仅支持一行）
                            // Only the right edge is known. The width is the one-line measured
                            // width, capped at rootWidth when that is not 0. A layoutWidth other
                            // than 0 or -2 gives 0 here, so the left edge equals the right edge
                            // until the stored width is used later.
                            if (widget_params.layoutWidth != 0 && widget_params.layoutWidth != -2) {
                                textWidth = 0;
                            } else {
                                if (!TextUtils.isEmpty(text)) {
                                    textWidth = (int) paint.measureText(text);
                                } else {
                                    textWidth = 0;
                                }

                                if (rootWidth != 0) {// 使用预计宽度进行调整
                                    textWidth = Math.min(rootWidth, textWidth);
                                }
                            }
                            finalX = flagX - textWidth;
                        } else if (finalX != -1 && flagX == -1) {// 只有左边坐标
                            // Only the left edge is known. A -1 width with a known rootWidth spans
                            // from 0 to rootWidth and overrides the left edge. Otherwise the width
                            // is the dp value or the one-line measured text width.
                            if (rootWidth != 0 && widget_params.layoutWidth == -1) {
                                finalX = 0;
                                flagX = rootWidth;
                                textWidth = flagX;
                            } else {
                                if (widget_params.layoutWidth > 0) {
                                    textWidth = AppUtils.dpToPx(widget_params.layoutWidth);
                                    widget_params.width = textWidth;
                                } else if (!TextUtils.isEmpty(text)) {
                                    textWidth = (int) paint.measureText(text);
                                } else {
                                    textWidth = 0;
                                }
                                flagX = finalX + textWidth;
                            }
                        } else {
                            textWidth = 0;
                        }

                        // Height priority: the vertical span, then the StaticLayout height at
                        // textWidth, then 0. It is stored only when layoutHeight is not a positive
                        // dp value; the same applies to the width below.
                        int h;
                        if (finalY != -1 && flagY != -1) {
                            h = Math.abs(flagY - finalY);
                        } else if (!TextUtils.isEmpty(text) && textWidth > 0) { // y未被限定，使用测量值
                            StaticLayout staticLayout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            h = staticLayout.getHeight();
                        } else {
                            h = 0;
                        }
                        if (widget_params.layoutHeight <= 0) {
                            widget_params.height = h;
                        }

                        if (widget_params.layoutWidth <= 0) {
                            widget_params.width = textWidth;
                        }
                    }

                    // A missing top edge is derived from the bottom edge, even when the bottom
                    // edge is also -1. A missing bottom edge is derived from the top edge.
                    if ((finalY == -1 && flagY != -1) || (finalY == -1 && flagY == -1)) {
                        finalY = flagY - widget_params.height;
                    } else if (finalY != -1 && flagY == -1) {
                        flagY = finalY + widget_params.height;
                    }
                }

                // Positions are written last. A -1 dimension pins the widget to the root origin.
                // Otherwise the left edge wins over the right edge minus the width, and the same
                // holds for the top.
                if (widget_params.layoutWidth == -1) {// 最终设置坐标轴
                    widget_params.left = rootX;
                } else if (finalX != -1) { // 先尝试设置左边坐标
                    widget_params.left = finalX;
                } else if (flagX != -1) {
                    widget_params.left = flagX - widget_params.width;
                }

                if (widget_params.layoutHeight == -1) {
                    widget_params.top = rootY;
                } else if (finalY != -1) { // 先尝试设置顶部坐标
                    widget_params.top = finalY;
                } else if (flagY != -1) {
                    widget_params.top = flagY - widget_params.height;
                }

                // The extent uses the raw right edge, so a widget whose right edge is still -1
                // adds nothing. The height adds ownerHeight, which onMeasure passes as
                // paddingBottom.
                finalWidth = Math.max(flagX, finalWidth);
                finalHeight = Math.max(flagY - rootY + ownerHeight, finalHeight);
            }
        }

        // A new OrderStatus is returned only for a non-null list. The caller reads just its width
        // and height.
        OrderStatus orderStatus = new OrderStatus(0);
        orderStatus.width = finalWidth;
        orderStatus.height = finalHeight;
        return orderStatus;
    }


    public static float solveHorizontalChain(LayoutChain chain, final ArrayList<ViewItem> widgets, ViewItem sp) {
        ViewItem tmp;
        float sum;

        // Follows the endToStart link of sp to the next widget. The link counts only if that
        // widget's startToEnd points back at sp.type, so one-sided references end the chain with
        // -1.
        tmp = findWidget(((ConstraintParams) sp.margins).endToStart, widgets);

        if (tmp != null) {
            if (tmp.margins instanceof ConstraintParams) {
                // 先递归进去看还有没有链尾，直到到达最后一个子组件来计算要设置的值
                if (((ConstraintParams) tmp.margins).startToEnd == sp.type) {
                    // The chain ends at a widget with endToEnd set. Its params are collected,
                    // chain.end takes its anchor, and its bias starts the sum. Example: A to B to
                    // C with C.endToEnd 0 returns biasC from B's step, then biasC plus biasB from
                    // A's step.
                    if (((ConstraintParams) tmp.margins).endToEnd != -1) { // 找到链尾已退出递归
                        chain.add((ConstraintParams) tmp.margins); // 记录目前处理的参数
                        chain.addSize(sp.rotation + sp.flags); // 记录当前的大小
                        chain.end = ((ConstraintParams) tmp.margins).endToEnd;
                        return ((ConstraintParams) tmp.margins).horizontalBias;// 返回本身的权重，在父链中叠加
                    } else if (((ConstraintParams) tmp.margins).endToStart != -1) {// 递归中寻找是否达到链尾
                        sum = solveHorizontalChain(chain, widgets, tmp);
                        if (sum != -1) { // 存在链尾才记录到集合
                            chain.add((ConstraintParams) tmp.margins);
                            chain.addSize(sp.rotation + sp.flags);// 记录视图的大小
                            return sum + ((ConstraintParams) tmp.margins).horizontalBias;
                        }
                    }
                }
            }
        }
        // Returned when there is no next widget, its margins are not ConstraintParams, the
        // back-link is missing, or the tail never reaches an endToEnd. measureWidgets then leaves
        // the chain fields untouched.
        return -1f;
    }

    public static float solveVerticalChain(LayoutChain chain, final ArrayList<ViewItem> widgets, ViewItem sp) {
        ViewItem tmp;
        float sum;

        // Same walk as the horizontal solver, along bottomToTop and topToBottom, ending at a
        // bottomToBottom anchor and summing verticalBias. Each step passes padding plus gravity to
        // addSize.
        tmp = findWidget(((ConstraintParams) sp.margins).bottomToTop, widgets);

        if (tmp != null) {
            if (tmp.margins instanceof ConstraintParams) {
                // 先递归进去看还有没有链尾，直到到达最后一个子组件来计算要设置的值
                if (((ConstraintParams) tmp.margins).topToBottom == sp.type) {
                    if (((ConstraintParams) tmp.margins).bottomToBottom != -1) { // 找到链尾已退出递归
                        chain.add((ConstraintParams) tmp.margins); // 记录目前处理的参数
                        chain.addSize(sp.padding + sp.gravity); // 记录首位组件视图的大小
                        chain.end = ((ConstraintParams) tmp.margins).bottomToBottom;
                        return ((ConstraintParams) tmp.margins).verticalBias;// 返回本身的权重，在父链中叠加
                    } else if (((ConstraintParams) tmp.margins).bottomToTop != -1) {// 递归中寻找是否达到链尾
                        sum = solveVerticalChain(chain, widgets, tmp);
                        if (sum != -1) { // 存在链尾才记录到集合
                            chain.add((ConstraintParams) tmp.margins);
                            chain.addSize(sp.padding + sp.gravity);// 记录视图的大小
                            return sum + ((ConstraintParams) tmp.margins).verticalBias;
                        }
                    }
                }
            }
        }
        return -1f;
    }

    /**
     * 根据约束计算组件四边的坐标，未能确定的边为-1
     */
    public final Rect resolveBounds(ViewItem widget, ConstraintParams widgetParams, int rootWidth, int rootHeight, int rootX, int rootY, int ownerX, int ownerY, int ownerWidth, int ownerHeight) {
        // 锚点始终在根布局的组件集合中查找
        final ArrayList<ViewItem> widgets = this.widgets;
        // Every edge starts at -1, meaning unresolved. Each of the four blocks fills at most one
        // edge, and anchor id 0 stands for the parent.
        int finalX = -1;
        int finalY = -1;
        int flagX = -1;
        int flagY = -1;

        // 顶部坐标
        if (widgetParams.topToTop != -1 || widgetParams.topToBottom != -1) {
            // Parent top: the widget's padding and width are added to rootY and ownerWidth.
            // onMeasure passes paddingEnd as ownerWidth at the root, and measureWidgets passes the
            // group's width value for group children.
            if (widgetParams.topToTop == 0) {// 相对父布局：顶部相连
                finalY = widget.padding + widget.width + rootY + ownerWidth;
            } else if (widgetParams.topToTop == -1 && widgetParams.topToBottom != -1) {
                ViewItem ref = findWidget(widgetParams.topToBottom, widgets);
                if (ref != null) {
                    // Below another widget: the anchor's bottom, which is top plus height plus its
                    // height value, plus this widget's padding and width. If the anchor's
                    // bottomToTop points back at this widget, the two form a chain and the
                    // anchor's gravity is added too.
                    finalY = ref.margins.top + ref.margins.height + ref.height + widget.padding + widget.width;
                    // 同级中有链
                    if (ref.margins instanceof ConstraintParams) {
                        int chainTop = ((ConstraintParams) ref.margins).bottomToTop;
                        if (chainTop != 0 && chainTop != -1) {
                            ViewItem m_ref = findWidget(chainTop, widgets);
                            if (m_ref != null && m_ref.type == widget.type) {
                                finalY += ref.gravity;
                            }
                        }
                    }
                }
            } else if (widgetParams.topToTop != -1) {
                ViewItem ref = findWidget(widgetParams.topToTop, widgets);
                if (ref != null) {
                    finalY = widget.width + (ref.margins.top - ref.width);
                }
            }
        }

        // 左边坐标
        if (widgetParams.startToStart != -1 || widgetParams.startToEnd != -1) {
            if (widgetParams.startToStart == 0) {// 相对父布局：左相连
                // Parent start: widget.x and widget.rotation are added to rootX and ownerX. At the
                // root, ownerX is paddingStart.
                finalX = widget.x + widget.rotation + rootX + ownerX;
            } else if (widgetParams.startToStart == -1 && widgetParams.startToEnd != -1) {
                ViewItem ref = findWidget(widgetParams.startToEnd, widgets); // 同级中能找到另一边的连接点
                if (ref != null) {
                    // After another widget: the anchor's right edge plus its y, plus this widget's
                    // rotation and x. A chained back-reference from the anchor adds its flags as
                    // well.
                    finalX = ref.margins.left + ref.margins.width + ref.y + widget.rotation + widget.x;
                    // 同级中有链
                    if (ref.margins instanceof ConstraintParams) {
                        int chainLeft = ((ConstraintParams) ref.margins).endToStart;
                        if (chainLeft != 0 && chainLeft != -1) {
                            ViewItem m_ref = findWidget(chainLeft, widgets);
                            if (m_ref != null && m_ref.type == widget.type) {
                                finalX += ref.flags;
                            }
                        }
                    }
                }
            } else if (widgetParams.startToStart != -1) {
                ViewItem ref = findWidget(widgetParams.startToStart, widgets); // 同级中能找到另一边的连接点
                if (ref != null) {
                    finalX = widget.x + (ref.margins.left - ref.x);
                }
            }
        }

        // 右边坐标
        if (widgetParams.endToEnd != -1 || widgetParams.endToStart != -1) {
            // The parent's right edge is resolved only when rootWidth is above 0, so during a
            // wrap-content width pass it stays -1 until layoutMatchParent adjusts it.
            if (widgetParams.endToEnd == 0) {// 相对父布局：右相连
                if (rootWidth > 0) {
                    flagX = rootWidth - widget.flags - widget.y - ownerY;
                }
            } else if (widgetParams.endToEnd == -1 && widgetParams.endToStart != -1) {
                ViewItem ref = findWidget(widgetParams.endToStart, widgets);
                if (ref != null) {
                    // A chain member splits the space between the chain's start and end anchors by
                    // its bias. Example: bias 1, weight sum 2, start at 0, end at 300, chain
                    // margin 20: available 280, share 140, so flagX is 140 plus the left edge
                    // minus widget.y.
                    if (widgetParams.horizontalWeightSum > 0) {
                        // 按权重在链首与链尾之间分配
                        int left = 0;
                        int right = rootWidth;
                        if (widgetParams.horizontalChainStart != 0) {
                            ViewItem mRef = findWidget(widgetParams.horizontalChainStart, widgets);
                            if (mRef != null && mRef.margins != null) {
                                left = mRef.margins.left - mRef.x;
                            }
                        }
                        if (widgetParams.horizontalChainEnd != 0) {
                            ViewItem mRef = findWidget(widgetParams.horizontalChainEnd, widgets);
                            if (mRef != null && mRef.margins != null) {
                                right = mRef.margins.left + mRef.margins.width + mRef.y;
                            } else {
                                right = 0;
                            }
                        }
                        // A negative span is treated as 0, so a crowded chain collapses members
                        // onto their left edges instead of inverting them.
                        int span = right - left - widgetParams.horizontalChainMargin;
                        float available = span < 0 ? 0 : span;
                        flagX = (int) (widgetParams.horizontalBias / widgetParams.horizontalWeightSum * available + finalX - widget.y);
                    } else {
                        // Outside a chain, the right edge sits before the anchor's left edge, less
                        // the anchor's x and this widget's flags and y.
                        flagX = ref.margins.left - ref.x - widget.flags - widget.y;
                    }
                    // 同级中有链
                    if (ref.margins instanceof ConstraintParams) {
                        int chainLeft = ((ConstraintParams) ref.margins).startToEnd;
                        if (chainLeft != 0 && chainLeft != -1) {
                            ViewItem m_ref = findWidget(chainLeft, widgets);
                            if (m_ref != null && m_ref.type == widget.type) {
                                flagX -= ref.rotation;
                            }
                        }
                    }
                }
            } else if (widgetParams.endToEnd != -1) {
                // End aligned to another widget's end: the anchor's right edge plus its y, less
                // this widget's y.
                ViewItem ref = findWidget(widgetParams.endToEnd, widgets);
                if (ref != null) {
                    flagX = ref.margins.left + ref.margins.width + ref.y - widget.y;
                }
            }
        }

        // 底部坐标
        if (widgetParams.bottomToBottom != -1 || widgetParams.bottomToTop != -1) {
            // Like the right edge, the parent's bottom is resolved only when rootHeight is above
            // 0.
            if (widgetParams.bottomToBottom == 0) {// 相对父布局：底部相连
                if (rootHeight > 0) {
                    flagY = rootHeight - widget.gravity - widget.height - ownerHeight;
                }
            } else if (widgetParams.bottomToBottom == -1 && widgetParams.bottomToTop != -1) {
                ViewItem ref = findWidget(widgetParams.bottomToTop, widgets);
                if (ref != null) {
                    // Vertical counterpart of the weighted split. Its share is added to the top
                    // edge, and widget.height is subtracted after the float-to-int cast.
                    if (widgetParams.verticalWeightSum > 0) {
                        // 按权重在链首与链尾之间分配
                        int top = 0;
                        int bottom = rootHeight;
                        if (widgetParams.verticalChainStart != 0) {
                            ViewItem mRef = findWidget(widgetParams.verticalChainStart, widgets);
                            if (mRef != null && mRef.margins != null) {
                                top = mRef.margins.top - mRef.width;
                            }
                        }
                        if (widgetParams.verticalChainEnd != 0) {
                            ViewItem mRef = findWidget(widgetParams.verticalChainEnd, widgets);
                            if (mRef != null && mRef.margins != null) {
                                bottom = mRef.margins.top + mRef.margins.height + mRef.height;
                            } else {
                                bottom = 0;
                            }
                        }
                        int span = bottom - top - widgetParams.verticalChainMargin;
                        float available = span >= 0 ? span : 0;
                        flagY = (int) (widgetParams.verticalBias / widgetParams.verticalWeightSum * available + finalY) - widget.height;
                    } else {
                        flagY = ref.margins.top - ref.width - widget.gravity - widget.height;
                    }
                    // 同级中有链
                    if (ref.margins instanceof ConstraintParams) {
                        int chainTop = ((ConstraintParams) ref.margins).topToBottom;
                        if (chainTop != 0 && chainTop != -1) {
                            ViewItem m_ref = findWidget(chainTop, widgets);
                            if (m_ref != null && m_ref.type == widget.type) {
                                flagY -= ref.padding;
                            }
                        }
                    }
                }
            } else if (widgetParams.bottomToBottom != -1) {
                ViewItem ref = findWidget(widgetParams.bottomToBottom, widgets);
                if (ref != null) {
                    flagY = ref.margins.top + ref.margins.height + ref.height - widget.gravity - widget.height;
                }
            }
        }

        // The Rect fields only carry the four values, with -1 where an edge is unknown, so the
        // result is not a normalized rectangle and Rect helper methods should not be used on it.
        Rect bounds = new Rect();
        bounds.left = finalX;
        bounds.top = finalY;
        bounds.right = flagX;
        bounds.bottom = flagY;
        return bounds;
    }

    public static ViewItem findWidget(int id, final List<ViewItem> allItems) {
        // Returns the first item whose type equals id, or null. Duplicate ids resolve to the
        // earliest item, and only the given list is searched, not nested group children.
        for (ViewItem item : allItems) {
            if (item.type == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * 根据最终的根布局大小重设贴边组件和占满父布局的组件
     */
    public final OrderStatus layoutMatchParent(final ArrayList<ViewItem> widgets, int rootWidth, int rootHeight, int rootX, int rootY) {
        // Runs after a first measure with the final outer size. Bottom- or end-anchored widgets
        // that reach past the size minus padding enlarge it, and -1 widgets are resized to the
        // current size. Widgets earlier in the list see the size before later widgets enlarge it.
        int bottom, right;
        for (ViewItem widget : widgets) {
            Margins widget_params = widget.margins;
            if (widget_params instanceof ConstraintParams) {
                // Example: rootHeight 400, paddingBottom 10, widget bottom 395 plus its height and
                // gravity values of 20 gives 415 > 390, so rootHeight becomes 415.
                if (((ConstraintParams) widget_params).bottomToBottom == 0 && widget_params.layoutHeight != -1) {
                    bottom = widget_params.top + widget_params.height + widget.height + widget.gravity;
                    if (bottom > rootHeight - paddingBottom) {// 设置根布局终点
                        rootHeight = bottom;
                    }
                }

                if (((ConstraintParams) widget_params).endToEnd == 0 && widget_params.layoutWidth != -1) {
                    right = widget_params.left + widget_params.width + widget.flags + widget.y;
                    if (right > rootWidth - paddingEnd) {
                        rootWidth = right;
                    }
                }
            }
            // 重设所有采用占满父布局模式的组件
            if (widget_params.layoutWidth == -1) {
                // A -1 width fills the current root width, less the widget's rotation, x, flags
                // and y values and both horizontal paddings, and starts at rootX offset by
                // rotation and x.
                widget_params.width = rootWidth - widget.rotation - widget.x - widget.flags - widget.y - paddingStart - paddingEnd;
                widget_params.left = widget.rotation + rootX + widget.x;
            }

            if (widget_params.layoutHeight == -1) {
                widget_params.height = rootHeight - widget.padding - widget.width - widget.gravity - widget.height - paddingTop - paddingBottom;
                widget_params.top = widget.padding + rootY + widget.width;
            }
        }

        OrderStatus orderStatus = new OrderStatus(0);
        orderStatus.width = rootWidth;
        orderStatus.height = rootHeight;
        return orderStatus;
    }


    /**
     * 对限制的条件进行检查与处理，目前只处理显示与隐藏
     */
    public final boolean shouldDraw(final ArrayList<Group> array) {
        // No condition groups means the widget is visible. Otherwise the widget is visible as soon
        // as any one group matches, so the groups act as alternatives.
        if (array == null || array.size() == 0) {
            return true;
        }
        // check conditions
        for (final Group group : array) {
            if (matchesConditions(group)) {
                return true;
            }
        }
        return false;
    }

    public final boolean matchesConditions(Group conditionGroup) {
        // A null group always matches, and a group with no entries returns its expanded flag.
        // Expanded groups AND their entries, starting from true; the others OR them, starting from
        // false.
        if (conditionGroup == null) {
            return true;
        }
        ArrayList<Option> entries = conditionGroup.entries;
        boolean expanded = conditionGroup.expanded;
        if (entries == null || entries.size() <= 0) {
            return expanded;
        }
        boolean result = expanded;
        for (final Option option : entries) {
            String horName = option.name;
            if (horName == null) {
                continue;
            }
            // enabled is true only when a key found inside the option name has a non-empty value,
            // and either the option value is empty, or visible is true and the values are equal
            // ignoring case, or visible is false and they differ. Only the first key contained in
            // the name is checked.
            boolean enabled = false;
            if (keys != null) {
                for (int k = 0; k < keys.length; k++) {
                    String key = keys[k];
                    if (key != null && horName.contains(key)) {
                        if (values != null && k < values.length && !TextUtils.isEmpty(values[k])) {// 值不为空才进行处理
                            if ((TextUtils.isEmpty(option.value))
                                    || (option.visible && option.value.equalsIgnoreCase(values[k]))
                                    || (!option.visible && !option.value.equalsIgnoreCase(values[k]))) {
                                enabled = true;
                            }
                        }
                        break;
                    }
                }
            }
            // expanded为true时所有条件都需满足，否则满足其一即可；option.enabled为true时条件结果取反
            if (option.enabled) {
                // Example: expanded false, one option with name "[k]", a matching key with value
                // "1", option value "1", visible true and enabled false: enabled is true, so the
                // result is false OR true, which is true. With option.enabled true the same case
                // gives false.
                result = expanded ? result && !enabled : result || !enabled;
            } else {
                result = expanded ? result && enabled : result || enabled;
            }
        }
        return result;
    }

    /**
     * 从{@link #keys}获取动态信息key，替换为{@link #values}中对应值
     *
     * @param text 含占位符的文本
     * @return 替换后的文本
     */
    public final String resolveTextKeys(String text) {
        // Single left-to-right scan. Text outside brackets is copied unchanged, and each bracketed
        // token, brackets included, is compared whole with keys. Example: "A [k] B" with keys
        // {"[k]"} and values {"7"} gives "A 7 B".
        StringBuilder sb = new StringBuilder();
        char[] data = text.toCharArray();
        StringBuilder word = new StringBuilder();
        boolean wordFlag = false;
        for (int i = 0; i < data.length; i++) {
            // A second '[' before the closing bracket is kept inside the current token, so "[[k]"
            // is looked up as the whole string "[[k]".
            if (data[i] == '[') {
                word.append(data[i]);
                wordFlag = true;
            } else if (data[i] == ']' && wordFlag) {
                word.append(data[i]);
                wordFlag = false;
                // An unknown key or a missing value replaces the token with an empty string rather
                // than leaving the placeholder. A matched key with a null value appends "null".
                String str = word.toString(), value = "";
                for (int k = 0; keys != null && k < keys.length; k++) {
                    if (str.equals(keys[k])) {
                        if (values != null && k < values.length) {
                            value = values[k];
                        }
                        break;
                    }
                }
                sb.append(value);
                word.delete(0, word.length());
            } else {
                if (wordFlag) {
                    word.append(data[i]);
                } else {
                    sb.append(data[i]);
                }
            }
        }

        // An unclosed '[' leaves a partial token, which is appended unchanged so the trailing text
        // is not lost.
        if (word.length() > 0) {
            sb.append(word);
        }

        return sb.toString();
    }

    /**
     * 设置文本属性
     *
     * @param sp 带文本属性的组件
     * @param p  画笔，包含相关文本属性
     */
    public final void applyTextStyle(StyledItem sp, TextPaint p) {
        // textSize is cut to an int before scaling, and the result is rounded with +0.5. Example:
        // 14 at density 2.75 gives 38.5 + 0.5, so the paint size is 39 pixels.
        int textSize = (int) sp.textSize;
        p.setTextSize((int) (textSize * AppUtils.density + 0.5f));

        // gravity2 selects fake bold for 1, italic for 2 and both for 3. Any other value resets to
        // normal. Each case sets both properties because the paint is shared between widgets.
        if (sp.gravity2 == 1) {
            p.setFakeBoldText(true);
            p.setTypeface(Typeface.create(p.getTypeface(), Typeface.NORMAL));
        } else if (sp.gravity2 == 2) {
            p.setFakeBoldText(false);
            p.setTypeface(Typeface.create(p.getTypeface(), Typeface.ITALIC));
        } else if (sp.gravity2 == 3) {
            p.setTypeface(Typeface.create(p.getTypeface(), Typeface.ITALIC));
            p.setFakeBoldText(true);
        } else {
            p.setTypeface(Typeface.create(p.getTypeface(), Typeface.NORMAL));
            p.setFakeBoldText(false);
        }

        // Set for every widget, so an underline never carries over to the next one.
        p.setUnderlineText(sp.bold);

        // Text color priority: the item's conditional colors, else the root defaultColors, then
        // the item's own textColor, and black when all of them are 0.
        int textColor = 0;
        if (hasItems(sp.subItems)) {
            textColor = findColor(textColor, sp.subItems);
        } else if (hasItems(defaultColors)) {
            textColor = findColor(textColor, defaultColors);
        }

        if (textColor == 0) {
            textColor = sp.textColor != 0 ? sp.textColor : Color.BLACK;
        }

        p.setColor(textColor);
    }

    /**
     * @param parser 解析后的布局文件信息
     * @param keys   动态字段名，用于显示条件匹配与文本占位符替换
     * @param values 各字段名对应的值，须和keys的顺序对应
     */
    public final void bind(LayoutParser parser, String[] keys, String[] values) {
        // Without a root layout nothing changes and the previous binding stays in effect.
        GroupItem itemGroup = parser.rootLayout;
        if (itemGroup == null) {
            return;
        }
        // Resetting the cache makes the next onMeasure run the full measurement instead of
        // returning the old size.
        this.cachedWidth = 0;
        this.cachedHeight = 0;
        // Root padding is read from the root item's x, width, height and y fields in that order,
        // the same fields that drawWidgets and layoutMatchParent use as offsets for other widgets.
        this.paddingStart = itemGroup.x;
        this.paddingTop = itemGroup.width;
        this.paddingBottom = itemGroup.height;
        this.paddingEnd = itemGroup.y;
        // A new paint on every bind. It starts black and anti-aliased, and measuring and drawing
        // then restyle it for each widget.
        this.paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);// 抗锯齿

        this.backgroundColor = itemGroup.order;
        this.defaultColors = itemGroup.subItems;
        this.backgroundColors = itemGroup.extras;

        // The shared list is cleared and refilled in place, since resolveBounds always looks up
        // anchors in this same field.
        final ArrayList<ViewItem> widgets = this.widgets;
        widgets.clear();
        ArrayList<ViewItem> children = new ArrayList<>();
        ArrayList<ViewItem> itemChildren = itemGroup.children;
        if (itemChildren != null) {
            ViewItem item;
            item = null;
            // Each child gets a new item of the matching class, filled through copyFrom. Nested
            // children are not copied here, only the list itself.
            for (ViewItem child : itemChildren) {
                if (child instanceof TextItem) {
                    item = new TextItem();
                } else if (child instanceof StyledItem) {
                    item = new StyledItem();
                } else if (child instanceof GroupItem) {
                    item = new GroupItem();
                }
                if (item != null) {
                    item.copyFrom(child);
                    children.add(item);
                }
            }
        }
        widgets.addAll(children);
        // Assigned as is from the parser, without a null check. drawWidgets checks for null, but
        // the non-chained TextItem path in measureWidgets calls it directly.
        this.bitmapCache = parser.imageInfos;
        this.keys = keys;
        this.values = values;
        // requestLayout leads to onMeasure, which fills the margins, before the invalidate-driven
        // onDraw reads them.
        requestLayout();
        invalidate();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        // The widgets field is final and always non-null, so the early return never triggers in
        // practice.
        super.onDraw(canvas);

        ArrayList<ViewItem> widgets = this.widgets;
        if (widgets == null) {
            return;
        }

        // The whole canvas is filled with the first matching conditional background, else the
        // fixed backgroundColor. Nothing is filled when both are 0.
        canvas.setDrawFilter(this.drawFilter);

        int widgetColor = 0;
        if (hasItems(backgroundColors)) {
            widgetColor = findColor(0, backgroundColors);
        }

        if (widgetColor == 0 && backgroundColor != 0) {
            widgetColor = backgroundColor;
        }

        if (widgetColor != 0) {
            canvas.drawColor(widgetColor);
        }
        // This save is the state that every restore in drawWidgets returns to. Without it, restore
        // calls would have no matching save.
        canvas.save();//重置画布状态回滚到初始状态
        drawWidgets(canvas, widgets);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After a successful pass the cached size is reused until bind resets it. A dimension that
        // measured as 0 makes every later call measure again.
        if (cachedWidth > 0 && cachedHeight > 0) {
            setMeasuredDimension(cachedWidth, cachedHeight);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY dimensions are taken directly. AT_MOST and UNSPECIFIED leave 0, which
        // measureWidgets treats as unknown when sizing -1 widgets and parent-anchored edges.
        cachedWidth = 0;
        cachedHeight = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            cachedWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            cachedHeight = heightSize;
        }

        // 先测量子组件，宽或高不确定时再按得到的大小重设占满父布局的组件
        boolean wrapContent = widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY;
        if (this.widgets != null) {
            ArrayList<ViewItem> widgets = this.widgets;
            // The root starts at origin 0,0, and the four paddings are passed as the owner values
            // in this order: start, end, top, bottom.
            OrderStatus orderStatus = measureWidgets(widgets, cachedWidth, cachedHeight, 0, 0, paddingStart, paddingEnd, paddingTop, paddingBottom);
            if (orderStatus != null && wrapContent) {

                boolean doLayout = false;
                // Only dimensions still at 0 take the measured extent. layoutMatchParent may then
                // enlarge them further, and its result becomes the final size.
                if (cachedWidth == 0) {
                    cachedWidth = orderStatus.width;
                    doLayout = true;
                }

                if (cachedHeight == 0) {
                    cachedHeight = orderStatus.height;
                    doLayout = true;
                }

                if (doLayout) {
                    OrderStatus order = layoutMatchParent(widgets, cachedWidth, cachedHeight, 0, 0);
                    cachedWidth = order.width;
                    cachedHeight = order.height;
                }
            }
        }

        // Always reports the cached pair. With an AT_MOST spec the content size is used even if it
        // exceeds the limit, since nothing clamps it.
        setMeasuredDimension(cachedWidth, cachedHeight);
    }
}
