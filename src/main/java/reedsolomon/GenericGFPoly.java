package reedsolomon;

/**
 * A polynomial over a GenericGF (a); its coefficients b run from the highest degree down, index 0
 * first. b() is the degree and a(other) the sum, which in GF(2^n) is also the difference.
 */
public final class GenericGFPoly {
    public final GenericGF a;
    public final int[] b;

    public GenericGFPoly(GenericGF field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.a = field;
        // Leading zeros are dropped so that index 0 holds the highest nonzero term; all zeros
        // give {0}.
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        if (first > 0) {
            int[] trimmed = new int[coefficients.length - first];
            System.arraycopy(coefficients, first, trimmed, 0, trimmed.length);
            coefficients = trimmed;
        }
        this.b = coefficients;
    }

    public int b() {
        return b.length - 1;
    }

    /** Sum of this and other; both need one field. */
    public GenericGFPoly a(GenericGFPoly other) {
        if (a != other.a) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (b[0] == 0) {
            return other;
        }
        if (other.b[0] == 0) {
            return this;
        }
        int[] smaller = b;
        int[] larger = other.b;
        if (smaller.length > larger.length) {
            int[] temp = smaller;
            smaller = larger;
            larger = temp;
        }
        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = smaller[i - lengthDiff] ^ larger[i];
        }
        return new GenericGFPoly(a, sum);
    }
}
