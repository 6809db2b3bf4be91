/*
 * Turns a list of print items into one white receipt bitmap in three passes over shared row state.
 * layoutItems measures each text, barcode or image item at the paper width, stores the
 * StaticLayout measurement on the item and its pixel height as spacing, and groups items into rows
 * through addItem. measureTotalHeight then fits each row's leading, center and trailing items side
 * by side, re-wrapping them narrower where they collide, records offsets and a row height on each
 * row, and returns the summed height. render draws the rows top to bottom with those stored
 * offsets and heights, so measureTotalHeight comes first. Fonts and scales come from a word-size
 * code through paintForStyle and createPaint.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.BidiFormatter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TicketRenderer {
    /**
     * Bitmap height that render falls back to when height is below 1.
     */
    private static final int DEFAULT_HEIGHT = 8;
    /**
     * Paper width in pixels; every wrap width, budget and offset is computed against it, and
     * render puts 384 back when it is below 1.
     */
    private int width;
    /**
     * Changed by setHeight, and by render, which sets it to 8 when it is below 1; it fixes the
     * bitmap height, and rows past it are not given extra room.
     */
    private int height;
    private int textColor;
    private int normalFontSize;
    private int mediumFontSize;
    private int largeFontSize;
    private int hugeFontSize;
    private int titleFontSize;
    /**
     * Has two roles: paintForStyle reads the values 1, 2 and 3 as a size choice for word size 1
     * and unknown codes, and createPaint treats a text size equal to it like the normal size when
     * choosing a typeface.
     */
    private int defaultFontSize;
    /**
     * When set, word sizes 4 and 8 draw at full horizontal scale instead of 0.4.
     */
    private boolean condensedText;
    /**
     * When set, word sizes 5 and 9 draw at scale 1.0 instead of double width.
     */
    private boolean expandedText;
    /**
     * While this is null every paint uses the sans-serif family and the other nine typeface fields
     * are not consulted.
     */
    private Typeface defaultTypeface;
    private Typeface typefaceBold;
    private Typeface typefaceMedium;
    private Typeface typefaceMediumBold;
    private Typeface typefaceLarge;
    private Typeface typefaceLargeBold;
    private Typeface typefaceTitle;
    private Typeface typefaceTitleBold;
    private Typeface typefaceHuge;
    private Typeface typefaceHugeBold;
    private Bitmap cachedBitmap;
    /**
     * Smallest width, in pixels, a trailing item keeps when a three-item row must be narrowed. It
     * starts at 128, addItem can raise it from trailing item widths, and nothing here lowers it
     * again, so it carries over between layouts on the same instance.
     */
    private int minSplitHeight;
    /**
     * Row still being filled by addItem; it is moved into lines when a new item cannot share it
     * and at the end of layoutItems.
     */
    PrintLayout currentLine;
    /**
     * Finished rows in printing order. layoutItems appends to it, and measureTotalHeight and
     * render walk it; nothing in this class empties it, so a second layoutItems call adds rows
     * after those of the first.
     */
    private final List lines = new ArrayList();

    /**
     * Normal and title sizes both start at 27, so until setFontSizes changes them createPaint
     * tells the title style apart from normal only by its horizontal scale.
     */
    public TicketRenderer() {
        this.width = 384;
        this.textColor = -16777216;
        this.normalFontSize = 27;
        this.mediumFontSize = 35;
        this.largeFontSize = 40;
        this.hugeFontSize = 50;
        this.titleFontSize = 27;
        this.condensedText = false;
        this.expandedText = false;
        this.defaultTypeface = null;
        this.typefaceBold = null;
        this.typefaceMedium = null;
        this.typefaceMediumBold = null;
        this.typefaceLarge = null;
        this.typefaceLargeBold = null;
        this.typefaceTitle = null;
        this.typefaceTitleBold = null;
        this.typefaceHuge = null;
        this.typefaceHugeBold = null;
        this.currentLine = null;
        this.minSplitHeight = 128;
    }

    /**
     * The ten typefaces are consulted only when the first is non-null; createPaint then picks
     * among them by text size, bold flag and scale.
     */
    public void setTypefaces(Typeface toNormalTypeface, Typeface toNormalBold, Typeface toMediumTypeface, Typeface toMediumBold, Typeface toLargeTypeface, Typeface toLargeBold, Typeface toTitleTypeface, Typeface toTitleBold, Typeface toHugeTypeface, Typeface toHugeBold) {
        this.defaultTypeface = toNormalTypeface;
        this.typefaceBold = toNormalBold;
        this.typefaceMedium = toMediumTypeface;
        this.typefaceMediumBold = toMediumBold;
        this.typefaceLarge = toLargeTypeface;
        this.typefaceLargeBold = toLargeBold;
        this.typefaceTitle = toTitleTypeface;
        this.typefaceTitleBold = toTitleBold;
        this.typefaceHuge = toHugeTypeface;
        this.typefaceHugeBold = toHugeBold;
    }

    public void setDefaultFontSize(int defaultFontSize) {
        this.defaultFontSize = defaultFontSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The second argument becomes the medium size, the fourth the huge size and the fifth the
     * title size. createPaint compares a paint's size against these fields in a fixed order, so
     * two equal sizes resolve to whichever check comes first there.
     */
    public void setFontSizes(int normFontSize, int normHeight, int largeFontSize, int smallFontSize, int defaultFontSize) {
        this.normalFontSize = normFontSize;
        this.mediumFontSize = normHeight;
        this.largeFontSize = largeFontSize;
        this.hugeFontSize = smallFontSize;
        this.titleFontSize = defaultFontSize;
    }

    /**
     * Only the value 1 switches a mode on; any other value, 0, 2 or -1 alike, switches it off.
     */
    public void setTextScaleMode(int condensed, int expanded) {
        this.condensedText = condensed == 1;
        this.expandedText = expanded == 1;
    }

    /**
     * A color of 0 is later replaced by opaque black when render runs.
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public Bitmap newBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The reference is cleared after recycling, so a second call does nothing.
     */
    public void recycle() {
        if (this.cachedBitmap != null) {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }
    }

    /**
     * Builds a paint at the given size, horizontal scale and fake-bold flag, then picks a
     * typeface. Without a custom normal typeface it uses sans-serif. Otherwise the size is checked
     * against the configured sizes in order. With the default sizes a size-27 request hits the
     * normal branch, and a scale above 1 selects the title typeface, which is what word size 5
     * gives unless expandedText is set. A size matching none of them, such as the 13 that word
     * size 1 gives for space-only items, keeps the platform default typeface.
     */
    private TextPaint createPaint(int textColor, int textSize, float textScale, boolean bold) {
        Typeface typeFace;
        TextPaint textPaint = new TextPaint(1024);
        textPaint.setStrokeWidth(1.0f);
        textPaint.setTextSize(textSize);
        textPaint.setTextScaleX(textScale);
        textPaint.setColor(textColor);
        textPaint.setTextLocale(Locale.getDefault());
        textPaint.setFakeBoldText(bold);
        if (this.defaultTypeface != null) {
            boolean big = textScale > 1.0d;
            if (this.normalFontSize == textSize || this.defaultFontSize == textSize) {
                if (!big) {
                    typeFace = bold ? this.typefaceBold : this.defaultTypeface;
                } else {
                    typeFace = bold ? this.typefaceTitleBold : this.typefaceTitle;
                }
            } else if (this.mediumFontSize == textSize) {
                typeFace = bold ? this.typefaceMediumBold : this.typefaceMedium;
            } else if (this.hugeFontSize == textSize) {
                typeFace = bold ? this.typefaceLargeBold : this.typefaceLarge;
            } else if (this.titleFontSize == textSize) {
                typeFace = bold ? this.typefaceTitleBold : this.typefaceTitle;
            } else if (this.largeFontSize == textSize) {
                typeFace = bold ? this.typefaceHugeBold : this.typefaceHuge;
            } else {
                return textPaint;
            }
        } else {
            typeFace = Typeface.SANS_SERIF;
        }
        textPaint.setTypeface(typeFace);
        return textPaint;
    }

    /**
     * Maps a word-size code to a paint. Codes 7, 8 and 9 are bold versions of 3, 4 and 5, and 6 is
     * bold medium. Code 1 and every unknown code share one branch: a space-only item gets about
     * half the normal size, otherwise defaultFontSize 3, 1 or 2 picks medium, large or bold
     * normal, and any other value gives plain normal. Measuring and drawing both call this with
     * the same item fields, so text is drawn with the paint it was measured with.
     */
    private TextPaint paintForStyle(int wordSize, boolean wordStyle) {
        switch (wordSize) {
            case 0:
                return createPaint(this.textColor, this.normalFontSize, 1.0f, true);
            case 1:
            default:
                if (wordStyle) {
                    // With the default normal size this is (27 - 1) / 2 = 13, since integer
                    // division drops the half.
                    return createPaint(this.textColor, (this.normalFontSize - 1) / 2, 1.0f, false);
                }
                if (this.defaultFontSize == 3) {
                    return createPaint(this.textColor, this.mediumFontSize, 1.0f, false);
                }
                if (this.defaultFontSize == 1) {
                    return createPaint(this.textColor, this.largeFontSize, 1.0f, false);
                }
                if (this.defaultFontSize == 2) {
                    return createPaint(this.textColor, this.normalFontSize, 1.0f, true);
                }
                return createPaint(this.textColor, this.normalFontSize, 1.0f, false);
            case 2:
                return createPaint(this.textColor, this.mediumFontSize, 1.0f, false);
            case 3:
            case 7:
                return createPaint(this.textColor, this.largeFontSize, 1.0f, wordSize == 7);
            case 4:
            case 8:
                // Huge text is squeezed to 40% of its width unless condensedText is set; a string
                // 250 px wide at scale 1 measures about 100 px here.
                return createPaint(this.textColor, this.hugeFontSize, this.condensedText ? 1.0f : 0.4f, wordSize == 8);
            case 5:
            case 9:
                // Title text is stretched to double width unless expandedText is set.
                return createPaint(this.textColor, this.titleFontSize, this.expandedText ? 1.0f : 2.0f, wordSize == 9);
            case 6:
                return createPaint(this.textColor, this.mediumFontSize, 1.0f, true);
        }
    }

    /**
     * Wraps text at width and reports its height, the last line's width, the widest line and the
     * line count. If the widest line still exceeds maxHeight, the text is laid out again two
     * pixels narrower and checked against the same maxHeight. Each retry shrinks the width by 2,
     * down to 1 or 2 pixels, where a line that can never fit (a glyph wider than maxHeight) is
     * returned as laid out.
     */
    public LayoutResult measureText(String text, TextPaint paint, int maxHeight, int width) {
        StaticLayout build = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int textHeight = build.getHeight();
        int lines = build.getLineCount();
        float textMaxWidth = build.getLineWidth(lines - 1);
        float firstWidth = build.getLineWidth(0);
        if (lines > 1) {
            for (int i = 1; i < lines; i++) {
                float lineWidth = build.getLineWidth(i);
                if (lineWidth > firstWidth) {
                    firstWidth = lineWidth;
                }
            }
        }
        // Internal callers pass the same value as maxHeight and width, so a retry happens only
        // when a line stays wider than its own wrap width, which is text StaticLayout could not
        // break.
        if (firstWidth > maxHeight && width > 2) {
            return measureText(text, paint, maxHeight, width - 2);
        }
        return new LayoutResult(textHeight, textMaxWidth, firstWidth, 1, lines);
    }

    /**
     * Draws one item's text at a horizontal offset from the top of the current row. The wrap width
     * is the stored line width rounded up, so 120.3 becomes 121, which keeps text that was
     * measured to fit on its lines from wrapping again here.
     */
    private void drawText(PrintItem2 item, Canvas canvas, float offsetX, Layout.Alignment alignment, boolean bold) {
        LayoutResult r = (LayoutResult) item.getTag();
        float tw = r.getLineWidth();
        int maxWidth = (int) tw;
        if (tw > maxWidth) {
            maxWidth++;
        }
        TextPaint paint = paintForStyle(item.getWordSize(), item.isSpaceOnly());
        // bold carries the row's highlight flag. White text stands out on the grey bar that
        // render paints first.
        if (bold) {
            paint.setColor(Color.WHITE);
        }
        StaticLayout layout = new StaticLayout(item.getInfo(), paint, maxWidth, alignment, 1.0f, 0.0f, false);
        // save and restore keep the translation local, so render's vertical position stays at the
        // top of the row for the next item.
        canvas.save();
        canvas.translate(offsetX, 0.0f);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Shifts the canvas down by offsetY, draws the bitmap at x resultWidth and y tagVal, then
     * shifts down by the bitmap's height so the next row starts just below the image. Unlike
     * drawText, these translations are not undone.
     */
    private void drawBitmapAt(Bitmap bitmap, Canvas canvas, TextPaint paint, int resultWidth, int tagVal, int offsetY) {
        canvas.translate(0.0f, offsetY);
        canvas.drawBitmap(bitmap, resultWidth, tagVal, paint);
        canvas.translate(0.0f, bitmap.getHeight());
    }

    /**
     * Centers a lone item on the row. An item wider than the paper is first measured again at the
     * paper width. The offset is half the spare width, so 200 px of text on 384 px paper starts at
     * 92, and it is 0 if the text still overflows. The offset is stored as the row's leading
     * space, which render uses for the center item, and the row height is returned.
     */
    private int layoutSingle(PrintLayout line, PrintItem2 rightInfo) {
        float offsetX;
        LayoutResult tagVal = (LayoutResult) rightInfo.getTag();
        float tw = tagVal.getLineWidth();
        int th = tagVal.getHeight();
        if (tw > this.width) {
            th = measureItemHeight(rightInfo, this.width);
            tw = ((LayoutResult) rightInfo.getTag()).getLineWidth();
            if (tw <= this.width) {
                offsetX = (this.width - tw) / 2.0f;
            } else {
                offsetX = 0.0f;
            }
        } else {
            offsetX = (this.width - tw) / 2.0f;
        }
        line.setLeadingSpace(offsetX);
        line.setMaxHeight(th);
        return th;
    }

    /**
     * Lays the item's text out again at the given width with its own style and replaces the item's
     * stored result, so later width reads and drawText use the narrower layout. Passing width as
     * both limits makes measureText keep narrowing until the widest line fits. Returns the new
     * text height.
     */
    public int measureItemHeight(PrintItem2 line, int width) {
        TextPaint paint = paintForStyle(line.getWordSize(), line.isSpaceOnly());
        LayoutResult r = measureText(line.getInfo(), paint, width, width);
        line.setTag(r);
        return r.getHeight();
    }

    /**
     * Lays out a row with a leading item and an optional center item. Alone, the leading item is
     * re-wrapped only if it is wider than the paper. With a center item, the leading item is held
     * to a third of the width and the center gets what remains, starting where the leading text
     * ends. On 384 px, a 200 px leading text is re-wrapped at 128; if it then spans 120, the
     * center may use 264, and a 300 px center text is re-wrapped at 264. The row height is the
     * taller of the two.
     */
    private int layoutWithSide(PrintLayout line, PrintItem2 left, PrintItem2 right) {
        LayoutResult l = (LayoutResult) left.getTag();
        float wl = l.getLineWidth();
        int lh = l.getHeight();
        if (right == null) {
            if (wl > this.width) {
                lh = measureItemHeight(left, this.width);
            }
            line.setMaxHeight(lh);
        } else {
            LayoutResult r = (LayoutResult) right.getTag();
            float wr = r.getLineWidth();
            int rh = r.getHeight();
            if (wl > this.width / 3.0f) {
                lh = measureItemHeight(left, this.width / 3);
                wl = ((LayoutResult) left.getTag()).getLineWidth();
            }
            float wRright = this.width - wl;
            if (wr > wRright) {
                rh = measureItemHeight(right, (int) wRright);
            }
            line.setLeadingSpace(wl);
            line.setMaxHeight(Math.max(lh, rh));
        }
        return line.getMaxHeight();
    }

    /**
     * Lays out a row that has a trailing item, passed as oldLayout, which every branch places at
     * the paper width minus its own width, together with the leading and center items the row
     * holds. Each narrowing re-measures an item and replaces its stored width, and the row height
     * becomes the tallest result. With three items it first tries a single line; otherwise the
     * trailing item gets what the other two leave, but no less than minSplitHeight, and the rest
     * is split between leading and center.
     */
    private int layoutWithNeighbors(PrintLayout item, PrintItem2 oldLayout) {
        float maxWidth;
        float maxWidth2;
        float maxWidth3;
        float maxWidth4;
        PrintItem2 q = item.getLeadingItem();
        PrintItem2 r = item.getCenterItem();
        LayoutResult l = (LayoutResult) oldLayout.getTag();
        float wl = l.getLineWidth();
        int lh = l.getHeight();
        if (r != null) {
            if (q != null) {
                LayoutResult q2 = (LayoutResult) q.getTag();
                float maxWidth5 = q2.getLineWidth();
                int qh = q2.getHeight();
                LayoutResult r2 = (LayoutResult) r.getTag();
                float maxWidth6 = r2.getLineWidth();
                int rh = r2.getHeight();
                int rowHeight;
                // Everything fits side by side: on 384 px, widths 100, 120 and 90 sum to 310, so
                // the center starts at 100 and the trailing item at 294.
                if (maxWidth5 + maxWidth6 + wl <= this.width) {
                    item.setTrailingSpace(this.width - wl);
                    item.setLeadingSpace(maxWidth5);
                    rowHeight = Math.max(qh, rh);
                } else {
                    // The leading and center pair is budgeted at most two thirds of the width (256
                    // px on 384 px paper), and the trailing item gets at least the remainder.
                    if (maxWidth5 + maxWidth6 > (this.width * 2.0f) / 3.0f) {
                        maxWidth3 = (this.width * 2.0f) / 3.0f;
                    } else {
                        maxWidth3 = maxWidth5 + maxWidth6;
                    }
                    float maxWidth7 = this.width - maxWidth3;
                    // The trailing item is narrowed only when it is wider than minSplitHeight, and
                    // never below it. On 384 px with minSplitHeight 128, leading 200, center 150
                    // and trailing 180 give a pair budget of 256 and a trailing budget of 128, so
                    // the trailing item is re-wrapped at 128.
                    if (wl > this.minSplitHeight) {
                        if (maxWidth7 < this.minSplitHeight) {
                            maxWidth4 = this.minSplitHeight;
                        } else {
                            maxWidth4 = maxWidth7;
                        }
                        if (wl > maxWidth4) {
                            lh = measureItemHeight(oldLayout, (int) maxWidth4);
                            wl = ((LayoutResult) oldLayout.getTag()).getLineWidth();
                        }
                    }
                    // rightSide is the space to the left of the trailing item, which the leading
                    // and center items share. Continuing the example, a trailing text 120 wide
                    // leaves 264; the pair needs 350, and since the center's 150 is not under half
                    // of 264, both are re-wrapped at 132.
                    float rightSide = this.width - wl;
                    item.setTrailingSpace(rightSide);
                    if ((maxWidth5 + maxWidth6) - rightSide > 0.0f) {
                        if (maxWidth5 > maxWidth6) {
                            // A narrower center that takes less than half the space keeps its
                            // width, and the leading item is re-wrapped into the rest.
                            if (maxWidth6 < rightSide / 2.0f) {
                                int maxWidth8 = (int) (rightSide - maxWidth6);
                                int maxWidth9 = measureItemHeight(q, maxWidth8);
                                item.setLeadingSpace(((LayoutResult) q.getTag()).getLineWidth());
                                rowHeight = Math.max(maxWidth9, rh);
                            } else {
                                // The cast applies before the division, so a space of 265.6 px
                                // gives 132 for each item.
                                int newRwidth = (int) rightSide / 2;
                                int newRheight = measureItemHeight(r, newRwidth);
                                int newLheight = measureItemHeight(q, newRwidth);
                                item.setLeadingSpace(((LayoutResult) q.getTag()).getLineWidth());
                                rowHeight = Math.max(newLheight, newRheight);
                            }
                        } else if (maxWidth5 < rightSide / 2.0f) {
                            // This is the mirror case, for a center at least as wide as the
                            // leading item: a leading item under half the space keeps its width
                            // and the center is re-wrapped into the rest.
                            int maxWidth11 = (int) (rightSide - maxWidth5);
                            int maxWidth12 = measureItemHeight(r, maxWidth11);
                            item.setLeadingSpace(maxWidth5);
                            rowHeight = Math.max(qh, maxWidth12);
                        } else {
                            int newRwidth2 = (int) rightSide / 2;
                            int newRheight2 = measureItemHeight(r, newRwidth2);
                            int newLheight2 = measureItemHeight(q, newRwidth2);
                            item.setLeadingSpace(((LayoutResult) q.getTag()).getLineWidth());
                            rowHeight = Math.max(newLheight2, newRheight2);
                        }
                    } else {
                        // The pair fits beside the trailing item, so the center starts right after
                        // the leading text.
                        item.setLeadingSpace(maxWidth5);
                        rowHeight = Math.max(qh, rh);
                    }
                }
                lh = Math.max(rowHeight, lh);
            } else {
                // With center and trailing items only, the trailing item is held to a third of the
                // width and the center is limited to the width minus twice the trailing width.
                // This leaves equal margins so the center can be centered on the paper: on 384 px
                // a 100 px trailing item leaves 184, and a 150 px center then starts at 117.
                LayoutResult r3 = (LayoutResult) r.getTag();
                float maxWidth13 = r3.getLineWidth();
                int rh2 = r3.getHeight();
                if (wl > this.width / 3.0f) {
                    lh = measureItemHeight(oldLayout, this.width / 3);
                    wl = ((LayoutResult) oldLayout.getTag()).getLineWidth();
                }
                float wRright2 = this.width - (wl * 2.0f);
                if (maxWidth13 > wRright2) {
                    rh2 = measureItemHeight(r, (int) wRright2);
                    maxWidth13 = ((LayoutResult) r.getTag()).getLineWidth();
                }
                item.setTrailingSpace(this.width - wl);
                item.setLeadingSpace((this.width - maxWidth13) / 2.0f);
                lh = Math.max(lh, rh2);
            }
        } else if (q != null) {
            // With leading and trailing items only, the wider one is narrowed when they overlap.
            // If the leading item is wider, the trailing item is capped at half the width and the
            // leading item gets the rest; otherwise the leading item is capped at half and the
            // trailing item gets the rest. On 384 px, leading 300 and trailing 200 overlap, so
            // both are re-wrapped at 192.
            LayoutResult q3 = (LayoutResult) q.getTag();
            float maxWidth14 = q3.getLineWidth();
            int qh2 = q3.getHeight();
            if (maxWidth14 + wl > this.width) {
                if (maxWidth14 > wl) {
                    if (wl > this.width / 2.0f) {
                        lh = measureItemHeight(oldLayout, this.width / 2);
                        // The new trailing width is cut to whole pixels before it sets the
                        // trailing offset.
                        wl = (int) ((LayoutResult) oldLayout.getTag()).getLineWidth();
                        maxWidth = this.width / 2.0f;
                    } else {
                        maxWidth = this.width - wl;
                    }
                    qh2 = measureItemHeight(q, (int) maxWidth);
                } else {
                    if (maxWidth14 > this.width / 2.0f) {
                        qh2 = measureItemHeight(q, this.width / 2);
                        maxWidth2 = this.width / 2.0f;
                    } else {
                        maxWidth2 = this.width - maxWidth14;
                    }
                    lh = measureItemHeight(oldLayout, (int) maxWidth2);
                    wl = ((LayoutResult) oldLayout.getTag()).getLineWidth();
                }
            }
            item.setTrailingSpace(this.width - wl);
            lh = Math.max(qh2, lh);
        } else {
            // A trailing item alone is placed flush right at its measured height.
            item.setTrailingSpace(this.width - wl);
            item.setMaxHeight(lh);
            return lh;
        }
        item.setMaxHeight(lh);
        return item.getMaxHeight();
    }

    /**
     * Puts an item into the open row by alignment, opening a new row when the slot it needs is
     * taken. Alignment 2 uses the center slot, 3 goes through setRightItem, and any other value, 1
     * included, goes through setLeftItem. Bold items and info type 1 items always start a fresh
     * row, and an info type 1 row is closed right after with type 1, so it holds that item alone.
     * With isRegionJP, a row is closed for a left or right item by a filled opposite slot rather
     * than by the same slot.
     */
    private void addItem(PrintItem2 item, boolean isRegionJP) {
        if (item.isBold() || item.getInfoType() == 1) {
            if (this.currentLine != null) {
                this.lines.add(this.currentLine);
                this.currentLine = null;
            }
        }
        if (item.getAlign() != 2) {
            if (item.getAlign() != 3) {
                if (this.currentLine == null) {
                    this.currentLine = new PrintLayout();
                } else if (this.currentLine.getLeadingItem() != null) {
                    if (!isRegionJP) {
                        this.lines.add(this.currentLine);
                        this.currentLine = new PrintLayout();
                    }
                } else if (this.currentLine.getTrailingItem() != null && isRegionJP) {
                    this.lines.add(this.currentLine);
                    this.currentLine = new PrintLayout();
                }
                this.currentLine.setLeftItem(item, isRegionJP);
            } else {
                if (this.currentLine == null) {
                    this.currentLine = new PrintLayout();
                } else if (this.currentLine.getTrailingItem() != null) {
                    if (!isRegionJP) {
                        this.lines.add(this.currentLine);
                        this.currentLine = new PrintLayout();
                    }
                } else if (this.currentLine.getLeadingItem() != null && isRegionJP) {
                    this.lines.add(this.currentLine);
                    this.currentLine = new PrintLayout();
                }
                this.currentLine.setRightItem(item, isRegionJP);
                if (!(this.currentLine.getLeadingItem() == null || this.currentLine.getCenterItem() == null)) {
                    int i = (int) ((LayoutResult) item.getTag()).getLineWidth();
                    // On non-JP rows that already hold leading and center items, a right-aligned
                    // item wider than minSplitHeight but under half the width raises
                    // minSplitHeight to its width: 150 px on 384 px paper lifts it from 128 to
                    // 150, and measureTotalHeight later uses it as the trailing minimum.
                    if (i < this.width / 2 && i > this.minSplitHeight && !isRegionJP) {
                        this.minSplitHeight = i;
                    }
                }
            }
        } else {
            if (this.currentLine == null) {
                this.currentLine = new PrintLayout();
            } else if (this.currentLine.getCenterItem() != null) {
                this.lines.add(this.currentLine);
                this.currentLine = new PrintLayout();
            }
            this.currentLine.setCenterItem(item, isRegionJP);
        }
        if (item.getInfoType() == 1 && this.currentLine != null) {
            this.currentLine.setType(1);
            this.lines.add(this.currentLine);
            this.currentLine = null;
        }
    }

    /**
     * Measures each item and groups it into rows. Barcode items take their bitmap's height. Text
     * items (info type 0) are cleaned up, optionally wrapped for right-to-left display, measured
     * at the full paper width and tagged with the result. Other items are loaded as images. Each
     * height is stored with setSpacing before addItem places the item, and the open row is flushed
     * at the end. A null list adds nothing.
     */
    public void layoutItems(List printItems2, boolean isRegionJP) {
        this.currentLine = null;
        if (printItems2 != null) {
            for (int i = 0; i < printItems2.size(); i++) {
                int itemHeight = 0;
                PrintItem2 line = (PrintItem2) printItems2.get(i);
                String info = line.getInfo();
                int wordSize = line.getWordSize();
                if (line.getBarcodeType() > 0) {
                    Bitmap bitmap = line.getBitmap();
                    if (bitmap != null) {
                        itemHeight = bitmap.getHeight();
                    }
                } else {
                    int align = line.getAlign();
                    if (line.getInfoType() == 0) {
                        // Carriage returns become line breaks and U+F8FF characters are removed
                        // before measuring; the result is stored back, so render draws it.
                        String info2 = line.getInfo().replace("\r", "\n").replaceAll("\uf8ff", "");
                        line.setInfo(info2);
                        // With isRegionJP, BidiFormatter wraps the text in right-to-left
                        // directional formatting, and the wrapped string replaces the item's text,
                        // so measuring and drawing both use it.
                        if (isRegionJP) {
                            info2 = BidiFormatter.getInstance().unicodeWrap(info2, TextDirectionHeuristics.RTL);
                            line.setInfo(info2);
                        }
                        TextPaint paint = paintForStyle(wordSize, line.isSpaceOnly());
                        if (align == 1) {
                            if (TextLineUtils.isSeparatorLine(info2)) {
                                // Trim or pad the separator line so it fills the paper width exactly
                                line.setUnderlined(true);
                                StringBuilder sb = new StringBuilder();
                                sb.append(info2);
                                float textWidth = paint.measureText(info2);
                                // Characters are removed from the end until the measured width is
                                // at most the paper width; text of exactly the paper width is left
                                // as it is.
                                if (textWidth > this.width) {
                                    while (textWidth > this.width) {
                                        int strLen = sb.toString().length();
                                        sb.delete(strLen - 1, strLen);
                                        textWidth = paint.measureText(sb.toString());
                                    }
                                    info2 = sb.toString();
                                    line.setInfo(info2);
                                } else if (textWidth < this.width) {
                                    char fillChar = info2.charAt(0);
                                    while (true) {
                                        sb.append(fillChar);
                                        int strLent = sb.toString().length();
                                        if (paint.measureText(sb.toString()) > this.width) {
                                            sb.delete(strLent - 1, strLent);
                                            info2 = sb.toString();
                                            line.setInfo(info2);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Measured at the full width here; measureTotalHeight may later re-wrap
                        // the text narrower when it shares a row.
                        LayoutResult r = measureText(info2, paint, this.width, this.width);
                        int rHeight = r.getHeight();
                        line.setTag(r);
                        itemHeight = rHeight;
                    } else {
                        Bitmap bmp = null;
                        if (!TextUtils.isEmpty(info)) {
                            // info is treated as a file path. If nothing decodes from it, the
                            // item's own bitmap is used; with neither, the height stays 0. A
                            // decoded image is kept on the item, so render draws what was measured.
                            bmp = BitmapFactory.decodeFile(info);
                        }
                        if (bmp == null) {
                            bmp = line.getBitmap();
                        } else {
                            line.setBitmap(bmp);
                        }
                        if (bmp != null) {
                            int bmpWidth = bmp.getWidth();
                            if (bmpWidth <= this.width) {
                                itemHeight = bmp.getHeight();
                            } else {
                                // A wider image is scaled to the paper width and its height
                                // rounded up: 500x120 on 384 px scales by 0.768 to 92.16 and
                                // becomes 93.
                                float scale = (float) this.width / bmp.getWidth();
                                float scaledHeight = bmp.getHeight() * scale;
                                int intHeight = Math.round(scaledHeight);
                                itemHeight = scaledHeight > intHeight ? intHeight + 1 : intHeight;
                            }
                        }
                    }
                }
                // The height is kept as the item's spacing, which measureTotalHeight reads back
                // for image rows.
                line.setSpacing(itemHeight);
                addItem(line, isRegionJP);
            }
            // The last open row is flushed here so a partly filled final row is kept.
            if (this.currentLine != null) {
                this.lines.add(this.currentLine);
                this.currentLine = null;
            }
        }
    }

    /**
     * Walks the rows built by layoutItems, fixes each text row's offsets and height, and returns
     * the sum in pixels. Image rows (type 1) add their primary item's stored spacing. A text row
     * with a trailing item goes to layoutWithNeighbors, otherwise one with a leading item goes to
     * layoutWithSide, otherwise a lone center item is centered by layoutSingle. The offsets and
     * heights stored here are what render draws with.
     */
    public int measureTotalHeight(List printData2) {
        int contentHeight = 0;
        int size = this.lines.size();
        for (int i = 0; i < size; i++) {
            PrintLayout printItem = (PrintLayout) this.lines.get(i);
            if (printItem != null) {
                if (printItem.getType() == 1) {
                    PrintItem2 imageItem = printItem.getPrimaryItem();
                    if (imageItem != null) {
                        contentHeight += imageItem.getSpacing();
                    }
                } else {
                    PrintItem2 rightItem = printItem.getTrailingItem();
                    int itemHeight = 0;
                    if (rightItem != null) {
                        itemHeight = layoutWithNeighbors(printItem, rightItem);
                    } else {
                        PrintItem2 leftItem = printItem.getLeadingItem();
                        if (leftItem != null) {
                            itemHeight = layoutWithSide(printItem, leftItem, printItem.getCenterItem());
                        } else {
                            // A row with none of the three items adds nothing.
                            PrintItem2 centerItem = printItem.getCenterItem();
                            if (centerItem != null) {
                                printItem.setCenterAlignment(Layout.Alignment.ALIGN_CENTER);
                                itemHeight = layoutSingle(printItem, centerItem);
                            }
                        }
                    }
                    contentHeight += itemHeight;
                }
            }
        }
        return contentHeight;
    }

    /**
     * Draws every row onto a new white bitmap of width by height pixels, top to bottom. Image rows
     * draw their item's bitmap, scaled to the paper width when it is wider. Text rows draw an
     * optional grey highlight bar, then the leading item at x 0, the center at the row's leading
     * space and the trailing item at its trailing space.
     */
    public Bitmap render(List list, boolean isRasterMode) {
        // Sizes below 1 fall back to 384 and 8, so Bitmap.createBitmap, which rejects sizes below
        // 1, gets a valid size.
        if (this.width < 1) {
            this.width = 384;
        }
        if (this.height < 1) {
            this.height = DEFAULT_HEIGHT;
        }
        Bitmap screen = newBitmap(this.width, this.height);
        Canvas canvas = createCanvas(screen);
        // A text color of 0 counts as unset and is replaced with opaque black; the change stays on
        // the renderer.
        if (this.textColor == 0) {
            this.textColor = -16777216;
        }
        Bitmap fittedBitmap = null;
        Bitmap bitmapTemp = null;
        int lineElements = this.lines.size();
        for (int i = 0; i < lineElements; i++) {
            int offsetX = 0;
            PrintLayout line = (PrintLayout) this.lines.get(i);
            if (line != null) {
                if (line.getType() == 1) {
                    PrintItem2 printItem = line.getPrimaryItem();
                    if (printItem != null) {
                        bitmapTemp = printItem.getBitmap();
                        if (bitmapTemp != null) {
                            int picWidth = bitmapTemp.getWidth();
                            // Images that fit keep their size and are placed by alignment. 2
                            // centers them, so a 200 px image on 384 px starts at 92, and 3 puts
                            // them against the right edge; any other value leaves them at 0.
                            if (picWidth <= this.width) {
                                fittedBitmap = bitmapTemp;
                                int startPosition = printItem.getAlign();
                                if (startPosition == 2) {
                                    offsetX = (this.width - picWidth) / 2;
                                } else if (startPosition == 3) {
                                    offsetX = this.width - picWidth;
                                }
                            } else {
                                // Wider images are scaled by BitmapUtil.fitToWidth and drawn from
                                // the left edge.
                                fittedBitmap = BitmapUtil.fitToWidth(bitmapTemp, 0, this.width, false);
                                offsetX = 0;
                            }
                            drawBitmapAt(fittedBitmap, canvas, paintForStyle(printItem.getWordSize(), printItem.isSpaceOnly()), offsetX, 0, 0);
                            // Only a scaled copy is recycled; the item keeps its own bitmap.
                            if (fittedBitmap != bitmapTemp) {
                                fittedBitmap.recycle();
                            }
                        }
                    }
                } else {
                    PrintItem2 left = line.getLeadingItem();
                    int lineHeight = line.getMaxHeight();
                    // A flagged row gets a grey bar across its full width and row height, drawn
                    // with the paint style of its first present item, checked in the order
                    // leading, center, trailing.
                    if (line.isFlagged()) {
                        PrintItem2 printItem2 = left;
                        if (printItem2 == null) {
                            printItem2 = line.getCenterItem();
                        }
                        if (printItem2 == null) {
                            printItem2 = line.getTrailingItem();
                        }
                        if (printItem2 != null) {
                            Paint textPaint = paintForStyle(printItem2.getWordSize(), printItem2.isSpaceOnly());
                            textPaint.setColor(Color.GRAY);
                            textPaint.setAntiAlias(true);
                            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), lineHeight, textPaint);
                        }
                    }
                    if (left != null) {
                        drawText(left, canvas, 0.0f, line.getLeadingAlignment(), line.isFlagged());
                    }
                    PrintItem2 center = line.getCenterItem();
                    if (center != null) {
                        drawText(center, canvas, line.getLeadingSpace(), line.getCenterAlignment(), line.isFlagged());
                    }
                    PrintItem2 right = line.getTrailingItem();
                    if (right != null) {
                        drawText(right, canvas, line.getTrailingSpace(), line.getTrailingAlignment(), line.isFlagged());
                    }
                    // Each text row moves the canvas down by its height, so the next row is drawn
                    // below it.
                    canvas.translate(0.0f, lineHeight);
                }
            }
        }
        return screen;
    }

    /**
     * The bitmap is filled with white first, so any area no row draws on comes out blank.
     */
    public Canvas createCanvas(Bitmap screen) {
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        return canvas;
    }
}
