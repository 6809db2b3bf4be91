package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evsavex.drv.print;
import com.evsavex.drv.print.GcRect;

import app.concurrent.DispatchRunnable;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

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
     * DEFAULT_FONT_HEIGHTS is indexed by font mode & 7, and only modes 0..6 have an entry. It also
     * gives the advance of a dropped space and the height reported for an empty line.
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
    private PrintArea[] jobQueue;
    private boolean fastMode = false;
    private long deadlineMillis = 0;
    private boolean inStatusQuery = false;
    private int statusRetryCount = 0;
    private int feedPos = 0;
    private int m_index = 0;
    private int bufferOffset = 0;
    private int[] pageCounts = new int[OPTION_TWO];
    private int stepDelay = 0;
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
    private int filterStartMode = 0;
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
    /**
     * The queue is empty when the two indexes are equal. It is full when advancing the write index
     * would land on the read index. So one slot always stays unused, and with bufferSize 41 at
     * most 40 jobs wait.
     */
    private int jobReadIndex = 0;
    private int jobWriteIndex = 0;
    /**
     * Number of slots in jobQueue. One is always left free, so 40 jobs can wait. Starts at 41, the
     * lowest line length the GcSetMax methods accept.
     */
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
            // inStatusQuery is true only for the duration of getPrinterState. statusRetryCount is
            // reset after each successful open.
            inStatusQuery = true;
            int status = getPrinterState();
            inStatusQuery = false;
            statusRetryCount = 0;
            if (debugLog) {
                logObject(StringUtils.builderOf(status, "[Pnt]Status:", ",tms=").append(powerRetryCount).append(",").append(mode).toString());
            }
            // Only statuses 0 and 1 count as a working printer. Speed and density are re-applied
            // only when getDeviceStatus(0) is non-negative.
            if (status >= 0 && status <= 1) {
                if (getDeviceStatus(0) >= 0) {
                    configure(0, GcGetSpeed(), GcGetDensity());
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
     * Replaces jobQueue with count fresh areas, each passed through clearJob.
     */
    private void createAreas(int count) {
        jobQueue = new PrintArea[count];
        for (int k = 0; k < count; k++) {
            clearJob(jobQueue[k] = new PrintArea());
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
        if (jobQueue == null) {
            createAreas(41);
        }
        if (initHelper == null) {
            initHelper = new PrintLoopTask(this);
        }
        // The thread is only constructed here, not started, and only when autoFeed is on.
        if (autoFeed && printThread == null) {
            logObject("[PRN]prnInit new");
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
        logObject("[PRN]prnInit");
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
                logObject("[PRN]Interrupted");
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
        return this.printDevice.exchangeString(pid, nameSort, name, GC_FONT_TYPE_GC_FONT_I, type, GC_BMP_COLOR_BITMAP_TEXT);
    }

    /**
     * Any existing bitmap filter is inverted and dropped before the printer is initialised, so
     * later bitmap jobs run without it until a new one is set.
     */
    public synchronized int GcPRNInit() {
        PrinterBase printerBase = this.bitmapFilter;
        if (printerBase != null) {
            printerBase.setInverted(true);
            this.bitmapFilter = null;
        }
        return prnInit();
    }

    /**
     * Loads the library with flag mode; the other fields keep their declared start values.
     */
    public GCAndroidPrint(int mode) {
        resultBuffer[0] = 1;
        pageCounts[0] = 0;
        initHelper = new PrintLoopTask(this);
        syncDeviceState(mode);
    }

    /**
     * Appends text up to its first NUL to charBuffer at cursorArray[0] and keeps charBuffer
     * NUL-terminated. Null or empty text only rewrites the terminator and returns 0. Otherwise it
     * returns the number of input characters consumed, which counts any dropped '\n'.
     */
    private int appendText(char[] text) {
        if (text == null || text.length < 1) {
            int[] cursor = this.cursorArray;
            // The buffer grows by 8192 once fewer than 378 slots remain past the cursor. For
            // example, with size 8192 a cursor of 7815 grows it to 16384.
            if (cursor[0] > this.charBufferSize - 378) {
                this.charBufferSize += 8192;
                char[] grown = new char[this.charBufferSize];
                CharArrayUtil.copyChars(grown, this.charBuffer, cursor[0]);
                this.charBuffer = grown;
            }
            this.charBuffer[this.cursorArray[0]] = 0;
            return 0;
        }
        int nullTermLength = CharArrayUtil.nullTermLength(text);
        int start = this.cursorArray[0];
        int bufferSize = this.charBufferSize;
        if (nullTermLength + start > bufferSize) {
            this.charBufferSize = nullTermLength + start + 8192;
            char[] grown = new char[this.charBufferSize];
            CharArrayUtil.copyChars(grown, this.charBuffer, start);
            this.charBuffer = grown;
        }
        int[] cursor = this.cursorArray;
        int pos = cursor[0];
        char[] buffer = this.charBuffer;
        if (buffer.length > 0) {
            // The count is capped by both the buffer length and the input length.
            if (nullTermLength > buffer.length) {
                nullTermLength = buffer.length;
            }
            if (nullTermLength > text.length) {
                nullTermLength = text.length;
            }
            // A '\n' that follows a '\r' is dropped
            boolean afterCarriageReturn = false;
            // The flag is cleared only by a character other than '\r' or '\n', so in "\r\n\n" both
            // '\n' are dropped.
            for (int index = 0; index < nullTermLength; index++) {
                char c = text[index];
                if (c == '\n') {
                    if (!afterCarriageReturn) {
                        this.charBuffer[pos] = c;
                        pos++;
                    }
                } else if (c == '\r') {
                    this.charBuffer[pos] = c;
                    pos++;
                    afterCarriageReturn = true;
                } else {
                    this.charBuffer[pos] = c;
                    pos++;
                    afterCarriageReturn = false;
                }
            }
        }
        // The cursor moves only by the characters actually written.
        cursor[0] = pos;
        int size = this.charBufferSize;
        // The same headroom rule is applied again after the copy, so the terminator write below
        // stays in bounds.
        if (pos > size - 378) {
            this.charBufferSize = size + 8192;
            char[] grown = new char[this.charBufferSize];
            CharArrayUtil.copyChars(grown, this.charBuffer, pos);
            this.charBuffer = grown;
        }
        this.charBuffer[this.cursorArray[0]] = 0;
        return nullTermLength;
    }

    /**
     * With a pass count in flags, it runs stackSegments that many times. Otherwise the device
     * splits the image into regions, and the non-empty ones are stacked top to bottom into an
     * RGB_565 bitmap of the original width. A null bitmap is returned as is.
     */
    private Bitmap filterBitmap(Bitmap bitmap, int mode, int flags) {
        Bitmap result = bitmap;
        if (bitmap == null) {
            return bitmap;
        }
        // Only the low 8 bits of flags count; for example, 0x102 gives 2 passes.
        int passes = flags & 255;
        if (passes > 0) {
            int border = this.disableBorder;
            int startMode = this.filterStartMode;
            int pass = 0;
            while (pass < passes) {
                result = stackSegments(result, border, startMode, mode);
                pass++;
                // Only the first pass uses the configured border and start mode; later passes use
                // 1 and 0.
                startMode = 0;
                border = 1;
            }
            return result;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int regionSize = height * 4;
        // The region buffer has four ints per source row and never fewer than 112.
        int[] regions = regionSize < 28 ? new int[112] : new int[regionSize];
        saveSettings(regions, 0, 0, this.alpha, this.color);
        // The result is the region count. Here each region is a record of five ints: x start, x
        // end, y start, y end, flag.
        int printImage = this.printDevice.printImage(pixels, regions, width, height, 0, mode, 0, 3);
        ArrayList<Bitmap> segments = new ArrayList<>();
        if (printImage > 0) {
            int offset = 0;
            int totalHeight = 0;
            for (int n = 0; n < printImage; n++) {
                int startX = regions[offset];
                int endX = regions[offset + 1];
                int startY = regions[offset + 2];
                int endY = regions[offset + 3];
                int segmentFlag = regions[offset + 4];
                offset += 5;
                // Regions whose end lies before their start are skipped.
                if (endX - startX + 1 > 0 && endY - startY + 1 > 0) {
                    Bitmap cropAndScale = BitmapUtil.cropAndScale(bitmap, startX, endX, startY, endY);
                    totalHeight += cropAndScale.getHeight();
                    segments.add(cropAndScale);
                }
            }
            // The output height is the sum of segment heights; segments 30 and 50 tall give 80,
            // with the second drawn from y 30. If no region had a positive size, the input bitmap
            // is returned.
            if (totalHeight > 0) {
                result = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(result);
                int top = 0;
                for (Bitmap segment : segments) {
                    Rect rect = new Rect(0, top, segment.getWidth(), segment.getHeight() + top);
                    canvas.drawBitmap(segment, new Rect(0, 0, segment.getWidth(), segment.getHeight()), rect, null);
                    top += segment.getHeight();
                }
                return result;
            }
            return result;
        }
        return result;
    }

    public static void setDelay(GCAndroidPrint printer, int delayMs) {
        printer.delayMs = delayMs;
    }

    /**
     * Single restacking pass using four-int region records and an ARGB_8888 result. If the device
     * reports no regions, the input bitmap is returned unchanged.
     */
    private Bitmap stackSegments(Bitmap bitmap, int border, int startMode, int mode) {
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int regionSize = height * 4;
        int[] regions = regionSize < 28 ? new int[112] : new int[regionSize];
        saveSettings(regions, 0, 0, false, false);
        int printImage = this.printDevice.printImage(pixels, regions, width, height, 0, 0, 0, 2);
        ArrayList<Bitmap> segments = new ArrayList<>();
        if (printImage > 0) {
            int offset = 0;
            int totalHeight = 0;
            for (int n = 0; n < printImage; n++) {
                int startX = regions[offset];
                int endX = regions[offset + 1];
                int startY = regions[offset + 2];
                int endY = regions[offset + 3];
                offset += 4;
                Bitmap cropAndScale = BitmapUtil.cropAndScale(bitmap, startX, endX, startY, endY);
                totalHeight += cropAndScale.getHeight();
                segments.add(cropAndScale);
            }
            // Every reported region is used here, including empty ones, since this loop has no
            // size check.
            Bitmap createBitmap = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            int top = 0;
            for (Bitmap segment : segments) {
                Rect rect = new Rect(0, top, segment.getWidth(), segment.getHeight() + top);
                canvas.drawBitmap(segment, new Rect(0, 0, segment.getWidth(), segment.getHeight()), rect, null);
                top += segment.getHeight();
            }
            bitmap = createBitmap;
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Prints one run of text into rects[0] and stores the offset after the printed characters in
     * nextOffset[0]. A positive rect.right makes that the line width; otherwise the line is 384
     * dots.
     */
    private boolean layoutSegment(print.GcRect[] rects, char[] text, int start, int offset, int[] nextOffset, int[] widths, int textWidth, int length) {
        int[] lengthHolder = new int[2];
        // 16660 is 276 with bit 14 (16384) added.
        int style = 276;
        if (this.doubleWidth) {
            style = 16660;
        }
        boolean result = false;
        print.GcRect rect = rects[0];
        int right = rect.right;
        boolean fixedWidth;
        boolean defaultWidth;
        if (right > 0) {
            rect.width = right;
            rect.x = 0;
            fixedWidth = true;
            defaultWidth = false;
        } else {
            defaultWidth = true;
            right = 384;
            fixedWidth = false;
        }
        lengthHolder[0] = length;
        // The run fits as given, so it is printed whole.
        if (textWidth + rect.x <= right) {
            rect.x = this.printDevice.printNString(rect, style, text, offset + start, lengthHolder, widths, 0);
            print.GcRect placed = rects[0];
            // The remaining width runs up to 384 dots and is 0 once the line is full.
            if (placed.x < 384) {
                placed.width = 384 - placed.x;
            } else {
                placed.width = 0;
            }
            nextOffset[0] = offset + lengthHolder[0];
            // Returns true only when the default 384-dot width was used.
            return fixedWidth ? false : defaultWidth;
        } else if (fixedWidth) {
            // Nothing is printed. Clearing right makes the next call fall back to the 384-dot
            // width.
            lengthHolder[0] = 0;
            nextOffset[0] = 0;
            rect.right = 0;
            return result;
        } else {
            // Shorten the segment until it fits on the line
            while (rects[0].x + textWidth > 384) {
                int findWrapPoint = findWrapPoint(text, offset + start, lengthHolder[0], textWidth);
                // A new wrap point shortens the run. When a short run of 32 or fewer remains, its
                // width is measured again.
                if (findWrapPoint != lengthHolder[0]) {
                    lengthHolder[0] = findWrapPoint;
                    if (findWrapPoint > 32) {
                        length = findWrapPoint;
                    } else {
                        textWidth = measureTextWidth(text, offset + start, lengthHolder, widths, 384);
                        length = findWrapPoint;
                        result = false;
                    }
                } else if (findWrapPoint > 0) {
                    lengthHolder[0] = findWrapPoint - 1;
                } else {
                    // With no wrap point left, the full length is restored and printed as is.
                    lengthHolder[0] = length;
                    break;
                }
            }
            rects[0].x = this.printDevice.printNString(rects[0], style, text, offset + start, lengthHolder, widths, 0);
            print.GcRect placed = rects[0];
            if (placed.x < 384) {
                placed.width = 384 - placed.x;
            } else {
                placed.width = 0;
            }
            nextOffset[0] = offset + lengthHolder[0];
            return result;
        }
    }

    public static void waitBusy(GCAndroidPrint printer) {
        printer.waitForPrinter();
    }

    public static void runMachine(GCAndroidPrint printer) {
        printer.runStateMachine();
    }

    public static void renderLinesOf(GCAndroidPrint printer) {
        printer.renderLines();
    }

    public boolean GcPrintBitmap(Bitmap bitmap) {
        return GcPrintBitmap(bitmap, 1, 0, true);
    }

    /**
     * With true, one waiter is always woken. With false, a waiter is woken only if the lock is
     * marked waiting. Returns whether a notify was made.
     */
    public boolean GcPrintNotify(boolean z) {
        if (z) {
            synchronized (this.lock) {
                this.lock.notify();
            }
            return true;
        }
        synchronized (this.lock) {
            if (this.lock.waiting) {
                this.lock.notify();
                return true;
            }
            return false;
        }
    }

    public boolean GcPrintPicture(Bitmap bitmap) {
        return GcPrintPicture(bitmap, 1, 0, true, true);
    }

    public void GcSetBitmapParam(boolean isAlpha, boolean isColor, int r0Sp, int adjLevel, int blkMax, double enlargeScale, int colLevel, boolean disNewLine, boolean disBorder) {
        this.alpha = isAlpha;
        this.color = isColor;
        this.r0Spacing = r0Sp;
        this.adjustLevel2 = adjLevel;
        this.blackMax = blkMax;
        // The scale is kept as a percentage: 1.5 becomes 150. Values above 10.0 are capped at
        // 1000, and values below 1.0 become 0.
        this.enlargeLevel = (int) (enlargeScale * 100.0d);
        int level = this.enlargeLevel;
        if (level > 1000) {
            this.enlargeLevel = 1000;
        } else if (level < 100) {
            this.enlargeLevel = 0;
        }
        this.borderWidth = colLevel;
        this.disableNewLine = disNewLine ? 1 : 0;
        this.disableBorder = disBorder ? 1 : 0;
        // Settings are passed to the filter as "key=value;" pairs, with booleans written as 1 or
        // 0.
        if (this.bitmapFilter != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("isAlpha=");
            sb.append(this.alpha ? 1 : 0);
            sb.append(";isColor=");
            sb.append(this.color ? 1 : 0);
            sb.append(";r0Sp=");
            sb.append(this.r0Spacing);
            sb.append(";adjLevel=");
            sb.append(this.adjustLevel2);
            sb.append(";blkMax=");
            sb.append(this.blackMax);
            sb.append(";enlargeLevel=");
            sb.append(this.enlargeLevel);
            sb.append(";colLevel=");
            sb.append(this.borderWidth);
            sb.append(";disNewLine=");
            sb.append(this.disableNewLine);
            sb.append(";disBorder=");
            this.bitmapFilter.printBarcode(StringUtils.join(sb, this.disableBorder, ";"));
        }
    }

    public synchronized int GcWalkPaper() {
        return GcWalkPaper(1);
    }

    public boolean PRTPrintBitmap(Bitmap bitmap) {
        return GcPrintBitmap(bitmap, 1, 0, true);
    }

    // Runs one step of the print state machine and stores the wait before the next step
    private void advance(int mode) {
        // Delay starts from stepDelay, so paths that leave it alone reuse that value.
        int delay = this.stepDelay;
        int state = this.lineCount;
        step:
        {
            // State 0 moves to 1 at once. Then, while the device state is negative, the step
            // retries every 100 ms; on success it configures speed and density and moves on to
            // state 2.
            if (state == 0 || state == 1) {
                if (state == 0) {
                    this.lineCount = state + 1;
                }
                if (getDeviceStatus(0) >= 0) {
                    int GcGetSpeed = GcGetSpeed();
                    int GcGetDensity = GcGetDensity();
                    configure(0, GcGetSpeed, GcGetDensity);
                    this.lineCount++;
                    delay = 20;
                } else {
                    delay = 100;
                }
            } else if (state == 2) {
                // getStatus is queried again for each comparison. 65532 clears the two low bits of
                // resultBuffer[0], which are then set to 3, 0 or 2.
                if (getStatus() == 1) {
                    int[] results = this.resultBuffer;
                    results[0] = (results[0] & 65532) + 3;
                } else if (getStatus() == 2) {
                    int[] results = this.resultBuffer;
                    results[0] = results[0] & 65532;
                } else if (getStatus() == 3) {
                    int[] results = this.resultBuffer;
                    results[0] = (results[0] & 65532) + 2;
                }
                this.dotCount = 0;
                if (mode == 0) {
                    drawNextChunk();
                    break step;
                }
                // Bitmap data goes out in chunks of at most 128 rows of 48 chars each (384 dots).
                // 300 rows go out as 128, 128 and 44.
                int rowCount = 128;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode != 4) {
                                this.lineCount = 10;
                                this.feedPos = 1;
                                break step;
                            }
                            char[] text = this.textBuffer;
                            int copies;
                            // The copy count is kept in the low byte of textBuffer[0]. 3 prints
                            // and becomes 2, then 1, then the item ends. Storing it back drops any
                            // high byte.
                            if (text != null && (copies = text[0] & 255) > 1) {
                                resetPrinter();
                                copies--;
                                this.textBuffer[0] = (char) copies;
                            } else {
                                resetPrinter();
                                this.lineCount = 10;
                                this.feedPos = 1;
                            }
                            delay = 5;
                            break step;
                        }
                        if (this.bitmapWidth == 2 ? prepareBitmap() : false) {
                            break step;
                        }
                        char[] rows = this.charData;
                        if (rows != null) {
                            int totalRows = this.glyphWidth;
                            int doneRows = this.glyphHeight;
                            if (totalRows > doneRows) {
                                int remaining = totalRows - doneRows;
                                if (remaining <= 128) {
                                    rowCount = remaining;
                                }
                                int chunkSize = rowCount * 48;
                                char[] chunk = new char[chunkSize];
                                CharArrayUtil.copyChars(chunk, 0, rows, doneRows * 48, chunkSize);
                                this.printDevice.printBmp(0, 0, 384, rowCount, chunk);
                                // glyphHeight counts rows already sent, and glyphWidth is the
                                // total. When the last chunk goes out, the row data is released.
                                int printedRows = this.glyphHeight += rowCount;
                                this.bitmapReady = true;
                                if (this.glyphWidth <= printedRows) {
                                    this.charData = null;
                                    this.bitmapReady = false;
                                }
                                this.lineCount++;
                                delay = 30;
                                break step;
                            }
                            this.charData = null;
                        }
                        this.bitmapReady = false;
                        int lineResult = 0;
                        // A failure while preparing the next line is treated as end of text, and
                        // the item ends with its counters reset.
                        try {
                            lineResult = prepareNextLine(this.textBuffer, this.printMode, this.textLength, this.resultBuffer, this.pageCounts);
                        } catch (Exception ignored) {
                        }
                        if (lineResult <= 0) {
                            this.feedPos = 1;
                            this.printMode[0] = this.textLength;
                            this.lineCount = 10;
                            this.resultBuffer[0] = 1;
                            this.alignMode = 0;
                            this.alignMode3 = 0;
                        } else {
                            this.lineCount++;
                        }
                    } else {
                        int queryDeviceStatus = queryDeviceStatus();
                        if (queryDeviceStatus < 0) {
                            this.errorCount1 += 2;
                            this.errorCount = this.pageEndX;
                            delay = 5;
                            queryDeviceStatus = 0;
                        } else if ((queryDeviceStatus & 64) > 0) {
                            postMessage(2);
                            this.barcodeWidth = 2;
                            delay = 2000;
                        } else {
                            delay = 5;
                            queryDeviceStatus = 0;
                        }
                        // Only the bit-64 branch keeps the status, so only that case keeps
                        // polling. A read error or a clear status resets the printer and ends the
                        // item.
                        if ((queryDeviceStatus & 223) != 0) {
                            break step;
                        }
                        // barcodeWidth marks which message (1 or 2) is showing. Message 3 is
                        // posted once when the wait ends, and the mark is reset.
                        if (this.barcodeWidth != 0) {
                            postMessage(3);
                            this.barcodeWidth = 0;
                        }
                        resetPrinter();
                        this.lineCount = 10;
                        this.feedPos = 1;
                    }
                } else {
                    int queryDeviceStatus = queryDeviceStatus();
                    if (queryDeviceStatus < 0) {
                        this.errorCount1++;
                        this.errorCount = this.pageEndX;
                        delay = 5;
                        queryDeviceStatus = 0;
                    } else if ((queryDeviceStatus & 64) > 0) {
                        postMessage(2);
                        this.barcodeWidth = 2;
                        delay = 2000;
                    } else {
                        delay = 5;
                    }
                    // While bit 32 is set, the step stays in state 2, posting message 3 once no
                    // bit of 223 remains.
                    if ((queryDeviceStatus & 32) != 0) {
                        if ((queryDeviceStatus & 223) != 0) {
                            break step;
                        }
                        if (this.barcodeWidth != 0) {
                            postMessage(3);
                            this.barcodeWidth = 0;
                        }
                    } else {
                        // Without bit 32, it waits only while bits 64 and 128 are both set. A read
                        // error becomes 0 and ends the wait.
                        if (((queryDeviceStatus & 64) > 0 && (queryDeviceStatus & 128) > 0 ? 1 : 0) >= 1) {
                            break step;
                        }
                        if (this.barcodeWidth != 0) {
                            postMessage(3);
                            this.barcodeWidth = 0;
                        }
                        this.lineCount = 10;
                        this.feedPos = 1;
                    }
                }
                // Paths that reach here replace the 5 or 2000 chosen above with 30.
                delay = 30;
            } else if (state == 3) {
                int queryDeviceStatus = queryDeviceStatus();
                // A read error closes the device and asks for a 100 ms device delay. A delay of 0
                // leaves paperOffset unchanged.
                if (queryDeviceStatus < 0) {
                    ClosePrnDev();
                    this.errorCount2++;
                    this.errorCount = this.pageEndX;
                    this.delayMs = 100;
                    delay = 0;
                } else {
                    this.lineCursor = 0;
                    if (this.isEnlargeOn) {
                        this.lineGap = this.printDevice.getTemperature();
                    }
                    // After bit 16 clears, dotCount makes the step poll five more times before it
                    // posts message 3 and moves on.
                    if ((queryDeviceStatus & 16) > 0) {
                        this.dotCount = 5;
                        this.lineCursor = 1;
                        postMessage(1);
                        this.barcodeWidth = 1;
                        delay = 2000;
                    } else if ((queryDeviceStatus & 64) > 0) {
                        postMessage(2);
                        this.barcodeWidth = 2;
                        delay = 2000;
                    } else {
                        delay = 5;
                        queryDeviceStatus = 0;
                    }
                }
                if ((queryDeviceStatus & 223) == 0) {
                    if (this.barcodeWidth != 0) {
                        int dots = this.dotCount;
                        if (dots > 0) {
                            this.dotCount = dots - 1;
                            break step;
                        }
                        postMessage(3);
                        this.barcodeWidth = 0;
                    }
                    this.lineCount++;
                    delay = 100;
                }
            } else if (state == 4) {
                this.dotCount = 0;
                int flushToDrv = this.printDevice.flushToDrv();
                // A result of 0 or less means retry. 1 means done, going to state 10 for bitmap
                // chunks or 9 for text. 2 returns to the status check in state 3. Anything else
                // closes the device and stays in state 4 after a 300 ms device delay.
                if (flushToDrv <= 0) {
                    delay = 5;
                } else if (flushToDrv != 1) {
                    if (flushToDrv == 2) {
                        this.lineCount = 3;
                        delay = 100;
                    } else {
                        this.powerRetryCount = 101;
                        ClosePrnDev();
                        setPower(0);
                        this.delayMs = 300;
                        delay = 0;
                    }
                } else {
                    if (this.bitmapReady) {
                        this.lineCount = 10;
                        Bitmap bitmap = this.pendingBitmap;
                        // The next bitmap chunk is sent only once bitmapRow has reached
                        // bitmapHeight, and bitmapCursor advances by what was printed.
                        if (bitmap != null && this.bitmapRow >= this.bitmapHeight) {
                            int cursor = this.bitmapCursor;
                            this.bitmapCursor = cursor + printBitmapChunk(bitmap, cursor, this.bitmapLimit, this.bitmapOffset);
                        }
                    } else {
                        this.lineCount = 9;
                    }
                    delay = 5;
                }
            } else if (state == 9) {
                resetPrinter();
                // The item is marked finished only when all text is consumed and mode is not 1.
                if (this.printMode[0] < this.textLength || mode == 1) {
                    this.lineCount++;
                } else {
                    this.feedPos = 1;
                    this.lineCount++;
                }
                delay = 30;
            } else if (state == 10) {
                // Each pass here returns to state 2 by default. pageEndX counts passes and is
                // copied into errorCount on read errors.
                this.lineCount = 2;
                this.pageEndX++;
                delay = 30;
                if (this.feedPos == 1) {
                    if (this.bitmapReady) {
                        Bitmap bitmap = this.pendingBitmap;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Rows beyond bitmapCursor remain, so the same item stays current with
                            // feedPos still 1.
                            if (this.pendingBitmap.getHeight() > this.bitmapCursor) {
                                this.byteData = null;
                                break step;
                            }
                            // The bitmap is recycled only when hasFlagBit is set.
                            if (this.hasFlagBit) {
                                this.pendingBitmap.recycle();
                                this.pendingBitmap = null;
                            }
                        }
                    }
                    this.m_index++;
                }
                this.feedPos = 0;
                int index = this.m_index;
                int pageTotal = this.barcodeHeight;
                // Once every item (barcodeHeight of them) is done, the step goes to state 11 and
                // m_index is left on the last item.
                if (index >= pageTotal) {
                    this.bufferOffset = 0;
                    this.lineCount = 11;
                    this.m_index = pageTotal - 1;
                    this.feedPos = 1;
                } else {
                    this.pageCounts[0] = 0;
                }
            } else if (state == 11) {
                this.byteData = null;
                this.pendingBitmap = null;
                this.charData = null;
                // A new pending job restarts at state 2 with all per-job counters cleared.
                if (loadPending()) {
                    this.bitmapRow = 0;
                    this.printMode[0] = 0;
                    this.alignMode = 0;
                    this.alignMode3 = 0;
                    this.resultBuffer[0] = 1;
                    this.lineCount = 2;
                    this.bufferOffset = 0;
                    this.feedPos = 0;
                    this.m_index = 0;
                    if (this.isFontLoaded) {
                        postMessage(4);
                    }
                    delay = 1;
                } else {
                    int status = this.printDevice.getStatus(1);
                    delay = 110;
                    // Idle polling ends once bufferOffset reaches 60. A read error adds 2 and a
                    // busy poll adds 1, so busy polling lasts at most 60 × 110 ms ≈ 6.6 s.
                    if (status < 0 && this.bufferOffset < 60) {
                        this.errorCount3++;
                        this.bufferOffset += 2;
                        break step;
                    }
                    if ((status & 128) > 0 && this.bufferOffset < 60) {
                        if (this.bufferOffset < 1) {
                            this.printDevice.setMinBusyBuf(0, 0);
                        }
                        this.bufferOffset++;
                        if (this.bufferOffset > 1) {
                            if ((status & 64) > 0) {
                                postMessage(2);
                                this.barcodeWidth = 2;
                                // A bit-64 condition while busy does not use up the budget, and
                                // the step waits 1000 ms instead.
                                this.bufferOffset--;
                                delay = 1000;
                            } else if (this.barcodeWidth != 0) {
                                postMessage(3);
                                this.barcodeWidth = 0;
                            }
                        }
                        break step;
                    }
                    // The device is closed and every job field is reset, so the next run starts
                    // again at state 0. Message 0 is posted last.
                    ClosePrnDev();
                    setPower(0);
                    this.printMode[0] = 0;
                    this.feedPos = 0;
                    this.m_index = 0;
                    this.bufferOffset = 0;
                    this.lineCount = 0;
                    this.resultBuffer[0] = 1;
                    this.alignMode = 0;
                    this.alignMode3 = 0;
                    this.printPhase = 2;
                    this.pageCounts[0] = 0;
                    this.textBuffer = null;
                    this.byteData = null;
                    if (this.barcodeWidth != 0) {
                        postMessage(3);
                        this.barcodeWidth = 0;
                    }
                    postMessage(0);
                    delay = 0;
                }
            } else {
                // An unknown state restarts the machine at state 0.
                this.lineCount = 0;
            }
        }
        // Waits over 100 ms are kept as given; shorter ones become 1, so 2000 stays 2000 and 30
        // becomes 1.
        if (delay != 0) {
            if (delay > 100) {
                this.paperOffset = delay;
            } else {
                this.paperOffset = 1;
            }
        }
    }

    /**
     * isEvsavexDev is copied from the driver's static flag. The native library is loaded only
     * outside embedded mode, with on == 1 as its flag.
     */
    private void syncDeviceState(int on) {
        isEvsavexDev = print.isEvsavexDev;
        if(!embeddedMode) {
            printDevice.loadLib(on == 1);
        }
    }

    public int GCWalkPaper(int n)
    {
        return GcWalkPaper(n);
    }

    /**
     * text must not be null, since toCharArray is called on it. A null fmt is passed on as null.
     */
    public int GcDrawFormatText(String text, String fmt) {
        char[] fmtChars = text.toCharArray();
        if(fmt == null) {
            return GcDrawFormatText(fmtChars, null);
        }
        return GcDrawFormatText(fmtChars, fmt.toCharArray());
    }

    public int GcDrawText(char[] left, int leftSize, char[] mid, int midSize, char[] right, int rightSize) {
        if(!isEvsavexDev) {
            logObject("[PRN]Error: no found device");
            return 0;
        }
        if(initHelper == null) {
            logObject("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        }

        log("draw text");
        int len = 0;
        if(left != null && left.length > 0) {
            logChars("draw left text:", left);

            // The left part sends a font code only for sizes above 1. The middle and right parts
            // always send their position marker and a font code.
            if(leftSize > 1) {
                char fontFlag = fontCodeFor(leftSize);
                // A font code above 0x1000 is sent as the 0x2EF prefix followed by its low 12
                // bits, so 0x1005 goes out as 0x2EF and then 0x005.
                if(fontFlag > 0x1000) {

                    printChar((char) 0x2EF);
                    fontFlag = (char) (fontFlag & 0xFFF);
                }
                printChar(fontFlag);
            }

            len = appendText(left);
        }

        if(mid != null && mid.length > 0) {
            logChars("draw mid text:", mid);

            char fontFlag= fontCodeFor(midSize);
            printChar((char) 0x2F9);
            if(fontFlag > 0x1000) {
                printChar((char) 0x2EF);
                fontFlag = (char) (fontFlag & 0xFFF);
            }
            printChar(fontFlag);
            len += appendText(mid);
        }

        if(right!= null && right.length > 0) {
            logChars("draw right text:", right);

            char fontFlag= fontCodeFor(rightSize);

            printChar((char) 0x2FA);

            if(fontFlag > 0x1000) {
                printChar((char) 0x2EF);
                fontFlag = (char) (fontFlag & 0xFFF);
            }
            printChar(fontFlag);
            len += appendText(right);
        }
        // end the drawn text with a line break unless it already has one
        if(len > 0 && cursorArray[0] > 0 && charBuffer[cursorArray[0] - 1] != '\r'  && charBuffer[cursorArray[0] - 1] != '\n') {
            printChar('\r');
        }
        // Returns the sum of appendText results for the three parts. Returns 0 when every part is
        // null or empty, when there is no device, or when GcPRNInit was not called.
        return len;
    }

    public Bitmap GcFormatBitmap(Bitmap bitmap, int size, boolean epson) {
        // The enlarge size stays set for later calls; GcFormatBitmap clamps it to the bitmap
        // width.
        enlargeMode = size;
        return GcFormatBitmap(bitmap, epson);
    }

    public synchronized int[] GcGetBitmapData(Bitmap bitmap, int[] out, int width, int align, int type, int color)
    {
       Bitmap src = bitmap;
       if(src == null) {
            return null;
        }
        int bmpW = src.getWidth();
        if(bmpW < width) {
            int diff = width - bmpW;
            int p = 0;
            boolean edge = false;
            // A narrower bitmap is padded to width. Align 3 uses the whole difference as the
            // offset and align 2 uses half of it. Align 0 sets the edge flag with no offset, and
            // any other value uses no offset. For width 384 and a 200-pixel bitmap, align 2 gives
            // an offset of 92.
            if(align == 3) {
                p = diff;
            } else if(align != 2) {
                if(align == 0) {
                    edge = true;
                }
                p = 0;

            } else {
                p = diff / 2;
            }
            src = BitmapUtil.fitToWidth(bitmap, p, width, edge);
        } else if(bmpW > width) {
            src = BitmapUtil.fitToWidth(bitmap, 0, width, false);
        } else if(type != 4) {
            src = Bitmap.createBitmap(bitmap);
        }
        if(src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if(out != null && out.length > 1) {
            out[0] = w;
            out[1] = h;
        }
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels( pixels, 0, w, 0, 0, w, h);
        if(src != bitmap) {
            src.recycle();
        }

        int[] out1 = new int[pixels.length];
        // For type 4, color carries three 8-bit levels in bits 0-7, 8-15 and 16-23. The other
        // types use only the low byte.
        int color2 = color & 0xff;
        if(type == 1)
        {
            printDevice.printImage(pixels, out1, w, h, 2);
        } else if(type == 3)
        {
            printDevice.printImage(pixels, out1, w, h, 1);
        } else if(type == 4)
        {
            printDevice.printImage(pixels, out1, w, h, 3, color2, (color >> 8) & 0xff, (color >> 16) & 0xff);
        } else {
            printDevice.printImage(pixels, out1, w, h, 0, color2);
        }
        return out1;
    }

    // convert bitmap to print bitmap
    public Bitmap GcGetPrintBitmap(Bitmap src, int type, boolean fill, int distance, boolean isGrayList) {
        if(src == null) {
            return null;
        }

        boolean invert = this.color;
        int spacing = this.r0Spacing;

        if(isGrayList) {
            return prepareBitmap(src, type, fill, invert, spacing, distance);
        }
        // Only the low byte of distance is used, as the trim height. A zero height also selects
        // flag 1 for processImage.
        int hei = distance & 0xff;
        boolean needIt = hei == 0;
        Bitmap print1;
        if (fill) {
            int width = src.getWidth();
            int height = src.getHeight();
            int count = width * height;

            int[] pixels = new int[count];
            src.getPixels(pixels, 0, width, 0, 0, width, height);

            int[] input = new int[count];
            // Images under 28 pixels get a fixed 112-entry output buffer instead of one sized to
            // the pixel count.
            if (count < 28)
                input = new int[115 - 3];
            saveSettings(input, 0, 0, true, this.color);

            int res = this.printDevice.printImage(pixels, input, width, height, 0, 0, needIt ? 1 : 0, 1);
            int h;
            // processImage packs the new size into its result, with the width in the high 16 bits
            // and the height in the low 16. For example, 0x01800078 gives width 384 and height
            // 120. A result of 0 or 1, or a zero height, keeps the source size.
            if (res > 1 && (h = res & 0xFFFF) > 0) {
                width = (res >> 16) & 0xFFFF;
            } else {
                h = height;
            }
            if (invert) {
                if (type == 1) {
                    this.printDevice.printImage(input, pixels, width, h, 2);
                } else if (type == 3) {
                    this.printDevice.printImage(input, pixels, width, h, 1);
                } else if (type == 4) {
                    this.printDevice.printImage(input, pixels, width, h, 3, this.brightness, this.brightnessGreen, this.brightnessBlue);
                } else {
                    this.printDevice.printImage(input, pixels, width, h, 0, this.brightness);
                }
            } else {
                pixels = input;
            }
            print1 = Bitmap.createBitmap(pixels, width, h, Bitmap.Config.ARGB_8888);
        }
        else if (invert) {
            int width = src.getWidth();
            int height = src.getHeight();
            int count = width * height;

            int[] out = new int[count];
            src.getPixels(out, 0, width, 0, 0, width, height);
            int[] input = new int[count];
            if (type == 1) {
                this.printDevice.printImage(out, input, width, height, 2);
            } else if (type == 3) {
                this.printDevice.printImage(out, input, width, height, 1);
            } else if (type == 4) {
                this.printDevice.printImage(out, input, width, height, 3, this.brightness, this.brightnessGreen, this.brightnessBlue);
            } else {
                this.printDevice.printImage(out, input, width, height, 0, this.brightness);
            }
            print1 = Bitmap.createBitmap(input, width, height, Bitmap.Config.ARGB_8888);
        } else {
            print1 = src;
        }

        return filterBitmap(print1, spacing, hei);
    }

    public synchronized int GcPRNInit(Context context)
    {
        // A null context skips remote setup and only runs prnInit. A repeat call with the
        // same context returns 1 at once. A different context marks the old filter with
        // setInverted(true) and drops it before a new one is set up.
        if(context != null) {
            if(bitmapFilter != null) {
                if(bitmapFilter.getContext() == context) {
                    return 1;
                }
                bitmapFilter.setInverted(true);
                bitmapFilter = null;
            }
            initRemote(context);
            // When registerServiceCallback returns true, the local device library is unloaded.
            if(bitmapFilter.registerServiceCallback(null) &&
                    printDevice != null) {
                printDevice.unloadLib();
            }
        }
        return prnInit();
    }

    public boolean GcPrintBitmap(Bitmap bitmap, int align)
    {
        return GcPrintBitmap(bitmap, align, 0, true);
    }

    public boolean GcPrintPicture(Bitmap bitmap, int align)
    {
        return GcPrintPicture(bitmap, align, 0, true, true);
    }

    public synchronized int GcWalkPaper(int mode) {
        // With a remote filter, success or a successful recoverPrinter ends here with 1; otherwise
        // the local printer is tried.
        if(bitmapFilter != null) {
            if(bitmapFilter.isSupported(mode)) {
                return 1;
            } else if(recoverPrinter()) {
                return 1;
            }
        }
        if(initHelper == null || !isEvsavexDev) {
            return 0;
        }
        fastMode = false;

        char[] data = new char[1];
        data[0] = (char) mode;
        // printPhase 2 means no job is running; in any other phase the feed is only queued behind
        // the current job. The mode travels as a single char, so only its low 16 bits are kept.
        if(printPhase != 2) {
            if(!enqueueBand(data, 1, 4)) {
                if(GcPrintNotify(false)) {
                    logObject("[PRN]walkpaper0");
                }
                return 0;
            }
            if(GcPrintNotify(false)) {
                logObject("[PRN]walkpaper1");
            }
            return 1;
        }

        // start a new job
        lineCount = 0;
        m_index = 0;
        printMode[0] = 0;
        feedPos = 0;
        textLength = 0;
        resultBuffer[0] = 1;
        alignMode = 0;
        alignMode3 = 0;
        stepDelay = 90;
        renderLines();
        if(!enqueueBand(data, 1, 4)) {
            return 0;
        }
        if(!drainQueue()) {
            return 0;
        }
        // Phase 3 marks the job as running, so later GcWalkPaper calls queue behind it.
        printPhase = 3;
        setPower(1);
        barcodeHeight = SINGLE_LINE_TABLE.length;
        delayMs = 150;
        notifyStep(1);

        // If the worker is not yet enabled it is started; otherwise the running worker is
        // notified.
        if(!enabled) {
            logObject("[PRN]walkpaper st");
            startWorker();
        } else {
            logObject("[PRN]GcWalkPaper");
            GcPrintNotify(true);
        }
        return 1;
    }

    public boolean PRTPrintBitmap(Bitmap bitmap, int align) {
        return GcPrintBitmap(bitmap, align, 0, true);
    }

    /**
     * Loads the library with flag 0 unless embeddedService is set.
     */
    public GCAndroidPrint(boolean embeddedService) {
        resultBuffer[0] = 1;
        pageCounts[0] = 0;
        initHelper = new PrintLoopTask(this);

        embeddedMode = embeddedService;
        syncDeviceState(0);
    }

    /**
     * 0x2F2 or 0x2F3 gives 3 and ends the scan at once. 0x2F1 gives 2, but scanning continues in
     * case a type-3 marker follows. No marker gives 0.
     */
    private int detectMarkerType(char[] text, int offset, int length) {
        int result = 0;
        for(int i = 0; i < length; i++) {
            char chr = text[i + offset];
            if(chr == 0x2F1) {
                result = 2;
            } else if(chr == 0x2F2 || chr == 0x2F3) {
                result = 3;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the input object itself when the range starts at row 0 and covers every row, so the
     * result and the input may be the same bitmap.
     */
    private Bitmap cropBitmapRows(Bitmap data, int rows, int offset, int height) {
        Bitmap result = data;
        if(!(offset == 0 && height >= rows)){
            result = Bitmap.createBitmap(data, 0, offset, data.getWidth(), height);
        }
        return result;
    }

    /**
     * These static accessors take the instance explicitly, so other classes can read the cancel
     * flag and set the status and paper offset.
     */
    public static boolean isCancelled(GCAndroidPrint s) {
        return s.isCancelled;
    }

    public static void setStatus(GCAndroidPrint s, int status) {
        s.checkPrinter(status);
    }

    public int GcDrawFormatText(char[] fmtText) {
        return GcDrawFormatText(fmtText, null);
    }

    public Bitmap GcFormatBitmap(Bitmap source, boolean epson) {
        if(source == null) {
            return source;
        }
        Bitmap payload = source;
        int width = source.getWidth();
        int height = source.getHeight();
        // Keeps enlargeMode from exceeding the source width.
        if(enlargeMode > width) {
            enlargeMode = width;
        }

        int[] pixels = new int[width * height];
        payload.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] input = new int[width * height];
        if(pixels.length < 28) {
            input = new int[115 - 3];
        }
        saveSettings(input, 0, 0, this.alpha, this.color);
        int res = this.printDevice.printImage(pixels, input, width, height, 0, 0, epson ? 1 : 0, 1);
        // This uses the same packing: width in the high 16 bits and height in the low 16. The
        // source size is kept when the result is at most 1 or the low half is zero.
        if(res > 1) {
            int h = res & 0xFFFF;
            if((h & 0xFFFF) > 0) {
                width = (res >> 16) & 0xFFFF;
                height = h;
            }
        }

        return Bitmap.createBitmap(input, width, height, Bitmap.Config.ARGB_8888);
    }

    public synchronized boolean GcPrintBitmap(Bitmap bitmap, int align, int type, boolean epson) {
        Bitmap src = bitmap;
        // fastMode is read and cleared before any early return, so it affects only this call. It
        // matters only when this call starts a new job.
        boolean gray = this.fastMode;
        this.fastMode = false;
        if(debugLog) {
            logObject("print bitmap:align=" + align + ",type=" + type + ",auto=" + epson);
        }

        // A null bitmap or a missing device counts as success. Only a missing GcPRNInit, a full or
        // failed queue, or a failed fit returns false.
        if(bitmap == null) {
            return true;
        }
        if(bitmapFilter != null) {
            if(bitmapFilter.printBitmap(bitmap, align, type, epson)) {
                return true;
            } else if(recoverPrinter()) {
                return true;
            }
        }
        if(initHelper == null) {
            logObject("[PRN]Error: GcPRNInit() needs to be called first");
            return false;
        }
        if(!isEvsavexDev) {
            logObject("[PRN]Error: no found device");
            return true;
        }

        int width = bitmap.getWidth();

        if(GcGetPrnStatus() != 0) {
            // a job is running: queue the bitmap behind it
            int fq = this.jobWriteIndex + 1;
            if (fq >= this.bufferSize) {
                fq = 0;
            }
            if(this.jobReadIndex == fq) {
                if (GcPrintNotify(false)) {
                    logObject("print bmp busy 0");
                }
                return false;
            }
            boolean offMem = false;
            int offset = 0;
            try {
                if(width < 384) {
                    boolean alignLeft = false;
                    if(align == 3) {
                        offset = 384 - width;
                    } else if(align == 2) {
                        offset = (384 - width) / 2;
                    } else if(align == 0) {
                        alignLeft = true;
                    }
                    src = BitmapUtil.fitToWidth(bitmap, offset, 384, alignLeft);
                } else if(width > 384) {
                    src = BitmapUtil.fitToWidth(bitmap, 0, 384, false);
                } else if(type != 4) {
                    src = Bitmap.createBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                src = null;
                offMem = true;
            }
            if(src == null) {
                if(offMem) {
                    return startBitmapPrint(bitmap, align, type, epson, recycleSource);
                } else {
                    return false;
                }
            }
            int w = src.getWidth();
            int h = src.getHeight();

            byte[] output = null;
            int[] input;
            try {
                int w2 = src.getWidth();
                int length = src.getHeight() * w2;
                input = new int[length];
                src.getPixels(input, 0, w, 0, 0, w, h);
                output = new byte[length];
            } catch (OutOfMemoryError e) {
                offMem = true;
                input = null;
            }
            // A temporary bitmap made here is always recycled. The caller's bitmap is recycled
            // only when recycleSource is set and the pixels were read without running out of
            // memory.
            if(src != bitmap) {
                src.recycle();
            }
            if (offMem)
                return startBitmapPrint(bitmap, align, type, epson, false);

            if(recycleSource && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if(type == 1) {
                printDevice.printBitmap( input, output,  w, h, 2);
            } else if(type == 3) {
                printDevice.printBitmap( input, output,  w, h, 1);
            } else if(type == 4) {
                printDevice.printBitmap( input, output,  w, h, 3, brightness, brightnessGreen, brightnessBlue);
            } else {
                printDevice.printBitmap( input, output,  w, h, 0, brightness);
            }

            // epson selects mode 0 for enqueueBytes, otherwise 1.
            if(!enqueueBytes(output, w, h, epson ? 0 : 1)) {
                if (GcPrintNotify(false)) {
                    logObject("[PRN]print bmp busy 1");
                }
                return false;
            } else if(GcPrintNotify(false)) {
                logObject("[PRN]print bmp1");
            }
            return true;
        } else {
            // start a new job
            renderLines();
            lineCount = 0;
            m_index = 0;
            feedPos = 0;
            setPower(1);
            stepDelay = 90;

            boolean offMem = false;
            int offset = 0;
            boolean alignLeft = false;
            Bitmap src2 = bitmap;
            try {
                if(width < 384) {
                    if(align == 3) {
                        offset = 384 - width;
                    } else if(align == 2) {
                        offset = (384 - width) / 2;
                    } else if(align == 0) {
                        alignLeft = true;
                    }
                    src2 = BitmapUtil.fitToWidth(bitmap, offset, 384, alignLeft);
                } else if(width > 384) {
                    src2 = BitmapUtil.fitToWidth(bitmap, 0, 384, false);
                } else {
                    // Unlike the queued path, an exact-width bitmap is copied here even for type
                    // 4.
                    src2 = Bitmap.createBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                offMem = true;
                src2 = null;
            }
            if(src2 == null) {
                if(offMem) {
                    return startBitmapPrint(bitmap, align, type, epson, false);
                } else {
                    return false;
                }
            }
            int oldy = src2.getWidth();
            int h = src2.getHeight();
            byte[] output = null;
            int[] input = null;
            try {
                int w2 = src2.getWidth();
                int length = src2.getHeight() * w2;
                input = new int[length];
                src2.getPixels(input, 0, oldy, 0, 0, oldy, h);
                output = new byte[length];
            } catch (OutOfMemoryError e) {
                offMem = true;
                input = null;
                output = null;
            }
            if(src2 != bitmap) {
                src2.recycle();
            }
            if (offMem)
                return startBitmapPrint(bitmap, align, type, epson, false);

            printPhase = 3;
            if(recycleSource && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if(type == 1)
            {
                printDevice.printBitmap(input, output, oldy, h, 2);
            } else if(type == 3)
            {
                printDevice.printBitmap(input, output, oldy, h, 1);
            } else if(type == 4) {
                printDevice.printBitmap(input, output, oldy, h, 3, brightness, brightnessGreen, brightnessBlue);
            } else {
                printDevice.printBitmap(input, output, oldy, h, 0, brightness);
            }

            if(!enqueueBytes(output, oldy, h, epson ? 0 : 1) ) {
                return false;
            } else {
                if(!drainQueue()) {
                    return false;
                }
            }
            barcodeHeight = (bandCount == 0) ? ROW_SPACING_TABLE.length : SMALL_TABLE.length;
            // The short 11 ms delay is used only when fastMode was set and deadlineMillis has
            // passed; otherwise the delay is 150 ms.
            delayMs = !gray ? 150 : (System.currentTimeMillis() > deadlineMillis ? 11 : 150);
            bitmapRow = 0;
            notifyStep(1);
            if(!enabled) {
                logObject("[PRN]print st");
                startWorker();
            } else {
                logObject("[PRN]print bmp");
                GcPrintNotify(true);
            }
        }
        return true;
    }

    public boolean GcPrintPicture(Bitmap bitmap, int align, int type) {
        return GcPrintPicture(bitmap, align, type, true, true);
    }

    // On a full line, moves the break back to the last space so that words are not split
    private int findWrapPoint(char[] buf, int offset, int idx, int lineWidth) {
        int line = idx;
        // Wrapping applies only once the line is at least 384 wide. With bluetoothAlign, the break
        // simply moves back one character.
        if(lineWidth >= 384) {
            if(bluetoothAlign && line > 0) {
                --line;
                return line;
            }
            char r = buf[offset + line];
            // If the break falls inside a word, it moves back to the character after the nearest
            // space. With no space on the line, the break stays where it was. For "HELLO WORLD"
            // broken at index 8 ('R'), the scan stops at the space at 5 and returns 6, so "WORLD"
            // starts the next line.
            if(r != 0 && r != ' ' && line > 0) {
                int k = 0;
                int j = line - 1;
                while ((k < line) && ((buf[offset + j]) != ' ')) {
                    --j;
                    ++k;
                }
                if(k != line){
                    line -= k;
                }
                return line;
            }
        }
        return line;
    }

    public static void setPaperOffset(GCAndroidPrint s, int offset) {
        s.paperOffset = offset;
    }

    /**
     * Maps PrintArea fields: y is the width, right the height and bottom the band count. Loading
     * bytes clears any pending bitmap and char data.
     */
    private boolean loadByteData(PrintArea data) {
        if(data == null) {
            return false;
        }
        pendingBitmap = null;
        byteData = (byte[]) data.image;
        bitmapWidth2 = data.y;
        bitmapHeight = data.right;
        bandCount = data.bottom;
        charData = null;
        return true;
    }

    /**
     * A null image or a length (x) below 1 rejects the area, and textBuffer is left null.
     */
    private boolean loadCharData(PrintArea data) {
        if(data == null) {
            return false;
        }
        pendingBitmap = null;
        byteData= null;
        charData= null;
        textBuffer = (char[]) data.image;
        if(textBuffer == null) {
            return false;
        }
        textLength = data.x;
        bandCount = data.bottom;
        if(textLength < 1) {
            textBuffer = null;
            return false;
        }
        return true;
    }

    /**
     * Returns the length of the unformatted input, not of the formatted text. Returns 0 for null
     * or empty input or when formatting fails.
     */
    public int GcDrawFormatText(char[] text, char[] fmtText) {
        logChars("draw fmt text:", text);
        if(text == null || text.length < 1) {
            return 0;
        }
        char[] result = formatText(text, fmtText, 1);
        if (result == null) {
            return 0;
        }
        appendText(result);
        return text.length;
    }

    public boolean GcPrintBitmap(Bitmap bitmap, int align, int type, boolean epson, boolean gray) {
        if(bitmap == null) {
            return true;
        }
        // With a remote filter, the current image settings are sent as one key=value string,
        // followed by the print options as id/value pairs 100 to 103. If that fails and recovery
        // also fails, the bitmap is printed on the local path.
        if(bitmapFilter != null) {
            String settings = StringUtils.join(new StringBuilder("isAlpha=").append(alpha ? 1 : 0).append(";isColor=").append(color ? 1 : 0).
                    append(";r0Sp=").append(r0Spacing).append(";adjLevel=").append(adjustLevel2).
                    append(";blkMax=").append(blackMax).append(";enlargeLevel=").append(enlargeLevel).
                    append(";colLevel=").append(borderWidth).append(";disNewLine=").append(disableNewLine).
                    append(";disBorder="), disableBorder, ";");
            bitmapFilter.printBarcode(settings);

            int[] cmds = new int[]{
                    100, align,
                    101, type,
                    102, epson ? 1 : 0,
                    103, gray ? 1 : 0};

            if (!bitmapFilter.printBitmapPixels(bitmap, cmds)) {
                if (recoverPrinter())
                    return true;
            } else {
                return true;
            }
        }
        return GcPrintBitmap(bitmap, align, type, epson, alpha, color, r0Spacing, adjustLevel2, gray);
    }

    public boolean GcPrintPicture(Bitmap bitmap, int x, int y, boolean inverted) {
        // x and y are passed on as alignType and callType, inverted as needResponse, and isFlip90
        // is always true.
        return GcPrintPicture(bitmap, x, y, inverted, true);
    }

    // Looks for the 0x2F9 / 0x2FA alignment markers; returns the position of the first one after the start.
    private int findLineBreak(char[] chars, int offset, int count, int[] out) {
        // out[0] gets the segment length: up to the next marker, or the whole count when only the
        // first character is a marker, or else 0. A marker at position 0 belongs to the current
        // segment.
        int i = 0;
        int softBreakPos = -1;
        out[0] = 0;
        while (i < count) {
            char c = chars[offset + i];
            if (c == 761 || c == 762) {
                if (i > 0) {
                    out[0] = i;
                    return i;
                }
                softBreakPos = i;
            }
            i++;
        }
        if (softBreakPos >= 0) {
            out[0] = i;
        }
        return -1;
    }

    public static void setPendingChars(GCAndroidPrint that, char[] chars) {
        that.charData = chars;
    }

    private boolean enqueueBand(char[] bitmap, int offsetX, int bandHeight) {
        // jobQueue is a ring in which jobWriteIndex is the write slot and jobReadIndex is the
        // read slot. One slot is always left free so that a full ring differs from an empty one,
        // so with 41 slots at most 40 bands wait.
        int nextSlot = this.jobWriteIndex + 1;
        if (nextSlot >= this.bufferSize) {
            nextSlot = 0;
        }
        if (nextSlot == this.jobReadIndex) {
            return false;
        }
        PrintArea slot = this.jobQueue[this.jobWriteIndex];
        if (slot == null) {
            return false;
        }
        // The write index moves only after the slot is filled. A missing slot or a full ring
        // leaves it unchanged.
        fillJob(slot, bitmap, 0, 0, offsetX, bandHeight, 1);
        this.jobWriteIndex = nextSlot;
        return true;
    }

    /**
     * This works like layoutLineWrapped, except that an over-long line is also word-wrapped when
     * the current x is not 0.
     */
    private boolean layoutLineWrappedAnywhere(print.GcRect[] rects, char[] chars, int startOffset, int charCount, int[] outCount, int[] fontModePtr, int lineWidth, int remaining) {
        int[] margins = new int[2];
        int font_mode = this.doubleWidth ? 16656 : 272;
        boolean newlineAlign = false;
        print.GcRect r = rects[0];
        int lineLimit = r.right;
        boolean limited;
        if (lineLimit > 0) {
            r.width = lineLimit;
            r.x = 0;
            limited = true;
        } else {
            lineLimit = 384;
            limited = false;
        }
        margins[0] = remaining;
        if (r.x + lineWidth > lineLimit) {
            if (limited) {
                outCount[0] = 0;
            } else {
                if (lineWidth >= lineLimit) {
                    int[] wordLen = new int[2];
                    int[] consumedPtr = new int[2];
                    int startEnd = startOffset + charCount;
                    wordLen[0] = 0;
                    consumedPtr[0] = 0;
                    int fit = 0;
                    int measured = 0;
                    // Take whole words while they still fit into the line
                    while (measured + rects[0].x < 384 && margins[0] > consumedPtr[0]) {
                        int consumed = consumedPtr[0] + wordLen[0];
                        consumedPtr[0] = consumed;
                        int wordStart = startEnd + consumed;
                        int wordEnd = findNumericEnd(chars, wordStart, margins[0] - consumed);
                        wordLen[0] = wordEnd;
                        if (wordEnd >= 0) {
                            wordLen[0] = wordEnd + 1;
                            int next = measured + measureTextWidth(chars, wordStart, wordLen, fontModePtr, 0);
                            if (lineWidth - next >= 0) {
                                fit = measured;
                                measured = next;
                                continue;
                            }
                        }
                        fit = measured;
                        break;
                    }
                    int consumed = consumedPtr[0];
                    if (consumed > 0) {
                        rects[0].x = 384 - fit;
                        margins[0] = consumed;
                        // Trailing spaces are not printed but still move the text
                        while (consumedPtr[0] > 0 && chars[startEnd + consumedPtr[0] - 1] == ' ') {
                            consumedPtr[0]--;
                            rects[0].x += DEFAULT_FONT_HEIGHTS[fontModePtr[0] & 7];
                        }
                        if (consumedPtr[0] > 0) {
                            rects[0].x = this.printDevice.printNString(rects[0], font_mode, chars, startEnd, consumedPtr, fontModePtr, 0);
                        }
                        int printed = margins[0];
                        consumedPtr[0] = printed;
                        margins[0] = printed;
                        int remember_x = rects[0].x;
                        if (remember_x < 384) {
                            rects[0].width = 384 - remember_x;
                        } else {
                            rects[0].width = 0;
                        }
                        outCount[0] = printed + charCount;
                        return false;
                    }
                    if (rects[0].x != 0) {
                        int wrapped = lineWidth;
                        while (wrapped > 384) {
                            wrapped -= 384;
                        }
                        if (rects[0].x + wrapped < 384) {
                            rects[0].x = 384 - wrapped;
                            rects[0].x = this.printDevice.printNString(rects[0], font_mode, chars, startEnd, margins, fontModePtr, 0);
                            outCount[0] = margins[0] + charCount;
                            return false;
                        }
                        outCount[0] = 0;
                        return false;
                    }
                    rects[0].x = this.printDevice.printNString(rects[0], font_mode, chars, startEnd, margins, fontModePtr, 0);
                    outCount[0] = margins[0] + charCount;
                    return false;
                }
                margins[0] = 0;
                outCount[0] = 0;
            }
            r.right = 0;
        } else {
            int rightPos = 384 - lineWidth;
            r.x = rightPos;
            r.width = lineWidth;
            r.x = this.printDevice.printNString(r, font_mode, chars, startOffset + charCount, margins, fontModePtr, 0);
            int rc = rects[0].x;
            if (rc < 384) {
                rects[0].width = 384 - rc;
            } else {
                rects[0].width = 0;
            }
            if (this.doubleWidth) {
                rects[0].right = rightPos;
                newlineAlign = true;
            }
            outCount[0] = margins[0] + charCount;
        }
        return newlineAlign;
    }

    /**
     * A null bitmap and a missing device both return true. false is returned only when init has
     * not been done.
     */
    public synchronized boolean GcPrintPicture(Bitmap bmp, int alignType, int callType, boolean needResponse, boolean isFlip90) {
        if (this.debugLog) {
            logObject("print picture:" + needResponse);
        }
        if (bmp == null) {
            return true;
        }
        if (!this.isEvsavexDev) {
            logObject("[PRN]Error: no found device");
            return true;
        }
        if (this.initHelper == null) {
            logObject("[PRN]Error: GcPRNInit() needs to be called first");
            return false;
        }
        return startBitmapPrint(bmp, alignType, callType, needResponse, isFlip90);
    }

    /**
     * This sums glyph widths for lenArr[0] characters from offset. A font mark changes the font
     * only for the characters after it in this measurement, and fontIdPtr is not updated. With
     * limit > 0 the sum stops as soon as it exceeds the limit.
     */
    private int measureTextWidth(char[] chars, int offset, int[] lenArr, int[] fontIdPtr, int limit) {
        int totalLen = lenArr[0];
        int fontId = fontIdPtr[0] & 7;
        int totalWidth = 0;
        for (int i = 0; i < totalLen; i++) {
            char c = chars[offset + i];
            // 0x2EF..0x2FF (except 0x2F7) are control marks; some of them switch the font
            if (c >= 751 && c <= 767 && c != 759) {
                switch (c) {
                    case 752:
                        fontId = 1;
                        break;
                    case 753:
                        fontId = 2;
                        break;
                    case 754:
                        fontId = 3;
                        break;
                    case 755:
                        fontId = 5;
                        break;
                    case 756:
                        fontId = 6;
                        break;
                    case 751:
                        fontId = 0;
                        break;
                }
            } else {
                // Other control characters add no width.
                if (c >= ' ') {
                    totalWidth += this.printDevice.getCharWidth(c, fontId);
                }
                if (limit > 0 && totalWidth > limit) {
                    return totalWidth;
                }
            }
        }
        return totalWidth;
    }

    public static void logValue(Object value) {
        logObject(value);
    }

    private boolean layoutLineWrapped(print.GcRect[] rects, char[] chars, int startOffset, int charCount, int[] outCount, int[] fontModePtr, int lineWidth, int remaining) {
        int[] margins = new int[2];
        int font_mode = this.doubleWidth ? 16656 : 272;
        boolean newlineAlign = false;
        print.GcRect r = rects[0];
        // A positive right is a width limit left by the previous double-width line. The line then
        // starts at x 0 within that width.
        int lineLimit = r.right;
        boolean limited;
        if (lineLimit > 0) {
            r.width = lineLimit;
            r.x = 0;
            limited = true;
        } else {
            lineLimit = 384;
            limited = false;
        }
        margins[0] = remaining;
        int startX = r.x;
        // Text is right-aligned on the 384-dot line, starting at 384 - lineWidth.
        if (lineWidth + startX > lineLimit) {
            if (limited) {
                // Under a limit nothing is consumed. right is cleared below so that the next
                // attempt uses the full line.
                outCount[0] = 0;
            } else if (lineWidth < lineLimit) {
                // Text shorter than the line that does not fit after the current x is not printed
                // here. An outCount of 0 means nothing was taken.
                margins[0] = 0;
                outCount[0] = 0;
            } else {
                // Wrapping is only done at the start of a line
                if (startX <= 0) {
                    int[] wordLen = new int[2];
                    int[] consumedPtr = new int[2];
                    int startEnd = startOffset + charCount;
                    wordLen[0] = 0;
                    consumedPtr[0] = 0;
                    int fit = 0;
                    int measured = 0;
                    // Take whole words while they still fit into the line
                    while (measured + rects[0].x < 384 && margins[0] > consumedPtr[0]) {
                        int consumed = consumedPtr[0] + wordLen[0];
                        consumedPtr[0] = consumed;
                        int wordStart = startEnd + consumed;
                        int wordEnd = findNumericEnd(chars, wordStart, margins[0] - consumed);
                        wordLen[0] = wordEnd;
                        if (wordEnd >= 0) {
                            wordLen[0] = wordEnd + 1;
                            int next = measured + measureTextWidth(chars, wordStart, wordLen, fontModePtr, 0);
                            if (lineWidth - next >= 0) {
                                fit = measured;
                                measured = next;
                                continue;
                            }
                        }
                        fit = measured;
                        break;
                    }
                    // fit always equals the width of the words counted in consumedPtr, whether the
                    // loop ended by break or by its condition.
                    int consumed = consumedPtr[0];
                    if (consumed > 0) {
                        rects[0].x = 384 - fit;
                        margins[0] = consumed;
                        // Trailing spaces are not printed but still move the text
                        while (consumedPtr[0] > 0 && chars[startEnd + consumedPtr[0] - 1] == ' ') {
                            consumedPtr[0]--;
                            // Each dropped space moves the start right by the current font's table
                            // value, e.g. 24 for font 3.
                            rects[0].x += DEFAULT_FONT_HEIGHTS[fontModePtr[0] & 7];
                        }
                        if (consumedPtr[0] > 0) {
                            rects[0].x = this.printDevice.printNString(rects[0], font_mode, chars, startEnd, consumedPtr, fontModePtr, 0);
                        }
                        int printed = margins[0];
                        consumedPtr[0] = printed;
                        margins[0] = printed;
                        int remember_x = rects[0].x;
                        if (remember_x < 384) {
                            rects[0].width = 384 - remember_x;
                        } else {
                            rects[0].width = 0;
                        }
                        // outCount is a running total, in which charCount is the part already
                        // consumed before startOffset + charCount.
                        outCount[0] = printed + charCount;
                        return false;
                    }
                    if (rects[0].x != 0) {
                        // Only the width on the last printed row counts, so 900 leaves 900 - 384 -
                        // 384 = 132.
                        int wrapped = lineWidth;
                        while (wrapped > 384) {
                            wrapped -= 384;
                        }
                        if (rects[0].x + wrapped < 384) {
                            rects[0].x = 384 - wrapped;
                            rects[0].x = this.printDevice.printNString(rects[0], font_mode, chars, startEnd, margins, fontModePtr, 0);
                            outCount[0] = margins[0] + charCount;
                            return false;
                        }
                        outCount[0] = 0;
                        return false;
                    }
                    rects[0].x = this.printDevice.printNString(rects[0], font_mode, chars, startEnd, margins, fontModePtr, 0);
                    outCount[0] = margins[0] + charCount;
                    return false;
                }
                margins[0] = 0;
                outCount[0] = 0;
            }
            r.right = 0;
        } else {
            int rightPos = 384 - lineWidth;
            r.x = rightPos;
            r.width = lineWidth;
            r.x = this.printDevice.printNString(r, font_mode, chars, startOffset + charCount, margins, fontModePtr, 0);
            int rc = rects[0].x;
            if (rc < 384) {
                rects[0].width = 384 - rc;
            } else {
                rects[0].width = 0;
            }
            // The start of a double-width line is kept as the limit for the next line, and true is
            // returned.
            if (this.doubleWidth) {
                rects[0].right = rightPos;
                newlineAlign = true;
            }
            outCount[0] = margins[0] + charCount;
        }
        return newlineAlign;
    }

    public boolean GcPrintPicture(Bitmap bmp, int alignType, int callType, boolean needResponse, boolean isFlip90, boolean isPortrait) {
        if (this.bitmapFilter != null) {
            // The current settings go out as key=value; pairs before the bitmap.
            String barcode = StringUtils.join(new StringBuilder("isAlpha=").append(this.alpha ? 1 : 0).append(";isColor=").append(this.color ? 1 : 0)
                    .append(";r0Sp=").append(this.r0Spacing).append(";adjLevel=").append(this.adjustLevel2).append(";blkMax=").append(this.blackMax)
                    .append(";enlargeLevel=").append(this.enlargeLevel).append(";colLevel=").append(this.borderWidth).append(";disNewLine=")
                    .append(this.disableNewLine).append(";disBorder="), this.disableBorder, ";");
            this.bitmapFilter.printBarcode(barcode);
            // These are id/value pairs: 100 is the align type, 101 the call type, 102 the response
            // flag and 103 the portrait flag.
            int[] values = {100, alignType, 101, callType, 102, needResponse ? 1 : 0, 103, isPortrait ? 1 : 0};
            if (this.bitmapFilter.printBitmapPixels(bmp, values)) {
                return true;
            }
            // When the filter fails, a successful recovery still returns true. Otherwise the
            // direct path below is used.
            if (recoverPrinter()) {
                return true;
            }
        }
        return GcPrintPicture(bmp, alignType, callType, needResponse, isFlip90, this.alpha, this.color, this.r0Spacing, this.adjustLevel2, isPortrait);
    }

    private int prepareNextLine(char[] charBuf, int[] posPtr, int lineStart, int[] fontModePtr, int[] outLen) {
        int[] lenPtr = new int[2];
        print.GcRect[] rc_set = new print.GcRect[2];
        rc_set[0] = this.printRect;
        lenPtr[0] = 0;
        print.GcRect r = rc_set[0];
        r.right = 0;
        r.bottom = 0;
        r.height = 0;
        r.width = 0;
        r.font_h = 0;
        r.font_w = 0;
        // alignMode3 is a one-shot start x. It is used for this line, recorded in hasPendingX and
        // then cleared.
        r.x = this.alignMode3;
        r.y = 0;
        this.hasPendingX = 0;
        if (this.alignMode3 > 0) {
            this.hasPendingX = 1;
        }
        this.alignMode3 = 0;
        this.printRect.width = 384;
        print.GcRect r2 = this.printRect;
        int[] heightTable = FONT_HEIGHT_TABLE;
        // font_h packs the height table value in the high 16 bits and the width table value in the
        // low 16. font_w holds its value in the high 16 bits, e.g. 24 << 16 = 1572864 for mode 3.
        r2.font_h = (heightTable[fontModePtr[0] & 7] << 16) + FONT_WIDTH_TABLE[fontModePtr[0] & 7];
        this.printRect.font_w = DEFAULT_FONT_HEIGHTS[fontModePtr[0] & 7] << 16;
        this.printRect.height = heightTable[fontModePtr[0] & 7];
        int start = posPtr[0];
        if (charBuf == null || start >= charBuf.length) {
            return 0;
        }
        char cur = charBuf[start];
        if (cur == '\r' || cur == '\n') {
            // An empty line is printed as a single space
            char[] emptyBuf = new char[3];
            posPtr[0] = start + 1;
            emptyBuf[0] = ' ';
            emptyBuf[1] = 0;
            this.printRect.width = 384;
            this.printRect.font_h = (heightTable[1] << 16) + FONT_WIDTH_TABLE[1];
            this.printRect.font_w = DEFAULT_FONT_HEIGHTS[1] << 16;
            this.printRect.height = heightTable[1];
            outLen[0] = DEFAULT_FONT_HEIGHTS[1];
            lenPtr[0] = 1;
            layoutLine(rc_set, emptyBuf, 0, lenPtr, fontModePtr);
            // After an empty line, the font mode and both alignments return to their defaults.
            this.alignMode = 0;
            this.alignMode3 = 0;
            fontModePtr[0] = 1;
            return 1;
        }
        // lineStart is the exclusive end of the text this call may consume.
        if (start >= lineStart) {
            return 0;
        }
        int len = lineStart > charBuf.length ? charBuf.length : lineStart;
        int pos = start;
        int lineBegin = pos;
        int pre = 0;
        boolean thai = false;
        int marker = 1;
        boolean imageLine = false;
        int lineLen;
        while (true) {
            if (pos >= len) {
                lineLen = 0;
                pre = 0;
                break;
            }
            char c = charBuf[pos];
            if (c == '\n') {
                // The caller's buffer is rewritten so that later passes see only CR as a line end.
                charBuf[pos] = '\r';
                c = '\r';
            }
            if (c == '\r') {
                lineLen = pos - lineBegin;
                posPtr[0] = pos + 1;
                // A 0x2FF right before CR is not part of the printed text, unless it is the only
                // character.
                if (pos > 1 && charBuf[pos - 1] == 767 && lineLen > 1) {
                    lineLen--;
                }
                pre = 0;
                break;
            }
            if (c == 767 && pos + 1 < len && charBuf[pos + 1] == '\r') {
                // 0x2FF followed by CR selects font mode 3 unless mode 4 is active, and it turns
                // off marker detection for this line.
                if (fontModePtr[0] != 4) {
                    fontModePtr[0] = 3;
                    marker = 0;
                }
            } else if (c == 766) {
                // The line is rendered as an image; a preceding 0x2F9 / 0x2FA sets its alignment
                lineLen = pos - lineBegin;
                posPtr[0] = pos + 1;
                imageLine = true;
                if (pre == 761 || pre == 762) {
                    if (lineLen > 0) {
                        lineLen--;
                    }
                } else {
                    pre = 0;
                }
                break;
            } else if (c == 757) {
                // '0'..'8' or 0xB0 before 0x2F5 selects the image font
                if (pre >= '0' && pre <= '8' || pre == 176) {
                    // 0xB0 gives 176 - 48 = 128, the value that selects the variable-size image
                    // path below. A digit gives 0..8.
                    this.fontSize = pre - 48;
                }
                // Text before 0x2F5 is dropped from the line.
                lineBegin = pos + 1;
            } else if (c >= 3585 && c <= 3675) {
                thai = true;
            } else if (c < ' ' && c != 0 && c != '\n') {
                // Other control characters are replaced by spaces in the buffer itself. NUL is
                // left as is.
                charBuf[pos] = ' ';
            }
            pos++;
            pre = c;
        }
        if (imageLine) {
            if (lineLen > 0) {
                char[] text = new char[64];
                // Only 63 characters fit with the terminating 0, and each is cut to 7 bits. Mode
                // 128 uses the full, unmasked text instead.
                int copyLen = lineLen >= 64 ? 63 : lineLen;
                int j;
                for (j = 0; j < copyLen; j++) {
                    text[j] = (char) (charBuf[lineBegin + j] & 127);
                }
                text[j] = 0;
                int shownRows = 128;
                int bufRows;
                int renderWidth;
                if (this.fontSize == 128) {
                    text = new char[lineLen + 1];
                    CharArrayUtil.copyChars(text, 0, charBuf, lineBegin, lineLen);
                    bufRows = 240;
                    renderWidth = 1;
                } else {
                    bufRows = 80;
                    renderWidth = 384;
                }
                // One byte holds 8 pixels, so a 384-pixel row takes 48 bytes and 80 rows take 3840
                // entries.
                char[] pixbuf = new char[bufRows * 384 / 8];
                int rendered = this.printDevice.printCodes(text, pixbuf, renderWidth, bufRows, this.fontSize);
                int rows;
                int pixelWidth;
                int rowBytes;
                if (this.fontSize == 128) {
                    // High word: width in pixels, low word: number of rows
                    int widthBits = rendered >> 16;
                    rows = rendered & 65535;
                    // Row bytes are rounded up. A width of 100 pixels gives 12 + 1 = 13 bytes and
                    // a padded width of 104.
                    rowBytes = (widthBits & 65535) >> 3;
                    if ((widthBits & 7) > 0) {
                        rowBytes++;
                    }
                    pixelWidth = rowBytes << 3;
                } else {
                    rows = 80;
                    rowBytes = 48;
                    pixelWidth = 384;
                }
                // Find the first row with ink and its leading and used bytes
                int row = 0;
                int left = 0;
                int right = 0;
                int used;
                while (true) {
                    // With no inked row, used stays 0 and no shift is done.
                    if (row >= rows) {
                        used = 0;
                        break;
                    }
                    int rowStart = row * rowBytes;
                    for (left = 0; left < rowBytes && pixbuf[rowStart + left] <= 0; left++) {
                    }
                    if (left < rowBytes) {
                        for (right = rowBytes - 1; right > 0 && pixbuf[rowStart + right] <= 0; right--) {
                        }
                        if (right > 0) {
                            used = right >= left ? right - left + 1 : 0;
                            // From here on, right holds the number of unused bytes. Ink in bytes
                            // 10..37 gives used 28 and right 48 - 28 = 20.
                            right = rowBytes - used;
                            break;
                        }
                    }
                    row++;
                }
                if (this.fontSize == 128) {
                    char[] pixtemp = new char[48];
                    if (pixelWidth < 384) {
                        // The shift is in bytes. 761 takes half of the free bytes and 762 takes
                        // all of them. For a 104-pixel image, 384 - 104 = 280 pixels are free,
                        // which gives a shift of 17 bytes for 761 and 35 for 762.
                        int shift = pre == 761 ? (384 - pixelWidth) >> 4 : pre == 762 ? (384 - pixelWidth) >> 3 : 0;
                        char[] aligned = new char[rows * 48];
                        int src = 0;
                        for (int line = 0; line < rows; line++) {
                            CharArrayUtil.fillChars(pixtemp, 0, 48);
                            CharArrayUtil.copyChars(pixtemp, shift, pixbuf, src, rowBytes);
                            CharArrayUtil.copyChars(aligned, line * 48, pixtemp, 0, 48);
                            src += rowBytes;
                        }
                        pixbuf = aligned;
                    }
                } else {
                    // Half the unused bytes centres the ink for 0x2F9 and all of them right-aligns
                    // it for 0x2FA; any other value left-aligns it at byte 0. The offsets come
                    // from the first inked row and are applied to all 80 rows.
                    if (pre == 761) {
                        right >>= 1;
                    } else if (pre != 762) {
                        right = 0;
                    }
                    if ((right > 0 || left > 0) && used > 0) {
                        char[] pixtemp2 = new char[48];
                        for (int line = 0; line < 80; line++) {
                            int biasY = line * 48;
                            CharArrayUtil.fillChars(pixtemp2, 0, 48);
                            CharArrayUtil.copyChars(pixtemp2, right, pixbuf, biasY + left, used);
                            CharArrayUtil.copyChars(pixbuf, biasY, pixtemp2, 0, 48);
                        }
                    }
                }
                this.glyphWidth = rows;
                this.glyphHeight = 0;
                // At most 128 rows are sent now. glyphWidth keeps the full row count.
                if (rows <= 128) {
                    shownRows = rows;
                }
                this.printDevice.printBmp(0, 0, 384, shownRows, pixbuf);
                this.glyphHeight = shownRows;
                // This is cleared first so that only an overflow leaves rows behind.
                this.charData = null;
                // Rows that did not fit are kept for later
                if (this.glyphWidth > shownRows) {
                    this.charData = pixbuf;
                    this.pendingBitmap = null;
                    this.bitmapReady = true;
                }
            }
            // An image line returns its text length, not 1 as a text line does.
            return lineLen;
        }
        if (pos >= len) {
            lineLen = pos - lineBegin;
            posPtr[0] = pos;
        }
        print.GcRect r4 = rc_set[0];
        r4.font_h = (heightTable[fontModePtr[0] & 7] << 16) + FONT_WIDTH_TABLE[fontModePtr[0] & 7];
        r4.font_w = DEFAULT_FONT_HEIGHTS[fontModePtr[0] & 7] << 16;
        r4.height = heightTable[fontModePtr[0] & 7];
        int lineEnd = lineBegin + lineLen;
        if (marker > 0) {
            marker = detectMarkerType(charBuf, lineBegin, lineLen);
            if (marker > 0) {
                rc_set[0].height = heightTable[marker];
            }
        }
        if (thai) {
            r4 = rc_set[0];
            int thaiHeight = heightTable[4];
            int mode = fontModePtr[0];
            r4.font_h = (thaiHeight << 16) + FONT_WIDTH_TABLE[mode & 7];
            int thaiWidth = DEFAULT_FONT_HEIGHTS[4];
            r4.font_w = thaiWidth << 16;
            r4.height = thaiHeight;
            // Font mode 3 or marker type 3 doubles the Thai metrics. Shifting by 17 puts the value
            // times two into the high word.
            if ((mode & 7) == 3 || marker == 3) {
                r4.font_h = (thaiHeight << 17) + FONT_WIDTH_TABLE[mode & 7];
                r4.font_w = thaiWidth << 17;
                r4.height = thaiHeight << 1;
            }
        }
        lenPtr[0] = 0;
        // When no marker follows later in the line and no alignment is active, the whole line goes
        // out in one call.
        if (findLineBreak(charBuf, lineBegin, lineLen, lenPtr) < 0) {
            int align = this.alignMode;
            if (align != 762 && align != 761) {
                lenPtr[0] = lineLen;
                layoutLine(rc_set, charBuf, lineBegin, lenPtr, fontModePtr);
                outLen[0] = lenPtr[0];
                int done = lenPtr[0];
                // If layoutLine took fewer characters, the next call resumes at the rest of this
                // line and the font mode is kept.
                if (done < lineLen) {
                    posPtr[0] = lineBegin + done;
                } else {
                    fontModePtr[0] = 1;
                    this.alignMode = 0;
                    this.alignMode3 = 0;
                }
                return 1;
            }
        }
        boolean ret = lenPtr[0] > 0 ? layoutLine(rc_set, charBuf, lineBegin, lenPtr, fontModePtr) : true;
        int realLen = lenPtr[0];
        int remain = lineLen - realLen;
        // Each marker-separated segment is laid out in turn until layoutLine returns false. A
        // segment length of 0 from findLineBreak means the rest of the line.
        while (ret && remain > 0) {
            int segment = lineBegin + realLen;
            findLineBreak(charBuf, segment, remain, lenPtr);
            if (lenPtr[0] == 0) {
                lenPtr[0] = remain;
            }
            ret = lenPtr[0] > 0 ? layoutLine(rc_set, charBuf, segment, lenPtr, fontModePtr) : false;
            int step = lenPtr[0];
            remain -= step;
            realLen += step;
        }
        if (remain > 0) {
            posPtr[0] = lineBegin + realLen;
        }
        outLen[0] = realLen;
        // Only a fully printed line resets the font mode and the alignments.
        if (realLen >= lineEnd - lineBegin) {
            fontModePtr[0] = 1;
            this.alignMode = 0;
            this.alignMode3 = 0;
        }
        return 1;
    }

    public static boolean isReady(GCAndroidPrint printer) {
        return printer.enabled;
    }

    /**
     * Preconditions the settings block relies on: the pixels fill the first w*h slots and
     * saveSettings appends 28 more right after them. len*2 covers that once len is at least 28. A
     * 4x5 bitmap (len 20) gets 40 slots, which is under 48, so 132 are allocated instead.
     */
    private Bitmap processBitmap(Bitmap src, int offsetX, boolean horizontal, boolean vertical, int mode) {
        int h = src.getHeight();
        int w = src.getWidth();
        int len = w * h;

        int[] scaled_data;
        int[] data = new int[len * 2];
        // the settings block needs 28 slots after the pixels
        if (data.length < (28 + len)) {
            scaled_data = new int[len + 112];
        } else {
            scaled_data = data;
        }
        // The pixels are copied out before the optional recycle below, so the source may be
        // recycled without losing the image.
        src.getPixels(scaled_data, 0, w, 0, 0, w, h);
        if (recycleSource) {
            src.recycle();
        }

        saveSettings(scaled_data, len, offsetX, horizontal, vertical);
        // A positive return packs the output size: width in the high 16 bits, height in the low
        // 16. For example, 0x01800040 is read as 384 wide and 64 high. Zero or less keeps the
        // source size.
        int ret_code = printDevice.printImage(scaled_data, scaled_data, w, h, 0, mode, 0, 4);

        Bitmap result;
        if (ret_code > 0) {
            result = Bitmap.createBitmap(scaled_data, ret_code >> 16 & 0xFFFF, ret_code & 0xFFFF, Bitmap.Config.ARGB_8888);
        } else {
            result = Bitmap.createBitmap(scaled_data, w, h, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    private boolean restoreState(PrintArea job) {

        if (job == null) {
            return false;
        } else {
            pendingBitmap = ((Bitmap) (job.image));
        }
        if (pendingBitmap == null) {
            return false;
        }

        bitmapOffset = job.y;

        int flags = job.right;
        bandCount = job.bottom;

        hasFlagBit = false;
        // The low 16 bits of flags give the bitmap limit, and bit 16 sets hasFlagBit. For example,
        // 0x10020 gives limit 32 and hasFlagBit true.
        bitmapLimit = flags & 0xffff;
        if ((flags & 0x10000) > 0) {
            hasFlagBit = true;
        }
        // Every restored job starts from row 0 with no leftover byte or char buffer from the
        // previous job.
        bitmapCursor = 0;
        byteData = null;
        charData = null;
        bitmapRow = 0;

        return true;

    }

    private Bitmap prepareBitmap(Bitmap input, int offset, boolean horizontal, boolean vertical, int margin, int mode) {
        int value = 0;
        if (input == null) {
            return null;
        }

        // The packing follows the bitmap overloads: mode's low byte, bit 8 for vertical, and
        // margin's low byte in bits 16-23 when margin is positive. For example, mode 2, vertical
        // and margin 10 give 0x000A0102.
        value = mode & 0xFF;
        if (vertical) {
            value |= 0x100;
        }

        return GcAutoAdjustBitmap(input, offset, horizontal, vertical, margin, margin > 0 ? value | (margin & 0xFF) << 16 : value);
    }

    /**
     * Lays out one line of text in the first rectangle, wrapping it to the paper width.
     *
     * @return true when more text still fits on the current line
     */
    private boolean layoutCenteredRow(GcRect[] rects, char[] text, int start, int offset, int[] next, int[] widths, int textWidth, int count) {
        int[] wrap = new int[2];
        int flag = doubleWidth ? 0x4104 : 0x104;
        boolean result = false;

        GcRect cr = rects[0];
        // A positive right edge fixes the line width and restarts at x 0. Otherwise the full
        // 384-dot width is used.
        int size = cr.right;
        boolean fixed;
        if (size > 0) {
            cr.width = size;
            cr.x = 0;
            fixed = true;
        } else {
            fixed = false;
            size = 384;
        }

        // While text overflows, the loop shrinks the character count in wrap[0]. A wrap point
        // different from the current count is taken, and it is re-measured unless it exceeds 0x80.
        // An unchanged point steps the count down by one. A point at or below 0 restores the
        // original count and stops.
        wrap[0] = count;
        int x = cr.x;
        if ((textWidth + x) > size) {
            if (!fixed) {
                while (true) {
                    int oldx = rects[0].x;
                    if ((textWidth + oldx) <= 384) {
                        break;
                    }
                    int from = start + offset;
                    int index = findWrapPoint(text, from, wrap[0], oldx + textWidth);

                    if (index != wrap[0]) {
                        if (index > 0x80) {
                            wrap[0] = index;
                            count = index;
                            continue;
                        }
                        wrap[0] = index;
                        textWidth = measureTextWidth(text, from, wrap, widths, 0);
                        count = index;
                        result = false;
                        continue;
                    }

                    if (index <= 0) {
                        wrap[0] = count;
                        break;
                    }
                    index--;
                    wrap[0] = index;
                }

                GcRect rect1 = rects[0];
                int x1 = rect1.x;
                if (x1 > 0) {
                    alignMode3 = x1;
                } else if (textWidth < 384) {
                    // With no preset x, a narrower line is centred. For example, textWidth 200
                    // gives x 92, and the width shrinks by 92.
                    int delta = rect1.x = (384 - textWidth) / 2;
                    rect1.width -= delta;
                }
                rect1.x = printDevice.printNString(rect1, flag, text, start + offset, wrap, widths, 0);

                GcRect rect2 = rects[0];
                // Whatever the string advanced x to, the remaining width is 384 - x, never
                // negative.
                if (rect2.x < 384) {
                    rect2.width = 384 - rect2.x;
                } else {
                    rect2.width = 0;
                }

                next[0] = wrap[0] + offset;
                // This marks that a wrapped line was just printed. The next unwrapped line then
                // reports no room once and clears the mark.
                charIndex = 1;
                return result;
            }
            // A fixed-width rectangle that cannot hold the text prints nothing. It returns false
            // with next 0 and clears right.
            wrap[0] = 0;
            next[0] = 0;
            cr.right = 0;
        } else {

            int left = (384 - textWidth) / 2;
            if (fixed && (textWidth + left >= size)) {
                next[0] = 0;
                cr.right = 0;
                result = false;
            } else {
                if (x == 0) {
                    cr.x = left;
                    cr.width -= left;
                }
                int oldx = cr.x;
                cr.x = printDevice.printNString(cr, flag, text, start + offset, wrap, widths, 0);
                if (doubleWidth) {
                    rects[0].right = oldx;
                }
                GcRect rect1 = rects[0];
                boolean hasRoom;
                if (rect1.x < 384) {
                    rect1.width = 384 - rect1.x;
                    hasRoom = true;
                } else {
                    rect1.width = 0;
                    hasRoom = false;
                }

                next[0] = wrap[0] + offset;
                result = charIndex == 1 ? false : hasRoom;
                charIndex = 0;
                // A pending x forces one false result and is consumed.
                if (hasPendingX > 0) {
                    hasPendingX = 0;
                    result = false;
                }
            }
        }

        return result;
    }

    public boolean GcPrintBitmap(Bitmap input, int offset, int mode, boolean horizontal, boolean vertical, int margin) {
        if (input == null) {
            return true;
        }
        // The controller gets the first chance to print. Either it or a successful recoverPrinter
        // ends the call with true, before any local processing.
        if (bitmapFilter != null && bitmapFilter.printBitmapExtended(input, offset, mode, horizontal, vertical, margin)) {
            return true;
        }

        if (bitmapFilter != null && recoverPrinter()) {
            return true;
        }

        // margin packs three bytes: bits 0-7 baseMode, bits 8-15 count and bits 16-23 offsetX. For
        // example, 0x00100102 gives baseMode 2, count 1 and offsetX 16.
        int count = margin >> 8 & 0xff;
        int offsetX = margin >> 16 & 0xff;
        int baseMode = margin & 0xff;
        // A zero baseMode passes 1 to the first conversion pass, and any other value passes 0.
        int flag0 = (baseMode != 0) ? 0 : 1;

        Bitmap rotated;
        if (vertical) {

            int w = input.getWidth();
            int h = input.getHeight();
            int size = w * h;
            int[] in = new int[size];
            input.getPixels(in, 0, w, 0, 0, w, h);

            int[] out = new int[size];
            // saveSettings writes 28 ints from index 0 of this buffer, so images under 28 pixels
            // get a 112-slot buffer to hold the block.
            if (size < 0x1c) {
                out = new int[112];
            }

            // set parameters
            saveSettings(out, 0, 0, true, color);

            int ret_code = printDevice.printImage(in, out, w, h, 0, 0, flag0, 1);
            int w1 = w;
            int h1 = 0;
            // The packed size is only trusted above 1. A zero height in the low 16 bits falls back
            // to the source height and keeps the source width.
            if (ret_code > 1) {
                h1 = ret_code & 0xFFFF;
                if (h1 > 0) {
                    w1 = ret_code >> 16 & 0xFFFF;
                } else {
                    h1 = h;
                }
            } else {
                h1 = h;
            }

            // count is bits 8-15 of margin. When it is nonzero, a second conversion runs from out
            // back into in. Mode 1 uses option 2, mode 3 uses option 1, and mode 4 uses option 3
            // with the three brightness values. Any other mode uses option 0 with brightness
            // alone.
            if (count > 0) {
                if (mode == 1) {
                    printDevice.printImage(out, in, w1, h1, 2);
                } else if (mode == 3) {
                    printDevice.printImage(out, in, w1, h1, 1);
                } else if (mode == 4) {
                    printDevice.printImage(out, in, w1, h1, 3, brightness, brightnessGreen, brightnessBlue);
                } else {
                    printDevice.printImage(out, in, w1, h1, 0, brightness);
                }
            } else {
                in = out;
            }

            rotated = Bitmap.createBitmap(in, w1, h1, Bitmap.Config.ARGB_8888);

        } else if (count > 0) {

            int width = input.getWidth();
            int height = input.getHeight();

            int[] pixels = new int[width * height];
            input.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] result_array = new int[width * height];
            if (mode == 1) {
                printDevice.printImage(pixels, result_array, width, height, 2);
            } else if (mode == 3) {
                printDevice.printImage(pixels, result_array, width, height, 1);
            } else if (mode == 4) {
                printDevice.printImage(pixels, result_array, width, height, 3, brightness, brightnessGreen, brightnessBlue);
            } else {
                printDevice.printImage(pixels, result_array, width, height, 0, brightness);
            }

            rotated = Bitmap.createBitmap(result_array, width, height, Bitmap.Config.ARGB_8888);

        } else {

            rotated = input;

        }
        return GcPrintBitmap(filterBitmap(rotated, offsetX, baseMode), offset, mode, horizontal);

    }

    /**
     * Renders formatted text into a bitmap.
     */
    private Bitmap renderText(print printer, char[] text, int start, int count, int types, boolean vertical) {
        List parsed = PrintItemFactory.parseFormatted(text, 0, start + 1, count);
        ArrayList printList = new ArrayList<>(PrintItemFactory.buildItems(printer, parsed));
        Bitmap bitmap = createTextBitmap(printList, types, vertical);
        printList.clear();
        return bitmap;

    }

    public boolean GcPrintBitmap(Bitmap input, int offset, int mode, boolean horizontal, boolean vertical, boolean autoRotate, int offsetX, int value) {
        if (input == null) {
            return true;
        }
        // Setting 0x100 lands in the count byte (bits 8-15) of the packed value, so autoRotate
        // alone makes count nonzero and turns on the per-mode conversion. offsetX is packed only
        // when positive. For example, value 0 with autoRotate and offsetX 16 gives 0x00100100.
        int copyMode = value & 0xff;
        if (autoRotate) {
            copyMode |= 0x100;
        }
        return GcPrintBitmap(input, offset, mode, horizontal, vertical, offsetX > 0 ? copyMode | (offsetX & 0xff) << 16 : copyMode);
    }

    private Bitmap createTextBitmap(List list, int types, boolean vertical) {
        // layoutMode 0 selects the default renderer, and any other value selects the alternate
        // one. Both get identical settings. Height is measured after layout, and text is drawn in
        // opaque black (ARGB 0xFF000000).
        if (layoutMode == 0) {
            TicketRenderer renderer = new TicketRenderer();
            renderer.setWidth(types);
            renderer.setFontSizes(cellWidth, cellHeight, charGap, fontDoubleHeight, charSpacing2);
            renderer.setTextScaleMode(disableDoubleHeight, disableDoubleWidth);
            renderer.setTypefaces(fontRegular, fontBold, fontItalic, fontSmall, fontLarge, fontNarrow,
                    fontTypefaceSeven, fontMono, fontSerif, fontSymbol);
            renderer.setDefaultFontSize(defaultFont);
            renderer.layoutItems(list, vertical);
            renderer.setHeight(renderer.measureTotalHeight(list));
            renderer.setTextColor(Color.BLACK);
            return renderer.render(list, vertical);
        }
        ReceiptRenderer renderer = new ReceiptRenderer();
        renderer.setWidth(types);
        renderer.setFontSizes(cellWidth, cellHeight, charGap, fontDoubleHeight, charSpacing2);
        renderer.setScaleFlags(disableDoubleHeight, disableDoubleWidth);
        renderer.setTypefaces(fontRegular, fontBold, fontItalic, fontSmall, fontLarge, fontNarrow,
                fontTypefaceSeven, fontMono, fontSerif, fontSymbol);
        renderer.setDefaultFontSize(defaultFont);
        renderer.computeSpacing(list, vertical);
        renderer.setSpacing(renderer.computeTotalHeight(list));
        renderer.setTextColor(Color.BLACK);
        return renderer.renderToBitmap(list, vertical);
    }

    /**
     * 打印图片
     */
    public boolean GcPrintBitmap(Bitmap input, int offsetY, int mode, boolean horizontal, boolean vertical, boolean autoRotate, int value, int margin, boolean autoOrient) {
        if (input == null) {
            return true;
        }
        // autoOrient picks the adjusted path. Otherwise the call falls through to the packed-value
        // overload.
        if (!autoOrient) {
            return GcPrintBitmap(input, offsetY, mode, horizontal, vertical, autoRotate, value, margin);
        } else {
            return printBitmapAdjusted(input, offsetY, mode, horizontal, vertical, autoRotate, value, margin);
        }
    }

    public boolean GcPrintPicture(Bitmap input, int offset, int mode, boolean horizontal, boolean vertical, boolean autoRotate, int value) {
        int ret_code = 0;
        // The controller and recoverPrinter are consulted before the null check. A null input that
        // neither handles still returns true.
        if (bitmapFilter != null && bitmapFilter.printBitmapExtended(input, offset, mode, horizontal, autoRotate, value)) {
            return true;
        }
        if (bitmapFilter != null && recoverPrinter()) {
            return true;
        }
        if (input == null) {
            return true;
        }
        int count = value >> 8 & 0xff;

        int offsetX = value >> 16 & 0xff;

        int baseMode = value & 0xff;

        int flag0 = ((baseMode != 0) ? 0 : 1);

        Bitmap bitmap;
        if (autoRotate) {

            int w = input.getWidth();
            int h = input.getHeight();
            int size = w * h;
            int[] original = new int[size];
            input.getPixels(original, 0, w, 0, 0, w, h);

            int[] mono = new int[size];
            if (size < 0x1c) {
                mono = new int[112];
            }

            // set parameters
            saveSettings(mono, 0, 0, true, color);
            ret_code = printDevice.printImage(original, mono, w, h, 0, 0, flag0, 1);
            int w1 = w;
            int h1 = 0;
            if (ret_code > 1) {
                h1 = ret_code & 0xFFFF;
                if (h1 > 0) {
                    w1 = ret_code >> 16 & 0xFFFF;
                } else {
                    h1 = h;
                }
            } else {
                h1 = h;
            }
            int[] result;
            if (count > 0) {
                result = original;
                if (mode == 1) {
                    printDevice.printImage(mono, result, w1, h1, 2);
                } else if (mode == 3) {
                    printDevice.printImage(mono, result, w1, h1, 1);
                } else if (mode == 4) {
                    printDevice.printImage(mono, result, w1, h1, 3, brightness, brightnessGreen, brightnessBlue);
                } else {
                    printDevice.printImage(mono, result, w1, h1, 0, brightness);
                }
            } else {
                result = mono;
            }
            bitmap = Bitmap.createBitmap(result, w1, h1, Bitmap.Config.ARGB_8888);
        } else {

            if (count > 0) {
                int w = input.getWidth();
                int h = input.getHeight();
                int size = w * h;
                int[] original = new int[size];
                input.getPixels(original, 0, w, 0, 0, w, h);

                int[] mono = new int[size];
                if (mode == 1) {
                    printDevice.printImage(original, mono, w, h, 2);
                } else if (mode == 3) {
                    printDevice.printImage(original, mono, w, h, 1);
                } else if (mode == 4) {
                    printDevice.printImage(original, mono, w, h, 3, brightness, brightnessGreen, brightnessBlue);
                } else {
                    printDevice.printImage(original, mono, w, h, 0, brightness);
                }
                bitmap = Bitmap.createBitmap(mono, w, h, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = input;
            }

        }

        return GcPrintPicture(filterBitmap(bitmap, offsetX, baseMode), offset, mode, horizontal, vertical);
    }

    public static GcRect getRect(GCAndroidPrint cp) {
        return cp.printRect;
    }

    public boolean GcPrintBitmap(Bitmap bm, int flag, boolean auto_close) {
        return this.GcPrintBitmap(bm, flag, 0, auto_close);
    }

    public boolean GcPrintPicture(Bitmap input, int margin, int mode, boolean horizontal, boolean vertical, boolean autoRotate, boolean useMono, int offsetX, int value) {
        // useMono sets bit 8, the low bit of the count byte that GcPrintPicture unpacks, so it
        // alone enables the per-mode conversion.
        int copyMode = value & 0xff;
        if (useMono) {
            copyMode |= 0x100;
        }
        int middle = offsetX > 0 ? copyMode | (offsetX & 0xff) << 16 : copyMode;
        return GcPrintPicture(input, margin, mode, horizontal, vertical, autoRotate, middle);
    }

    private void printChar(char ch) {
        char[] arr = new char[]{ch};
        appendText(arr);
    }

    public boolean GcPrintPicture(Bitmap input, int width, int height, boolean horizontal, boolean vertical, boolean autoRotate, boolean useMono, int offsetX, int offsetY, boolean autoOrient) {
        if (input == null) {
            return true;
        }

        // autoOrient picks the adjusted path. Otherwise the call falls through to the useMono
        // overload.
        if (!autoOrient) {
            return GcPrintPicture(input, width, height, horizontal, vertical, autoRotate, useMono, offsetX, offsetY);
        } else {
            return printPictureAdjusted(input, width, height, horizontal, vertical, autoRotate, useMono, offsetX, offsetY);
        }
    }

    private void configure(int printer, int speed, int density) {
        // Speed is applied before density, each for the given printer.
        printDevice.setPrintSpeed(printer, speed);
        printDevice.setPrintDensity(printer, density);
    }

    private void initRemote(Context context) {
        this.bitmapFilter = new MessageSender(context);
        this.bitmapFilter.setApiPackage(apiPackage);
        this.bitmapFilter.setMsgHandler(mHandler);
    }

    public static void setMode(GCAndroidPrint g, int mode) {
        g.waitDelay(mode);
    }

    public static void logTo(GCAndroidPrint g, String msg) {
        g.log(msg);
    }

    public static void setEnabled(GCAndroidPrint g, boolean enabled) {
        g.enabled = enabled;
    }

    public static void setPixelData(GCAndroidPrint g, byte[] data) {
        g.byteData = data;
    }

    public static void setCharBuffer(GCAndroidPrint g, char[] buf) {
        g.textBuffer = buf;
    }

    private void clearJob(PrintArea job) {
        // A null job is ignored, both here and in fillJob.
        if (job == null) {
            return;
        }
        job.image = null;
        job.right = 0;
        job.y = 0;
        job.x = 0;
        job.bottom = 0;
        job.fontHeight = 0;
    }

    private void fillJob(PrintArea job, Object payload, int offset, int flags, int length, int bandCount, int kind) {

        if (job == null) {
            return;
        }
        job.image = payload;
        job.x = length;
        job.y = offset;
        job.right = flags;
        job.bottom = bandCount;
        job.fontHeight = kind;
    }

    private static void logObject(Object msg) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String name = "GcPrinter";
        // Frame 3 is the caller of the method that called logObject. Through logChars, this names
        // the method that asked for the log.
        if (stack.length > 3) {
            name = stack[3].getMethodName();
        }
        String _msg = "[" + name + "] " + msg;

    }

    private void logChars(String tag, char[] data) {
        // Nothing is built unless debugLog is on. A null tag is treated as an empty prefix.
        if (!debugLog) {
            return;
        }
        String prefix = "";
        if (tag != null) {
            prefix = tag;
        }

        prefix += String.copyValueOf(data);
        logObject(prefix);
    }

    /**
     * Writes exactly 28 consecutive settings starting at count, so the caller must supply at least
     * count + 28 slots. The slot order is what the printImage calls in this class receive, so keep
     * it fixed.
     */
    private void saveSettings(int[] scaledData, int count, int offsetX, boolean horizontal, boolean vertical) {

        scaledData[count] = enlargeLevel;
        scaledData[count + 1] = disableNewLine;
        scaledData[count + 2] = borderWidth;
        scaledData[count + 3] = disableBorder;
        scaledData[count + 4] = colLevelValue;
        scaledData[count + 5] = offsetX;
        scaledData[count + 6] = horizontal ? 1 : 0;
        scaledData[count + 7] = vertical ? 1 : 0;
        scaledData[count + 8] = borderNumber;
        scaledData[count + 9] = cmSpacing;
        scaledData[count + 0xa] = cmFontGap;
        scaledData[count + 0xb] = charFontGap;
        scaledData[count + 0xc] = columnSpacing;
        scaledData[count + 0xd] = borderMaxWidth;
        scaledData[count + 0xe] = borderMinBlank;
        scaledData[count + 0xf] = borderMaxWidth2;
        scaledData[count + 0x10] = borderMinBlank2;
        scaledData[count + 0x11] = alignMode4;
        scaledData[count + 0x12] = feedLength;
        scaledData[count + 0x13] = contrastLevel;
        scaledData[count + 0x14] = blockMax;
        scaledData[count + 0x15] = adjustLevel;
        scaledData[count + 0x16] = enlargeMode;
        scaledData[count + 0x17] = colLevel;
        scaledData[count + 0x18] = charSpacing;
        scaledData[count + 0x19] = hasInverseFont;
        scaledData[count + 0x1a] = backgroundColor;
        scaledData[count + 0x1b] = blankRowHeightZoomOut;

    }

    private boolean loadBitmapForPrint(Bitmap input, int align, int contrast) {
        if (input == null) {
            return false;
        }
        int oldW = input.getWidth();
        Bitmap scaled;

        // Bitmaps are fitted to the 384-dot width. Align 3 puts a narrower image on the right (300
        // wide gives offset 84). Align 2 centres it (offset 42). Align 0 asks fitToWidth to
        // centre, and anything else keeps it at the left. Wider images are fitted with offset 0.
        if (oldW < 384) {
            int offset;
            boolean autoCenter;
            if (align == 3) {
                offset = 384 - oldW;
                autoCenter = false;
            } else if (align == 2) {
                offset = (384 - oldW) / 2;
                autoCenter = false;
            } else if (align == 0) {
                offset = 0;
                autoCenter = true;
            } else {
                offset = 0;
                autoCenter = false;
            }
            scaled = BitmapUtil.fitToWidth(input, offset, 384, autoCenter);
        } else if (oldW > 384) {
            scaled = BitmapUtil.fitToWidth(input, 0, 384, false);
        } else {
            // Bitmap.createBitmap(Bitmap) may hand back the same object, so the recycle below is
            // guarded by scaled != input.
            scaled = Bitmap.createBitmap(input);
        }

        if (scaled == null) {
            return false;
        }

        int w = scaled.getWidth();
        int h = scaled.getHeight();
        int len = scaled.getWidth() * scaled.getHeight();
        int[] data = new int[len];
        scaled.getPixels(data, 0, w, 0, 0, w, h);

        // Pixels are already copied into data. Only an intermediate bitmap is recycled, never the
        // caller's.
        if (scaled != input) {
            scaled.recycle();
        }

        // The byte buffer holds one byte per pixel and uses the same contrast-to-option mapping as
        // the picture paths.
        byte[] byteBuffer = new byte[len];
        if (contrast == 1) {
            printDevice.printBitmap(data, byteBuffer, w, h, 2);
        } else if (contrast == 3) {
            printDevice.printBitmap(data, byteBuffer, w, h, 1);
        } else if (contrast == 4) {
            printDevice.printBitmap(data, byteBuffer, w, h, 3, brightness, brightnessGreen, brightnessBlue);
        } else {
            printDevice.printBitmap(data, byteBuffer, w, h, 0, brightness);
        }
        byteData = byteBuffer;
        bitmapWidth2 = w;
        bitmapHeight = h;
        // Output restarts at row 0 of the new buffer.
        bitmapRow = 0;
        return true;
    }

    private boolean queueBitmap(Bitmap bitmap, int offset, int lines, int flags) {

        PrintArea job = null;

        // The ring holds bufferSize slots with one always left empty, so "full" is next ==
        // jobReadIndex. With 41 slots, at most 40 jobs wait at once. With the writer at 40, next
        // wraps to 0, and a reader at 0 means the queue is full.
        int current = jobWriteIndex;
        int next = current + 1;
        if (next >= bufferSize) {
            next = 0;
        }

        if (next == jobReadIndex) {
            return false;
        } else {
            job = jobQueue[current];
            // A missing slot refuses the job without advancing the write index.
            if (job == null) {
                return false;
            } else {
                // Bitmap jobs are stored as kind 3 with length 0. lines goes into bandCount.
                fillJob(job, bitmap, offset, flags, 0, lines, 3);
                jobWriteIndex = next;
                return true;
            }
        }

    }

    /**
     * If the printer is busy, the bitmap is only queued. If it is idle, pending text is rendered
     * and the print state is reset before the bitmap is queued and drained.
     */
    private boolean startBitmapPrint(Bitmap bitmap, int flags, int paramN, boolean paramAutoPrint, boolean isUseAutoGray) {
        // The fastMode flag is captured before it is cleared, so the delay chosen below can depend
        // on it.
        boolean wasFastMode = fastMode;
        fastMode = false;
        // The low 16 bits carry the caller's flags and bit 16 marks auto grey. For example, flags
        // 0x12345 with auto grey gives 0x12345 & 0xFFFF = 0x2345, then 0x12345.
        int mFlags = flags & 0xFFFF;
        if (isUseAutoGray)
            mFlags |= 0x10000;
        if (bitmapFilter != null) {
            if (bitmapFilter.printBitmap(bitmap, flags, paramN, paramAutoPrint))
                return true;
            // Returns true, treating the job as handled, unless the device reports a first load
            // that can be restored. In that case the local path below runs.
            if (recoverPrinter() == true)
                return true;
        }
        if (GcGetPrnStatus() != 0) {
            int nextWrite = 1 + jobWriteIndex;
            if (nextWrite >= bufferSize)
                nextWrite = 0;
            // Same full-queue test as enqueueBytes: the next write slot would collide with the
            // read index.
            if(jobReadIndex == nextWrite){
                if (GcPrintNotify(false))
                    logObject("[PRN]busy 11");
                return false;
            }
            if (queueBitmap(bitmap, paramN, paramAutoPrint ? 0 : 1, mFlags) == false) {
                if (GcPrintNotify(false))
                    logObject("[PRN]busy 12");
                return false;
            }
            if (GcPrintNotify(false))
                logObject("[PRN]print bmp2");
            return true;
        }
        // Pending lines are rendered before the counters and phase are reset, so queued text goes
        // out ahead of this bitmap.
        renderLines();
        lineCount = 0;
        m_index = 0;
        feedPos = 0;
        printPhase = 3;
        setPower(1);
        stepDelay = 0x5a;
        if (queueBitmap(bitmap, paramN, paramAutoPrint ? 0 : 1, mFlags) == false)
            return false;
        if (drainQueue() == false)
            return false;
        // The band height is the length of one of two tables, chosen by whether bandCount is zero.
        int mHeight = 0;
        if (bandCount == 0) {
            mHeight = ROW_SPACING_TABLE.length;
        } else {
            mHeight = SMALL_TABLE.length;
        }
        barcodeHeight = mHeight;
        // The short delay applies only when fastMode was set and the deadline has passed;
        // otherwise the longer one is used.
        if (wasFastMode && System.currentTimeMillis() > deadlineMillis) {
            delayMs = 11;
        } else {
            delayMs = 150;
        }
        bitmapRow = 0;
        notifyStep(1);
        // The worker is started once. If it is already running, it is only notified of the new
        // job.
        if (!enabled) {
            logObject("[PRN]print bmp st");
            startWorker();
        } else {
            logObject("print bmp");
            GcPrintNotify(true);
        }
        return true;
    }

    private boolean printBitmapAdjusted(Bitmap bitmap, int x, int y, boolean paramAutoPrint, boolean isUseAutoGray, boolean reverseColor, int paramGreyScale, int flags) {
        // A null bitmap counts as success, so callers do not treat it as a print failure.
        if (bitmap == null)
            return true;
        // Layout of the flags: caller flags in bits 0-7, reverse colour in bit 8, grey level in
        // bits 16-23. For example, flags 0x34, reversed, grey 0x40 gives 0x400134.
        int adjustedFlags = flags & 0xFF;
        if (reverseColor)
            adjustedFlags |= 0x100;
        adjustedFlags =
                paramGreyScale > 0 ? adjustedFlags | (paramGreyScale & 0xFF) << 16 : adjustedFlags;
        if (bitmapFilter != null) {
            if(bitmapFilter.printBitmapExtended(bitmap, x, y, paramAutoPrint, isUseAutoGray, adjustedFlags))
                return true;
            if(recoverPrinter())
                return true;
        }
        Bitmap adjusted = GcAutoAdjustBitmap(bitmap, y, isUseAutoGray, reverseColor, paramGreyScale, adjustedFlags);
        return GcPrintBitmap(adjusted, x, y, paramAutoPrint);
    }

    private boolean printPictureAdjusted(Bitmap bitmap, int x, int y, boolean pos1, boolean pos2, boolean reverseColor, boolean paramRowAdjust, int paramGreyScale, int flags) {
        // Bit 8 here marks row adjustment rather than reverse colour. Grey goes into bits 16-23 as
        // in printBitmapAdjusted.
        int adjustedFlags = flags & 0xFF;
        if (paramRowAdjust)
            adjustedFlags |= 0x100;
        adjustedFlags =
                paramGreyScale > 0 ? adjustedFlags | (paramGreyScale & 0xFF) << 16 : adjustedFlags;
        if (bitmapFilter != null) {
            if (bitmapFilter.printBitmapExtended(bitmap, x, y, pos1, reverseColor, adjustedFlags))
                return true;
            if (recoverPrinter())
                return true;
        }
        Bitmap adjusted = GcAutoAdjustBitmap(bitmap, y, reverseColor, paramRowAdjust, paramGreyScale, flags);
        return GcPrintPicture(adjusted, x, y, pos1, pos2);
    }

    private boolean enqueueBytes(byte[] byteData, int flags, int k, int tryCount) {
        // The job is written into the slot at the current write index. The index advances only
        // after the slot is filled, so the reader never sees a half-filled job.
        int currentIndex=jobWriteIndex;
        currentIndex++;
        if(currentIndex>=bufferSize)
            currentIndex=0;
        // When the queue is full, the job is rejected rather than overwriting unread jobs.
        if(currentIndex==jobReadIndex)
            return false;
        PrintArea workArea = jobQueue[jobWriteIndex];
        // Slots must already hold a PrintArea; a null slot rejects the job without moving the
        // index.
        if (workArea == null)
            return false;
        fillJob(workArea, byteData, flags, k, 0, tryCount, 2);
        jobWriteIndex = currentIndex;
        return true;
    }

    /**
     * Prints one centred row. The row is 384 wide unless rects[0].right holds a narrower limit
     * carried from the previous piece. outWidth receives the number of characters consumed,
     * counted from startPos.
     */
    private boolean layoutRow(print.GcRect[] rects, char[] charData, int startPos, int length,
                             int[] outWidth, int[] outState, int minWidth, int unused) {
        int[] fontWidthIdx = new int[2];
        int printMode = doubleWidth ? 0x4104 : 0x104;
        boolean proceed = false;
        boolean doublePrevW = false;
        int expandX = rects[0].right;
        if (expandX > 0) {
            doublePrevW = true;
            rects[0].width = expandX;
            rects[0].x = 0;
        } else {
            expandX = 384;
        }
        fontWidthIdx[0] = unused;
        // The text does not fit in what remains of the row.
        if (rects[0].x + minWidth > expandX) {
            if (doublePrevW) {
                proceed = false;
                fontWidthIdx[0] = 0;
                outWidth[0] = 0;
                rects[0].right = 0;
            } else if (rects[0].x == 0) {
                // Shrink the text until it fits the row width
                while (minWidth > expandX) {
                    int idxFind = findWrapPoint(charData, startPos + length, fontWidthIdx[0], minWidth);
                    if (idxFind != fontWidthIdx[0]) {
                        fontWidthIdx[0] = idxFind;
                        minWidth = measureTextWidth(charData, startPos + length, fontWidthIdx, outState, 0);
                        unused = idxFind;
                    } else if (idxFind > 0) {
                        idxFind--;
                        fontWidthIdx[0] = idxFind;
                    } else {
                        fontWidthIdx[0] = unused;
                        break;
                    }
                }
                if (minWidth < 384) {
                    // Centring offset: minWidth 100 gives (384 - 100) / 2 = 142.
                    int diffX = (384 - minWidth) / 2;
                    rects[0].x = diffX;
                    rects[0].width -= diffX;
                }
                rects[0].x = printDevice.printNString(rects[0], printMode, charData, startPos
                            + length, fontWidthIdx, outState, 0);
                if (rects[0].x < 384) {
                    rects[0].width = 384 - rects[0].x;
                } else {
                    proceed = false;
                    rects[0].width = 0;
                }
                outWidth[0] = length + fontWidthIdx[0];
                // Marks that this row was printed after shrinking. The next centred row then
                // reports false once and clears the mark.
                charIndex = 1;
                return proceed;
            } else {
                fontWidthIdx[0] = 0;
                outWidth[0] = 0;
            }
        } else {
            // The text fits; it is placed at the centring offset unless the cursor is already past
            // it.
            int diffX = (384 - minWidth) / 2;
            if (doublePrevW && minWidth + diffX >= expandX) {
                fontWidthIdx[0] = 0;
                outWidth[0] = 0;
                rects[0].right = 0;
            } else if (rects[0].x <= diffX) {
                rects[0].x = diffX;
                rects[0].width -= diffX;
                rects[0].x = printDevice.printNString(rects[0], printMode, charData, startPos + length,
                            fontWidthIdx, outState, 0);
                if (doubleWidth)
                    rects[0].right = diffX;
                if (rects[0].x < 384) {
                    rects[0].width = 384 - rects[0].x;
                    proceed = true;
                } else {
                    proceed = false;
                    rects[0].width = 0;
                }
                outWidth[0] = length + fontWidthIdx[0];
                if (charIndex == 1) {
                    proceed = false;
                }
                charIndex = 0;
                return proceed;
            } else {
                fontWidthIdx[0] = 0;
                outWidth[0] = 0;
                rects[0].right = 0;
                proceed = false;
            }
        }
        return proceed;
    }

    /**
     * Consumes leading control characters, then dispatches the rest of the line to a layout
     * routine by alignment. outWidth[0] holds the line length on entry. A negative remaining width
     * prints nothing and returns false.
     */
    private boolean layoutLine(print.GcRect[] rects, char[] charData, int startPos, int[] outWidth,
                              int[] outState) {
        boolean isProcess = true;
        boolean proceed = false;
        int length = outWidth[0];
        int[] fontWidthIdx = new int[2];
        int outTemp = outState[0];
        int minWidth = rects[0].width;
        int idx = 0;
        fontWidthIdx[0] = 0;
        if (minWidth < 0)
            return false;
        // Leading control characters: font size (0x2EF-0x2F4), alignment (0x2F9, 0x2FA) and style (0x2FB-0x2FD)
        while (isProcess) {
            if (idx >= length)
                break;
            // Mapping inside outState: the high 16 bits hold the style code and the low 16 bits
            // hold the font size index. The size codes set that index to 0, 1, 2, 3, 5 or 6, and
            // copy the table entry at the same index into the low half of font_h and font_w.
            switch ((int) charData[idx + startPos]) {
            case 0x2F9:
            case 0x2FA: {
                // The alignment mode is a field, so it carries over to later lines until another
                // alignment code appears.
                alignMode=charData[idx + startPos];
                isProcess = true;
                break;
            }

            case 0x2FB:
            case 0x2FC:
            case 0x2FD: {
                outState[0] &= 0xFFFF;
                outState[0] |= (int) (charData[idx + startPos]) << 16 & 0xFFFF0000;
                isProcess = true;
                break;
            }

            case 0x2EF: {
                outState[0] &= 0xFFFF0000;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += FONT_WIDTH_TABLE[0];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += FONT_WIDTH_TABLE[0];
                isProcess = true;
                break;
            }

            case 0x2F1: {
                outState[0] &= 0xFFFF0000;
                outState[0] += 2;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += FONT_WIDTH_TABLE[2];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += FONT_WIDTH_TABLE[2];
                isProcess = true;
                break;
            }

            case 0x2F0: {
                outState[0] &= 0xFFFF0000;
                outState[0]++;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += FONT_WIDTH_TABLE[1];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += FONT_WIDTH_TABLE[1];
                isProcess = true;
                break;
            }
            case 0x2F2: {
                outState[0] &= 0xFFFF0000;
                outState[0] = outState[0] + 3;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += FONT_WIDTH_TABLE[3];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += FONT_WIDTH_TABLE[3];
                isProcess = true;
                break;
            }
            case 0x2F3: {
                outState[0] &= 0xFFFF0000;
                outState[0] = outState[0] + 5;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += FONT_WIDTH_TABLE[5];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += FONT_WIDTH_TABLE[5];
                isProcess = true;
                break;
            }

            case 0x2F4: {
                outState[0] &= 0xFFFF0000;
                outState[0] = outState[0] + 6;
                rects[0].font_h &= 0xFFFF0000;
                rects[0].font_h += FONT_WIDTH_TABLE[6];
                rects[0].font_w &= 0xFFFF0000;
                rects[0].font_w += FONT_WIDTH_TABLE[6];
                isProcess = true;
                break;
            }

            // This code is skipped without changing any state.
            case 0x2F7: {
                isProcess = true;
                break;
            }

            default: {
                isProcess = false;

                break;
            }
            }
            if (isProcess == false) {
                break;
            }
            idx++;
        }
        if (idx < length) {
            fontWidthIdx[0] = length - idx;
            minWidth =
                    measureTextWidth(charData, idx + startPos, fontWidthIdx, outState, 0);
            int align = alignMode;
            // In double-width mode, alignment is mirrored: right becomes left (0), and anything
            // other than centred becomes right.
            if (!doubleWidth) {
                rects[0].right = 0;
            } else {
                int i = alignMode;
                if (i == 0x2FA) {
                    align = 0;
                } else {
                    if (i != 0x2F9) {
                        align = 0x2FA;
                    }
                }
            }
            if (align == 0x2F9) {
                if (alignMid <= 0) {
                    proceed = layoutRow(rects, charData, startPos, idx,
                            outWidth, outState, minWidth, fontWidthIdx[0]);
                } else {
                    proceed = layoutCenteredRow(rects, charData, startPos, idx,
                            outWidth, outState, minWidth, fontWidthIdx[0]);
                }
            } else {
                charIndex = 0;
                if (align == 0x2FA) {
                    if (alignRight > 0) {
                        proceed = layoutLineWrappedAnywhere(rects, charData, startPos, idx,
                                outWidth, outState, minWidth, fontWidthIdx[0]);
                    } else {
                        proceed = layoutLineWrapped(rects, charData, startPos,
                                idx, outWidth, outState, minWidth, fontWidthIdx[0]);
                    }
                } else {
                    proceed = layoutSegment(rects, charData, startPos, idx,
                            outWidth, outState, minWidth, fontWidthIdx[0]);
                }
            }
        }
        return proceed;
    }

    // Turns escape sequences and the line separator into printer control characters
    private static char[] formatText(char[] inBuff, char[] format, int paramOrientation) {
        // Escapes other than the separator and the carriage-return escape are recognised only when
        // paramOrientation is positive.
        StringBuilder builder = new StringBuilder();
        char[] chas1 = { '\\', 's', '\\', 'r' };
        char[] chas2 = { '\\', '-', '\\', 'r' };
        char[] chas3 = { '\\' };
        char[] chas4 = { '\t' };
        char[] chas5 = { '\\', 'b', '\\', 'r' };
        if (inBuff == null)
            return null;
        int len1 = 0;
        if ((format != null)) {
            len1 = format.length;
            // A one-character separator below '\n' is ignored.
            if ((format.length == 1) && (format[0] < '\n'))
                format = null;
        } else
            format = null;
        int len0 = inBuff.length;
        int index = 0;
        while (index < inBuff.length) {

            if ((format != null) && (len1 + index) <= len0
                    && (CharArrayUtil.firstMismatch(inBuff, index,
                            format, 0, len1) == 0)) {
                builder.append('\r');
                index += len1;
                continue;
            }
            // Only the last two characters of chas1 are compared, so a backslash followed by 'r'
            // becomes '\r'.
            if ((index + 2) <= len0 && (CharArrayUtil.firstMismatch(inBuff, index,
                    chas1, 2, 2) == 0)) {
                builder.append('\r');
                index += 2;
                continue;
            }
            if ((4 + index) <= len0 && (CharArrayUtil.firstMismatch(inBuff,
                    index, chas2, 0, 4) == 0)) {
                // The separator escape becomes 32 dashes on a line of their own. A '\r' is added
                // first unless the output already ends with one.
                if (paramOrientation > 0) {
                    if ((builder.length() < 1)
                            || !"\r".equals(builder.substring(
                                    builder.length() - 1))) {
                        builder.append('\r');
                    }
                    for (int u = 0; u < 32; u++) {
                        builder.append('-');
                    }
                    builder.append('\r');
                    index += 4;
                    continue;
                }
            }
            if ((4 + index) <= len0 && (CharArrayUtil.firstMismatch(inBuff,
                    index, chas5, 0, 4) == 0)) {
                if (paramOrientation > 0) {
                    builder.append((char) (0x2FE));
                    builder.append('\r');
                    index += 4;
                    continue;
                }
            }
            if ((1 + index) <= len0 && (CharArrayUtil.firstMismatch(inBuff,
                    index, chas4, 0, 2) == 0)) {
                builder.append(' ');
                builder.append(' ');
                builder.append(' ');
                builder.append(' ');
                index += 1;
                continue;
            }

            // A backslash followed by a known letter or digit becomes one control character and
            // consumes two input characters. An unknown escape keeps the backslash and consumes
            // one character.
            if (((index + 2) <= len0) && (inBuff[index] == chas3[0])
                    && (paramOrientation > 0)) {
                char ch2 = inBuff[index + 1];
                if (ch2 == 'M')
                    builder.append((char) 0x2F9);
                else if (ch2 == 'R')
                    builder.append((char) 0x2FA);
                else if (ch2 == 'T')
                    builder.append((char) 0x2FB);
                else if (ch2 == 'H')
                    builder.append((char) 0x2FC);
                else if (ch2 == 'B')
                    builder.append((char) 0x2FD);
                else if (ch2 == '0')
                    builder.append((char) 0x2EF);
                else if (ch2 == '1')
                    builder.append((char) 0x2F0);
                else if (ch2 == '2')
                    builder.append((char) 0x2F1);
                else if (ch2 == '3')
                    builder.append((char) 0x2F2);
                else if (ch2 == '4')
                    builder.append((char) 0x2F3);
                else if (ch2 == '5')
                    builder.append((char) 0x2F4);
                else if (ch2 == 'v')
                    builder.append((char) 0x2F8);
                else {
                    if ((inBuff[index] < ' ') && (inBuff[index] != '\n')
                            && (inBuff[index] != '\r')) {
                        builder.append(' ');
                    } else
                        builder.append(inBuff[index]);
                    index += 1;
                    continue;
                }
                index += 2;
                continue;
            }
            // Control characters other than '\n' and '\r' become spaces.
            if ((inBuff[index] < ' ') && (inBuff[index] != '\n')
                    && (inBuff[index] != '\r')) {
                builder.append(' ');
            } else
                builder.append(inBuff[index]);
            index += 1;
        }
        return builder.toString().toCharArray();
    }

    /**
     * Runs jobs until one succeeds or the queue empties. It returns false when the queue drained
     * without any job reporting success.
     */
    private boolean drainQueue() {
        boolean mReturn;
        for (;;) {
            mReturn = processJob();
            if (mReturn == true)
                break;
            if (jobReadIndex == jobWriteIndex)
                break;
        }
        return mReturn;
    }

    private boolean processJob() {
        if (jobReadIndex == jobWriteIndex) {
            return false;
        }
        PrintArea workArea = jobQueue[jobReadIndex];
        if (workArea == null) {
            return false;
        }

        // A job of unknown kind is dropped: the read index advances, but the slot is not cleared.
        if ((workArea.fontHeight != 1) && (workArea.fontHeight != 2)
                && (workArea.fontHeight != 3)) {
            jobReadIndex++;
            if (jobReadIndex >= bufferSize)
                jobReadIndex = 0;
            return false;
        }

        boolean mReturn = true;
        if (workArea.fontHeight == 1) {
            mReturn = loadCharData(workArea);
        } else if (workArea.fontHeight == 3)
            mReturn = restoreState(workArea);
        else
            mReturn = loadByteData(workArea);
        // The slot is consumed and cleared even when the job itself failed.
        jobReadIndex++;
        if (jobReadIndex >= bufferSize)
            jobReadIndex = 0;
        clearJob(workArea);
        return mReturn;
    }

    /**
     * Synchronized because it resets shared buffers and drains the same queue the worker reads.
     */
    private synchronized boolean loadPending() {
        // Cleared first so that only data loaded by this drain counts below.
        byteData = null;
        textBuffer = null;
        if (drainQueue() == false)
            return false;
        // Only text was loaded, so the double-width flag and band height are chosen for it.
        if ((byteData == null) && (pendingBitmap == null)) {
            if (textBuffer == null) {
                return false;
            }
            boolean mReturn = false;

            if (printDevice.getSpeedLevel() == 1) {
                char spbuff[] = textBuffer;
                int inlen = textLength;
                int ieResult = printDevice.printText(1, spbuff, 0, inlen);
                if (ieResult > 0) {
                    spbuff = new char[textLength];
                    textLength = printDevice.transmitChars(textBuffer, inlen, spbuff);
                    textBuffer = spbuff;
                    mReturn = printDevice.isDensityNormal();
                    doubleWidth = mReturn;
                }
            }

            // alignMode2 overrides the density result: 1 forces double width and 2 forces it off.
            // It is applied again after the default branch resets the flag.
            int alignMode2Temp = alignMode2;
            if (alignMode2Temp == 1) {
                doubleWidth = true;
            } else if (alignMode2Temp == 2) {
                doubleWidth = false;
            }
            int mBarcodeHeight = 0;
            if (bandCount == 2) {
                mBarcodeHeight = ROW_LEVEL_TABLE.length;
            } else {
                if (bandCount == 4) {
                    mBarcodeHeight = SINGLE_LINE_TABLE.length;
                } else {
                    doubleWidth = mReturn;
                    if (alignMode2Temp == 1) {
                        doubleWidth = true;
                    } else if (alignMode2Temp == 2) {
                        doubleWidth = false;
                    }
                    mBarcodeHeight = COLUMN_LEVEL_TABLE.length;
                }
            }
            barcodeHeight = mBarcodeHeight;
            return true;
        }

        int tempH;
        if (bandCount == 0) {
            tempH = ROW_SPACING_TABLE.length;
        } else {
            tempH = SMALL_TABLE.length;
        }
        barcodeHeight = tempH;
        return true;
    }

    private void ClosePrnDev() {
        printDevice.close();
    }

    private int getStatus() {
        return defaultFont;
    }

    public static char[] GcFormatText(String data, String fdata) {
        // Null or empty input gives an empty array. An empty separator disables separator
        // matching. Escapes are always enabled.
        if ((data == null) || (data.length() < 1))
            return "".toCharArray();
        char[] fmt = null;
        if (!TextUtils.isEmpty(fdata))
            fmt = fdata.toCharArray();
        return formatText(data.toCharArray(), fmt, 1);
    }

    /**
     * Packs three values into one int. For example, row 3, rowGrey 0x80 and col 2 give 3 + 0x8000
     * + 0x20000 = 0x28003. Row is not masked, so only values 0-255 keep the fields apart.
     */
    public static int GcGetBitmapGreyParam(int row, int rowGrey, int col) {
        return row + ((rowGrey & 0xFF) << 8) + ((col & 0xFF) << 16);
    }

    private int OpenPrnDev() {
        log("OpenPrnDev");
        return printDevice.open();
    }

    private char fontCodeFor(int selector) {
        int offset = 0;
        int code = 0x2F0;
        // Falling through is intended: selectors 7-10 take the codes of 2-5 plus 0x1000. For
        // example, 8 gives 0x2F2 + 0x1000 = 0x12F2. Selector 1 and unknown selectors give 0x2F0.
        switch (selector) {
        case 7:
            offset = 0x1000;
        case 2:
            code = 0x2F1;
            break;
        case 8:
            offset = 0x1000;
        case 3:
            code = 0x2F2;
            break;
        case 9:
            offset = 0x1000;
        case 4:
            code = 0x2F3;
            break;
        case 10:
            offset = 0x1000;
        case 5:
            code = 0x2F4;
            break;
        case 6:
            code = 0x2EF;
            break;
        default:
            code = 0x2F0;
        }

        return (char) (code + offset);
    }

    private void log(String arg) {
        if (debugLog)
            logObject(arg);
    }

    private void postMessage(int status) {
        // Without a handler, the status is dropped.
        if (mHandler == null)
            return;
        Message msg = mHandler.obtainMessage();
        msg.what = status;
        mHandler.sendMessage(msg);
    }

    private void notifyStep(int step) {}

    private int getPrinterState() {
        return printDevice.getMissPaperStatus();
    }

    private void startWorker() {
        if (initHelper == null) {
            initHelper = new PrintLoopTask(this);
        }
        // With autoFeed, the loop runs on its own thread. Otherwise it is handed to the listener,
        // through the handler when there is one, or directly on the calling thread.
        if (autoFeed) {
            if (printThread == null) {
                printThread = new Thread(initHelper);
            }
            try {
                printThread.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (threadListener != null) {
                if (mHandler != null) {
                    mHandler.post(new DispatchRunnable(18,
                            this, threadListener));
                } else {
                    threadListener.onStartThread(initHelper);
                }
            }
        }
    }

    private boolean recoverPrinter() {
        PrinterBase filter = bitmapFilter;
        if (printDevice != null && printDevice.isFirstLoadOk()) {
            printDevice.restoreLoadOk();
            return false;
        }
        if (filter != null)
            filter.registerServiceCallback((ServiceCallback) null);
        return true;
    }

    private int queryDeviceStatus() {
        int st = printDevice.getStatus(1);
        // A negative status is retried once, and the second result is returned as is.
        if (st < 0)
            st = printDevice.getStatus(1);
        return st;
    }

    private void resetPrinter() {
        printDevice.walk8Line();
    }

    private boolean prepareBitmap() {
        if (pendingBitmap != null) {
            // A bitmap already rendered is continued chunk by chunk instead of being rendered
            // again.
            if (bitmapReady) {
                drawNextChunk();
                return true;
            }
        }
        boolean retval=false;
        try {
            Bitmap rendered = renderText(printDevice, textBuffer, fontSize, fontStyle, 384, doubleWidth);
            if(rendered!=null){
                // The text is cleared once rendered, so the same text is not rendered twice. Any
                // rendering exception leaves the state unchanged and returns false.
                textBuffer = null;
                pendingBitmap = rendered;
                byteData = null;
                bitmapWidth2 = rendered.getWidth();
                bitmapHeight = rendered.getHeight();
                bitmapCursor = 0;
                bitmapRow = 0;
                drawNextChunk();
                retval=true;
            }
        }catch (Exception e){
        }
        return retval;
    }

    // Sends the pending bitmap slice, then up to three packed row groups of the bit image.
    private void drawNextChunk() {
        bitmapReady = true;
        if (this.pendingBitmap != null && (this.byteData == null || this.bitmapRow >= this.bitmapHeight)) {
            this.bitmapCursor += printBitmapChunk(this.pendingBitmap, this.bitmapCursor, this.bitmapLimit, this.bitmapOffset);
        }
        if (this.byteData != null) {
            int totalRows = this.bitmapHeight;
            int packWidth = this.bitmapWidth2;
            if (this.bitmapRow < totalRows) {
                char[] packedRows = new char[packWidth * 3];
                int totalLines = 0;
                int written = 0;
                for (int chunkIndex = 0; chunkIndex < 3; chunkIndex++) {
                    int startRow = this.bitmapRow;
                    if (startRow >= totalRows) {
                        break;
                    }
                    int processed = packBitRows(this.byteData, packWidth, totalRows, packedRows, totalLines, startRow);
                    if (processed < 1) {
                        break;
                    }
                    this.bitmapRow += processed;
                    totalLines += packWidth;
                    written += processed;
                }
                this.printDevice.printBmp(0, 0, packWidth, written, packedRows);
            } else {
                this.feedPos = 1;
            }
        } else {
            this.feedPos = 1;
        }
        this.lineCount++;
    }

    private void runStateMachine() {
        int phase = this.printPhase;
        if (phase != 0) {
            if (phase != 2) {
                if (phase == 3) {
                    int mode = this.bandCount;
                    advance(mode == 0 ? ROW_SPACING_TABLE[this.m_index] : mode == 1 ? SMALL_TABLE[this.m_index] : mode == 4 ? SINGLE_LINE_TABLE[this.m_index] : mode == 3 ? COLUMN_LEVEL_TABLE[this.m_index] : ROW_LEVEL_TABLE[this.m_index]);
                    return;
                }
                if (phase != 4) {
                    return;
                }
                if (this.lineCount == 0) {
                    int count = this.bandIndex;
                    if (count > 0) {
                        for (int n = 0; n < count; n++) {
                            resetPrinter();
                        }
                        this.bandIndex = 0;
                    } else {
                        resetPrinter();
                        resetPrinter();
                        resetPrinter();
                    }
                    this.paperOffset = 100;
                    this.lineCount++;
                    this.bufferOffset = 0;
                    return;
                }
                // Wait while the device reports busy, for at most 60 steps
                if ((this.printDevice.getStatus(1) & 128) <= 0 || this.bufferOffset >= 6 * 10) {
                    this.feedPos = 0;
                    this.m_index = 0;
                    this.bufferOffset = 0;
                    this.lineCount = 0;
                    this.resultBuffer[0] = 1;
                    this.alignMode = 0;
                    this.alignMode3 = 0;
                    this.printPhase = 2;
                    this.pageCounts[0] = 0;
                    ClosePrnDev();
                    setPower(0);
                    return;
                }
                this.bufferOffset++;
                this.paperOffset = 110;
                return;
            }
            if (debugLog) {
                logObject("print:idle");
            }
        } else {
            this.lineCount = 0;
            this.printPhase = 2;
            this.paperOffset = 200;
        }
    }

    private char lastChar() {
        char[] buffer = this.charBuffer;
        if (buffer != null) {
            int[] lastIndex = this.cursorArray;
            if (lastIndex != null) {
                int i = lastIndex[0];
                if (i > 0 && i < buffer.length) {
                    return buffer[i - 1];
                }
            }
        }
        return '\u0000';
    }

    private void renderLines() {
        this.jobReadIndex = 0;
        this.jobWriteIndex = 0;
        if (this.jobQueue == null) {
            return;
        }
        try {
            for (int i = 0; i < this.bufferSize; i++) {
                clearJob(this.jobQueue[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void GCPRNFree() {
        GcPRNFree();
    }

    public int GCPRNInit() {
        return GcPRNInit();
    }

    public Bitmap GcAutoAdjustBitmap(Bitmap bitmap, int speedLevel, boolean useTextBrightness, boolean fastMode, int threshold, int sizeHint) {
        if (bitmap.getWidth() <= 384) {
            Bitmap fitted = BitmapUtil.fitToWidth(bitmap, 0, 384, true);
            if (this.recycleSource && fitted != bitmap) {
                bitmap.recycle();
            }
            bitmap = fitted;
        }
        return processBitmap(bitmap, speedLevel, useTextBrightness, fastMode, threshold);
    }

    public int GcDrawBarcode(char[] chars, int codeType) {
        logChars("barcode:", chars);
        if (!this.isEvsavexDev) {
            logObject("[PRN]Error: no found device");
            return 0;
        } else if (this.initHelper == null) {
            logObject("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        } else if (chars == null || chars.length <= 0) {
            return 0;
        } else {
            if (lastChar() != '\r' && lastChar() != '\n') {
                printChar('\r');
            }
            appendText(chars);
            if (codeType == 2) {
                printChar((char) 761);
            } else if (codeType == 3) {
                printChar((char) 762);
            }
            printChar('\u02fe');
            return chars.length;
        }
    }

    public int GcDrawBtText(char[] chars1, int align1, char[] chars2, int align2, char[] chars3, int align3) {
        if (!this.isEvsavexDev) {
            logObject("[PRN]Error1: no found device");
            return 0;
        } else if (this.initHelper == null) {
            logObject("[PRN]Error1: GcPRNInit() needs to be called first");
            return 0;
        } else {
            log("draw text");
            int total = 0;
            if (chars1 != null && chars1.length > 0) {
                logChars("draw left text1:", chars1);
                if (align1 > 1) {
                    char fontCode = fontCodeFor(align1);
                    if (fontCode > 4096) {
                        printChar('\u02ef');
                        fontCode = (char) (fontCode & 4095);
                    }
                    printChar(fontCode);
                }
                total = appendText(chars1);
            }
            if (chars2 != null && chars2.length > 0) {
                logChars("draw mid text1:", chars2);
                char fontCode = fontCodeFor(align2);
                printChar('\u02f9');
                if (fontCode > 4096) {
                    printChar('\u02ef');
                    fontCode = (char) (fontCode & 4095);
                }
                printChar(fontCode);
                total += appendText(chars2);
            }
            if (chars3 != null && chars3.length > 0) {
                logChars("draw right text1:", chars3);
                char fontCode = fontCodeFor(align3);
                printChar('\u02fa');
                if (fontCode > 4096) {
                    printChar('\u02ef');
                    fontCode = (char) (fontCode & 4095);
                }
                printChar(fontCode);
                total += appendText(chars3);
            }
            return total;
        }
    }

    public byte[] GcGetBitmapHComData(Bitmap bitmap, int[] sizeOut, int m, int align, int bitType, int gray, int[] extra) {
        Bitmap padded = bitmap;
        if (bitmap == null) {
            return null;
        }
        int newWidth = bitmap.getWidth();
        if (newWidth < m) {
            int offset;
            boolean leftAligned = false;

            if (align == 3) {
                offset = m - newWidth;
            } else if (align == 2) {
                offset = (m - newWidth) / 2;
            } else if (align == 0) {
                offset = 0;
                leftAligned = true;
            } else {
                offset = 0;
            }
            padded = BitmapUtil.fitToWidthOffset(bitmap, offset, m, leftAligned);
        } else if (newWidth > m) {
            padded = BitmapUtil.fitToWidthOffset(bitmap, 0, m, false);
        } else if (bitType != 4) {
            padded = Bitmap.createBitmap(bitmap);
        }
        if (padded == null) {
            return null;
        }
        int w = padded.getWidth();
        int h = padded.getHeight();
        if (sizeOut != null && sizeOut.length > 1) {
            sizeOut[0] = w >> 3;
            if ((w & 7) > 0) {
                sizeOut[0]++;
            }
            sizeOut[1] = h;
        }
        int total = padded.getWidth() * padded.getHeight();
        int[] pixels = new int[total];
        padded.getPixels(pixels, 0, w, 0, 0, w, h);
        if (padded != bitmap) {
            padded.recycle();
        }
        byte[] result = new byte[total];
        if (bitType == 1) {
            this.printDevice.printBitmapEx(pixels, result, extra, w, h, 2);
        } else if (bitType == 3) {
            this.printDevice.printBitmapEx(pixels, result, extra, w, h, 1);
        } else if (bitType == 4) {
            this.printDevice.printBitmapEx(pixels, result, extra, w, h, 3, gray & 255, (gray >> 8) & 255, (gray >> 16) & 255);
        } else {
            this.printDevice.printBitmapEx(pixels, result, extra, w, h, 0, gray & 255);
        }
        return result;
    }

    public int GcGetDensity() {
        return this.density;
    }

    public int GcGetEnlargeLevel() {
        return this.enlargeLevel;
    }

    public synchronized String GcGetJniVer() {
        log("JniVer");
        if (!this.isEvsavexDev) {
            return "";
        }
        else if (GcGetPrnStatus() == 1) {
            return "BUSY";
        } else {
            GcPrnStart();
            char[] result = this.printDevice.readStatusBuffer();
            if (result == null) {
                return this.bitmapFilter != null ? "SYSPRN" : "NULL";
            }
            return String.valueOf(result);
        }
    }

    public synchronized String GcGetPrinterVer() {
        log("printerVer");
        if (!this.isEvsavexDev) {
            return "";
        }
        else if (GcGetPrnStatus() == 1) {
            return "BUSY";
        } else {
            GcPrnStart();
            char[] result = this.printDevice.readDeviceBuffer();
            if (result == null) {
                return this.bitmapFilter != null ? "SYSPRN" : "NULL";
            }
            return String.valueOf(result);
        }
    }

    public synchronized int GcGetPrnMissPaperStatus() {
        log("get miss paper status");
        if (this.bitmapFilter != null) {
            int printH = this.bitmapFilter.getPrintHeight();
            if (printH >= 0) {
                this.lineCursor = printH;
                return printH;
            }
            if (recoverPrinter()) {
                return 0;
            }
        }
        if (this.initHelper == null) {
            logObject("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        } else if (this.printPhase != 2) {
            return this.lineCursor;
        } else {
            GcPrnStart();
            this.inStatusQuery = true;
            int mode = getPrinterState();
            this.inStatusQuery = false;
            this.lineCursor = mode;
            return mode;
        }
    }

    public int GcGetPrnStatus() {
        if (this.bitmapFilter != null) {
            return this.bitmapFilter.getPrintWidth();
        }
        if (this.printPhase <= 2) {
            return 0;
        }
        if (this.barcodeWidth == 1) {
            return 2;
        }
        return this.barcodeWidth == 2 ? 3 : 1;
    }

    public synchronized int GcGetPrnTemperature() {
        log("get Temperature");
        if (this.bitmapFilter != null) {
            int lc = this.bitmapFilter.getFontWidth();
            if (lc >= 0) {
                this.lineGap = lc;
                return lc;
            }
            if (recoverPrinter()) {
                return 26;
            }
        }
        if (this.initHelper == null) {
            logObject("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        } else if (this.printPhase != 2) {
            return this.lineGap;
        } else {
            GcPrnStart();
            this.lineGap = this.printDevice.getTemperature();
            return this.lineGap;
        }
    }

    public int GcGetSpeed() {
        return this.densityLevel;
    }

    public synchronized void GcPRNFree() {
        synchronized (this.lock) {
            this.isCancelled = true;
        }
        GcPrintNotify(true);
        ClosePrnDev();
        logObject("[PRN]prnFree");
        setPower(0);
        this.enabled = false;
        notifyStep(0);
        this.mHandler = null;
        this.apiPackage = null;
        this.printPhase = 2;
        this.printThread = null;
        this.initHelper = null;
        this.threadListener = null;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setInverted(true);
            this.bitmapFilter = null;
        }
        this.busyFlag = false;
    }

    public Bitmap GcPasteBitmap(Bitmap bitmap, int x, int y) {
        return bitmap;
    }

    public boolean GcPrintJson(String json) {
        if (!this.isEvsavexDev) {
            logObject("[PRN]Error: no found device");
            return true;
        } else if (this.bitmapFilter == null) {
            return false;
        } else {
            if (this.bitmapFilter.printText(json)) {
                return true;
            }
            return recoverPrinter();
        }
    }

    public int GcPrintString(char[] text, int offset, int align, int y) {
        if (GcGetPrnStatus() != 0) {
            return 0;
        }
        if (this.initHelper == null || !this.isEvsavexDev) {
            logObject("[PRN]Error: GcPRNInit() needs to be called first");
            return 0;
        }
        if (align == 2) {
            GcDrawText(null, 0, text, y, null, 0);
        } else if (align == 3) {
            GcDrawText(null, 0, null, 0, text, y);
        } else {
            GcDrawText(text, y, null, 0, null, 0);
        }
        return !GcPrintText(false) ? 0 : 1;
    }

    public synchronized boolean GcPrintText(boolean nonBlocking) {
        boolean wasFastMode = this.fastMode;
        this.fastMode = false;
        log("print text");
        if (!this.isEvsavexDev) {
            logObject("[PRN]Error: no found device");
            return false;
        } else if (this.initHelper == null) {
            logObject("[PRN]Error: GcPRNInit() needs to be called first");
            return false;
        } else {
            boolean flag;
            int feedMode = nonBlocking ? 2 : 3;
            if (this.printPhase == 2) {
                this.lineCount = 0;
                this.m_index = 0;
                this.printMode[0] = 0;
                this.feedPos = 0;
                this.textLength = 0;
                this.resultBuffer[0] = 1;
                this.alignMode = 0;
                this.alignMode3 = 0;
                this.stepDelay = 90;
                renderLines();
                if (this.cursorArray[0] > 0 && !enqueueBand(this.charBuffer, this.cursorArray[0], feedMode)) {
                    return false;
                }
                this.charBuffer = new char[DEFAULT_MODE << 13];
                this.cursorArray[0] = 0;
                this.charBufferSize = DEFAULT_MODE << 13;
                if (!drainQueue()) {
                    return true;
                }
                if (this.bitmapFilter != null) {
                    this.bitmapFilter.setBarcodeType(this.fontSize);
                    this.bitmapFilter.setBarcodeHeight(this.fontStyle);
                    if (this.bitmapFilter.printChars(this.textBuffer, this.textLength, nonBlocking)) {
                        return true;
                    }
                    if (recoverPrinter()) {
                        return true;
                    }
                }
                this.printPhase = 3;
                setPower(DEFAULT_MODE);
                if (this.printDevice.getSpeedLevel() == DEFAULT_MODE) {
                    if (this.printDevice.printText(DEFAULT_MODE, this.textBuffer, 0, this.textLength) <= 0) {
                        flag = false;
                    } else {
                        char[] result = new char[this.textLength];
                        this.textLength = this.printDevice.transmitChars(this.textBuffer, this.textLength, result);
                        this.textBuffer = result;
                        flag = this.printDevice.isDensityNormal();
                        this.doubleWidth = flag;
                    }
                } else {
                    flag = false;
                }
                if (this.alignMode2 == DEFAULT_MODE) {
                    this.doubleWidth = true;
                } else if (this.alignMode2 == 2) {
                    this.doubleWidth = false;
                }
                if (this.bandCount == 2) {
                    this.barcodeHeight = ROW_LEVEL_TABLE.length;
                } else if (this.bandCount == 4) {
                    this.barcodeHeight = SINGLE_LINE_TABLE.length;
                } else {
                    this.doubleWidth = flag;
                    if (this.alignMode2 == DEFAULT_MODE) {
                        this.doubleWidth = true;
                    } else if (this.alignMode2 == 2) {
                        this.doubleWidth = false;
                    }
                    this.barcodeHeight = COLUMN_LEVEL_TABLE.length;
                }
                this.delayMs = (!wasFastMode || System.currentTimeMillis() <= this.deadlineMillis) ? 150 : 11;
                notifyStep(DEFAULT_MODE);
                if (!this.enabled) {
                    logObject("[PRN]print text st");
                    startWorker();
                } else {
                    logObject("[PRN]GcPrintText");
                    GcPrintNotify(true);
                }
                return true;
            }
            if (!enqueueBand(this.charBuffer, this.cursorArray[0], feedMode)) {
                if (GcPrintNotify(false)) {
                    logObject("[PRN]print str0");
                }
                return false;
            }
            this.charBuffer = new char[DEFAULT_MODE << 13];
            this.cursorArray[0] = 0;
            this.charBufferSize = DEFAULT_MODE << 13;
            if (GcPrintNotify(false)) {
                logObject("[PRN]print str1");
            }
            return true;
        }
    }

    public int GcPrnErrCount(int type) {
        int total = this.errorCount;
        if (type == DEFAULT_MODE) {
            total = this.errorCount1;
        } else if (type == 2) {
            total = this.errorCount2;
        } else if (type == 3) {
            total = this.errorCount3;
        } else if (type < 0) {
            total = this.errorCount3 + this.errorCount2 + this.errorCount1;
        }
        return total;
    }

    public void GcPrnPowerOn() {
        setPower(DEFAULT_MODE);
    }

    public int GcPrnStart() {
        int oldState = this.deviceState;
        setPower(DEFAULT_MODE);
        logObject("[PRN]prnStart");
        if (oldState != DEFAULT_MODE) {
            waitDelay(180);
        }
        return this.printDevice.open();
    }

    public int GcPrnStop() {
        logObject("[PRN]prnStop");
        ClosePrnDev();
        setPower(0);
        return 1;
    }

    public synchronized boolean GcReadyOn() {
        log("GcReadyOn");
        if (!this.isEvsavexDev) {
            logObject("[PRN]Error: no found device");
            return false;
        } else if (this.bitmapFilter != null) {
            return true;
        } else {
            if (this.initHelper == null) {
                logObject("[PRN]Error: GcPRNInit() needs to be called first");
                return false;
            } else if (GcGetPrnStatus() == 0 && !this.enabled) {
                renderLines();
                this.lineCount = 0;
                this.m_index = 0;
                this.feedPos = 0;
                setPower(DEFAULT_MODE);
                this.stepDelay = 90;
                this.printPhase = 2;
                this.bandCount = 4;
                this.barcodeHeight = SINGLE_LINE_TABLE.length;
                this.delayMs = 150;
                this.bitmapRow = 0;
                notifyStep(0);
                log("[PRN]print st0");
                startWorker();
                this.deadlineMillis = System.currentTimeMillis() + 150;
                this.fastMode = true;
                return true;
            } else {
                return true;
            }
        }
    }

    public int GcRstPrnStatus(boolean forceReset, int maxRetries) {
        if (this.inStatusQuery || forceReset) {
            this.statusRetryCount++;
            if (this.statusRetryCount > (maxRetries < 5 ? 5 : maxRetries)) {
                ClosePrnDev();
                GcPrnStart();
            }
        } else {
            this.statusRetryCount = 0;
        }
        return this.statusRetryCount;
    }

    public void GcSeLanguageType(int printDirection, int modeFlag) {
        this.bitmapMode = (modeFlag << 4) | (printDirection & 15);
        this.printDevice.setConfig(this.bitmapMode);
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setPosition(printDirection, modeFlag);
        }
    }

    public void GcSendBluetoothData(byte[] data) {
        if (this.bitmapFilter != null) {
            this.bitmapFilter.writeRaw(data);
        }
    }

    public void GcSetAlignMidMode(int mode) {
        this.alignMid = mode;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setAlignment(mode);
        }
    }

    public void GcSetAlignRightMode(int mode) {
        this.alignRight = mode;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setTabStop(mode);
        }
    }

    public void GcSetArabMode(int mode) {
        this.alignMode2 = mode;
        if (mode >= 3) {
            this.alignMode2 = 0;
        }
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setCharSpacing(this.alignMode2);
        }
    }

    public void GcSetBarcodeHeight(int mode) {
        this.fontStyle = mode;
    }

    public void GcSetBarcodeType(int level) {
        this.fontSize = level;
    }

    public void GcSetBitmapBrightness(int packedRgb) {
        this.brightnessGreen = (packedRgb >> 8) & 255;
        this.brightnessBlue = (packedRgb >> 16) & 255;
        int gray = packedRgb & 255;
        if (gray >= 254) {
            gray = 250;
        }
        if (gray < 10) {
            return;
        }
        this.brightness = gray;
    }

    public void GcSetBitmapRecycleStatus(boolean enabled) {
        this.recycleSource = enabled;
    }

    public void GcSetBitmapTextBrightness(int gray, int red, int green) {
        this.brightness = gray;
        this.brightnessGreen = red;
        this.brightnessBlue = green;
    }

    public void GcSetBluetoothAlign(boolean enabled) {
        this.bluetoothAlign = false;
        if (this.bitmapWidth == 0) {
            this.bluetoothAlign = enabled;
        }
    }

    public void GcSetBluetoothListener(DataListener listener) {
        if (this.bitmapFilter != null) {
            this.bitmapFilter.registerCallback(listener);
        }
    }

    public void GcSetDefaultFonts(int fontType) {
        if (fontType == 2) {
            this.defaultFont = 3;
        } else if (fontType == 3) {
            this.defaultFont = DEFAULT_MODE;
        } else if (fontType == 6) {
            this.defaultFont = 2;
        } else {
            this.defaultFont = 0;
        }
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setBarcodeWidth(this.defaultFont);
        }
    }

    public void GcSetDensity(int level) {
        if (level > 9) {
            level = 9;
        }
        if (level < 0) {
            level = 0;
        }
        this.density = level;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setDensity(level);
        }
    }

    public void GcSetFontSize(int fontSize, int fontStyle, int spacing, int bitmapMode) {
        if (fontSize < 12) {
            return;
        }
        this.cellWidth = fontSize;
        this.charSpacing2 = fontSize;
        if (fontStyle < fontSize) {
            return;
        }
        this.cellHeight = fontStyle;
        if (spacing < fontStyle) {
            return;
        }
        this.charGap = spacing;
        if (bitmapMode < fontSize) {
            return;
        }
        this.fontDoubleHeight = bitmapMode;
        if (this.bitmapFilter != null) {
            this.bitmapFilter.drawLine(fontSize, fontStyle, spacing, bitmapMode);
        }
    }

    public void GcSetFontType(int mode) {
        this.bitmapWidth = mode;
        if (mode <= DEFAULT_MODE) {
            this.printDevice.setSpacing(mode);
        }
        if (this.bitmapFilter != null) {
            this.bitmapFilter.setLineSpacing(mode);
        }
    }

    /**
     * Gives all ten slots the same typeface. A null argument clears every slot.
     */
    public void GcSetFontTypeface(Typeface tf)
    {
        this.fontRegular = tf;
        this.fontBold = tf;
        this.fontItalic = tf;
        this.fontSmall = tf;
        this.fontLarge = tf;
        this.fontNarrow = tf;
        this.fontTypefaceSeven = tf;
        this.fontMono = tf;
        this.fontSerif = tf;
        this.fontSymbol = tf;
    }

    /**
     * Sets the ten typefaces. A null typeface is replaced by its paired typeface
     * or by the first non-null one given.
     * @param fontRegular
     * @param fontBold
     * @param fontItalic
     * @param fontSmall
     * @param fontLarge
     * @param fontNarrow
     * @param fontTypefaceSeven
     * @param fontMono
     * @param fontSerif
     * @param fontSymbol
     */
    public void GcSetFontTypefaces(Typeface fontRegular, Typeface fontBold, Typeface fontItalic, Typeface fontSmall,
            Typeface fontLarge, Typeface fontNarrow, Typeface fontTypefaceSeven, Typeface fontMono, Typeface fontSerif,
            Typeface fontSymbol)
    {
        this.fontRegular = fontRegular;
        this.fontBold = fontBold;
        // deftf becomes the first non-null argument in parameter order. For example, only fontMono
        // and fontSerif set gives deftf = fontMono.
        Typeface deftf = fontRegular != null ? fontRegular : fontBold;
        this.fontItalic = fontItalic;
        deftf = deftf != null ? deftf : fontItalic;
        this.fontSmall = fontSmall;
        deftf = deftf != null ? deftf : fontSmall;
        this.fontLarge = fontLarge;
        deftf = deftf != null ? deftf : fontLarge;
        this.fontNarrow = fontNarrow;
        deftf = deftf != null ? deftf : fontNarrow;
        this.fontTypefaceSeven = fontTypefaceSeven;
        deftf = deftf != null ? deftf : fontTypefaceSeven;
        this.fontMono = fontMono;
        deftf = deftf != null ? deftf : fontMono;
        this.fontSerif = fontSerif;
        deftf = deftf != null ? deftf : fontSerif;
        this.fontSymbol = fontSymbol;
        deftf = deftf != null ? deftf : fontSymbol;
        // Each unset slot takes a fallback; some take their paired slot first. Small falls back to
        // italic, mono to seven, narrow to large, symbol to serif. Italic is filled before small,
        // so small never ends up with a null italic while deftf exists. If all ten are null, every
        // slot stays null.
        this.fontRegular = this.fontRegular != null ? this.fontRegular : deftf;
        this.fontBold = this.fontBold != null ? this.fontBold : deftf;
        this.fontItalic = this.fontItalic != null ? this.fontItalic : deftf;
        this.fontSmall = this.fontSmall != null ? this.fontSmall : (this.fontItalic != null ? this.fontItalic : deftf);
        this.fontTypefaceSeven = this.fontTypefaceSeven != null ? this.fontTypefaceSeven : deftf;
        this.fontMono = this.fontMono != null ? this.fontMono : (this.fontTypefaceSeven != null ? this.fontTypefaceSeven : deftf);
        this.fontLarge = this.fontLarge != null ? this.fontLarge : deftf;
        this.fontNarrow = this.fontNarrow != null ? this.fontNarrow : (this.fontLarge != null ? this.fontLarge : deftf);
        this.fontSerif = this.fontSerif != null ? this.fontSerif : deftf;
        this.fontSymbol = this.fontSymbol != null ? this.fontSymbol : (this.fontSerif != null ? this.fontSerif : deftf);
    }

    public int GcSetInsideCmd(int machineNo, int parameter)
    {
        return printDevice.setPrintSpeed(machineNo, parameter);
    }

    public int GcSetInsideDensity(int machineNo, int parameter)
    {
        return printDevice.setPrintDensity(machineNo, parameter);
    }

    public void GcSetLayoutMode(int mode)
    {
        layoutMode = mode;
    }

    public void GcSetLog(boolean debug)
    {
        debugLog = debug;
        // The flag itself is logged before the version line, which appears only when debugging is
        // on.
        logObject("[PRN]prnLog=" + debugLog);
        if (debugLog)
        {
            logObject("ver:GCPRN_LIB v2.1.5");
        }
    }

    /**
     * set max hex bitmap size
     * @param lineLen
     *            , values below 41 are ignored
     */
    public synchronized void GcSetMaxBitmap(int lineLen)
    {
        log("Set Set Max Bitmap:" + lineLen);
        // Ignored while the printer status is nonzero.
        if (GcGetPrnStatus() != 0)
        {
            return;
        }
        if (lineLen < 41)
        {
            return;
        }
        // Room for one extra cell is reserved. A lineLen of 48 gives a buffer of 49.
        int size = lineLen + 1;
        // The buffer only grows, and offsets reset only when the lines are recreated. The initial
        // bufferSize of 41 means any accepted value (at least 42 after +1) grows it the first
        // time.
        if (size > bufferSize)
        {
            bufferSize = size;
            createAreas(size);
            jobReadIndex = 0;
            jobWriteIndex = 0;
        }
        renderLines();
    }

    public synchronized boolean GcSetMaxSize(int maxNum)
    {
        log("Set Max Size:" + maxNum);
        if (GcGetPrnStatus() != 0)
        {
            return false;
        }
        if (maxNum < 41)
        {
            return false;
        }
        // Same rules as GcSetMaxBitmap, but returns false when the request is refused.
        int size = maxNum + 1;
        if (size > bufferSize)
        {
            bufferSize = size;
            createAreas(size);
            jobReadIndex = 0;
            jobWriteIndex = 0;
        }
        renderLines();
        return true;
    }

    /**
     * set max line size
     * @param lineLen
     *            , values below 41 are ignored
     */
    public synchronized void GcSetMaxStrChar(int lineLen)
    {
        log("Set Max Str Char:" + lineLen);
        if (GcGetPrnStatus() != 0)
        {
            return;
        }
        if (lineLen < 41)
        {
            return;
        }
        // Same growth rule as GcSetMaxBitmap.
        int size = lineLen + 1;
        if (size > bufferSize)
        {
            bufferSize = size;
            createAreas(size);
            jobReadIndex = 0;
            jobWriteIndex = 0;
        }
        renderLines();
    }

    public void GcSetMsgHandler(Handler hd)
    {
        // The handler is kept even without a controller.
        mHandler = hd;
        if(bitmapFilter!=null)
        {
            bitmapFilter.setMsgHandler(hd);
        }
    }

    /**
     * Parses a "key=value;key=value" string and stores the recognised integer settings.
     * Font size keys only accept values above 10; enlargeLevel is clamped to 0 or 10..1000.
     */
    public void GcSetParameter(String mode)
    {
        if (mode == null)
            return;
        // The raw string goes to the controller before any local parsing.
        if(bitmapFilter!=null)bitmapFilter.setParameter(mode);

        String[] ms = mode.split(";");
        for (String m : ms)
        {
            // Entries of two characters or fewer are skipped. Entries without exactly one '=' are
            // skipped too: "a=b=c" splits into three parts, and "key=" splits into one because
            // String.split drops trailing empty strings.
            if (m == null || m.length() <= 2)
                continue;
            String[] values = m.split("=");
            if (values.length != 2)
                continue;
            // The value is parsed with 0 passed as the fallback.
            int num = CharArrayUtil.parseInt(values[1], 0);
            // Keys match case-sensitively, and unknown keys are ignored.
            switch (values[0])
            {
            case "disNewLine":
                disableNewLine = num;
                break;
            case "hasInverseFont":
                hasInverseFont = num;
                break;
            case "layoutModel":
                layoutMode = num;
                break;

            // Values above 1000 become 1000 and values below 10 become 0. For example, 5 gives 0
            // and 1500 gives 1000.
            case "enlargeLevel":
                enlargeLevel = num;
                if (enlargeLevel > 1000)
                {
                    enlargeLevel = 1000;
                } else if (enlargeLevel < 10)
                {
                    enlargeLevel = 0;
                }
                break;
            case "adjLevel":
                adjustLevel2 = num;
                break;
            case "CutSymmetry":
                adjustLevel = num;
                break;
            case "rdeLongLine":
                blockMax = num;
                break;
            case "bkColor":
                backgroundColor = num;
                break;
            case "r0Sp":
                r0Spacing = num;
                break;
            case "disableDoubleWidth":
                disableDoubleWidth = num;
                break;
            case "disableDoubleHeight":
                disableDoubleHeight = num;
                break;
            case "isColor":
                color = (num == 1);
                break;
            case "isAlpha":
                alpha = (num == 1);
                break;
            case "rSp":
                columnSpacing = num;
                break;
            case "cSp":
                charFontGap = num;
                break;
            case "colLevel":
                borderWidth = num;
                break;
            case "maxAa":
                colLevelValue = num;
                break;
            case "maxLineSpace":
                colLevel = num;
                break;
            case "disBorder":
                disableBorder = num;
                break;
            case "blkMax":
                blackMax = num;
                break;
            case "bdNum":
                borderNumber = num;
                break;
            case "bdMaxWd":
                borderMaxWidth = num;
                break;
            case "bdMinBk":
                borderMinBlank = num;
                break;
            case "bdMinLen":
                borderMaxWidth2 = num;
                break;
            case "footBkHt":
                borderMinBlank2 = num;
                break;
            case "cmSp":
                cmSpacing = num;
                break;
            case "cmFGap":
                cmFontGap = num;
                break;
            case "fontMinHt":
                alignMode4 = num;
                break;
            case "multiLineGap":
                contrastLevel = num;
                break;
            case "blankRowHeightZoomOut":
                blankRowHeightZoomOut = num;
                break;
            case "MinWidthNoSymmetry":
                enlargeMode = num;
                break;
            case "lineMaxHt":
                feedLength = num;
                break;
            case "inverseFontMaxEdge":
                charSpacing = num;
                break;
            // This also overwrites charSpacing2. A fontSizeDoubleWidth entry only wins if it comes
            // after fontSizeSmall in the string.
            case "fontSizeSmall":
                if (num > 10)
                {
                    cellWidth = num;
                    // the small size also sets the double-width size
                    charSpacing2 = num;
                }
                break;
            case "fontSizeMedium":
                if (num > 10)
                    cellHeight = num;
                break;
            case "fontSizeBig":
                if (num > 10)
                    charGap = num;
                break;
            case "fontSizeDoubleHeight":
                if (num > 10)
                    fontDoubleHeight = num;
                break;
            case "fontSizeDoubleWidth":
                if (num > 10)
                    charSpacing2 = num;
                break;
            }
        }
    }

    public void GcSetPartFinishMsg(boolean msg)
    {
        isFontLoaded = msg;
    }

    /**
     * set pdf listener
     * @param listener
     * @param pdfPath
     */
    public void GcSetPdfListener(DataCallback listener, String pdfPath)
    {
        if(bitmapFilter!=null)bitmapFilter.requestData(listener, pdfPath);
    }

    public void GcSetPrintMusic(int type)
    {
        if(bitmapFilter!=null)bitmapFilter.setQrSize(type);
    }

    /**
     * set status tips
     * @param executeCut
     * @param executAfterFinish
     */
    public void GcSetPrintStatusTips(boolean executeCut, boolean executAfterFinish)
    {
        if(bitmapFilter!=null)bitmapFilter.setFeedFlags(executeCut, executAfterFinish);
    }

    public void GcSetQrCodeParam(int x, int y, int ex, int ey)
    {
        // The same rectangle goes to the driver and to the controller, each only if present.
        if(printDevice!=null)printDevice.sendCommand4(x, y, ex, ey);
        if(bitmapFilter!=null)bitmapFilter.drawRect(x, y, ex, ey);

    }

    public void GcSetRealTimeMonitoringStatus(boolean isShow)
    {
        // The flag is stored even when no controller exists.
        isEnlargeOn = isShow;
        if(bitmapFilter!=null)
        {
            // A false result from the controller triggers recoverPrinter.
            if (!bitmapFilter.setCutPaper(isShow))
            {
                recoverPrinter();
            }
        }
    }

    /**
     * set reprint
     * @param num
     */
    public void GcSetReprint(int num)
    {
        if(bitmapFilter!=null)bitmapFilter.setFontStyle(num);
    }

    public void GcSetSpeed(int speed)
    {
        // Clamped to 0..9 before it is stored and forwarded.
        if (speed > 9)
            speed = 9;
        if (speed < 0)
            speed = 0;
        densityLevel = speed;
        if(bitmapFilter!=null)bitmapFilter.setFontSize(speed);
    }

    public synchronized void GcSetThreadListener(GCThreadListener listener)
    {
        log("listener");
        this.threadListener = listener;
        // Automatic feeding is on exactly when no listener is registered.
        this.autoFeed = listener == null;
    }

    /**
     * start service
     * @param context
     * @param listener
     */
    public synchronized int GcStartService(Context context, ServiceCallback listener)
    {
        // Returns 0 for a null context, and 1 without re-initialising when the controller already
        // reports ready.
        if (context == null)
            return 0;
        if (bitmapFilter != null && bitmapFilter.isPrinterReady())
            return 1;
        initRemote(context);
        // The native driver library is unloaded when the service callback registration reports
        // true.
        if(bitmapFilter.registerServiceCallback(listener))
        {
            if(printDevice!=null)
            {
                printDevice.unloadLib();
            }
        }
        return prnInit();
    }
    public synchronized void GcStopService(boolean save)
    {
        if(bitmapFilter!=null)
        {
            // The controller reference is kept unless setInverted returns true.
            if (bitmapFilter.setInverted(save))
                bitmapFilter = null;
        }
    }

    public String GetPRNLIBVer()
    {
        return "GCPRN_LIB v2.1.5";
    }

    /**
     * Whether the device is on.
     *
     */
    public boolean IsDeviceOn() {
        // With no controller this reports true, whereas isDeviceConnected reports false in the
        // same case.
        if(bitmapFilter!=null)
        {
            return bitmapFilter.isDeviceOn();
        }
        return true;
    }
    /**
     * Whether the device is connected
     * @return true: open  false:close
     */
    public boolean isDeviceConnected()
    {
        if(bitmapFilter!=null)
            return bitmapFilter.isDeviceOn();
        return false;
    }

    public boolean isDeviceSupportPrint()
    {
        return isEvsavexDev;
    }

    /**
     * set api entrance package
     * @param mPackage
     */
    public void setApiPackage(String mPackage)
    {
        apiPackage = mPackage;
        if(bitmapFilter!=null)
            bitmapFilter.setApiPackage(apiPackage);
    }

}
