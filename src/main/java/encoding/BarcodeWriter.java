package encoding;

import bitset.BitMatrix;

import java.util.Map;

/** Encodes contents as a barcode of one format into a module matrix. */
public interface BarcodeWriter {

    BitMatrix encode(String contents, int format, int width, int height, Map hints);
}
