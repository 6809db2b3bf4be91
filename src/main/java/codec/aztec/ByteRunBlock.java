/*
 * A block that writes a binary-shift run of bytes from the shared input array, starting at
 * startIndex.
 */
package codec.aztec;

import bitset.BitVector;

public final class ByteRunBlock extends BaseBlock {

    public final short startIndex;
    public final short length;

    // Public Constructor
    public ByteRunBlock(BaseBlock parent, int startIndex, int length) {
        super(parent);
        this.startIndex = (short) startIndex;
        this.length = (short) length;
    }

    /*
     # Write Bytes Data 
     # Args: bitVec - bit Vector
             data - byte array data
    */
    @Override
    public final void appendTo(BitVector bitVec, byte[] data) {
        // Runs of up to 62 bytes use shift code 31 plus a 5-bit count, split into a second shift
        // at byte 31, so 40 bytes write counts 31 and 9. Longer runs use one shift, with length
        // minus 31 written in 16 bits.
        for (int i = 0; i < length; i++) {
            if (i == 0 || (i == 31 && length <= 62)) {
                bitVec.appendBits(31, 5);
                if (length > 62) {
                    bitVec.appendBits(length - 31, 16);
                } else if (i == 0) {
                    bitVec.appendBits(Math.min(length, 31), 5);
                } else {
                    bitVec.appendBits(length - 31, 5);
                }
            }
            bitVec.appendBits(data[startIndex + i], 8);
        }
    }

    @Override
    public final String toString() {
        return "<" + startIndex + "::" + (startIndex + length - 1) + '>';
    }
}
