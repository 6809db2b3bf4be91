package bitset;

import java.util.Arrays;

/**
 * Bit i is stored in word i / 32 at position i & 31, lowest bit first. Words only grow, and set
 * bits are never cleared.
 */
public final class BitVector implements Cloneable {
    public int bitCount;
    public int[] bits;

    public BitVector() {
        this.bitCount = 0;
        this.bits = new int[1];
    }

    // Leaves the fields unset; clone() fills them in.
    public BitVector(int ignored) {}

    public final void appendBit(boolean value) {
        ensureCapacity(this.bitCount + 1);
        if (value) {
            int[] iArr = this.bits;
            int i = this.bitCount;
            // For the non-negative i used here, i & 31 is the same as i % 32.
            iArr[i / 32] = (1 << (i & 31)) | iArr[i / 32];
        }
        this.bitCount++;
    }

    /**
     * Appends the low numBits bits of value, most significant first. For example, value 5 with
     * numBits 3 appends 1, 0, 1. numBits 0 appends nothing.
     */
    public final void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        // Reserving the space once means the per-bit appends never need to grow the array.
        ensureCapacity(this.bitCount + numBits);
        for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
            appendBit(((value >> (numBitsLeft + -1)) & 1) == 1);
        }
    }

    public final void ensureCapacity(int size) {
        int[] iArr = this.bits;
        // length << 5 is the capacity in bits. The array grows to exactly the words needed, so a
        // size of 33 gives 2 words.
        if (size > (iArr.length << 5)) {
            int[] newBits = new int[((size + 31) / 32)];
            System.arraycopy(iArr, 0, newBits, 0, iArr.length);
            this.bits = newBits;
        }
    }

    @Override
    public final Object clone() {
        // The array is copied so the clone and the original never share storage.
        int[] copiedBits = this.bits.clone();
        int count = this.bitCount;
        BitVector copy = new BitVector(0);
        copy.bits = copiedBits;
        copy.bitCount = count;
        return copy;
    }

    public final boolean getBit(int i) {
        // An index past bitCount but inside the array reads false. An index past the array throws.
        return (this.bits[i / 32] & (1 << (i & 31))) != 0;
    }

    public final int getByteCount() {
        // Rounds up, so 9 bits need 2 bytes.
        return (this.bitCount + 7) / 8;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BitVector)) {
            return false;
        }
        BitVector otherVector = (BitVector) other;
        // The array lengths must also match. Vectors with the same bits but different capacities
        // compare unequal.
        return this.bitCount == otherVector.bitCount && Arrays.equals(this.bits, otherVector.bits);
    }

    @Override
    public final int hashCode() {
        return (this.bitCount * 31) + Arrays.hashCode(this.bits);
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder(this.bitCount);
        for (int i = 0; i < this.bitCount; i++) {
            // A space goes before every group of 8 bits, including the first. For example, 10 bits
            // print as " ........ ..".
            if ((i & 7) == 0) {
                result.append(' ');
            }
            result.append(getBit(i) ? 'X' : '.');
        }
        return result.toString();
    }
}
