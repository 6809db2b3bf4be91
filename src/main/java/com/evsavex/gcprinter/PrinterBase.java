/*
 * Abstract contract for a printer driver. It covers text, character, bitmap, barcode and shape
 * output, and format settings such as alignment, font, spacing, density and barcode size. It also
 * covers raw byte writes, readiness checks, and registration of data and service callbacks. It
 * holds no state and has no behavior, so a subclass must implement every member, and how setters
 * combine with print calls is decided there.
 */
package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

public abstract class PrinterBase {

    public abstract int getFontWidth();
    public abstract boolean setInverted(boolean inverted);
    public abstract int getPrintHeight();
    public abstract void setFontStyle(int style);
    public abstract void setBarcodeType(int type);
    public abstract void setQrSize(int maxWidth);
    public abstract boolean setCutPaper(boolean enabled);
    public abstract int getPrintWidth();
    public abstract void setAlignment(int value);
    public abstract void setFontSize(int size);
    public abstract boolean printBitmap(Bitmap bitmap, int x, int y, boolean flag);
    public abstract void setLineSpacing(int height);
    public abstract boolean printText(String text);
    public abstract boolean printChars(char[] chars, int len, boolean flag);
    public abstract void printBarcode(String data);
    public abstract void setPosition(int x, int y);
    public abstract void setMsgHandler(Handler msgHandler);
    /**
     * Takes a bitmap together with a pixel array, the same pairing that BitmapPixels carries.
     */
    public abstract boolean printBitmapPixels(Bitmap bitmap, int[] pixels);
    public abstract void setReverse(boolean reverse);
    public abstract void writeBytes(byte[] data);
    public abstract boolean printBitmapExtended(Bitmap bitmap, int x, int y, boolean flag, boolean secondFlag, int mode);
    public abstract void drawLine(int x1, int y1, int x2, int y2);
    public abstract void setFeedFlags(boolean first, boolean second);
    public abstract void setCharSpacing(int newSpacing);
    public abstract void setDensity(int densityValue);
    public abstract void setTabStop(int tab);
    public abstract void writeRaw(byte[] data);
    public abstract boolean isSupported(int value);
    public abstract Context getContext();
    public abstract void drawRect(int x1, int y1, int x2, int y2);
    /**
     * The callback registrations report their outcome as a boolean, while setMsgHandler takes an
     * Android Handler and returns nothing.
     */
    public abstract boolean requestData(DataCallback callback, String request);
    public abstract boolean registerServiceCallback(ServiceCallback callback);
    public abstract void setParameter(String parameter);
    public abstract boolean registerCallback(DataListener listener);
    public abstract boolean isDeviceOn();
    public abstract boolean isPrinterReady();
    public abstract void setApiPackage(String packageName);
    public abstract void setBarcodeHeight(int height);
    public abstract void setBarcodeWidth(int width);

}
