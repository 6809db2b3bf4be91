package barcode;

import app.download.DownloadHandler;

/**
 * One Data Matrix encodation (ASCII, C40, Text, X12, EDIFACT, Base 256): encodes from the context's
 * position and sets its mode when another encodation should take over.
 */
public interface Encoder {
    void encode(DownloadHandler context);
}
