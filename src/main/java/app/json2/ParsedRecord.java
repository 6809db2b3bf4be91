/*
 * Holds one parsed record's fields and two text buffers, and turns escaped text into plain text
 * for those buffers. The record parser sets the public fields directly and gives each record its
 * buffers and formatter when the record starts. appendEscaped first rewrites the whole text into a
 * temporary buffer. In that pass, separator matches, slash pairs and backslash pairs become line
 * breaks ('\r'), spaces, 32-dash rules or marker characters. It then appends the result to the
 * target builder. The getters fill in a title or a combined date-time from the other fields.
 */
package app.json2;

import android.text.TextUtils;


import com.google.android.gms.internal.measurement.AppHelper;

public final class ParsedRecord {
    /**
     * Gets a label/value pair for each non-empty value stored through RecordParser.storeValue; it
     * is null until startRecord sets it and after release.
     */
    public FieldFormatter formatter;
    /**
     * When empty, getTitle replaces it with valueText and keeps that value here.
     */
    public String title;
    public String valueText;
    /**
     * Set together with valueText, from the text of the matching template node.
     */
    public String valueScale;
    /**
     * When non-empty, getDateTime returns it unchanged and ignores date and time.
     */
    public String dateTime;
    public String date;
    public String time;
    public String category;
    public String location;
    public String description;
    /**
     * Several values are joined with ';' in the order they were stored.
     */
    public String tags;
    /**
     * Text from odd-numbered template lines; commitRecord keeps the record only if this holds more
     * than 3 characters.
     */
    public StringBuilder contentBuffer;
    /**
     * Text from even-numbered template lines; it does not affect whether commitRecord keeps the
     * record.
     */
    public StringBuilder outputBuffer;
    /**
     * Set once a value lands in one of the two buffers; commitRecord also requires it before
     * keeping the record.
     */
    public boolean hasData;

    /**
     * Converts text and appends it to sb; an empty text appends nothing. A one-character separator
     * with a code below 10 is not matched. Separator matches are checked before escapes, so a
     * separator wins over an escape that starts at the same position.
     */
    public static void appendEscaped(StringBuilder sb, String text, char[] sep) {
        // The sequence actually matched; it stays null when sep is null or is turned off, and that
        // skips the match step.
        char[] escapeSeq;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        char[] input = text.toCharArray();
        int len = text.length();
        // Stays null only if the conversion block does not run, and then nothing is appended.
        char[] buf = null;
        boolean leadingSep;
        if (len >= 1 && input != null && len >= 1) {
            StringBuilder converted = new StringBuilder();
            // With a null sep, seqLen stays 0 and escapeSeq stays null, so no separator check is
            // made.
            int seqLen = 0;
            escapeSeq = sep;
            if (sep != null) {
                seqLen = sep.length;
                if (sep.length == 1) {
                    int code = sep[0];
                    if (code < 10) {
                        escapeSeq = null;
                    }
                }
            }
            // Turns separator matches and escape sequences into line breaks and marker characters
            for (int k = 0; k < len; k++) {
                char ch = input[k];
                // The check runs only while at least seqLen characters remain from k, and a
                // comparison result of 0 counts as a match.
                if (escapeSeq != null && (k + seqLen) <= len) {
                    int cmp = AppHelper.memCmp(input, k, escapeSeq, 0, seqLen);
                    if (cmp == 0) {
                        // Moves k to the last matched character so the loop's k++ lands just past
                        // the match; a two-character separator found at 3 resumes at 5.
                        k += seqLen - 1;
                        converted.append('\r');
                        continue;
                    }
                }
                // "/r" gives a marker character followed by a line break, while "/b" below gives a
                // marker only.
                if ((ch == '/' && k + 1 < len && input[k + 1] == 'r')) {
                    converted.append((char) 767);
                    converted.append('\r');
                    ++k;
                } else if ((ch == '/' && k + 1 < len && input[k + 1] == 'b')) {
                    converted.append((char) 766);
                    ++k;
                } else if ((ch == '/' && k + 1 < len && input[k + 1] == '-')) {
                    // The 32-dash rule starts on a new line unless the builder already ends in
                    // '\r'. The last character is read whenever there is at least 1, so for
                    // "a/-b" the result is "a", '\r', 32 dashes, '\r', "b".
                    int total = converted.length();
                    char saved = 0;
                    if (total > 0) {
                        char[] tmp = new char[6];
                        converted.getChars(total - 1, total, tmp, 0);
                        saved = tmp[0];
                    }
                    boolean needNewline = total == 0 || (total > 0 && saved != '\r');
                    if (needNewline) {
                        converted.append('\r');
                    }
                    for (int b = 0; b < 32; b++) {
                        converted.append('-');
                    }
                    converted.append('\r');
                    ++k;
                } else if ((ch == '\\' && k + 1 < len && input[k + 1] == 's')) {
                    converted.append((char) 767);
                    ++k;
                } else if ((ch == '\\' && k + 1 < len && input[k + 1] == 'r')) {
                    converted.append('\r');
                    ++k;
                } else if ((ch == '\\' && k + 1 < len && input[k + 1] == 'a')) {
                    converted.append(' ');
                    ++k;
                } else if ((ch == '\\' && k + 1 < len)) {
                    char next = input[k + 1];
                    switch (next) {
                        case 'v':
                            converted.append((char) 760);
                            ++k;
                            // continue skips the two-pair checks below, since the pair has already
                            // been consumed.
                            continue;
                        case 'T':
                            converted.append((char) 763);
                            ++k;
                            continue;
                        case 'R':
                            converted.append((char) 762);
                            ++k;
                            continue;
                        case 'M':
                            converted.append((char) 761);
                            ++k;
                            continue;
                        case 'I':
                            converted.append((char) 759);
                            ++k;
                            continue;
                        case 'H':
                            converted.append((char) 764);
                            ++k;
                            continue;
                        case 'B':
                            converted.append((char) 765);
                            ++k;
                            continue;
                        case '0':
                            converted.append((char) 751);
                            ++k;
                            continue;
                        case '1':
                            converted.append((char) 752);
                            ++k;
                            continue;
                        case '2':
                            converted.append((char) 753);
                            ++k;
                            continue;
                        case '3':
                            converted.append((char) 754);
                            ++k;
                            continue;
                        case '4':
                            converted.append((char) 755);
                            ++k;
                            continue;
                        case '5':
                            converted.append((char) 756);
                            ++k;
                            continue;
                        default:
                            break;
                    }
                    // The four-character form "\-\r" draws the same rule as "/-" and consumes all
                    // four characters: "x\-\ry" becomes "x", '\r', 32 dashes, '\r', "y".
                    if (next == '-' && k + 3 < len && input[k + 2] == '\\' && input[k + 3] == 'r') {
                        int total = converted.length();
                        char saved = 0;
                        if (total > 0) {
                            char[] tmp = new char[6];
                            converted.getChars(total - 1, total, tmp, 0);
                            saved = tmp[0];
                        }
                        boolean needNewline = total == 0 || (total > 0 && saved != '\r');
                        if (needNewline) {
                            converted.append('\r');
                        }
                        for (int b = 0; b < 32; b++) {
                            converted.append('-');
                        }
                        converted.append('\r');
                        k += 3;
                    } else if ((next == 'b' && k + 3 < len && input[k + 2] == '\\' && input[k + 3] == 'r')) {
                        converted.append((char) 766);
                        k += 3;
                    } else {
                        // An unknown pair keeps only the backslash, and the next character is
                        // handled on its own in the next pass.
                        converted.append(ch);
                    }
                } else {
                    converted.append(ch);
                }
            }
            buf = converted.toString().toCharArray();
        }
        // If the builder already ends in '\r' and the converted text starts with one, the first
        // character is dropped so no blank line appears. For example, appending "/-" to "a\r"
        // gives a leading '\r' because the temporary buffer is empty. That '\r' is skipped, so the
        // result is "a\r", 32 dashes, '\r'.
        int startIdx = 0;
        leadingSep = sb.length() > 0 && buf != null && buf.length > 0
                && sb.charAt(sb.length() - 1) == '\r'
                && buf[0] == '\r';
        if (leadingSep) {
            startIdx = 1;
        }
        if (buf != null) {
            // startIdx works as a one-time skip: it can block only the first character and is
            // cleared after that.
            for (char ch2 : buf) {
                if (startIdx == 0) {
                    sb.append(ch2);
                }
                startIdx = 0;
            }
        }
    }

    /**
     * Needs contentBuffer to be set first, which startRecord does.
     */
    public final void appendText(String value, char[] separators) {
        appendEscaped(contentBuffer, value, separators);
    }

    /**
     * Returns null when both title and valueText are null.
     */
    public final String getTitle() {
        if (title == null || title.isEmpty()) {
            title = valueText;
        }
        return title;
    }

    /**
     * The combined value is built on each call and not stored. With time "T" and date "D" it
     * returns "T D"; with only one of them it returns that one; with neither it returns "".
     */
    public final String getDateTime() {
        if (TextUtils.isEmpty(dateTime)) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(time)) {
                builder.append(time);
            }
            if (!TextUtils.isEmpty(date)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(date);
            }
            return builder.toString();
        } else {
            return dateTime;
        }
    }
}
