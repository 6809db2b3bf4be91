/*
 * Renders a list of PrintInfo items (text, barcodes and images) onto one bitmap with the system or
 * a supplied typeface, using layout math built around a 384-pixel row. Callers run
 * measureLineHeight first, which normalises text and stores each item's measured layout and height
 * (spacing) on the item. They then run getBitmapHeight, which replays the row-joining rules over
 * those stored values to total the height, and then setBitmapHeight and getBitmap, which lay out
 * and draw. Text pieces may share a row: each drawing method receives the previous piece's x
 * origin, height, last-line width, alignment (1 left, 2 center, 3 right) and line count, and
 * returns the same set for the next piece, while the canvas is translated rather than reset so its
 * origin tracks the top of the current row.
 */
package com.evsavex.gcprint.mode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Build;
import android.text.BidiFormatter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.evsavex.gcprint.mode.entry.SystemFontInits;
import com.evsavex.gcprint.type.PrintInfo;
import com.evsavex.gcprint.utils.LabelUtils;
import com.evsavex.gcprint.utils.PrinterUtils;

import java.util.List;
import java.util.Locale;

/**
 * 系统字体打印模式
 *
 * 类描述：按字号和对齐方式，用系统字体把打印内容（文字、条码、图片）绘制成一张图片
 */
public class SystemFontMode {
    private static final String TAG = "SystemFontMode";
    private Typeface systemFontType;//系统字体，为空时使用SANS_SERIF
    //文字颜色
    private int textColor = Color.BLACK;

    /**
     * Only consulted for word sizes with no case of their own: 2 picks the medium size, 3 the big
     * size, 6 the small bold size, anything else the small regular size.
     */
    private int defaultFontSize;//默认字号

    /**
     * Released and cleared by recycle().
     */
    private Bitmap orderBitmap;
    /**
     * Last layout built by a text-drawing method; each of them overwrites it before drawing, so it
     * carries nothing from one item to the next.
     */
    private StaticLayout staticLayout;
    /**
     * Target bitmap size; getBitmap replaces values below 1 with 384 wide and 8 high, and drawing
     * past the bitmap's bounds is clipped, so the height should come from getBitmapHeight.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Set once an inverse band has been painted for the current row, so later inverse pieces on
     * that row do not paint it again; cleared whenever a new row starts and at the start of
     * getBitmap.
     */
    private boolean isInverseOn;//记录是否是开启了反白操作；

    /**
     * Text sizes in pixels passed to setTextSize; the double-height and double-width sizes are
     * combined with a horizontal scale in getTextPaint.
     */
    private int smallFontSize = 25;
    private int mediumFontSize = 35;
    private int bigFontSize = 40;
    private int doubleHeightFontSize = 50;
    private int doubleWidthFontSize = 25;

    /**
     * When true, word sizes 4/8 or 5/9 keep a horizontal scale of 1 instead of 0.4 or 2.
     */
    private boolean isDisableDoubleHeight = false;
    private boolean isDisableDoubleWidth = false;

    public void setSystemFontType(Typeface systemFontType) {
        this.systemFontType = systemFontType;
    }

    public void setDefaultFontSize(int defaultFontSize) {
        this.defaultFontSize = defaultFontSize;
    }

    /**
     * 通过图片和字体，组成个图片；
     *
     * @param printInfos 打印内容
     * @param islineWrap 是否从右到左排版
     * @return 绘制好的图片
     */
    public Bitmap getBitmap(List<PrintInfo> printInfos, boolean islineWrap) {
        //如果bitmap的宽度和高度没有，就都给一个默认值
        if (bitmapWidth < 1) {
            // Fallback sizes for when the setters were never called; an 8-pixel height holds only
            // a sliver of content, so setBitmapHeight should receive getBitmapHeight's total
            // first.
            bitmapWidth = 384;
        }

        if (bitmapHeight < 1) {
            bitmapHeight = 8;
        }

        // Height of the current row, handed to the next item so the canvas can move down by it;
        // zeroed after an image because drawImage has already moved the canvas below it.
        int currentHeight = 0;
        Bitmap bitmap = createBitmap(bitmapWidth, bitmapHeight);//创建一个空图片

        TextPaint textPaint;

        // The canvas comes back filled white, so unpainted areas print blank.
        Canvas canvas = getCanvas(bitmap);
        // A color of 0 is fully transparent in Android's ARGB ints, so it is treated as unset and
        // replaced with black.
        if (textColor == 0) {
            textColor = Color.BLACK;
        }
        // Remember the last barcode or image bitmap so it can be recycled after the loop; for
        // barcodes these point at the PrintInfo's own bitmap.
        Bitmap currentBitmap = null;
        Bitmap oldBitmap = null;
        // Starting previous-piece state: one line, left aligned, zero width, x origin 0.
        int line = 1;
        isInverseOn = false;//每次打印前，都把这个值初始化；
        float oppositeLineWidth = 0;//上次打印内容返回的X坐标；
        int preAlign = 1;
        float preWidth = 0;
        for (int index = 0; index < printInfos.size(); index++) {
            PrintInfo printInfo = printInfos.get(index);
            textPaint = getTextPaint(printInfo.getWordSize(), printInfo.isSpaceLine());
            // A barcode is drawn at its own width: with a 384-wide target and a 200-wide barcode,
            // center (2) gives x = 92, right (3) gives x = 184, and any other align gives 0.
            if (printInfo.getBarcodeType() > 0) {//条形码
                Bitmap bitmap1 = printInfo.getBitmap();
                oldBitmap = bitmap1;
                if (bitmap1 != null) {
                    int bitmapWidth = bitmap1.getWidth();
                    int align = printInfo.getAlign();
                    int translateX = 0;
                    if (align == 2) {
                        translateX = (this.bitmapWidth - bitmapWidth) / 2;
                    } else if (align == 3) {
                        translateX = this.bitmapWidth - bitmapWidth;
                    }
                    drawImage(bitmap1, canvas, textPaint, translateX, 0, currentHeight);
                    // drawImage has already translated the canvas to just below the barcode, so
                    // the next item starts a fresh row at offset 0 with no inverse band.
                    currentHeight = 0;
                    isInverseOn = false;
                    currentBitmap = bitmap1;
                }
            } else {
                if (printInfo.getPrintInfoType() == 0) {//文字打印 左，中，右
                    SystemFontInits mRemeasure;
                    String content = printInfo.getInfo();
                    boolean isInverse = printInfo.isInverse();
                    // A piece flagged as a new line starts a new row, so a band painted on the
                    // previous row must not stop this one's band from being painted.
                    if(printInfo.isNewLine()) {
                        isInverseOn = false;
                    }
                    boolean isLine = printInfo.isLine();
                    // Inverse text is drawn white; the drawing methods paint the band behind it.
                    if (printInfo.isInverse()) {
                        textPaint.setColor(Color.WHITE);
                    }
                    // The first item has no previous piece, so it is given the default
                    // previous-state values: left align, zero width, one line, origin 0.
                    if (index == 0) {
                        if (printInfo.getAlign() == 2) {
                            mRemeasure = centerPaintText(content, canvas, textPaint, 0, 0, 1, 0, 1,
                                    printInfo.isNewLine(),isInverse);

                        } else if (printInfo.getAlign() == 1) {

                            mRemeasure = normalPaintText(content, canvas, textPaint, 0, currentHeight, 1, 0,
                                    1, isLine,islineWrap,isInverse);
                        } else {
                            //综合两边
                            mRemeasure = oppositePaintText(content, canvas, textPaint, 0, currentHeight, 1, 0,
                                    1, islineWrap,printInfo.isNewLine(),isInverse);
                        }
                    } else {
                        if (printInfo.getAlign() == 2) {
                            mRemeasure = centerPaintText(content, canvas, textPaint, oppositeLineWidth, currentHeight,
                                    preAlign, preWidth,
                                    line,
                                    printInfo.isNewLine(),isInverse);

                        } else if (printInfo.getAlign() == 1) {
                            mRemeasure = normalPaintText(content, canvas, textPaint, oppositeLineWidth, currentHeight,
                                    preAlign, preWidth,
                                    line,
                                    isLine,islineWrap,isInverse);
                        } else {
                            //综合两边
                            mRemeasure = oppositePaintText(content, canvas, textPaint, oppositeLineWidth,
                                    currentHeight, preAlign,
                                    preWidth,
                                    line, islineWrap,printInfo.isNewLine(),isInverse);
                        }
                    }
                    // Carry the returned row height, last-line width, alignment, line count and x
                    // origin into the next text piece.
                    currentHeight = mRemeasure.getHeight();
                    preWidth = mRemeasure.getPreWidth();
                    preAlign = mRemeasure.getPreAlign();
                    line = mRemeasure.getLine();
                    oppositeLineWidth = mRemeasure.getX();
                } else if (printInfo.getPrintInfoType() == 1 ||
                        printInfo.getPrintInfoType() == 2) {//图片

                    // A file path in info takes precedence; if it is empty or fails to decode, the
                    // PrintInfo's bitmap is used instead.
                    oldBitmap = null;
                    if (!TextUtils.isEmpty(printInfo.getInfo())) {
                        oldBitmap = BitmapFactory.decodeFile(printInfo.getInfo());
                    }
                    if (oldBitmap == null) {
                        oldBitmap = printInfo.getBitmap();
                    }
                    if (oldBitmap != null) {
                        // bmpSizeFormat may return a new bitmap; a new one is recycled right after
                        // drawing, while the source stays in oldBitmap and is recycled after the
                        // loop.
                        currentBitmap = LabelUtils.bmpSizeFormat(oldBitmap);
                        drawImage(currentBitmap, canvas, textPaint, 0, 0, currentHeight);
                        if (currentBitmap != oldBitmap) {
                            currentBitmap.recycle();
                            currentBitmap = null;
                        }
                        currentHeight = 0;
                    }
                }
            }
        }

        // Release the last barcode or image bitmaps; this includes bitmaps held by the PrintInfo
        // items, so they cannot be drawn again after this call.
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }

        return bitmap;
    }
    /**
     * Builds a fresh paint for every item, so color and transfer-mode changes made for inverse
     * text do not carry into later items; heightOrWidth is the text size in pixels and xScale the
     * horizontal glyph stretch.
     */
    private TextPaint getTextPaint(int color, int heightOrWidth, float xScale, boolean isBlob) {
        TextPaint textPaint = new TextPaint(1024);
        textPaint.setStrokeWidth(1);
        textPaint.setTextSize(heightOrWidth);
        textPaint.setTextScaleX(xScale);
        textPaint.setColor(color);
        // setTextLocale exists from API 17, so older versions keep the paint's default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            textPaint.setTextLocale(Locale.getDefault());//使用系统默认语言
        }
        textPaint.setFakeBoldText(isBlob);
        textPaint.setTypeface(systemFontType == null ? Typeface.SANS_SERIF : systemFontType);
        return textPaint;
    }

    /**
     * Maps the item's word-size code to a text size, a horizontal scale and a bold flag.
     */
    private TextPaint getTextPaint(int wordSize, boolean isBlob) {
        TextPaint textPaint;
        switch (wordSize) {
            case 0://小字号，加粗
                textPaint = getTextPaint(textColor, smallFontSize, 1, true);
                break;
            case 2://中字号
                textPaint = getTextPaint(textColor, mediumFontSize, 1, false);
                break;
            case 6://中字号，加粗
                textPaint = getTextPaint(textColor, mediumFontSize, 1, true);
                break;
            case 3://大字号，7为加粗
            case 7:
                textPaint = getTextPaint(textColor, bigFontSize, 1, wordSize == 7);
                break;
            case 4://倍高字号，8为加粗
            case 8:
                // Double height is produced by the 50-pixel size squeezed horizontally to 0.4, so
                // the glyphs are tall for their width.
                float heightScale = isDisableDoubleHeight ? 1 : 0.4f;
                textPaint = getTextPaint(textColor, doubleHeightFontSize, heightScale, wordSize == 8);
                break;
            case 5://倍宽字号，9为加粗
            case 9:
                // Double width uses the 25-pixel size stretched horizontally by 2.
                float widthScale = isDisableDoubleWidth ? 1 : 2f;
                textPaint = getTextPaint(textColor, doubleWidthFontSize, widthScale, wordSize == 9);
                break;
            default://按默认字号
                int fontSize;
                boolean isBold;
                if (defaultFontSize == 2) {
                    fontSize = mediumFontSize;
                    isBold = false;
                } else if (defaultFontSize == 3) {
                    fontSize = bigFontSize;
                    isBold = false;
                } else if(defaultFontSize == 6){
                    fontSize = smallFontSize;
                    isBold = true;
                } else {
                    fontSize = smallFontSize;
                    isBold = false;
                }
                textPaint = getTextPaint(textColor, fontSize, 1, isBold);
                break;
        }

        return textPaint;
    }

    /**
     * ARGB_8888 keeps an alpha channel; getCanvas then makes the whole bitmap opaque white.
     */
    public Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public Canvas getCanvas(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        return canvas;
    }

    /**
     * 居左打印
     *
     * @param printinfo     打印内容
     * @param canvas        画图
     * @param paint         画笔
     * @param x             上次返回的X坐标
     * @param oldY          上次的高度
     * @param align         上次的对齐方式
     * @param oppositeWidth 上次的宽度
     * @param line          上次的行数
     * @param isLine        是否是需要填满整行的线条
     * @param islineWrap    是否从右到左排版
     * @return 起始X、高度、最后一行的宽度、对齐方式、行数
     */
    private SystemFontInits normalPaintText(String printinfo, Canvas canvas, TextPaint paint,
                                            float x, int oldY, int align, float oppositeWidth, int line,
                                            boolean isLine, boolean islineWrap,boolean isInverse) {
        //比较文字的长度

        float json_length_old = paint.measureText(printinfo);
        // Left-aligned text always starts a new row: offsetX moves the canvas from the previous
        // origin x back to column 0, and the later translate moves it down by the previous row
        // height oldY.
        float offsetX = 0 - x;
        StaticLayout layout;
        // Text narrower than 384 is laid out at its exact width rounded up (120.3 becomes 121) so
        // it stays on one line; wider text wraps at the canvas width.
        if (json_length_old >= 384) {
            //如果文字打印的长度大于横向打印的长度，就需要按照横纵打印的长度来输出，否则就按之前的输出
            layout = new StaticLayout(printinfo, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        } else {
            layout = new StaticLayout(printinfo, paint, (int) Math.ceil(json_length_old), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        }
        staticLayout = layout;
        int lineCount = staticLayout.getLineCount();
        // The height is taken before any rule padding, so the inverse band and the returned height
        // follow this first layout.
        int high = staticLayout.getHeight();
        canvas.save();
        // The inverse band spans the full canvas width from this row's top, filled gray in SRC_OUT
        // mode; the paint keeps that mode when the white text is drawn.
        if (isInverse) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawRect(0, oldY, canvas.getWidth(), oldY + high, paint);
            paint.setColor(Color.WHITE);
            isInverseOn = true;
        }
        float startX;
        if (isLine) {//线条补齐到整行宽度
            char[] chars = printinfo.toCharArray();
            StringBuilder builder = new StringBuilder(printinfo);
            float allTextLength;
            // A single-line rule is padded by repeating its first character until it exceeds 384
            // pixels, then the last character is dropped, so 10-pixel dashes end at 38 (380
            // pixels); a wrapping rule is trimmed from its end until it is under 384.
            if (lineCount == 1) {
                int length;
                while (true) {
                    builder.append(chars[0]);
                    length = builder.toString().length();
                    if (paint.measureText(builder.toString()) > 384) {
                        builder.delete(length - 1, length);
                        break;
                    }
                }
                allTextLength = paint.measureText(builder.toString());
            } else {
                do {
                    int length = builder.toString().length();
                    builder.delete(length - 1, length);
                    allTextLength = paint.measureText(builder.toString());
                } while (allTextLength >= 384);
            }
            printinfo = builder.toString();
            staticLayout = new StaticLayout(printinfo, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            // In right-to-left mode the padded rule is pushed against the right edge: startX is
            // 384 minus its width.
            if (islineWrap) {
                startX = 384 - allTextLength;
                offsetX = startX - x;
            } else {
                startX = 0;
            }
        } else if (islineWrap) {
            // Right-to-left single-line text is right aligned, so a 100-pixel string starts at x =
            // 284; multi-line text already spans the row and starts at 0.
            if (lineCount == 1) {
                //文字以右边为基准
                startX = 384 - json_length_old;
                offsetX = startX - x;
            } else {
                offsetX = -x;
                startX = 0;
            }
        } else {
            startX = 0;
        }
        // This translation stays in effect after the method returns, making this row's top-left at
        // startX the origin the next piece measures from.
        canvas.translate(offsetX, oldY);//使得StaticLayout文字，以指定边距顶格开始；
        staticLayout.draw(canvas);
        //获取最后一行的长度
        oppositeWidth = staticLayout.getLineWidth(lineCount - 1);
        // Reports align 1 so the next piece applies its left-aligned fit test.
        return new SystemFontInits(startX, high, oppositeWidth, 1, lineCount);
    }

    /**
     * 文字居右对齐
     *
     * @param printinfo     //文字内容
     * @param canvas        //画板
     * @param paint         //画笔
     * @param x             //上次返回的X坐标
     * @param oldY          //Y轴位置
     * @param align         //上次打印内容的对齐方式
     * @param oppositeWidth //上次打印内容的宽度
     * @param line          //上次打印的行数
     * @param islineWrap    是否从右到左排版，是则按左侧对齐方式打印
     * @param isNewLine     是否另起一行
     * @param isInverse     是否反白
     * @return 起始X、高度、最后一行的宽度、对齐方式、行数
     */
    private SystemFontInits oppositePaintText(String printinfo, Canvas canvas, TextPaint paint,
                                              float x, int oldY, int align, float oppositeWidth, int line,
                                              boolean islineWrap,boolean isNewLine,boolean isInverse) {
        float json_length_old = paint.measureText(printinfo);
        // Right alignment puts the text's right edge at 384; offsetX shifts the canvas from the
        // previous origin x to that start.
        float startX = 384 - json_length_old;//右对齐时的起始X
        float offsetX = startX - x;
        if (json_length_old >= 384) {
            staticLayout = new StaticLayout(printinfo, paint, 384, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
        } else {
            staticLayout = new StaticLayout(printinfo, paint, (int) Math.ceil(json_length_old), Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);
        }
        int high = staticLayout.getHeight();
        int lineCount = staticLayout.getLineCount();
        // In right-to-left mode right-aligned pieces are laid out again left aligned at up to 384
        // pixels and start at column 0.
        if (islineWrap) {
            float maxLength = json_length_old >= 384 ? 384 : json_length_old;
            staticLayout = new StaticLayout(printinfo, paint, (int) Math.ceil(maxLength), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            offsetX = -x;
            startX = 0;
        } else if (lineCount != 1) {//如果单独分行，这以左侧对齐方式打印
            offsetX = -x;
            startX = 0;
        }
        canvas.save();
        boolean isSameLine = false;
        boolean isNewLines = isNewLine;
        // A new row starts when the previous piece was right aligned, wrapped, asked for a new
        // line, or left no room: a 150-pixel left piece plus a 250-pixel piece gives 400 ≥ 384,
        // while a 200-pixel piece (350) would share the row.
        if ((align == 1 && oppositeWidth + json_length_old >= 384) ||
                (line > 1) || (align == 2 && json_length_old >= (384 - oppositeWidth) / 2) ||
                align == 3 || isNewLines) {//上次的行数大于1、另起一行
            // 2、上次是居中且剩余空间不足 3、上次是右对齐 4、上次是居左且剩余空间不足
            if (line > 1 && align < 3 && !isNewLines) {//判断非整行字符串；
                // A last-line width that is an exact multiple of 384 means the previous piece
                // ended on a full line, so a new row follows.
                if (oppositeWidth % 384 != 0) {//非满行；
                    boolean align_normal_open = (align == 1 && oppositeWidth + json_length_old >= 384);
                    boolean align_center_open = (align == 2 && json_length_old >= (384 - oppositeWidth) / 2);
                    if (align_normal_open || align_center_open) {
                        canvas.translate(offsetX, oldY);
                        high = 0;
                        isInverseOn = false;
                    } else {
                        // Fits beside the previous piece's last line; lines are taken as equal in
                        // height, so with oldY 90 over 3 lines the canvas moves down 60 and the
                        // row height becomes 30.
                        high = oldY / line;
                        int py_height = (line - 1) * oldY / line;
                        canvas.translate(offsetX, py_height);
                    }
                } else {//若是整个字符串；
                    canvas.translate(offsetX, oldY);
                    high = 0;
                    isInverseOn = false;
                }
            } else {
                canvas.translate(offsetX, oldY);
                high = 0;
                isInverseOn = false;
            }
            // The row height becomes at least this layout's height, and lineCount is re-read
            // because the layout may have been rebuilt for right-to-left mode.
            int lineHigh = staticLayout.getHeight();
            lineCount = staticLayout.getLineCount();
            if (high <= lineHigh) {
                high = lineHigh;
            }

        } else {
            //如果没进入，说明打印字符串没换行；
            canvas.translate(offsetX, 0);
            // Same row as the previous piece: only a horizontal shift is applied, and restore
            // undoes it after drawing so the origin stays where the previous piece left it.
            isSameLine = true;
        }

        // The band is painted once per row, from the row's top over its full height, and only if
        // this row has no inverse band yet.
        if (isInverse && !isInverseOn) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawRect(0, 0, canvas.getWidth(), high, paint);
            paint.setColor(Color.WHITE);
            isInverseOn = true;
        }
        staticLayout.draw(canvas);
        // Same-row pieces return the unchanged origin x and a row height no smaller than the
        // previous one; new-row pieces return startX as the new origin.
        if (isSameLine){
            canvas.restore();
            if (high < oldY) {
                high = oldY;
            }
        } else {
            x = startX;
        }
        //获取最后一行的长度
        oppositeWidth = staticLayout.getLineWidth(lineCount - 1);
        // Reports align 3 so the next center or right piece starts a new row.
        return new SystemFontInits(x, high, oppositeWidth, 3, lineCount);
    }

    /**
     * 居中对齐打印
     *
     * @param printinfo     //打印文字
     * @param canvas        //画板
     * @param paint         //画笔
     * @param x             //上次返回的X坐标
     * @param oldY          //Y轴坐标
     * @param align         //上次打印内容的对齐方式
     * @param oppositeWidth //上次打印的宽度
     * @param line          //上次的行数
     * @param isNewLine     //是否另起一行
     * @param isInverse     //是否反白
     * @return 起始X、高度、最后一行的宽度、对齐方式、行数
     */
    private SystemFontInits centerPaintText(String printinfo, Canvas canvas, TextPaint paint,
                                            float x, int oldY, int align, float oppositeWidth, int line,
                                            boolean isNewLine,boolean isInverse) {
        //按画布宽度居中排版
        staticLayout = new StaticLayout(printinfo, paint, canvas.getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        // The canvas-wide centered layout does the centering; this unwrapped width is used only
        // for the fit test against the previous piece.
        float textLength = paint.measureText(printinfo);

        int high = staticLayout.getHeight();
        int lightCount = staticLayout.getLineCount();
        canvas.save();

        // The canvas is moved back to column 0 because the layout spans the full width.
        float offsetX = -x;
        boolean isFull = false;

        // A new row starts unless the previous piece was left aligned, on one line, and ended
        // before this text's centered start: previous width 100 and text 200 give (384 - 200) / 2
        // = 92, so 100 ≥ 92 forces a new row while a 50-pixel piece shares it.
        if ((align == 1 && oppositeWidth >= ((384 - textLength) / 2))
                || (line > 1) ||
                (align >= 2) || (isNewLine)) {
            //判断上次的高度，
            if ((line > 1) && (align < 2) && !isNewLine) {
                //上次是换行的,不完全是整行
                if (oppositeWidth % 384 != 0) {
                    if (oppositeWidth >= ((384 - textLength) / 2)) {
                        canvas.translate(offsetX, oldY);
                        high = 0;
                        isInverseOn = false;//开启新的一行，设置未打开反白状态；
                    } else {
                        // Shares the previous piece's last line, taking lines as equal in height:
                        // oldY 60 over 2 lines moves down 30 and keeps a 30-pixel row.
                        high = oldY / line;
                        int lastHight = (line - 1) * oldY / line;
                        canvas.translate(offsetX, lastHight);
                    }
                } else {//上次是换行的,整行
                    canvas.translate(offsetX, oldY);
                    high = 0;
                    isInverseOn = false;
                }
            } else {
                //单独一行文字的时候
                canvas.translate(offsetX, oldY);
                high = 0;
                isInverseOn = false;
            }
            int lineHeight = staticLayout.getHeight();
            lightCount = staticLayout.getLineCount();//更新下画布的总行数
            if (high <= lineHeight) {
                high = lineHeight;
            }
        } else {
            //与上次内容在同一行
            canvas.translate(offsetX, 0);
            // Same-row case; the horizontal shift is undone by restore after drawing, as in the
            // right-aligned path.
            isFull = true;
        }
        //是否需要打印反白
        if (isInverse && !isInverseOn) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawRect(0, 0, canvas.getWidth(), high, paint);
            paint.setColor(Color.WHITE);
            isInverseOn = true;
        }
        staticLayout.draw(canvas);
        if (isFull) {
            canvas.restore();
            if (high < oldY) {
                high = oldY;
            }
        } else {
            // A new centered row leaves the canvas at column 0, so the next piece's origin is 0.
            x = 0;
        }
        //获取最后一行的长度
        oppositeWidth = staticLayout.getLineWidth(lightCount - 1);
        // Reports align 2 so the next center or right piece starts a new row.
        return new SystemFontInits(x, high, oppositeWidth, 2, lightCount);
    }

    /**
     * 绘制图片
     *
     * @param bitmap  //需要打印的图片
     * @param canvas  //整体的画板
     * @param paint   //画笔
     * @param x       //X轴坐标
     * @param y       //Y轴的坐标
     * @param oldBody //上次操作的高度
     */
    private void drawImage(Bitmap bitmap, Canvas canvas, TextPaint paint, int x, int y, int oldBody) {
        // Moves down past the previous row, draws at x, then moves down by the image height, so
        // the origin ends just below the image and the caller resets its row height to 0.
        canvas.translate(0, oldBody);
        canvas.drawBitmap(bitmap, x, y, paint);
        canvas.translate(0, bitmap.getHeight());
    }

    //计算整体高度
    public int getBitmapHeight(List<PrintInfo> printInfo) {
        // Replays getBitmap's row decisions using the values measureLineHeight stored, with
        // getSpacing as each item's height: h is the open row's height and b the total of closed
        // rows, so the result is b plus the last h.
        float oppositeWidth = 0;
        int line = 1;//上次的行数
        int preAlign = 0;//上次的对齐方式
        int h = 0;//当前行的高度
        int b = 0;//已累计的高度
        PrintInfo info;
        SystemFontInits currentSystemFontInits;
        for (int i = 0; i < printInfo.size(); i++) {
            info = printInfo.get(i);
            int align = info.getAlign();
            if (info.getPrintInfoType() == 0) {//文字打印 左，中，右
                boolean isOpen = info.isNewLine();
                if (align == 2) {
                    // The cast relies on measureLineHeight having stored a SystemFontInits on
                    // every text item.
                    currentSystemFontInits = (SystemFontInits) info.getSystemFontInfo();
                    float width = currentSystemFontInits.getCurrentWidth();
                    int lineCount = currentSystemFontInits.getLine();

                    boolean isChangeAlign = true;
                    if ((preAlign == 1 && oppositeWidth >= ((384 - width) / 2))
                            || (line > 1) ||
                            (preAlign >= 2) || (isOpen)) {
                        //判断上次的高度，
                        if ((line > 1) && (preAlign < 2) && !isOpen) {
                            //上次是换行的,不完全是整行
                            if (oppositeWidth % 384 != 0) {
                                if (oppositeWidth >= ((384 - width) / 2)) {

                                    b += h;
                                    h = 0;
                                } else {
                                    // Same-row split as in centerPaintText: a 90-pixel block of 3
                                    // lines adds 60 to b and leaves a 30-pixel open row.
                                    b += (line - 1) * h / line;
                                    h = h / line;
                                    isChangeAlign = false;
                                }
                            } else {//上次是换行的,整行
                                b += h;
                                h = 0;
                            }
                        } else {
                            //单独一行文字的时候
                            b += h;
                            h = 0;
                        }

                    } else {
                        //与上次内容在同一行
                        isChangeAlign = false;
                    }

                    // A new row takes this item's height; a shared row keeps the larger of the two
                    // heights.
                    if (isChangeAlign || (h < info.getSpacing())) {
                        h = info.getSpacing();
                    }
                    oppositeWidth = currentSystemFontInits.getPreWidth();
                    line = lineCount;
                    //设置对齐方式
                    preAlign = 2;
                } else if (align == 3) {

                    currentSystemFontInits = (SystemFontInits) info.getSystemFontInfo();
                    //延续上次的打印位置
                    float currentWidth = currentSystemFontInits.getCurrentWidth();
                    int currentLine = currentSystemFontInits.getLine();

                    boolean isChangeAlign = true;//控制高度
                    if ((preAlign == 1 && oppositeWidth + currentWidth >= 384) ||
                            (line > 1) || (preAlign == 2 && currentWidth >=
                            ((384 - oppositeWidth) / 2)) || preAlign == 3 || isOpen) {
                        if (line > 1 && preAlign < 3 && !isOpen) {//判断非整行字符串；
                            if (oppositeWidth % 384 != 0) {//非满行；
                                if ((preAlign == 1 && (oppositeWidth + currentWidth >= 384))
                                        || (preAlign == 2 && currentWidth >= ((384 - oppositeWidth) / 2))) {
                                    b += h;
                                    h = 0;
                                } else {//本次模块，与上次最后一行同行排布；
                                    b += (line - 1) * h / line;
                                    h = h / line;
                                    isChangeAlign = false;
                                }
                            } else {//若是整个字符串；
                                b += h;
                                h = 0;
                            }
                        } else {
                            b += h;
                            h = 0;
                        }
                    } else {
                        //与上次内容在同一行
                        isChangeAlign = false;
                    }

                    if ((isChangeAlign) || (h < info.getSpacing())) {
                        h = info.getSpacing();
                    }

                    oppositeWidth = currentSystemFontInits.getPreWidth();
                    line = currentLine;
                    preAlign = 3;
                } else {
                    // Left-aligned text closes the previous row every time, matching
                    // normalPaintText.
                    b += h;
                    currentSystemFontInits = (SystemFontInits) info.getSystemFontInfo();
                    line = currentSystemFontInits.getLine();
                    oppositeWidth = currentSystemFontInits.getPreWidth();
                    h = info.getSpacing();
                    preAlign = 1;
                }
            } else {
                //打印 图片，条码
                b += h;
                // Images and barcodes close the previous row and act as a right-aligned full-width
                // piece, so a following center or right piece starts a new row.
                h = info.getSpacing();
                preAlign = 3;
                oppositeWidth = 384;
                line = 1;
            }

        }

        // Close the last open row.
        b += h;
        return b;
    }

    /**
     * Lays the text out at 384 pixels to get its wrapped height, line count and last-line width,
     * plus its unwrapped width, and packs them into a SystemFontInits that getBitmapHeight reads
     * back.
     */
    public SystemFontInits getTextLineHeight(String printinfo, TextPaint paint, int align) {
        int width = 384;
        StaticLayout layout = new StaticLayout(printinfo, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        int high = layout.getHeight();

        int lineCount = layout.getLineCount();
        float oppositeWidth = layout.getLineWidth(lineCount - 1);

        float json_length_old = paint.measureText(printinfo);

        return new SystemFontInits(high, oppositeWidth, json_length_old, 1, lineCount);
    }

    //测量高度
    public void measureLineHeight(List<PrintInfo> printInfo, boolean islineWrap) {
        // A null list is ignored.
        if (printInfo != null) {
            Bitmap bitmap;//设置画板
            float json_length_old;//文字长度
            int jsonTop_old;//当前内容的高度
            String printinfo;
            PrintInfo info;
            for (int i = 0; i < printInfo.size(); i++) {
                bitmap = null;
                info = printInfo.get(i);
                printinfo = info.getInfo();

                int wordSize = info.getWordSize();
                // A barcode's height is its bitmap's height, or 0 without a bitmap.
                if (info.getBarcodeType() > 0) {//条形码
                    bitmap = info.getBitmap();
                    if (bitmap != null) {
                        jsonTop_old = bitmap.getHeight();
                    } else {
                        jsonTop_old = 0;
                    }
                } else {
                    int align = info.getAlign();
                    int printInfoType = info.getPrintInfoType();

                    if (printInfoType == 0) {
                        //把\r转换成\n
                        printinfo = printinfo.replace("\r", "\n");
                        printinfo = printinfo.replaceAll("\uf8ff", "");//去掉私用区字符

                        // In right-to-left mode the text is wrapped with bidi marks for RTL and
                        // written back, so getBitmap draws the same string that was measured.
                        if (islineWrap) {
                            //按从右到左方向处理
                            printinfo = BidiFormatter.getInstance().unicodeWrap(printinfo, TextDirectionHeuristics.RTL);
                            info.setInfo(printinfo);
                        }
                        TextPaint textPaint = getTextPaint(wordSize,info.isSpaceLine());
                        //当打印内容只有线时，自动填充满横向内容
                        if (align == 1 && PrinterUtils.isLine(printinfo)) {
                            info.setIsLine(true);
                            StringBuilder builder = new StringBuilder();
                            builder.append(printinfo);
                            json_length_old = textPaint.measureText(printinfo);
                            if (json_length_old > 384) {
                                //删除元素
                                while (json_length_old > 384) {
                                    int length = builder.toString().length();
                                    builder.delete(length - 1, length);
                                    json_length_old = textPaint.measureText(builder.toString());
                                }
                                printinfo = builder.toString();
                                info.setInfo(printinfo);
                            } else if (json_length_old < 384) {
                                char aChar = printinfo.charAt(0);
                                int length;
                                while (true) {
                                    builder.append(aChar);
                                    length = builder.toString().length();
                                    if (textPaint.measureText(builder.toString()) > 384) {
                                        builder.delete(length - 1, length);
                                        break;
                                    }
                                }
                                printinfo = builder.toString();
                            }
                        }
                        // The measured layout is stored on the item for getBitmapHeight.
                        SystemFontInits mMeasure = getTextLineHeight(printinfo, textPaint, align);
                        jsonTop_old = mMeasure.getHeight();
                        info.setSystemFontInfo(mMeasure);
                    } else {
                        if (!TextUtils.isEmpty(info.getInfo())) {
                            bitmap = BitmapFactory.decodeFile(info.getInfo());
                        }
                        if (bitmap == null) {
                            bitmap = info.getBitmap();
                        }
                        if (bitmap != null) {
                            // Images wider than 384 are counted at their scaled height: 768 by 200
                            // scales by 0.5 to 100.
                            if (bitmap.getWidth() > 384) {
                                float scaleWidth = 384f / bitmap.getWidth();
                                jsonTop_old = Math.round(bitmap.getHeight() * scaleWidth);
                            } else {
                                jsonTop_old = bitmap.getHeight();
                            }
                        } else {
                            jsonTop_old = 0;
                        }
                    }
                }

                // The measured height becomes the item's spacing, which getBitmapHeight sums.
                info.setSpacing(jsonTop_old);
            }
        }
    }

    /**
     * Releases orderBitmap and clears the field so a second call does nothing.
     */
    public void recycle() {
        if (this.orderBitmap != null) {
            this.orderBitmap.recycle();
            this.orderBitmap = null;
        }
    }

    /**
     * A value of 0 is replaced with black in getBitmap.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Width of the bitmap getBitmap creates; values below 1 mean 384, while the layout math keeps
     * using 384.
     */
    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    /**
     * Should receive getBitmapHeight's total; values below 1 mean 8.
     */
    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }
}
