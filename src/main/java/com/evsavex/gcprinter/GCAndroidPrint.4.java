package com.evsavex.gcprinter;

import android.graphics.Bitmap;

import com.evsavex.drv.print;
import util.StringUtils;

public class GCAndroidPrint {
    private static final int[] FONT_WIDTH_TABLE;
    private static final int[] FONT_HEIGHT_TABLE;
    private static final int DEFAULT_MODE = 1;
    /**
     * This is indexed by font mode & 7, and only modes 0..6 have an entry. It also gives the
     * advance of a dropped space and the height reported for an empty line.
     */
    private static final int[] DEFAULT_FONT_HEIGHTS = {12, 12, 16, 24, 12, 12, 24};
    private PrintArea[] jobQueue;
    private Bitmap pendingBitmap = null;
    private boolean enabled;
    private int alignMode = 0;
    private boolean doubleWidth = false;
    private int fontSize = 8;
    private int alignMode3 = 0;
    private int hasPendingX = 0;
    private boolean alpha = false;
    private boolean color = false;
    private int r0Spacing = 1;
    private int adjustLevel2 = 0;
    private int blackMax = 0;
    private int enlargeLevel = 0;
    private int borderWidth = 0;
    private int disableNewLine = 0;
    private int disableBorder = 1;
    private int bitmapOffsetX = 0;
    private int bitmapOffsetY = 0;
    private print printDevice;
    private print.GcRect printRect;
    private int bufferSize = 41;
    private char[] charData = null;
    private int glyphWidth = 0;
    private int glyphHeight = 0;
    private boolean bitmapReady = false;
    private boolean isEvsavexDev = false;
    private PrintListener initHelper;
    private boolean debugLog = false;
    private PrintController bitmapFilter = null;

    public boolean GcPrintPicture(Bitmap bitmap, int x, int y, boolean inverted) {
        // x and y are passed on as alignType and callType, inverted as needResponse, and isFlip90
        // is always true.
        return GcPrintPicture(bitmap, x, y, inverted, true);
    }

    // Looks for the 0x2F9 / 0x2FA alignment markers; returns the position of the first one after the start.
    private int findLineBreak(char[] chars, int offset, int count, int[] out) {
        // out[0] gets the segment length: up to the next marker, or the whole count when only the
        // first character is a marker, or else 0. A marker at position 0 belongs to the current
        // segment.
        int i = 0;
        int softBreakPos = -1;
        out[0] = 0;
        while (i < count) {
            char c = chars[offset + i];
            if (c == 761 || c == 762) {
                if (i > 0) {
                    out[0] = i;
                    return i;
                }
                softBreakPos = i;
            }
            i++;
        }
        if (softBreakPos >= 0) {
            out[0] = i;
        }
        return -1;
    }

    public static void setPendingChars(GCAndroidPrint that, char[] chars) {
        that.charData = chars;
    }

    private boolean enqueueBand(char[] bitmap, int offsetX, int bandHeight) {
        // jobQueue is a ring in which bitmapOffsetY is the write slot and bitmapOffsetX is the
        // read slot. One slot is always left free so that a full ring differs from an empty one,
        // so with 41 slots at most 40 bands wait.
        int nextSlot = this.bitmapOffsetY + 1;
        if (nextSlot >= this.bufferSize) {
            nextSlot = 0;
        }
        if (nextSlot == this.bitmapOffsetX) {
            return false;
        }
        PrintArea slot = this.jobQueue[this.bitmapOffsetY];
        if (slot == null) {
            return false;
        }
        // The write index moves only after the slot is filled. A missing slot or a full ring
        // leaves it unchanged.
        fillJob(slot, bitmap, 0, 0, offsetX, bandHeight, 1);
        this.bitmapOffsetY = nextSlot;
        return true;
    }

    /**
     * This works like layoutLineWrapped, except that an over-long line is also word-wrapped when
     * the current x is not 0.
     */
    private boolean layoutLineWrappedAnywhere(print.GcRect[] rects, char[] chars, int startOffset, int charCount, int[] outCount, int[] fontModePtr, int lineWidth, int remaining) {
        int[] margins = new int[2];
        int font_mode = this.doubleWidth ? 16656 : 272;
        boolean newlineAlign = false;
        print.GcRect r = rects[0];
        int lineLimit = r.right;
        boolean limited;
        if (lineLimit > 0) {
            r.width = lineLimit;
            r.x = 0;
            limited = true;
        } else {
            lineLimit = 384;
            limited = false;
        }
        margins[0] = remaining;
        if (r.x + lineWidth > lineLimit) {
            if (limited) {
                outCount[0] = 0;
            } else {
                if (lineWidth >= lineLimit) {
                    int[] wordLen = new int[2];
                    int[] consumedPtr = new int[2];
                    int startEnd = startOffset + charCount;
                    wordLen[0] = 0;
                    consumedPtr[0] = 0;
                    int fit = 0;
                    int measured = 0;
                    // Take whole words while they still fit into the line
                    while (measured + rects[0].x < 384 && margins[0] > consumedPtr[0]) {
                        int consumed = consumedPtr[0] + wordLen[0];
                        consumedPtr[0] = consumed;
                        int wordStart = startEnd + consumed;
                        int wordEnd = findNumericEnd(chars, wordStart, margins[0] - consumed);
                        wordLen[0] = wordEnd;
                        if (wordEnd >= 0) {
                            wordLen[0] = wordEnd + 1;
                            int next = measured + measureTextWidth(chars, wordStart, wordLen, fontModePtr, 0);
                            if (lineWidth - next >= 0) {
                                fit = measured;
                                measured = next;
                                continue;
                            }
                        }
                        fit = measured;
                        break;
                    }
                    int consumed = consumedPtr[0];
                    if (consumed > 0) {
                        rects[0].x = 384 - fit;
                        margins[0] = consumed;
                        // Trailing spaces are not printed but still move the text
                        while (consumedPtr[0] > 0 && chars[startEnd + consumedPtr[0] - 1] == ' ') {
                            consumedPtr[0]--;
                            rects[0].x += DEFAULT_FONT_HEIGHTS[fontModePtr[0] & 7];
                        }
                        if (consumedPtr[0] > 0) {
                            rects[0].x = this.printDevice.printText(rects[0], font_mode, chars, startEnd, consumedPtr, fontModePtr, 0);
                        }
                        int printed = margins[0];
                        consumedPtr[0] = printed;
                        margins[0] = printed;
                        int remember_x = rects[0].x;
                        if (remember_x < 384) {
                            rects[0].width = 384 - remember_x;
                        } else {
                            rects[0].width = 0;
                        }
                        outCount[0] = printed + charCount;
                        return false;
                    }
                    if (rects[0].x != 0) {
                        int wrapped = lineWidth;
                        while (wrapped > 384) {
                            wrapped -= 384;
                        }
                        if (rects[0].x + wrapped < 384) {
                            rects[0].x = 384 - wrapped;
                            rects[0].x = this.printDevice.printText(rects[0], font_mode, chars, startEnd, margins, fontModePtr, 0);
                            outCount[0] = margins[0] + charCount;
                            return false;
                        }
                        outCount[0] = 0;
                        return false;
                    }
                    rects[0].x = this.printDevice.printText(rects[0], font_mode, chars, startEnd, margins, fontModePtr, 0);
                    outCount[0] = margins[0] + charCount;
                    return false;
                }
                margins[0] = 0;
                outCount[0] = 0;
            }
            r.right = 0;
        } else {
            int rightPos = 384 - lineWidth;
            r.x = rightPos;
            r.width = lineWidth;
            r.x = this.printDevice.printText(r, font_mode, chars, startOffset + charCount, margins, fontModePtr, 0);
            int rc = rects[0].x;
            if (rc < 384) {
                rects[0].width = 384 - rc;
            } else {
                rects[0].width = 0;
            }
            if (this.doubleWidth) {
                rects[0].right = rightPos;
                newlineAlign = true;
            }
            outCount[0] = margins[0] + charCount;
        }
        return newlineAlign;
    }

    /**
     * A null bitmap and a missing device both return true. false is returned only when init has
     * not been done.
     */
    public synchronized boolean GcPrintPicture(Bitmap bmp, int alignType, int callType, boolean needResponse, boolean isFlip90) {
        if (this.debugLog) {
            logObject("print picture:" + needResponse);
        }
        if (bmp == null) {
            return true;
        }
        if (!this.isEvsavexDev) {
            logObject("[PRN]Error: no found device");
            return true;
        }
        if (this.initHelper == null) {
            logObject("[PRN]Error: GcPRNInit() needs to be called first");
            return false;
        }
        return startBitmapPrint(bmp, alignType, callType, needResponse, isFlip90);
    }

    /**
     * This sums glyph widths for lenArr[0] characters from offset. A font mark changes the font
     * only for the characters after it in this measurement, and fontIdPtr is not updated. With
     * limit > 0 the sum stops as soon as it exceeds the limit.
     */
    private int measureTextWidth(char[] chars, int offset, int[] lenArr, int[] fontIdPtr, int limit) {
        int totalLen = lenArr[0];
        int fontId = fontIdPtr[0] & 7;
        int totalWidth = 0;
        for (int i = 0; i < totalLen; i++) {
            char c = chars[offset + i];
            // 0x2EF..0x2FF (except 0x2F7) are control marks; some of them switch the font
            if (c >= 751 && c <= 767 && c != 759) {
                switch (c) {
                    case 752:
                        fontId = 1;
                        break;
                    case 753:
                        fontId = 2;
                        break;
                    case 754:
                        fontId = 3;
                        break;
                    case 755:
                        fontId = 5;
                        break;
                    case 756:
                        fontId = 6;
                        break;
                    case 751:
                        fontId = 0;
                        break;
                }
            } else {
                // Other control characters add no width.
                if (c >= ' ') {
                    totalWidth += this.printDevice.getCharWidth(c, fontId);
                }
                if (limit > 0 && totalWidth > limit) {
                    return totalWidth;
                }
            }
        }
        return totalWidth;
    }

    public static void logValue(Object value) {
        logObject(value);
    }

    private boolean layoutLineWrapped(print.GcRect[] rects, char[] chars, int startOffset, int charCount, int[] outCount, int[] fontModePtr, int lineWidth, int remaining) {
        int[] margins = new int[2];
        int font_mode = this.doubleWidth ? 16656 : 272;
        boolean newlineAlign = false;
        print.GcRect r = rects[0];
        // A positive right is a width limit left by the previous double-width line. The line then
        // starts at x 0 within that width.
        int lineLimit = r.right;
        boolean limited;
        if (lineLimit > 0) {
            r.width = lineLimit;
            r.x = 0;
            limited = true;
        } else {
            lineLimit = 384;
            limited = false;
        }
        margins[0] = remaining;
        int startX = r.x;
        // Text is right-aligned on the 384-dot line, starting at 384 - lineWidth.
        if (lineWidth + startX > lineLimit) {
            if (limited) {
                // Under a limit nothing is consumed. right is cleared below so that the next
                // attempt uses the full line.
                outCount[0] = 0;
            } else if (lineWidth < lineLimit) {
                // Text shorter than the line that does not fit after the current x is not printed
                // here. An outCount of 0 means nothing was taken.
                margins[0] = 0;
                outCount[0] = 0;
            } else {
                // Wrapping is only done at the start of a line
                if (startX <= 0) {
                    int[] wordLen = new int[2];
                    int[] consumedPtr = new int[2];
                    int startEnd = startOffset + charCount;
                    wordLen[0] = 0;
                    consumedPtr[0] = 0;
                    int fit = 0;
                    int measured = 0;
                    // Take whole words while they still fit into the line
                    while (measured + rects[0].x < 384 && margins[0] > consumedPtr[0]) {
                        int consumed = consumedPtr[0] + wordLen[0];
                        consumedPtr[0] = consumed;
                        int wordStart = startEnd + consumed;
                        int wordEnd = findNumericEnd(chars, wordStart, margins[0] - consumed);
                        wordLen[0] = wordEnd;
                        if (wordEnd >= 0) {
                            wordLen[0] = wordEnd + 1;
                            int next = measured + measureTextWidth(chars, wordStart, wordLen, fontModePtr, 0);
                            if (lineWidth - next >= 0) {
                                fit = measured;
                                measured = next;
                                continue;
                            }
                        }
                        fit = measured;
                        break;
                    }
                    // fit always equals the width of the words counted in consumedPtr, whether the
                    // loop ended by break or by its condition.
                    int consumed = consumedPtr[0];
                    if (consumed > 0) {
                        rects[0].x = 384 - fit;
                        margins[0] = consumed;
                        // Trailing spaces are not printed but still move the text
                        while (consumedPtr[0] > 0 && chars[startEnd + consumedPtr[0] - 1] == ' ') {
                            consumedPtr[0]--;
                            // Each dropped space moves the start right by the current font's table
                            // value, e.g. 24 for font 3.
                            rects[0].x += DEFAULT_FONT_HEIGHTS[fontModePtr[0] & 7];
                        }
                        if (consumedPtr[0] > 0) {
                            rects[0].x = this.printDevice.printText(rects[0], font_mode, chars, startEnd, consumedPtr, fontModePtr, 0);
                        }
                        int printed = margins[0];
                        consumedPtr[0] = printed;
                        margins[0] = printed;
                        int remember_x = rects[0].x;
                        if (remember_x < 384) {
                            rects[0].width = 384 - remember_x;
                        } else {
                            rects[0].width = 0;
                        }
                        // outCount is a running total, in which charCount is the part already
                        // consumed before startOffset + charCount.
                        outCount[0] = printed + charCount;
                        return false;
                    }
                    if (rects[0].x != 0) {
                        // Only the width on the last printed row counts, so 900 leaves 900 - 384 -
                        // 384 = 132.
                        int wrapped = lineWidth;
                        while (wrapped > 384) {
                            wrapped -= 384;
                        }
                        if (rects[0].x + wrapped < 384) {
                            rects[0].x = 384 - wrapped;
                            rects[0].x = this.printDevice.printText(rects[0], font_mode, chars, startEnd, margins, fontModePtr, 0);
                            outCount[0] = margins[0] + charCount;
                            return false;
                        }
                        outCount[0] = 0;
                        return false;
                    }
                    rects[0].x = this.printDevice.printText(rects[0], font_mode, chars, startEnd, margins, fontModePtr, 0);
                    outCount[0] = margins[0] + charCount;
                    return false;
                }
                margins[0] = 0;
                outCount[0] = 0;
            }
            r.right = 0;
        } else {
            int rightPos = 384 - lineWidth;
            r.x = rightPos;
            r.width = lineWidth;
            r.x = this.printDevice.printText(r, font_mode, chars, startOffset + charCount, margins, fontModePtr, 0);
            int rc = rects[0].x;
            if (rc < 384) {
                rects[0].width = 384 - rc;
            } else {
                rects[0].width = 0;
            }
            // The start of a double-width line is kept as the limit for the next line, and true is
            // returned.
            if (this.doubleWidth) {
                rects[0].right = rightPos;
                newlineAlign = true;
            }
            outCount[0] = margins[0] + charCount;
        }
        return newlineAlign;
    }

    public boolean GcPrintPicture(Bitmap bmp, int alignType, int callType, boolean needResponse, boolean isFlip90, boolean isPortrait) {
        if (this.bitmapFilter != null) {
            // The current settings go out as key=value; pairs before the bitmap.
            String barcode = StringUtils.concat(new StringBuilder("isAlpha=").append(this.alpha ? 1 : 0).append(";isColor=").append(this.color ? 1 : 0)
                    .append(";r0Sp=").append(this.r0Spacing).append(";adjLevel=").append(this.adjustLevel2).append(";blkMax=").append(this.blackMax)
                    .append(";enlargeLevel=").append(this.enlargeLevel).append(";colLevel=").append(this.borderWidth).append(";disNewLine=")
                    .append(this.disableNewLine).append(";disBorder="), this.disableBorder, ";");
            this.bitmapFilter.printBarcode(barcode);
            // These are id/value pairs: 100 is the align type, 101 the call type, 102 the response
            // flag and 103 the portrait flag.
            int[] values = {100, alignType, 101, callType, 102, needResponse ? 1 : 0, 103, isPortrait ? 1 : 0};
            if (this.bitmapFilter.printBitmapPixels(bmp, values)) {
                return true;
            }
            // When the filter fails, a successful recovery still returns true. Otherwise the
            // direct path below is used.
            if (recoverPrinter()) {
                return true;
            }
        }
        return GcPrintPicture(bmp, alignType, callType, needResponse, isFlip90, this.alpha, this.color, this.r0Spacing, this.adjustLevel2, isPortrait);
    }

    private int prepareNextLine(char[] charBuf, int[] posPtr, int lineStart, int[] fontModePtr, int[] outLen) {
        int[] lenPtr = new int[2];
        print.GcRect[] rc_set = new print.GcRect[2];
        rc_set[0] = this.printRect;
        lenPtr[0] = 0;
        print.GcRect r = rc_set[0];
        r.right = 0;
        r.bottom = 0;
        r.height = 0;
        r.width = 0;
        r.font_h = 0;
        r.font_w = 0;
        // alignMode3 is a one-shot start x. It is used for this line, recorded in hasPendingX and
        // then cleared.
        r.x = this.alignMode3;
        r.y = 0;
        this.hasPendingX = 0;
        if (this.alignMode3 > 0) {
            this.hasPendingX = 1;
        }
        this.alignMode3 = 0;
        this.printRect.width = 384;
        print.GcRect r2 = this.printRect;
        int[] heightTable = FONT_HEIGHT_TABLE;
        // font_h packs the height table value in the high 16 bits and the width table value in the
        // low 16. font_w holds its value in the high 16 bits, e.g. 24 << 16 = 1572864 for mode 3.
        r2.font_h = (heightTable[fontModePtr[0] & 7] << 16) + FONT_WIDTH_TABLE[fontModePtr[0] & 7];
        this.printRect.font_w = DEFAULT_FONT_HEIGHTS[fontModePtr[0] & 7] << 16;
        this.printRect.height = heightTable[fontModePtr[0] & 7];
        int start = posPtr[0];
        if (charBuf == null || start >= charBuf.length) {
            return 0;
        }
        char cur = charBuf[start];
        if (cur == '\r' || cur == '\n') {
            // An empty line is printed as a single space
            char[] emptyBuf = new char[3];
            posPtr[0] = start + 1;
            emptyBuf[0] = ' ';
            emptyBuf[1] = 0;
            this.printRect.width = 384;
            print.GcRect r3 = this.printRect;
            r3.font_h = (heightTable[1] << 16) + FONT_WIDTH_TABLE[1];
            this.printRect.font_w = DEFAULT_FONT_HEIGHTS[1] << 16;
            this.printRect.height = heightTable[1];
            outLen[0] = DEFAULT_FONT_HEIGHTS[1];
            lenPtr[0] = 1;
            layoutLine(rc_set, emptyBuf, 0, lenPtr, fontModePtr);
            // After an empty line, the font mode and both alignments return to their defaults.
            this.alignMode = 0;
            this.alignMode3 = 0;
            fontModePtr[0] = 1;
            return 1;
        }
        // lineStart is the exclusive end of the text this call may consume.
        if (start >= lineStart) {
            return 0;
        }
        int len = lineStart > charBuf.length ? charBuf.length : lineStart;
        int pos = start;
        int lineBegin = pos;
        int pre = 0;
        boolean thai = false;
        int marker = 1;
        boolean imageLine = false;
        int lineLen;
        while (true) {
            if (pos >= len) {
                lineLen = 0;
                pre = 0;
                break;
            }
            char c = charBuf[pos];
            if (c == '\n') {
                // The caller's buffer is rewritten so that later passes see only CR as a line end.
                charBuf[pos] = '\r';
                c = '\r';
            }
            if (c == '\r') {
                lineLen = pos - lineBegin;
                posPtr[0] = pos + 1;
                // A 0x2FF right before CR is not part of the printed text, unless it is the only
                // character.
                if (pos > 1 && charBuf[pos - 1] == 767 && lineLen > 1) {
                    lineLen--;
                }
                pre = 0;
                break;
            }
            if (c == 767 && pos + 1 < len && charBuf[pos + 1] == '\r') {
                // 0x2FF followed by CR selects font mode 3 unless mode 4 is active, and it turns
                // off marker detection for this line.
                if (fontModePtr[0] != 4) {
                    fontModePtr[0] = 3;
                    marker = 0;
                }
            } else if (c == 766) {
                // The line is rendered as an image; a preceding 0x2F9 / 0x2FA sets its alignment
                lineLen = pos - lineBegin;
                posPtr[0] = pos + 1;
                imageLine = true;
                if (pre == 761 || pre == 762) {
                    if (lineLen > 0) {
                        lineLen--;
                    }
                } else {
                    pre = 0;
                }
                break;
            } else if (c == 757) {
                // '0'..'8' or 0xB0 before 0x2F5 selects the image font
                if (pre >= '0' && pre <= '8' || pre == 176) {
                    // 0xB0 gives 176 - 48 = 128, the value that selects the variable-size image
                    // path below. A digit gives 0..8.
                    this.fontSize = pre - 48;
                }
                // Text before 0x2F5 is dropped from the line.
                lineBegin = pos + 1;
            } else if (c >= 3585 && c <= 3675) {
                thai = true;
            } else if (c < ' ' && c != 0 && c != '\n') {
                // Other control characters are replaced by spaces in the buffer itself. NUL is
                // left as is.
                charBuf[pos] = ' ';
            }
            pos++;
            pre = c;
        }
        if (imageLine) {
            if (lineLen > 0) {
                char[] text = new char[64];
                // Only 63 characters fit with the terminating 0, and each is cut to 7 bits. Mode
                // 128 uses the full, unmasked text instead.
                int copyLen = lineLen >= 64 ? 63 : lineLen;
                int j;
                for (j = 0; j < copyLen; j++) {
                    text[j] = (char) (charBuf[lineBegin + j] & 127);
                }
                text[j] = 0;
                int shownRows = 128;
                int bufRows;
                int renderWidth;
                if (this.fontSize == 128) {
                    text = new char[lineLen + 1];
                    ArrayUtil.copyChars(text, 0, charBuf, lineBegin, lineLen);
                    bufRows = 240;
                    renderWidth = 1;
                } else {
                    bufRows = 80;
                    renderWidth = 384;
                }
                // One byte holds 8 pixels, so a 384-pixel row takes 48 bytes and 80 rows take 3840
                // entries.
                char[] pixbuf = new char[bufRows * 384 / 8];
                int rendered = this.printDevice.printCodes(text, pixbuf, renderWidth, bufRows, this.fontSize);
                int rows;
                int pixelWidth;
                int rowBytes;
                if (this.fontSize == 128) {
                    // High word: width in pixels, low word: number of rows
                    int widthBits = rendered >> 16;
                    rows = rendered & 65535;
                    // Row bytes are rounded up. A width of 100 pixels gives 12 + 1 = 13 bytes and
                    // a padded width of 104.
                    rowBytes = (widthBits & 65535) >> 3;
                    if ((widthBits & 7) > 0) {
                        rowBytes++;
                    }
                    pixelWidth = rowBytes << 3;
                } else {
                    rows = 80;
                    rowBytes = 48;
                    pixelWidth = 384;
                }
                // Find the first row with ink and its leading and used bytes
                int row = 0;
                int left = 0;
                int right = 0;
                int used;
                while (true) {
                    // With no inked row, used stays 0 and no shift is done.
                    if (row >= rows) {
                        used = 0;
                        break;
                    }
                    int rowStart = row * rowBytes;
                    for (left = 0; left < rowBytes && pixbuf[rowStart + left] <= 0; left++) {
                    }
                    if (left < rowBytes) {
                        for (right = rowBytes - 1; right > 0 && pixbuf[rowStart + right] <= 0; right--) {
                        }
                        if (right > 0) {
                            used = right >= left ? right - left + 1 : 0;
                            // From here on, right holds the number of unused bytes. Ink in bytes
                            // 10..37 gives used 28 and right 48 - 28 = 20.
                            right = rowBytes - used;
                            break;
                        }
                    }
                    row++;
                }
                if (this.fontSize == 128) {
                    char[] pixtemp = new char[48];
                    if (pixelWidth < 384) {
                        // The shift is in bytes. 761 takes half of the free bytes and 762 takes
                        // all of them. For a 104-pixel image, 384 - 104 = 280 pixels are free,
                        // which gives a shift of 17 bytes for 761 and 35 for 762.
                        int shift = pre == 761 ? (384 - pixelWidth) >> 4 : pre == 762 ? (384 - pixelWidth) >> 3 : 0;
                        char[] aligned = new char[rows * 48];
                        int src = 0;
                        for (int line = 0; line < rows; line++) {
                            ArrayUtil.fillChars(pixtemp, 0, 48);
                            ArrayUtil.copyChars(pixtemp, shift, pixbuf, src, rowBytes);
                            ArrayUtil.copyChars(aligned, line * 48, pixtemp, 0, 48);
                            src += rowBytes;
                        }
                        pixbuf = aligned;
                    }
                } else {
                    // Half the unused bytes centres the ink for 0x2F9 and all of them right-aligns
                    // it for 0x2FA; any other value left-aligns it at byte 0. The offsets come
                    // from the first inked row and are applied to all 80 rows.
                    if (pre == 761) {
                        right >>= 1;
                    } else if (pre != 762) {
                        right = 0;
                    }
                    if ((right > 0 || left > 0) && used > 0) {
                        char[] pixtemp2 = new char[48];
                        for (int line = 0; line < 80; line++) {
                            int biasY = line * 48;
                            ArrayUtil.fillChars(pixtemp2, 0, 48);
                            ArrayUtil.copyChars(pixtemp2, right, pixbuf, biasY + left, used);
                            ArrayUtil.copyChars(pixbuf, biasY, pixtemp2, 0, 48);
                        }
                    }
                }
                this.glyphWidth = rows;
                this.glyphHeight = 0;
                // At most 128 rows are sent now. glyphWidth keeps the full row count.
                if (rows <= 128) {
                    shownRows = rows;
                }
                this.printDevice.printBmp(0, 0, 384, shownRows, pixbuf);
                this.glyphHeight = shownRows;
                // This is cleared first so that only an overflow leaves rows behind.
                this.charData = null;
                // Rows that did not fit are kept for later
                if (this.glyphWidth > shownRows) {
                    this.charData = pixbuf;
                    this.pendingBitmap = null;
                    this.bitmapReady = true;
                }
            }
            // An image line returns its text length, not 1 as a text line does.
            return lineLen;
        }
        if (pos >= len) {
            lineLen = pos - lineBegin;
            posPtr[0] = pos;
        }
        print.GcRect r4 = rc_set[0];
        r4.font_h = (heightTable[fontModePtr[0] & 7] << 16) + FONT_WIDTH_TABLE[fontModePtr[0] & 7];
        r4.font_w = DEFAULT_FONT_HEIGHTS[fontModePtr[0] & 7] << 16;
        r4.height = heightTable[fontModePtr[0] & 7];
        int lineEnd = lineBegin + lineLen;
        if (marker > 0) {
            marker = detectMarkerType(charBuf, lineBegin, lineLen);
            if (marker > 0) {
                rc_set[0].height = heightTable[marker];
            }
        }
        if (thai) {
            r4 = rc_set[0];
            int thaiHeight = heightTable[4];
            int mode = fontModePtr[0];
            r4.font_h = (thaiHeight << 16) + FONT_WIDTH_TABLE[mode & 7];
            int thaiWidth = DEFAULT_FONT_HEIGHTS[4];
            r4.font_w = thaiWidth << 16;
            r4.height = thaiHeight;
            // Font mode 3 or marker type 3 doubles the Thai metrics. Shifting by 17 puts the value
            // times two into the high word.
            if ((mode & 7) == 3 || marker == 3) {
                r4.font_h = (thaiHeight << 17) + FONT_WIDTH_TABLE[mode & 7];
                r4.font_w = thaiWidth << 17;
                r4.height = thaiHeight << 1;
            }
        }
        lenPtr[0] = 0;
        // When no marker follows later in the line and no alignment is active, the whole line goes
        // out in one call.
        if (findLineBreak(charBuf, lineBegin, lineLen, lenPtr) < 0) {
            int align = this.alignMode;
            if (align != 762 && align != 761) {
                lenPtr[0] = lineLen;
                layoutLine(rc_set, charBuf, lineBegin, lenPtr, fontModePtr);
                outLen[0] = lenPtr[0];
                int done = lenPtr[0];
                // If layoutLine took fewer characters, the next call resumes at the rest of this
                // line and the font mode is kept.
                if (done < lineLen) {
                    posPtr[0] = lineBegin + done;
                } else {
                    fontModePtr[0] = 1;
                    this.alignMode = 0;
                    this.alignMode3 = 0;
                }
                return 1;
            }
        }
        boolean ret = lenPtr[0] > 0 ? layoutLine(rc_set, charBuf, lineBegin, lenPtr, fontModePtr) : true;
        int realLen = lenPtr[0];
        int remain = lineLen - realLen;
        // Each marker-separated segment is laid out in turn until layoutLine returns false. A
        // segment length of 0 from findLineBreak means the rest of the line.
        while (ret && remain > 0) {
            int segment = lineBegin + realLen;
            findLineBreak(charBuf, segment, remain, lenPtr);
            if (lenPtr[0] == 0) {
                lenPtr[0] = remain;
            }
            ret = lenPtr[0] > 0 ? layoutLine(rc_set, charBuf, segment, lenPtr, fontModePtr) : false;
            int step = lenPtr[0];
            remain -= step;
            realLen += step;
        }
        if (remain > 0) {
            posPtr[0] = lineBegin + realLen;
        }
        outLen[0] = realLen;
        // Only a fully printed line resets the font mode and the alignments.
        if (realLen >= lineEnd - lineBegin) {
            fontModePtr[0] = 1;
            this.alignMode = 0;
            this.alignMode3 = 0;
        }
        return 1;
    }

    public static boolean isReady(GCAndroidPrint printer) {
        return printer.enabled;
    }
}
