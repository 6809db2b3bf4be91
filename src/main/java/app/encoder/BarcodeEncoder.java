package app.encoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.EAN13Writer;

import java.util.Map;

import barcode.BarcodeFormats;
import bitset.BitMatrix;
import encoding.BarcodeWriter;

/**
 * EAN-13 writer (format 8): zxing draws the bars, and the modules are copied into a BitMatrix.
 */
public final class BarcodeEncoder implements BarcodeWriter {
    public final int kind;

    public BarcodeEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public BitMatrix encode(String contents, int format, int width, int height, Map hints) {
        if (format != 8) {
            throw new IllegalArgumentException("Can only encode EAN_13, but got ".concat(BarcodeFormats.nameOf(format)));
        }
        com.google.zxing.common.BitMatrix bars = new EAN13Writer().encode(contents, BarcodeFormat.EAN_13, width, height, hints);
        BitMatrix result = new BitMatrix(bars.getWidth(), bars.getHeight());
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    result.set(x, y);
                }
            }
        }
        return result;
    }
}
