package app.setting.response;

import com.evsavex.base.BaseApplication;
import com.google.android.material.internal.MultiRoleCallback;
import com.google.zxing.datamatrix.encoder.SymbolInfo;

import app.cache3.ViewHelper;
import app.config.AppConfig;
import app.download.DownloadHandler;
import app.settings.SettingListFragment;
import app.ui.dispatch.MenuCreator;
import barcode.Encoder;
import callbacks.ResultListener;

/**
 * Writes a row of the music page: kind 0 the tip interval, kind 1 continuous playing. Kind 2 builds
 * the swipe menu of the advanced response list. Kinds 11 and 12 are the Data Matrix Base 256 and
 * EDIFACT encodations.
 */
public class LoadTask implements ResultListener, MenuCreator, Encoder {
    public final int kind;

    public LoadTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(SettingListFragment settingFragment, Object value) {
        AppConfig config = BaseApplication.getSettingItemsController().settings;
        switch (kind) {
            case 0:
                config.ringLimit = (String) value;
                break;
            default:
                // only bit 0 of extraCount belongs to this row
                config.extraCount = (Boolean) value ? (config.extraCount | 1) : (config.extraCount & 0xfe);
                break;
        }
    }

    /** The same edit and delete items as the response list. */
    @Override
    public void createMenu(MultiRoleCallback menu) {
        new DataMatrixWriter(3).createMenu(menu);
    }

    @Override
    public void encode(DownloadHandler context) {
        switch (kind) {
            case 11:
                encodeBase256(context);
                break;
            default:
                encodeEdifact(context);
                break;
        }
    }

    /** Base 256: a length field, then the bytes, each randomized by its codeword position. */
    public static void encodeBase256(DownloadHandler context) {
        StringBuilder buffer = new StringBuilder();
        buffer.append('\0');
        while (context.hasMore()) {
            char c = context.currentChar();
            buffer.append(c);
            context.position++;
            int newMode = ViewHelper.findBreakPoint((String) context.data, context.position, 5);
            if (newMode != 5) {
                // Back to ASCII, which latches to the new mode
                context.mode = 0;
                break;
            }
        }
        int dataCount = buffer.length() - 1;
        int currentSize = codewordCount(context) + dataCount + 1;
        context.ensureCapacity(currentSize);
        boolean mustPad = ((SymbolInfo) context.worker).getDataCapacity() - currentSize > 0;
        if (context.hasMore() || mustPad) {
            if (dataCount <= 249) {
                buffer.setCharAt(0, (char) dataCount);
            } else if (dataCount <= 1555) {
                buffer.setCharAt(0, (char) ((dataCount / 250) + 249));
                buffer.insert(1, (char) (dataCount % 250));
            } else {
                throw new IllegalStateException("Message length not in valid ranges: " + dataCount);
            }
        }
        for (int i = 0, n = buffer.length(); i < n; i++) {
            int pseudoRandom = ((149 * (codewordCount(context) + 1)) % 255) + 1;
            int value = buffer.charAt(i) + pseudoRandom;
            context.append((char) (value <= 255 ? value : value - 256));
        }
    }

    /** EDIFACT: four 6-bit values packed into three codewords; 31 unlatches. */
    public static void encodeEdifact(DownloadHandler context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMore()) {
            char c = context.currentChar();
            if (c >= ' ' && c <= '?') {
                buffer.append(c);
            } else if (c >= '@' && c <= '^') {
                buffer.append((char) (c - 64));
            } else {
                throw new IllegalArgumentException("Illegal character: " + c);
            }
            context.position++;
            if (buffer.length() >= 4) {
                appendAll(context, edifactCodewords(buffer));
                buffer.delete(0, 4);
                int newMode = ViewHelper.findBreakPoint((String) context.data, context.position, 4);
                if (newMode != 4) {
                    context.mode = 0;
                    break;
                }
            }
        }
        buffer.append((char) 31);
        try {
            int count = buffer.length();
            if (count == 1) {
                // Only the unlatch is left: it is dropped when the rest fits as ASCII
                context.ensureCapacity(codewordCount(context));
                int available = ((SymbolInfo) context.worker).getDataCapacity() - codewordCount(context);
                int remaining = ((String) context.data).length() - context.length - context.position;
                if (remaining > available) {
                    context.ensureCapacity(codewordCount(context) + 1);
                    available = ((SymbolInfo) context.worker).getDataCapacity() - codewordCount(context);
                }
                if (remaining <= available && available <= 2) {
                    return;
                }
            }
            if (count > 4) {
                throw new IllegalStateException("Count must not exceed 4");
            }
            int restChars = count - 1;
            String encoded = edifactCodewords(buffer);
            boolean restInAscii = !context.hasMore() && restChars <= 2;
            if (restChars <= 2) {
                context.ensureCapacity(codewordCount(context) + restChars);
                int available = ((SymbolInfo) context.worker).getDataCapacity() - codewordCount(context);
                if (available >= 3) {
                    restInAscii = false;
                    context.ensureCapacity(codewordCount(context) + encoded.length());
                }
            }
            if (restInAscii) {
                context.worker = null;
                context.position -= restChars;
            } else {
                appendAll(context, encoded);
            }
        } finally {
            context.mode = 0;
        }
    }

    private static int codewordCount(DownloadHandler context) {
        return ((StringBuilder) context.source).length();
    }

    private static void appendAll(DownloadHandler context, String codewords) {
        for (int i = 0; i < codewords.length(); i++) {
            context.append(codewords.charAt(i));
        }
    }

    private static String edifactCodewords(CharSequence sb) {
        int len = sb.length();
        char c1 = sb.charAt(0);
        char c2 = len >= 2 ? sb.charAt(1) : 0;
        char c3 = len >= 3 ? sb.charAt(2) : 0;
        char c4 = len >= 4 ? sb.charAt(3) : 0;
        int v = (c1 << 18) + (c2 << 12) + (c3 << 6) + c4;
        StringBuilder res = new StringBuilder(3);
        res.append((char) ((v >> 16) & 255));
        if (len >= 2) {
            res.append((char) ((v >> 8) & 255));
        }
        if (len >= 3) {
            res.append((char) (v & 255));
        }
        return res.toString();
    }
}

