package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import com.evsavex.drv.print;
import util.StringUtils;

import java.util.ArrayList;

/**
 * Drives the print device through a polled state machine whose state is held in lineCount. Each
 * advance call does one step and leaves the wait before the next step in paperOffset.
 */
public class GCAndroidPrint {
    private static final int DEFAULT_MODE = 1;
    private Bitmap pendingBitmap;
    private int bitmapOffset;
    private boolean hasFlagBit;
    private int bitmapLimit;
    private int bitmapCursor;
    private char[] textBuffer;
    private int delayMs = 0;
    private int paperOffset = 0;
    private int printPhase = 2;
    private int lineCount = 0;
    private int dotCount = 0;
    private int feedPos = 0;
    private int m_index = 0;
    private int bufferOffset = 0;
    private int[] pageCounts = new int[2];
    private int stepDelay = 0;
    private int textLength = 0;
    private int alignMode = 0;
    private boolean doubleWidth = false;
    private int alignMode3 = 0;
    private int barcodeHeight = 0;
    private int barcodeWidth = 0;
    private int powerRetryCount = 0;
    private int bitmapWidth = 0;
    private boolean alpha = false;
    private boolean color = false;
    private int r0Spacing = 1;
    private int adjustLevel2 = 0;
    private int blackMax = 0;
    private int enlargeLevel = 0;
    private int borderWidth = 0;
    private int disableNewLine = 0;
    private int disableBorder = 1;
    private int filterStartMode = 0;
    private boolean isEnlargeOn = false;
    private int lineGap = 0;
    private int lineCursor = 0;
    private int[] cursorArray = new int[2];
    private char[] charBuffer = new char[8192];
    private int charBufferSize = 8192;
    private boolean isFontLoaded = false;
    private byte[] byteData = null;
    private int bitmapHeight = 0;
    private int bitmapRow = 0;
    private char[] charData = null;
    private int glyphWidth = 0;
    private int glyphHeight = 0;
    private int errorCount1 = 0;
    private int errorCount2 = 0;
    private int errorCount3 = 0;
    private int errorCount = 0;
    private int pageEndX = 0;
    private boolean bitmapReady = false;
    private PrinterBase bitmapFilter = null;
    private boolean isBusy = false;
    private int[] printMode = new int[2];
    private int[] resultBuffer = new int[2];
    private final NotifyLock lock;
    private Handler mHandler;
    private String statusText;
    private boolean opened;
    private boolean printing;
    private boolean paused;
    private boolean enabled;
    private print printDevice;
    private print.GcRect textRect;
    private PrintTask printTask;
    private Thread printThread;
    private GCThreadListener threadListener;

    /**
     * Any existing bitmap filter is inverted and dropped before the printer is initialised, so
     * later bitmap jobs run without it until a new one is set.
     */
    public synchronized int GcPRNInit() {
        PrinterBase printerBase = this.bitmapFilter;
        if (printerBase != null) {
            printerBase.setInverted(true);
            this.bitmapFilter = null;
        }
        int initPrinting = initPrinting();
        return initPrinting;
    }

    public GCAndroidPrint(int mode) {
        resultBuffer[0] = 1;
        pageCounts[0] = 0;
        lock = new NotifyLock();
        mHandler = null;
        statusText = null;
        opened = false;
        printing = false;
        paused = false;
        enabled = true;
        printDevice = new print();
        textRect = new print.GcRect();
        printTask = new PrintTask(this);
        printThread = null;
        threadListener = null;
        isBusy = false;
        initDevice(mode);
    }

    /**
     * Appends text up to its first NUL to charBuffer at cursorArray[0] and keeps charBuffer
     * NUL-terminated. Null or empty text only rewrites the terminator and returns 0. Otherwise it
     * returns the number of input characters consumed, which counts any dropped '\n'.
     */
    private int appendText(char[] text) {
        if (text == null || text.length < 1) {
            int[] cursor = this.cursorArray;
            // The buffer grows by 8192 once fewer than 378 slots remain past the cursor. For
            // example, with size 8192 a cursor of 7815 grows it to 16384.
            if (cursor[0] > this.charBufferSize - 378) {
                this.charBufferSize += 8192;
                char[] grown = new char[this.charBufferSize];
                CharArrayUtil.copyChars(grown, this.charBuffer, cursor[0]);
                this.charBuffer = grown;
            }
            char[] buffer = this.charBuffer;
            int[] end = this.cursorArray;
            buffer[end[0]] = 0;
            return 0;
        }
        int nullTermLength = CharArrayUtil.nullTermLength(text);
        int start = this.cursorArray[0];
        int bufferSize = this.charBufferSize;
        if (nullTermLength + start > bufferSize) {
            this.charBufferSize = bufferSize + 8192;
            char[] grown = new char[this.charBufferSize];
            CharArrayUtil.copyChars(grown, this.charBuffer, start);
            this.charBuffer = grown;
        }
        int[] cursor = this.cursorArray;
        int pos = cursor[0];
        char[] buffer = this.charBuffer;
        if (buffer.length > 0) {
            // The count is capped by both the buffer length and the input length.
            if (nullTermLength > buffer.length) {
                nullTermLength = buffer.length;
            }
            if (nullTermLength > text.length) {
                nullTermLength = text.length;
            }
            // A '\n' that follows a '\r' is dropped
            boolean afterCarriageReturn = false;
            // The flag is cleared only by a character other than '\r' or '\n', so in "\r\n\n" both
            // '\n' are dropped.
            for (int index = 0; index < nullTermLength; index++) {
                char c = text[index];
                if (c == '\n') {
                    if (!afterCarriageReturn) {
                        this.charBuffer[pos] = c;
                        pos++;
                    }
                } else if (c == '\r') {
                    this.charBuffer[pos] = c;
                    pos++;
                    afterCarriageReturn = true;
                } else {
                    this.charBuffer[pos] = c;
                    pos++;
                    afterCarriageReturn = false;
                }
            }
        }
        // The cursor moves only by the characters actually written.
        cursor[0] = pos;
        int size = this.charBufferSize;
        // The same headroom rule is applied again after the copy, so the terminator write below
        // stays in bounds.
        if (pos > size - 378) {
            this.charBufferSize = size + 8192;
            char[] grown = new char[this.charBufferSize];
            CharArrayUtil.copyChars(grown, this.charBuffer, pos);
            this.charBuffer = grown;
        }
        this.charBuffer[this.cursorArray[0]] = 0;
        return nullTermLength;
    }

    /**
     * With a pass count in flags, it runs stackSegments that many times. Otherwise the device
     * splits the image into regions, and the non-empty ones are stacked top to bottom into an
     * RGB_565 bitmap of the original width. A null bitmap is returned as is.
     */
    private Bitmap filterBitmap(Bitmap bitmap, int mode, int flags) {
        Bitmap result = bitmap;
        if (bitmap == null) {
            return bitmap;
        }
        // Only the low 8 bits of flags count; for example, 0x102 gives 2 passes.
        int passes = flags & 255;
        if (passes > 0) {
            int border = this.disableBorder;
            int startMode = this.filterStartMode;
            int pass = 0;
            while (pass < passes) {
                result = stackSegments(result, border, startMode, mode);
                pass++;
                // Only the first pass uses the configured border and start mode; later passes use
                // 1 and 0.
                startMode = 0;
                border = 1;
            }
            return result;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int regionSize = height * 4;
        // The region buffer has four ints per source row and never fewer than 112.
        int[] regions = regionSize < 28 ? new int[112] : new int[regionSize];
        saveSettings(regions, 0, 0, this.alpha, this.color);
        // The result is the region count. Here each region is a record of five ints: x start, x
        // end, y start, y end, flag.
        int printImage = this.printDevice.printImage(pixels, regions, width, height, 0, mode, 0, 3);
        ArrayList<Bitmap> segments = new ArrayList<>();
        if (printImage > 0) {
            int offset = 0;
            int totalHeight = 0;
            for (int n = 0; n < printImage; n++) {
                int startX = regions[offset];
                int endX = regions[offset + 1];
                int startY = regions[offset + 2];
                int endY = regions[offset + 3];
                int segmentFlag = regions[offset + 4];
                offset += 5;
                // Regions whose end lies before their start are skipped.
                if (endX - startX + 1 > 0 && endY - startY + 1 > 0) {
                    Bitmap cropAndScale = BitmapUtil.cropAndScale(bitmap, startX, endX, startY, endY);
                    totalHeight += cropAndScale.getHeight();
                    segments.add(cropAndScale);
                }
            }
            // The output height is the sum of segment heights; segments 30 and 50 tall give 80,
            // with the second drawn from y 30. If no region had a positive size, the input bitmap
            // is returned.
            if (totalHeight > 0) {
                result = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(result);
                int top = 0;
                for (Bitmap segment : segments) {
                    Rect rect = new Rect(0, top, segment.getWidth(), segment.getHeight() + top);
                    canvas.drawBitmap(segment, new Rect(0, 0, segment.getWidth(), segment.getHeight()), rect, null);
                    top += segment.getHeight();
                }
                return result;
            }
            return result;
        }
        return result;
    }

    public static void setDelay(GCAndroidPrint printer, int delayMs) {
        printer.delayMs = delayMs;
    }

    /**
     * Single restacking pass using four-int region records and an ARGB_8888 result. If the device
     * reports no regions, the input bitmap is returned unchanged.
     */
    private Bitmap stackSegments(Bitmap bitmap, int border, int startMode, int mode) {
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int regionSize = height * 4;
        int[] regions = regionSize < 28 ? new int[112] : new int[regionSize];
        saveSettings(regions, 0, 0, false, false);
        int printImage = this.printDevice.printImage(pixels, regions, width, height, 0, 0, 0, 2);
        ArrayList<Bitmap> segments = new ArrayList<>();
        if (printImage > 0) {
            int offset = 0;
            int totalHeight = 0;
            for (int n = 0; n < printImage; n++) {
                int startX = regions[offset];
                int endX = regions[offset + 1];
                int startY = regions[offset + 2];
                int endY = regions[offset + 3];
                offset += 4;
                Bitmap cropAndScale = BitmapUtil.cropAndScale(bitmap, startX, endX, startY, endY);
                totalHeight += cropAndScale.getHeight();
                segments.add(cropAndScale);
            }
            // Every reported region is used here, including empty ones, since this loop has no
            // size check.
            Bitmap createBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            int top = 0;
            for (Bitmap segment : segments) {
                Rect rect = new Rect(0, top, segment.getWidth(), segment.getHeight() + top);
                canvas.drawBitmap(segment, new Rect(0, 0, segment.getWidth(), segment.getHeight()), rect, null);
                top += segment.getHeight();
            }
            bitmap = createBitmap;
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Prints one run of text into rects[0] and stores the offset after the printed characters in
     * nextOffset[0]. A positive rect.right makes that the line width; otherwise the line is 384
     * dots.
     */
    private boolean layoutSegment(print.GcRect[] rects, char[] text, int start, int offset, int[] nextOffset, int[] widths, int textWidth, int length) {
        int[] lengthHolder = new int[2];
        // 16660 is 276 with bit 14 (16384) added.
        int style = 276;
        if (this.doubleWidth) {
            style = 16660;
        }
        boolean result = false;
        print.GcRect rect = rects[0];
        int right = rect.right;
        boolean fixedWidth;
        boolean defaultWidth;
        if (right > 0) {
            rect.width = right;
            rect.x = 0;
            fixedWidth = true;
            defaultWidth = false;
        } else {
            defaultWidth = true;
            right = 384;
            fixedWidth = false;
        }
        lengthHolder[0] = length;
        // The run fits as given, so it is printed whole.
        if (textWidth + rect.x <= right) {
            rect.x = this.printDevice.printNString(rect, style, text, offset + start, lengthHolder, widths, 0);
            print.GcRect placed = rects[0];
            // The remaining width runs up to 384 dots and is 0 once the line is full.
            if (placed.x < 384) {
                placed.width = 384 - placed.x;
            } else {
                placed.width = 0;
            }
            nextOffset[0] = offset + lengthHolder[0];
            // Returns true only when the default 384-dot width was used.
            return fixedWidth ? false : defaultWidth;
        } else if (fixedWidth) {
            // Nothing is printed. Clearing right makes the next call fall back to the 384-dot
            // width.
            lengthHolder[0] = 0;
            nextOffset[0] = 0;
            rect.right = 0;
            return result;
        } else {
            // Shorten the segment until it fits on the line
            while (rects[0].x + textWidth > 384) {
                int findWrapPoint = findWrapPoint(text, offset + start, lengthHolder[0], textWidth);
                // A new wrap point shortens the run. When a short run of 32 or fewer remains, its
                // width is measured again.
                if (findWrapPoint != lengthHolder[0]) {
                    lengthHolder[0] = findWrapPoint;
                    if (findWrapPoint > 32) {
                        length = findWrapPoint;
                    } else {
                        textWidth = measureTextWidth(text, offset + start, lengthHolder, widths, 384);
                        length = findWrapPoint;
                        result = false;
                    }
                } else if (findWrapPoint > 0) {
                    lengthHolder[0] = findWrapPoint - 1;
                } else {
                    // With no wrap point left, the full length is restored and printed as is.
                    lengthHolder[0] = length;
                    break;
                }
            }
            rects[0].x = this.printDevice.printNString(rects[0], style, text, offset + start, lengthHolder, widths, 0);
            print.GcRect placed = rects[0];
            if (placed.x < 384) {
                placed.width = 384 - placed.x;
            } else {
                placed.width = 0;
            }
            nextOffset[0] = offset + lengthHolder[0];
            return result;
        }
    }

    public static void waitBusy(GCAndroidPrint printer) {
        printer.waitWhileBusy();
    }

    public static void runMachine(GCAndroidPrint printer) {
        printer.runStateMachine();
    }

    public static void renderLinesOf(GCAndroidPrint printer) {
        printer.renderLines();
    }

    public boolean GcPrintBitmap(Bitmap bitmap) {
        return GcPrintBitmap(bitmap, 1, 0, true);
    }

    /**
     * With true, one waiter is always woken. With false, a waiter is woken only if the lock is
     * marked cancelled. Returns whether a notify was made.
     */
    public boolean GcPrintNotify(boolean z) {
        if (z) {
            synchronized (this.lock) {
                this.lock.notify();
            }
            return true;
        }
        synchronized (this.lock) {
            if (this.lock.cancelled) {
                this.lock.notify();
                return true;
            }
            return false;
        }
    }

    public boolean GcPrintPicture(Bitmap bitmap) {
        return GcPrintPicture(bitmap, 1, 0, true, true);
    }

    public void GcSetBitmapParam(boolean isAlpha, boolean isColor, int r0Sp, int adjLevel, int blkMax, double enlargeScale, int colLevel, boolean disNewLine, boolean disBorder) {
        this.alpha = isAlpha;
        this.color = isColor;
        this.r0Spacing = r0Sp;
        this.adjustLevel2 = adjLevel;
        this.blackMax = blkMax;
        // The scale is kept as a percentage: 1.5 becomes 150. Values above 10.0 are capped at
        // 1000, and values below 1.0 become 0.
        this.enlargeLevel = (int) (enlargeScale * 100.0d);
        int level = this.enlargeLevel;
        if (level > 1000) {
            this.enlargeLevel = 1000;
        } else if (level < 100) {
            this.enlargeLevel = 0;
        }
        this.borderWidth = colLevel;
        this.disableNewLine = disNewLine ? 1 : 0;
        this.disableBorder = disBorder ? 1 : 0;
        // Settings are passed to the filter as "key=value;" pairs, with booleans written as 1 or
        // 0.
        if (this.bitmapFilter != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("isAlpha=");
            sb.append(this.alpha ? 1 : 0);
            sb.append(";isColor=");
            sb.append(this.color ? 1 : 0);
            sb.append(";r0Sp=");
            sb.append(this.r0Spacing);
            sb.append(";adjLevel=");
            sb.append(this.adjustLevel2);
            sb.append(";blkMax=");
            sb.append(this.blackMax);
            sb.append(";enlargeLevel=");
            sb.append(this.enlargeLevel);
            sb.append(";colLevel=");
            sb.append(this.borderWidth);
            sb.append(";disNewLine=");
            sb.append(this.disableNewLine);
            sb.append(";disBorder=");
            this.bitmapFilter.printBarcode(StringUtils.concat(sb, this.disableBorder, ";"));
        }
    }

    public synchronized int GcWalkPaper() {
        return GcWalkPaper(1);
    }

    public boolean PRTPrintBitmap(Bitmap bitmap) {
        return GcPrintBitmap(bitmap, 1, 0, true);
    }

    // Runs one step of the print state machine and stores the wait before the next step
    private void advance(int mode) {
        // Delay starts from stepDelay, so paths that leave it alone reuse that value.
        int delay = this.stepDelay;
        int state = this.lineCount;
        step:
        {
            // State 0 moves to 1 at once. Then, while the device state is negative, the step
            // retries every 100 ms; on success it configures speed and density and moves on to
            // state 2.
            if (state == 0 || state == 1) {
                if (state == 0) {
                    this.lineCount = state + 1;
                }
                if (getDeviceState(0) >= 0) {
                    int GcGetSpeed = GcGetSpeed();
                    int GcGetDensity = GcGetDensity();
                    configure(0, GcGetSpeed, GcGetDensity);
                    this.lineCount++;
                    delay = 20;
                } else {
                    delay = 100;
                }
            } else if (state == 2) {
                // getStatus is queried again for each comparison. 65532 clears the two low bits of
                // resultBuffer[0], which are then set to 3, 0 or 2.
                if (getStatus() == 1) {
                    int[] results = this.resultBuffer;
                    results[0] = (results[0] & 65532) + 3;
                } else if (getStatus() == 2) {
                    int[] results = this.resultBuffer;
                    results[0] = results[0] & 65532;
                } else if (getStatus() == 3) {
                    int[] results = this.resultBuffer;
                    results[0] = (results[0] & 65532) + 2;
                }
                this.dotCount = 0;
                if (mode == 0) {
                    drawNextChunk();
                    break step;
                }
                // Bitmap data goes out in chunks of at most 128 rows of 48 chars each (384 dots).
                // 300 rows go out as 128, 128 and 44.
                int rowCount = 128;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode != 4) {
                                this.lineCount = 10;
                                this.feedPos = 1;
                                break step;
                            }
                            char[] text = this.textBuffer;
                            int copies;
                            // The copy count is kept in the low byte of textBuffer[0]. 3 prints
                            // and becomes 2, then 1, then the item ends. Storing it back drops any
                            // high byte.
                            if (text != null && (copies = text[0] & 255) > 1) {
                                resetPrinter();
                                copies--;
                                this.textBuffer[0] = (char) copies;
                            } else {
                                resetPrinter();
                                this.lineCount = 10;
                                this.feedPos = 1;
                            }
                            delay = 5;
                            break step;
                        }
                        if (this.bitmapWidth == 2 ? prepareBitmap() : false) {
                            break step;
                        }
                        char[] rows = this.charData;
                        if (rows != null) {
                            int totalRows = this.glyphWidth;
                            int doneRows = this.glyphHeight;
                            if (totalRows > doneRows) {
                                int remaining = totalRows - doneRows;
                                if (remaining <= 128) {
                                    rowCount = remaining;
                                }
                                int chunkSize = rowCount * 48;
                                char[] chunk = new char[chunkSize];
                                CharArrayUtil.copyChars(chunk, 0, rows, doneRows * 48, chunkSize);
                                this.printDevice.printBmp(0, 0, 384, rowCount, chunk);
                                // glyphHeight counts rows already sent, and glyphWidth is the
                                // total. When the last chunk goes out, the row data is released.
                                int printedRows = this.glyphHeight += rowCount;
                                this.bitmapReady = true;
                                if (this.glyphWidth <= printedRows) {
                                    this.charData = null;
                                    this.bitmapReady = false;
                                }
                                this.lineCount++;
                                delay = 30;
                                break step;
                            }
                            this.charData = null;
                        }
                        this.bitmapReady = false;
                        int lineResult = 0;
                        // A failure while preparing the next line is treated as end of text, and
                        // the item ends with its counters reset.
                        try {
                            lineResult = prepareNextLine(this.textBuffer, this.printMode, this.textLength, this.resultBuffer, this.pageCounts);
                        } catch (Exception ignored) {
                        }
                        if (lineResult <= 0) {
                            this.feedPos = 1;
                            this.printMode[0] = this.textLength;
                            this.lineCount = 10;
                            this.resultBuffer[0] = 1;
                            this.alignMode = 0;
                            this.alignMode3 = 0;
                        } else {
                            this.lineCount++;
                        }
                    } else {
                        int queryDeviceStatus = queryDeviceStatus();
                        if (queryDeviceStatus < 0) {
                            this.errorCount1 += 2;
                            this.errorCount = this.pageEndX;
                            delay = 5;
                            queryDeviceStatus = 0;
                        } else if ((queryDeviceStatus & 64) > 0) {
                            postMessage(2);
                            this.barcodeWidth = 2;
                            delay = 2000;
                        } else {
                            delay = 5;
                            queryDeviceStatus = 0;
                        }
                        // Only the bit-64 branch keeps the status, so only that case keeps
                        // polling. A read error or a clear status resets the printer and ends the
                        // item.
                        if ((queryDeviceStatus & 223) != 0) {
                            break step;
                        }
                        // barcodeWidth marks which message (1 or 2) is showing. Message 3 is
                        // posted once when the wait ends, and the mark is reset.
                        if (this.barcodeWidth != 0) {
                            postMessage(3);
                            this.barcodeWidth = 0;
                        }
                        resetPrinter();
                        this.lineCount = 10;
                        this.feedPos = 1;
                    }
                } else {
                    int queryDeviceStatus = queryDeviceStatus();
                    if (queryDeviceStatus < 0) {
                        this.errorCount1++;
                        this.errorCount = this.pageEndX;
                        delay = 5;
                        queryDeviceStatus = 0;
                    } else if ((queryDeviceStatus & 64) > 0) {
                        postMessage(2);
                        this.barcodeWidth = 2;
                        delay = 2000;
                    } else {
                        delay = 5;
                    }
                    // While bit 32 is set, the step stays in state 2, posting message 3 once no
                    // bit of 223 remains.
                    if ((queryDeviceStatus & 32) != 0) {
                        if ((queryDeviceStatus & 223) != 0) {
                            break step;
                        }
                        if (this.barcodeWidth != 0) {
                            postMessage(3);
                            this.barcodeWidth = 0;
                        }
                    } else {
                        // Without bit 32, it waits only while bits 64 and 128 are both set. A read
                        // error becomes 0 and ends the wait.
                        if (((queryDeviceStatus & 64) > 0 && (queryDeviceStatus & 128) > 0 ? 1 : 0) >= 1) {
                            break step;
                        }
                        if (this.barcodeWidth != 0) {
                            postMessage(3);
                            this.barcodeWidth = 0;
                        }
                        this.lineCount = 10;
                        this.feedPos = 1;
                    }
                }
                // Paths that reach here replace the 5 or 2000 chosen above with 30.
                delay = 30;
            } else if (state == 3) {
                int queryDeviceStatus = queryDeviceStatus();
                // A read error closes the device and asks for a 100 ms device delay. A delay of 0
                // leaves paperOffset unchanged.
                if (queryDeviceStatus < 0) {
                    ClosePrnDev();
                    this.errorCount2++;
                    this.errorCount = this.pageEndX;
                    this.delayMs = 100;
                    delay = 0;
                } else {
                    this.lineCursor = 0;
                    if (this.isEnlargeOn) {
                        this.lineGap = this.printDevice.getTemperature();
                    }
                    // After bit 16 clears, dotCount makes the step poll five more times before it
                    // posts message 3 and moves on.
                    if ((queryDeviceStatus & 16) > 0) {
                        this.dotCount = 5;
                        this.lineCursor = 1;
                        postMessage(1);
                        this.barcodeWidth = 1;
                        delay = 2000;
                    } else if ((queryDeviceStatus & 64) > 0) {
                        postMessage(2);
                        this.barcodeWidth = 2;
                        delay = 2000;
                    } else {
                        delay = 5;
                        queryDeviceStatus = 0;
                    }
                }
                if ((queryDeviceStatus & 223) == 0) {
                    int status = this.barcodeWidth;
                    if (status != 0) {
                        int dots = this.dotCount;
                        if (dots > 0) {
                            this.dotCount = dots - 1;
                            break step;
                        }
                        postMessage(3);
                        this.barcodeWidth = 0;
                    }
                    this.lineCount++;
                    delay = 100;
                }
            } else if (state == 4) {
                this.dotCount = 0;
                int flushToDrv = this.printDevice.flushToDrv();
                // A result of 0 or less means retry. 1 means done, going to state 10 for bitmap
                // chunks or 9 for text. 2 returns to the status check in state 3. Anything else
                // closes the device and stays in state 4 after a 300 ms device delay.
                if (flushToDrv <= 0) {
                    delay = 5;
                } else if (flushToDrv != 1) {
                    if (flushToDrv == 2) {
                        this.lineCount = 3;
                        delay = 100;
                    } else {
                        this.powerRetryCount = 101;
                        ClosePrnDev();
                        setDeviceState(0);
                        this.delayMs = 300;
                        delay = 0;
                    }
                } else {
                    if (this.bitmapReady) {
                        this.lineCount = 10;
                        Bitmap bitmap = this.pendingBitmap;
                        // The next bitmap chunk is sent only once bitmapRow has reached
                        // bitmapHeight, and bitmapCursor advances by what was printed.
                        if (bitmap != null && this.bitmapRow >= this.bitmapHeight) {
                            int cursor = this.bitmapCursor;
                            this.bitmapCursor = cursor + printBitmapChunk(bitmap, cursor, this.bitmapLimit, this.bitmapOffset);
                        }
                    } else {
                        this.lineCount = 9;
                    }
                    delay = 5;
                }
            } else if (state == 9) {
                resetPrinter();
                // The item is marked finished only when all text is consumed and mode is not 1.
                if (this.printMode[0] < this.textLength || mode == 1) {
                    this.lineCount++;
                } else {
                    this.feedPos = 1;
                    this.lineCount++;
                }
                delay = 30;
            } else if (state == 10) {
                // Each pass here returns to state 2 by default. pageEndX counts passes and is
                // copied into errorCount on read errors.
                this.lineCount = 2;
                this.pageEndX++;
                delay = 30;
                if (this.feedPos == 1) {
                    if (this.bitmapReady) {
                        Bitmap bitmap = this.pendingBitmap;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Rows beyond bitmapCursor remain, so the same item stays current with
                            // feedPos still 1.
                            if (this.pendingBitmap.getHeight() > this.bitmapCursor) {
                                this.byteData = null;
                                break step;
                            }
                            // The bitmap is recycled only when hasFlagBit is set.
                            if (this.hasFlagBit) {
                                this.pendingBitmap.recycle();
                                this.pendingBitmap = null;
                            }
                        }
                    }
                    this.m_index++;
                }
                this.feedPos = 0;
                int index = this.m_index;
                int pageTotal = this.barcodeHeight;
                // Once every item (barcodeHeight of them) is done, the step goes to state 11 and
                // m_index is left on the last item.
                if (index >= pageTotal) {
                    this.bufferOffset = 0;
                    this.lineCount = 11;
                    this.m_index = pageTotal - 1;
                    this.feedPos = 1;
                } else {
                    this.pageCounts[0] = 0;
                }
            } else if (state == 11) {
                this.byteData = null;
                this.pendingBitmap = null;
                this.charData = null;
                // A new pending job restarts at state 2 with all per-job counters cleared.
                if (loadPending()) {
                    this.bitmapRow = 0;
                    this.printMode[0] = 0;
                    this.alignMode = 0;
                    this.alignMode3 = 0;
                    this.resultBuffer[0] = 1;
                    this.lineCount = 2;
                    this.bufferOffset = 0;
                    this.feedPos = 0;
                    this.m_index = 0;
                    if (this.isFontLoaded) {
                        postMessage(4);
                    }
                    delay = 1;
                } else {
                    int status = this.printDevice.getStatus(1);
                    delay = 110;
                    // Idle polling ends once bufferOffset reaches 60. A read error adds 2 and a
                    // busy poll adds 1, so busy polling lasts at most 60 × 110 ms ≈ 6.6 s.
                    if (status < 0 && this.bufferOffset < 60) {
                        this.errorCount3++;
                        this.bufferOffset += 2;
                        break step;
                    }
                    if ((status & 128) > 0 && this.bufferOffset < 60) {
                        if (this.bufferOffset < 1) {
                            this.printDevice.setMinBusyBuf(0, 0);
                        }
                        this.bufferOffset++;
                        if (this.bufferOffset > 1) {
                            if ((status & 64) > 0) {
                                postMessage(2);
                                this.barcodeWidth = 2;
                                // A bit-64 condition while busy does not use up the budget, and
                                // the step waits 1000 ms instead.
                                this.bufferOffset--;
                                delay = 1000;
                            } else if (this.barcodeWidth != 0) {
                                postMessage(3);
                                this.barcodeWidth = 0;
                            }
                        }
                        break step;
                    }
                    // The device is closed and every job field is reset, so the next run starts
                    // again at state 0. Message 0 is posted last.
                    ClosePrnDev();
                    setDeviceState(0);
                    this.printMode[0] = 0;
                    this.feedPos = 0;
                    this.m_index = 0;
                    this.bufferOffset = 0;
                    this.lineCount = 0;
                    this.resultBuffer[0] = 1;
                    this.alignMode = 0;
                    this.alignMode3 = 0;
                    this.printPhase = 2;
                    this.pageCounts[0] = 0;
                    this.textBuffer = null;
                    this.byteData = null;
                    if (this.barcodeWidth != 0) {
                        postMessage(3);
                        this.barcodeWidth = 0;
                    }
                    postMessage(0);
                    delay = 0;
                }
            } else {
                // An unknown state restarts the machine at state 0.
                this.lineCount = 0;
            }
        }
        // Waits over 100 ms are kept as given; shorter ones become 1, so 2000 stays 2000 and 30
        // becomes 1.
        if (delay != 0) {
            if (delay > 100) {
                this.paperOffset = delay;
            } else {
                this.paperOffset = 1;
            }
        }
    }
}
