package app.print3;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * ESC/POS pieces for the Bluetooth printer: ESC @ to start, a feed to end, and GS v 0 raster
 * images with one bit per dot, most significant bit leftmost.
 */
public final class PrintCommands {
    /** ESC @: reset the printer. */
    public static final byte[] initCommand = new byte[]{0x1B, 0x40};
    /** ESC d 4: print and feed four lines. */
    public static final byte[] tailCommand = new byte[]{0x1B, 0x64, 0x04};

    /**
     * Copies the first len bytes of src into dest at offset.
     */
    public static void copyBytes(byte[] src, int offset, int len, byte[] dest) {
        System.arraycopy(src, 0, dest, offset, len);
    }

    /**
     * Copies rows rows of rowLen bytes from src, starting at srcOffset with stride bytes per source
     * row, into dest at destOffset. Returns the bytes written.
     */
    public static int copyRows(byte[] src, int srcOffset, byte[] dest, int destOffset, int rowLen, int rows, int stride) {
        for (int row = 0; row < rows; row++) {
            System.arraycopy(src, srcOffset + row * stride, dest, destOffset + row * rowLen, rowLen);
        }
        return rows * rowLen;
    }

    /**
     * Writes bitmap as one GS v 0 raster after the 2-byte init at the start of dest. A dot is
     * black when the pixel is opaque and darker than mid grey. Returns the bytes written.
     */
    public static int writeBitmap(byte[] dest, int printWidth, Bitmap bitmap) {
        int width = Math.min(bitmap.getWidth(), printWidth);
        int height = bitmap.getHeight();
        int rowBytes = (width - 1) / 8 + 1;
        int pos = 2;
        dest[pos++] = 0x1D;
        dest[pos++] = 0x76;
        dest[pos++] = 0x30;
        dest[pos++] = 0;
        dest[pos++] = (byte) (rowBytes % 256);
        dest[pos++] = (byte) (rowBytes / 256);
        dest[pos++] = (byte) (height % 256);
        dest[pos++] = (byte) (height / 256);
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = pixels[x];
                int grey = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                if (Color.alpha(c) > 127 && grey < 128) {
                    dest[pos + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            pos += rowBytes;
        }
        return pos - 2;
    }
}
