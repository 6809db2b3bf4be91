package bytestream;

import java.io.Closeable;
import java.io.IOException;

/**
 * A stream of bytes read in chunks into a {@link ChunkBuffer}.
 */
public interface ByteSource extends Closeable {
    /**
     * Moves up to byteCount bytes into sink and returns how many were moved, or -1 at the end.
     */
    long read(ChunkBuffer sink, long byteCount) throws IOException;

    @Override
    void close() throws IOException;
}
