/*
 * Static helpers that treat char arrays as raw byte buffers. They fill, copy and compare ranges,
 * parse decimal and hex digits, format hex, compute a CRC and convert to bytes or strings. Counts
 * are clamped to whole array lengths, not to length minus offset, so offset plus count must stay
 * inside each array or an ArrayIndexOutOfBoundsException follows. Empty arrays mostly give -1, and
 * the parsers stop quietly at the first non-digit. parseInt relies on parseDigitsBounded returning
 * -1 to tell "no digits" from a real value.
 */
package com.evsavex.gcprinter;

import java.io.UnsupportedEncodingException;

public class CharArrayUtil {

    /**
     * Returns -1 for an empty array, otherwise the number of slots filled after clamping count to
     * the length. A negative count fills nothing and is returned as is.
     */
    public static int fillChars(char[] data, char fill, int count){
        if(data.length < 1){
            return -1;
        }

        if(count > data.length){
            count = data.length;
        }

        for(int i = 0; i <count; i++){
            data[i] = fill;
        }

        return count;
    }

    /**
     * Writes the low maxBytes bytes of value, most significant first, as two chars per byte, and
     * returns the number of chars written, 2 * maxBytes. Example: value 0x1A2B with maxBytes 2
     * writes table[1], table[10], table[2], table[11].
     */
    public static int toHexChars(int value, char[] buffer, int offset, int maxBytes) {
        if (maxBytes < 1){
            return 0;
        }

        char[] table = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66};
        int pos = 0;
        while (maxBytes > 0){
            int shift = (maxBytes - 1) * 8;
            int hex = value >> shift;
            // Masking each nibble to 0..15 keeps the table index valid even when the arithmetic
            // shift leaves a negative value.
            buffer[offset + pos++] = table[0x0f & (hex >> 4)];
            buffer[offset + pos++] = table[0x0f & (hex)];
            maxBytes--;
        }
        return pos;
    }

    /**
     * Reads at most 8 hex digits (32 bits) from index 0, accepting either letter case, and stops
     * at the first other char; null gives 0. Example: {'1','f','x'} yields 0x1f = 31. Eight digits
     * whose first digit is 8 or above produce a negative int.
     */
    public static int parseHex(char[] input){
        if(input == null){
            return 0;
        }

        int pos = 0;
        int limit = 8;
        if(input.length < 8){
            limit = input.length;
        }
        int hex = 0;
        while (pos < limit){
            int chr = input[pos];
            if(chr >= 0x30 && chr <= 0x39){
                hex = (hex << 4) + (chr - 0x30);
            } else if(chr >= 0x41 && chr <= 0x46){
                hex = (hex << 4) + (chr - 0x37);
            } else if(chr >= 0x61 && chr <= 0x66){
                hex = (hex << 4) + (chr - 0x57);
            } else {
                break;
            }
            pos++;
        }
        return hex;
    }

    /**
     * Accumulates leading ASCII digits from index 0, for at most size chars; size must not exceed
     * input.length. A non-digit first char gives 0, the same as the input "0", and values past
     * Integer.MAX_VALUE wrap.
     */
    public static int parseDecimal(char[] input, int size){
        int val = 0;
        int idx = 0;
        while (idx < size){
            int chr = input[idx];
            if(chr < 0x30 || chr > 0x39){
                break;
            }

            chr -= 0x30;
            val = val * 10 + chr;

            idx++;
        }
        return val;
    }

    /**
     * Returns the index of the first zero char, or the full array length when there is none; null
     * gives 0.
     */
    public static int nullTermLength(char[] sb){
        if(sb == null){
            return 0;
        }

        int size = sb.length;
        int idx = 0;
        while (idx < size){
            if(sb[idx] == 0){
                break;
            }
            idx++;
        }
        return idx;
    }

    /**
     * Writes the low 16 bits of val into count slots starting at offset. count is clamped only to
     * buffer.length, so offset + count must fit.
     */
    public static int fillCharRange(char[] buffer, int offset, int val, int count){
        if(buffer.length < 1){
            return -1;
        }

        if(count > buffer.length){
            count = buffer.length;
        }

        for(int i = 0; i <count; i++){
            buffer[offset + i] = (char) val;
        }
        return  count;
    }

    /**
     * Returns 0 when the count chars at both offsets are equal, and -1 at the first difference or
     * when either array is empty. A count of 0 or less returns 0.
     */
    public static int compareChars(char[] dst, int dstOffset, char[] src, int srcOffset, int count){
        if(dst.length == 0 || src.length == 0){
            return -1;
        }

        for(int i = 0; i < count; i++){
            if(dst[dstOffset + i] != src[srcOffset + i]){
                return -1;
            }
        }
        return 0;
    }

    /**
     * Copies up to count chars between the offsets. Unlike the three-argument overload, it returns
     * 0 rather than -1 for an empty array.
     */
    public static int copyChars(char[] dst, int dstOffset, char[] src, int srcOffset, int count){
        if(dst.length == 0 || src.length == 0){
            return 0;
        }

        if(count > dst.length){
            count = dst.length;
        }

        if(count > src.length){
            count = src.length;
        }

        for(int i = 0; i < count; i++){
            dst[dstOffset + i] = src[srcOffset + i];
        }

        return count;
    }

    /**
     * Returns the 1-based position of the first differing char, 0 when all compared chars match,
     * and -1 for an empty array or a count below 1. Example: "abc" and "abd" with count 3 differ
     * at index 2, so it returns 3.
     */
    public static int firstMismatch(char[] a, int offsetA, char[] b, int offsetB, int count){

        if(a.length == 0 || b.length == 0 || count < 1){
            return -1;
        }

        if(count > a.length){
            count = a.length;
        }

        if(count > b.length){
            count = b.length;
        }

        int pos = 0;
        int idx = 0;
        while (idx < count){
            if(a[idx + offsetA] != b[idx + offsetB]){
                break;
            }
            pos++;
            idx++;
        }
        // Adding 1 keeps a mismatch at index 0 distinct from the all-equal result 0.
        if(pos < count){
            return pos + 1;
        }
        return 0;
    }

    /**
     * Applies the same clamping and -1 rule as fillChars, to int arrays.
     */
    public static int fillInts(int[] data, int value, int count){
        if(data.length < 1){
            return -1;
        }

        if(count > data.length){
            count = data.length;
        }

        for(int i = 0; i <count; i++){
            data[i] = value;
        }

        return count;
    }

    /**
     * Copies from index 0 of both arrays, with count clamped to the shorter array. Returns the
     * number copied, or -1 if either array is empty.
     */
    public static int copyChars(char[] dst, char[] src, int count){
        if(dst.length == 0 || src.length == 0){
            return -1;
        }

        if(count > dst.length){
            count = dst.length;
        }

        if(count > src.length){
            count = src.length;
        }

        for(int i = 0; i < count; i++){
            dst[i] = src[i];
        }

        return count;
    }

    /**
     * Offset-free form of firstMismatch, with the same 1-based result.
     */
    public static int firstMismatch(char[] a, char[] b, int count){

        if(a.length == 0 || b.length == 0 || count < 1){
            return -1;
        }

        if(count > a.length){
            count = a.length;
        }

        if(count > b.length){
            count = b.length;
        }

        int pos = 0;
        int idx = 0;
        while (idx < count){
            if(a[idx] != b[idx]){
                break;
            }
            pos++;
            idx++;
        }
        if(pos < count){
            return pos + 1;
        }
        return 0;
    }

    /**
     * Builds a string of exactly size chars; if src is shorter, copyChars clamps the copy and the
     * tail stays as zero chars.
     */
    public static String charsToString(char[] src, int size){
        if(src == null || size < 1){
            return "";
        }

        char[] dst = new char[size];
        copyChars(dst, src, size);
        return String.valueOf(dst);
    }

    /**
     * Takes the low 8 bits of each char as one UTF-8 byte, so the chars must hold raw bytes, not
     * decoded text. UTF-8 is a charset every Java platform supports, so the empty-string fallback
     * is not reached in practice.
     */
    public static String charsToUtf8String(char[] chars, int size){
        if(chars == null || size < 1){
            return "";
        }

        byte[] data = new byte[size];
        for(int i =0; i< size; i++){
            data[i] = (byte) chars[i];
        }
        String txt = "";
        try {
            txt = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return txt;
    }

    public static boolean isPositive(int v){
        return v > 0;
    }

    /**
     * int overload of fillChars; each value is cast to char, which keeps its low 16 bits.
     */
    public static int fillChars(char[] data, int value, int count){
        if(data.length < 1){
            return -1;
        }

        if(count > data.length){
            count = data.length;
        }

        for(int i = 0; i <count; i++){
            data[i] = (char) value;
        }

        return count;
    }

    /**
     * CRC over count chars from offset, using polynomial 0x1021, initial value 0, most significant
     * bit first. Each char is XORed in shifted left by 8, then eight shifts follow, and the
     * polynomial is XORed in whenever bit 15 was set before the shift. A count of 0 or less
     * returns 0.
     */
    public static int crc16Ccitt(char[] sb, int offset, int count) {
        int crc = 0;

        while (--count >= 0) {
            crc = crc ^ (int) sb[offset++] << 8;
            char i = 8;
            do {
                if(!((crc & 0x8000) > 0)){
                    crc <<= 1;
                }else {
                    crc = crc << 1;
                    crc = crc ^ 0x1021;
                }

                i--;

            } while (i > 0);
        }
        return crc;
    }

    /**
     * Works like parseDecimal but starts at offset; null or a count below 1 gives 0.
     */
    public static int parseDigits(char[] sb, int offset, int count){
        if(sb == null || count < 1){
            return 0;
        }
        int val = 0;
        int idx = 0;
        while (idx < count){
            int chr = sb[offset + idx];
            if(chr < 0x30 || chr > 0x39){
                break;
            }

            chr -= 0x30;
            val = val * 10 + chr;

            idx++;
        }
        return val;
    }

    /**
     * Keeps the low 8 bits of each char. Null or a count below 1 returns null rather than an empty
     * array.
     */
    public static byte[] toByteArray(char[] data, int offset, int count){
        if(data == null || count < 1){
            return null;
        }

        byte[] buffer = new byte[count];
        for(int i=0; i<count; i++){
            buffer[i] = (byte) data[offset + i];
        }
        return buffer;
    }

    /**
     * Parses digits from offset up to offset + count, clamped to the array end. Returns -1 when sb
     * is null, offset is past the end, count is negative or no digit starts at offset, so a real 0
     * stays distinct from "no number".
     */
    public static int parseDigitsBounded(char[] sb, int offset, int count){

        if(sb == null || offset >= sb.length){
            return -1;
        }

        boolean found = false;
        int limit = offset + count;
        if(limit > sb.length){
            limit = sb.length;
        }
        int val = 0;
        int idx = offset;
        while (idx < limit){
            int chr = sb[idx];
            if(chr < 0x30 || chr > 0x39){
                break;
            }
            found = true;
            chr -= 0x30;
            val = val * 10 + chr;

            idx++;
        }

        if(!found){
            return -1;
        }

        return val;
    }

    /**
     * Parses an optional leading minus sign and decimal digits, ignoring anything after the
     * digits. Null, empty, "-" alone, "+5" or a non-digit start return defIfIllegal. Example:
     * "-12" gives sign -1, offset 1, len 2 and digits 12, so the result is -12; "12ab" gives 12.
     */
    public static int parseInt(String value, int defIfIllegal){
        int ret=defIfIllegal;

        if(null==value){
            return ret;
        }
        
        int slen = value.length();
        if(slen < 1){
            return ret;
        }

        int sign = 1;
        int offset = 0;
        int len = slen;

        char chr = value.charAt(0);
        if(chr == '-'){
            sign = -1;
            offset = 1;
            len -= 1;
        }
        char[] sb = value.toCharArray();
        ret = parseDigitsBounded(sb, offset, len);
        // A digit run that overflows into a negative value is also treated as illegal here.
        if(ret < 0){
            ret = defIfIllegal;
        }else {
            ret *= sign;
        }

        return ret;
    }
}
