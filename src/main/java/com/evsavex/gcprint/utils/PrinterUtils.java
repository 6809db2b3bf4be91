/*
 * Text helpers for printing: getDspTextLineHeight measures a string with a sans-serif TextPaint
 * wrapped at 384 pixels and packs the results into SystemFontInits, getTextMsgDemand rewrites a
 * character stream so escape sequences, separators, tabs and control characters become print
 * control characters, and isLine tells whether a string is a long run of one rule character. The
 * methods share no state and can be called in any order.
 */
package com.evsavex.gcprint.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.evsavex.gcprint.mode.entry.SystemFontInits;
import com.evsavex.lib.utils.GcFuncUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PrinterUtils {
    /**
     * Builds a new paint and StaticLayout on each call, wrapping at 384 pixels with spacing
     * multiplier 1, no extra spacing and no font padding. The values passed on are, in order, the
     * total layout height, the last line's width, the unwrapped width of the whole text, the
     * constant 1 and the line count.
     */
    public static SystemFontInits getDspTextLineHeight(final String text,
                                                       final int txtSize) {
        TextPaint _textPaints = getDspTextPaint(Color.BLACK, txtSize);
        StaticLayout layout = new StaticLayout(text, _textPaints, 384,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // getHeight covers all wrapped lines together, not a single line.
        int lineHeight = layout.getHeight();
        int linecnt = layout.getLineCount(); // 几行
        float lastLineWidth = layout.getLineWidth(linecnt - 1); // 最后一行宽度
        // measureText ignores wrapping, so text measuring 500 pixels reports 500 here while the
        // layout splits it into two lines.
        float avgWidth = _textPaints.measureText(text); // 整段文本的宽度
        return new SystemFontInits(lineHeight, lastLineWidth, avgWidth, 1,
                linecnt);
    }

    /**
     * setTextLocale exists only from API 17, so older devices keep the paint's default locale.
     */
    private static TextPaint getDspTextPaint(final int textColor,
                                             final int txtSize) {
        // 1024: embedded bitmap text flag
        TextPaint _textPaints = new TextPaint(1024);
        _textPaints.setStrokeWidth(1);
        _textPaints.setTextSize(txtSize);
        _textPaints.setColor(textColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            _textPaints.setTextLocale(Locale.getDefault());
        }
        Typeface type = Typeface.SANS_SERIF; // 默认字体
        _textPaints.setTypeface(type);
        return _textPaints;
    }

    /**
     * 识别转义符及分隔符，将其转化为打印控制字符；
     * 当 skipStr 只有一个小于 '\n' 的字符时不使用分隔符
     *
     * @param b                字符流
     * @param skipStr          分隔符，匹配时替换为 \r
     * @param repleace         第 0 位为 1 时处理反斜杠转义
     * @param diffrentFontSize 是否处理 "/r" "/-" "/b"
     * @return 处理后的字符
     */
    public static char[] getTextMsgDemand(char[] b, char[] skipStr,
                                          int repleace, boolean diffrentFontSize) {
        // Walks b once with index i; each branch appends its replacement and moves i past exactly
        // the characters it consumed.
        StringBuilder re = new StringBuilder();
        char[] r_r = "\\s\\r".toCharArray();
        char[] rr = "/r".toCharArray();
        char[] rr_ = "\\-\\r".toCharArray();
        char[] rr_re = "/-".toCharArray();
        char[] slash = "\\".toCharArray();
        char[] slash_tab = "\t".toCharArray();
        char[] rb_ = "\\b\\r".toCharArray();
        char[] rb_re = "/b".toCharArray();
        // A null stream gives null.
        if (b == null) {
            return null;
        }
        // Bit 0 of repleace enables the backslash forms \-\r and \b\r and the single-character
        // escapes such as \0 or \M; other bits are ignored.
        boolean ea = (repleace & 1) != 0;
        // E.g. a single tab separator is discarded, so tabs then fall to the four-space rule
        // instead of becoming CR.
        if (skipStr != null && skipStr.length == 1 && skipStr[0] < '\n') {
            skipStr = null;
        }
        int mSpltLen = 0;
        if (skipStr != null) {
            mSpltLen = skipStr.length;
        }
        char chr;
        int i = 0;
        int len = b.length;
        while (i < len) {
            chr = b[i];
            // 分隔符替换为 \r
            if (skipStr != null) {
                // The separator is tested before every other rule and only when it fits in the
                // remaining input, e.g. with separator "||" the input "a||b" becomes a, CR, b.
                int temp = i + mSpltLen;
                if (temp <= len) {
                    // A zero result from memCmp is treated as a match here and in every check
                    // below.
                    if (GcFuncUtils.memCmp(b, i, skipStr, 0, mSpltLen) == 0) {
                        re.append('\r');
                        i = temp;
                        continue;
                    }
                }
            }
            // Each tab becomes four spaces, so tabs never reach the control-character rule.
            if (chr == slash_tab[0]) {
                i += 1;
                re.append(' ');
                re.append(' ');
                re.append(' ');
                re.append(' ');
            } else if (chr == '\\' || chr == '/') {
                // \s\r is converted whatever the flags, to char 0x02FF followed by CR.
                int temp = i + 4;
                if (temp <= len) {
                    if (GcFuncUtils.memCmp(b, i, r_r, 0, 4) == 0) {
                        re.append((char) 0x02FF);
                        re.append('\r');
                        i = temp;
                        continue;
                    }
                }
                // A backslash followed by r, two characters, always becomes one CR, with or
                // without bit 0 of repleace.
                temp = i + 2;
                if (temp <= len) {
                    if (GcFuncUtils.memCmp(b, i, r_r, 2, 2) == 0) {
                        re.append('\r');
                        i = temp;
                        continue;
                    }
                    // The slash forms /r, /- and /b convert only when diffrentFontSize is true;
                    // otherwise /r keeps its slash through the plain-append branch and r is copied
                    // on the next pass.
                    if (GcFuncUtils.memCmp(b, i, rr, 0, 2) == 0) {
                        if (diffrentFontSize) {
                            re.append((char) 0x02FF);
                            re.append('\r');
                            i = temp;
                            continue;
                        }
                    }
                }
                // Puts the 32-dash rule on its own line: a CR is added first only if the output
                // does not already end in one, and a CR always follows, e.g. "ab/-" gives ab, CR,
                // 32 dashes, CR.
                if (temp <= len) {
                    if (GcFuncUtils.memCmp(b, i, rr_re, 0, 2) == 0) {
                        if (diffrentFontSize) {
                            String r_str = "";
                            if (re.length() > 0) {
                                r_str = re.substring(re.length() - 1);
                            }
                            if (!"\r".equals(r_str)) {
                                re.append('\r');
                            }
                            for (int m = 0; m < 32; m++) {
                                re.append('-');
                            }
                            re.append('\r');
                            i = temp;
                            continue;
                        }
                    }
                }
                if (temp <= len) {
                    if (GcFuncUtils.memCmp(b, i, rb_re, 0, 2) == 0) {
                        if (diffrentFontSize) {
                            re.append((char) 0x02FE);
                            re.append('\r');
                            i = temp;
                            continue;
                        }
                    }
                }
                // \-\r and \b\r produce the same output as /- and /b but are gated by bit 0 of
                // repleace instead of diffrentFontSize.
                temp = i + 4;
                if (temp <= len) {
                    if (GcFuncUtils.memCmp(b, i, rr_, 0, 4) == 0) {
                        if (ea) {
                            String r_str = "";
                            if (re.length() > 0) {
                                r_str = re.substring(re.length() - 1);
                            }
                            if (!"\r".equals(r_str)) {
                                re.append('\r');
                            }
                            for (int m = 0; m < 32; m++) {
                                re.append('-');
                            }
                            re.append('\r');
                            i = temp;
                            continue;
                        }
                    }
                }
                temp = i + 4;
                // 粗体字处理
                if (temp <= len) {
                    if (GcFuncUtils.memCmp(b, i, rb_, 0, 4) == 0) {
                        if (ea) {
                            re.append((char) 0x02FE);
                            re.append('\r');
                            i = temp;
                            continue;
                        }
                    }
                }
                // Needs one character after the backslash; a known letter or digit is replaced by
                // one fixed char and both input characters are consumed, e.g. \3 gives char 754.
                if (i + 2 <= len && chr == slash[0] && ea) {
                    i++;
                    chr = b[i];
                    switch (chr) {
                        case 'v':
                            re.append((char) 760);
                            break;
                        case '0':
                            re.append((char) 751);
                            break;
                        case '1':
                            re.append((char) 752);
                            break;
                        case '2':
                            re.append((char) 753);
                            break;
                        case '3':
                            re.append((char) 754);
                            break;
                        case '4':
                            re.append((char) 755);
                            break;
                        case '5':
                            re.append((char) 756);
                            break;
                        case 'M':
                            re.append((char) 761);
                            break;
                        case 'R':
                            re.append((char) 762);
                            break;
                        case 'T':
                            re.append((char) 763);
                            break;
                        case 'H':
                            re.append((char) 764);
                            break;
                        case 'B':
                            re.append((char) 765);
                            break;
                        // An unknown escape keeps the backslash and advances i by one only, so the
                        // next character is handled on the following pass, e.g. \x yields a
                        // backslash then x.
                        default:
                            // 未知转义：保留反斜杠，后一个字符单独处理
                            re.append(slash[0]);
                            continue;
                    }
                    i++;
                } else {
                    // A slash or backslash that matched nothing, sits last in the input, or is a
                    // backslash with bit 0 off, is copied unchanged.
                    re.append(chr);
                    i++;
                }
            } else if ((chr < 32) && (chr != '\n') && (chr != '\r')) {
                // Other control characters below 32, except LF and CR, become one space each.
                i++;
                re.append(' ');
            } else {
                i++;
                re.append(chr);
            }
        }

        // The result length can differ from b because replacements add or remove characters.
        return re.toString().toCharArray();
    }

    /**
     * 判断一个字符串是不是一横线
     *
     * @param line
     * @return
     */
    public static boolean isLine(String line) {
        // The line's first character picks which of these the whole line must repeat.
        String[] s = {"-", "=", "*", "#", "+", "_", ".", "~"};
        // Strings under 30 characters never count, which also keeps c[0] from being read on an
        // empty string; a null line throws NullPointerException here.
        if (line.length() < 30) {
            return false;
        }
        List<String> lineFlgList = Arrays.asList(s);
        char[] c = line.toCharArray();
        // '0' works as the not-found marker because it is not one of the rule characters.
        char flag = '0';
        for (int i = 0; i < lineFlgList.size(); i++) {
            if (c[0] == lineFlgList.get(i).charAt(0)) {
                flag = lineFlgList.get(i).charAt(0);
                break;
            }
        }
        // Every character must equal the chosen one, e.g. 30 '=' give true, while 29 '=', or 29
        // '=' followed by '-', give false.
        if (flag != '0') {
            for (char _c : c) {
                if (_c != flag) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
