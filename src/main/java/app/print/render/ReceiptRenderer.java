/*
 * Renders a list of print items into one receipt bitmap on Android. measureItems stores each
 * item's height as spacing and, for text, a LayoutSpec; measureTotalHeight reads these to sum the
 * rows, and bitmapHeight fixes the height of the bitmap. renderBitmap then walks the items,
 * drawing images and barcodes on their own rows and sending text to drawLeftLine for alignment 1,
 * drawCenteredLine for 2 and drawRightLine for anything else. The draw methods share the canvas
 * translation, the inverseFilled flag and the layout field, and each returns a LayoutSpec whose
 * values feed the next call, so items must be drawn in list order.
 */
package app.print.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.BidiFormatter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.evsavex.gcprint.bean.PrintInfo;
import com.google.android.gms.internal.measurement.StorageUtils;

import grid.LayoutSpec;

import java.util.ArrayList;
import java.util.Locale;

public final class ReceiptRenderer {

  /**
   * Drawing width in pixels and the limit for wrapping, fitting and right alignment; renderBitmap
   * resets values below 1 to 384.
   */
  public int paperWidth = 384;
  /**
   * Height of the bitmap renderBitmap creates; it is never grown, so rows drawn below it are
   * clipped, and values below 1 become 8.
   */
  public int bitmapHeight;

  /**
   * Text sizes chosen by createFontForSize; doubleFontSize is drawn with a horizontal scale of 2
   * and hugeFontSize with 0.4.
   */
  public int smallFontSize = 25;
  public int mediumFontSize = 35;
  public int largeFontSize = 40;
  public int hugeFontSize = 50;
  public int doubleFontSize = 25;
  /**
   * When true, createPaint turns on anti-aliasing for every paint; the grey fill code turns it on
   * for its own paint either way.
   */
  public boolean antiAlias = false;
  /**
   * Typeface for all text; null falls back to sans serif in createPaint.
   */
  public Typeface typeface;
  /**
   * Picks the font in createFontForSize when the size index is 1 or not listed there.
   */
  public int fontStyle;
  /**
   * True once a grey strip has been drawn for the current row, so drawCenteredLine and
   * drawRightLine skip redrawing it; cleared when a new row, a newLine item or an image starts.
   */
  public boolean inverseFilled;
  /**
   * The last StaticLayout built by a draw method; each call replaces it before drawing.
   */
  public StaticLayout layout;

  /**
   * Draws text centred. If it joins the current row, it is drawn at the row's top and the canvas is
   * restored; otherwise the canvas moves down by totalHeight and stays there.
   */
  public final LayoutSpec drawCenteredLine(String text, Canvas canvas, TextPaint paint, float offsetX, int totalHeight,
      int totalLines, float maxStaticX, int currentLine, boolean isInverse, boolean isFilled) {
    // Laid out over the whole canvas width so ALIGN_CENTER centres each wrapped line on the paper;
    // calculatedWidth holds the laid-out height, not a width.
    layout = new StaticLayout(text, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    // Unwrapped width, used to find where the centred text would start: (paperWidth - measureTxt)
    // / 2.
    float measureTxt = paint.measureText(text);
    int calculatedWidth = layout.getHeight();
    int lines = layout.getLineCount();
    // The saved state is restored only when the text joins the current row; in the other branches
    // the translation stays and moves the origin down for later items.
    canvas.save();
    float translateX = -offsetX;
    float resultX;
    boolean flagTranslate;
    // Joins the row when currentLine is at most 1, totalLines is below 2 and isInverse, which
    // carries the item's newLine flag, is false, unless totalLines is 1 and maxStaticX reaches the
    // centred start. Example: on 384 paper, 100 pixels of text start at 142; a previous end of 120
    // shares the row, 150 does not.
    if ((totalLines != 1 || !(maxStaticX >= (paperWidth - measureTxt) / 2.0))
        && (currentLine <= 1 && totalLines < 2 && !isInverse)) {
      // Continues the current row: draw in place and restore the canvas afterwards
      resultX = 0.0f;
      canvas.translate(translateX, 0.0f);
      flagTranslate = true;
    } else {
      resultX = 0.0f;
      int spaceCount;
      // A previous multi-line block whose last line is not an exact multiple of the paper width
      // may take the centred text on that last line.
      if (currentLine > 1 && totalLines < 2 && !isInverse) {
        float width = paperWidth;
        if (maxStaticX % width != 0.0f) {
          int previousLines = currentLine - 1;
          // The text fits after the previous end: the origin moves to the top of the last of
          // currentLine lines and spaceCount is one line's height. Example: a 3-line block 90
          // pixels high gives spaceCount 30 and a shift of 60. inverseFilled is kept, so a strip
          // already drawn is not repeated.
          if (!(maxStaticX >= (width - measureTxt) / 2.0)) {
            flagTranslate = false;
            spaceCount = totalHeight / currentLine;
            totalHeight = totalHeight * previousLines / currentLine;
            canvas.translate(translateX, (float) totalHeight);
          } else {
            canvas.translate(translateX, (float) totalHeight);
            flagTranslate = false;
            inverseFilled = false;
            spaceCount = 0;
          }
        } else {
          flagTranslate = false;
          canvas.translate(translateX, (float) totalHeight);
          inverseFilled = false;
          spaceCount = 0;
        }
      } else {
        // Any other case starts a new row below the previous one and allows a fresh grey strip.
        flagTranslate = false;
        canvas.translate(translateX, (float) totalHeight);
        inverseFilled = false;
        spaceCount = 0;
      }
      // The row is at least as tall as one line of the block it joins.
      if (spaceCount > calculatedWidth) {
        calculatedWidth = spaceCount;
      }
    }
    // Inverse text gets a grey strip across the full width and height of the row, drawn with
    // SRC_OUT; the same paint, now white and still carrying that transfer mode, then draws the
    // text.
    if (isFilled && !inverseFilled) {
      paint.setColor(Color.GRAY);
      paint.setAntiAlias(true);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
      canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) calculatedWidth, paint);
      paint.setColor(Color.WHITE);
      inverseFilled = true;
    }
    layout.draw(canvas);
    // Joined rows keep the horizontal offset and report the taller of this text and the row so far
    // as the row height.
    if (flagTranslate) {
      canvas.restore();
      resultX = offsetX;
      if (calculatedWidth < totalHeight) {
        calculatedWidth = totalHeight;
      }
    }
    // Width of the last wrapped line, which the next item uses to decide whether it fits beside
    // it.
    float lineWidth = layout.getLineWidth(lines - 1);
    return new LayoutSpec(resultX, calculatedWidth, lineWidth, 2, lines);
  }

  /**
   * Draws every item in order onto a new white bitmap of paperWidth by bitmapHeight and returns
   * it; isFilled is forwarded to drawLeftLine and drawRightLine as their isRtl argument.
   */
  public final Bitmap renderBitmap(ArrayList itemList, boolean isFilled) {
    if (paperWidth < 1) {
      paperWidth = 384;
    }
    if (bitmapHeight < 1) {
      bitmapHeight = 8;
    }

    Bitmap bm = Bitmap.createBitmap(paperWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bm);
    canvas.drawColor(Color.WHITE);

    // A new bitmap starts with no grey strip drawn.
    inverseFilled = false;

    // Running layout state: paintWidth is the canvas's current horizontal shift, totalHeight the
    // height of the row whose top the origin sits at, and floatPos, totalLines and currentLine are
    // read back from each draw call's LayoutSpec and passed to the next.
    float paintWidth = 0.0f;
    float floatPos = 0.0f;
    int totalHeight = 0;
    int totalLines = 1;
    int currentLine = 1;
    // Bitmaps that may still need recycling after the loop.
    Bitmap curBmp = null;
    Bitmap sourceBitmap = null;

    for (int i = 0; i < itemList.size(); i++) {
      PrintInfo item = (PrintInfo) itemList.get(i);
      int wordSize = item.getWordSize();
      item.isSpaceLine();
      // A fresh paint per item, so colour and transfer-mode changes made while drawing one item do
      // not carry over to the next.
      TextPaint paint = createFontForSize(wordSize);

      // Barcode items draw their own bitmap on a new row; a barcode item without a bitmap draws
      // nothing.
      if (item.getBarcodeType() > 0) {
        sourceBitmap = item.getBitmap();
        if (sourceBitmap != null) {
          int paddingLeft = 0;
          int left = sourceBitmap.getWidth();
          // Alignment 2 centres the image, 3 puts it at the right edge, any other value at the
          // left. Example: a 200-pixel barcode on 384 paper starts at x 92.
          int align2 = item.getAlign();
          if (align2 == 2) {
            paddingLeft = (paperWidth - left) / 2;
          } else if (align2 == 3) {
            paddingLeft = paperWidth - left;
          }
          // Moves back to the left edge and past the current row, then past the image, so the
          // next item starts below it.
          canvas.translate(-paintWidth, (float) totalHeight);
          paintWidth = 0.0f;
          canvas.drawBitmap(sourceBitmap, (float) paddingLeft, 0f, paint);
          canvas.translate(0f, (float) sourceBitmap.getHeight());
          inverseFilled = false;
          totalHeight = 0;
          // The item keeps its own bitmap, so it is not left for the cleanup after the loop.
          curBmp = null;
          sourceBitmap = null;
        }
      } else if (item.getPrintInfoType() == 0) {
        String info = item.getInfo().replace("\r", "\n").replaceAll("\uf8ff", "");

        // A newLine item lets a new grey strip be drawn.
        if (item.isNewLine()) {
          inverseFilled = false;
        }

        boolean line = item.isLine();
        // Inverse text is drawn white, over the grey strip the draw methods add.
        if (item.isInverse()) {
          paint.setColor(Color.WHITE);
        }

        // The first item has no row before it, so it is drawn at the top with fixed context
        // values: previous height 0, then 1, 0.0 and 1 for the row context.
        if (i == 0) {
          if (item.getAlign() == 2) {
            LayoutSpec layoutSpec = drawCenteredLine(info, canvas, paint, paintWidth, 0, 1, 0.0f, 1, item.isNewLine(),
                item.isInverse());
            currentLine = layoutSpec.columns;
            floatPos = layoutSpec.heightRatio;
            totalHeight = layoutSpec.spanCount;
            totalLines = layoutSpec.rows;
            paintWidth = layoutSpec.width;
          } else if (item.getAlign() == 1) {
            LayoutSpec layoutSpec2 = drawLeftLine(info, canvas, paint, paintWidth, 0, line, isFilled, item.isInverse());
            currentLine = layoutSpec2.columns;
            floatPos = layoutSpec2.heightRatio;
            totalHeight = layoutSpec2.spanCount;
            totalLines = layoutSpec2.rows;
            paintWidth = layoutSpec2.width;
          } else {
            LayoutSpec layoutSpec3 = drawRightLine(info, canvas, paint, paintWidth, 0, 1, 0.0f, 1, isFilled,
                item.isNewLine(), item.isInverse());
            currentLine = layoutSpec3.columns;
            floatPos = layoutSpec3.heightRatio;
            totalHeight = layoutSpec3.spanCount;
            totalLines = layoutSpec3.rows;
            paintWidth = layoutSpec3.width;
          }
        } else if (item.getAlign() == 2) {
          // Flags arrive under other names: item.isNewLine() becomes isInverse and
          // item.isInverse() becomes isFilled.
          LayoutSpec layoutSpec4 = drawCenteredLine(info, canvas, paint, paintWidth, totalHeight, totalLines,
              floatPos, currentLine, item.isNewLine(),
              item.isInverse());
          currentLine = layoutSpec4.columns;
          floatPos = layoutSpec4.heightRatio;
          totalHeight = layoutSpec4.spanCount;
          totalLines = layoutSpec4.rows;
          paintWidth = layoutSpec4.width;
        } else if (item.getAlign() == 1) {
          // drawLeftLine always starts a new row at totalHeight; item.isLine() selects padding or
          // trimming to the paper width.
          LayoutSpec layoutSpec5 = drawLeftLine(info, canvas, paint, paintWidth, totalHeight, line, isFilled,
              item.isInverse());
          currentLine = layoutSpec5.columns;
          floatPos = layoutSpec5.heightRatio;
          totalHeight = layoutSpec5.spanCount;
          totalLines = layoutSpec5.rows;
          paintWidth = layoutSpec5.width;
        } else {
          // Alignment codes other than 1 and 2, including 0, are drawn right-aligned.
          LayoutSpec layoutSpec6 = drawRightLine(info, canvas, paint, paintWidth, totalHeight, totalLines, floatPos,
              currentLine, isFilled, item.isNewLine(), item.isInverse());
          currentLine = layoutSpec6.columns;
          floatPos = layoutSpec6.heightRatio;
          totalHeight = layoutSpec6.spanCount;
          totalLines = layoutSpec6.rows;
          paintWidth = layoutSpec6.width;
        }
      } else if (item.getPrintInfoType() == 1 || item.getPrintInfoType() == 2) {
        sourceBitmap = null;
        if (!TextUtils.isEmpty(item.getInfo())) {
          sourceBitmap = BitmapFactory.decodeFile(item.getInfo());
        }
        if (sourceBitmap == null) {
          sourceBitmap = item.getBitmap();
        }
        if (sourceBitmap != null) {
          int paperWidth = this.paperWidth;
          // Wider images are scaled down in proportion. Example: 768 pixels on 384 paper gives
          // scale 0.5, so a 200-pixel-high image becomes 100 high, matching measureItems.
          if (sourceBitmap.getWidth() > paperWidth) {
            float scale = ((float) paperWidth) / sourceBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            curBmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix,
                true);
          } else if (sourceBitmap.getWidth() < paperWidth) {
            Bitmap blank = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
            if (blank != null && !blank.isRecycled() && !sourceBitmap.isRecycled()) {
              curBmp = blank.copy(Bitmap.Config.ARGB_8888, true);
              Canvas canvas1 = new Canvas(curBmp);
              Rect rect = new Rect(0, 0, blank.getWidth(), blank.getHeight());
              canvas1.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), rect,
                  null);
            } else {
              curBmp = null;
            }
          } else {
            curBmp = sourceBitmap;
          }

          // Images always start a new row at the left edge, and the origin ends just below them
          // with totalHeight 0.
          canvas.translate(-paintWidth, (float) totalHeight);
          paintWidth = 0.0f;
          canvas.drawBitmap(curBmp, 0f, 0f, paint);
          canvas.translate(0f, (float) curBmp.getHeight());
          // Copies made here are recycled at once; a decoded source is left for the cleanup after
          // the loop, and the item's own bitmap is kept by the item.
          if (curBmp != sourceBitmap) {
            curBmp.recycle();
            curBmp = null;
          }
          if (sourceBitmap == item.getBitmap()) {
            curBmp = null;
            sourceBitmap = null;
          }
          totalHeight = 0;
        }
      }
    }
    if (curBmp != null) {
      curBmp.recycle();
    }
    if (sourceBitmap != null) {
      sourceBitmap.recycle();
    }
    return bm;
  }

  // Sums the row heights; items sharing a row are counted once, with the tallest spacing.
  public final int measureTotalHeight(ArrayList list) {
    // Mirrors the row decisions of renderBitmap without drawing, using each item's spacing and the
    // LayoutSpec stored by measureItems. position holds the previous item's alignment (0 before
    // any), currentLine its line count, cacheLineWidth how far across the paper it reached, and
    // cacheLineHeight the height of the still open row.
    int currentLine = 1;
    int accumHeight = 0;
    int cacheLineHeight = 0;
    int position = 0;
    float cacheLineWidth = 0.0f;
    int i = 0;
    while (i < list.size()) {

      PrintInfo item = (PrintInfo) list.get(i);
      int align = item.getAlign();
      if (item.getPrintInfoType() == 0) {
        boolean itemNewlLineFlag = item.isNewLine();
        // Alignments other than 2 and 3 always close the open row and start a new one.
        if (align != 2) {
          if (align != 3) {
            accumHeight += cacheLineHeight;
            LayoutSpec layoutSpec = (LayoutSpec) item.getSystemFontInfo();
            currentLine = layoutSpec.columns;
            cacheLineHeight = item.getSpacing();
            cacheLineWidth = layoutSpec.heightRatio;
            position = 1;
          } else {
            LayoutSpec layoutSpec2 = (LayoutSpec) item.getSystemFontInfo();
            float textWidth = layoutSpec2.gap;
            boolean changeAlignFlag;
            // Same test as drawRightLine: a new row unless the right text fits after a single-line
            // left or centred item. Example: a left item reaching 200 with 150 pixels of right
            // text stays on the row (350 < 384); 200 pixels would not.
            if (position == 1 && cacheLineWidth + textWidth >= paperWidth || currentLine > 1
                || (position == 2 && (paperWidth - cacheLineWidth) / 2.0 <= textWidth
                    || (position == 3 || itemNewlLineFlag))) {
              if (currentLine > 1 && position < 3 && !itemNewlLineFlag) {
                float width = paperWidth;
                if (cacheLineWidth % width != 0.0f) {
                  int previousLines = currentLine - 1;
                  if ((position != 1 || !(cacheLineWidth + textWidth >= width))
                      && (position != 2 || !((width - cacheLineWidth) / 2.0 <= textWidth))) {
                    // The text joins the last line of a multi-line block: only the block's upper
                    // lines are added to the sum and the open row becomes one line high. Example:
                    // a 3-line block of 90 adds 60 and leaves 30 open.
                    accumHeight = previousLines * cacheLineHeight / currentLine + accumHeight;
                    cacheLineHeight /= currentLine;
                    changeAlignFlag = true;
                  } else {
                    accumHeight += cacheLineHeight;
                    changeAlignFlag = false;
                  }
                } else {
                  accumHeight += cacheLineHeight;
                  changeAlignFlag = false;
                }
              } else {
                accumHeight += cacheLineHeight;
                changeAlignFlag = false;
              }
            } else {
              changeAlignFlag = true;
            }
            // A shared row keeps the tallest spacing; a new row takes this item's spacing.
            if (changeAlignFlag) {
              if (cacheLineHeight < item.getSpacing()) {
                cacheLineHeight = item.getSpacing();
              }
            } else {
              cacheLineHeight = item.getSpacing();
            }
            currentLine = layoutSpec2.columns;
            cacheLineWidth = layoutSpec2.heightRatio;
            position = 3;
          }
        } else {
          LayoutSpec layoutSpec3 = (LayoutSpec) item.getSystemFontInfo();
          float textWidth = layoutSpec3.gap;
          boolean changeAlignFlag2;

          // Same test as drawCenteredLine, for centred text.
          if ((position != 1 || !(cacheLineWidth >= (paperWidth - textWidth) / 2.0))
              && (currentLine <= 1 && position < 2 && !itemNewlLineFlag)) {
            changeAlignFlag2 = true;
          } else if (currentLine > 1 && position < 2 && !itemNewlLineFlag) {
            float width = paperWidth;
            if (cacheLineWidth % width != 0.0f) {
              int previousLines = currentLine - 1;
              if (!(cacheLineWidth >= (width - textWidth) / 2.0)) {
                accumHeight = previousLines * cacheLineHeight / currentLine + accumHeight;
                cacheLineHeight /= currentLine;
                changeAlignFlag2 = true;
              } else {
                accumHeight += cacheLineHeight;
                changeAlignFlag2 = false;
              }
            } else {
              accumHeight += cacheLineHeight;
              changeAlignFlag2 = false;
            }
          } else {
            accumHeight += cacheLineHeight;
            changeAlignFlag2 = false;
          }
          if (changeAlignFlag2) {
            if (cacheLineHeight < item.getSpacing()) {
              cacheLineHeight = item.getSpacing();
            }
          } else {
            cacheLineHeight = item.getSpacing();
          }
          currentLine = layoutSpec3.columns;
          cacheLineWidth = layoutSpec3.heightRatio;
          position = 2;
        }
      } else {
        // Images and barcodes always close the row and start their own; position 3 and a full
        // width make the next item start a new row as well.
        accumHeight += cacheLineHeight;
        cacheLineHeight = item.getSpacing();
        cacheLineWidth = (float) paperWidth;
        position = 3;
        currentLine = 1;
      }
      i++;
    }
    // The open row is not yet in the sum, so its height is added at the end. Example: a 30-high
    // left item sharing a row with a 40-high right item gives 0 + 40.
    return accumHeight + cacheLineHeight;
  }

  // Sizes 7, 8 and 9 are the bold forms of 3, 4 and 5.
  public final TextPaint createFontForSize(int index) {
    TextPaint paint;
    // Index 0 is the small size in bold, 2 to 5 pick medium, large, huge and double, and 6 is the
    // bold form of 2. Size 4 narrows text with scale 0.4 and size 5 widens it with scale 2.
    if (index == 0) {
      paint = createPaint(smallFontSize, 1.0f, true);
    } else if (index == 2 || index == 6) {
      paint = createPaint(mediumFontSize, 1.0f, index == 6);
    } else if (index == 3 || index == 7) {
      paint = createPaint(largeFontSize, 1.0f, index == 7);
    } else if (index == 4 || index == 8) {
      paint = createPaint(hugeFontSize, 0.4f, index == 8);
    } else if (index == 5 || index == 9) {
      paint = createPaint(doubleFontSize, 2.0f, index == 9);
    } else {
      // Index 1, negatives and values above 9 fall back to fontStyle: 2 medium, 3 large, 6 small
      // bold, anything else small.
      int fontStyle = this.fontStyle;
      if (fontStyle == 2) {
        paint = createPaint(mediumFontSize, 1.0f, false);
      } else if (fontStyle == 3) {
        paint = createPaint(largeFontSize, 1.0f, false);
      } else if (fontStyle == 6) {
        paint = createPaint(smallFontSize, 1.0f, true);
      } else {
        paint = createPaint(smallFontSize, 1.0f, false);
      }
    }
    return paint;
  }

  /**
   * Builds a black paint of the given size and horizontal scale, with the typeface field or sans
   * serif and the default locale; anti-aliasing is set only when antiAlias is true.
   */
  public final TextPaint createPaint(int fontSize, float scaleX, boolean bold) {
    TextPaint paint = new TextPaint(1024);
    paint.setStrokeWidth(1.0f);
    paint.setTextSize(fontSize);
    paint.setTextScaleX(scaleX);
    paint.setColor(Color.BLACK);
    if (antiAlias) {
      paint.setAntiAlias(true);
    }
    paint.setTextLocale(Locale.getDefault());
    paint.setFakeBoldText(bold);
    Typeface typeface = this.typeface;
    if (typeface != null) {
      paint.setTypeface(typeface);
    } else {
      paint.setTypeface(Typeface.SANS_SERIF);
    }
    return paint;
  }

  /**
   * Records each item's height with setSpacing, 0 when there is nothing to draw, and for text
   * items stores a LayoutSpec of the wrapped layout with setSystemFontInfo. When isRtl is true the
   * text is wrapped by BidiFormatter for right-to-left display and written back to the item, so
   * renderBitmap draws the wrapped form.
   */
  public final void measureItems(ArrayList printInfoList, boolean isRtl) {
    for (int i = 0; i < printInfoList.size(); i++) {
      PrintInfo item = (PrintInfo) printInfoList.get(i);
      String info = item.getInfo();
      int wordSize = item.getWordSize();
      int defaultLineHeight = 0;
      if (item.getBarcodeType() > 0) {
        Bitmap bitmap = item.getBitmap();

        if (bitmap != null) {
          defaultLineHeight = bitmap.getHeight();
        }
      } else {
        int align = item.getAlign();
        if (item.getPrintInfoType() == 0) {
          String text = item.getInfo().replace("\r", "\n").replaceAll("\uf8ff", "");
          if (isRtl) {
            text = BidiFormatter.getInstance().unicodeWrap(text, TextDirectionHeuristics.RTL);
            item.setInfo(text);
          }
          item.isSpaceLine();
          TextPaint paint = createFontForSize(wordSize);
          // A left-aligned item that StorageUtils.isDividerLine accepts is marked as a line, and text wider than the
          // paper is trimmed from its end.
          if (align == 1 && StorageUtils.isDividerLine(text)) {
            item.setIsLine(true);
            StringBuilder sb = new StringBuilder();
            sb.append(text);

            float convertWordsToInt = paint.measureText(text);

            // Characters are removed from the end one at a time until the width is at most
            // paperWidth, and the trimmed text is stored on the item.
            if (convertWordsToInt > (float) paperWidth) {
              while (convertWordsToInt > (float) paperWidth) {
                sb.delete(sb.toString().length() - 1, sb.toString().length());
                convertWordsToInt = paint.measureText(sb.toString());
              }
              text = sb.toString();
              item.setInfo(text);
            } else if (convertWordsToInt < (float) paperWidth) {
              // Shorter divider lines are padded with their first character until one more would
              // overflow; the padded text is used only for measuring here and is not stored on the
              // item.
              char sl = text.charAt(0);
              while (!(paint.measureText(sb.toString()) > (float) paperWidth)) {
                sb.append(sl);
              }
              sb.delete(sb.toString().length() - 1, sb.toString().length());
              text = sb.toString();
            }
          }

          // Laid out at the full paper width, so the height counts every wrapped line.
          StaticLayout layout = new StaticLayout(text, paint, paperWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
          defaultLineHeight = layout.getHeight();
          item.setSystemFontInfo(new LayoutSpec(layout.getLineWidth(layout.getLineCount() - 1), paint.measureText(text), defaultLineHeight, layout.getLineCount()));
        } else {
          Bitmap bitmap2 = null;
          if (!TextUtils.isEmpty(info)) {
            bitmap2 = BitmapFactory.decodeFile(info);
          }

          if (bitmap2 == null) {
            bitmap2 = item.getBitmap();
          }

          if (bitmap2 != null) {
            int width = bitmap2.getWidth();
            int maxWidth = paperWidth;
            // Wide images are measured at the scaled height renderBitmap draws them at. Example:
            // 768 by 200 on 384 paper gives round(0.5 × 200) = 100.
            if (width > maxWidth) {
              defaultLineHeight = Math.round((((float) maxWidth) / ((float) bitmap2.getWidth())) * ((float) bitmap2.getHeight()));
            } else {
              defaultLineHeight = bitmap2.getHeight();
            }
          } else {
            defaultLineHeight = 0;
          }

        }

      }

      item.setSpacing(defaultLineHeight);
    }
  }

  /**
   * Draws text on a new row at accumHeight and returns 0, or the right-aligned start for
   * single-line right-to-left text, as the new horizontal offset. renderBitmap passes its own
   * isFilled as isRtl and the item's inverse flag as isFilled.
   */
  public final LayoutSpec drawLeftLine(String text, Canvas canvas, TextPaint paint, float accumWidth, int accumHeight,
      boolean changeAlignFlag, boolean isRtl, boolean isFilled) {
    float convertWordsToInt = paint.measureText(text);
    float translateX = 0.0f - accumWidth;

    // Short text gets a layout exactly as wide as itself; text at least as wide as the paper wraps
    // at the canvas width.
    if (convertWordsToInt >= paperWidth) {
      layout = new StaticLayout(text, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    } else {
      layout = new StaticLayout(text, paint, (int) Math.ceil(convertWordsToInt), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }

    int totalLines = layout.getLineCount();
    int totalDrawHeight = layout.getHeight();
    canvas.save();

    // Here the strip is drawn whenever isFilled is true, even if inverseFilled is already set; the
    // canvas is not yet translated, so the strip's y range is offset by accumHeight.
    if (isFilled) {
      paint.setColor(Color.GRAY);
      paint.setAntiAlias(true);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
      canvas.drawRect(0.0f, (float) accumHeight, (float) canvas.getWidth(), (float) (totalDrawHeight + accumHeight), paint);
      paint.setColor(Color.WHITE);
      inverseFilled = true;
    }

    float endX;
    if (!changeAlignFlag) {
      if (isRtl) {
        // Single-line right-to-left text is shifted to end at the right edge. Example: 100 pixels
        // of text on 384 paper starts at x 284.
        if (totalLines == 1) {
          endX = paperWidth - convertWordsToInt;
          translateX = endX - accumWidth;
        } else {
          translateX = -accumWidth;
          endX = 0.0f;
        }
      } else {
        endX = 0.0f;
      }
    } else {
      // Pad or trim the line so that it fills the paper width
      char[] charList = text.toCharArray();
      StringBuilder sb = new StringBuilder(text);
      float fittedWidth;
      // text must not be empty. Repeats the first character until one more would overflow. Example:
      // a 10-pixel "-" fills to 38 characters, 380 pixels.
      if (totalLines == 1) {
        int length;
        do {
          sb.append(charList[0]);
          length = sb.toString().length();
        } while (!(paint.measureText(sb.toString()) > (float) paperWidth));
        sb.delete(length - 1, length);
        fittedWidth = paint.measureText(sb.toString());
      } else {
        // Wrapped text is cut from the end until it fits within one paper width.
        do {
          int length = sb.toString().length();
          sb.delete(length - 1, length);
          fittedWidth = paint.measureText(sb.toString());
        } while (!(fittedWidth < (float) paperWidth));
      }

      text = sb.toString();
      // The new layout spans the canvas width; totalLines and totalDrawHeight still describe the
      // layout before padding or trimming.
      layout = new StaticLayout(text, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

      if (!isRtl) {
        endX = 0.0f;
      } else {
        endX = ((float) paperWidth) - fittedWidth;
        translateX = endX - accumWidth;
      }
    }
    // Moving down by accumHeight always puts left text on a new row; the save above is not
    // restored, so the shift stays for later items.
    canvas.translate(translateX, (float) accumHeight);
    layout.draw(canvas);
    float floatPos = layout.getLineWidth(totalLines - 1);

    return new LayoutSpec(endX, totalDrawHeight, floatPos, 1, totalLines);
  }

  /**
   * Draws text flush right, either on the current row with the canvas restored, or on a new row at
   * accumHeight. isFilled here receives the renderer's isInverse.
   */
  public final LayoutSpec drawRightLine(String text, Canvas canvas, TextPaint paint, float accumWidth, int accumHeight,
      int previousAlign, float previousLineEnd, int previousLineCount, boolean isRtl, boolean newLine,
      boolean isFilled) {
    // Placement on the paper comes from translateX below, not from the layout width.
    float textWidth = paint.measureText(text);
    if (textWidth >= paperWidth) {
      layout = new StaticLayout(text, paint, paperWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
    } else {
      layout = new StaticLayout(text, paint, (int) Math.ceil(textWidth), Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
    }
    int calculatedWidth = layout.getHeight();
    int lines = layout.getLineCount();

    float endX;
    float translateX;
    // With isRtl the text is laid out ALIGN_NORMAL and drawn from the left edge.
    if (isRtl) {
      float maxWidth = paperWidth;
      float layoutWidth = !(textWidth >= maxWidth) ? textWidth : maxWidth;
      layout = new StaticLayout(text, paint, (int) Math.ceil(layoutWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
      translateX = -accumWidth;
      endX = 0.0f;
    } else if (lines == 1) {
      endX = paperWidth - textWidth;
      translateX = endX - accumWidth;
    } else {
      translateX = -accumWidth;
      endX = 0.0f;
    }

    canvas.save();

    boolean restoreCanvas;
    // A new row is needed after previousAlign 1 with no room past previousLineEnd, a previous
    // count above 1, previousAlign 2 with too little room, previousAlign 3, or newLine. Example: a
    // centred item 184 wide leaves (384 − 184) / 2 = 100 pixels, so 90 pixels of right text stays
    // on the row and 100 does not.
    if (previousAlign == 1 && previousLineEnd + textWidth >= paperWidth || previousLineCount > 1
        || previousAlign == 2 && (paperWidth - previousLineEnd) / 2.0 <= textWidth || previousAlign == 3 || newLine) {
      restoreCanvas = false;
      if (previousLineCount > 1 && previousAlign < 3 && !newLine) {
        float width = paperWidth;
        // A previous multi-line block whose last line is not an exact multiple of the paper width
        // may still take the text on that last line, if there is room.
        if (previousLineEnd % width != 0.0f) {
          int previousLines = previousLineCount - 1;
          if ((previousAlign != 1 || !(previousLineEnd + textWidth >= width))
              && (previousAlign != 2 || !((width - previousLineEnd) / 2.0 <= textWidth))) {
            // Moves to the top of the block's last line, and calculatedWidth becomes one line's
            // height. Example: 3 lines in 90 pixels give a shift of 60 and a height of 30.
            calculatedWidth = accumHeight / previousLineCount;
            accumHeight = accumHeight * previousLines / previousLineCount;
            canvas.translate(translateX, (float) accumHeight);
          } else {
            canvas.translate(translateX, (float) accumHeight);
            inverseFilled = false;
            calculatedWidth = 0;
          }
        } else {
          canvas.translate(translateX, (float) accumHeight);
          inverseFilled = false;
          calculatedWidth = 0;
        }
      } else {
        canvas.translate(translateX, (float) accumHeight);
        inverseFilled = false;
        calculatedWidth = 0;
      }
      int layoutHeight = layout.getHeight();
      lines = layout.getLineCount();
      // The row is at least as tall as this text's own layout.
      if (calculatedWidth <= layoutHeight) {
        calculatedWidth = layoutHeight;
      }
    } else {
      // Continues the current row: draw in place and restore the canvas afterwards
      canvas.translate(translateX, 0.0f);
      restoreCanvas = true;
    }

    // Drawn once per row: skipped while inverseFilled is set, which the new-row branches above
    // clear.
    if (isFilled && !inverseFilled) {
      paint.setColor(Color.GRAY);
      paint.setAntiAlias(true);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
      canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) calculatedWidth, paint);
      paint.setColor(Color.WHITE);
      inverseFilled = true;
    }

    layout.draw(canvas);

    // Joined rows restore the canvas and report the taller of this text and the row; new rows keep
    // the translation and report endX as the new offset.
    if (restoreCanvas) {
      canvas.restore();
      if (calculatedWidth < accumHeight) {
        calculatedWidth = accumHeight;
      }
    } else {
      accumWidth = endX;
    }
    float floatPos = layout.getLineWidth(lines - 1);
    return new LayoutSpec(accumWidth, calculatedWidth, floatPos, 3, lines);
  }
}
