package barcode;

import java.util.Arrays;

/**
 * Places Data Matrix codewords into the data region (ISO/IEC 16022 annex F): matrix holds one
 * module per cell, row by row, -1 until placed, then 0 or 1.
 */
public final class CodewordPlacer {
    public final String codewords;
    public final int width;
    public final int height;
    public final byte[] matrix;

    public CodewordPlacer(String codewords, int width, int height) {
        this.codewords = codewords;
        this.width = width;
        this.height = height;
        this.matrix = new byte[width * height];
        Arrays.fill(this.matrix, (byte) -1);
    }

    /**
     * Sets the module at row, col to bit (1 = most significant) of codeword pos; positions
     * outside the region wrap round as the standard says.
     */
    public void setModule(int row, int col, int pos, int bit) {
        if (row < 0) {
            row += height;
            col += 4 - ((height + 4) % 8);
        }
        if (col < 0) {
            col += width;
            row += 4 - ((width + 4) % 8);
        }
        int v = codewords.charAt(pos);
        v &= 1 << (8 - bit);
        matrix[row * width + col] = (byte) (v != 0 ? 1 : 0);
    }

    /**
     * Places the 8 bits of codeword pos in the standard shape whose lower right module is at
     * row, col.
     */
    public void placeCorner(int row, int col, int pos) {
        setModule(row - 2, col - 2, pos, 1);
        setModule(row - 2, col - 1, pos, 2);
        setModule(row - 1, col - 2, pos, 3);
        setModule(row - 1, col - 1, pos, 4);
        setModule(row - 1, col, pos, 5);
        setModule(row, col - 2, pos, 6);
        setModule(row, col - 1, pos, 7);
        setModule(row, col, pos, 8);
    }
}
