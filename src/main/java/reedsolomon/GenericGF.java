package reedsolomon;

/**
 * A Galois field GF(size) with exp and log tables, used by the Reed-Solomon encoder. The short
 * member names are the ones the encoder reads: a the exp table, b the log table, c the zero
 * polynomial, d the size, e the primitive polynomial, f the generator base, a(x, y) the product.
 */
public final class GenericGF {
    // The fields the Aztec code uses, by word size (4 is the mode message field).
    public static final GenericGF FIELD_4 = new GenericGF(0x13, 16, 1);
    public static final GenericGF FIELD_6 = new GenericGF(0x43, 64, 1);
    public static final GenericGF FIELD_8 = new GenericGF(0x012D, 256, 1);
    public static final GenericGF FIELD_10 = new GenericGF(0x409, 1024, 1);
    public static final GenericGF FIELD_12 = new GenericGF(0x1069, 4096, 1);

    public final int[] a;
    public final int[] b;
    public final GenericGFPoly c;
    public final int d;
    public final int e;
    public final int f;

    public GenericGF(int primitive, int size, int generatorBase) {
        this.e = primitive;
        this.d = size;
        this.f = generatorBase;
        a = new int[size];
        b = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            a[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        for (int i = 0; i < size - 1; i++) {
            b[a[i]] = i;
        }
        c = new GenericGFPoly(this, new int[]{0});
    }

    /** Product of two field elements; 0 times anything is 0. */
    public int a(int x, int y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        return a[(b[x] + b[y]) % (d - 1)];
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(e) + ',' + d + ')';
    }
}
