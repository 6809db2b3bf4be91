package app.control;

import app.protocol.ReadException;

/**
 * A message of the send protocol: its id and payload.
 */
public final class PrintController {
    public int messageId;
    public byte[] payload;

    /**
     * Checks that the message can be sent: a payload must be set.
     */
    public void validate() throws ReadException {
        if (payload == null) {
            throw new ReadException(32108);
        }
    }
}
