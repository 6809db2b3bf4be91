package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evsavex.drv.print;

public class GCAndroidPrint
{
    // Numeric constants
    private static final int DEFAULT_MODE = 1;
    private int delayMs = 0;
    private int paperOffset = 0;
    
    private int densityLevel = 9;
    private int density = 6;
    private int defaultFont = 0;
    
    private int printPhase = 2;
    private int lineCount = 0;
    private boolean fastMode = false;
    private Handler mHandler;
    private boolean isCancelled;
    
    private boolean busyFlag;
    
    private Thread printThread;
    private PrintHelper initHelper;
    private final PrintLock lock;
    private boolean enabled;
    private String apiPackage;
    private GCThreadListener threadListener;
    
    private long deadlineMillis = 0;
    private boolean inStatusQuery = false;
    private int statusRetryCount = 0;
    
    private int feedPos = 0;
    private int m_index = 0;
    
    private int bufferOffset = 0;
    private int[] pageCounts = new int[2];
    private int angle = 0;
    private char[] textBuffer;
    private int textLength = 0;
    private int bandIndex = 0;

    private print printDevice;
    private int bandCount = 0;
    private int alignMode = 0;
    private boolean doubleWidth = false;
    private int alignMode2 = 0;

    private PrintData[] jobQueue;
    private int fontSize = 8;
    private int fontStyle = 0;
    private int alignMode3 = 0;
    private int alignRight = 0;
    private int alignMid = 0;
    private int brightness = 188;
    private int brightnessGreen = 0;
    private int brightnessBlue = 0;
    private int barcodeHeight = 0;
    private int barcodeWidth = 0;
    // --- State ---
    private int bitmapMode = 0;
    private int bitmapWidth = 0;
    private int enlargeLevel = 0;

    private boolean recycleSource = false;
    private boolean bluetoothAlign = false;
    private int lineGap = 0;
    private int lineCursor = 0;

    private int[] cursorArray = new int[2];
    private char[] charBuffer = new char[8192];
    private int charBufferSize = 8192;

    private int bitmapOffsetX = 0;
    private int bitmapOffsetY = 0;
    private int bufferSize = 41;
    private int cellWidth = 27;
    private int cellHeight = 35;

    private int charGap = 40;
    private int fontDoubleHeight = 50;
    private int charSpacing2 = 27;
    // Multi-chunk bitmap job state
    private Bitmap pendingBitmap;
    private int bitmapOffset;
    private int bitmapLimit;
    private int bitmapCursor;
    private byte[] byteData = null;
    private int bitmapHeight = 0;
    private int bitmapWidth2 = 0;
    private int bitmapRow = 0;
    private int errorCount1 = 0;
    private int errorCount2 = 0;
    private int errorCount3 = 0;
    private int errorCount = 0;
    private static final int[] SINGLE_LINE_TABLE;
    private static final int[] SMALL_TABLE;
    private static final int[] ROW_SPACING_TABLE;
    private static final int[] ROW_LEVEL_TABLE;
    private static final int[] COLUMN_LEVEL_TABLE;

    private int deviceState = 0;
    private boolean bitmapReady = false;
    // Feature flags / cached handles
    private boolean isEvsavexDev = false;
    private boolean debugLog = false;
    private SysPrinter bitmapFilter = null;
    private int[] printMode = new int[2];
    private int[] resultBuffer = new int[2];

    // Sends the pending bitmap slice, then up to three packed row groups of the bit image.
    private void drawNextChunk() {
        bitmapReady = true;
        if (this.pendingBitmap != null && (this.byteData == null || this.bitmapRow >= this.bitmapHeight)) {
            this.bitmapCursor += printBitmapChunk(this.pendingBitmap, this.bitmapCursor, this.bitmapLimit, this.bitmapOffset);
        }
        if (this.byteData != null) {
            int totalRows = this.bitmapHeight;
            int packWidth = this.bitmapWidth2;
            if (this.bitmapRow < totalRows) {
                char[] packedRows = new char[packWidth * 3];
                int totalLines = 0;
                int written = 0;
                for (int chunkIndex = 0; chunkIndex < 3; chunkIndex++) {
                    int startRow = this.bitmapRow;
                    if (startRow >= totalRows) {
                        break;
                    }
                    int processed = packBitRows(this.byteData, packWidth, totalRows, packedRows, totalLines, startRow);
                    if (processed < 1) {
                        break;
                    }
                    this.bitmapRow += processed;
                    totalLines += packWidth;
                    written += processed;
                }
                this.printDevice.a(0, 0, packWidth, written, packedRows);
            } else {
                this.feedPos = 1;
            }
        } else {
            this.feedPos = 1;
        }
        this.lineCount++;
    }

    private void runStateMachine() {
        int phase = this.printPhase;
        if (phase != 0) {
            if (phase != 2) {
                if (phase == 3) {
                    int mode = this.bandCount;
                    sendFontCode(mode == 0 ? ROW_SPACING_TABLE[this.m_index] : mode == 1 ? SMALL_TABLE[this.m_index] : mode == 4 ? SINGLE_LINE_TABLE[this.m_index] : mode == 3 ? COLUMN_LEVEL_TABLE[this.m_index] : ROW_LEVEL_TABLE[this.m_index]);
                    return;
                }
                if (phase != 4) {
                    return;
                }
                if (this.lineCount == 0) {
                    int count = this.bandIndex;
                    if (count > 0) {
                        for (int n = 0; n < count; n++) {
                            resetPrinter();
                        }
                        this.bandIndex = 0;
                    } else {
                        resetPrinter();
                        resetPrinter();
                        resetPrinter();
                    }
                    this.paperOffset = 100;
                    this.lineCount++;
                    this.bufferOffset = 0;
                    return;
                }
                // Wait while the device reports busy, for at most 60 steps
                if ((this.printDevice.d(1) & 128) <= 0 || this.bufferOffset >= 6 * 10) {
                    this.feedPos = 0;
                    this.m_index = 0;
                    this.bufferOffset = 0;
                    this.lineCount = 0;
                    this.resultBuffer[0] = 1;
                    this.alignMode = 0;
                    this.alignMode3 = 0;
                    this.printPhase = 2;
                    this.pageCounts[0] = 0;
                    ClosePrnDev();
                    setDeviceState(0);
                    return;
                }
                this.bufferOffset++;
                this.paperOffset = 110;
                return;
            }
            if (debugLog) {
                logMessage("print:idle");
            }
        } else {
            this.lineCount = 0;
            this.printPhase = 2;
            this.paperOffset = 200;
        }
    }

    private char lastChar() {
        char[] buffer = this.charBuffer;
        if (buffer != null) {
            int[] lastIndex = this.cursorArray;
            if (lastIndex != null) {
                int i = lastIndex[0];
                if (i > 0 && i < buffer.length) {
                    return buffer[i - 1];
                }
            }
        }
        return '\u0000';
    }

    private void renderLines() {
        this.bitmapOffsetX = 0;
        this.bitmapOffsetY = 0;
        if (this.jobQueue == null) {
            return;
        }
        try {
            for (int i = 0; i < this.bufferSize; i++) {
                clearJob(this.jobQueue[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void GCPRNFree() {
        GcPRNFree();
    }

    public int GCPRNInit() {
        return GcPRNInit();
    }

    public Bitmap GcAutoAdjustBitmap(Bitmap bitmap, int speedLevel, boolean useTextBrightness, boolean fastMode, int threshold, int sizeHint) {
        if (bitmap.getWidth() <= 384) {
            Bitmap fitted = BitmapUtil.fitToWidth(bitmap, 0, 384, true);
            if (this.recycleSource && fitted != bitmap) {
                bitmap.recycle();
            }
            bitmap = fitted;
        }
        return processBitmap(bitmap, speedLevel, useTextBrightness, fastMode, threshold);
    }

    public int GcDrawBarcode(char[] chars, int codeType) {
        logChars("barcode:", chars);
        if (!this.isEvsavexDev) {
            logMessage("[PRN]Error: no found device");
            return 0;
        } else if (this.initHelper == null) {
            logMessage("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        } else if (chars == null || chars.length <= 0) {
            return 0;
        } else {
            if (lastChar() != '\r' && lastChar() != '\n') {
                printChar('\r');
            }
            printCharArray(chars);
            if (codeType == 2) {
                printChar((char) 761);
            } else if (codeType == 3) {
                printChar((char) 762);
            }
            printChar('\u02fe');
            return chars.length;
        }
    }

    public int GcDrawBtText(char[] chars1, int align1, char[] chars2, int align2, char[] chars3, int align3) {
        if (!this.isEvsavexDev) {
            logMessage("[PRN]Error1: no found device");
            return 0;
        } else if (this.initHelper == null) {
            logMessage("[PRN]Error1: GcPRNInit() needs to be called first");
            return 0;
        } else {
            log("draw text");
            int total = 0;
            if (chars1 != null && chars1.length > 0) {
                logChars("draw left text1:", chars1);
                if (align1 > 1) {
                    char fontCode = fontCodeFor(align1);
                    if (fontCode > 4096) {
                        printChar('\u02ef');
                        fontCode = (char) (fontCode & 4095);
                    }
                    printChar(fontCode);
                }
                total = printCharArray(chars1);
            }
            if (chars2 != null && chars2.length > 0) {
                logChars("draw mid text1:", chars2);
                char fontCode = fontCodeFor(align2);
                printChar('\u02f9');
                if (fontCode > 4096) {
                    printChar('\u02ef');
                    fontCode = (char) (fontCode & 4095);
                }
                printChar(fontCode);
                total += printCharArray(chars2);
            }
            if (chars3 != null && chars3.length > 0) {
                logChars("draw right text1:", chars3);
                char fontCode = fontCodeFor(align3);
                printChar('\u02fa');
                if (fontCode > 4096) {
                    printChar('\u02ef');
                    fontCode = (char) (fontCode & 4095);
                }
                printChar(fontCode);
                total += printCharArray(chars3);
            }
            return total;
        }
    }

    public byte[] GcGetBitmapHComData(Bitmap bitmap, int[] sizeOut, int m, int align, int bitType, int gray, int[] extra) {
        Bitmap padded = bitmap;
        if (bitmap == null) {
            return null;
        }
        int newWidth = bitmap.getWidth();
        if (newWidth < m) {
            int offset;
            boolean leftAligned = false;

            if (align == 3) {
                offset = m - newWidth;
            } else if (align == 2) {
                offset = (m - newWidth) / 2;
            } else if (align == 0) {
                offset = 0;
                leftAligned = true;
            } else {
                offset = 0;
            }
            padded = BitmapUtil.fitToWidthOffset(bitmap, offset, m, leftAligned);
        } else if (newWidth > m) {
            padded = BitmapUtil.fitToWidthOffset(bitmap, 0, m, false);
        } else if (bitType != 4) {
            padded = Bitmap.createBitmap(bitmap);
        }
        if (padded == null) {
            return null;
        }
        int w = padded.getWidth();
        int h = padded.getHeight();
        if (sizeOut != null && sizeOut.length > 1) {
            sizeOut[0] = w >> 3;
            if ((w & 7) > 0) {
                sizeOut[0]++;
            }
            sizeOut[1] = h;
        }
        int total = padded.getWidth() * padded.getHeight();
        int[] pixels = new int[total];
        padded.getPixels(pixels, 0, w, 0, 0, w, h);
        if (padded != bitmap) {
            padded.recycle();
        }
        byte[] result = new byte[total];
        if (bitType == 1) {
            this.printDevice.a(pixels, result, extra, w, h, 2);
        } else if (bitType == 3) {
            this.printDevice.a(pixels, result, extra, w, h, 1);
        } else if (bitType == 4) {
            this.printDevice.a(pixels, result, extra, w, h, 3, gray & 255, (gray >> 8) & 255, (gray >> 16) & 255);
        } else {
            this.printDevice.a(pixels, result, extra, w, h, 0, gray & 255);
        }
        return result;
    }

    public int GcGetDensity() {
        return this.density;
    }

    public int GcGetEnlargeLevel() {
        return this.enlargeLevel;
    }

    public synchronized String GcGetJniVer() {
        log("JniVer");
        if (!this.isEvsavexDev) {
            return "";
        }
        else if (GcGetPrnStatus() == 1) {
            return "BUSY";
        } else {
            GcPrnStart();
            char[] result = this.printDevice.i();
            if (result == null) {
                return this.bitmapFilter != null ? "SYSPRN" : "NULL";
            }
            return String.valueOf(result);
        }
    }

    public synchronized String GcGetPrinterVer() {
        log("printerVer");
        if (!this.isEvsavexDev) {
            return "";
        }
        else if (GcGetPrnStatus() == 1) {
            return "BUSY";
        } else {
            GcPrnStart();
            char[] result = this.printDevice.j();
            if (result == null) {
                return this.bitmapFilter != null ? "SYSPRN" : "NULL";
            }
            return String.valueOf(result);
        }
    }

    public synchronized int GcGetPrnMissPaperStatus() {
        log("get miss paper status");
        if (this.bitmapFilter != null) {
            int printH = this.bitmapFilter.getPrintHeight();
            if (printH >= 0) {
                this.lineCursor = printH;
                return printH;
            }
            if (recoverPrinter()) {
                return 0;
            }
        }
        if (this.initHelper == null) {
            logMessage("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        } else if (this.printPhase != 2) {
            return this.lineCursor;
        } else {
            GcPrnStart();
            this.inStatusQuery = true;
            int mode = getPrinterState();
            this.inStatusQuery = false;
            this.lineCursor = mode;
            return mode;
        }
    }

    public int GcGetPrnStatus() {
        if (this.bitmapFilter != null) {
            return this.bitmapFilter.getPrintWidth();
        }
        if (this.printPhase <= 2) {
            return 0;
        }
        if (this.barcodeWidth == 1) {
            return 2;
        }
        return this.barcodeWidth == 2 ? 3 : 1;
    }

    public synchronized int GcGetPrnTemperature() {
        log("get Temperature");
        if (this.bitmapFilter != null) {
            int lc = this.bitmapFilter.getFontWidth();
            if (lc >= 0) {
                this.lineGap = lc;
                return lc;
            }
            if (recoverPrinter()) {
                return 26;
            }
        }
        if (this.initHelper == null) {
            logMessage("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        } else if (this.printPhase != 2) {
            return this.lineGap;
        } else {
            GcPrnStart();
            this.lineGap = this.printDevice.m();
            return this.lineGap;
        }
    }

    public int GcGetSpeed() {
        return this.densityLevel;
    }

    public synchronized void GcPRNFree() {
        synchronized (this.lock) {
            this.isCancelled = true;
        }
        GcPrintNotify(true);
        ClosePrnDev();
        logMessage("[PRN]prnFree");
        setDeviceState(0);
        this.enabled = false;
        notifyStep(0);
        this.mHandler = null;
        this.apiPackage = null;
        this.printPhase = 2;
        this.printThread = null;
        this.initHelper = null;
        this.threadListener = null;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setInverted(true);
            this.bitmapFilter = null;
        }
        this.busyFlag = false;
    }

    public Bitmap GcPasteBitmap(Bitmap bitmap, int x, int y) {
        return bitmap;
    }

    public boolean GcPrintJson(String json) {
        if (!this.isEvsavexDev) {
            logMessage("[PRN]Error: no found device");
            return true;
        } else if (this.bitmapFilter == null) {
            return false;
        } else {
            if (this.bitmapFilter.printText(json)) {
                return true;
            }
            return recoverPrinter();
        }
    }

    public int GcPrintString(char[] text, int offset, int align, int y) {
        if (GcGetPrnStatus() != 0) {
            return 0;
        }
        if (this.initHelper == null || !this.isEvsavexDev) {
            logMessage("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        }
        if (align == 2) {
            GcDrawText(null, 0, null, 0, text, y);
        } else if (align == 3) {
            GcDrawText(null, 0, text, y, null, 0);
        } else {
            GcDrawText(text, y, null, 0, null, 0);
        }
        return !GcPrintText(false) ? 0 : 1;
    }

    public synchronized boolean GcPrintText(boolean nonBlocking) {
        boolean wasFastMode = this.fastMode;
        this.fastMode = false;
        log("print text");
        if (!this.isEvsavexDev) {
            logMessage("[PRN]Error: no found device");
            return false;
        } else if (this.initHelper == null) {
            logMessage("[PRN]Error: GcPRNInit() needs to be called first");
            return false;
        } else {
            boolean flag;
            int feedMode = nonBlocking ? 2 : 3;
            if (this.printPhase == 2) {
                this.lineCount = 0;
                this.m_index = 0;
                this.printMode[0] = 0;
                this.feedPos = 0;
                this.textLength = 0;
                this.resultBuffer[0] = 1;
                this.alignMode = 0;
                this.alignMode3 = 0;
                this.angle = 90;
                renderLines();
                if (this.cursorArray[0] > 0 && !enqueueBand(this.charBuffer, this.cursorArray[0], feedMode)) {
                    return false;
                }
                this.charBuffer = new char[DEFAULT_MODE << 13];
                int[] cursor = this.cursorArray;
                cursor[0] = 0;
                this.charBufferSize = DEFAULT_MODE << 13;
                if (!drainQueue()) {
                    return true;
                }
                if (this.bitmapFilter != null) {
                    this.bitmapFilter.setBarcodeType(this.fontSize);
                    this.bitmapFilter.setBarcodeHeight(this.fontStyle);
                    if (this.bitmapFilter.printChars(this.textBuffer, this.textLength, nonBlocking)) {
                        return true;
                    }
                    if (recoverPrinter()) {
                        return true;
                    }
                }
                this.printPhase = 3;
                setDeviceState(DEFAULT_MODE);
                if (this.printDevice.h() == DEFAULT_MODE) {
                    if (this.printDevice.a(DEFAULT_MODE, this.textBuffer, 0, this.textLength) <= 0) {
                        flag = false;
                    } else {
                        char[] result = new char[this.textLength];
                        this.textLength = this.printDevice.a(this.textBuffer, this.textLength, result);
                        this.textBuffer = result;
                        flag = this.printDevice.g();
                        this.doubleWidth = flag;
                    }
                } else {
                    flag = false;
                }
                if (this.alignMode2 == DEFAULT_MODE) {
                    this.doubleWidth = true;
                } else if (this.alignMode2 == 2) {
                    this.doubleWidth = false;
                }
                if (this.bandCount == 2) {
                    this.barcodeHeight = ROW_LEVEL_TABLE.length;
                } else if (this.bandCount == 4) {
                    this.barcodeHeight = SINGLE_LINE_TABLE.length;
                } else {
                    this.doubleWidth = flag;
                    if (this.alignMode2 == DEFAULT_MODE) {
                        this.doubleWidth = true;
                    } else if (this.alignMode2 == 2) {
                        this.doubleWidth = false;
                    }
                    this.barcodeHeight = COLUMN_LEVEL_TABLE.length;
                }
                this.delayMs = (!wasFastMode || System.currentTimeMillis() <= this.deadlineMillis) ? 150 : 11;
                notifyStep(DEFAULT_MODE);
                if (!this.enabled) {
                    logMessage("[PRN]print text st");
                    startWorker();
                } else {
                    logMessage("[PRN]GcPrintText");
                    GcPrintNotify(true);
                }
                return true;
            }
            if (!enqueueBand(this.charBuffer, this.cursorArray[0], feedMode)) {
                if (GcPrintNotify(false)) {
                    logMessage("[PRN]print str0");
                }
                return false;
            }
            this.charBuffer = new char[DEFAULT_MODE << 13];
            int[] cursor = this.cursorArray;
            cursor[0] = 0;
            this.charBufferSize = DEFAULT_MODE << 13;
            if (GcPrintNotify(false)) {
                logMessage("[PRN]print str1");
            }
            return true;
        }
    }

    public int GcPrnErrCount(int type) {
        int total = this.errorCount;
        if (type == DEFAULT_MODE) {
            total = this.errorCount1;
        } else if (type == 2) {
            total = this.errorCount2;
        } else if (type == 3) {
            total = this.errorCount3;
        } else if (type < 0) {
            total = this.errorCount3 | this.errorCount2 | this.errorCount1;
        }
        return total;
    }

    public void GcPrnPowerOn() {
        setDeviceState(DEFAULT_MODE);
    }

    public int GcPrnStart() {
        int oldState = this.deviceState;
        setDeviceState(DEFAULT_MODE);
        logMessage("[PRN]prnStart");
        if (oldState != DEFAULT_MODE) {
            sleepWithPolling(180);
        }
        return this.printDevice.a();
    }

    public int GcPrnStop() {
        logMessage("[PRN]prnStop");
        ClosePrnDev();
        setDeviceState(0);
        return 1;
    }

    public synchronized boolean GcReadyOn() {
        log("GcReadyOn");
        if (!this.isEvsavexDev) {
            logMessage("[PRN]Error: no found device");
            return false;
        } else if (this.bitmapFilter != null) {
            return true;
        } else {
            if (this.initHelper == null) {
                logMessage("[PRN]Error: GcPRNInit() needs to be called first");
                return false;
            } else if (GcGetPrnStatus() == 0 && !this.enabled) {
                renderLines();
                this.lineCount = 0;
                this.m_index = 0;
                this.feedPos = 0;
                setDeviceState(DEFAULT_MODE);
                this.angle = 90;
                this.printPhase = 2;
                this.bandCount = 4;
                this.barcodeHeight = SINGLE_LINE_TABLE.length;
                this.delayMs = 150;
                this.bitmapRow = 0;
                notifyStep(0);
                log("[PRN]print st0");
                startWorker();
                this.deadlineMillis = System.currentTimeMillis() + 150;
                this.fastMode = true;
                return true;
            } else {
                return true;
            }
        }
    }

    public int GcRstPrnStatus(boolean forceReset, int maxRetries) {
        if (this.inStatusQuery || forceReset) {
            this.statusRetryCount++;
            if (this.statusRetryCount > (maxRetries < 5 ? 5 : maxRetries)) {
                ClosePrnDev();
                GcPrnStart();
            }
        } else {
            this.statusRetryCount = 0;
        }
        return this.statusRetryCount;
    }

    public void GcSeLanguageType(int printDirection, int modeFlag) {
        this.bitmapMode = (modeFlag << 4) | (printDirection & 15);
        this.printDevice.b(this.bitmapMode);
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setPosition(printDirection, modeFlag);
        }
    }

    public void GcSendBluetoothData(byte[] data) {
        if (this.bitmapFilter != null) {
            this.bitmapFilter.writeRaw(data);
        }
    }

    public void GcSetAlignMidMode(int mode) {
        this.alignMid = mode;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setAlignment(mode);
        }
    }

    public void GcSetAlignRightMode(int mode) {
        this.alignRight = mode;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setTabStop(mode);
        }
    }

    public void GcSetArabMode(int mode) {
        this.alignMode2 = mode;
        if (mode >= 3) {
            this.alignMode2 = 0;
        }
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setCharSpacing(this.alignMode2);
        }
    }

    public void GcSetBarcodeHeight(int mode) {
        this.fontStyle = mode;
    }

    public void GcSetBarcodeType(int level) {
        this.fontSize = level;
    }

    public void GcSetBitmapBrightness(int packedRgb) {
        this.brightnessGreen = (packedRgb >> 8) & 255;
        this.brightnessBlue = (packedRgb >> 16) & 255;
        int gray = packedRgb & 255;
        if (gray >= 254) {
            gray = 250;
        }
        if (gray < 10) {
            return;
        }
        this.brightness = gray;
    }

    public void GcSetBitmapRecycleStatus(boolean enabled) {
        this.recycleSource = enabled;
    }

    public void GcSetBitmapTextBrightness(int gray, int red, int green) {
        this.brightness = gray;
        this.brightnessGreen = red;
        this.brightnessBlue = green;
    }

    public void GcSetBluetoothAlign(boolean enabled) {
        this.bluetoothAlign = false;
        if (this.bitmapWidth == 0) {
            this.bluetoothAlign = enabled;
        }
    }

    public void GcSetBluetoothListener(DataListener listener) {
        if (this.bitmapFilter != null) {
            this.bitmapFilter.registerCallback(listener);
        }
    }

    public void GcSetDefaultFonts(int fontType) {
        if (fontType == 2) {
            this.defaultFont = 3;
        } else if (fontType == 3) {
            this.defaultFont = DEFAULT_MODE;
        } else if (fontType == 6) {
            this.defaultFont = 2;
        } else {
            this.defaultFont = 0;
        }
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setBarcodeWidth(this.defaultFont);
        }
    }

    public void GcSetDensity(int level) {
        if (level > 9) {
            level = 9;
        }
        if (level < 0) {
            level = 0;
        }
        this.density = level;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setDensity(level);
        }
    }

    public void GcSetFontSize(int fontSize, int fontStyle, int spacing, int bitmapMode) {
        if (fontSize < 12) {
            return;
        }
        this.cellWidth = fontSize;
        this.charSpacing2 = fontSize;
        if (fontStyle < fontSize) {
            return;
        }
        this.cellHeight = fontStyle;
        if (spacing < fontStyle) {
            return;
        }
        this.charGap = spacing;
        if (this.fontDoubleHeight < fontSize) {
            return;
        }
        this.fontDoubleHeight = bitmapMode;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.drawLine(fontSize, fontStyle, spacing, bitmapMode);
        }
    }

    public void GcSetFontType(int mode) {
        this.bitmapWidth = mode;
        if (mode <= DEFAULT_MODE) {
            this.printDevice.c(mode);
        }
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setLineSpacing(mode);
        }
    }

}
