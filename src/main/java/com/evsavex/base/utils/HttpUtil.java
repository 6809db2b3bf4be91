/*
 * Copies header lines from a text block onto a URLConnection as request properties, then adds
 * default RANGE and Connection headers when they are requested and the text did not already set
 * them.
 */
package com.evsavex.base.utils;

import android.text.TextUtils;

import java.net.URLConnection;

import com.evsavex.gcprint.utils.PrinterUtils;

public class HttpUtil {

    public static void addHeader(URLConnection session, String hd, boolean add_RANGE, boolean add_Connection) {
        String str;
        String[] lines;
        String[] cross_key;
        // Each flag starts true when its default is not wanted, so a default header is added only
        // when requested and missing from hd.
        boolean get_range = !add_RANGE;
        boolean get_connection = !add_Connection;

        if (!TextUtils.isEmpty(hd)) {
            char[] ch_ht = hd.toCharArray();
            char[] hd_rx = new char[]{'\\', 'n'};
            // ch_ht is replaced by what PrinterUtils returns for the backslash-n pattern; a null
            // or one-char result skips all header parsing.
            ch_ht = PrinterUtils.getTextMsgDemand(ch_ht, hd_rx, 0, false);

            if (ch_ht != null && (ch_ht.length > 1)) {
                str = String.valueOf(ch_ht);
                lines = str.split("\n|\r\n|\r");
                if (lines.length > 0) {
                    for (String line : lines) {
                        // Lines of zero or one char are skipped; keys match case-sensitively, so
                        // "range" does not suppress the default RANGE header.
                        if (line.length() > 1) {
                            // 拿到行的数据
                            cross_key = line.split(":", 2);
                            // Lines without a colon are dropped; the value keeps any further
                            // ':' it contains.
                            if (cross_key.length == 2) {
                                if (cross_key[0].equals("RANGE")) {
                                    get_range = true;
                                } else if (cross_key[0].equals("Connection")) {
                                    get_connection = true;
                                }
                                //他的value不加空格
                                session.setRequestProperty(cross_key[0], cross_key[1]);
                            }
                        }
                    }
                }
            }
        }

        //未指定时补上默认头
        if (!get_range) {
            // The default asks for bytes 0 through 2097156 inclusive, which is 2097157 bytes.
            session.setRequestProperty("RANGE", "bytes=0-2097156");
        }
        if (!get_connection) {
            session.setRequestProperty("Connection", "close");
        }
    }
}
