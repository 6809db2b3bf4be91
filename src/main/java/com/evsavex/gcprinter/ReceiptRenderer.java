/*
 * Lays out a list of PrintItem2 entries (text, barcodes and images) on a fixed-width white bitmap,
 * one row after another. computeSpacing runs first: it normalizes each item's text, stores its
 * pixel height with setSpacing and, for text, a measured LayoutResult as its tag.
 * computeTotalHeight then replays the same row rules over those tags to get the bitmap height, and
 * renderToBitmap draws the items through drawLeftAligned, drawCentered and drawRightAligned. Those
 * helpers share the layout and backgroundDrawn fields and move one Canvas down the page, passing
 * the previous text's x offset, height, last-line width, alignment and line count forward through
 * LayoutResult. Paints and typefaces come from the size, width and typeface setters, so changing
 * these between measuring and rendering makes stored heights disagree with what is drawn.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.BidiFormatter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class ReceiptRenderer {

    /**
     * Page width in pixels: the wrap width for measuring and the bitmap width. renderToBitmap
     * resets it to 384 when it is below 1.
     */
    private int width = 384;
    private static final int defaultSpacing = 8;
    /**
     * Height in pixels of the bitmap renderToBitmap creates; values below 1 fall back to
     * defaultSpacing there.
     */
    private int spacing;
    private int textColor = Color.BLACK;
    /**
     * Text sizes in pixels. createPaint also matches a paint's size against them to choose a
     * typeface, so when two are equal (base and body are both 27 by default) the earlier match
     * wins.
     */
    private int baseSize = 27;
    private int headerSize = 35;
    private int subtitleSize = 40;
    private int titleSize = 50;
    private int bodySize = 27;
    private Bitmap cachedBitmap;
    /**
     * Last StaticLayout built by a draw helper; each helper overwrites it before drawing, so it
     * carries nothing from one item to the next.
     */
    private StaticLayout layout;
    /**
     * Read both as a mode code in getPaintForType (1, 2 and 3 pick subtitle, bold base and header)
     * and as a text size in createPaint, where a match selects the base typefaces.
     */
    private int defaultFontSize;
    /**
     * True once a flagged item's gray band has been painted on the current row, so a second
     * flagged item on that row does not paint another; cleared whenever a new row starts.
     */
    private boolean backgroundDrawn;
    /**
     * compact keeps title text at full horizontal scale instead of 0.4; expanded keeps body text
     * at 1.0 instead of 2.0.
     */
    private boolean compact = false;
    private boolean expanded = false;

    // Typefaces
    private Typeface typeface = null;
    /**
     * While typeface is null, createPaint ignores every one of these and uses sans-serif.
     */
    private Typeface baseBoldTypeface = null;
    private Typeface headerTypeface = null;
    private Typeface headerBoldTypeface = null;
    private Typeface titleTypeface = null;
    private Typeface titleBoldTypeface = null;
    private Typeface bodyTypeface = null;
    private Typeface bodyBoldTypeface = null;
    private Typeface subtitleTypeface = null;
    private Typeface subtitleBoldTypeface = null;


    /**
     * Draws right-aligned text beside the previous text on the same row or at the start of a new
     * row, and reports layout type 3. The layout is sized to the text width, capped at the page
     * width, so ALIGN_OPPOSITE only matters once the text wraps. Example: page 384, text 100 px
     * wide after a 200 px left text: 200 + 100 < 384, so it stays on the row at x offset 284.
     */
    private LayoutResult drawRightAligned(
            String text, Canvas canvas, TextPaint paint,
            float lastX, int lastY, int lastLayout, float lastTextWidth, int lastLines,
            boolean alternate, boolean bold, boolean isFlagged
    ) {
        float width = paint.measureText(text); // Get the width of the text

        // If the width of the text is greater than or equal to the max width, create a StaticLayout with the max width
        if (width >= this.width) {
            layout = new StaticLayout(text, paint, this.width, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
        } else {
            // If the width of the text is less than the max width, create a StaticLayout with the width of the text
            layout = new StaticLayout(text, paint, (int) Math.ceil(width), Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
        }
        // Get the height of the StaticLayout
        int height = layout.getHeight();
        int lineCount = layout.getLineCount();
        float startX;
        float newX;
        boolean restore;

        // alternate mirrors the placement: the text is rebuilt left-aligned and placed at the left
        // edge, the reverse of what drawLeftAligned does in the same mode.
        if (alternate) {
            float newWidth = (width >= this.width) ? this.width : width;
            layout = new StaticLayout(text, paint, (int) Math.ceil(newWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            startX = -lastX;
            newX = 0;
        } else if (lineCount == 1) {
            // A single line is pushed to the right edge of the page
            startX = this.width - width - lastX;
            newX = this.width - width;
        } else {
            startX = -lastX;
            newX = 0;
        }
        canvas.save(); // Save the canvas

        // Whether the text does not fit next to the previous text on the same row
        boolean wraps = (lastLayout == 1 && lastTextWidth + width >= this.width)
                || (lastLayout == 2 && (this.width - lastTextWidth) / 2.0 <= width);
        // Bold text, and text following another right-aligned item, always start a new row. In the
        // same-row case the translation is undone by restore below, so the origin stays at the
        // current row's top.
        if (!wraps && lastLines <= 1 && lastLayout != 3 && !bold) {
            // Same row as the previous text
            canvas.translate(startX, 0);
            restore = true;
        } else {
            // The previous text took several lines and its last line is not a full page wide, so
            // this text goes beside that last line. Example: lastY 90 over 3 lines moves down 60
            // and uses 30 as the line height.
            if (lastLines > 1 && lastLayout < 3 && !bold && lastTextWidth % this.width != 0 && !wraps) {
                // Continue on the last line of the previous multi-line text
                height = lastY / lastLines;
                lastY = lastY * (lastLines - 1) / lastLines;
                canvas.translate(startX, lastY);
            } else {
                // New row: move below the previous row and reset backgroundDrawn so a flagged item
                // here gets its own band; height 0 lets the layout height win below.
                canvas.translate(startX, lastY);
                backgroundDrawn = false;
                height = 0;
            }

            int layoutHeight = layout.getHeight();
            lineCount = layout.getLineCount();
            restore = false;
            // Row height is the larger of the shared line's height and this layout's height.
            if (height <= layoutHeight) {
                height = layoutHeight;
            }
        }
        // The band starts at the current origin and spans the canvas width and row height; the
        // text is then drawn in white over it.
        if (isFlagged && !backgroundDrawn) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawRect(0, 0, canvas.getWidth(), height, paint);
            paint.setColor(Color.WHITE);
            backgroundDrawn = true;
        }

        layout.draw(canvas); // Draw the StaticLayout

        // Same-row case: undoing the translation leaves the origin and lastX unchanged, and the
        // reported height grows to the previous row's if that is taller, so the next row starts
        // below both.
        if (restore) {
            canvas.restore();
            if (height < lastY) {
                height = lastY;
            }
            newX = lastX;
        }

        // The next item uses this last-line width to decide whether it fits on the same row.
        float lineWidth = layout.getLineWidth(lineCount - 1); // Get the width of the last line of the text
        return new LayoutResult(newX, height, lineWidth, 3, lineCount); // Return a new LayoutResult object
    }


    /**
     * Adds up the bitmap height by replaying the draw helpers' row rules over the LayoutResult
     * tags and spacings computeSpacing stored, so text items need their tags set first. lastY
     * holds the height of the still open row; it is added only when a later item opens a new row,
     * or at the end.
     */
    public int computeTotalHeight(List<PrintItem2> items) {
        int lastLines = 1;
        int totalHeight = 0;
        int lastY = 0;
        int lastLayout = 0;
        float lineWidth = 0;
        for (int i = 0; i < items.size(); i++) {
            PrintItem2 item = items.get(i);
            int align = item.getAlign();
            if (item.getInfoType() == 0) {
                LayoutResult result;
                // Bold text (padding) always opens a new row in both aligned cases.
                boolean padding = item.isBold();
                boolean added;
                switch (align) {
                    case 2: {
                        result = (LayoutResult) item.getTag();
                        float spanWidth = result.getMeasuredWidth();
                        int lines = result.getLine();

                        // Centered text shares a row with left text only if the left text's last
                        // line ends before the centered text's left edge at (page - width) / 2.
                        // With lastLayout starting at 0, a first centered item joins the empty
                        // row.
                        boolean wraps = lastLayout == 1 && lineWidth >= (this.width - spanWidth) / 2.0;
                        if (!wraps && lastLines <= 1 && lastLayout < 2 && !padding) {
                            added = false;
                        } else if (lastLines > 1 && lastLayout < 2 && !padding && lineWidth % this.width != 0
                                && lineWidth < (this.width - spanWidth) / 2.0) {
                            // Beside the last line of multi-line left text: commit its other lines
                            // and keep one line's height open. Example: 3 lines with lastY 90 add
                            // 60 and leave 30, which a 35 px item then raises to 35.
                            totalHeight += (lastLines - 1) * lastY / lastLines; // all but the last line
                            lastY /= lastLines;
                            added = false;
                        } else {
                            totalHeight += lastY;
                            added = true;
                        }

                        // The open row takes the taller of its current height and this item's.
                        if (added || lastY < item.getSpacing()) {
                            lastY = item.getSpacing();
                        }

                        lineWidth = result.getLineWidth();
                        lastLayout = 2;
                        lastLines = lines;
                        break;
                    }
                    case 3: {
                        result = (LayoutResult) item.getTag();
                        float spanWidth = result.getMeasuredWidth();
                        int lines = result.getLine();

                        // Same fit test as in drawRightAligned, against left or centered text.
                        boolean wraps = (lastLayout == 1 && lineWidth + spanWidth >= this.width)
                                || (lastLayout == 2 && (this.width - lineWidth) / 2.0 <= spanWidth);
                        if (!wraps && lastLines <= 1 && lastLayout != 3 && !padding) {
                            added = false;
                        } else if (lastLines > 1 && lastLayout < 3 && !padding && lineWidth % this.width != 0
                                && !wraps) {
                            totalHeight += (lastLines - 1) * lastY / lastLines; // all but the last line
                            lastY /= lastLines;
                            added = false;
                        } else {
                            totalHeight += lastY;
                            added = true;
                        }

                        if (added || lastY < item.getSpacing()) {
                            lastY = item.getSpacing();
                        }

                        lineWidth = result.getLineWidth();
                        lastLayout = 3;
                        lastLines = lines;
                        break;
                    }
                    // Any other alignment is counted as left text, which always opens a new row.
                    default:
                        totalHeight += lastY;
                        result = (LayoutResult) item.getTag();
                        lastLines = result.getLine();
                        lineWidth = result.getLineWidth();
                        lastY = item.getSpacing();
                        lastLayout = 1;
                }
            } else {
                // Non-text items take a whole row; lineWidth set to the page width and layout type
                // 3 keep the next text from joining it.
                totalHeight += lastY;
                lastY = item.getSpacing();
                lineWidth = this.width;
                lastLines = 1;
                lastLayout = 3;
            }
        }
        // Adds the last open row.
        return totalHeight + lastY;
    }

    /**
     * Draws the items onto a new white bitmap of width x spacing pixels, moving one canvas origin
     * down the page. lastY is the previous row's height still to be stepped over, and lastX the
     * horizontal offset the canvas currently carries, which each helper undoes before placing its
     * own text.
     */
    public Bitmap renderToBitmap(List<PrintItem2> items, boolean alternate) {
        if (width < 1) width = 384;
        if (spacing < 1) spacing = defaultSpacing;
        Bitmap bitmap = createBitmap(width, spacing);
        Canvas canvas = createCanvas(bitmap);
        if (textColor == 0) textColor = Color.BLACK;

        float lastX = 0;
        int lastY = 0;
        // Starts as if after a one-line left text of width 0, so a first centered or right-aligned
        // item lands on the first row.
        int lastLayout = 1;
        float lastTextWidth = 0;
        int lastLines = 1;

        backgroundDrawn = false;

        Bitmap bitMap = null;
        Bitmap item = null;

        for (int i = 0; i < items.size(); i++) {
            PrintItem2 printItem = items.get(i);
            TextPaint paint = getPaintForType(printItem.getWordSize(), printItem.isSpaceOnly());
            // Barcodes and images go on their own row, placed at x by alignment when they fit, or
            // passed through BitmapUtil.fitToWidth with the page width when wider.
            if (printItem.getBarcodeType() > 0 || printItem.getInfoType() == 1) {
                item = printItem.getBitmap();
                if (item != null) {
                    int iWidth = item.getWidth();
                    int x = 0;
                    if (iWidth <= width) {
                        int align = printItem.getAlign();
                        if (align == 2) {
                            x = (width - iWidth) / 2;
                        } else if (align == 3) {
                            x = width - iWidth;
                        }
                        bitMap = item;
                    } else {
                        bitMap = BitmapUtil.fitToWidth(item, 0, width, false);
                    }
                    // Undo the current x offset so the image is placed from the page's left edge.
                    canvas.translate(-lastX, 0);
                    lastX = 0;
                    drawBitmapItem(bitMap, canvas, paint, x, 0, lastY);
                    // Only a new bitmap returned by fitToWidth is recycled; the item's own bitmap
                    // is left alone.
                    if (bitMap != item) bitMap.recycle();
                    backgroundDrawn = false;
                    // drawBitmapItem already moved the origin below the image, so nothing remains
                    // to step over. A null bitmap draws nothing and leaves the row state
                    // unchanged.
                    lastY = 0;
                }
                continue;
            }

            if (printItem.getInfoType() == 0) {

                String text = printItem.getInfo();
                if (printItem.isBold()) {
                    // Bold text starts a new row, so a flagged band must be drawn again there.
                    backgroundDrawn = false;
                }
                boolean underlined = printItem.isUnderlined();
                boolean flagged = printItem.isFlagged();
                if (flagged) {
                    // Flagged text is drawn white over the gray band the helper paints.
                    paint.setColor(Color.WHITE);
                }

                LayoutResult result;
                // The first item dispatches by the same alignment codes as the rest: 2 centered, 1
                // left, anything else right.
                if (i == 0) { // first item
                    boolean bold = printItem.isBold();
                    if (printItem.getAlign() == 2) {
                        result = drawCentered(text, canvas, paint, lastX, lastY, lastLayout, lastTextWidth, lastLines, bold, flagged);
                    } else if (printItem.getAlign() == 1) {
                        result = drawLeftAligned(text, canvas, paint, lastX, lastY, lastLayout, lastTextWidth, lastLines, underlined, alternate, flagged);
                    } else {
                        result = drawRightAligned(text, canvas, paint, lastX, lastY, lastLayout, lastTextWidth, lastLines, alternate, bold, flagged);
                    }
                } else if (printItem.getAlign() == 2) {
                    boolean bold = printItem.isBold();
                    result = drawCentered(text, canvas, paint, lastX, lastY, lastLayout, lastTextWidth, lastLines, bold, flagged);
                } else if (printItem.getAlign() == 1) {
                    result = drawLeftAligned(text, canvas, paint, lastX, lastY, lastLayout, lastTextWidth, lastLines, underlined, alternate, flagged);
                } else {
                    boolean bold = printItem.isBold();
                    result = drawRightAligned(text, canvas, paint, lastX, lastY, lastLayout, lastTextWidth, lastLines, alternate, bold, flagged);
                }

                // The helper's result becomes the state that decides where the next text item
                // goes.
                lastY = result.getHeight();
                lastTextWidth = result.getLineWidth();
                lastLayout = result.getLayoutType();
                lastLines = result.getLine();
                lastX = result.getX();

            }
        }

        return bitmap;
    }


    /**
     * Normalizes and measures text, loads images, and stores each item's pixel height with
     * setSpacing; text items also get their LayoutResult as a tag for computeTotalHeight. Item
     * text is changed in place, so a second call works on already changed text.
     */
    public void computeSpacing(List<PrintItem2> items, boolean flipped) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                PrintItem2 item = items.get(i);
                int spacing = 0;
                String text = item.getInfo();
                int size = item.getWordSize();
                // Barcodes use their bitmap's height unscaled; a null bitmap counts as 0.
                if (item.getBarcodeType() > 0) {
                    Bitmap qrCode = item.getBitmap();
                    if (qrCode == null) {
                        spacing = 0;
                    } else {
                        spacing = qrCode.getHeight();
                    }
                } else {
                    int align = item.getAlign();
                    if (item.getInfoType() == 0) {
                        // Carriage returns become line breaks and each U+F8FF character is
                        // removed, so the stored text matches what is measured and drawn.
                        text = text.replace("\r", "\n");
                        text = text.replaceAll("\uF8FF", "");
                        item.setInfo(text);
                        if (flipped) {
                            // flipped wraps the text with BidiFormatter for right-to-left
                            // direction before it is stored and measured.
                            text = BidiFormatter.getInstance().unicodeWrap(text, TextDirectionHeuristics.RTL);
                            item.setInfo(text);
                        }

                        TextPaint paint = getPaintForType(size, item.isSpaceOnly());
                        LayoutResult layout;
                        // A left-aligned separator line is made bold, which forces it onto its own
                        // row, and fitted to exactly one page width.
                        if (align == 1 && TextLineUtils.isSeparatorLine(text)) {
                            item.setBold(true);
                            StringBuilder display = new StringBuilder();
                            display.append(text);
                            float len = paint.measureText(text);
                            // Too wide: drop trailing characters until it fits.
                            if (len > this.width) {
                                while (len > this.width) {
                                    int displayLen = display.toString().length();
                                    display.delete(displayLen - 1, displayLen);
                                    len = paint.measureText(display.toString());
                                }
                                text = display.toString();
                                item.setInfo(text);
                            } else if (len < this.width) {
                                // Too narrow: repeat the first character until the text overflows,
                                // then remove the last one, giving the longest fill that fits.
                                // Text exactly one page wide is left as is.
                                char symbol = text.charAt(0);
                                int start;
                                while (true) {
                                    display.append(symbol);
                                    start = display.toString().length();
                                    len = paint.measureText(display.toString());
                                    if (!(len > this.width)) {
                                        continue;
                                    }
                                    break;
                                }
                                display.delete(start - 1, start);
                                text = display.toString();
                                item.setInfo(text);
                            }
                        }

                        // Measured at full page width, so spacing is the wrapped height.
                        layout = measureLayout(text, paint, align);
                        spacing = layout.getHeight();
                        item.setTag(layout);
                    } else {
                        Bitmap qrCode = null;
                        // For other items the text is read as a file path; a decoded image
                        // replaces the item's bitmap, otherwise the existing bitmap is used.
                        if (!TextUtils.isEmpty(text)) {
                            qrCode = BitmapFactory.decodeFile(text);
                        }
                        if (qrCode == null) {
                            qrCode = item.getBitmap();
                        } else {
                            // Kept on the item, so renderToBitmap draws the decoded image.
                            item.setBitmap(qrCode);
                        }
                        if (qrCode == null) {
                            spacing = 0;
                        } else {
                            int qrCodeWidth = qrCode.getWidth();
                            // Wider images are scaled to the page width with their height rounded
                            // up. Example: 500 x 331 on 384 gives 254.208, rounded to 254 and then
                            // bumped to 255.
                            if (qrCodeWidth > width) {
                                float scaleFactor = (float) width / qrCode.getWidth();
                                float newHeight = qrCode.getHeight() * scaleFactor;
                                spacing = Math.round(newHeight);
                                if (newHeight > spacing) {
                                    spacing++;
                                }
                            } else {
                                spacing = qrCode.getHeight();
                            }
                        }

                    }
                }
                item.setSpacing(spacing);
            }
        }
    }


    /**
     * The white fill gives the page its background, under the gray bands and white text of flagged
     * items.
     */
    public Canvas createCanvas(Bitmap bmp) {
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        return canvas;
    }

    /**
     * Builds the paint for one text style and picks a typeface by matching textSize against the
     * configured sizes in order: base or defaultFontSize, header, title, body, subtitle. Base-size
     * text with a horizontal scale above 1 takes the body typefaces; with defaults, word size 5
     * gives size 27 and scale 2.0, so bodyTypeface. Without a configured typeface sans-serif is
     * used.
     */
    private TextPaint createPaint(int color, int textSize, float scale, boolean isBold) {
        TextPaint printPaint = new TextPaint(1024);
        printPaint.setStrokeWidth(1);
        printPaint.setTextSize(textSize);
        printPaint.setTextScaleX(scale);
        printPaint.setColor(color);
        printPaint.setTextLocale(Locale.getDefault());
        // Fake bold applies on top of whichever bold typeface is chosen.
        printPaint.setFakeBoldText(isBold);

        Typeface tf;
        if(typeface != null) {
            //Assign type faces
            if (baseSize == textSize || defaultFontSize == textSize) {
                if (scale > 1) {
                    if (isBold) {
                        tf = bodyBoldTypeface;
                    } else {
                        tf = bodyTypeface;
                    }

                } else {
                    if (isBold) {
                        tf = baseBoldTypeface;
                    } else {
                        tf = typeface;
                    }
                }
            } else if (headerSize == textSize) {
                if (isBold) {
                    tf = headerBoldTypeface;
                } else {
                    tf = headerTypeface;
                }
            }else if (titleSize == textSize) {
                if (isBold) {
                    tf = titleBoldTypeface;
                } else {
                    tf = titleTypeface;
                }
            } else if (bodySize == textSize) {
                if (isBold) {
                    tf = bodyBoldTypeface;
                } else {
                    tf = bodyTypeface;
                }
            } else if (subtitleSize == textSize) {
                if (isBold) {
                    tf = subtitleBoldTypeface;
                } else {
                    tf = subtitleTypeface;
                }
            } else {
                // No size matches: the paint keeps its default typeface.
                return printPaint;
            }

        }else{
            tf = Typeface.SANS_SERIF;
        }

        printPaint.setTypeface(tf);
        return printPaint;
    }

    /**
     * Picks text size, horizontal scale and weight for a word size code.
     */
    private TextPaint getPaintForType(int wordSize, boolean spaceOnly) {
        TextPaint paint;
        // Codes pair as regular and bold: 4/8 title, 3/7 subtitle, 5/9 body, 2/6 header; 0 is bold
        // base. Other codes fall back to defaultFontSize, and space-only items use (baseSize - 1)
        // / 2, which is 13 px by default.
        switch (wordSize) {
            case 0:
                paint = createPaint(textColor, baseSize, 1.0f, true);
                break;
            case 4:
            case 8:
                paint = createPaint(textColor, titleSize, compact ? 1.0f : 0.4f, wordSize == 8);
                break;
            case 3:
            case 7:
                paint = createPaint(textColor, subtitleSize, 1.0f, wordSize == 7);
                break;
            case 5:
            case 9:
                paint = createPaint(textColor, bodySize, expanded ? 1.0f : 2.0f, wordSize == 9);
                break;
            case 2:
            case 6:
                paint = createPaint(textColor, headerSize, 1.0f, wordSize == 6);
                break;
            default:
                if (spaceOnly) {
                    paint = createPaint(textColor, (baseSize - 1) / 2, 1.0f, false);
                }
                else if (defaultFontSize == 3) {
                    paint = createPaint(textColor, headerSize, 1.0f, false);
                } else if (defaultFontSize == 1) {
                    paint = createPaint(textColor, subtitleSize, 1.0f, false);
                } else if (defaultFontSize == 2){
                    paint = createPaint(textColor, baseSize, 1.0f, true);
                } else {
                    paint = createPaint(textColor, baseSize, 1.0f, false);
                }
        }
        return paint;
    }

    /**
     * Draws text centered across the full canvas width, on the current row next to left text or on
     * a new row, and reports layout type 2. The layout spans the whole page and is moved back by
     * lastX, so centering is relative to the page, not to the previous text.
     */
    private LayoutResult drawCentered(
            String text, Canvas canvas, TextPaint paint,
            float lastX, int lastY, int lastLayout, float lastTextWidth, int lastLines,
            boolean bold, boolean isFlagged
    ) {
        layout = new StaticLayout(text, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        float width = paint.measureText(text);
        int newHeight = layout.getHeight();
        int lineCount = layout.getLineCount();
        canvas.save();
        float startX = -lastX;
        float newX = 0;
        boolean restore;
        // Joins the row only at the start (layout 0) or after one-line left text whose last line
        // ends before this text's left edge, (page - width) / 2, and only when not bold.
        if ((lastLayout != 1 || lastTextWidth < (this.width - width) / 2.0)
                && lastLines <= 1 && lastLayout < 2 && !bold) {
            // Same row as the previous text
            canvas.translate(startX, 0);
            restore = true;
        } else {
            int rowHeight;
            // Beside the last line of multi-line left text, split the same way as in
            // drawRightAligned.
            if (lastLines > 1 && lastLayout < 2 && !bold && lastTextWidth % this.width != 0
                    && lastTextWidth < (this.width - width) / 2.0) {
                // Continue on the last line of the previous multi-line text
                rowHeight = lastY / lastLines;
                lastY = lastY * (lastLines - 1) / lastLines;
                canvas.translate(startX, lastY);
            } else {
                canvas.translate(startX, lastY);
                backgroundDrawn = false;
                rowHeight = 0;
            }
            if (rowHeight > newHeight) {
                newHeight = rowHeight;
            }
            restore = false;
        }
        if (isFlagged && !backgroundDrawn) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawRect(0, 0, canvas.getWidth(), newHeight, paint);
            paint.setColor(Color.WHITE);
            backgroundDrawn = true;
        }

        layout.draw(canvas); // Draw the StaticLayout

        // Same-row case: origin and lastX stay as they were and the height grows to the row's.
        if (restore) {
            canvas.restore();
            newX = lastX;
            if (newHeight < lastY) {
                newHeight = lastY;
            }
        }

        float lineWidth = layout.getLineWidth(lineCount - 1); // Get the width of the last line of the text
        return new LayoutResult(newX, newHeight, lineWidth, 2, lineCount); // Return a new LayoutResult object
    }

    /**
     * Draws left-aligned text, always on a new row below the previous one, and reports layout type
     * 1. Unlike the other helpers it keeps its translation, so the canvas origin ends at the top
     * of this text's row for the next item.
     */
    private LayoutResult drawLeftAligned(
            String text, Canvas canvas, TextPaint paint,
            float lastX, int lastY, int lastLayout, float lastTextWidth, int lastLines,
            boolean underlined, boolean alternate, boolean isFlagged
    ) {
        float width = paint.measureText(text);
        float startX = 0;
        float newWidth = width;
        startX -= lastX;
        float newX = 0;
        if (width >= this.width) {
            layout = new StaticLayout(text, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        } else {
            layout = new StaticLayout(text, paint, (int) Math.ceil(width), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        }
        int lineCount = layout.getLineCount();
        int height = layout.getHeight();
        canvas.save();
        // Left text always opens a row, so its band is drawn at once at the row's position, lastY
        // below the origin.
        if (isFlagged) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawRect(0, lastY, canvas.getWidth(), (lastY + height), paint);
            paint.setColor(Color.WHITE);
            backgroundDrawn = true;
        }


        // Underlined text becomes a rule exactly one page line long: one-line text is extended
        // with its first character until the next would overflow; wrapped text is cut from the end
        // until it is narrower than the page.
        if (underlined) {
            // Repeat the first character, or trim the text, until it fills one line of the page
            char[] chars = text.toCharArray();
            StringBuilder display = new StringBuilder(text);
            if (lineCount == 1) {
                while (true) {
                    display.append(chars[0]);
                    int displayLen = display.toString().length();
                    newWidth = paint.measureText(display.toString());
                    if (!(newWidth > this.width)) {
                        continue;
                    }
                    display.delete(displayLen - 1, displayLen);
                    newWidth = paint.measureText(display.toString());
                    break;
                }
            } else {
                while (true) {
                    int displayLen = display.toString().length();
                    display.delete(displayLen - 1, displayLen);
                    newWidth = paint.measureText(display.toString());
                    if (!(newWidth < this.width)) {
                        continue;
                    }
                    break;
                }
            }
            text = display.toString();
            layout = new StaticLayout(text, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // alternate pushes the filled rule to the right edge; otherwise it starts at the left.
            if (alternate) {
                startX = this.width - newWidth - lastX;
                newX = this.width - newWidth;
            } else {
                startX = -lastX;
            }
        } else if (alternate) {
            // alternate moves single-line text to the right edge; wrapped text stays at the left.
            if (lineCount == 1) {
                startX = this.width - width - lastX;
                newX = this.width - width;
            } else{
                startX = -lastX;
            }
        } else {
            startX = -lastX;
        }

        // This translation is not undone, which moves the origin down to this row.
        canvas.translate(startX, lastY);
        layout.draw(canvas);


        float lineWidth = layout.getLineWidth(lineCount - 1);
        return new LayoutResult(newX, height, lineWidth, 1, lineCount);
    }

    /**
     * Measures text as computeSpacing and computeTotalHeight need it: the wrapped height and
     * last-line width at full page width, plus the unwrapped width of the whole text.
     */
    public LayoutResult measureLayout(String text, TextPaint paint, int align) {
        LayoutResult result;
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int height = layout.getHeight();
        int lineCount = layout.getLineCount();
        float currentLineWidth = layout.getLineWidth(lineCount - 1);
        float measuredWidth = paint.measureText(text);
        result = new LayoutResult(height, currentLineWidth, measuredWidth, 1, lineCount);
        return result;
    }

    /**
     * Sizes drive both measuring and typeface choice, so changing them after computeSpacing leaves
     * stored heights measured with the old sizes.
     */
    public void setFontSizes(int baseSize, int headerSize, int subtitleSize, int titleSize, int bodySize) {
        this.baseSize = baseSize;
        this.headerSize = headerSize;
        this.subtitleSize = subtitleSize;
        this.titleSize = titleSize;
        this.bodySize = bodySize;
    }

    /**
     * Steps over the previous row, draws the bitmap at x, then moves the origin to the bitmap's
     * bottom edge, which is why renderToBitmap sets lastY to 0 afterwards.
     */
    private void drawBitmapItem(Bitmap bitmap, Canvas canvas, TextPaint paint, int x, int y, int lastY) {
        canvas.translate(0, lastY);
        canvas.drawBitmap(bitmap, x, y, paint);
        canvas.translate(0, bitmap.getHeight());
    }

    public void setTypefaces(Typeface typeface, Typeface baseBoldTypeface, Typeface headerTypeface,
                             Typeface headerBoldTypeface, Typeface titleTypeface, Typeface titleBoldTypeface,
                             Typeface bodyTypeface, Typeface bodyBoldTypeface, Typeface subtitleTypeface,
                             Typeface subtitleBoldTypeface) {
        this.typeface = typeface;
        this.baseBoldTypeface = baseBoldTypeface;
        this.headerTypeface = headerTypeface;
        this.headerBoldTypeface = headerBoldTypeface;
        this.titleTypeface = titleTypeface;
        this.titleBoldTypeface = titleBoldTypeface;
        this.bodyTypeface = bodyTypeface;
        this.bodyBoldTypeface = bodyBoldTypeface;
        this.subtitleTypeface = subtitleTypeface;
        this.subtitleBoldTypeface = subtitleBoldTypeface;
    }

    /**
     * The width is the wrap width for measuring as well as the bitmap width, so it is set before
     * computeSpacing for heights to match the drawing.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Only the value 1 turns a flag on; any other value turns it off.
     */
    public void setScaleFlags(int compact, int expanded) {
        this.compact = (compact == 1);
        this.expanded = (expanded == 1);
    }

    public Bitmap createBitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }


    /**
     * Clears the field after recycling, so a second call does nothing.
     */
    public void recycle() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    public void setDefaultFontSize(int defaultFontSize) {
        this.defaultFontSize = defaultFontSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
