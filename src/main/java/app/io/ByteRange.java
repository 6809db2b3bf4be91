/*
 * Immutable pair of start and end offsets for a byte range.
 */
package app.io;

public final class ByteRange {
    public final long start;
    public final long end;

    public ByteRange(int index, long start, long end) {
        this.start = start;
        this.end = end;
    }
}
