package codec.aztec;

/**
 * One candidate Aztec encoding of a prefix of the text: the current mode, the steps so far, the
 * bytes of an open binary shift and the bits used. States never change; each step gives a new one.
 */
public final class EncodingState {
    public static final EncodingState INITIAL_STATE =
            new EncodingState(new CodeBlock(null, 0, 0), 0, 0, 0);

    public final int mode;
    public final BaseBlock token;
    public final int binaryShiftByteCount;
    public final int bitCount;
    /** The extra bits the open binary shift costs: 10, 20 or 21, 0 when none is open. */
    public final int binaryShiftCost;

    public EncodingState(BaseBlock token, int mode, int binaryBytes, int bitCount) {
        this.token = token;
        this.mode = mode;
        this.binaryShiftByteCount = binaryBytes;
        this.bitCount = bitCount;
        this.binaryShiftCost = binaryBytes > 62 ? 21 : binaryBytes > 31 ? 20 : binaryBytes > 0 ? 10
                : 0;
    }

    /**
     * Latches to mode if needed, then appends value (4 bits in digit mode, else 5).
     */
    public EncodingState latchAndAppend(int mode, int value) {
        int bitCount = this.bitCount;
        BaseBlock token = this.token;
        if (mode != this.mode) {
            int latch = HighLevelEncoder.LATCH_TABLE[this.mode][mode];
            token = new CodeBlock(token, latch & 0xFFFF, latch >> 16);
            bitCount += latch >> 16;
        }
        int latchModeBitCount = mode == 2 ? 4 : 5;
        token = new CodeBlock(token, value, latchModeBitCount);
        return new EncodingState(token, mode, 0, bitCount + latchModeBitCount);
    }

    /**
     * Shifts to mode for one character, value, and stays in the current mode.
     */
    public EncodingState shiftAndAppend(int mode, int value) {
        BaseBlock token = this.token;
        int thisModeBitCount = this.mode == 2 ? 4 : 5;
        token = new CodeBlock(token, HighLevelEncoder.SHIFT_TABLE[this.mode][mode],
                thisModeBitCount);
        token = new CodeBlock(token, value, 5);
        return new EncodingState(token, this.mode, 0, this.bitCount + thisModeBitCount + 5);
    }

    /**
     * Adds the byte at index to the open binary shift, opening one (from upper case) if needed.
     */
    public EncodingState addBinaryShift(int index) {
        BaseBlock token = this.token;
        int mode = this.mode;
        int bitCount = this.bitCount;
        if (this.mode == 4 || this.mode == 2) {
            int latch = HighLevelEncoder.LATCH_TABLE[mode][0];
            token = new CodeBlock(token, latch & 0xFFFF, latch >> 16);
            bitCount += latch >> 16;
            mode = 0;
        }
        int deltaBitCount = binaryShiftByteCount == 0 || binaryShiftByteCount == 31 ? 18
                : binaryShiftByteCount == 62 ? 9 : 8;
        EncodingState result =
                new EncodingState(token, mode, binaryShiftByteCount + 1, bitCount + deltaBitCount);
        // The longest binary shift is 2047 + 31 bytes.
        if (result.binaryShiftByteCount == 2047 + 31) {
            result = result.endBinaryShift(index + 1);
        }
        return result;
    }

    /**
     * Closes an open binary shift that ends before index; without one the state is returned.
     */
    public EncodingState endBinaryShift(int index) {
        if (binaryShiftByteCount == 0) {
            return this;
        }
        BaseBlock token =
                new ByteRunBlock(this.token, index - binaryShiftByteCount, binaryShiftByteCount);
        return new EncodingState(token, mode, 0, this.bitCount);
    }

    /**
     * True when this state, latched into other's mode, takes no more bits than other.
     */
    public boolean isBetterThanOrEqualTo(EncodingState other) {
        int newModeBitCount =
                this.bitCount + (HighLevelEncoder.LATCH_TABLE[this.mode][other.mode] >> 16);
        if (this.binaryShiftByteCount < other.binaryShiftByteCount) {
            newModeBitCount += other.binaryShiftCost - this.binaryShiftCost;
        } else if (this.binaryShiftByteCount > other.binaryShiftByteCount
                && other.binaryShiftByteCount > 0) {
            newModeBitCount += 10;
        }
        return newModeBitCount <= other.bitCount;
    }
}
