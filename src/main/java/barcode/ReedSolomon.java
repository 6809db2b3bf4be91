package barcode;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * Data Matrix (ECC 200) error correction of one Reed-Solomon block, done by zxing's
 * ErrorCorrection.
 */
public final class ReedSolomon {

    /** The error codeword counts a block can have. */
    public static final int[] factorSets =
            {5, 7, 10, 11, 12, 14, 18, 20, 24, 28, 36, 42, 48, 56, 62, 68};

    private ReedSolomon() {
    }

    /**
     * The numECWords error codewords of the data codewords, as chars. numECWords must be one of
     * factorSets, else IllegalArgumentException.
     */
    public static String encodeEc(int numECWords, String codewords) {
        // A single-region symbol of exactly this size makes one block.
        SymbolInfo block = new SymbolInfo(false, codewords.length(), numECWords, 1, 1, 1);
        return ErrorCorrection.encodeECC200(codewords, block).substring(codewords.length());
    }
}
