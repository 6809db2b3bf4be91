package codec.aztec;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The Aztec character tables and the pruning of candidate encodings (ISO/IEC 24778). Modes: 0
 * upper, 1 lower, 2 digit, 3 mixed, 4 punctuation.
 */
public final class HighLevelEncoder {

    /**
     * Per mode pair, (bits << 16) + latch code words: the cheapest way to latch from one mode to
     * another.
     */
    public static final int[][] LATCH_TABLE = {
        {
            0,
            (5 << 16) + 28,
            (5 << 16) + 30,
            (5 << 16) + 29,
            (10 << 16) + (29 << 5) + 30,
        },
        {
            (9 << 16) + (30 << 4) + 14,
            0,
            (5 << 16) + 30,
            (5 << 16) + 29,
            (10 << 16) + (29 << 5) + 30,
        },
        {
            (4 << 16) + 14,
            (9 << 16) + (14 << 5) + 28,
            0,
            (9 << 16) + (14 << 5) + 29,
            (14 << 16) + (14 << 10) + (29 << 5) + 30,
        },
        {
            (5 << 16) + 29,
            (5 << 16) + 28,
            (10 << 16) + (29 << 5) + 30,
            0,
            (5 << 16) + 30,
        },
        {
            (5 << 16) + 31,
            (10 << 16) + (31 << 5) + 28,
            (10 << 16) + (31 << 5) + 30,
            (10 << 16) + (31 << 5) + 29,
            0,
        },
    };

    /** The code of each byte in each mode, 0 where the mode has none. */
    public static final int[][] CHAR_MAP = new int[5][256];

    /** The shift code from one mode to another for a single character, -1 where none exists. */
    public static final int[][] SHIFT_TABLE = new int[6][6];

    static {
        CHAR_MAP[0][' '] = 1;
        for (int c = 'A'; c <= 'Z'; c++) {
            CHAR_MAP[0][c] = c - 'A' + 2;
        }
        CHAR_MAP[1][' '] = 1;
        for (int c = 'a'; c <= 'z'; c++) {
            CHAR_MAP[1][c] = c - 'a' + 2;
        }
        CHAR_MAP[2][' '] = 1;
        for (int c = '0'; c <= '9'; c++) {
            CHAR_MAP[2][c] = c - '0' + 2;
        }
        CHAR_MAP[2][','] = 12;
        CHAR_MAP[2]['.'] = 13;
        int[] mixedTable = {
            '\0', ' ', 1, 2, 3, 4, 5, 6, 7, '\b', '\t', '\n', 11, '\f', '\r', 27, 28, 29, 30, 31,
            '@', '\\', '^', '_', '`', '|', '~', 127
        };
        for (int i = 0; i < mixedTable.length; i++) {
            CHAR_MAP[3][mixedTable[i]] = i;
        }
        int[] punctTable = {
            '\0', '\r', '\0', '\0', '\0', '\0', '!', '\'', '#', '$', '%', '&', '\'', '(', ')', '*',
            '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '[', ']', '{', '}'
        };
        for (int i = 0; i < punctTable.length; i++) {
            if (punctTable[i] > 0) {
                CHAR_MAP[4][punctTable[i]] = i;
            }
        }
        for (int[] row : SHIFT_TABLE) {
            Arrays.fill(row, -1);
        }
        SHIFT_TABLE[0][4] = 0;
        SHIFT_TABLE[1][4] = 0;
        SHIFT_TABLE[1][0] = 28;
        SHIFT_TABLE[3][4] = 0;
        SHIFT_TABLE[2][4] = 0;
        SHIFT_TABLE[2][0] = 15;
    }

    public final byte[] text;

    public HighLevelEncoder(byte[] text) {
        this.text = text;
    }

    /**
     * Drops every state that another one is at least as good as; the survivors come newest first.
     */
    public static LinkedList<EncodingState> simplify(Iterable<EncodingState> states) {
        LinkedList<EncodingState> result = new LinkedList<>();
        for (EncodingState newState : states) {
            boolean add = true;
            for (Iterator<EncodingState> iterator = result.iterator(); iterator.hasNext(); ) {
                EncodingState oldState = iterator.next();
                if (oldState.isBetterThanOrEqualTo(newState)) {
                    add = false;
                    break;
                }
                if (newState.isBetterThanOrEqualTo(oldState)) {
                    iterator.remove();
                }
            }
            if (add) {
                result.addFirst(newState);
            }
        }
        return result;
    }
}
