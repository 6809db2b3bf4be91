package parsing;

/**
 * A run of characters taken from a command or settings line: the chars, how many of them count,
 * and where reading starts.
 */
public final class CharSegment {
    public char[] chars;
    public int length;
    public int offset;

    public CharSegment(int offset) {
        this.offset = offset;
    }
}
