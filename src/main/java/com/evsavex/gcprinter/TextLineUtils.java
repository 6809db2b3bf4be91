/*
 * Detects separator lines: text at least 30 characters long made of one character, repeated, from
 * a fixed set of eight symbols.
 */
package com.evsavex.gcprinter;

public class TextLineUtils {
    public static boolean isSeparatorLine(String line) {
        // For example, 29 dashes give false, 30 give true, and 30 dashes with one '=' among them
        // give false.
        if (line.length() < 30) return false;

        char[] separators = new char[] {
                '-', '=', '*', '#', '+', '_', '.', '~'
        };

        char[] chars = line.toCharArray();

        char target = 0;
        for (char sep : separators) {
            if (chars[0] == sep) {
                target = sep;
                break;
            }
        }

        if (target == 0) return false;

        for (char c : chars) {
            if (c != target) {
                return false;
            }
        }
        return true;
    }
}
