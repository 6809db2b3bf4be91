/*
 * Builds Data Matrix barcodes and also serves as several unrelated callbacks, with the
 * constructor's mode choosing the branch each method takes. encode(String, ...) drives a table of
 * encoders through one shared DownloadHandler. The ASCII branch (mode 11) and the C40 branch (the
 * default) of encode(DownloadHandler) append codewords to the handler's source, and they request a
 * switch by setting handler.mode to another table index. The finished codewords are padded and
 * given Reed-Solomon error correction. They are then placed diagonally into a grid and framed with
 * finder and timing patterns to form a BitMatrix. The other methods toggle settings, build two
 * menu items, compare module values, set card padding and apply window insets.
 */
package app.setting.response;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import androidx.cardview.widget.CardView;

import actions.ActionCallback;
import barcode.CodewordPlacer;
import barcode.Encoder;
import barcode.ReedSolomon;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import barcode.TextEncoder;
import bitset.BitMatrix;
import callbacks.ResultListener;
import cards.CardBackground;
import cards.CardInsets;
import com.evsavex.base.BaseApplication;
import com.google.android.material.internal.MultiRoleCallback;
import app.config.AppConfig;
import androidx.core.content.ContextCompat;
import app.download.DownloadHandler;
import encoding.BarcodeWriter;
import barcode.BarcodeFormats;
import app.settings.SettingListFragment;
import androidx.core.graphics.Insets;
import app.cache3.ViewHelper;
import app.template.TemplateStore;
import app.ui.dispatch.MenuCreator;
import app.ui.dispatch.MenuItemBuilder;
import widgetutil.TextMetrics;
import app.module.ModuleLoader;
import app.module.ModuleVersionQuery;
import mqtt.MqttActionToken;
import mqtt.MqttCallback;
import app.order.DimenRes;
import app.order.DrawableRes;
import app.order.MipmapRes;
import stats.StatTaskFactory;
import app.util.StringUtils;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import app.measurement.ClickListener;

import java.util.ArrayList;
import java.util.Map;

public class DataMatrixWriter implements ResultListener, MenuCreator, ModuleLoader, BarcodeWriter, ActionCallback, Encoder, OnApplyWindowInsetsListener, MqttCallback {

    public static DataMatrixWriter instance;

    /**
     * Selects which branch each interface method runs. The encoders created in encode(String, ...)
     * use 11 for the ASCII branch and 12 for the C40 branch, and settings callers pass small
     * values such as 0 and 1.
     */
    public final int mode;

    public DataMatrixWriter (int mode) {
        this.mode = mode;
    }

    /**
     * Packs the first three C40 values of xuliehao into two codewords: v1*1600 + v2*40 + v3 + 1,
     * split into a high and a low byte. It appends them to the handler's source and then drops the
     * three values, so at least three must be present. For values 14, 15 and 16 the sum is 23017,
     * which gives codewords 89 and 233.
     */
    public static void encodeTriple (DownloadHandler downloadHandler, StringBuilder xuliehao) {
        int v1 = xuliehao.charAt(0), v2 = xuliehao.charAt(1), v3 = xuliehao.charAt(2);
        int xul = v1 * 1600 + v2 * 40 + v3 + 1;
        char c1 = (char) (xul / 256), c2 = (char) (xul % 256);
        String sut = new String(new char[]{c1, c2});
        ((StringBuilder) downloadHandler.source).append(sut);
        xuliehao.delete(0, 3);
    }

    @Override
    public void onResult (SettingListFragment settingListFragment, Object value) {
        // Mode 0 stores the boolean as 1 or 0 under the disBorder key; every other mode treats it
        // as the stop-error-tone switch.
        switch (mode) {
            case 0:
                boolean b1 = (boolean) value;
                BaseApplication.getSettingItemsController().settings.saveInt(b1 ? 1 : 0, "disBorder");
                break;
            default:
                boolean b = (boolean) value;
                AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
                // Sets or clears bit 3 (0x08) of dateSlot, the same bit MusicSettingsList reads to
                // show this switch, and mirrors the value into StatTaskFactory.stopErrorTone.
                appConfig.dateSlot = b ? (appConfig.dateSlot | 0x08) : (appConfig.dateSlot & 0xf7);
                StatTaskFactory.stopErrorTone = b;
                break;
        }
    }

    @Override
    public void createMenu (MultiRoleCallback taggedDelegate) {
        // Both items share this width, taken from the item_pager_menu_width dimension; they are
        // added to the delegate's list in order, edit first and delete second, each with height
        // -1.
        int menuWidth = BaseApplication.getContext().getResources().getDimensionPixelOffset(DimenRes.item_pager_menu_width);
        Context context = BaseApplication.getContext();
        MenuItemBuilder builder = new MenuItemBuilder(context);
        builder.background = ContextCompat.getDrawable(context, DrawableRes.item_pager_edit_selector);
        builder.icon = ContextCompat.getDrawable(builder.context, MipmapRes.edit);
        builder.width = menuWidth;
        builder.height = -1;
        ((ArrayList) taggedDelegate.n).add(builder);
        Context delContext = BaseApplication.getContext();
        MenuItemBuilder delBuilder = new MenuItemBuilder(delContext);
        delBuilder.background = ContextCompat.getDrawable(delContext, DrawableRes.item_pager_delete_selector);
        delBuilder.icon = ContextCompat.getDrawable(delBuilder.context, MipmapRes.delete);
        delBuilder.width = menuWidth;
        delBuilder.height = -1;
        ((ArrayList) taggedDelegate.n).add(delBuilder);
    }

    /**
     * Maps one character to C40 values, appends them to sb and returns how many it appended.
     * Space, digits and capitals take one value: space is 3, '0' is 48-44 = 4 and 'A' is 65-51 =
     * 14. Other ASCII takes shift value 0, 1 or 2 followed by an offset, so ':' gives 1 then 58-43
     * = 15. Characters above 127 recurse on c-128 and report two more values than the recursive
     * call.
     */
    public int encodeChar (char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append((char) 3);
            return 1;
        } else if (c >= '0' && c <= '9') {
            sb.append((char) (c - 44));
            return 1;
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 51));
            return 1;
        } else if (c >= 0 && c <= 31) {
            sb.append((char) 0);
            sb.append(c);
            return 2;
        } else if (c >= 33 && c <= 47) {
            sb.append((char) 1);
            sb.append((char) (c - 33));
            return 2;
        } else if (c >= 58 && c <= 64) {
            sb.append((char) 1);
            sb.append((char) (c - 43));
            return 2;
        } else if (c >= 91 && c <= 95) {
            sb.append((char) 1);
            sb.append((char) (c - 69));
            return 2;
        } else if (c >= 96 && c <= 127) {
            sb.append((char) 2);
            sb.append((char) (c - 96));
            return 2;
        } else if (c < 128) {
            throw new IllegalArgumentException(BarcodeFormats.concat("Illegal character: ", c));
        } else {
            sb.append("");
            char h_bit = (char) (c - 128);
            return encodeChar(h_bit, sb) + 2;
        }
    }

    @Override
    public long d () {
        // Milliseconds since boot, counting time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Mode index of the C40 loop; any look-ahead result other than this ends the C40 run.
     */
    public int getDefaultMode () {
        return 1;
    }

    @Override
    public void encode (DownloadHandler downloadHandler) {
        // Mode 11 does one ASCII step per call and returns to the driver loop; every other mode
        // runs the C40 loop, which can consume many characters in one call.
        switch (mode) {
            case 11:
                String str_12 = (String) downloadHandler.data;
                // Counts consecutive digits from position onward; only a count of 2 or more
                // matters, but the loop scans the whole run.
                int start_16 = downloadHandler.position, end_16 = str_12.length();
                int numDig_16 = 0;
                if (start_16 < end_16) {
                    char tp_12 = str_12.charAt(start_16);
                    while (ViewHelper.isDigit(tp_12) && start_16 < end_16) {
                        numDig_16++;
                        start_16++;
                        if (start_16 < end_16) tp_12 = str_12.charAt(start_16);
                    }
                }
                if (numDig_16 >= 2) {
                    char c1_16 = str_12.charAt(downloadHandler.position);
                    char c2_16 = str_12.charAt(downloadHandler.position + 1);
                    if (!ViewHelper.isDigit(c1_16) || !ViewHelper.isDigit(c2_16)) {
                        throw new IllegalArgumentException("not digits: " + c1_16 + c2_16);
                    } else {
                        // Two digits share one codeword: "42" becomes 42 + 130 = 172, and position
                        // advances past both.
                        int digit = (c1_16 - 48) * 10 + (c2_16 - 48);
                        downloadHandler.append((char) (digit + 130));
                        downloadHandler.position += 2;
                    }
                } else {
                    char ch_16 = downloadHandler.currentChar();
                    // Look-ahead from the current position with 0 as the current mode; 0 means
                    // stay in ASCII, and any other result is the encoder index to switch to.
                    int nextMode_16 = ViewHelper.findBreakPoint(str_12, downloadHandler.position, 0);
                    if (nextMode_16 == 0) {
                        // Characters for which isHighLatin1 holds are written as codeword 235
                        // followed by ch - 127; others become ch + 1, so 'A' (65) becomes 66.
                        if (ViewHelper.isHighLatin1(ch_16)) {
                            downloadHandler.append((char) 235);
                            downloadHandler.append((char) (ch_16 - 127));
                            downloadHandler.position += 1;
                        } else {
                            downloadHandler.append((char) (ch_16 + 1));
                            downloadHandler.position += 1;
                        }
                    } else {
                        // Each switch appends the latch codeword for the target encodation and
                        // sets handler.mode to its index in the encoders table. Position is not
                        // advanced, so the next encoder starts on the same character.
                        switch (nextMode_16) {
                            case 1:
                                downloadHandler.append((char) 230);
                                downloadHandler.mode = 1;
                                break;
                            case 2:
                                downloadHandler.append((char) 239);
                                downloadHandler.mode = 2;
                                break;
                            case 3:
                                downloadHandler.append((char) 238);
                                downloadHandler.mode = 3;
                                break;
                            case 4:
                                downloadHandler.append((char) 240);
                                downloadHandler.mode = 4;
                                break;
                            case 5:
                                downloadHandler.append((char) 231);
                                downloadHandler.mode = 5;
                                break;
                            default:
                                throw new IllegalStateException(StringUtils.prefixWith(nextMode_16, "Illegal mode: "));
                        }
                    }
                }
                break;
            default:
                // C40 values build up in buffer; each complete triple of values costs two
                // codewords.
                StringBuilder buffer = new StringBuilder();
                SymbolInfo symbolInfo;
                while (downloadHandler.hasMore()) {
                    char c = downloadHandler.currentChar();
                    downloadHandler.position++;

                    int encodedChars = this.encodeChar(c, buffer);

                    // Counts the codewords written so far plus two per completed triple;
                    // ensureCapacity receives this count before the symbol's data capacity is read
                    // from worker.
                    int newDataSize = ((StringBuilder) downloadHandler.source).length() + (buffer.length() / 3) * 2;
                    downloadHandler.ensureCapacity(newDataSize);
                    symbolInfo = (SymbolInfo) downloadHandler.worker;
                    int remainingCodewords = symbolInfo.getDataCapacity() - newDataSize;
                    if (downloadHandler.hasMore()) {

                        // Mode changes are considered only at a triple boundary, so the break to
                        // finishEncoding never leaves a partial triple.
                        if (buffer.length() % 3 == 0) {
                            // Switch modes when the look-ahead prefers another encodation
                            int newMode = ViewHelper.findBreakPoint((String) downloadHandler.data, downloadHandler.position, getDefaultMode());

                            if (newMode != getDefaultMode()) {
                                downloadHandler.mode = newMode;
                                break;
                            }
                        }
                        //Continue C40 encoding
                    } else {
                        //No more chars, shorten the result if necessary
                        StringBuilder removed = new StringBuilder();
                        // At end of input, trailing values that would not fit are backed out. Each
                        // backout removes the last character's values from buffer, steps position
                        // back so another encoder reads that character again, and clears worker.
                        // encodedChars is then recomputed from the character at the new position.
                        final int count = buffer.length() % 3;
                        if (count == 2) {
                            // With two leftover values, the last character is backed out unless
                            // exactly two codewords remain after the full triples.
                            if (remainingCodewords < 2 || remainingCodewords > 2) {
                                int end = buffer.length();
                                buffer.delete(end - encodedChars, end);
                                downloadHandler.position--;
                                c = downloadHandler.currentChar();
                                encodedChars = encodeChar(c, removed);
                                downloadHandler.worker = null;
                            }
                        }
                        // Keeps backing out while one value is left over. It stops early only when
                        // the character's value count is at most 3 and exactly one codeword
                        // remains.
                        while ((buffer.length() % 3) == 1
                                && ((encodedChars <= 3 && remainingCodewords != 1) || encodedChars > 3)) {
                            int end = buffer.length();
                            buffer.delete(end - encodedChars, end);
                            downloadHandler.position--;
                            c = downloadHandler.currentChar();
                            encodedChars = encodeChar(c, removed);
                            downloadHandler.worker = null;
                        }

                        break;
                    }
                }
                // Reached after a look-ahead break or after end-of-input handling; either way,
                // finishEncoding flushes buffer and resets the mode.
                this.finishEncoding(downloadHandler, buffer);
                break;
        }
    }

    @Override
    public TextMetrics loadModule (Context context, String moduleName, ModuleVersionQuery moduleVersionQuery) {
        switch (mode) {
            // Mode 7 asks remotely only when the local value is 0. measuredWidth becomes -1 for a
            // non-zero local value or 1 for a non-zero remote one, and it is left untouched when
            // both are 0.
            case 7:
                TextMetrics s = new TextMetrics();
                int local_ = moduleVersionQuery.queryLocalVersion(context, moduleName);
                s.width = local_;
                if (local_ != 0) {
                    s.measuredWidth = -1;
                } else {
                    int online_ = moduleVersionQuery.queryRemoteVersion(context, moduleName, true);
                    s.lineCount = online_;
                    if (online_ != 0) {
                        s.measuredWidth = 1;
                    }
                }
                return s;
            default:
                TextMetrics res = new TextMetrics();
                int local = moduleVersionQuery.queryLocalVersion(context, moduleName);
                int online;
                res.width = local;
                // The flag passed to queryRemoteVersion is true only when the local value is 0.
                if (local != 0) {
                    online = moduleVersionQuery.queryRemoteVersion(context, moduleName, false);
                    res.lineCount = online;
                } else {
                    online = moduleVersionQuery.queryRemoteVersion(context, moduleName, true);
                    res.lineCount = online;
                }
                // The verdict is -1 when the local value is at least the remote one and 1 when the
                // remote one is larger (local 3, remote 5 gives 1). It is 0 when both are 0.
                if (local != 0 || online != 0) {
                    res.measuredWidth = local >= online ? -1 : 1;
                } else {
                    res.measuredWidth = 0;
                }
                return res;
        }
    }

    /**
     * Flushes buffered C40 values as codeword pairs and decides whether to append codeword 254.
     * The choice depends on the leftover count (buffer length mod 3) and on the free capacity
     * after the full triples; for example, 7 buffered values give 4 codewords and a remainder of
     * 1.
     */
    public void finishEncoding (DownloadHandler sb, StringBuilder buffer) {
        final int dataCount = (buffer.length() / 3) * 2;
        final int remainder = buffer.length() % 3;

        final int curCodewordCount = ((StringBuilder) sb.source).length() + dataCount;
        sb.ensureCapacity(curCodewordCount);
        final int available = ((SymbolInfo) sb.worker).getDataCapacity() - curCodewordCount;
        if (remainder == 2) {
            // Two leftover values are completed with a 0 value so that they form a final triple.
            buffer.append('\0');
            while (buffer.length() >= 3) {
                encodeTriple(sb, buffer);
            }
            // Codeword 254 is appended only when input remains.
            if (sb.hasMore()) {
                sb.append((char) 254);
            }
        } else if (available == 1 && remainder == 1) {
            while (buffer.length() >= 3) {
                encodeTriple(sb, buffer);
            }
            if (sb.hasMore()) {
                sb.append((char) 254);
            }
            sb.position--;
        } else if (remainder == 0) {
            while (buffer.length() >= 3) {
                encodeTriple(sb, buffer);
            }
            // After whole triples, 254 is written if the symbol still has room or input remains.
            if (available > 0 || sb.hasMore()) {
                sb.append((char) 254);
            }
        } else {
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        // Mode 0 sends the driver loop back to the ASCII encoder at index 0.
        sb.mode = 0;
    }

    /**
     * Copies the card view's corner radius and its compat-padding and corner-overlap flags into
     * the background, refreshing and invalidating it only when one of the three changed. It then
     * sets the shadow padding: zero without compat padding, otherwise the horizontal and vertical
     * insets rounded up (2.3 becomes 3).
     */
    public void updateCardPadding (ClickListener clickListener, float radius) {
        final CardBackground cardBackground = (CardBackground) clickListener.cardBackground;
        CardView view = (CardView) clickListener.cardView;
        final boolean useCompatPadding = view.getUseCompatPadding();
        final boolean preventCornerOverlap = view.getPreventCornerOverlap();

        if (radius != cardBackground.radius || cardBackground.useCompat != useCompatPadding || cardBackground.preventOverlap != preventCornerOverlap) {
            cardBackground.radius = radius;
            cardBackground.useCompat = useCompatPadding;
            cardBackground.preventOverlap = preventCornerOverlap;
            cardBackground.refresh(null);
            cardBackground.invalidateSelf();
        }
        if (!view.getUseCompatPadding()) {
            clickListener.setShadowPadding(0, 0, 0, 0);
        } else {
            final CardBackground cardBackground1 = (CardBackground) clickListener.cardBackground;
            final float hInset = CardInsets.horizontalInset(cardBackground1.radius, cardBackground1.shadowSize, view.getPreventCornerOverlap());
            final float vInset = CardInsets.verticalInset(cardBackground1.radius, cardBackground1.shadowSize, view.getPreventCornerOverlap());
            clickListener.setShadowPadding((int) Math.ceil(hInset), (int) Math.ceil(vInset), (int) Math.ceil(hInset), (int) Math.ceil(vInset));
        }
    }

    @Override
    public BitMatrix encode (String contents, int format, int i, int i2, Map map) {
        // Only non-empty contents and format 6 are accepted; anything else throws before any
        // encoding starts.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != 6) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got ".concat(BarcodeFormats.nameOf(format)));
        } else {
            SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;

            // Encoder table indexed by handler.mode. Index 0 is the ASCII branch (mode 11) and
            // index 1 the C40 branch (mode 12). The driver loop starts at index 0, and latch
            // codewords set mode to indexes up to 5.
            Encoder[] encoders = {
                    new DataMatrixWriter(11),
                    new DataMatrixWriter(12),
                    new TextEncoder(0),
                    new TextEncoder(1),
                    new LoadTask(12),
                    new LoadTask(11)
            };
            DownloadHandler context = new DownloadHandler(contents);
            context.task = shape;

            if (contents.startsWith("") && contents.endsWith("")) {
                context.append((char) 236);
                context.length = 2;
                context.position += 7;
            } else if (contents.startsWith("") && contents.endsWith("")) {
                context.append((char) 237);
                context.length = 2;
                context.position += 7;
            }

            int encodingModeIndex = 0;
            // Each encode call consumes some input. A mode of 0 or more is a switch request, which
            // is taken and reset to -1 so the same request is not applied twice.
            while (context.hasMore()) {
                encoders[encodingModeIndex].encode(context);
                if (context.mode >= 0) {
                    encodingModeIndex = context.mode;
                    context.mode = -1;
                }
            }

            boolean wantPad = true;
            int sourceLength = ((StringBuilder) context.source).length();
            // worker is read as a SymbolInfo right after ensureCapacity receives the final
            // codeword count.
            context.ensureCapacity(sourceLength);

            int dataCodewords = ((SymbolInfo) context.worker).getDataCapacity();
            // Codeword 254 is appended only when the symbol has room and the run ended in a mode
            // other than 0 or 5.
            if (sourceLength >= dataCodewords || encodingModeIndex == 0 || encodingModeIndex == 5) {
                wantPad = false;
            }

            if (wantPad) {
                context.append((char) 254);
            }

            // The first pad codeword is 129 as is; later pads are scrambled by their position.
            if (((StringBuilder) context.source).length() < dataCodewords) {
                ((StringBuilder) context.source).append((char) 129);
            }

            while (((StringBuilder) context.source).length() < dataCodewords) {
                // For a pad at 1-based position p, pad = (149 * p mod 253) + 1, and 129 + pad
                // wraps by 254. At p = 6: 894 mod 253 = 135, so pad is 136, and 129 + 136 = 265 is
                // written as 11.
                int pad = (((((StringBuilder) context.source).length() + 1) * 149) % 253) + 1;
                int tmp = 129 + pad;
                ((StringBuilder) context.source).append((char) (tmp <= 254 ? tmp : (tmp - 254)));
            }

            String ms = ((StringBuilder) context.source).toString();
            // Looks the symbol up again from the final codeword count; after padding up to the
            // chosen capacity, the count must match it exactly.
            SymbolInfo symbolInfo = SymbolInfo.lookup(ms.length(), shape);
            int[] factorSets = ReedSolomon.factorSets;
            if (ms.length() != symbolInfo.getDataCapacity()) {
                throw new IllegalArgumentException("The number of codewords does not match the selected symbol");
            }

            int errorWords = symbolInfo.getErrorCodewords();
            dataCodewords = symbolInfo.getDataCapacity();
            int totalWords = dataCodewords + errorWords;
            StringBuilder outputBuilder = new StringBuilder(totalWords);
            outputBuilder.append(ms);

            String ecwords;
            int blocks = symbolInfo.getInterleavedBlockCount();

            if (blocks == 1) {
                // With a single block, the error codewords are computed over all the data and
                // appended.
                ecwords = ReedSolomon.encodeEc(errorWords, ms);
                outputBuilder.append(ecwords);
            } else {
                // outputBuilder was created with capacity totalWords and ms fits within it, so
                // this extends it to the full data-plus-error length and lets error codewords be
                // stored by index.
                outputBuilder.setLength(outputBuilder.capacity());

                int[] dataSizes = new int[blocks];
                int[] errorSizes = new int[blocks];
                int[] startPos = new int[blocks];

                for (int i1 = 0; i1 < blocks; i1++) {
                    dataSizes[i1] = symbolInfo.getDataLengthForInterleavedBlock(i1 + 1);
                    errorSizes[i1] = symbolInfo.getErrorLengthForInterleavedBlock(i1 + 1);

                    startPos[i1] = 0;
                    if (i1 > 0) {
                        startPos[i1] = startPos[i1 - 1] + dataSizes[i1];
                    }
                }

                for (int i1 = 0; i1 < blocks; i1++) {
                    StringBuilder dataBuffer = new StringBuilder(dataSizes[i1]);

                    // Block i1 takes every blocks-th data codeword starting at i1, so with 2
                    // blocks block 0 holds codewords 0, 2, 4… and block 1 holds 1, 3, 5…
                    for (int i3 = i1; i3 < dataCodewords; i3 += blocks) {
                        dataBuffer.append(ms.charAt(i3));
                    }

                    ecwords = ReedSolomon.encodeEc(errorSizes[i1], dataBuffer.toString());

                    // The block's error codewords are interleaved the same way after the data: the
                    // ei-th one goes to dataCodewords + i1 + ei * blocks.
                    for (int i3 = i1, ei = 0; i3 < (errorSizes[i1] * blocks); i3 += blocks, ei++) {
                        outputBuilder.setCharAt(dataCodewords + i3, ecwords.charAt(ei));
                    }
                }
            }

            String codewords = outputBuilder.toString();
            final int singleRegionHeight = symbolInfo.matrixHeight;
            final int singleRegionWidth = symbolInfo.matrixWidth;
            final int width = symbolInfo.getSymbolDataWidth();
            final int height = symbolInfo.getSymbolDataHeight();

            // Grid of the data area without finder patterns; the placement loop treats entries
            // below 0 as modules not yet filled.
            CodewordPlacer placer = new CodewordPlacer(codewords, width, height);
            int codewordsLength = 0;
            int placementRow = 4;
            int placementColumn = 0;

            // Places codewords along diagonals, starting at row 4, column 0. Each pass first
            // applies whichever corner cases match the current start, then sweeps up and right,
            // then down and left. Every sweep places the next codeword at each free in-range
            // position.
            do {
                // Each corner case spreads one codeword's eight bits, numbered 1 to 8, across
                // opposite edges of the grid; the cases differ by start position and by width mod
                // 4 or mod 8.
                if (placementRow == placer.height && placementColumn == 0) {
                    placer.setModule(placer.height - 1, 0, codewordsLength, 1);
                    placer.setModule(placer.height - 1, 1, codewordsLength, 2);
                    placer.setModule(placer.height - 1, 2, codewordsLength, 3);
                    placer.setModule(0, placer.width - 2, codewordsLength, 4);
                    placer.setModule(0, placer.width - 1, codewordsLength, 5);
                    placer.setModule(1, placer.width - 1, codewordsLength, 6);
                    placer.setModule(2, placer.width - 1, codewordsLength, 7);
                    placer.setModule(3, placer.width - 1, codewordsLength, 8);
                    codewordsLength++;
                }
                if (placementRow == (placer.height - 2) && placementColumn == 0 && (placer.width % 4) != 0) {
                    placer.setModule(placer.height - 3, 0, codewordsLength, 1);
                    placer.setModule(placer.height - 2, 0, codewordsLength, 2);
                    placer.setModule(placer.height - 1, 0, codewordsLength, 3);
                    placer.setModule(0, placer.width - 4, codewordsLength, 4);
                    placer.setModule(0, placer.width - 3, codewordsLength, 5);
                    placer.setModule(0, placer.width - 2, codewordsLength, 6);
                    placer.setModule(0, placer.width - 1, codewordsLength, 7);
                    placer.setModule(1, placer.width - 1, codewordsLength, 8);
                    codewordsLength++;
                }
                if (placementRow == (placer.height - 2) && placementColumn == 0 && (placer.width % 8) == 4) {
                    placer.setModule(placer.height - 3, 0, codewordsLength, 1);
                    placer.setModule(placer.height - 2, 0, codewordsLength, 2);
                    placer.setModule(placer.height - 1, 0, codewordsLength, 3);
                    placer.setModule(0, placer.width - 2, codewordsLength, 4);
                    placer.setModule(0, placer.width - 1, codewordsLength, 5);
                    placer.setModule(1, placer.width - 1, codewordsLength, 6);
                    placer.setModule(2, placer.width - 1, codewordsLength, 7);
                    placer.setModule(3, placer.width - 1, codewordsLength, 8);
                    codewordsLength++;
                }
                if (placementRow == (placer.height + 4) && placementColumn == 2 && (placer.width % 8) == 0) {
                    placer.setModule(placer.height - 1, 0, codewordsLength, 1);
                    placer.setModule(placer.height - 1, placer.width - 1, codewordsLength, 2);
                    placer.setModule(0, placer.width - 3, codewordsLength, 3);
                    placer.setModule(0, placer.width - 2, codewordsLength, 4);
                    placer.setModule(0, placer.width - 1, codewordsLength, 5);
                    placer.setModule(1, placer.width - 3, codewordsLength, 6);
                    placer.setModule(1, placer.width - 2, codewordsLength, 7);
                    placer.setModule(1, placer.width - 1, codewordsLength, 8);
                    codewordsLength++;
                }
                do {
                    if ((placementRow < placer.height) && placementColumn >= 0 && placer.matrix[placementRow * placer.width + placementColumn] < 0) {
                        placer.placeCorner(placementRow, placementColumn, codewordsLength++);
                    }
                    placementRow -= 2;
                    placementColumn += 2;
                } while (placementRow >= 0 && placementColumn < placer.width);
                // Moves from where the upward sweep left the grid to the start of the downward
                // sweep.
                placementRow += 1;
                placementColumn += 3;
                do {
                    if (placementRow >= 0 && placementColumn < placer.width && placer.matrix[placementRow * placer.width + placementColumn] < 0) {
                        placer.placeCorner(placementRow, placementColumn, codewordsLength++);
                    }
                    placementRow += 2;
                    placementColumn -= 2;
                } while (placementRow < placer.height && placementColumn >= 0);
                // Moves to the start of the next upward sweep; the outer loop ends once both row
                // and column are past the grid.
                placementRow += 3;
                placementColumn += 1;
            } while (placementRow < placer.height || placementColumn < placer.width);

            // If the bottom-right module is still free, it and the module one row up and one
            // column left are both set to 1.
            if (placer.matrix[placer.height * placer.width - 1] < 0) {
                placer.matrix[placer.height * placer.width - 1] = 1;
                placer.matrix[(placer.height - 2) * placer.width + placer.width - 2] = 1;
            }

            SymbolInfo symbolInfo1 = symbolInfo;
            int symbolWidth = symbolInfo1.getSymbolWidth();
            int symbolHeight = symbolInfo1.getSymbolHeight();
            TemplateStore patternToBitArray = new TemplateStore(symbolWidth, symbolHeight);

            // Copies the data area into the full symbol and adds framing to each region: an
            // alternating row above, a solid column on the left, an alternating column on the
            // right and a solid row below. y00 and x00 track positions in the full symbol.
            int y00 = 0;
            for (int y = 0; y < height; y++) {
                if (y % singleRegionHeight == 0) {
                    int x00 = 0;
                    for (int x = 0; x < symbolWidth; x++) {
                        patternToBitArray.setCellFlag(x00, y00, x % 2 == 0);
                        x00++;
                    }
                    y00++;
                }

                int x00 = 0;
                for (int x = 0; x < width; x++) {
                    if (x % singleRegionWidth == 0) {
                        patternToBitArray.setCellFlag(x00, y00, true);
                        x00++;
                    }
                    patternToBitArray.setCellFlag(x00, y00, placer.matrix[y * placer.width + x] == 1);
                    x00++;
                    if (x % singleRegionWidth == singleRegionWidth - 1) {
                        patternToBitArray.setCellFlag(x00, y00, y % 2 == 0);
                        x00++;
                    }
                }
                y00++;
                if (y % singleRegionHeight == singleRegionHeight - 1) {
                    int xx = 0;
                    for (int x = 0; x < symbolWidth; x++) {
                        patternToBitArray.setCellFlag(xx, y00, true);
                        xx++;
                    }
                    y00++;
                }
            }

            // cachedVersion and cachedType are passed as width and height and serve as the x and y
            // bounds below. The bit array is cleared first, so only cells equal to 1 end up set.
            BitMatrix result = new BitMatrix(patternToBitArray.cachedVersion, patternToBitArray.cachedType);
            int[] iArr = result.bits;
            for (int i13 = 0; i13 < iArr.length; i13++) {
                iArr[i13] = 0;
            }
            for (int x = 0; x < patternToBitArray.cachedVersion; x++) {
                for (int y = 0; y < patternToBitArray.cachedType; y++) {
                    int iii = patternToBitArray.getCell(x, y);
                    if (iii == 1) result.set(x, y);
                }
            }

            return result;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets (View view, WindowInsetsCompat insets) {
        // Adjusts only the view's padding and returns the insets unchanged.
        switch (mode) {
            // Mode 16 sets the bottom padding to the larger of the system-bar inset (type mask 7)
            // and the IME inset (mask 8), keeping the other sides as they are.
            case 16:
                WindowInsetsCompat iii = insets;
                Insets rmRes = iii.getInsets(7);
                Insets imle = iii.getInsets(8);
                int paddingBottom = Math.max(rmRes.bottom, imle.bottom);
                final int paddingStart = view.getPaddingStart();
                final int paddingTop = view.getPaddingTop();
                final int paddingEnd = view.getPaddingEnd();

                view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
                break;
            default:
                final WindowInsetsCompat set = insets;
                set.getInsets(1);
                final Insets navInset = set.getInsets(2);
                final Insets systemInset = set.getInsets(7);
                final Insets imeInset = set.getInsets(8);

                // Adds the navigation-bar bottom inset (mask 2) first. The next call then sets the
                // bottom padding outright to the larger of the system-bar and IME insets.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + navInset.bottom);

                final int bottomPadding = Math.max(systemInset.bottom, imeInset.bottom);
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottomPadding);
                break;
        }
        return insets;
    }

    @Override
    public void onStarted (MqttActionToken mqttActionToken) {

    }

    @Override
    public void onFailed (MqttActionToken mqttActionToken, Exception ex) {

    }
}
