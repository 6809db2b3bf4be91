package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;

import com.evsavex.drv.print;
import com.evsavex.drv.print.GcRect;

import java.util.ArrayList;
import java.util.List;

public class GCAndroidPrint {
    private static final int DEFAULT_MODE = 1;

    private PrintData[] jobQueue;
    private Bitmap pendingBitmap;
    private int bitmapOffset;
    private boolean hasFlagBit;
    private int bitmapLimit;
    private int bitmapCursor;
    private char[] char_data;

    private int defaultFont = 0;
    private int bandCount = 0;

    private boolean doubleWidth = false;

    private int charIndex = 0;
    private int alignMode3 = 0;
    private int hasPendingX = 0;

    // 浓度
    private int brightness = 0xBC;
    private int brightnessGreen = 0;
    private int brightnessBlue = 0;

    private boolean color = false;
    private int enlargeLevel = 0;

    private int borderWidth = 0;
    private int disableNewLine = 0;
    private int disableBorder = 1;
    private int colLevelValue = 0;
    private int borderNumber = 0;
    private boolean recycleSource = false;
    private int cmSpacing = 0;
    private int cmFontGap = 0;
    private int feedLength = 0;

    private int charSpacing = 0;
    private int charFontGap = 0;
    private int columnSpacing = 0;
    private int borderMaxWidth = 0;
    private int borderMinBlank = 0;
    private int borderMaxWidth2 = 0;
    private int borderMinBlank2 = 0;
    private int alignMode4 = 0;
    private int contrastLevel = 0;
    private int blockMax = 0;
    private int adjustLevel = 0;
    private int enlargeMode = 0;
    private int colLevel = 0;
    private int hasInverseFont = 0;
    private int backgroundColor = 0;

    private int blankRowHeightZoomOut = 0;

    private int jobReadIndex = 0;

    private int jobWriteIndex = 0;

    /**
     * Number of slots in jobQueue. One is always left free, so 40 jobs can wait.
     */
    private int bufferSize = 0x29;

    private int cellWidth = 0x1b;
    private int cellHeight = 0x23;
    private int charGap = 0x28;
    private int fontDoubleHeight = 0x32;
    private int charSpacing2 = 0x1b;
    // 排版模式
    private int layoutMode = 0;
    private int disableDoubleHeight = 0;
    private int disableDoubleWidth = 0;

    /** 定义字库字体 **/
    private Typeface fontRegular = null, fontBold = null, fontItalic = null, fontSmall = null,
            fontLarge = null, fontNarrow = null,
            fontTypefaceSeven = null, fontMono = null, fontSerif = null, fontSymbol = null;

    private byte[] byteData = null;
    private int bitmapHeight = 0;
    private int bitmapWidth2 = 0;
    private int bitmapRow = 0;

    private char[] charData = null;

    private boolean debugLog = false;

    private PrintController printController = null;

    private Handler mHandler;
    private String apiPackage;

    private boolean enabled;

    private print printDevice;
    private GcRect printRect;


    /**
     * Preconditions the settings block relies on: the pixels fill the first w*h slots and
     * saveSettings appends 28 more right after them. len*2 covers that once len is at least 28. A
     * 4x5 bitmap (len 20) gets 40 slots, which is under 48, so 132 are allocated instead.
     */
    private Bitmap processBitmap(Bitmap src, int offsetX, boolean horizontal, boolean vertical, int mode) {
        int h = src.getHeight();
        int w = src.getWidth();
        int len = w * h;

        int[] scaled_data;
        int[] data = new int[len * 2];
        // the settings block needs 28 slots after the pixels
        if (data.length < (28 + len)) {
            scaled_data = new int[len + 112];
        } else {
            scaled_data = data;
        }
        // The pixels are copied out before the optional recycle below, so the source may be
        // recycled without losing the image.
        src.getPixels(scaled_data, 0, w, 0, 0, w, h);
        if (recycleSource) {
            src.recycle();
        }

        saveSettings(scaled_data, len, offsetX, horizontal, vertical);
        // A positive return packs the output size: width in the high 16 bits, height in the low
        // 16. For example, 0x01800040 is read as 384 wide and 64 high. Zero or less keeps the
        // source size.
        int ret_code = printDevice.printImage(scaled_data, scaled_data, w, h, 0, mode, 0, 4);

        Bitmap result;
        if (ret_code > 0) {
            result = Bitmap.createBitmap(scaled_data, ret_code >> 16 & 0xFFFF, ret_code & 0xFFFF, Bitmap.Config.ARGB_8888);
        } else {
            result = Bitmap.createBitmap(scaled_data, w, h, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    private boolean restoreState(PrintData job) {

        if (job == null) {
            return false;
        } else {
            pendingBitmap = ((Bitmap) (job.payload));
        }
        if (pendingBitmap == null) {
            return false;
        }

        bitmapOffset = job.offset;

        int flags = job.flags;
        bandCount = job.bandCount;

        hasFlagBit = false;
        // The low 16 bits of flags give the bitmap limit, and bit 16 sets hasFlagBit. For example,
        // 0x10020 gives limit 32 and hasFlagBit true.
        bitmapLimit = flags & 0xffff;
        if ((flags & 0x10000) > 0) {
            hasFlagBit = true;
        }
        // Every restored job starts from row 0 with no leftover byte or char buffer from the
        // previous job.
        bitmapCursor = 0;
        byteData = null;
        charData = null;
        bitmapRow = 0;

        return true;


    }

    private Bitmap prepareBitmap(Bitmap input, int offset, boolean horizontal, boolean vertical, int margin, int mode) {
        int value = 0;
        if (input == null) {
            return null;
        }

        // The packing follows the bitmap overloads: mode's low byte, bit 8 for vertical, and
        // margin's low byte in bits 16-23 when margin is positive. For example, mode 2, vertical
        // and margin 10 give 0x000A0102.
        value = mode & 0xFF;
        if (vertical) {
            value |= 0x100;
        }

        return GcAutoAdjustBitmap(input, offset, horizontal, vertical, margin, margin > 0 ? value | (margin & 0xFF) << 16 : value);
    }

    /**
     * Lays out one line of text in the first rectangle, wrapping it to the paper width.
     *
     * @return true when more text still fits on the current line
     */
    private boolean layoutLine(GcRect[] rects, char[] text, int start, int offset, int[] next, int[] widths, int textWidth, int count) {
        int[] wrap = new int[2];
        int flag = doubleWidth ? 0x4104 : 0x104;
        boolean result = false;

        GcRect cr = rects[0];
        // A positive right edge fixes the line width and restarts at x 0. Otherwise the full
        // 384-dot width is used.
        int size = cr.right;
        boolean fixed;
        if (size > 0) {
            cr.width = size;
            cr.x = 0;
            fixed = true;
        } else {
            fixed = false;
            size = 384;
        }

        // While text overflows, the loop shrinks the character count in wrap[0]. A wrap point
        // different from the current count is taken, and it is re-measured unless it exceeds 0x80.
        // An unchanged point steps the count down by one. A point at or below 0 restores the
        // original count and stops.
        wrap[0] = count;
        int x = cr.x;
        if ((textWidth + x) > size) {
            if (!fixed) {
                while (true) {
                    int oldx = rects[0].x;
                    if ((textWidth + oldx) <= 384) {
                        break;
                    }
                    int from = start + offset;
                    int index = findWrapPoint(text, from, wrap[0], oldx + textWidth);

                    if (index != wrap[0]) {
                        if (index > 0x80) {
                            wrap[0] = index;
                            count = index;
                            continue;
                        }
                        wrap[0] = index;
                        textWidth = measureTextWidth(text, from, wrap, widths, 0);
                        count = index;
                        result = false;
                        continue;
                    }

                    if (index <= 0) {
                        wrap[0] = count;
                        break;
                    }
                    index--;
                    wrap[0] = index;
                }

                GcRect rect1 = rects[0];
                int x1 = rect1.x;
                if (x1 > 0) {
                    alignMode3 = x1;
                } else if (textWidth < 384) {
                    // With no preset x, a narrower line is centred. For example, textWidth 200
                    // gives x 92, and the width shrinks by 92.
                    int delta = rect1.x = (384 - textWidth) / 2;
                    rect1.width -= delta;
                }
                rect1.x = printDevice.printNString(rect1, flag, text, start + offset, wrap, widths, 0);

                GcRect rect2 = rects[0];
                // Whatever the string advanced x to, the remaining width is 384 - x, never
                // negative.
                if (rect2.x < 384) {
                    rect2.width = 384 - rect2.x;
                } else {
                    rect2.width = 0;
                }

                next[0] = wrap[0] + offset;
                // This marks that a wrapped line was just printed. The next unwrapped line then
                // reports no room once and clears the mark.
                charIndex = 1;
                return result;
            }
            // A fixed-width rectangle that cannot hold the text prints nothing. It returns false
            // with next 0 and clears right.
            wrap[0] = 0;
            next[0] = 0;
            cr.right = 0;
        } else {

            int left = (384 - textWidth) / 2;
            if (fixed && (textWidth + left >= size)) {
                next[0] = 0;
                cr.right = 0;
                result = false;
            } else {
                if (x == 0) {
                    cr.x = left;
                    cr.width -= left;
                }
                int oldx = cr.x;
                cr.x = printDevice.printNString(cr, flag, text, start + offset, wrap, widths, 0);
                if (doubleWidth) {
                    rects[0].right = oldx;
                }
                GcRect rect1 = rects[0];
                boolean hasRoom;
                if (rect1.x < 384) {
                    rect1.width = 384 - rect1.x;
                    hasRoom = true;
                } else {
                    rect1.width = 0;
                    hasRoom = false;
                }

                next[0] = wrap[0] + offset;
                result = charIndex == 1 ? false : hasRoom;
                charIndex = 0;
                // A pending x forces one false result and is consumed.
                if (hasPendingX > 0) {
                    hasPendingX = 0;
                    result = false;
                }
            }
        }

        return result;
    }


    public boolean GcPrintBitmap(Bitmap input, int offset, int mode, boolean horizontal, boolean vertical, int margin) {
        if (input == null) {
            return true;
        }
        // The controller gets the first chance to print. Either it or a successful recoverPrinter
        // ends the call with true, before any local processing.
        if (printController != null && printController.printBitmapExtended(input, offset, mode, horizontal, vertical, margin)) {
            return true;
        }

        if (printController != null && recoverPrinter()) {
            return true;
        }

        // margin packs three bytes: bits 0-7 baseMode, bits 8-15 count and bits 16-23 offsetX. For
        // example, 0x00100102 gives baseMode 2, count 1 and offsetX 16.
        int count = margin >> 8 & 0xff;
        int offsetX = margin >> 16 & 0xff;
        int baseMode = margin & 0xff;
        // A zero baseMode passes 1 to the first conversion pass, and any other value passes 0.
        int flag0 = (baseMode != 0) ? 0 : 1;

        Bitmap rotated;
        if (vertical) {

            int w = input.getWidth();
            int h = input.getHeight();
            int size = w * h;
            int[] in = new int[size];
            input.getPixels(in, 0, w, 0, 0, w, h);

            int[] out = new int[size];
            // saveSettings writes 28 ints from index 0 of this buffer, so images under 28 pixels
            // get a 112-slot buffer to hold the block.
            if (size < 0x1c) {
                out = new int[112];
            }

            // set parameters
            saveSettings(out, 0, 0, true, color);

            int ret_code = printDevice.printImage(in, out, w, h, 0, 0, flag0, 1);
            int w1 = w;
            int h1 = 0;
            // The packed size is only trusted above 1. A zero height in the low 16 bits falls back
            // to the source height and keeps the source width.
            if (ret_code > 1) {
                h1 = ret_code & 0xFFFF;
                if (h1 > 0) {
                    w1 = ret_code >> 16 & 0xFFFF;
                } else {
                    h1 = h;
                }
            } else {
                h1 = h;
            }

            // count is bits 8-15 of margin. When it is nonzero, a second conversion runs from out
            // back into in. Mode 1 uses option 2, mode 3 uses option 1, and mode 4 uses option 3
            // with the three brightness values. Any other mode uses option 0 with brightness
            // alone.
            if (count > 0) {
                if (mode == 1) {
                    printDevice.printImage(out, in, w1, h1, 2);
                } else if (mode == 3) {
                    printDevice.printImage(out, in, w1, h1, 1);
                } else if (mode == 4) {
                    printDevice.printImage(out, in, w1, h1, 3, brightness, brightnessGreen, brightnessBlue);
                } else {
                    printDevice.printImage(out, in, w1, h1, 0, brightness);
                }
            } else {
                in = out;
            }

            rotated = Bitmap.createBitmap(in, w1, h1, Bitmap.Config.ARGB_8888);

        } else if (count > 0) {

            int width = input.getWidth();
            int height = input.getHeight();

            int[] pixels = new int[width * height];
            input.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] result_array = new int[width * height];
            if (mode == 1) {
                printDevice.printImage(pixels, result_array, width, height, 2);
            } else if (mode == 3) {
                printDevice.printImage(pixels, result_array, width, height, 1);
            } else if (mode == 4) {
                printDevice.printImage(pixels, result_array, width, height, 3, brightness, brightnessGreen, brightnessBlue);
            } else {
                printDevice.printImage(pixels, result_array, width, height, 0, brightness);
            }

            rotated = Bitmap.createBitmap(result_array, width, height, Bitmap.Config.ARGB_8888);

        } else {

            rotated = input;

        }
        return GcPrintBitmap(cropBitmap(rotated, offsetX, baseMode), offset, mode, horizontal);

    }

    /**
     * Renders formatted text into a bitmap.
     */
    private Bitmap renderText(print printer, char[] text, int start, int count, int types, boolean vertical) {
        List parsed = PrintItemFactory.parseFormatted(text, 0, start + 1, count);
        ArrayList printList = new ArrayList<>(PrintItemFactory.buildItems(printer, parsed));
        Bitmap bitmap = createTextBitmap(printList, types, vertical);
        printList.clear();
        return bitmap;

    }

    public boolean GcPrintBitmap(Bitmap input, int offset, int mode, boolean horizontal, boolean vertical, boolean autoRotate, int offsetX, int value) {
        if (input == null) {
            return true;
        }
        // Setting 0x100 lands in the count byte (bits 8-15) of the packed value, so autoRotate
        // alone makes count nonzero and turns on the per-mode conversion. offsetX is packed only
        // when positive. For example, value 0 with autoRotate and offsetX 16 gives 0x00100100.
        int copyMode = value & 0xff;
        if (autoRotate) {
            copyMode |= 0x100;
        }
        return GcPrintBitmap(input, offset, mode, horizontal, vertical, offsetX > 0 ? copyMode | (offsetX & 0xff) << 16 : copyMode);
    }

    private Bitmap createTextBitmap(List list, int types, boolean vertical) {
        // layoutMode 0 selects the default renderer, and any other value selects the alternate
        // one. Both get identical settings. Height is measured after layout, and text is drawn in
        // opaque black (ARGB 0xFF000000).
        if (layoutMode == 0) {
            DefaultTextRenderer renderer = new DefaultTextRenderer();
            renderer.setMode(types);
            renderer.setFontSizes(cellWidth, cellHeight, charGap, fontDoubleHeight, charSpacing2);
            renderer.setDoubleSizeOptions(disableDoubleHeight, disableDoubleWidth);
            renderer.setTypefaces(fontRegular, fontBold, fontItalic, fontSmall, fontLarge, fontNarrow,
                    fontTypefaceSeven, fontMono, fontSerif, fontSymbol);
            renderer.setDefaultFontSize(defaultFont);
            renderer.layout(list, vertical);
            renderer.setHeight(renderer.measureHeight(list));
            renderer.setTextColor(-16777216);
            return renderer.render(list, vertical);
        }
        AlternateTextRenderer renderer = new AlternateTextRenderer();
        renderer.setMode(types);
        renderer.setFontSizes(cellWidth, cellHeight, charGap, fontDoubleHeight, charSpacing2);
        renderer.setDoubleSizeOptions(disableDoubleHeight, disableDoubleWidth);
        renderer.setTypefaces(fontRegular, fontBold, fontItalic, fontSmall, fontLarge, fontNarrow,
                fontTypefaceSeven, fontMono, fontSerif, fontSymbol);
        renderer.setDefaultFontSize(defaultFont);
        renderer.layout(list, vertical);
        renderer.setHeight(renderer.measureHeight(list));
        renderer.setTextColor(-16777216);
        return renderer.render(list, vertical);
    }

    /**
     * 打印图片
     */
    public boolean GcPrintBitmap(Bitmap input, int offsetY, int mode, boolean horizontal, boolean vertical, boolean autoRotate, int value, int margin, boolean autoOrient) {
        if (input == null) {
            return true;
        }
        // autoOrient picks the adjusted path. Otherwise the call falls through to the packed-value
        // overload.
        if (!autoOrient) {
            return GcPrintBitmap(input, offsetY, mode, horizontal, vertical, autoRotate, value, margin);
        } else {
            return printBitmapAdjusted(input, offsetY, mode, horizontal, vertical, autoRotate, value, margin);
        }
    }

    public boolean GcPrintPicture(Bitmap input, int offset, int mode, boolean horizontal, boolean vertical, boolean autoRotate, int value) {
        int ret_code = 0;
        // The controller and recoverPrinter are consulted before the null check. A null input that
        // neither handles still returns true.
        if (printController != null && printController.printBitmapExtended(input, offset, mode, horizontal, autoRotate, value)) {
            return true;
        }
        if (printController != null && recoverPrinter()) {
            return true;
        }
        if (input == null) {
            return true;
        }
        int count = value >> 8 & 0xff;

        int offsetX = value >> 16 & 0xff;

        int baseMode = value & 0xff;

        int flag0 = ((baseMode != 0) ? 0 : 1);

        Bitmap bitmap;
        if (autoRotate) {

            int w = input.getWidth();
            int h = input.getHeight();
            int size = w * h;
            int[] original = new int[size];
            input.getPixels(original, 0, w, 0, 0, w, h);

            int[] mono = new int[size];
            if (size < 0x1c) {
                mono = new int[112];
            }

            // set parameters
            saveSettings(mono, 0, 0, true, color);
            ret_code = printDevice.printImage(original, mono, w, h, 0, 0, flag0, 1);
            int w1 = w;
            int h1 = 0;
            if (ret_code > 1) {
                h1 = ret_code & 0xFFFF;
                if (h1 > 0) {
                    w1 = ret_code >> 16 & 0xFFFF;
                } else {
                    h1 = h;
                }
            } else {
                h1 = h;
            }
            int[] result;
            if (count > 0) {
                result = original;
                if (mode == 1) {
                    printDevice.printImage(mono, result, w1, h1, 2);
                } else if (mode == 3) {
                    printDevice.printImage(mono, result, w1, h1, 1);
                } else if (mode == 4) {
                    printDevice.printImage(mono, result, w1, h1, 3, brightness, brightnessGreen, brightnessBlue);
                } else {
                    printDevice.printImage(mono, result, w1, h1, 0, brightness);
                }
            } else {
                result = mono;
            }
            bitmap = Bitmap.createBitmap(result, w1, h1, Bitmap.Config.ARGB_8888);
        } else {

            if (count > 0) {
                int w = input.getWidth();
                int h = input.getHeight();
                int size = w * h;
                int[] original = new int[size];
                input.getPixels(original, 0, w, 0, 0, w, h);

                int[] mono = new int[size];
                if (mode == 1) {
                    printDevice.printImage(original, mono, w, h, 2);
                } else if (mode == 3) {
                    printDevice.printImage(original, mono, w, h, 1);
                } else if (mode == 4) {
                    printDevice.printImage(original, mono, w, h, 3, brightness, brightnessGreen, brightnessBlue);
                } else {
                    printDevice.printImage(original, mono, w, h, 0, brightness);
                }
                bitmap = Bitmap.createBitmap(mono, w, h, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = input;
            }

        }

        return GcPrintPicture(cropBitmap(bitmap, offsetX, baseMode), offset, mode, horizontal, vertical);
    }

    public static GcRect getRect(GCAndroidPrint cp) {
        return cp.printRect;
    }

    public boolean GcPrintBitmap(Bitmap bm, int flag, boolean auto_close) {
        return this.GcPrintBitmap(bm, flag, 0, auto_close);
    }

    public boolean GcPrintPicture(Bitmap input, int margin, int mode, boolean horizontal, boolean vertical, boolean autoRotate, boolean useMono, int offsetX, int value) {
        // useMono sets bit 8, the low bit of the count byte that GcPrintPicture unpacks, so it
        // alone enables the per-mode conversion.
        int copyMode = value & 0xff;
        if (useMono) {
            copyMode |= 0x100;
        }
        int middle = offsetX > 0 ? copyMode | (offsetX & 0xff) << 16 : copyMode;
        return GcPrintPicture(input, margin, mode, horizontal, vertical, autoRotate, middle);
    }


    private void printChar(char ch) {
        char[] arr = new char[]{ch};
        printCharArray(arr);
    }

    public boolean GcPrintPicture(Bitmap input, int width, int height, boolean horizontal, boolean vertical, boolean autoRotate, boolean useMono, int offsetX, int offsetY, boolean autoOrient) {
        if (input == null) {
            return true;
        }

        // autoOrient picks the adjusted path. Otherwise the call falls through to the useMono
        // overload.
        if (!autoOrient) {
            return GcPrintPicture(input, width, height, horizontal, vertical, autoRotate, useMono, offsetX, offsetY);
        } else {
            return printPictureAdjusted(input, width, height, horizontal, vertical, autoRotate, useMono, offsetX, offsetY);
        }
    }

    private void configure(int printer, int speed, int density) {
        // Speed is applied before density, each for the given printer.
        printDevice.setPrintSpeed(printer, speed);
        printDevice.setPrintDensity(printer, density);
    }

    private void initHelper(Context context) {
        this.printController = new MessageSender(context);
        this.printController.setApiPackage(apiPackage);
        this.printController.setMsgHandler(mHandler);
    }

    public static void setMode(GCAndroidPrint g, int mode) {
        g.sleepWithPolling(mode);
    }

    public static void logTo(GCAndroidPrint g, String msg) {
        g.log(msg);
    }

    public static void setEnabled(GCAndroidPrint g, boolean enabled) {
        g.enabled = enabled;
    }

    public static void setPixelData(GCAndroidPrint g, byte[] data) {
        g.byteData = data;
    }

    public static void setCharBuffer(GCAndroidPrint g, char[] buf) {
        g.char_data = buf;
    }

    private void clearJob(PrintData job) {
        // A null job is ignored, both here and in fillJob.
        if (job == null) {
            return;
        }
        job.payload = null;
        job.flags = 0;
        job.offset = 0;
        job.length = 0;
        job.bandCount = 0;
        job.kind = 0;
    }

    private void fillJob(PrintData job, Object payload, int offset, int flags, int length, int bandCount, int kind) {

        if (job == null) {
            return;
        }
        job.payload = payload;
        job.length = length;
        job.offset = offset;
        job.flags = flags;
        job.bandCount = bandCount;
        job.kind = kind;
    }

    private static void logObject(Object msg) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String name = "GcPrinter";
        // Frame 3 is the caller of the method that called logObject. Through logChars, this names
        // the method that asked for the log.
        if (stack.length > 3) {
            name = stack[3].getMethodName();
        }
        String _msg = "[" + name + "] " + msg;

    }

    private void logChars(String tag, char[] data) {
        // Nothing is built unless debugLog is on. A null tag is treated as an empty prefix.
        if (!debugLog) {
            return;
        }
        String prefix = "";
        if (tag != null) {
            prefix = tag;
        }

        prefix += String.copyValueOf(data);
        logObject(prefix);
    }

    /**
     * Writes exactly 28 consecutive settings starting at count, so the caller must supply at least
     * count + 28 slots. The slot order is what the printImage calls in this class receive, so keep
     * it fixed.
     */
    private void saveSettings(int[] scaledData, int count, int offsetX, boolean horizontal, boolean vertical) {

        scaledData[count] = enlargeLevel;
        scaledData[count + 1] = disableNewLine;
        scaledData[count + 2] = borderWidth;
        scaledData[count + 3] = disableBorder;
        scaledData[count + 4] = colLevelValue;
        scaledData[count + 5] = offsetX;
        scaledData[count + 6] = horizontal ? 1 : 0;
        scaledData[count + 7] = vertical ? 1 : 0;
        scaledData[count + 8] = borderNumber;
        scaledData[count + 9] = cmSpacing;
        scaledData[count + 0xa] = cmFontGap;
        scaledData[count + 0xb] = charFontGap;
        scaledData[count + 0xc] = columnSpacing;
        scaledData[count + 0xd] = borderMaxWidth;
        scaledData[count + 0xe] = borderMinBlank;
        scaledData[count + 0xf] = borderMaxWidth2;
        scaledData[count + 0x10] = borderMinBlank2;
        scaledData[count + 0x11] = alignMode4;
        scaledData[count + 0x12] = feedLength;
        scaledData[count + 0x13] = contrastLevel;
        scaledData[count + 0x14] = blockMax;
        scaledData[count + 0x15] = adjustLevel;
        scaledData[count + 0x16] = enlargeMode;
        scaledData[count + 0x17] = colLevel;
        scaledData[count + 0x18] = charSpacing;
        scaledData[count + 0x19] = hasInverseFont;
        scaledData[count + 0x1a] = backgroundColor;
        scaledData[count + 0x1b] = blankRowHeightZoomOut;

    }


    private boolean loadBitmapForPrint(Bitmap input, int align, int contrast) {
        if (input == null) {
            return false;
        }
        int oldW = input.getWidth();
        Bitmap scaled;

        // Bitmaps are fitted to the 384-dot width. Align 3 puts a narrower image on the right (300
        // wide gives offset 84). Align 2 centres it (offset 42). Align 0 asks fitToWidth to
        // centre, and anything else keeps it at the left. Wider images are fitted with offset 0.
        if (oldW < 384) {
            int offset;
            boolean autoCenter;
            if (align == 3) {
                offset = 384 - oldW;
                autoCenter = false;
            } else if (align == 2) {
                offset = (384 - oldW) / 2;
                autoCenter = false;
            } else if (align == 0) {
                offset = 0;
                autoCenter = true;
            } else {
                offset = 0;
                autoCenter = false;
            }
            scaled = BitmapUtil.fitToWidth(input, offset, 384, autoCenter);
        } else if (oldW > 384) {
            scaled = BitmapUtil.fitToWidth(input, 0, 384, false);
        } else {
            // Bitmap.createBitmap(Bitmap) may hand back the same object, so the recycle below is
            // guarded by scaled != input.
            scaled = Bitmap.createBitmap(input);
        }

        if (scaled == null) {
            return false;
        }

        int w = scaled.getWidth();
        int h = scaled.getHeight();
        int len = scaled.getWidth() * scaled.getHeight();
        int[] data = new int[len];
        scaled.getPixels(data, 0, w, 0, 0, w, h);

        // Pixels are already copied into data. Only an intermediate bitmap is recycled, never the
        // caller's.
        if (scaled != input) {
            scaled.recycle();
        }

        // The byte buffer holds one byte per pixel and uses the same contrast-to-option mapping as
        // the picture paths.
        byte[] byteBuffer = new byte[len];
        if (contrast == 1) {
            printDevice.printBitmap(data, byteBuffer, w, h, 2);
        } else if (contrast == 3) {
            printDevice.printBitmap(data, byteBuffer, w, h, 1);
        } else if (contrast == 4) {
            printDevice.printBitmap(data, byteBuffer, w, h, 3, brightness, brightnessGreen, brightnessBlue);
        } else {
            printDevice.printBitmap(data, byteBuffer, w, h, 0, brightness);
        }
        byteData = byteBuffer;
        bitmapWidth2 = w;
        bitmapHeight = h;
        // Output restarts at row 0 of the new buffer.
        bitmapRow = 0;
        return true;
    }

    private boolean queueBitmap(Bitmap bitmap, int offset, int lines, int flags) {

        PrintData job = null;

        // The ring holds bufferSize slots with one always left empty, so "full" is next ==
        // jobReadIndex. With 41 slots, at most 40 jobs wait at once. With the writer at 40, next
        // wraps to 0, and a reader at 0 means the queue is full.
        int current = jobWriteIndex;
        int next = current + 1;
        if (next >= bufferSize) {
            next = 0;
        }

        if (next == jobReadIndex) {
            return false;
        } else {
            job = jobQueue[current];
            // A missing slot refuses the job without advancing the write index.
            if (job == null) {
                return false;
            } else {
                // Bitmap jobs are stored as kind 3 with length 0. lines goes into bandCount.
                fillJob(job, bitmap, offset, flags, 0, lines, 3);
                jobWriteIndex = next;
                return true;
            }
        }

    }
}
