package codec.aztec;

import bitset.BitVector;

/**
 * A code word of an Aztec high-level encoding: value written in bitCount bits.
 */
public final class CodeBlock extends BaseBlock {
    public final short value;
    public final short bitCount;

    public CodeBlock(BaseBlock previous, int value, int bitCount) {
        super(previous);
        this.value = (short) value;
        this.bitCount = (short) bitCount;
    }

    @Override
    public void appendTo(BitVector bits, byte[] text) {
        bits.appendBits(value, bitCount);
    }
}
