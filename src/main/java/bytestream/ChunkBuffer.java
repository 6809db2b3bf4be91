package bytestream;

import java.io.EOFException;
import java.util.Arrays;

/**
 * Growable in-memory byte queue: bytes are written at the end and read or skipped from the front.
 */
public final class ChunkBuffer implements ByteSource {
    // bytes held, from head up to head + size
    public byte[] data = new byte[8192];
    public int head;
    public long size;

    /**
     * Moves up to byteCount bytes from the front of this buffer to the end of sink; -1 when empty.
     */
    @Override
    public long read(ChunkBuffer sink, long byteCount) {
        if (byteCount < 0L) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (size == 0L) {
            return -1L;
        }
        long count = Math.min(byteCount, size);
        sink.write(data, head, (int) count);
        skip(count);
        return count;
    }

    /**
     * Moves byteCount bytes from the front of source to the end of this buffer.
     */
    public void write(ChunkBuffer source, long byteCount) {
        if (byteCount < 0L || byteCount > source.size) {
            throw new IllegalArgumentException("size=" + source.size + " byteCount=" + byteCount);
        }
        write(source.data, source.head, (int) byteCount);
        source.skip(byteCount);
    }

    public void write(byte[] bytes, int offset, int count) {
        int end = head + (int) size;
        if (end + count > data.length) {
            // compact first, then grow when still short
            System.arraycopy(data, head, data, 0, (int) size);
            head = 0;
            end = (int) size;
            if (end + count > data.length) {
                data = Arrays.copyOf(data, Math.max(data.length * 2, end + count));
            }
        }
        System.arraycopy(bytes, offset, data, end, count);
        size += count;
    }

    /**
     * Drops byteCount bytes from the front.
     */
    public void skip(long byteCount) {
        if (byteCount > size) {
            throw new IllegalStateException(new EOFException());
        }
        head += (int) byteCount;
        size -= byteCount;
        if (size == 0L) {
            head = 0;
        }
    }

    @Override
    public void close() {
    }
}
