package com.evsavex.gcprinter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;

import com.evsavex.drv.print;

import util.StringUtils;

/**
 * Throughout the class, GC_FONT_TYPE_GC_FONT_I is used as a plain 0 and TRUE as 1, for indexes and
 * return codes alike.
 */
public class GCAndroidPrint {
    public static final int AIDL_API_PARAM_align = 100;
    public static final int AIDL_API_PARAM_bAutoWalkingPaper = 102;
    public static final int AIDL_API_PARAM_isAutoProcess = 103;
    public static final int AIDL_API_PARAM_type = 101;
    public static final int Default_Big = 1;
    public static final int Default_Mid = 3;
    public static final int Default_SmallBold = 2;
    public static final int GC_ALIGN_Center = 2;
    public static final int GC_ALIGN_Full = 0;
    public static final int GC_ALIGN_Left = 1;
    public static final int GC_ALIGN_Right = 3;
    public static final int GC_ARAB_MODE_AUTO = 0;
    public static final int GC_ARAB_MODE_MAX = 3;
    public static final int GC_ARAB_MODE_OFF = 2;
    public static final int GC_ARAB_MODE_ON = 1;
    public static final int GC_BARCODE_CODE128 = 4;
    public static final int GC_BARCODE_CODE39 = 5;
    public static final int GC_BARCODE_CODE93 = 8;
    public static final int GC_BARCODE_CODEBAR = 6;
    public static final int GC_BARCODE_EAN13 = 3;
    public static final int GC_BARCODE_EAN8 = 2;
    public static final int GC_BARCODE_ITF = 7;
    public static final int GC_BARCODE_MAX = 8;
    public static final int GC_BARCODE_MIN = 0;
    /**
     * QR code is 128, outside the GC_BARCODE_MIN..GC_BARCODE_MAX span of 0..8, so a check against
     * those bounds does not admit it.
     */
    public static final int GC_BARCODE_QRCODE = 128;
    public static final int GC_BARCODE_UPCA = 0;
    public static final int GC_BARCODE_UPCE = 1;
    public static final int GC_BMP_COLOR_BITMAP = 1;
    public static final int GC_BMP_COLOR_BITMAP_II = 3;
    public static final int GC_BMP_COLOR_BITMAP_TEXT = 4;
    public static final int GC_BMP_COLOR_TEXT = 0;
    public static final int GC_BMP_MONO_DEFAULT = 2;
    public static final int GC_FONT_Big = 3;
    public static final int GC_FONT_BigBold = 8;
    public static final int GC_FONT_Default = 0;
    public static final int GC_FONT_DoubleHeight = 4;
    public static final int GC_FONT_DoubleHeightBold = 9;
    public static final int GC_FONT_DoubleWidth = 5;
    public static final int GC_FONT_DoubleWidthBold = 10;
    public static final int GC_FONT_Medium = 2;
    public static final int GC_FONT_MediumBold = 7;
    public static final int GC_FONT_Small = 1;
    public static final int GC_FONT_SmallBold = 6;
    public static final int GC_FONT_TYPE_GC_FONT_I = 0;
    public static final int GC_FONT_TYPE_GC_FONT_II = 1;
    public static final int GC_FONT_TYPE_SYS_FONT = 2;
    public static final int GC_LANG_ARAB = 1;
    public static final int GC_LANG_DEFAULT = 0;
    /**
     * The flag values are single bits from 16 up, clear of the language codes 0..2, so one int can
     * carry a language plus any set of flags.
     */
    public static final int GC_LANG_FLAG_CLOSE_NEWFONT = 64;
    public static final int GC_LANG_FLAG_CLOSE_NEWTYPE = 16;
    public static final int GC_LANG_FLAG_CLOSE_RIGHTALIGN = 32;
    public static final int GC_LANG_FLAG_PERSIAN = 128;
    public static final int GC_LANG_THAI = 2;
    public static final int GC_MSG_DISCONNECT = 10;
    public static final int GC_MSG_FINISH = 0;
    public static final int GC_MSG_HOT = 2;
    public static final int GC_MSG_NORMAL = 3;
    public static final int GC_MSG_PAPER = 1;
    public static final int GC_MSG_PART_FINISH = 4;
    public static final int GC_PRN_BUSY = 1;
    public static final int GC_PRN_HOT = 3;
    public static final int GC_PRN_IDLE = 0;
    public static final int GC_PRN_PAPER = 2;
    public static final int GC_TYPE_BLUETOOTH_DATA = 0;
    public static final int GC_TYPE_BLUETOOTH_STATUS = 1;
    public static final int GC_TYPE_PDF_FILE = 10;
    public static final String KEY_BMP_BLANK_ZOOM_OUT = "blankRowHeightZoomOut";
    public static final String KEY_BMP_Background_Color = "bkColor";
    public static final String KEY_BMP_EnlargeMode = "EnlargeMode";
    public static final String KEY_BMP_IsOpenEnlarge = "openEnlarge";
    public static final String KEY_BMP_MaxLineSpace = "maxLineSpace";
    public static final String KEY_BMP_NoSymmetryMinWidth = "MinWidthNoSymmetry";
    public static final String KEY_BMP_SymmetryCutEdge = "CutSymmetry";
    public static final String KEY_FONT_BigSize = "fontSizeBig";
    public static final String KEY_FONT_DISABLE_DoubleHeight = "disableDoubleHeight";
    public static final String KEY_FONT_DISABLE_DoubleWidth = "disableDoubleWidth";
    public static final String KEY_FONT_DoubleHeightSize = "fontSizeDoubleHeight";
    public static final String KEY_FONT_DoubleWidthSize = "fontSizeDoubleWidth";
    public static final String KEY_FONT_MediumSize = "fontSizeMedium";
    public static final String KEY_FONT_SmallSize = "fontSizeSmall";
    public static final String KEY_HAS_INVERSE_FONT = "hasInverseFont";
    public static final String KEY_INVERSE_HEAD_TAIL_MAX_GAP = "inverseFontMaxEdge";
    public static final String KEY_LAYOUT_MODE = "layoutModel";
    private static final String TAG = "GCPRN_LIB";
    private static final int TRUE = 1;
    public static final int Unicode_Inverse = 760;
    private static final String LIB_VERSION = "GCPRN_LIB v2.1.5";
    private static final boolean ENABLE_DEBUG_LOG = false;
    private static final boolean ENABLE_FAST_PATH = true;
    private static final int PRINT_WIDTH_DOTS_ALT = 384;
    private static final int CHECK_RETRY_LIMIT = 4;
    private static final int STATUS_POLL_DELAY = 5;
    private static final int BUSY_WAIT_MAX = 6;
    private static final int STATE_IDLE = 0;
    private static final int STATE_BUSY = 1;
    private static final int STATE_PAPER_OUT = 2;
    private static final int STATE_HOT = 3;
    private static final int STATE_PART_FINISH = 4;
    private static final int STATE_FINISH = 5;
    private static final int STATE_DISCONNECT = 6;
    private static final int FLAG_SEVEN = 7;
    private static final int FLAG_EIGHT = 8;
    private static final int FLAG_NINE = 9;
    private static final int FLAG_TEN = 10;
    private static final int FLAG_ELEVEN = 11;
    private static final int FLAG_TWELVE = 12;
    private static final int FLAG_THIRTEEN = 13;
    private static final int FLAG_FOURTEEN = 14;
    private static final int FLAG_FIFTEEN = 15;
    private static final int FLAG_SIXTEEN = 16;
    private static final int FLAG_SEVENTEEN = 17;
    private static final int FLAG_EIGHTEEN = 18;
    private static final int FLAG_NINETEEN = 19;
    private static final int FLAG_TWENTY = 20;
    private static final int FLAG_TWENTY_ONE = 21;
    private static final int FLAG_TWENTY_TWO = 22;
    private static final int DEFAULT_LINE_LIMIT = 41;
    private static final int PAPER_FEED_STEPS = 150;
    private static final int FEED_DELAY_UNITS = 11;
    private static final int DEFAULT_BAND_HEIGHT = 70;
    private static final int MAX_BITMAP_HEIGHT = 2688;
    private static final int BITMAP_CHUNK_HEIGHT = 1536;
    private static final int TEXT_BUFFER_SIZE = 8192;
    private static final int OPTION_ZERO = 0;
    private static final int OPTION_ONE = 1;
    private static final int OPTION_TWO = 2;
    private static final int OPTION_THREE = 3;
    private static final int DEFAULT_LINE_WIDTH = 188;
    private static final int PRINT_WIDTH_DOTS = 384;
    private static final int LEVEL_ZERO = 0;
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 2;
    private static final int LEVEL_THREE = 3;
    private static final int LEVEL_FOUR = 4;
    private static final int DEFAULT_MODE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    private static final int MODE_FOUR = 4;
    private static final int INDEX_ZERO = 0;
    private static final int INDEX_ONE = 1;
    private static final int INDEX_TWO = 2;
    private static final int INDEX_THREE = 3;
    private static final int FLAG_TWENTY_THREE = 23;
    private static final int FLAG_TWENTY_FOUR = 24;
    private static final int FLAG_TWENTY_FIVE = 25;
    private static final int FLAG_TWENTY_SIX = 26;
    private static final int FLAG_TWENTY_SEVEN = 27;
    private static final int FLAG_TWENTY_EIGHT = 28;
    private static final int FONT_HEIGHT_DEFAULT = 12;
    private static final int FONT_HEIGHT_SMALL = 12;
    private static final int FONT_HEIGHT_MEDIUM = 16;
    private static final int FONT_HEIGHT_BIG = 24;
    private static final int FONT_HEIGHT_COUNT = 7;
    private static final int LANG_FLAG_NEWTYPE = 16;
    private static final int LANG_FLAG_RIGHTALIGN = 32;
    private static final int LANG_FLAG_NEWFONT = 64;
    private static final int LANG_FLAG_PERSIAN = 128;
    private static final int MASK_NONE = 0;
    private static final int MASK_BIT2 = 4;
    private static final int MASK_BIT4 = 16;
    private static final int MASK_BIT8 = 256;
    private static final int MASK_BIT14 = 16384;
    private static final int KIND_BASE = 0;
    private static final int KIND_PLAIN = 0;
    private static final int KIND_TWO = 2;
    private static final int KIND_THREE = 3;
    private static final int KIND_FOUR = 4;
    private static final int KIND_FIVE = 5;
    private static final int ORDER_ZERO = 0;
    private static final int ORDER_ONE = 1;
    private static final int ORDER_TWO = 2;
    private static final int ORDER_THREE = 3;
    private static final int ORDER_FOUR = 4;
    private static final int CODE_MIN = 751;
    private static final int CODE_U02EF = 751;
    private static final int CODE_U02F0 = 752;
    private static final int CODE_U02F1 = 753;
    private static final int CODE_U02F2 = 754;
    private static final int CODE_U02F3 = 755;
    private static final int CODE_U02F4 = 756;
    private static final int CODE_U02F5 = 757;
    private static final int CODE_U02F7 = 759;
    private static final int CODE_U02F9 = 761;
    private static final int CODE_U02FA = 762;
    private static final int CODE_U02FB = 763;
    private static final int CODE_U02FC = 764;
    private static final int CODE_U02FD = 765;
    private static final char CHAR_U02FE = '\u02fe';
    private static final int CODE_U02FE = 766;
    private static final int CODE_U02FF = 767;
    private static final int CODE_MAX = 767;
    private static final int SWITCH_OFF = 0;
    private static final int SWITCH_ON = 1;
    private static final int ASCII_ZERO = 48;
    private static final int ASCII_SPACE = 32;
    private static final int ASCII_P = 80;
    private static final int STAGE_ZERO = 0;
    private static final int STAGE_ONE = 1;
    private static final int STAGE_TWO = 2;
    private static final int STAGE_THREE = 3;
    private static final int STAGE_FOUR = 4;
    private static final char CHAR_U1000 = '\u1000';
    private static final char CHAR_U0FFF = '\u0fff';
    private static final String KEY_CHAR_SPACING = "cmSp";
    private static final String KEY_CHAR_FONT_GAP = "cmFGap";
    private static final String KEY_LINE_MAX_HEIGHT = "lineMaxHt";
    private static final String KEY_COLUMN_SPACING = "cSp";
    private static final String KEY_ROW_SPACING = "rSp";
    private static final String KEY_BORDER_MAX_WIDTH = "bdMaxWd";
    private static final String KEY_BORDER_MIN_BLANK = "bdMinBk";
    private static final String KEY_BORDER_MIN_LENGTH = "bdMinLen";
    private static final String KEY_FOOTER_BLANK_HEIGHT = "footBkHt";
    private static final String KEY_FONT_MIN_HEIGHT = "fontMinHt";
    private static final String KEY_MAX_ARABIC = "maxAa";
    private static final String KEY_BORDER_COUNT = "bdNum";
    private static final String KEY_IS_ALPHA = "isAlpha";
    private static final String KEY_IS_COLOR = "isColor";
    private static final String KEY_ROW0_SPACING = "r0Sp";
    private static final String KEY_ADJUST_LEVEL = "adjLevel";
    private static final String KEY_BLOCK_MAX = "blkMax";
    private static final String KEY_ENLARGE_LEVEL = "enlargeLevel";
    private static final String KEY_COLUMN_LEVEL = "colLevel";
    private static final String KEY_DISABLE_NEW_LINE = "disNewLine";
    private static final String KEY_DISABLE_BORDER = "disBorder";
    private static final String KEY_MULTI_LINE_GAP = "multiLineGap";
    private static final String KEY_READ_LONG_LINE = "rdeLongLine";
    /**
     * These three tables each have FONT_HEIGHT_COUNT (7) entries, one per index 0..6.
     */
    private static final int[] DEFAULT_FONT_HEIGHTS = new int[]{12, 12, 16, 24, 12, 12, 24};
    private static final int[] FONT_WIDTH_TABLE = new int[]{0, 1, 2, 3, 4, 5, 6};
    private static final int[] FONT_HEIGHT_TABLE = new int[]{24, 24, 32, 48, 40, 48, 24};
    private static final int[] SINGLE_LINE_TABLE = new int[]{4};
    private static final int[] SMALL_TABLE = new int[]{0, 1};
    private static final int[] ROW_SPACING_TABLE = new int[]{0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1};
    private static final int[] ROW_LEVEL_TABLE = new int[]{3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1};
    private static final int[] COLUMN_LEVEL_TABLE = new int[]{3, 1};
    /**
     * waitForPrinter sets waiting just before wait() and clears it afterwards, so a notifier can
     * tell whether a thread is parked.
     */
    private final StatusFlag lock = new StatusFlag();
    private Handler mHandler = null;
    private String apiPackage = null;
    private boolean busyFlag = false;
    private boolean enabled = false;
    private boolean isCancelled = false;
    private boolean autoFeed = true;
    private print printDevice = new print();
    private print.GcRect printRect = new print.GcRect();
    private PrintLoopTask initHelper;
    private Thread printThread = null;
    private GCThreadListener threadListener = null;
    private int delayMs = 0;
    private int paperOffset = 0;
    private int densityLevel = 9;
    private int density = 6;
    private int defaultFont = 0;
    private int printPhase = 2;
    private int lineCount = 0;
    private int dotCount = 0;
    private PrintArea[] pages;
    private boolean fastMode = false;
    private long deadlineMillis = 0;
    private boolean inStatusQuery = false;
    private int statusRetryCount = 0;
    private int feedPos = 0;
    private int m_index = 0;
    private int bufferOffset = 0;
    private int[] pageCounts = new int[OPTION_TWO];
    private int angle = 0;
    private int textLength = 0;
    private int bandIndex = 0;
    private int bandCount = 0;
    private int alignMode = 0;
    private boolean doubleWidth = false;
    private int alignMode2 = 0;
    private int charIndex = 0;
    private int fontSize = 8;
    private int fontStyle = 0;
    private int alignMode3 = 0;
    private int hasPendingX = 0;
    private int alignRight = 0;
    private int alignMid = 0;
    private int brightness = 188;
    private int brightnessGreen = 0;
    private int brightnessBlue = 0;
    private int barcodeHeight = 0;
    private int barcodeWidth = 0;
    private int powerRetryCount = 0;
    private int bitmapMode = 0;
    private int bitmapWidth = 0;
    private Bitmap pendingBitmap;
    private int bitmapOffset;
    private boolean hasFlagBit;
    private int bitmapLimit;
    private int bitmapCursor;
    private boolean alpha = false;
    private boolean color = false;
    private int r0Spacing = 1;
    private int adjustLevel2 = 0;
    private int blackMax = 0;
    private int enlargeLevel = 0;
    private int borderWidth = 0;
    private int disableNewLine = 0;
    private int disableBorder = 1;
    private int colLevelValue = 0;
    private int borderNumber = 0;
    private boolean recycleSource = false;
    private boolean bluetoothAlign = false;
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
    private boolean isEnlargeOn = false;
    private int lineGap = 0;
    private int lineCursor = 0;
    private int[] cursorArray = new int[OPTION_TWO];
    private char[] textBuffer;
    private char[] charBuffer = new char[TEXT_BUFFER_SIZE];
    private int charBufferSize = TEXT_BUFFER_SIZE;
    private int bitmapOffsetX = 0;
    private int bitmapOffsetY = 0;
    private int bufferSize = 41;
    private boolean isFontLoaded = false;
    private int cellWidth = 27;
    private int cellHeight = 35;
    private int charGap = 40;
    private int fontDoubleHeight = 50;
    private int charSpacing2 = 27;
    private int layoutMode = 0;
    private int disableDoubleHeight = 0;
    private int disableDoubleWidth = 0;
    private Typeface fontRegular = null;
    private Typeface fontBold = null;
    private Typeface fontItalic = null;
    private Typeface fontSmall = null;
    private Typeface fontLarge = null;
    private Typeface fontNarrow = null;
    private Typeface fontTypefaceSeven = null;
    private Typeface fontMono = null;
    private Typeface fontSerif = null;
    private Typeface fontSymbol = null;
    private byte[] byteData = null;
    private int bitmapHeight = 0;
    private int bitmapWidth2 = 0;
    private int bitmapRow = 0;
    private char[] charData = null;
    private int glyphWidth = 0;
    private int glyphHeight = 0;
    private int errorCount1 = 0;
    private int errorCount2 = 0;
    private int errorCount3 = 0;
    private int errorCount = 0;
    private int pageEndX = 0;
    private int deviceState = 0;
    private boolean bitmapReady = false;
    private boolean isEvsavexDev = false;
    private boolean debugLog = false;
    private PrinterBase bitmapFilter = null;
    private boolean embeddedMode = false;
    private int[] printMode = new int[OPTION_TWO];
    private int[] resultBuffer = new int[OPTION_TWO];

    public GCAndroidPrint() {
        // Slot 0 of resultBuffer starts at 1 and slot 0 of pageCounts at 0; the device state is
        // then synced with 0.
        this.resultBuffer[GC_FONT_TYPE_GC_FONT_I] = TRUE;
        this.pageCounts[GC_FONT_TYPE_GC_FONT_I] = GC_FONT_TYPE_GC_FONT_I;
        this.initHelper = new PrintLoopTask(this);
        syncDeviceState(GC_FONT_TYPE_GC_FONT_I);
    }

    // Packs up to eight pixel rows (one byte per pixel) into bit-packed chars, most significant bit first;
    // returns the number of rows packed.
    private int packBitRows(byte[] bitData, int bytesPerRow, int rowCount, char[] out, int outOffset, int startRow) {
        // Once startRow reaches rowCount there is nothing left to pack, and the caller gets 0
        // rows.
        if (startRow >= rowCount) {
            return GC_FONT_TYPE_GC_FONT_I;
        }
        // At most eight rows go into one band, so the last band may hold fewer. For example,
        // rowCount 20 from startRow 16 packs 4.
        int remaining = rowCount - startRow;
        if (remaining > 8) {
            remaining = 8;
        }
        // Clears bytesPerRow chars, which is eight rows of bytesPerRow/8 packed chars each. For
        // example, 16 pixels per row gives 2 chars per row and 16 chars for a full band.
        for (int idx = 0; idx < bytesPerRow; idx++) {
            out[idx + outOffset] = '\0';
        }
        int srcIndex = startRow * bytesPerRow;
        int outColumn = 0;
        for (int row = startRow; row < startRow + remaining; row++) {
            int col = 0;
            int bitPos = 0;
            while (col < bytesPerRow) {
                // A pixel sets its output bit only when its byte has neither bit 0 nor bit 4 set.
                // Any other byte leaves that bit at the 0 written by the clearing loop.
                int bitVal = bitData[srcIndex + col] & 0x11;
                bitPos++;
                if (bitVal == 0) {
                    int target = outColumn + outOffset;
                    out[target] = (char) ((1 << (8 - bitPos)) | out[target]);
                }
                col++;
                // Every eighth pixel moves on to the next output char. outColumn is not reset per
                // row, so rows follow one another in out. They stay char-aligned only when
                // bytesPerRow is a multiple of 8.
                if ((col & 7) == 0) {
                    outColumn++;
                    bitPos = 0;
                }
            }
            srcIndex += bytesPerRow;
        }
        return remaining;
    }

    /**
     * Returns the index where a number-like run stops, or -1 when the scan reaches length or
     * length is not positive. A space or '?' always stops it. A ',' or '.' is passed over only
     * between two digits. Any other character is passed over and only records whether the last one
     * was a digit. Examples: "12.5 x" returns 4, "1,250" returns -1, ".5" returns 0.
     */
    private int findNumericEnd(char[] chars, int start, int length) {
        if (length > 0) {
            int k = GC_FONT_TYPE_GC_FONT_I;
            boolean hasDigit = false;
            while (k < length) {
                char ch = chars[start + k];
                if (ch == ' ' || ch == '?') {
                    break;
                } else if (ch == ',' || ch == '.') {
                    if (!hasDigit || k + TRUE >= length) {
                        break;
                    }
                    int idx = k + TRUE;
                    char next = chars[start + idx];
                    if (next < '0' || next > '9') {
                        break;
                    }
                } else {
                    hasDigit = ch >= '0' && ch <= '9';
                }
                k += TRUE;
            }
            // A stop at index 0 returns 0, which is distinct from the -1 of a full scan.
            if (k != length) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Prints the next slice of the bitmap from rowOffset and returns how many rows it consumed. It
     * returns 0 when the bitmap is null, recycled or already used up.
     */
    private int printBitmapChunk(Bitmap bitmap, int rowOffset, int printMode, int isFullCut) {
        if (bitmap == null) {
            return GC_FONT_TYPE_GC_FONT_I;
        }
        if (!bitmap.isRecycled()) {
            int actualHeight = GC_FONT_TYPE_GC_FONT_I;
            int height = bitmap.getHeight();
            // A remainder of up to MAX_BITMAP_HEIGHT rows goes out in one slice, and anything
            // taller is cut into BITMAP_CHUNK_HEIGHT slices. For example, height 5000 gives slices
            // of 1536, 1536 and 1928. After a cut, the last slice is therefore always more than
            // 1152 rows.
            if (height <= MAX_BITMAP_HEIGHT + rowOffset) {
                if (height <= rowOffset) {
                    return GC_FONT_TYPE_GC_FONT_I;
                }
                actualHeight = height - rowOffset;
            } else {
                actualHeight = BITMAP_CHUNK_HEIGHT;
            }
            Bitmap cropped = null;
            try {
                cropped = cropBitmapRows(bitmap, height, rowOffset, actualHeight);
                loadBitmapForPrint(cropped, printMode, isFullCut);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // When cropBitmapRows hands back the source itself, it is not recycled, since the
            // caller still holds it.
            if (!(cropped == null || cropped == bitmap)) {
                cropped.recycle();
            }
            return actualHeight;
        }
        return GC_FONT_TYPE_GC_FONT_I;
    }

    /**
     * Static accessors for delayMs and paperOffset, which checkPrinter and waitForPrinter set.
     */
    public static int getDelayMs(GCAndroidPrint print1) {
        return print1.delayMs;
    }

    public static int getPaperOffset(GCAndroidPrint print1) {
        return print1.paperOffset;
    }

    private int getDeviceStatus(int param) {
        return printDevice.getStatus(param);
    }

    private void setPower(int power) {
        this.deviceState = power;
        printDevice.setPower(power);
    }

    // Sleeps in steps of about 10 ms, returning early once the deadline passes or printing stops.
    private void waitDelay(int ms) {
        // Below 10 ms a single sleep of ms is taken. Otherwise ms becomes 10 and the wait runs
        // ms/10 steps. For example, 35 gives three 10 ms sleeps, 5 gives one 5 ms sleep, and 0 or
        // less gives none.
        int steps = ms / 10;
        long now = System.currentTimeMillis();
        // The deadline is fixed before ms is rewritten, so it reflects the requested length.
        long deadline = ms + now;
        if (ms > 0 && steps < 1) {
            steps = 1;
        } else {
            ms = 10;
        }
        for (int k = 0; k < steps; k++) {
            try {
                Thread.sleep(ms);
                now = System.currentTimeMillis();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Checked after every sleep, so a late wakeup ends the wait instead of adding further
            // steps.
            if (now > deadline) {
                return;
            }
            // Clearing enabled or setting isCancelled cuts the wait short at the next step.
            if (!enabled || isCancelled) {
                return;
            }
        }
    }

    public static PrintLoopTask getInitHelper(GCAndroidPrint print1) {
        return print1.initHelper;
    }

    /**
     * Performs one status poll of the printer. It leaves the wait before the next poll in delayMs
     * and the feed offset in paperOffset.
     */
    private void checkPrinter(int mode) {
        // Within this method the count passes 100 only by being set to 101 after a power-off. The
        // next call therefore powers the printer back on and waits 150 ms before polling again.
        if (powerRetryCount > 100) {
            log("[prn]Open power");
            setPower(1);
            powerRetryCount = 0;
            delayMs = 150;
            return;
        }
        if (OpenPrnDev() >= 0) {
            // inStatusQuery is true only for the duration of readStatus. statusRetryCount is reset
            // after each successful open.
            inStatusQuery = true;
            int status = readStatus();
            inStatusQuery = false;
            statusRetryCount = 0;
            if (debugLog) {
                logDebug(StringUtils.builderOf(status, "[Pnt]Status:", ",tms=").append(powerRetryCount).append(",").append(mode).toString());
            }
            // Only statuses 0 and 1 count as a working printer. Speed and density are re-applied
            // only when getDeviceStatus(0) is non-negative.
            if (status >= 0 && status <= 1) {
                if (getDeviceStatus(0) >= 0) {
                    setPrintParams(0, GcGetSpeed(), GcGetDensity());
                }
                paperOffset = 70;
                // Mode 11 gets an offset of 11 instead of 70.
                if (mode == 11) {
                    paperOffset = 11;
                }
            } else {
                delayMs = 100;
                // After repeated failures the device is closed and powered off
                if (++powerRetryCount > 10) {
                    // Jumping straight to 101 makes the next call take the power-on branch instead
                    // of opening the device again.
                    powerRetryCount = 101;
                    ClosePrnDev();
                    setPower(0);
                    delayMs = 300;
                }
            }
        } else {
            // If the device cannot be opened, it is closed and retried after 100 ms, and the
            // failure count is not advanced.
            ClosePrnDev();
            delayMs = 100;
        }
    }

    /**
     * Replaces pages with count fresh areas, each passed through initArea.
     */
    private void createAreas(int count) {
        pages = new PrintArea[count];
        for (int k = 0; k < count; k++) {
            initArea(pages[k] = new PrintArea());
        }
    }

    /**
     * Resets the run flags and error counters for a new job. Areas, the loop task, the thread and
     * the rect are created only when missing, so their state carries over between jobs. Always
     * returns 1.
     */
    private int prnInit() {
        busyFlag = true;
        enabled = false;
        isCancelled = false;
        if (pages == null) {
            createAreas(41);
        }
        if (initHelper == null) {
            initHelper = new PrintLoopTask(this);
        }
        // The thread is only constructed here, not started, and only when autoFeed is on.
        if (autoFeed && printThread == null) {
            logDebug("[PRN]prnInit new");
            printThread = new Thread(initHelper);
        }
        if (printRect == null) {
            printRect = new print.GcRect();
        }
        errorCount1 = 0;
        errorCount2 = 0;
        errorCount3 = 0;
        pageEndX = 0;
        errorCount = 0;
        logDebug("[PRN]prnInit");
        return 1;
    }

    /**
     * Parks the caller on lock while printPhase is 2 and the job is not cancelled, until lock is
     * notified.
     */
    private void waitForPrinter() {
        synchronized (this.lock) {
            try {
                if (printPhase == 2 && !isCancelled) {
                    StatusFlag flag = this.lock;
                    flag.waiting = true;
                    flag.wait();
                } else if (paperOffset == 0 && delayMs == 0) {
                    delayMs = 1;
                }
            } catch (InterruptedException e) {
                logDebug("[PRN]Interrupted");
            }
            // Cleared on every exit from the block, including after an interrupt.
            this.lock.waiting = false;
        }
    }

    public int GCWalkPaper() {
        return GcWalkPaper(1);
    }

    /**
     * A null strText throws NullPointerException from toCharArray.
     */
    public int GcDrawFormatText(String strText) {
        return GcDrawFormatText(strText.toCharArray(), null);
    }

    /**
     * Null and empty strings are both passed on as null, so the char-array overload sees one form
     * of "no text" per column.
     */
    public int GcDrawText(String textLeft, int ML, String textMiddle, int MM, String textRight, int MR) {
        char[] arrLeft = null;
        char[] arrMid = null;
        char[] arrRight = null;
        if (textLeft != null && textLeft.length() > 0) {
            arrLeft = textLeft.toCharArray();
        }
        if (textMiddle != null && textMiddle.length() > 0) {
            arrMid = textMiddle.toCharArray();
        }
        if (textRight != null && textRight.length() > 0) {
            arrRight = textRight.toCharArray();
        }
        return GcDrawText(arrLeft, ML, arrMid, MM, arrRight, MR);
    }

    public int[] GcGetBitmapData(Bitmap bitmap, int[] mode, int disableCut, int bitmapCount, int isVerticalFlip) {
        // Uses the current brightness, brightnessGreen and brightnessBlue fields, which are 188, 0
        // and 0 unless changed.
        return GcGetBitmapData(bitmap, mode, disableCut, bitmapCount, isVerticalFlip, GcGetBitmapGreyParam(this.brightness, this.brightnessGreen, this.brightnessBlue));
    }

    public Bitmap GcGetPrintBitmap(Bitmap bitmap, int printMode, boolean printInfo) {
        // alpha and adjustLevel2 are taken from the instance fields.
        return GcGetPrintBitmap(bitmap, printMode, this.alpha, this.adjustLevel2, printInfo);
    }

    public Bitmap GcFormatBitmap(Bitmap bitmap, int colorMode, int contrast, int count) {
        return bitmap;
    }

    /**
     * rsapublic is appended as orgname_rsapublic only when both are non-empty. Otherwise orgname
     * goes through unchanged, null included. For example, "abc" and "k2" give "abc_k2".
     */
    public String GcGetAlgString(String pid, String nameSort, String orgname, String rsapublic, int type) {
        String name = orgname;
        if (!(rsapublic == null || rsapublic.length() <= 0 || orgname == null || orgname.length() <= 0)) {
            name = StringUtils.concat(orgname, "_", rsapublic);
        }
        return this.printDevice.getAlgString(pid, nameSort, name, GC_FONT_TYPE_GC_FONT_I, type, GC_BMP_COLOR_BITMAP_TEXT);
    }

}
