package codec.aztec;

import bitset.BitVector;

/**
 * One step of an Aztec high-level encoding; the steps link backwards through previous and are
 * written out in order by appendTo.
 */
public abstract class BaseBlock {
    public final BaseBlock previous;

    protected BaseBlock(BaseBlock previous) {
        this.previous = previous;
    }

    /**
     * Appends this step's bits; text is the whole input, for steps that copy bytes from it.
     */
    public abstract void appendTo(BitVector bits, byte[] text);
}
