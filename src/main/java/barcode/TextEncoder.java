package barcode;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

import app.cache3.ViewHelper;
import app.download.DownloadHandler;
import app.setting.response.DataMatrixWriter;

/**
 * The Data Matrix encodations built on C40 (DataMatrixWriter mode 12): kind 0 is Text (lower case
 * in the basic set), kind 1 is X12 (CR, '*', '>', space, digits and upper case only).
 */
public final class TextEncoder extends DataMatrixWriter {
    public final int kind;

    public TextEncoder(int kind) {
        super(12);
        this.kind = kind;
    }

    /**
     * The encodation number as the look-ahead returns it: 2 Text, 3 X12.
     */
    @Override
    public int getDefaultMode() {
        return kind == 0 ? 2 : 3;
    }

    @Override
    public void encode(DownloadHandler context) {
        if (kind == 0) {
            super.encode(context);
            return;
        }
        StringBuilder buffer = new StringBuilder();
        while (context.hasMore()) {
            char c = context.currentChar();
            context.position++;
            encodeChar(c, buffer);
            if (buffer.length() % 3 == 0) {
                DataMatrixWriter.encodeTriple(context, buffer);
                int newMode = ViewHelper.findBreakPoint((String) context.data, context.position,
                        getDefaultMode());
                if (newMode != getDefaultMode()) {
                    // Back to ASCII first; it latches on to the new encodation.
                    context.mode = 0;
                    break;
                }
            }
        }
        // End of data: unlatch unless the symbol ends exactly here, then return to ASCII.
        context.ensureCapacity(((StringBuilder) context.source).length());
        int available = ((SymbolInfo) context.worker).getDataCapacity()
                - ((StringBuilder) context.source).length();
        int count = buffer.length();
        context.position -= count;
        int remaining = ((String) context.data).length() - context.length - context.position;
        if (remaining > 1 || available > 1 || remaining != available) {
            context.append((char) 254);
        }
        if (context.mode < 0) {
            context.mode = 0;
        }
    }

    @Override
    public int encodeChar(char c, StringBuilder sb) {
        if (kind == 1) {
            if (c == '\r') {
                sb.append('\0');
            } else if (c == '*') {
                sb.append('\1');
            } else if (c == '>') {
                sb.append('\2');
            } else if (c == ' ') {
                sb.append('\3');
            } else if (c >= '0' && c <= '9') {
                sb.append((char) (c - 48 + 4));
            } else if (c >= 'A' && c <= 'Z') {
                sb.append((char) (c - 65 + 14));
            } else {
                ViewHelper.throwIllegalCharacter(c);
            }
            return 1;
        }
        if (c == ' ') {
            sb.append('\3');
            return 1;
        }
        if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 'a' && c <= 'z') {
            sb.append((char) (c - 97 + 14));
            return 1;
        }
        if (c < ' ') {
            // Shift 1 set
            sb.append('\0');
            sb.append(c);
            return 2;
        }
        if (c <= '/') {
            // Shift 2 set
            sb.append('\1');
            sb.append((char) (c - 33));
            return 2;
        }
        if (c <= '@') {
            sb.append('\1');
            sb.append((char) (c - 58 + 15));
            return 2;
        }
        if (c >= '[' && c <= '_') {
            sb.append('\1');
            sb.append((char) (c - 91 + 22));
            return 2;
        }
        if (c == '`') {
            // Shift 3 set
            sb.append('\2');
            sb.append((char) 0);
            return 2;
        }
        if (c <= 'Z') {
            sb.append('\2');
            sb.append((char) (c - 65 + 1));
            return 2;
        }
        if (c <= 127) {
            sb.append('\2');
            sb.append((char) (c - 123 + 27));
            return 2;
        }
        // Shift 2 and Upper Shift, then the character less 128.
        sb.append("\1\u001e");
        return 2 + encodeChar((char) (c - 128), sb);
    }
}
