/*
 * Shared integer constants for alignment (left 1, center 2, right 3), default spacing, barcode
 * height and word size, the ESC byte 27, a 384-dot print width, and numbered modes.
 */
package com.evsavex.gcprinter;

public interface PrintConstants {
    int CENTER = 2;
    int LEFT = 1;
    int RIGHT = 3;

    int MODE_9 = 9;
    int MODE_10 = 10;

    int DEFAULT_SPACING = 50;
    int DEFAULT_BARCODE_HEIGHT = 40;
    int DEFAULT_WORD_SIZE = 35;

    int ESCAPE_CODE = 27;
    int PRINT_WIDTH_DOTS = 384;

    int MODE_3 = 3;
    int MODE_2 = 2;
    int MODE_1 = 1;
    int MODE_4 = 4;
    int MODE_5 = 5;
    int MODE_0 = 0;
    int MODE_6 = 6;
    int MODE_7 = 7;
    int MODE_8 = 8;
}
