/*
 * Wraps a ByteSource and counts the bytes it delivers against an expected length. When exactLength
 * is set, each read is capped to what remains and returns -1 once that length is reached. In every
 * mode, a stream that ends short or runs over fails with an IOException.
 */
package app.io;

import bytestream.ByteSource;

import bytestream.ChunkBuffer;

import java.io.IOException;

public final class ExactLengthSource implements ByteSource {
    public final ByteSource delegate;
    public final long expectedLength;
    public final boolean exactLength;
    public long bytesRead;

    public ExactLengthSource(ByteSource delegate, long expectedLength, boolean exactLength) {
        this.delegate = delegate;
        this.expectedLength = expectedLength;
        this.exactLength = exactLength;
    }

    @Override
    public final void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public final long read(ChunkBuffer sink, long byteCount) throws IOException {
        long bytesRead = this.bytesRead;
        long expectedLength = this.expectedLength;

        // Once the count is past the limit, later reads ask the delegate for zero bytes, so the
        // check below fails again.
        if (bytesRead > expectedLength) {
            byteCount = 0L;
        } else if (this.exactLength) {
            long remaining = expectedLength - bytesRead;
            if (remaining == 0L) {
                return -1L;
            }
            // Example: expected 100, 60 already read and the caller asks for 8192, so only 40 are
            // requested.
            byteCount = Math.min(byteCount, remaining);
        }

        long bytesReadInThisCall = this.delegate.read(sink, byteCount);
        if (bytesReadInThisCall != -1L) {
            this.bytesRead += bytesReadInThisCall;
        }

        long newBytesRead = this.bytesRead;
        // Failure cases: end of stream before the expected count, or more bytes than expected, as
        // when exactLength is false and the delegate keeps going.
        if (newBytesRead < expectedLength && bytesReadInThisCall == -1L || newBytesRead > expectedLength) {
            if (bytesReadInThisCall > 0L && newBytesRead > expectedLength) {
                // Drop the bytes past the expected length from the sink before failing.
                long trim = sink.size - (newBytesRead - expectedLength);
                ChunkBuffer junk = new ChunkBuffer();
                while (sink.read(junk, 8192L) != -1L) {
                }
                sink.write(junk, trim);
                junk.skip(junk.size);
            }
            throw new IOException("expected " + expectedLength + " bytes but got " + this.bytesRead);
        }
        return bytesReadInThisCall;
    }

    @Override
    public final String toString() {
        return ExactLengthSource.class.getSimpleName() + "(" + this.delegate + ")";
    }
}
