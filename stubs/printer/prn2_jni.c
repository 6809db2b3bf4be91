/*
 * prn2_jni.c: a stand-in for the built-in thermal printer of the shop terminal.
 *
 * The app's driver class com.evsavex.drv.print loads the native library prn2_jni and calls the
 * device through it. On a machine without that printer this library takes the same calls and
 * records what the printer would have put on paper:
 *
 *   <dir>/printed.pgm  the paper so far, 384 dots wide, as a binary PGM (black is ink)
 *   <dir>/printed.txt  the text lines sent with PrintNString, and the contents of each barcode
 *
 * <dir> is $PRN_STUB_DIR, or ./target/printer-out when it is unset. Both files start afresh with
 * the first output of a process; printed.pgm is rewritten on prnFlushToDrv and ClosePrnDev.
 *
 * The printer has paper unless PRN_STUB_NO_PAPER=1 is set or the file <dir>/no-paper exists.
 * Without paper GetPrnMissPaperStaus answers 1 and prnGetStatus sets bit 0x10, which the driver
 * turns into the paper-out message.
 *
 * GcIoNewCtrl command 65 only converts: it turns a bitmap into the 1-bit raster and strip list
 * that the Bluetooth route (app/print3) sends to its printer, and prints nothing here.
 *
 * Barcodes and QR codes (GcIoCtrl command 11) are drawn by zxing, called back through JNI on the
 * class path of the app. Text is drawn with a 12x24 bitmap font rendered from DejaVu Sans Mono
 * Bold (Bitstream Vera license) and scaled to the driver's font sizes.
 *
 * Build: stubs/printer/build.sh, which writes target/native/libprn2_jni.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

/* The print head is 384 dots wide; a raster row is 48 bytes, the left dot in bit 7 */
#define DOTS 384
#define ROW_BYTES 48
/* Rows of the text line being laid out; the tallest font is 48 dots */
#define LINE_ROWS 64

/* prnGetStatus bits as the driver reads them: 0x10 no paper (its message 1), 0x40 another fault
 * (message 2), 0x80 busy */
#define ST_NO_PAPER 0x10
/* Answer to GcIoCtrl command 60: level 3 means the GcIoNewCtrl commands are understood */
#define DRIVER_LEVEL 3

/* ASCII 0x20-0x7E, 24 rows of 12 dots each, the left dot in bit 11 */
static const unsigned short glyphs[95][24] = {
    { /* ' ' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000,
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '!' */
        0x000, 0x000, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0,
        0x0e0, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '"' */
        0x000, 0x000, 0x000, 0x000, 0x198, 0x198, 0x198, 0x198, 0x198, 0x000, 0x000, 0x000,
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '#' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x0cc, 0x0cc, 0x0d8, 0x7fe, 0x7fe, 0x198, 0x1b0,
        0x330, 0xffc, 0xffc, 0x330, 0x660, 0x660, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '$' */
        0x000, 0x000, 0x000, 0x000, 0x040, 0x040, 0x1f0, 0x3f8, 0x648, 0x640, 0x740, 0x3f0,
        0x1f8, 0x05c, 0x04c, 0x44c, 0x7f8, 0x3f0, 0x040, 0x040, 0x040, 0x000, 0x000, 0x000 },
    { /* '%' */
        0x000, 0x000, 0x000, 0x000, 0x780, 0xfc0, 0xcc0, 0xcc0, 0xfc4, 0x79c, 0x070, 0x1c0,
        0x73c, 0x47e, 0x066, 0x066, 0x07e, 0x03c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '&' */
        0x000, 0x000, 0x000, 0x000, 0x0f0, 0x1f8, 0x1c8, 0x1c0, 0x1c0, 0x0e0, 0x1e0, 0x3f3,
        0x73b, 0x73b, 0x71e, 0x78e, 0x3fe, 0x1f7, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '\'' */
        0x000, 0x000, 0x000, 0x000, 0x060, 0x060, 0x060, 0x060, 0x060, 0x000, 0x000, 0x000,
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '(' */
        0x000, 0x000, 0x000, 0x000, 0x018, 0x030, 0x030, 0x070, 0x060, 0x0e0, 0x0e0, 0x0e0,
        0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x060, 0x070, 0x030, 0x030, 0x018, 0x000, 0x000, 0x000 },
    { /* ')' */
        0x000, 0x000, 0x000, 0x000, 0x180, 0x0c0, 0x0c0, 0x0e0, 0x060, 0x070, 0x070, 0x070,
        0x070, 0x070, 0x070, 0x070, 0x060, 0x0e0, 0x0c0, 0x0c0, 0x180, 0x000, 0x000, 0x000 },
    { /* '*' */
        0x000, 0x000, 0x000, 0x000, 0x060, 0x666, 0x7fe, 0x1f8, 0x1f8, 0x7fe, 0x666, 0x060,
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '+' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x060, 0x060, 0x060, 0x060, 0x7fe,
        0x7fe, 0x060, 0x060, 0x060, 0x060, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* ',' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000,
        0x000, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x0c0, 0x1c0, 0x180, 0x000, 0x000, 0x000 },
    { /* '-' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x1f8,
        0x1f8, 0x1f8, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '.' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000,
        0x000, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '/' */
        0x000, 0x000, 0x000, 0x000, 0x00c, 0x018, 0x018, 0x030, 0x030, 0x030, 0x060, 0x060,
        0x0c0, 0x0c0, 0x180, 0x180, 0x180, 0x300, 0x300, 0x600, 0x000, 0x000, 0x000, 0x000 },
    { /* '0' */
        0x000, 0x000, 0x000, 0x000, 0x1f0, 0x3f8, 0x3b8, 0x71c, 0x71c, 0x71c, 0x75c, 0x75c,
        0x71c, 0x71c, 0x71c, 0x3b8, 0x3f8, 0x1f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '1' */
        0x000, 0x000, 0x000, 0x000, 0x0f0, 0x3f0, 0x370, 0x070, 0x070, 0x070, 0x070, 0x070,
        0x070, 0x070, 0x070, 0x070, 0x3fe, 0x3fe, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '2' */
        0x000, 0x000, 0x000, 0x000, 0x3f0, 0x7f8, 0x63c, 0x41c, 0x01c, 0x01c, 0x038, 0x070,
        0x0e0, 0x1c0, 0x380, 0x300, 0x7fc, 0x7fc, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '3' */
        0x000, 0x000, 0x000, 0x000, 0x3f0, 0x7f8, 0x61c, 0x41c, 0x01c, 0x1f0, 0x1f0, 0x038,
        0x01c, 0x01c, 0x01c, 0x63c, 0x7f8, 0x3f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '4' */
        0x000, 0x000, 0x000, 0x000, 0x070, 0x070, 0x0f0, 0x0f0, 0x1f0, 0x170, 0x370, 0x770,
        0x670, 0x7fc, 0x7fc, 0x070, 0x070, 0x070, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '5' */
        0x000, 0x000, 0x000, 0x000, 0x7f8, 0x7f8, 0x700, 0x700, 0x700, 0x7f0, 0x7f8, 0x43c,
        0x01c, 0x01c, 0x01c, 0x63c, 0x7f8, 0x3e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '6' */
        0x000, 0x000, 0x000, 0x000, 0x0f0, 0x1f8, 0x388, 0x700, 0x700, 0x770, 0x7f8, 0x71c,
        0x71c, 0x71c, 0x71c, 0x31c, 0x3f8, 0x1f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '7' */
        0x000, 0x000, 0x000, 0x000, 0x7fc, 0x7fc, 0x01c, 0x038, 0x038, 0x078, 0x070, 0x070,
        0x0e0, 0x0e0, 0x1e0, 0x1c0, 0x1c0, 0x380, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '8' */
        0x000, 0x000, 0x000, 0x000, 0x1f0, 0x3f8, 0x71c, 0x71c, 0x71c, 0x318, 0x1f0, 0x1f0,
        0x71c, 0x71c, 0x71c, 0x71c, 0x3f8, 0x1f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '9' */
        0x000, 0x000, 0x000, 0x000, 0x1f0, 0x3f8, 0x718, 0x71c, 0x71c, 0x71c, 0x71c, 0x3fc,
        0x1dc, 0x01c, 0x01c, 0x238, 0x3f0, 0x1e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* ':' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x000,
        0x000, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* ';' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x000,
        0x000, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x0c0, 0x1c0, 0x180, 0x000, 0x000, 0x000 },
    { /* '<' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x002, 0x01e, 0x07e, 0x3f0, 0x780,
        0x780, 0x3f0, 0x07e, 0x01e, 0x002, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '=' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x7fe, 0x7fe, 0x000,
        0x000, 0x7fe, 0x7fe, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '>' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x400, 0x780, 0x7e0, 0x0fc, 0x01e,
        0x01e, 0x0fc, 0x7e0, 0x780, 0x400, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '?' */
        0x000, 0x000, 0x000, 0x000, 0x1f0, 0x3fc, 0x21c, 0x01c, 0x038, 0x070, 0x060, 0x0e0,
        0x0e0, 0x0e0, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '@' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x0f8, 0x3fc, 0x30e, 0x606, 0x67e, 0xc7e, 0xcc6,
        0xcc6, 0xcc6, 0xcc6, 0xc7e, 0x67e, 0x700, 0x384, 0x1fe, 0x0fc, 0x000, 0x000, 0x000 },
    { /* 'A' */
        0x000, 0x000, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x1f0, 0x1f0, 0x1b0, 0x1b0, 0x3b8,
        0x3f8, 0x3f8, 0x3b8, 0x318, 0x71c, 0x71c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'B' */
        0x000, 0x000, 0x000, 0x000, 0x7f0, 0x7f8, 0x71c, 0x71c, 0x71c, 0x71c, 0x7f8, 0x7f8,
        0x71c, 0x71c, 0x71c, 0x71c, 0x7fc, 0x7f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'C' */
        0x000, 0x000, 0x000, 0x000, 0x0f8, 0x1fc, 0x384, 0x380, 0x700, 0x700, 0x700, 0x700,
        0x700, 0x700, 0x380, 0x384, 0x1fc, 0x0f8, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'D' */
        0x000, 0x000, 0x000, 0x000, 0x7e0, 0x7f8, 0x738, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c,
        0x71c, 0x71c, 0x71c, 0x738, 0x7f8, 0x7e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'E' */
        0x000, 0x000, 0x000, 0x000, 0x7fc, 0x7fc, 0x700, 0x700, 0x700, 0x700, 0x7f8, 0x7f8,
        0x700, 0x700, 0x700, 0x700, 0x7fc, 0x7fc, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'F' */
        0x000, 0x000, 0x000, 0x000, 0x7fc, 0x7fc, 0x700, 0x700, 0x700, 0x700, 0x7f8, 0x7f8,
        0x700, 0x700, 0x700, 0x700, 0x700, 0x700, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'G' */
        0x000, 0x000, 0x000, 0x000, 0x0f8, 0x1fc, 0x384, 0x380, 0x700, 0x700, 0x700, 0x77c,
        0x77c, 0x71c, 0x31c, 0x39c, 0x1fc, 0x0f8, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'H' */
        0x000, 0x000, 0x000, 0x000, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x7fc, 0x7fc,
        0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'I' */
        0x000, 0x000, 0x000, 0x000, 0x7fc, 0x7fc, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0,
        0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x7fc, 0x7fc, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'J' */
        0x000, 0x000, 0x000, 0x000, 0x0fc, 0x0fc, 0x01c, 0x01c, 0x01c, 0x01c, 0x01c, 0x01c,
        0x01c, 0x01c, 0x01c, 0x63c, 0x7f8, 0x3f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'K' */
        0x000, 0x000, 0x000, 0x000, 0x70e, 0x71c, 0x738, 0x738, 0x770, 0x7e0, 0x7f0, 0x7f0,
        0x7b8, 0x738, 0x71c, 0x71c, 0x70e, 0x70e, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'L' */
        0x000, 0x000, 0x000, 0x000, 0x700, 0x700, 0x700, 0x700, 0x700, 0x700, 0x700, 0x700,
        0x700, 0x700, 0x700, 0x700, 0x7fc, 0x7fc, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'M' */
        0x000, 0x000, 0x000, 0x000, 0x71c, 0x71c, 0x7bc, 0x7bc, 0x7bc, 0x7bc, 0x75c, 0x75c,
        0x75c, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'N' */
        0x000, 0x000, 0x000, 0x000, 0x71c, 0x79c, 0x79c, 0x79c, 0x7dc, 0x7dc, 0x75c, 0x75c,
        0x77c, 0x77c, 0x73c, 0x73c, 0x73c, 0x71c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'O' */
        0x000, 0x000, 0x000, 0x000, 0x1f0, 0x3f8, 0x3b8, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c,
        0x71c, 0x71c, 0x71c, 0x3b8, 0x3f8, 0x1f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'P' */
        0x000, 0x000, 0x000, 0x000, 0x7f0, 0x7f8, 0x73c, 0x71c, 0x71c, 0x71c, 0x73c, 0x7f8,
        0x7f0, 0x700, 0x700, 0x700, 0x700, 0x700, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'Q' */
        0x000, 0x000, 0x000, 0x000, 0x1f0, 0x3f8, 0x3b8, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c,
        0x71c, 0x71c, 0x71c, 0x3b8, 0x3f8, 0x1f0, 0x038, 0x010, 0x000, 0x000, 0x000, 0x000 },
    { /* 'R' */
        0x000, 0x000, 0x000, 0x000, 0x7f0, 0x7f8, 0x71c, 0x71c, 0x71c, 0x71c, 0x7f8, 0x7f0,
        0x738, 0x738, 0x71c, 0x71c, 0x71c, 0x70e, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'S' */
        0x000, 0x000, 0x000, 0x000, 0x1f0, 0x3f8, 0x718, 0x700, 0x700, 0x7c0, 0x3f0, 0x0f8,
        0x03c, 0x01c, 0x41c, 0x63c, 0x7f8, 0x3f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'T' */
        0x000, 0x000, 0x000, 0x000, 0xffe, 0xffe, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0,
        0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'U' */
        0x000, 0x000, 0x000, 0x000, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c,
        0x71c, 0x71c, 0x71c, 0x71c, 0x3f8, 0x1f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'V' */
        0x000, 0x000, 0x000, 0x000, 0x71c, 0x71c, 0x318, 0x318, 0x3b8, 0x3b8, 0x3b8, 0x1b0,
        0x1b0, 0x1b0, 0x1f0, 0x1f0, 0x0e0, 0x0e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'W' */
        0x000, 0x000, 0x000, 0x000, 0xc06, 0xe0e, 0xe0e, 0xe0e, 0x6ee, 0x6ec, 0x6ec, 0x6ac,
        0x6bc, 0x7bc, 0x7bc, 0x7bc, 0x71c, 0x31c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'X' */
        0x000, 0x000, 0x000, 0x000, 0x71c, 0x318, 0x3b8, 0x1b0, 0x1f0, 0x0e0, 0x0e0, 0x0e0,
        0x0e0, 0x1f0, 0x1b0, 0x3b8, 0x318, 0x71c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'Y' */
        0x000, 0x000, 0x000, 0x000, 0xe0e, 0x71c, 0x71c, 0x318, 0x3b8, 0x1b0, 0x1f0, 0x0e0,
        0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'Z' */
        0x000, 0x000, 0x000, 0x000, 0x7fc, 0x7fc, 0x01c, 0x038, 0x078, 0x070, 0x0e0, 0x0e0,
        0x1c0, 0x380, 0x380, 0x700, 0x7fc, 0x7fc, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '[' */
        0x000, 0x000, 0x000, 0x000, 0x0f8, 0x0f8, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0,
        0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0f8, 0x0f8, 0x000, 0x000, 0x000 },
    { /* '\\' */
        0x000, 0x000, 0x000, 0x000, 0x600, 0x300, 0x300, 0x180, 0x180, 0x180, 0x0c0, 0x0c0,
        0x060, 0x060, 0x030, 0x030, 0x030, 0x018, 0x018, 0x00c, 0x000, 0x000, 0x000, 0x000 },
    { /* ']' */
        0x000, 0x000, 0x000, 0x000, 0x1f0, 0x1f0, 0x070, 0x070, 0x070, 0x070, 0x070, 0x070,
        0x070, 0x070, 0x070, 0x070, 0x070, 0x070, 0x070, 0x1f0, 0x1f0, 0x000, 0x000, 0x000 },
    { /* '^' */
        0x000, 0x000, 0x000, 0x000, 0x060, 0x0f0, 0x1f8, 0x39c, 0x70e, 0x000, 0x000, 0x000,
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '_' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000,
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0xffe, 0xffe, 0x000, 0x000 },
    { /* '`' */
        0x000, 0x000, 0x000, 0x180, 0x0c0, 0x060, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000,
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'a' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x1f8, 0x3fc, 0x20e, 0x00e,
        0x1fe, 0x3fe, 0x70e, 0x71e, 0x3fe, 0x1ee, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'b' */
        0x000, 0x000, 0x000, 0x000, 0x700, 0x700, 0x700, 0x700, 0x778, 0x7fc, 0x79e, 0x70e,
        0x70e, 0x70e, 0x70e, 0x79e, 0x7fc, 0x778, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'c' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x0f8, 0x3fc, 0x384, 0x700,
        0x700, 0x700, 0x700, 0x384, 0x3fc, 0x0f8, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'd' */
        0x000, 0x000, 0x000, 0x000, 0x00e, 0x00e, 0x00e, 0x00e, 0x1ee, 0x3fe, 0x79e, 0x70e,
        0x70e, 0x70e, 0x70e, 0x79e, 0x3fe, 0x1ee, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'e' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x0f8, 0x3fc, 0x39e, 0x70e,
        0x7fe, 0x7fe, 0x700, 0x382, 0x3fe, 0x0fc, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'f' */
        0x000, 0x000, 0x000, 0x000, 0x07c, 0x0fc, 0x0e0, 0x0e0, 0x7fc, 0x7fc, 0x0e0, 0x0e0,
        0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'g' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x1ee, 0x3fe, 0x79e, 0x70e,
        0x70e, 0x70e, 0x70e, 0x79e, 0x3fe, 0x1ee, 0x00e, 0x21e, 0x3fc, 0x1f8, 0x000, 0x000 },
    { /* 'h' */
        0x000, 0x000, 0x000, 0x000, 0x700, 0x700, 0x700, 0x700, 0x778, 0x7fc, 0x79c, 0x71c,
        0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'i' */
        0x000, 0x000, 0x000, 0x070, 0x070, 0x070, 0x000, 0x000, 0x3f0, 0x3f0, 0x070, 0x070,
        0x070, 0x070, 0x070, 0x070, 0x3fe, 0x3fe, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'j' */
        0x000, 0x000, 0x000, 0x070, 0x070, 0x070, 0x000, 0x000, 0x3f0, 0x3f0, 0x070, 0x070,
        0x070, 0x070, 0x070, 0x070, 0x070, 0x070, 0x070, 0x070, 0x7e0, 0x7c0, 0x000, 0x000 },
    { /* 'k' */
        0x000, 0x000, 0x000, 0x000, 0x700, 0x700, 0x700, 0x700, 0x71c, 0x738, 0x770, 0x7e0,
        0x7e0, 0x7f0, 0x738, 0x738, 0x71c, 0x70e, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'l' */
        0x000, 0x000, 0x000, 0x000, 0x7e0, 0x7e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0,
        0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x07e, 0x03e, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'm' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x7dc, 0x7fe, 0x666, 0x666,
        0x666, 0x666, 0x666, 0x666, 0x666, 0x666, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'n' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x778, 0x7fc, 0x79c, 0x71c,
        0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x71c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'o' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x0f0, 0x3fc, 0x39c, 0x70e,
        0x70e, 0x70e, 0x70e, 0x39c, 0x3fc, 0x0f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'p' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x778, 0x7fc, 0x79e, 0x70e,
        0x70e, 0x70e, 0x70e, 0x79e, 0x7fc, 0x778, 0x700, 0x700, 0x700, 0x700, 0x000, 0x000 },
    { /* 'q' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x1ee, 0x3fe, 0x79e, 0x70e,
        0x70e, 0x70e, 0x70e, 0x79e, 0x3fe, 0x1ee, 0x00e, 0x00e, 0x00e, 0x00e, 0x000, 0x000 },
    { /* 'r' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x1dc, 0x1fe, 0x1e2, 0x1c0,
        0x1c0, 0x1c0, 0x1c0, 0x1c0, 0x1c0, 0x1c0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 's' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x1f0, 0x7f8, 0x708, 0x780,
        0x3f8, 0x1fc, 0x01c, 0x41c, 0x7fc, 0x3f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 't' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x0e0, 0x0e0, 0x0e0, 0x7fe, 0x7fe, 0x0e0, 0x0e0,
        0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0fe, 0x07e, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'u' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x71c, 0x71c, 0x71c, 0x71c,
        0x71c, 0x71c, 0x71c, 0x73c, 0x7fc, 0x3dc, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'v' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x70e, 0x70e, 0x30c, 0x39c,
        0x39c, 0x198, 0x1f8, 0x1f8, 0x0f0, 0x0f0, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'w' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0xc06, 0xc0e, 0xe0e, 0x6ec,
        0x6ec, 0x6ac, 0x6ac, 0x7bc, 0x3b8, 0x318, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'x' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x70e, 0x39c, 0x1f8, 0x0f0,
        0x0f0, 0x0f0, 0x1f8, 0x1f8, 0x39c, 0x70e, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* 'y' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x70e, 0x30c, 0x39c, 0x39c,
        0x1d8, 0x1d8, 0x0f8, 0x0f0, 0x070, 0x070, 0x060, 0x0e0, 0x3c0, 0x3c0, 0x000, 0x000 },
    { /* 'z' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x7fc, 0x7fc, 0x03c, 0x078,
        0x0f0, 0x1e0, 0x3c0, 0x780, 0x7fc, 0x7fc, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
    { /* '{' */
        0x000, 0x000, 0x000, 0x000, 0x03e, 0x07e, 0x070, 0x070, 0x070, 0x070, 0x070, 0x0f0,
        0x3e0, 0x3e0, 0x070, 0x070, 0x070, 0x070, 0x070, 0x070, 0x07e, 0x03e, 0x000, 0x000 },
    { /* '|' */
        0x000, 0x000, 0x000, 0x000, 0x060, 0x060, 0x060, 0x060, 0x060, 0x060, 0x060, 0x060,
        0x060, 0x060, 0x060, 0x060, 0x060, 0x060, 0x060, 0x060, 0x060, 0x060, 0x060, 0x000 },
    { /* '}' */
        0x000, 0x000, 0x000, 0x000, 0x7c0, 0x7e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0f0,
        0x07c, 0x07c, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x0e0, 0x7e0, 0x7c0, 0x000, 0x000 },
    { /* '~' */
        0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x3c2,
        0x7fe, 0x43c, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000 },
};

/* Cell of each driver font (0-6): the width of a half-width character and the height */
static const int cellW[7] = {12, 12, 16, 24, 12, 12, 24};
static const int cellH[7] = {24, 24, 32, 48, 40, 48, 24};

/* The paper printed so far */
static unsigned char *paper;
static int paperRows;
static int paperCap;
/* The text line being laid out; glyphs stand on its bottom row */
static unsigned char line[LINE_ROWS * ROW_BYTES];
static int lineHeight;
static char lineText[4096];
static int lineTextLen;
static int lineCols;

static FILE *textOut;
static int started;

/* Dot rows fed after each text line (GcIoNewCtrl command 63) */
static int spacing;

static const char *outDir(void) {
    const char *dir = getenv("PRN_STUB_DIR");
    return dir != NULL && dir[0] != 0 ? dir : "./target/printer-out";
}

static void outPath(char *buf, size_t size, const char *name) {
    snprintf(buf, size, "%s/%s", outDir(), name);
}

static void makeDirs(const char *dir) {
    char path[1024];
    snprintf(path, sizeof path, "%s", dir);
    for (char *p = path + 1; *p != 0; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(path, 0777);
            *p = '/';
        }
    }
    mkdir(path, 0777);
}

static int noPaper(void) {
    const char *env = getenv("PRN_STUB_NO_PAPER");
    char path[1024];
    if (env != NULL && strcmp(env, "1") == 0) {
        return 1;
    }
    outPath(path, sizeof path, "no-paper");
    return access(path, F_OK) == 0;
}

/* The first output of the process starts both files afresh */
static void start(void) {
    char path[1024];
    if (started) {
        return;
    }
    started = 1;
    makeDirs(outDir());
    outPath(path, sizeof path, "printed.txt");
    textOut = fopen(path, "w");
}

static unsigned char *addRows(int count) {
    unsigned char *rows;
    if (paperRows + count > paperCap) {
        paperCap = (paperRows + count) * 2 + 256;
        paper = realloc(paper, (size_t) paperCap * ROW_BYTES);
    }
    rows = paper + (size_t) paperRows * ROW_BYTES;
    memset(rows, 0, (size_t) count * ROW_BYTES);
    paperRows += count;
    return rows;
}

static void setDot(unsigned char *row, int x) {
    if (x >= 0 && x < DOTS) {
        row[x >> 3] |= 0x80 >> (x & 7);
    }
}

static void writeText(const char *text, int len) {
    start();
    if (textOut != NULL) {
        fwrite(text, 1, len, textOut);
        fputc('\n', textOut);
        fflush(textOut);
    }
}

/* Puts the laid-out text line on the paper, followed by the line spacing */
static void endLine(void) {
    if (lineHeight == 0) {
        return;
    }
    start();
    memcpy(addRows(lineHeight), line + (LINE_ROWS - lineHeight) * ROW_BYTES, (size_t) lineHeight * ROW_BYTES);
    addRows(spacing);
    writeText(lineText, lineTextLen);
    memset(line, 0, sizeof line);
    lineHeight = 0;
    lineTextLen = 0;
    lineCols = 0;
}

static void writeImage(void) {
    char path[1024];
    char tmp[1100];
    unsigned char row[DOTS];
    FILE *f;
    start();
    outPath(path, sizeof path, "printed.pgm");
    snprintf(tmp, sizeof tmp, "%s.tmp", path);
    f = fopen(tmp, "wb");
    if (f == NULL) {
        return;
    }
    fprintf(f, "P5\n%d %d\n255\n", DOTS, paperRows);
    for (int r = 0; r < paperRows; r++) {
        const unsigned char *bits = paper + (size_t) r * ROW_BYTES;
        for (int x = 0; x < DOTS; x++) {
            row[x] = (bits[x >> 3] & (0x80 >> (x & 7))) ? 0 : 255;
        }
        fwrite(row, 1, DOTS, f);
    }
    fclose(f);
    rename(tmp, path);
}

static int isWide(jchar c) {
    return (c >= 0x1100 && c <= 0x115F) || (c >= 0x2E80 && c <= 0xD7FF) || (c >= 0xF900 && c <= 0xFAFF)
            || (c >= 0xFE30 && c <= 0xFE4F) || (c >= 0xFF00 && c <= 0xFF60) || (c >= 0xFFE0 && c <= 0xFFE6);
}

static int charWidth(jchar c, int font) {
    if (font > 6) {
        font = 0;
    }
    /* Control characters and the driver's marks 0x2EF-0x2FF take no room */
    if (c < 0x20 || (c >= 0x2EF && c <= 0x2FF)) {
        return 0;
    }
    return isWide(c) ? cellW[font] * 2 : cellW[font];
}

/* Draws one character into the line at dot x: ASCII from the font, others as an open box */
static void drawChar(jchar c, int font, int x) {
    int w = charWidth(c, font);
    int h = cellH[font];
    int top = LINE_ROWS - h;
    for (int dy = 0; dy < h; dy++) {
        unsigned char *row = line + (top + dy) * ROW_BYTES;
        for (int dx = 0; dx < w; dx++) {
            int ink;
            if (c > 0x20 && c < 0x7F) {
                ink = glyphs[c - 0x20][dy * 24 / h] & (0x800 >> (dx * 12 / w));
            } else if (c != 0x20 && c != 0x3000) {
                ink = (dx == 2 || dx == w - 3 || dy == 4 || dy == h - 3) && dx >= 2 && dx <= w - 3 && dy >= 4 && dy <= h - 3;
            } else {
                ink = 0;
            }
            if (ink) {
                setDot(row, x + dx);
            }
        }
    }
}

/* Adds a character to the text line in UTF-8 */
static void putText(jchar c) {
    char *p = lineText + lineTextLen;
    /* Room is kept for the note drawCode may add */
    if (lineTextLen + 16 >= (int) sizeof lineText) {
        return;
    }
    if (c < 0x80) {
        *p++ = (char) c;
    } else if (c < 0x800) {
        *p++ = (char) (0xC0 | (c >> 6));
        *p++ = (char) (0x80 | (c & 0x3F));
    } else {
        *p++ = (char) (0xE0 | (c >> 12));
        *p++ = (char) (0x80 | ((c >> 6) & 0x3F));
        *p++ = (char) (0x80 | (c & 0x3F));
    }
    lineTextLen = (int) (p - lineText);
    lineCols += isWide(c) ? 2 : 1;
}

/* Spaces in the text line up to the column of dot x, counting 12 dots a column */
static void padText(int x) {
    while (lineCols < x / 12 && lineTextLen + 1 < (int) sizeof lineText) {
        lineText[lineTextLen++] = ' ';
        lineCols++;
    }
}

/*
 * Turns ARGB pixels into ink (1) or paper (0). Modes 0 and 3 cut at level, the grey under which
 * a pixel takes ink (128 when 0); modes 1 and 2 dither with Floyd-Steinberg. Transparent pixels
 * are paper.
 */
static void toInk(const jint *px, int w, int h, int mode, int level, unsigned char *ink) {
    int *err = NULL;
    if (level == 0) {
        level = 128;
    }
    if (mode == 1 || mode == 2) {
        err = calloc((size_t) (w + 2) * 2, sizeof(int));
    }
    for (int y = 0; y < h; y++) {
        int *cur = err != NULL ? err + (y & 1) * (w + 2) + 1 : NULL;
        int *next = err != NULL ? err + ((y + 1) & 1) * (w + 2) + 1 : NULL;
        if (next != NULL) {
            memset(next - 1, 0, (size_t) (w + 2) * sizeof(int));
        }
        for (int x = 0; x < w; x++) {
            unsigned int p = (unsigned int) px[y * w + x];
            int grey = (int) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
            if ((p >> 24) < 128) {
                grey = 255;
            }
            if (err == NULL) {
                ink[y * w + x] = grey < level;
            } else {
                int v = grey + cur[x] / 16;
                int e;
                ink[y * w + x] = v < 128;
                e = v - (v < 128 ? 0 : 255);
                cur[x + 1] += e * 7;
                next[x - 1] += e * 3;
                next[x] += e * 5;
                next[x + 1] += e;
            }
        }
    }
    free(err);
}

static jobject zxingEncode(JNIEnv *env, const jchar *text, jsize len, const char *format, int w, int h) {
    jclass writerClass = (*env)->FindClass(env, "com/google/zxing/MultiFormatWriter");
    jclass formatClass;
    jobject writer;
    jobject symbology;
    jobject matrix;
    if (writerClass == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    formatClass = (*env)->FindClass(env, "com/google/zxing/BarcodeFormat");
    symbology = (*env)->GetStaticObjectField(env, formatClass,
            (*env)->GetStaticFieldID(env, formatClass, format, "Lcom/google/zxing/BarcodeFormat;"));
    writer = (*env)->NewObject(env, writerClass, (*env)->GetMethodID(env, writerClass, "<init>", "()V"));
    matrix = (*env)->CallObjectMethod(env, writer, (*env)->GetMethodID(env, writerClass, "encode",
            "(Ljava/lang/String;Lcom/google/zxing/BarcodeFormat;II)Lcom/google/zxing/common/BitMatrix;"),
            (*env)->NewString(env, text, len), symbology, w, h);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return matrix;
}

/*
 * GcIoCtrl command 11: draws the code of text into out. type is the barcode type of the driver
 * (0 UPC-A, 1 UPC-E, 2 EAN-8, 3 EAN-13, 4 Code 128, 5 Code 39, 6 Codabar, 7 ITF, 8 Code 93,
 * 128 QR code). A bar code fills rows of width dots, 48 bytes a row; a QR code is drawn as large as
 * rows allows, packed (width + 7) / 8 bytes a row. Returns the width in the high 16 bits and the
 * rows in the low 16, or 0 when nothing was drawn.
 */
static jint drawCode(JNIEnv *env, jcharArray input, int width, jcharArray output, int type, int rows) {
    static const char *formats[9] = {"UPC_A", "UPC_E", "EAN_8", "EAN_13", "CODE_128", "CODE_39",
            "CODABAR", "ITF", "CODE_93"};
    const char *format = type == 128 ? "QR_CODE" : type >= 0 && type <= 8 ? formats[type] : NULL;
    jsize inLen = (*env)->GetArrayLength(env, input);
    jsize outLen = (*env)->GetArrayLength(env, output);
    jchar *text = (*env)->GetCharArrayElements(env, input, NULL);
    jchar *out;
    jsize len = 0;
    jobject matrix;
    jclass matrixClass;
    jmethodID get;
    int mw, mh, scale, rowBytes, outW, outH;

    while (len < inLen && text[len] != 0) {
        len++;
    }
    endLine();
    /* The barcode's contents go to the text log as "[FORMAT] contents" */
    lineTextLen = snprintf(lineText, sizeof lineText, "[%s] ", format != NULL ? format : "?");
    for (jsize i = 0; i < len; i++) {
        putText(text[i]);
    }
    matrix = format != NULL && len > 0
            ? zxingEncode(env, text, len, format, type == 128 ? 0 : width, type == 128 ? 0 : rows - 8) : NULL;
    (*env)->ReleaseCharArrayElements(env, input, text, JNI_ABORT);
    if (matrix == NULL) {
        lineTextLen += snprintf(lineText + lineTextLen, sizeof lineText - lineTextLen, " (not drawn)");
        writeText(lineText, lineTextLen);
        lineTextLen = 0;
        lineCols = 0;
        return 0;
    }
    writeText(lineText, lineTextLen);
    lineTextLen = 0;
    lineCols = 0;

    matrixClass = (*env)->GetObjectClass(env, matrix);
    get = (*env)->GetMethodID(env, matrixClass, "get", "(II)Z");
    mw = (*env)->CallIntMethod(env, matrix, (*env)->GetMethodID(env, matrixClass, "getWidth", "()I"));
    mh = (*env)->CallIntMethod(env, matrix, (*env)->GetMethodID(env, matrixClass, "getHeight", "()I"));
    if (type == 128) {
        scale = (rows < DOTS ? rows : DOTS) / mw;
        rowBytes = (mw * scale + 7) / 8;
        outW = mw * scale;
        outH = mh * scale;
    } else {
        scale = 1;
        rowBytes = (width + 7) / 8;
        outW = mw < width ? mw : width;
        outH = rows;
    }
    if (scale < 1 || rowBytes * outH > outLen) {
        return 0;
    }
    out = (*env)->GetCharArrayElements(env, output, NULL);
    memset(out, 0, (size_t) outLen * sizeof(jchar));
    for (int y = 0; y < mh * scale && y < outH; y++) {
        for (int x = 0; x < outW; x++) {
            if ((*env)->CallBooleanMethod(env, matrix, get, x / scale, y / scale)) {
                out[y * rowBytes + (x >> 3)] |= 0x80 >> (x & 7);
            }
        }
    }
    (*env)->ReleaseCharArrayElements(env, output, out, 0);
    return (outW << 16) | outH;
}

/* Copies a string into a char[] the driver reads back and returns its length */
static jint putString(JNIEnv *env, jcharArray output, int size, const char *s) {
    jsize len = (*env)->GetArrayLength(env, output);
    jchar buf[64];
    int n = 0;
    if (size > len) {
        size = len;
    }
    while (s[n] != 0 && n < size && n < 64) {
        buf[n] = (jchar) (unsigned char) s[n];
        n++;
    }
    (*env)->SetCharArrayRegion(env, output, 0, n, buf);
    return n;
}

/* The handle of the open printer */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_OpenPrnDev(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT void JNICALL Java_com_evsavex_drv_print_ClosePrnDev(JNIEnv *env, jclass cls) {
    endLine();
    if (started) {
        writeImage();
    }
}

/* Power, density, speed and echo settings are taken; they change nothing on the stand-in's paper */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_SetPrnPower(JNIEnv *env, jclass cls, jint enableFlag) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_prnSetPrintDensity(JNIEnv *env, jclass cls, jint level, jint delay) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_prnSetPrintSpeed(JNIEnv *env, jclass cls, jint levelSpeed, jint resv) {
    return 0;
}

/* Nothing is buffered here, so there is no busy level to set */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_prnSetMinBusyBuf(JNIEnv *env, jclass cls, jint minBuf, jint resv) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_prnOpenEcho(JNIEnv *env, jclass cls, jint enableFlag) {
    return 0;
}

/* Status of the printer: paper out or ready; the stand-in prints at once, so never busy */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_prnGetStatus(JNIEnv *env, jclass cls, jint statusCode) {
    return noPaper() ? ST_NO_PAPER : 0;
}

/* 1 when the paper is out, 0 when there is paper */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_GetPrnMissPaperStaus(JNIEnv *env, jclass cls) {
    return noPaper();
}

/* Degrees Celsius of the print head, which stays at room temperature */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_GetPrnTemperature(JNIEnv *env, jclass cls) {
    return 25;
}

JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_GetCharWidth(JNIEnv *env, jclass cls, jchar ch, jint nSize) {
    return charWidth(ch, nSize & 7);
}

/* Feeds the paper by eight dot rows */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_prnWalk8Line(JNIEnv *env, jclass cls) {
    endLine();
    start();
    addRows(8);
    return 0;
}

/* Prints what was sent and writes the files; 1 tells the driver the data is done */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_prnFlushToDrv(JNIEnv *env, jclass cls) {
    endLine();
    writeImage();
    return 1;
}

/* Raster rows: h rows of w dots, (w + 7) / 8 chars a row with one byte in each, placed at dot x */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_PrintBmp(JNIEnv *env, jclass cls, jint x, jint y, jint w, jint h,
        jcharArray pBits) {
    jsize len = (*env)->GetArrayLength(env, pBits);
    int rowBytes = (w + 7) / 8;
    jchar *bits;
    unsigned char *rows;
    if (h <= 0 || w <= 0) {
        return 0;
    }
    endLine();
    start();
    bits = (*env)->GetCharArrayElements(env, pBits, NULL);
    rows = addRows(h);
    for (int r = 0; r < h; r++) {
        for (int dx = 0; dx < w && r * rowBytes + (dx >> 3) < len; dx++) {
            if (bits[r * rowBytes + (dx >> 3)] & (0x80 >> (dx & 7))) {
                setDot(rows + r * ROW_BYTES, x + dx);
            }
        }
    }
    (*env)->ReleaseCharArrayElements(env, pBits, bits, JNI_ABORT);
    return 0;
}

/*
 * Text: fontHight[0] characters of pName drawn at rect.x in the font bFontProperty[0] (0-6), the
 * driver's marks 0x2EF-0x2F4 switching the font on the way. The line is rect.height dots high.
 * Returns the x after the text.
 */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_PrintNString(JNIEnv *env, jclass cls, jobject rect, jint xMul,
        jcharArray pName, jintArray fontHight, jintArray bFontProperty, jint defSpace) {
    jclass rectClass = (*env)->GetObjectClass(env, rect);
    jint x = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rectClass, "x", "I"));
    jint height = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rectClass, "height", "I"));
    jsize len = (*env)->GetArrayLength(env, pName);
    jint count;
    jint font;
    jchar *text;
    (*env)->GetIntArrayRegion(env, fontHight, 0, 1, &count);
    (*env)->GetIntArrayRegion(env, bFontProperty, 0, 1, &font);
    font &= 7;
    if (font > 6) {
        font = 0;
    }
    if (count > len) {
        count = len;
    }
    if (height > LINE_ROWS) {
        height = LINE_ROWS;
    }
    if (height > lineHeight) {
        lineHeight = height;
    }
    padText(x);
    text = (*env)->GetCharArrayElements(env, pName, NULL);
    for (int i = 0; i < count && text[i] != 0; i++) {
        jchar c = text[i];
        int w;
        switch (c) {
            case 0x2EF: font = 0; continue;
            case 0x2F0: font = 1; continue;
            case 0x2F1: font = 2; continue;
            case 0x2F2: font = 3; continue;
            case 0x2F3: font = 5; continue;
            case 0x2F4: font = 6; continue;
        }
        w = charWidth(c, font);
        if (w == 0) {
            continue;
        }
        if (cellH[font] > lineHeight) {
            lineHeight = cellH[font];
        }
        drawChar(c, font, x);
        putText(c);
        x += w + defSpace;
    }
    (*env)->ReleaseCharArrayElements(env, pName, text, JNI_ABORT);
    return x;
}

/*
 * The driver's control commands with char buffers:
 *   60 driver level; 45 the configuration nibbles (taken); 47 asks whether text needs
 *   converting before printing (not on this printer: 0); 46 the conversion itself (a copy);
 *   11 draws a barcode (FlagArgc: type in the high 16 bits, rows in the low 16), or with type 129
 *   takes the QR settings of GcSetQrCodeParam (the stand-in keeps its own QR layout);
 *   58 and 59 read the library and printer versions into obuf.
 */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_GcIoCtrl(JNIEnv *env, jclass cls, jint dwCmdCode, jcharArray ibuf,
        jint iSize, jcharArray obuf, jint FlagArgc, jbyteArray reserved) {
    switch (dwCmdCode) {
        case 60:
            return DRIVER_LEVEL;
        case 45:
        case 47:
            return 0;
        case 46: {
            jsize n = iSize;
            jchar *chars;
            if (n > (*env)->GetArrayLength(env, ibuf)) {
                n = (*env)->GetArrayLength(env, ibuf);
            }
            if (n > (*env)->GetArrayLength(env, obuf)) {
                n = (*env)->GetArrayLength(env, obuf);
            }
            chars = (*env)->GetCharArrayElements(env, ibuf, NULL);
            (*env)->SetCharArrayRegion(env, obuf, 0, n, chars);
            (*env)->ReleaseCharArrayElements(env, ibuf, chars, JNI_ABORT);
            return n;
        }
        case 11:
            if (((FlagArgc >> 16) & 0xFFFF) == 129) {
                return 0;
            }
            return drawCode(env, ibuf, iSize, obuf, (FlagArgc >> 16) & 0xFFFF, FlagArgc & 0xFFFF);
        case 58:
            return putString(env, obuf, FlagArgc, "prn2_jni stand-in 1.0");
        case 59:
            return putString(env, obuf, FlagArgc, "stand-in printer 384 dots");
        default:
            return 0;
    }
}

/*
 * The driver's control commands with int buffers:
 *   62 (and 65) turn the ARGB pixels of ibuf (iSize wide, FlagArgc high) into one byte a pixel
 *   in reserved, 0 for ink and 0xFF for paper; FlagArgh holds the mode in bits 0-7 and the grey
 *   level in bits 16-23.
 *   61 works on images: with a mode of 3 or an operation of 0 in bits 8-15 it turns ibuf into
 *   black and white ARGB pixels in iLevel, as 62 does. Operation 1 and 4 fit the image to the
 *   paper, which the stand-in takes as it is (0: keep the size; 1 copies ibuf to iLevel).
 *   Operations 2 and 3 split the image into regions of 4 or 5 ints in iLevel; the stand-in gives
 *   one region, the whole image.
 *   63 sets the dot rows between text lines; 53 takes raw bytes for the printer; 64 has no
 *   answer on this printer.
 */
JNIEXPORT jint JNICALL Java_com_evsavex_drv_print_GcIoNewCtrl(JNIEnv *env, jclass cls, jint dwCmdCode, jintArray ibuf,
        jint iSize, jintArray iLevel, jint FlagArgc, jint FlagArgh, jbyteArray reserved) {
    int w = iSize;
    int h = FlagArgc;
    int mode = FlagArgh & 0xFF;
    int operation = (FlagArgh >> 8) & 0xFF;
    int level = (FlagArgh >> 16) & 0xFF;
    switch (dwCmdCode) {
        case 63:
            spacing = iSize < 0 ? 0 : iSize > 255 ? 255 : iSize;
            return 0;
        case 53:
            return reserved != NULL ? (*env)->GetArrayLength(env, reserved) : 0;
        case 64:
            if (reserved != NULL && (*env)->GetArrayLength(env, reserved) > 0) {
                jbyte end = 0;
                (*env)->SetByteArrayRegion(env, reserved, 0, 1, &end);
            }
            return -1;
        case 65: {
            /* The Bluetooth route's raster: 1-bit rows of (w+7)/8 bytes, the left dot in bit 7,
             * and in iLevel (when given) the strips to send, five ints each: unused, first row,
             * bytes per row, rows, and 1 for rows with ink or 0 for blank rows; a strip of 0 rows
             * ends the list. */
            int rowBytes = (w + 7) / 8;
            jsize slots;
            jint *px;
            jint *strips = NULL;
            jbyte *out;
            unsigned char *ink;
            int n = 0, max = 0;
            if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, ibuf) < w * h
                    || (*env)->GetArrayLength(env, reserved) < rowBytes * h) {
                return 0;
            }
            slots = iLevel != NULL ? (*env)->GetArrayLength(env, iLevel) : 0;
            px = (*env)->GetIntArrayElements(env, ibuf, NULL);
            out = (*env)->GetByteArrayElements(env, reserved, NULL);
            ink = malloc((size_t) w * h);
            toInk(px, w, h, mode, level, ink);
            memset(out, 0, (size_t) rowBytes * h);
            if (slots >= 10) {
                strips = calloc((size_t) slots, sizeof(jint));
                max = slots / 5 - 1;
            }
            for (int y = 0; y < h; y++) {
                int inked = 0;
                for (int x = 0; x < w; x++) {
                    if (ink[y * w + x]) {
                        out[y * rowBytes + x / 8] |= (jbyte) (0x80 >> (x % 8));
                        inked = 1;
                    }
                }
                if (strips == NULL) {
                    continue;
                }
                /* A row joins the last strip when its kind matches, or when the list is full */
                if (n > 0 && (strips[(n - 1) * 5 + 4] == inked || n == max)) {
                    strips[(n - 1) * 5 + 3]++;
                    strips[(n - 1) * 5 + 4] |= inked;
                } else {
                    strips[n * 5 + 1] = y;
                    strips[n * 5 + 2] = rowBytes;
                    strips[n * 5 + 3] = 1;
                    strips[n * 5 + 4] = inked;
                    n++;
                }
            }
            if (strips != NULL) {
                (*env)->SetIntArrayRegion(env, iLevel, 0, slots, strips);
                free(strips);
            }
            free(ink);
            (*env)->ReleaseIntArrayElements(env, ibuf, px, JNI_ABORT);
            (*env)->ReleaseByteArrayElements(env, reserved, out, 0);
            return n;
        }
        case 62: {
            jint *px;
            jbyte *out;
            unsigned char *ink;
            if (w <= 0 || h <= 0 || (*env)->GetArrayLength(env, ibuf) < w * h
                    || (*env)->GetArrayLength(env, reserved) < w * h) {
                return 0;
            }
            px = (*env)->GetIntArrayElements(env, ibuf, NULL);
            out = (*env)->GetByteArrayElements(env, reserved, NULL);
            ink = malloc((size_t) w * h);
            toInk(px, w, h, mode, level, ink);
            for (int i = 0; i < w * h; i++) {
                out[i] = ink[i] ? 0 : (jbyte) 0xFF;
            }
            free(ink);
            (*env)->ReleaseIntArrayElements(env, ibuf, px, JNI_ABORT);
            (*env)->ReleaseByteArrayElements(env, reserved, out, 0);
            return 0;
        }
        case 61: {
            jsize inLen = (*env)->GetArrayLength(env, ibuf);
            jsize outLen = (*env)->GetArrayLength(env, iLevel);
            jint *px;
            if (mode != 3 && operation != 0) {
                if (operation == 2 || operation == 3) {
                    jint region[5] = {0, w - 1, 0, h - 1, 0};
                    (*env)->SetIntArrayRegion(env, iLevel, 0, operation == 2 ? 4 : 5, region);
                    return 1;
                }
                if (operation == 1 && !(*env)->IsSameObject(env, ibuf, iLevel)) {
                    jsize n = w * h < inLen ? w * h : inLen;
                    px = (*env)->GetIntArrayElements(env, ibuf, NULL);
                    (*env)->SetIntArrayRegion(env, iLevel, 0, n < outLen ? n : outLen, px);
                    (*env)->ReleaseIntArrayElements(env, ibuf, px, JNI_ABORT);
                }
                return 0;
            }
            if (w <= 0 || h <= 0 || inLen < w * h || outLen < w * h) {
                return 0;
            }
            {
                unsigned char *ink = malloc((size_t) w * h);
                jint *out;
                px = (*env)->GetIntArrayElements(env, ibuf, NULL);
                toInk(px, w, h, mode, level, ink);
                (*env)->ReleaseIntArrayElements(env, ibuf, px, JNI_ABORT);
                out = (*env)->GetIntArrayElements(env, iLevel, NULL);
                for (int i = 0; i < w * h; i++) {
                    out[i] = ink[i] ? (jint) 0xFF000000 : (jint) 0xFFFFFFFF;
                }
                (*env)->ReleaseIntArrayElements(env, iLevel, out, 0);
                free(ink);
            }
            return 0;
        }
        default:
            return 0;
    }
}
