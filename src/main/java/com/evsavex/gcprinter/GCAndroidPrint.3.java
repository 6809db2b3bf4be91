package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.evsavex.drv.print;

import text.StringJoin;

/**
 * Print front end: text and bitmaps go to a remote bitmapFilter when one is set. Otherwise they
 * are converted and queued for the local device, and a worker is started when a new job begins.
 */
public class GCAndroidPrint
{	
	private static final int DEFAULT_MODE = 1;
	private static final int[] SINGLE_LINE_TABLE;
	private static final int[] SMALL_TABLE;
	private static final int[] ROW_SPACING_TABLE;

	private Bitmap pendingBitmap;
	private char[] textBuffer;
	private int delayMs = 0;
	private int paperOffset = 0;
	private int printPhase = 2;
	private int lineCount = 0;
	private boolean fastMode = false;
	private long deadlineMillis = 0;
	private int feedPos = 0;
	private int m_index = 0;
	private int[] pageCounts = new int[2];	
	private int angle = 0;
	private int textLength = 0;
	private int bandCount = 0;
	private int alignMode = 0;
	private int alignMode3 = 0;
	private int brightness = 188;
	private int brightnessGreen = 0;
	private int brightnessBlue = 0;
	private int barcodeHeight = 0;
	private boolean alpha = false;
	private boolean color = false;
	private int r0Spacing = 1;
	private int adjustLevel2 = 0;
	private int blackMax = 0;
	private int enlargeLevel = 0;
	private int borderWidth = 0;
	private int disableNewLine = 0;
	private int disableBorder = 1;
	private boolean recycleSource = false;
	private boolean bluetoothAlign = false;
	private int enlargeMode = 0;
	private int[] cursorArray = new int[2];
	private char[] charBuffer = new char[8192];
	private int bitmapOffsetX = 0;
	private int bitmapOffsetY = 0;
	private int bufferSize = 41;
    private byte[] byteData = null;
    private int bitmapHeight = 0;
    private int bitmapWidth2 = 0;
    private int bitmapRow = 0;
    private char[] charData = null;
    private boolean isEvsavexDev = false;
	private boolean debugLog = false;
    private PrinterBase bitmapFilter = null;
    private boolean embeddedMode = false;
    private int[] walkCounts = new int[2];
    private int[] resultBuffer = new int[2];
    private final PrintState printState;
    private Handler mHandler;
    private String statusText;
    private boolean paused;
    private boolean enabled;
    private boolean cancelled;
    private boolean active;
    private print printDevice;
    private print.GcRect printRect;
    private PrintWorker initHelper;
    private Thread workerThread;
    private GCThreadListener threadListener;

    /**
     * isEvsavexDev is copied from the driver's static flag. The native library is loaded only
     * outside embedded mode, with on == 1 as its flag.
     */
    private void syncDeviceState(int on) {
        isEvsavexDev = print.isEvsavexDev;
        if(!embeddedMode) {
            printDevice.loadLib(on == 1);
        }
    }

    public int GCWalkPaper(int n)
    {
    	return GcWalkPaper(n);
    }

    /**
     * text must not be null, since toCharArray is called on it. A null fmt is passed on as null.
     */
    public int GcDrawFormatText(String text, String fmt) {
        char[] fmtChars = text.toCharArray();
        if(fmt == null) {
            return GcDrawFormatText(fmtChars, null);
        }
        return GcDrawFormatText(fmtChars, fmt.toCharArray());
    }

    public int GcDrawText(char[] left, int leftSize, char[] mid, int midSize, char[] right, int rightSize) {
        if(!isEvsavexDev) {
            logMessage("[PRN]Error: no found device");
            return 0;
        }
        if(initHelper == null) {
            logMessage("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        }

        log("draw text");
        int len = 0;
        if(left != null && left.length > 0) {
            logChars("draw left text:", left);

            // The left part sends a font code only for sizes above 1. The middle and right parts
            // always send their position marker and a font code.
            if(leftSize > 1) {
                char fontFlag = fontCodeFor(leftSize);
                // A font code above 0x1000 is sent as the 0x2EF prefix followed by its low 12
                // bits, so 0x1005 goes out as 0x2EF and then 0x005.
                if(fontFlag > 0x1000) {

                    printChar((char) 0x2EF);
                    fontFlag = (char) (fontFlag & 0xFFF);
                }
                printChar(fontFlag);
            }

            len = writeText(left);
        }

        if(mid != null && mid.length > 0) {
            logChars("draw mid text:", mid);

            char fontFlag= fontCodeFor(midSize);
            printChar((char) 0x2F9);
            if(fontFlag > 0x1000) {
                printChar((char) 0x2EF);
                fontFlag = (char) (fontFlag & 0xFFF);
            }
            printChar(fontFlag);
            len += writeText(mid);
        }

        if(right!= null && right.length > 0) {
            logChars("draw right text:", right);

            char fontFlag= fontCodeFor(rightSize);

            printChar((char) 0x2FA);

            if(fontFlag > 0x1000) {
                printChar((char) 0x2EF);
                fontFlag = (char) (fontFlag & 0xFFF);
            }
            printChar(fontFlag);
            len += writeText(right);
        }
        // end the drawn text with a line break unless it already has one
        if(len > 0 && cursorArray[0] > 0 && charBuffer[cursorArray[0] - 1] != '\r'  && charBuffer[cursorArray[0] - 1] != '\n') {
            printChar((char) '\r');
        }
        // Returns the sum of writeText results for the three parts. Returns 0 when every part is
        // null or empty, when there is no device, or when GcPRNInit was not called.
        return len;
    }

    public Bitmap GcFormatBitmap(Bitmap bitmap, int size, boolean epson) {
        // The enlarge size stays set for later calls; GcFormatBitmap clamps it to the bitmap
        // width.
        enlargeMode = size;
        return GcFormatBitmap(bitmap, epson);
    }

    public synchronized int[] GcGetBitmapData(Bitmap bitmap, int[] out, int width, int align, int type, int color)
    {
       Bitmap src = bitmap;
       if(src == null) {
            return null;
        }
        int bmpW = src.getWidth();
        if(bmpW < width) {
            int diff = width - bmpW;
            int p = 0;
            boolean edge = false;
            // A narrower bitmap is padded to width. Align 3 uses the whole difference as the
            // offset and align 2 uses half of it. Align 0 sets the edge flag with no offset, and
            // any other value uses no offset. For width 384 and a 200-pixel bitmap, align 2 gives
            // an offset of 92.
            if(align == 3) {
                p = diff;
            } else if(align != 2) {
                if(align == 0) {
                    edge = true;
                }
                p = 0;
                
            } else {
                p = diff / 2;
            }
            src = BitmapUtil.fitToWidth(bitmap, p, width, edge);
        } else if(bmpW > width) {
            src = BitmapUtil.fitToWidth(bitmap, 0, width, false);
        } else if(type != 4) {
            src = Bitmap.createBitmap(bitmap);
        }
        if(src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if(out != null && out.length > 1) {
            out[0] = w;
            out[1] = h;
        }
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels( pixels, 0, w, 0, 0, w, h);
        if(src != bitmap) {
            src.recycle();
        }

        int[] out1 = new int[pixels.length];
        // For type 4, color carries three 8-bit levels in bits 0-7, 8-15 and 16-23. The other
        // types use only the low byte.
        int color2 = color & 0xff;
        if(type == 1)
        {
            printDevice.printImage(pixels, out1, w, h, 2);
        } else if(type == 3)
        {
            printDevice.printImage(pixels, out1, w, h, 1);
        } else if(type == 4)
        {
            printDevice.processImage(pixels, out1, w, h, 3, color2, (color >> 8) & 0xff, (color >> 16) & 0xff);
        } else {
            printDevice.printImageLevel(pixels, out1, w, h, 0, color2);
        }
        return out1;
    }

	// convert bitmap to print bitmap
    public Bitmap GcGetPrintBitmap(Bitmap src, int type, boolean fill, int distance, boolean isGrayList) {
        if(src == null) {
            return null;
        }

        boolean invert = this.color;
        int spacing = this.r0Spacing;

        if(isGrayList) {
            return prepareBitmap(src, type, fill, invert, spacing, distance);
        }
        // Only the low byte of distance is used, as the trim height. A zero height also selects
        // flag 1 for processImage.
        int hei = distance & 0xff;
        boolean needIt = hei == 0;
        Bitmap print1;
        if (fill) {
            int width = src.getWidth();
            int height = src.getHeight();
            int count = width * height;

            int[] pixels = new int[count];
            src.getPixels(pixels, 0, width, 0, 0, width, height);

            int[] input = new int[count];
            // Images under 28 pixels get a fixed 112-entry output buffer instead of one sized to
            // the pixel count.
            if (count < 28)
                input = new int[115 - 3];
            saveSettings(input, 0, 0, true, this.color);

            int res = this.printDevice.processImage(pixels, input, width, height, 0, 0, needIt ? 1 : 0, 1);
            int h;
            // processImage packs the new size into its result, with the width in the high 16 bits
            // and the height in the low 16. For example, 0x01800078 gives width 384 and height
            // 120. A result of 0 or 1, or a zero height, keeps the source size.
            if (res > 1 && (h = res & 0xFFFF) > 0) {
                width = (res >> 16) & 0xFFFF;
            } else {
                h = height;
            }
            if (invert) {
                if (type == 1) {
                    this.printDevice.printImage(input, pixels, width, h, 2);
                } else if (type == 3) {
                    this.printDevice.printImage(input, pixels, width, h, 1);
                } else if (type == 4) {
                    this.printDevice.processImage(input, pixels, width, h, 3, this.brightness, this.brightnessGreen, this.brightnessBlue);
                } else {
                    this.printDevice.printImageLevel(input, pixels, width, h, 0, this.brightness);
                }
            } else {
                pixels = input;
            }
            print1 = Bitmap.createBitmap(pixels, width, h, Bitmap.Config.ARGB_8888);
        }
        else if (invert) {
            int width = src.getWidth();
            int height = src.getHeight();
            int count = width * height;

            int[] out = new int[count];
            src.getPixels(out, 0, width, 0, 0, width, height);
            int[] input = new int[count];
            if (type == 1) {
                this.printDevice.printImage(out, input, width, height, 2);
            } else if (type == 3) {
                this.printDevice.printImage(out, input, width, height, 1);
            } else if (type == 4) {
                this.printDevice.processImage(out, input, width, height, 3, this.brightness, this.brightnessGreen, this.brightnessBlue);
            } else {
                this.printDevice.printImageLevel(out, input, width, height, 0, this.brightness);
            }
            print1 = Bitmap.createBitmap(input, width, height, Bitmap.Config.ARGB_8888);
        } else {
            print1 = src;
        }

        return trimBitmap(print1, spacing, hei);
    }


    public synchronized int GcPRNInit(Context context)
    {
    	// A null context skips remote setup and only runs initPrinting. A repeat call with the
    	// same context returns 1 at once. A different context marks the old filter with
    	// setInverted(true) and drops it before a new one is set up.
    	if(context != null) {
    		if(bitmapFilter != null) {
    	        if(bitmapFilter.getContext() == context) {
    	        	return 1;
    	        }
    	        bitmapFilter.setInverted(true);
    	        bitmapFilter = null;
    	    }
    		initRemote(context);
    		// When registerServiceCallback returns true, the local device library is unloaded.
    		if(bitmapFilter.registerServiceCallback(null) &&
                    printDevice != null) {
                printDevice.unloadLib();
            }
    	}	
        return initPrinting();
    }
	
    
    public boolean GcPrintBitmap(Bitmap bitmap, int align)
    {
    	return GcPrintBitmap(bitmap, align, 0, true);           
    }
    
    public boolean GcPrintPicture(Bitmap bitmap, int align)
    {
    	return GcPrintPicture(bitmap, align, 0, true, true);           
    }

    public synchronized int GcWalkPaper(int mode) {
        // With a remote filter, success or a successful recoverPrinter ends here with 1; otherwise
        // the local printer is tried.
        if(bitmapFilter != null) {
            if(bitmapFilter.isSupported(mode)) {
                return 1;
            } else if(recoverPrinter()) {
                return 1;
            }
        }
        if(initHelper == null || !isEvsavexDev) {
            return 0;
        }
        fastMode = false;

        char[] data = new char[1];
        data[0] = (char) mode;
        // printPhase 2 means no job is running; in any other phase the feed is only queued behind
        // the current job. The mode travels as a single char, so only its low 16 bits are kept.
        if(printPhase != 2) {
            if(!enqueueBand(data, 1, 4)) {
                if(GcPrintNotify(false)) {
                    logMessage("[PRN]walkpaper0");
                }
                return 0;
            }
            if(GcPrintNotify(false)) {
                logMessage("[PRN]walkpaper1");
            }
            return 1;
        }

        // start a new job
        lineCount = 0;
        m_index = 0;
        walkCounts[0] = 0;
        feedPos = 0;
        textLength = 0;
        resultBuffer[0] = 1;
        alignMode = 0;
        alignMode3 = 0;
        angle = 90;
        renderLines();
        if(!enqueueBand(data, 1, 4)) {
            return 0;
        }
        if(!drainQueue()) {
            return 0;
        }
        // Phase 3 marks the job as running, so later GcWalkPaper calls queue behind it.
        printPhase = 3;
        setDeviceState(1);
        barcodeHeight = SINGLE_LINE_TABLE.length;
        delayMs = 150;
        notifyStep(1);

        // If the worker is not yet enabled it is started; otherwise the running worker is
        // notified.
        if(!enabled) {
            logMessage("[PRN]walkpaper st");
            startWorker();
        } else {
            logMessage("[PRN]GcWalkPaper");
            GcPrintNotify(true);
        }
        return 1;
    }

    public boolean PRTPrintBitmap(Bitmap bitmap, int align) {
        return GcPrintBitmap(bitmap, align, 0, true);
    }

    /**
     * Loads the library with flag 0 unless embeddedService is set.
     */
    public GCAndroidPrint(boolean embeddedService) {
        resultBuffer[0] = 1;
        pageCounts[0] = 0;
        printState = new PrintState();
        mHandler = null;
        statusText = null;
        paused = false;
        enabled = false;
        cancelled = false;
        active = true;
        printDevice = new print();
        printRect = new print.GcRect();
        initHelper = new PrintWorker(this);
        workerThread = null;
        threadListener = null;

        embeddedMode = embeddedService;
        syncDeviceState(0);
    }

    /**
     * 0x2F2 or 0x2F3 gives 3 and ends the scan at once. 0x2F1 gives 2, but scanning continues in
     * case a type-3 marker follows. No marker gives 0.
     */
    private int detectMarkerType(char[] text, int offset, int length) {
        int result = 0;
        for(int i = 0; i < length; i++) {
            char chr = text[i + offset];
            if(chr == 0x2F1) {
                result = 2;
            } else if(chr == 0x2F2 || chr == 0x2F3) {
                result = 3;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the input object itself when the range starts at row 0 and covers every row, so the
     * result and the input may be the same bitmap.
     */
    private Bitmap cropBitmapRows(Bitmap data, int rows, int offset, int height) {
        Bitmap result = data;
        if(!(offset == 0 && height >= rows)){
            result = Bitmap.createBitmap(data, 0, offset, data.getWidth(), height);
        }
        return result;
    }

    /**
     * These static accessors take the instance explicitly, so other classes can read the cancel
     * flag and set the status and paper offset.
     */
    public static boolean isCancelled(GCAndroidPrint s) {
        return s.cancelled;
    }

    public static void setStatus(GCAndroidPrint s, int status) {
        s.checkPrinterStatus(status);
    }

    public int GcDrawFormatText(char[] fmtText) {
        return GcDrawFormatText(fmtText, null);
    }

    public Bitmap GcFormatBitmap(Bitmap source, boolean epson) {
        if(source == null) {
            return source;
        }
        Bitmap payload = source;
        int width = source.getWidth();
        int height = source.getHeight();
        // Keeps enlargeMode from exceeding the source width.
        if(enlargeMode > width) {
            enlargeMode = width;
        }

        int[] pixels = new int[width * height];
        payload.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] input = new int[width * height];
        if(pixels.length < 28) {
            input = new int[115 - 3];
        }
        saveSettings(input, 0, 0, this.alpha, this.color);
        int res = this.printDevice.processImage(pixels, input, width, height, 0, 0, epson ? 1 : 0, 1);
        // This uses the same packing: width in the high 16 bits and height in the low 16. The
        // source size is kept when the result is at most 1 or the low half is zero.
        if(res > 1) {
            int h = res & 0xFFFF;
            if((h & 0xFFFF) > 0) {
                width = (res >> 16) & 0xFFFF;
                height = h;
            }
        }

        return Bitmap.createBitmap(input, width, height, Bitmap.Config.ARGB_8888);
    }

    public synchronized boolean GcPrintBitmap(Bitmap bitmap, int align, int type, boolean epson) {
        Bitmap src = bitmap;
        // fastMode is read and cleared before any early return, so it affects only this call. It
        // matters only when this call starts a new job.
        boolean gray = this.fastMode;
        this.fastMode = false;
        if(debugLog) {
            logMessage("print bitmap:align=" + align + ",type=" + type + ",auto=" + epson);
        }

        // A null bitmap or a missing device counts as success. Only a missing GcPRNInit, a full or
        // failed queue, or a failed fit returns false.
        if(bitmap == null) {
            return true;
        }
        if(bitmapFilter != null) {
            if(bitmapFilter.printBitmap(bitmap, align, type, epson)) {
                return true;
            } else if(recoverPrinter()) {
                return true;
            }
        }
        if(initHelper == null) {
            logMessage("[PRN]Error: GcPRNInit() needs to be called first");
            return false;
        }
        if(!isEvsavexDev) {
            logMessage("[PRN]Error: no found device");
            return true;
        }

        int width = bitmap.getWidth();

        if(GcGetPrnStatus() != 0) {
            // a job is running: queue the bitmap behind it
            int fq = this.bitmapOffsetY + 1;
            if (fq >= this.bufferSize) {
                fq = 0;
            }
            if(this.bitmapOffsetX == fq) {
                if (GcPrintNotify(false)) {
                    logMessage("print bmp busy 0");
                }
                return false;
            }
            boolean offMem = false;
            int offset = 0;
            try {
                if(width < 384) {
                    boolean alignLeft = false;
                    if(align == 3) {
                        offset = 384 - width;
                    } else if(align == 2) {
                        offset = (384 - width) / 2;
                    } else if(align == 0) {
                        alignLeft = true;
                    }
                    src = BitmapUtil.fitToWidth(bitmap, offset, 384, alignLeft);
                } else if(width > 384) {
                    src = BitmapUtil.fitToWidth(bitmap, 0, 384, false);
                } else if(type != 4) {
                    src = Bitmap.createBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                src = null;
                offMem = true;
            }
            if(src == null) {
                if(offMem) {
                    return startBitmapPrint(bitmap, align, type, epson, recycleSource);
                } else {
                    return false;
                }
            }
            int w = src.getWidth();
            int h = src.getHeight();

            byte[] output = null;
            int[] input;
            try {
                int w2 = src.getWidth();
                int length = src.getHeight() * w2;
                input = new int[length];
                src.getPixels(input, 0, w, 0, 0, w, h);
                output = new byte[length];
            } catch (OutOfMemoryError e) {
                offMem = true;
                input = null;
            }
            // A temporary bitmap made here is always recycled. The caller's bitmap is recycled
            // only when recycleSource is set and the pixels were read without running out of
            // memory.
            if(src != bitmap) {
                src.recycle();
            }
            if (offMem)
                return startBitmapPrint(bitmap, align, type, epson, false);

            if(recycleSource && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if(type == 1) {
                printDevice.printBitmap( input, output,  w, h, 2);
            } else if(type == 3) {
                printDevice.printBitmap( input, output,  w, h, 1);
            } else if(type == 4) {
                printDevice.printBitmapLevels( input, output,  w, h, 3, brightness, brightnessGreen, brightnessBlue);
            } else {
                printDevice.printBitmapLevel( input, output,  w, h, 0, brightness);
            }

            // epson selects mode 0 for enqueueBytes, otherwise 1.
            if(!enqueueBytes(output, w, h, epson ? 0 : 1)) {
                if (GcPrintNotify(false)) {
                    logMessage("[PRN]print bmp busy 1");
                }
                return false;
            } else if(GcPrintNotify(false)) {
                logMessage("[PRN]print bmp1");
            }
            return true;
        } else {
            // start a new job
            renderLines();
            lineCount = 0;
            m_index = 0;
            feedPos = 0;
            setDeviceState(1);
            angle = 90;

            boolean offMem = false;
            int offset = 0;
            boolean alignLeft = false;
            Bitmap src2 = bitmap;
            try {
                if(width < 384) {
                    if(align == 3) {
                        offset = 384 - width;
                    } else if(align == 2) {
                        offset = (384 - width) / 2;
                    } else if(align == 0) {
                        alignLeft = true;
                    }
                    src2 = BitmapUtil.fitToWidth(bitmap, offset, 384, alignLeft);
                } else if(width > 384) {
                    src2 = BitmapUtil.fitToWidth(bitmap, 0, 384, false);
                } else {
                    // Unlike the queued path, an exact-width bitmap is copied here even for type
                    // 4.
                    src2 = Bitmap.createBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                offMem = true;
                src2 = null;
            }
            if(src2 == null) {
                if(offMem) {
                    return startBitmapPrint(bitmap, align, type, epson, false);
                } else {
                    return false;
                }
            }
            int oldy = src2.getWidth();
            int h = src2.getHeight();
            byte[] output = null;
            int[] input = null;
            try {
                int w2 = src2.getWidth();
                int length = src2.getHeight() * w2;
                input = new int[length];
                src2.getPixels(input, 0, oldy, 0, 0, oldy, h);
                output = new byte[length];
            } catch (OutOfMemoryError e) {
                offMem = true;
                input = null;
                output = null;
            }
            if(src2 != bitmap) {
                src2.recycle();
            }
            if (offMem)
                return startBitmapPrint(bitmap, align, type, epson, false);

            printPhase = 3;
            if(recycleSource && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if(type == 1)
            {
                printDevice.printBitmap(input, output, oldy, h, 2);
            } else if(type == 3)
            {
                printDevice.printBitmap(input, output, oldy, h, 1);
            } else if(type == 4) {
                printDevice.printBitmapLevels(input, output, oldy, h, 3, brightness, brightnessGreen, brightnessBlue);
            } else {
                printDevice.printBitmapLevel(input, output, oldy, h, 0, brightness);
            }

            if(!enqueueBytes(output, oldy, h, epson ? 0 : 1) ) {
                return false;
            } else {
                if(!drainQueue()) {
                    return false;
                }
            }
            barcodeHeight = (bandCount == 0) ? ROW_SPACING_TABLE.length : SMALL_TABLE.length;
            // The short 11 ms delay is used only when fastMode was set and deadlineMillis has
            // passed; otherwise the delay is 150 ms.
            delayMs = !gray ? 150 : (System.currentTimeMillis() > deadlineMillis ? 11 : 150);
            bitmapRow = 0;
            notifyStep(1);
            if(!enabled) {
                logMessage("[PRN]print st");
                startWorker();
            } else {
                logMessage("[PRN]print bmp");
                GcPrintNotify(true);
            }
        }
        return true;
    }

    public boolean GcPrintPicture(Bitmap bitmap, int align, int type) {
        return GcPrintPicture(bitmap, align, type, true, true);
    }

    // On a full line, moves the break back to the last space so that words are not split
    private int findWrapPoint(char[] buf, int offset, int idx, int lineWidth) {
        int line = idx;
        // Wrapping applies only once the line is at least 384 wide. With bluetoothAlign, the break
        // simply moves back one character.
        if(lineWidth >= 384) {
            if(bluetoothAlign && line > 0) {
                --line;
                return line;
            }
            char r = buf[offset + line];
            // If the break falls inside a word, it moves back to the character after the nearest
            // space. With no space on the line, the break stays where it was. For "HELLO WORLD"
            // broken at index 8 ('R'), the scan stops at the space at 5 and returns 6, so "WORLD"
            // starts the next line.
            if(r != 0 && r != ' ' && line > 0) {
                int k = 0;
                int j = line - 1;
                while ((k < line) && ((buf[offset + j]) != ' ')) {
                    --j;
                    ++k;
                }
                if(k != line){
                    line -= k;
                }
                return line;
            }
        }
        return line;
    }

    public static void setPaperOffset(GCAndroidPrint s, int offset) {
        s.paperOffset = offset;
    }

    /**
     * Maps PrintArea fields: y is the width, right the height and bottom the band count. Loading
     * bytes clears any pending bitmap and char data.
     */
    private boolean loadByteData(PrintArea data) {
        if(data == null) {
            return false;
        }
        pendingBitmap = null;
        byteData = (byte[]) data.image;
        bitmapWidth2 = data.y;
        bitmapHeight = data.right;
        bandCount = data.bottom;
        charData = null;
        return true;
    }

    /**
     * A null image or a length (x) below 1 rejects the area, and textBuffer is left null.
     */
    private boolean loadCharData(PrintArea data) {
        if(data == null) {
            return false;
        }
        pendingBitmap = null;
        byteData= null;
        charData= null;
        textBuffer = (char[]) data.image;
        if(textBuffer == null) {
            return false;
        }
        textLength = data.x;
        bandCount = data.bottom;
        if(textLength < 1) {
            textBuffer = null;
            return false;
        }
        return true;
    }

    /**
     * Returns the length of the unformatted input, not of the formatted text. Returns 0 for null
     * or empty input or when formatting fails.
     */
    public int GcDrawFormatText(char[] text, char[] fmtText) {
        logChars("draw fmt text:", text);
        if(text == null || text.length < 1) {
            return 0;
        }
        char[] result = formatText(text, fmtText, 1);
        if (result == null) {
            return 0;
        }
        writeText(result);
        return text.length;
    }

    public boolean GcPrintBitmap(Bitmap bitmap, int align, int type, boolean epson, boolean gray) {
        if(bitmap == null) {
            return true;
        }
        // With a remote filter, the current image settings are sent as one key=value string,
        // followed by the print options as id/value pairs 100 to 103. If that fails and recovery
        // also fails, the bitmap is printed on the local path.
        if(bitmapFilter != null) {
            String settings = StringJoin.appendAndBuild(new StringBuilder("isAlpha=").append(alpha ? 1 : 0).append(";isColor=").append(color ? 1 : 0).
                    append(";r0Sp=").append(r0Spacing).append(";adjLevel=").append(adjustLevel2).
                    append(";blkMax=").append(blackMax).append(";enlargeLevel=").append(enlargeLevel).
                    append(";colLevel=").append(borderWidth).append(";disNewLine=").append(disableNewLine).
                    append(";disBorder="), disableBorder, ";");
            bitmapFilter.printBarcode(settings);

            int[] cmds = new int[]{
                    100, align,
                    101, type,
                    102, epson ? 1 : 0,
                    103, gray ? 1 : 0};

            if (!bitmapFilter.printBitmapPixels(bitmap, cmds)) {
                if (recoverPrinter())
                    return true;
            } else {
                return true;
            }
        }
        return GcPrintBitmap(bitmap, align, type, epson, alpha, color, r0Spacing, adjustLevel2, gray);
    }


}
