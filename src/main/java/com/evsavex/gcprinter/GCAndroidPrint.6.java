package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.evsavex.drv.print;
import app.concurrent.DispatchRunnable;

// Lays out text into print rows and lines, queues and drains print jobs, and starts bitmap and picture printing.
public class GCAndroidPrint {
    private static final int DEFAULT_MODE = 1;
    private static final int[] FONT_WIDTH_TABLE;
    private static final int[] SINGLE_LINE_TABLE;
    private static final int[] SMALL_TABLE;
    private static final int[] ROW_SPACING_TABLE;
    private static final int[] ROW_LEVEL_TABLE;
    private static final int[] COLUMN_LEVEL_TABLE;
    private PrintArea[] jobQueue;
    private Bitmap pendingBitmap;
    private int bitmapCursor;
    private char[] textBuffer;
    private int delayMs = 0;
    private int defaultFont = 0;
    private int printPhase = 2;
    private int lineCount = 0;
    private boolean enabled = false;
    private long deadlineMillis = 0L;
    private int feedPos = 0;
    /**
     * The queue is empty when the two indexes are equal. It is full when advancing the write index
     * would land on the read index. So one slot always stays unused, and with bufferSize 41 at
     * most 40 jobs wait.
     */
    private int m_index = 0;
    private int angle = 0;
    private int textLength = 0;
    private int bandCount = 0;
    private int alignMode = 0;
    private boolean doubleWidth = false;
    private int alignMode2 = 0;
    private int charIndex = 0;
    private int fontSize = 8;
    private int fontStyle = 0;
    private int alignRight = 0;
    private int alignMid = 0;
    private int barcodeHeight = 0;
    private int bitmapOffsetX = 0;
    private int bitmapOffsetY = 0;
    private int bufferSize = 41;
    private byte[] byteData = null;
    private int bitmapHeight = 0;
    private int bitmapWidth2 = 0;
    private int bitmapRow = 0;
    private boolean bitmapReady = false;
    private boolean debugLog = false;
    private PrinterBase bitmapFilter = null;
    private Handler mHandler;
    private boolean workerRunning;
    private boolean autoFeed;
    private print printDevice;
    private PrintLoopTask initHelper;
    private Thread printThread;
    private GCThreadListener threadListener;

    /**
     * If the printer is busy, the bitmap is only queued. If it is idle, pending text is rendered
     * and the print state is reset before the bitmap is queued and drained.
     */
    private boolean startBitmapPrint(Bitmap bitmap, int flags, int paramN, boolean paramAutoPrint, boolean isUseAutoGray) {
        // The enabled flag is captured before it is cleared, so the delay chosen below can depend
        // on it.
        boolean wasEnabled = enabled;
        enabled = false;
        // The low 16 bits carry the caller's flags and bit 16 marks auto grey. For example, flags
        // 0x12345 with auto grey gives 0x12345 & 0xFFFF = 0x2345, then 0x12345.
        int mFlags = flags & 0xFFFF;
        if (isUseAutoGray)
            mFlags |= 0x10000;
        if (bitmapFilter != null) {
            if (bitmapFilter.printBitmap(bitmap, flags, paramN, paramAutoPrint))
                return true;
            // Returns true, treating the job as handled, unless the device reports a first load
            // that can be restored. In that case the local path below runs.
            if (recoverPrinter() == true)
                return true;
        }
        if (GcGetPrnStatus() != 0) {
            int nextWrite = 1 + bitmapOffsetY;
            if (nextWrite >= bufferSize)
                nextWrite = 0;
            // Same full-queue test as enqueueBytes: the next write slot would collide with the
            // read index.
            if(bitmapOffsetX == nextWrite){
                if (GcPrintNotify(false))
                    logObject("[PRN]busy 11");
                return false;
            }
            if (queueBitmap(bitmap, paramN, paramAutoPrint ? 0 : 1, mFlags) == false) {
                if (GcPrintNotify(false))
                    logObject("[PRN]busy 12");
                return false;
            }
            if (GcPrintNotify(false))
                logObject("[PRN]print bmp2");
            return true;
        }
        // Pending lines are rendered before the counters and phase are reset, so queued text goes
        // out ahead of this bitmap.
        renderLines();
        lineCount = 0;
        m_index = 0;
        feedPos = 0;
        printPhase = 3;
        setDeviceState(1);
        angle = 0x5a;
        if (queueBitmap(bitmap, paramN, paramAutoPrint ? 0 : 1, mFlags) == false)
            return false;
        if (drainQueue() == false)
            return false;
        // The band height is the length of one of two tables, chosen by whether bandCount is zero.
        int mHeight = 0;
        if (bandCount == 0) {
            mHeight = ROW_SPACING_TABLE.length;
        } else {
            mHeight = SMALL_TABLE.length;
        }
        barcodeHeight = mHeight;
        // The short delay applies only when printing was already enabled and the deadline has
        // passed; otherwise the longer one is used.
        if (wasEnabled && System.currentTimeMillis() > deadlineMillis) {
            delayMs = 11;
        } else {
            delayMs = 150;
        }
        bitmapRow = 0;
        notifyStep(1);
        // The worker is started once. If it is already running, it is only notified of the new
        // job.
        if (!workerRunning) {
            logObject("[PRN]print bmp st");
            startWorker();
        } else {
            logObject("print bmp");
            GcPrintNotify(true);
        }
        return true;
    }

    private boolean printBitmapAdjusted(Bitmap bitmap, int x, int y, boolean paramAutoPrint, boolean isUseAutoGray, boolean reverseColor, int paramGreyScale, int flags) {
        // A null bitmap counts as success, so callers do not treat it as a print failure.
        if (bitmap == null)
            return true;
        // Layout of the flags: caller flags in bits 0-7, reverse colour in bit 8, grey level in
        // bits 16-23. For example, flags 0x34, reversed, grey 0x40 gives 0x400134.
        int adjustedFlags = flags & 0xFF;
        if (reverseColor)
            adjustedFlags |= 0x100;
        adjustedFlags =
                paramGreyScale > 0 ? adjustedFlags | (paramGreyScale & 0xFF) << 16 : adjustedFlags;
        if (bitmapFilter != null) {
            if(bitmapFilter.printBitmapExtended(bitmap, x, y, paramAutoPrint, isUseAutoGray, adjustedFlags))
                return true;
            if(recoverPrinter())
                return true;
        }
        Bitmap adjusted = GcAutoAdjustBitmap(bitmap, y, isUseAutoGray, reverseColor, paramGreyScale, adjustedFlags);
        return GcPrintBitmap(adjusted, x, y, paramAutoPrint);
    }

    private boolean printPictureAdjusted(Bitmap bitmap, int x, int y, boolean pos1, boolean pos2, boolean reverseColor, boolean paramRowAdjust, int paramGreyScale, int flags) {
        // Bit 8 here marks row adjustment rather than reverse colour. Grey goes into bits 16-23 as
        // in printBitmapAdjusted.
        int adjustedFlags = flags & 0xFF;
        if (paramRowAdjust)
            adjustedFlags |= 0x100;
        adjustedFlags =
                paramGreyScale > 0 ? adjustedFlags | (paramGreyScale & 0xFF) << 16 : adjustedFlags;
        if (bitmapFilter != null) {
            if (bitmapFilter.printBitmapExtended(bitmap, x, y, pos1, reverseColor, adjustedFlags))
                return true;
            if (recoverPrinter())
                return true;
        }
        Bitmap adjusted = GcAutoAdjustBitmap(bitmap, y, reverseColor, paramRowAdjust, paramGreyScale, flags);
        return GcPrintPicture(adjusted, x, y, pos1, pos2);
    }

    private boolean enqueueBytes(byte[] byteData, int flags, int k, int tryCount) {
        // The job is written into the slot at the current write index. The index advances only
        // after the slot is filled, so the reader never sees a half-filled job.
        int currentIndex=bitmapOffsetY;
        currentIndex++;
        if(currentIndex>=bufferSize)
            currentIndex=0;
        // When the queue is full, the job is rejected rather than overwriting unread jobs.
        if(currentIndex==bitmapOffsetX)
            return false;
        PrintArea workArea = jobQueue[bitmapOffsetY];
        // Slots must already hold a PrintArea; a null slot rejects the job without moving the
        // index.
        if (workArea == null)
            return false;
        fillJob(workArea, byteData, flags, k, 0, tryCount, 2);
        bitmapOffsetY = currentIndex;
        return true;
    }

    /**
     * Prints one centred row. The row is 384 wide unless rects[0].right holds a narrower limit
     * carried from the previous piece. outWidth receives the number of characters consumed,
     * counted from startPos.
     */
    private boolean layoutRow(print.GcRect[] rects, char[] charData, int startPos, int length,
                             int[] outWidth, int[] outState, int minWidth, int unused) {
        int[] fontWidthIdx = new int[2];
        int printMode = doubleWidth ? 0x4104 : 0x104;
        boolean proceed = false;
        boolean doublePrevW = false;
        int expandX = rects[0].right;
        if (expandX > 0) {
            doublePrevW = true;
            rects[0].width = expandX;
            rects[0].x = 0;
        } else {
            expandX = 384;
        }
        fontWidthIdx[0] = unused;
        // The text does not fit in what remains of the row.
        if (rects[0].x + minWidth > expandX) {
            if (doublePrevW) {
                proceed = false;
                fontWidthIdx[0] = 0;
                outWidth[0] = 0;
                rects[0].right = 0;
            } else if (rects[0].x == 0) {
                // Shrink the text until it fits the row width
                while (minWidth > expandX) {
                    int idxFind = findWrapPoint(charData, startPos + length, fontWidthIdx[0], minWidth);
                    if (idxFind != fontWidthIdx[0]) {
                        fontWidthIdx[0] = idxFind;
                        minWidth = measureTextWidth(charData, startPos + length, fontWidthIdx, outState, 0);
                        unused = idxFind;
                    } else if (idxFind > 0) {
                        idxFind--;
                        fontWidthIdx[0] = idxFind;
                    } else {
                        fontWidthIdx[0] = unused;
                        break;
                    }
                }
                if (minWidth < 384) {
                    // Centring offset: minWidth 100 gives (384 - 100) / 2 = 142.
                    int diffX = (384 - minWidth) / 2;
                    rects[0].x = diffX;
                    rects[0].width -= diffX;
                }
                rects[0].x = printDevice.printNString(rects[0], printMode, charData, startPos
                            + length, fontWidthIdx, outState, 0);
                if (rects[0].x < 384) {
                    rects[0].width = 384 - rects[0].x;
                } else {
                    proceed = false;
                    rects[0].width = 0;
                }
                outWidth[0] = length + fontWidthIdx[0];
                // Marks that this row was printed after shrinking. The next centred row then
                // reports false once and clears the mark.
                charIndex = 1;
                return proceed;
            } else {
                fontWidthIdx[0] = 0;
                outWidth[0] = 0;
            }
        } else {
            // The text fits; it is placed at the centring offset unless the cursor is already past
            // it.
            int diffX = (384 - minWidth) / 2;
            if (doublePrevW && minWidth + diffX >= expandX) {
                fontWidthIdx[0] = 0;
                outWidth[0] = 0;
                rects[0].right = 0;
            } else if (rects[0].x <= diffX) {
                rects[0].x = diffX;
                rects[0].width -= diffX;
                rects[0].x = printDevice.printNString(rects[0], printMode, charData, startPos + length,
                            fontWidthIdx, outState, 0);
                if (doubleWidth)
                    rects[0].right = diffX;
                if (rects[0].x < 384) {
                    rects[0].width = 384 - rects[0].x;
                    proceed = true;
                } else {
                    proceed = false;
                    rects[0].width = 0;
                }
                outWidth[0] = length + fontWidthIdx[0];
                if (charIndex == 1) {
                    proceed = false;
                }
                charIndex = 0;
                return proceed;
            } else {
                fontWidthIdx[0] = 0;
                outWidth[0] = 0;
                rects[0].right = 0;
                proceed = false;
            }
        }
        return proceed;
    }

    /**
     * Consumes leading control characters, then dispatches the rest of the line to a layout
     * routine by alignment. outWidth[0] holds the line length on entry. A negative remaining width
     * prints nothing and returns false.
     */
    private boolean layoutLine(print.GcRect[] rects, char[] charData, int startPos, int[] outWidth,
                              int[] outState) {
        boolean isProcess = true;
        boolean proceed = false;
        int length = outWidth[0];
        int[] fontWidthIdx = new int[2];
        int outTemp = outState[0];
        int minWidth = rects[0].width;
        int idx = 0;
        fontWidthIdx[0] = 0;
        if (minWidth < 0)
            return false;
        // Leading control characters: font size (0x2EF-0x2F4), alignment (0x2F9, 0x2FA) and style (0x2FB-0x2FD)
        while (isProcess) {
            if (idx >= length)
                break;
            // Mapping inside outState: the high 16 bits hold the style code and the low 16 bits
            // hold the font size index. The size codes set that index to 0, 1, 2, 3, 5 or 6, and
            // copy the table entry at the same index into the low half of font_h and font_w.
            switch ((int) charData[idx + startPos]) {
            case 0x2F9:
            case 0x2FA: {
                // The alignment mode is a field, so it carries over to later lines until another
                // alignment code appears.
                alignMode=charData[idx + startPos];
                isProcess = true;
                break;
            }

            case 0x2FB:
            case 0x2FC:
            case 0x2FD: {
                outState[0] &= 0xFFFF;
                outState[0] |= (int) (charData[idx + startPos]) << 16 & 0xFFFF0000;
                isProcess = true;
                break;
            }

            case 0x2EF: {
                outState[0] &= 0xFFFF0000;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += (int) FONT_WIDTH_TABLE[0];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += (int) FONT_WIDTH_TABLE[0];
                isProcess = true;
                break;
            }

            case 0x2F1: {
                outState[0] &= 0xFFFF0000;
                outState[0] += 2;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += (int) FONT_WIDTH_TABLE[2];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += (int) FONT_WIDTH_TABLE[2];
                isProcess = true;
                break;
            }

            case 0x2F0: {
                outState[0] &= 0xFFFF0000;
                outState[0]++;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += (int) FONT_WIDTH_TABLE[1];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += (int) FONT_WIDTH_TABLE[1];
                isProcess = true;
                break;
            }
            case 0x2F2: {
                outState[0] &= 0xFFFF0000;
                outState[0] = outState[0] + 3;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += (int) FONT_WIDTH_TABLE[3];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += (int) FONT_WIDTH_TABLE[3];
                isProcess = true;
                break;
            }
            case 0x2F3: {
                outState[0] &= 0xFFFF0000;
                outState[0] = outState[0] + 5;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += (int) FONT_WIDTH_TABLE[5];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += (int) FONT_WIDTH_TABLE[5];
                isProcess = true;
                break;
            }

            case 0x2F4: {
                outState[0] &= 0xFFFF0000;
                outState[0] = outState[0] + 6;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += (int) FONT_WIDTH_TABLE[6];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += (int) FONT_WIDTH_TABLE[6];
                isProcess = true;
                break;
            }

            // This code is skipped without changing any state.
            case 0x2F7: {
                isProcess = true;
                break;
            }

            default: {
                isProcess = false;

                break;
            }
            }
            if (isProcess == false) {
                break;
            }
            idx++;
        }
        if (idx < length) {
            fontWidthIdx[0] = length - idx;
            minWidth =
                    measureTextWidth(charData, idx + startPos, fontWidthIdx, outState, 0);
            int align = alignMode;
            // In double-width mode, alignment is mirrored: right becomes left (0), and anything
            // other than centred becomes right.
            if (!doubleWidth) {
                rects[0].right = 0;
            } else {
                int i = alignMode;
                if (i == 0x2FA) {
                    align = 0;
                } else {
                    if (i != 0x2F9) {
                        align = 0x2FA;
                    }
                }
            }
            if (align == 0x2F9) {
                if (alignMid <= 0) {
                    proceed = layoutRow(rects, charData, startPos, idx,
                            outWidth, outState, minWidth, fontWidthIdx[0]);
                } else {
                    proceed = layoutCenteredRow(rects, charData, startPos, idx,
                            outWidth, outState, minWidth, fontWidthIdx[0]);
                }
            } else {
                charIndex = 0;
                if (align == 0x2FA) {
                    if (alignRight > 0) {
                        proceed = layoutLine2(rects, charData, startPos, idx,
                                outWidth, outState, minWidth, fontWidthIdx[0]);
                    } else {
                        proceed = layoutLineWrapped(rects, charData, startPos,
                                idx, outWidth, outState, minWidth, fontWidthIdx[0]);
                    }
                } else {
                    proceed = layoutLineSimple(rects, charData, startPos, idx,
                            outWidth, outState, minWidth, fontWidthIdx[0]);
                }
            }
        }
        return proceed;
    }

    // Turns escape sequences and the line separator into printer control characters
    private static char[] formatText(char[] inBuff, char[] format, int paramOrientation) {
        // Escapes other than the separator and the carriage-return escape are recognised only when
        // paramOrientation is positive.
        StringBuilder builder = new StringBuilder();
        char[] chas1 = { '\\', 's', '\\', 'r' };
        char[] chas2 = { '\\', '-', '\\', 'r' };
        char[] chas3 = { '\\' };
        char[] chas4 = { '\t' };
        char[] chas5 = { '\\', 'b', '\\', 'r' };
        if (inBuff == null)
            return null;
        int len1 = 0;
        if ((format != null)) {
            len1 = format.length;
            // A one-character separator below '\n' is ignored.
            if ((format.length == 1) && (format[0] < '\n'))
                format = null;
        } else
            format = null;
        int len0 = inBuff.length;
        int index = 0;
        while (index < inBuff.length) {

            if ((format != null) && (len1 + index) <= len0
                    && (CharArrayUtil.firstMismatch(inBuff, index,
                            format, 0, len1) == 0)) {
                builder.append('\r');
                index += len1;
                continue;
            }
            // Only the last two characters of chas1 are compared, so a backslash followed by 'r'
            // becomes '\r'.
            if ((index + 2) <= len0 && (CharArrayUtil.firstMismatch(inBuff, index,
                    chas1, 2, 2) == 0)) {
                builder.append('\r');
                index += 2;
                continue;
            }
            if ((4 + index) <= len0 && (CharArrayUtil.firstMismatch(inBuff,
                    index, chas2, 0, 4) == 0)) {
                // The separator escape becomes 32 dashes on a line of their own. A '\r' is added
                // first unless the output already ends with one.
                if (paramOrientation > 0) {
                    if ((builder.length() < 1)
                            || !"\r".equals(builder.substring(
                                    builder.length() - 1))) {
                        builder.append('\r');
                    }
                    for (int u = 0; u < 32; u++) {
                        builder.append('-');
                    }
                    builder.append('\r');
                    index += 4;
                    continue;
                }
            }
            if ((4 + index) <= len0 && (CharArrayUtil.firstMismatch(inBuff,
                    index, chas5, 0, 4) == 0)) {
                if (paramOrientation > 0) {
                    builder.append((char) (0x2FE));
                    builder.append('\r');
                    index += 4;
                    continue;
                }
            }
            if ((1 + index) <= len0 && (CharArrayUtil.firstMismatch(inBuff,
                    index, chas4, 0, 2) == 0)) {
                builder.append(' ');
                builder.append(' ');
                builder.append(' ');
                builder.append(' ');
                index += 1;
                continue;
            }

            // A backslash followed by a known letter or digit becomes one control character and
            // consumes two input characters. An unknown escape keeps the backslash and consumes
            // one character.
            if (((index + 2) <= len0) && (inBuff[index] == chas3[0])
                    && (paramOrientation > 0)) {
                char ch2 = inBuff[index + 1];
                if (ch2 == 'M')
                    builder.append((char) 0x2F9);
                else if (ch2 == 'R')
                    builder.append((char) 0x2FA);
                else if (ch2 == 'T')
                    builder.append((char) 0x2FB);
                else if (ch2 == 'H')
                    builder.append((char) 0x2FC);
                else if (ch2 == 'B')
                    builder.append((char) 0x2FD);
                else if (ch2 == '0')
                    builder.append((char) 0x2EF);
                else if (ch2 == '1')
                    builder.append((char) 0x2F0);
                else if (ch2 == '2')
                    builder.append((char) 0x2F1);
                else if (ch2 == '3')
                    builder.append((char) 0x2F2);
                else if (ch2 == '4')
                    builder.append((char) 0x2F3);
                else if (ch2 == '5')
                    builder.append((char) 0x2F4);
                else if (ch2 == 'v')
                    builder.append((char) 0x2F8);
                else {
                    if ((inBuff[index] < ' ') && (inBuff[index] != '\n')
                            && (inBuff[index] != '\r')) {
                        builder.append(' ');
                    } else
                        builder.append(inBuff[index]);
                    index += 1;
                    continue;
                }
                index += 2;
                continue;
            }
            // Control characters other than '\n' and '\r' become spaces.
            if ((inBuff[index] < ' ') && (inBuff[index] != '\n')
                    && (inBuff[index] != '\r')) {
                builder.append(' ');
            } else
                builder.append(inBuff[index]);
            index += 1;
        }
        return builder.toString().toCharArray();
    }

    /**
     * Runs jobs until one succeeds or the queue empties. It returns false when the queue drained
     * without any job reporting success.
     */
    private boolean drainQueue() {
        boolean mReturn;
        for (;;) {
            mReturn = processJob();
            if (mReturn == true)
                break;
            if (bitmapOffsetX == bitmapOffsetY)
                break;
        }
        return mReturn;
    }

    private boolean processJob() {
        if (bitmapOffsetX == bitmapOffsetY) {
            return false;
        }
        PrintArea workArea = jobQueue[bitmapOffsetX];
        if (workArea == null) {
            return false;
        }

        // A job of unknown kind is dropped: the read index advances, but the slot is not cleared.
        if ((workArea.fontHeight != 1) && (workArea.fontHeight != 2)
                && (workArea.fontHeight != 3)) {
            bitmapOffsetX++;
            if (bitmapOffsetX >= bufferSize)
                bitmapOffsetX = 0;
            return false;
        }

        boolean mReturn = true;
        if (workArea.fontHeight == 1) {
            mReturn = loadCharData(workArea);
        } else if (workArea.fontHeight == 3)
            mReturn = restoreState(workArea);
        else
            mReturn = loadByteData(workArea);
        // The slot is consumed and cleared even when the job itself failed.
        bitmapOffsetX++;
        if (bitmapOffsetX >= bufferSize)
            bitmapOffsetX = 0;
        clearJob(workArea);
        return mReturn;
    }

    /**
     * Synchronized because it resets shared buffers and drains the same queue the worker reads.
     */
    private synchronized boolean loadPending() {
        // Cleared first so that only data loaded by this drain counts below.
        byteData = null;
        textBuffer = null;
        if (drainQueue() == false)
            return false;
        // Only text was loaded, so the double-width flag and band height are chosen for it.
        if ((byteData == null) && (pendingBitmap == null)) {
            if (textBuffer == null) {
                return false;
            }
            boolean mReturn = false;

            if (printDevice.getSpeedLevel() == 1) {
                char spbuff[] = textBuffer;
                int inlen = textLength;
                int ieResult = printDevice.printText(1, spbuff, 0, inlen);
                if (ieResult > 0) {
                    spbuff = new char[textLength];
                    textLength = printDevice.transmitChars(textBuffer, inlen, spbuff);
                    textBuffer = spbuff;
                    mReturn = printDevice.isDensityNormal();
                    doubleWidth = mReturn;
                }
            }

            // alignMode2 overrides the density result: 1 forces double width and 2 forces it off.
            // It is applied again after the default branch resets the flag.
            int alignMode2Temp = alignMode2;
            if (alignMode2Temp == 1) {
                doubleWidth = true;
            } else if (alignMode2Temp == 2) {
                doubleWidth = false;
            }
            int mBarcodeHeight = 0;
            if (bandCount == 2) {
                mBarcodeHeight = ROW_LEVEL_TABLE.length;
            } else {
                if (bandCount == 4) {
                    mBarcodeHeight = SINGLE_LINE_TABLE.length;
                } else {
                    doubleWidth = mReturn;
                    if (alignMode2Temp == 1) {
                        doubleWidth = true;
                    } else if (alignMode2Temp == 2) {
                        doubleWidth = false;
                    }
                    mBarcodeHeight = COLUMN_LEVEL_TABLE.length;
                }
            }
            barcodeHeight = mBarcodeHeight;
            return true;
        }

        int tempH;
        if (bandCount == 0) {
            tempH = ROW_SPACING_TABLE.length;
        } else {
            tempH = SMALL_TABLE.length;
        }
        barcodeHeight = tempH;
        return true;
    }

    private void ClosePrnDev() {
        printDevice.close();
    }

    private int getStatus() {
        return defaultFont;
    }

    public static char[] GcFormatText(String data, String fdata) {
        // Null or empty input gives an empty array. An empty separator disables separator
        // matching. Escapes are always enabled.
        if ((data == null) || (data.length() < 1))
            return "".toCharArray();
        char[] fmt = null;
        if (!TextUtils.isEmpty(fdata))
            fmt = fdata.toCharArray();
        return formatText(data.toCharArray(), fmt, 1);
    }

    /**
     * Packs three values into one int. For example, row 3, rowGrey 0x80 and col 2 give 3 + 0x8000
     * + 0x20000 = 0x28003. Row is not masked, so only values 0-255 keep the fields apart.
     */
    public static int GcGetBitmapGreyParam(int row, int rowGrey, int col) {
        return row + ((rowGrey & 0xFF) << 8) + ((col & 0xFF) << 16);
    }

    private int OpenPrnDev() {
        log("OpenPrnDev");
        return printDevice.open();
    }

    private char fontCodeFor(int selector) {
        int offset = 0;
        int code = 0x2F0;
        // Falling through is intended: selectors 7-10 take the codes of 2-5 plus 0x1000. For
        // example, 8 gives 0x2F2 + 0x1000 = 0x12F2. Selector 1 and unknown selectors give 0x2F0.
        switch (selector) {
        case 7:
            offset = 0x1000;
        case 2:
            code = 0x2F1;
            break;
        case 8:
            offset = 0x1000;
        case 3:
            code = 0x2F2;
            break;
        case 9:
            offset = 0x1000;
        case 4:
            code = 0x2F3;
            break;
        case 10:
            offset = 0x1000;
        case 5:
            code = 0x2F4;
            break;
        case 6:
            code = 0x2EF;
            break;
        default:
            code = 0x2F0;
        }

        return (char) (code + offset);
    }

    private void log(String arg) {
        if (debugLog)
            logObject(arg);
    }

    private void postMessage(int status) {
        // Without a handler, the status is dropped.
        if (mHandler == null)
            return;
        Message msg = mHandler.obtainMessage();
        msg.what = status;
        mHandler.sendMessage(msg);
    }

    private void notifyStep(int step) {}

    private int getPrinterState() {
        return printDevice.getMissPaperStatus();
    }

    private void startWorker() {
        if (initHelper == null) {
            initHelper = new PrintLoopTask(this);
        }
        // With autoFeed, the loop runs on its own thread. Otherwise it is handed to the listener,
        // through the handler when there is one, or directly on the calling thread.
        if (autoFeed) {
            if (printThread == null) {
                printThread = new Thread(initHelper);
            }
            try {
                printThread.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (threadListener != null) {
                if (mHandler != null) {
                    mHandler.post(new DispatchRunnable(18,
                            this, threadListener));
                } else {
                    threadListener.onStartThread(initHelper);
                }
            }
        }
    }

    private boolean recoverPrinter() {
        PrinterBase filter = bitmapFilter;
        if (printDevice != null && printDevice.isFirstLoadOk()) {
            printDevice.restoreLoadOk();
            return false;
        }
        if (filter != null)
            filter.registerServiceCallback((ServiceCallback) null);
        return true;
    }

    private int queryDeviceStatus() {
        int st = printDevice.getStatus(1);
        // A negative status is retried once, and the second result is returned as is.
        if (st < 0)
            st = printDevice.getStatus(1);
        return st;
    }

    private void resetPrinter() {
        printDevice.walk8Line();
    }

    private boolean prepareBitmap() {
        if (pendingBitmap != null) {
            // A bitmap already rendered is continued chunk by chunk instead of being rendered
            // again.
            if (bitmapReady) {
                drawNextChunk();
                return true;
            }
        }
        boolean retval=false;
        try {
            Bitmap rendered = renderText(printDevice, textBuffer, fontSize, fontStyle, 384, doubleWidth);
            if(rendered!=null){
                // The text is cleared once rendered, so the same text is not rendered twice. Any
                // rendering exception leaves the state unchanged and returns false.
                textBuffer = null;
                pendingBitmap = rendered;
                byteData = null;
                bitmapWidth2 = rendered.getWidth();
                bitmapHeight = rendered.getHeight();
                bitmapCursor = 0;
                bitmapRow = 0;
                drawNextChunk();
                retval=true;
            }
        }catch (Exception e){
        }
        return retval;
    }
}
