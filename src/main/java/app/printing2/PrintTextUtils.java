/*
 * Builds print data as name/value ConfigEntry items: it parses an XML template into a ParseNode
 * tree, turns order elements into entries (barcodes become Base64 PNG images), totals the
 * "[o_num]" quantities, and writes and reads a compact "#[key]+value&" string. buildKeywordFilter
 * and parseEncodedItems work as a pair: the first escapes '#', '&' and '+' as %23, %26 and %2B,
 * and the second splits on those characters before restoring them. Every method is static and
 * keeps no state between calls.
 */
package app.printing2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;

import app.measurement.EventBuffer;
import app.cache3.ViewHelper;
import parser.ParseNode;
import app.model3.ConfigEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class PrintTextUtils {

    /**
     * from xml to node
     */
    public static ParseNode parseFile(File cfgFile, ByteArrayInputStream customXmlInput) {
        // An existing cfgFile is used in place of customXmlInput. If neither gives a stream, null
        // is returned. Any exception during parsing is printed and also leads to null, so callers
        // must check the result.
        InputStream ins = customXmlInput;
        ParseNode root = null;
        try {
            if (cfgFile != null && cfgFile.exists()) {
                ins = new FileInputStream(cfgFile);
            }
            if (ins != null) {
                EventBuffer parser = new EventBuffer();
                // Parser mode: storage is the root, currentNode the open node, lastNode the last one.
                parser.storage = null;
                parser.currentNode = null;
                parser.lastNode = null;
                parser.flushScheduled = false;
                root = parser.parseXml(ins);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whichever stream was actually parsed, whether or not parsing succeeded.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return root;
    }


    /**
     * Compresses the bitmap as PNG into memory and encodes the bytes as one Base64 line, since
     * NO_WRAP adds no line breaks. On IOException the empty string is returned.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        StringBuilder result = new StringBuilder();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            baos.flush();
            baos.close();

            byte[] bitmapBytes = baos.toByteArray();
            result.append(android.util.Base64.encodeToString(bitmapBytes, android.util.Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * Builds one segment in the form that parseEncodedItems reads. For example, keyword "o_num",
     * value "a+b" and withPrefix true give "#[o_num]+a%2B&". An empty keyword yields "". An empty
     * value yields "[keyword]+&", which parseEncodedItems drops because nothing follows the '+'.
     */
    public static String buildKeywordFilter(String keyword, String value, boolean withPrefix) {
        if (TextUtils.isEmpty(keyword)) {
            return "";
        }
        String prefix = withPrefix ? "#" : "";
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append("[").append(keyword).append("]+");

        StringBuilder valueSb = new StringBuilder();
        if (!TextUtils.isEmpty(value)) {
            char[] chrs = value.toCharArray();
            for (char chr : chrs) {
                // Only the three separator characters are escaped and a literal '%' is copied as
                // is, so a value already containing "%23" is later decoded to '#'.
                switch (chr) {
                    case '#':
                        valueSb.append("%23");
                        break;
                    case '&':
                        valueSb.append("%26");
                        break;
                    case '+':
                        valueSb.append("%2B");
                        break;
                    default:
                        valueSb.append(chr);
                        break;
                }
            }
        }
        sb.append(valueSb.toString()).append("&");
        return sb.toString();
    }


    /**
     * Each element becomes an entry named "[keyword]". Elements with an empty keyword or value are
     * dropped, and a null list gives an empty result.
     */
    public static ArrayList<ConfigEntry> toPrintItems(Context ctx, List<XMLOrderInfo.Elements> items) {
        ArrayList<ConfigEntry> entries = new ArrayList<>();
        if (items == null) {
            return entries;
        }
        for (XMLOrderInfo.Elements keyInfo : items) {
            String keyword = keyInfo.getKeyword();
            String keyVal = keyInfo.getKeyVal();
            boolean newLine = keyInfo.isKeywordNewLine();
            if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyVal)) {
                // With a context, a barcode becomes an entry holding the encoded image and failure
                // is only logged. Without a context it is kept as plain text.
                if ("barcode".equals(keyword)) {
                    if (ctx != null) {
                        try {
                            Bitmap bm = ViewHelper.createBarcodeBitmap(keyInfo.getBarcodeType(), keyVal);
                            entries.add(new ConfigEntry("[" + keyword + "]", PrintTextUtils.bitmapToBase64(bm), newLine));
                            continue;
                        } catch (Exception e) {
                            // If barcode generation fails, the element is logged and left out
                            // entirely rather than kept as text.
                            LogUtils.log("barcode err2:" + keyInfo.getBarcodeType() + "," + keyVal);
                            LogUtils.logException(e, true);
                        }
                    } else {
                        entries.add(new ConfigEntry("[" + keyword + "]", keyVal, newLine));
                    }
                } else {
                    entries.add(new ConfigEntry("[" + keyword + "]", keyVal, newLine));
                }
            }
        }
        return entries;
    }


    /**
     * Sums the values of all "[o_num]" entries, passing 0 as the fallback when parsing. If the sum
     * is positive, a "[Products]" entry that starts a new line is appended; for example, "2" and
     * "3" add ("[Products]", "5"). datas must not be null.
     */
    public static void addProductTotal(ArrayList<ConfigEntry> datas) {
        int totalP = 0;
        if (datas.size() > 0) {
            for (ConfigEntry info : datas) {
                if ("[o_num]".equals(info.name)) {
                    totalP += AppHelper.parseInt(info.value, 0);
                }
            }
        }
        // add product total
        if (totalP > 0) {
            datas.add(new ConfigEntry("[Products]", String.valueOf(totalP), true));
        }
    }


    /**
     * Each '#'-separated group is split on '&' into key+value pairs, and only the first pair of a
     * group is marked newLine. For example, "#[o_num]+2&[o_total]+1000&" gives ([o_num], "2",
     * true) and ([o_total], "1000", false). itemsEncode must not be null.
     */
    public static ArrayList<ConfigEntry> parseEncodedItems(String itemsEncode) {
        ArrayList<ConfigEntry> entries = new ArrayList<>();
        String[] tmpArr = itemsEncode.split("#");
        if (tmpArr.length > 0) {
            boolean newLine;
            String[] tmps, kv;
            String k, v;
            //#[o_num]+2&[o_total]+1000&...
            for (String t : tmpArr) {
                // Empty groups, such as the one before a leading '#', are skipped.
                if (TextUtils.isEmpty(t)) {
                    continue;
                }
                tmps = t.split("&");
                if (tmps.length > 0) {
                    newLine = true;
                    for (String e : tmps) {
                        if (TextUtils.isEmpty(e)) {
                            continue;
                        }
                        kv = e.split("\\+");
                        // A pair must split into exactly two parts. A raw unescaped '+' in the
                        // value, or a missing value, therefore drops the pair.
                        if (kv.length == 2 && !TextUtils.isEmpty(kv[0])) {
                            k = kv[0];
                            v = kv[1];
                            if (TextUtils.isEmpty(v)) {
                                v = "";
                            } else {
                                StringBuilder sb = new StringBuilder();
                                char chr;
                                boolean isEnChar;
                                char[] chrs = v.toCharArray();
                                int n = chrs.length;
                                for (int idx=0;idx<n;idx++) {
                                    chr = chrs[idx];
                                    isEnChar = false;
                                    // "%23", "%26" and "%2B" become '#', '&' and '+', and idx
                                    // skips the two consumed characters. Any other '%' sequence,
                                    // or one cut off at the end of the value, is copied unchanged.
                                    if ('%' == chr) {
                                        int idx2 = idx + 2;
                                        // %23 -> '#', %26 -> '&', %2B -> '+'
                                        if (idx2 < n && chrs[idx + 1] == '2') {
                                            if (chrs[idx2] == '3') {
                                                chr = '#';
                                                isEnChar = true;
                                                idx+=2;
                                            } else if (chrs[idx2] == '6') {
                                                chr = '&';
                                                isEnChar = true;
                                                idx+=2;
                                            } else if (chrs[idx2] == 'B') {
                                                chr = '+';
                                                isEnChar = true;
                                                idx+=2;
                                            }
                                        }
                                    }
                                    if (isEnChar) {
                                        sb.append(chr);
                                    } else {
                                        sb.append(chr);
                                    }
                                }
                                v = sb.toString();
                            }
                            entries.add(new ConfigEntry(k, v, newLine));
                            // Later pairs in the same '#' group continue on the same line.
                            newLine = false;
                        }
                    }
                }
            }
        }
        return entries;
    }

}
