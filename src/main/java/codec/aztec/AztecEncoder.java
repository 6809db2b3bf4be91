/*
 * Helpers for building an Aztec symbol. drawReferenceGrid marks the central finder rings and the
 * orientation cells in a BitMatrix. stuffBits packs a bit stream into fixed-size words, fills the
 * remaining words through an encoder built on the Galois field for that word size, and returns the
 * zero-padded codeword bits.
 */
package codec.aztec;

import app.ui.dispatch.ActionDispatcher;
import bitset.BitMatrix;
import bitset.BitVector;
import reedsolomon.GenericGF;
import app.util.StringUtils;

public abstract class AztecEncoder {

    public static final int[] EMPTY_WORDS = {};

    public static void drawReferenceGrid(BitMatrix mat, int center, int compactMode) {
        // Rings sit at every even distance below compactMode from center, so compactMode 5 draws
        // squares of half-width 0, 2 and 4.
        for (int i = 0; i < compactMode; i += 2) {
            for (int j = center - i; j <= center + i; j++) {
                mat.set(j, center - i);
                mat.set(j, center + i);
                mat.set(center - i, j);
                mat.set(center + i, j);
            }
        }
        // Six cells on the ring at distance compactMode mark the orientation: three around one
        // corner, two at a second and one at a third.
        int topLeft = center - compactMode;
        mat.set(topLeft, topLeft);
        mat.set(topLeft + 1, topLeft);
        mat.set(topLeft, topLeft + 1);
        int topRight = center + compactMode;
        mat.set(topRight, topLeft);
        mat.set(topRight, topLeft + 1);
        mat.set(topRight, topRight - 1);
    }

    public static BitVector stuffBits(BitVector unStuffed, int totalBits, int wordSize) {
        // Counts whole words only; trailing bits that fall short of a word are ignored.
        int messageSizeInWords = unStuffed.bitCount / wordSize;
        GenericGF genericGF;
        switch (wordSize) {
            case 4:
                genericGF = GenericGF.FIELD_4;
                break;
            case 6:
                genericGF = GenericGF.FIELD_6;
                break;
            case 8:
                genericGF = GenericGF.FIELD_8;
                break;
            case 10:
                genericGF = GenericGF.FIELD_10;
                break;
            case 12:
                genericGF = GenericGF.FIELD_12;
                break;
            default:
                throw new IllegalArgumentException(StringUtils.prefixWith(wordSize, "Unsupported word size "));
        }
        ActionDispatcher rsEncoder = new ActionDispatcher(genericGF);
        // Example: 100 total bits with 6-bit words give 16 words and 4 leading zero bits; a 60-bit
        // message fills 10 of them and the other 6 become check words.
        int totalSizeBits = totalBits / wordSize;
        int[] messageWords = new int[totalSizeBits];
        int i = 0;
        int sizeInWords = unStuffed.bitCount / wordSize;
        while (i < sizeInWords) {
            int value = 0, index = i * wordSize, j = 0;
            // Bits are packed most-significant first.
            while (j < wordSize) {
                if (unStuffed.getBit(index + j)) {
                    value |= 1 << (wordSize - j - 1);
                }
                j++;
            }
            messageWords[i] = value;
            i++;
        }
        rsEncoder.encode(messageWords, totalSizeBits - messageSizeInWords);
        int startPad = totalBits % wordSize;
        BitVector messageBits = new BitVector();
        messageBits.appendBits(0, startPad);
        int i2 = 0;
        while (i2 < totalSizeBits) {
            messageBits.appendBits(messageWords[i2], wordSize);
            i2++;
        }
        return messageBits;
    }
}
