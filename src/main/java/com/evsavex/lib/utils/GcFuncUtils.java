package com.evsavex.lib.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class GcFuncUtils {
    public static String ByteCharToString(char[] data, int data_len)
    {
        if (data == null || data_len < 1) {
            return "";
        }
        byte[] pchDst = new byte[data_len];
        for (int i = 0; i < data_len; i++) {
            pchDst[i] = (byte) data[i];
        }
        return new String(pchDst, StandardCharsets.UTF_8);
    }


    public static char[] ByteToChar(byte[] pchSrc, int nSrcPos, int data_len) {
        if (pchSrc == null || data_len < 1) {
            return null;
        }
        char[] pchDst = new char[data_len];
        for (int i = 0; i < data_len; i++) {
            pchDst[i] = (char) ((char) pchSrc[i+nSrcPos] & 0xff);
        }
        return pchDst;
    }

    public static byte[] CharToByte(char[] pchSrc, int nSrcPos, int nLen) {
        if (pchSrc == null || nLen < 1) {
            return null;
        }
        byte[] pchDst = new byte[nLen];
        for (int i = 0; i < nLen; i++) {
            pchDst[i] = (byte) pchSrc[nSrcPos+i];
        }
        return pchDst;
    }

    public static int CompareCharArray(char[] a, int a_pos, char[] b, int b_pos, int wLen) {
        if (a.length == 0 || b.length == 0) {
            return -1;
        }
        for (int i = 0; i < wLen; i++) {
            if (a[a_pos + i] != b[b_pos + i]) {
                return -1;
            }
        }
        return 0;
    }

    public static int DemandRevWChar(char[] sa, int sa_pos, int len, char cTar) {
        if (sa == null || len < 1) {
            return -1;
        }
        len = 0xffff & len;
        int i = len;
        int offset = sa_pos + i;
        while (i > 0) {
            if (sa[offset - 1] == cTar) {
                return i - 1;
            }
            offset--;
            i--;
        }
        return -1;
    }

    public static int DemandWChar(char[] sa, int sa_pos, int len, char cTar) {
        int i;
        int offset = sa_pos;
        if (sa == null) {
            return -1;
        }
        len = 0xffff & len;
        for (i = 0; i < len; i++) {
            if (sa[i + offset] == cTar) {
                return i;
            }
            if (sa[i + offset] == 0) {
                break;
            }
        }
        return -1;
    }

    public static int MemSet(char[] str, char C, int iLen) {
        if (str.length < 1) return -1;

        if (iLen > str.length) iLen = str.length;

        for (int i = 0; i < iLen; i++) {
            str[i] = C;
        }
        return iLen;
    }

    public static int MemSet(char[] str, int C, int iLen) {
        if (str.length < 1) return -1;

        if (iLen > str.length) iLen = str.length;

        for (int i = 0; i < iLen; i++) {
            str[i] = (char) C;
        }
        return iLen;
    }

    public static int MemSet(char[] str, int pos, int C, int iLen) {
        if (str.length < 1) return -1;

        if (iLen > str.length) iLen = str.length;

        for (int i = 0; i < iLen; i++) {
            str[pos + i] = (char) C;
        }
        return iLen;
    }

    public static int MemSet(int[] str, int C, int iLen) {
        if (str.length < 1) return -1;

        if (iLen > str.length) iLen = str.length;

        for (int i = 0; i < iLen; i++) {
            str[i] = C;
        }
        return iLen;
    }

    public static String RemoveStartSpace(String strText) {
        if (strText == null || strText.length() < 1) {
            return strText;
        }
        int nStart = 0;
        while (nStart < strText.length() && strText.charAt(nStart) <= ' ') {
            nStart++;
        }
        return subString(strText, nStart);
    }

    public static int asciiToInt2(char[] data, int nLen) {
        if (data == null) {
            return 0;
        }
        int iRet = 0;
        for (int i = 0; i < nLen; i++) {
            if (data[i] < '0' || data[i] > '9') {
                return iRet;
            }
            iRet = (iRet * 10) + (data[i] - '0');
        }
        return iRet;
    }

    public static int asciiToInt2(char[] data, int nOffset, int nLen) {
        if (data == null) {
            return 0;
        }
        int nDataLen = data.length;
        if (nOffset >= nDataLen) {
            return 0;
        }
        int nEndPos = nOffset + nLen;
        if (nEndPos > nDataLen) {
            nEndPos = nDataLen;
        }
        int iRet = 0;
        for (int i = nOffset; i < nEndPos; i++) {
            if (data[i] < '0' || data[i] > '9') {
                return iRet;
            }
            iRet = (iRet * 10) + (data[i] - '0');
        }
        return iRet;
    }

    public static int asciiToInt3(char[] data, int nOffset, int nLen) {
        if (data == null) {
            return -1;
        }
        int nDataLen = data.length;
        if (nOffset >= nDataLen) {
            return -1;
        }
        int nEndPos = nOffset + nLen;
        if (nEndPos > nDataLen) {
            nEndPos = nDataLen;
        }
        boolean bFound = false;
        int iRet = 0;
        for (int i = nOffset; i < nEndPos; i++) {
            if (data[i] < '0' || data[i] > '9') {
                break;
            }
            bFound = true;
            iRet = (iRet * 10) + (data[i] - '0');
        }
        if (!bFound) {
            return -1;
        }
        return iRet;
    }

    public static String byteToString(byte[] data) {
        if (data == null || data.length < 1) {
            return "";
        }
        int tmpLen = data.length;
        String pRetStr = "";
        if (tmpLen > 2) {
            int i;
            if (data[0] == (byte) 239 && data[1] == (byte) 187 && data[2] == (byte) 191) {
                tmpLen -= 3;
                if (tmpLen > 0) {
                    byte[] bytes = new byte[tmpLen];
                    for (i = 0; i < tmpLen; i++) {
                        bytes[i] = data[i + 3];
                    }
                    pRetStr = new String(bytes, StandardCharsets.UTF_8);
                }
            } else if (data[0] == (byte) 255 && data[1] == (byte) 254) {
                tmpLen -= 2;
                tmpLen /= 2;
                if (tmpLen > 0) {
                    char[] chars = new char[tmpLen];
                    for (i = 0; i < tmpLen; i++) {
                        chars[i] = (char) ((data[i * 2] & 0xff) + ((data[(i * 2) + 1] & 0xff) << 8));
                    }
                    pRetStr = String.valueOf(chars);
                }
            } else if (data[0] == (byte) 254 && data[1] == (byte) 255) {
                tmpLen -= 2;
                tmpLen /= 2;
                if (tmpLen > 0) {
                    char[] chars = new char[tmpLen];
                    for (i = 0; i < tmpLen; i++) {
                        chars[i] = (char) ((data[(i * 2) + 1] & 0xff) + ((data[i * 2] & 0xff) << 8));
                    }
                    pRetStr = String.valueOf(chars);
                }
            } else {
                pRetStr = new String(data, StandardCharsets.UTF_8);
            }
        } else {
            pRetStr = new String(data, StandardCharsets.UTF_8);
        }
        return pRetStr;
    }

    public static String charToString(char[] data, int data_len)
    {
        if (data == null || data_len < 1) {
            return "";
        }
        char[] pchTmp = new char[data_len];
        memCpy(pchTmp, data, data_len);

        return String.valueOf(pchTmp);
    }

    public static boolean equals(String a, String b, boolean bIgnoreCase) {
        if (a == null || b == null || a.length() == 0 || b.length() == 0) {
            return false;
        }
        if (bIgnoreCase && a.length() != b.length()) {
            return false;
        }
        return bIgnoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static String getArrayString(String[] array, int index) {
        if (array != null && index < array.length) {
            return array[index];
        }
        return null;
    }

    public static int hex2Ascii(int hex, char[] dst, int dst_pos, int hexbytes) {
        int i, value;
        int len = 0;

        if (hexbytes < 1) return 0;

        char[] hextable = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        for (i = hexbytes; i > 0; i--) {
            value = hex >> ((i - 1) << 3);

            dst[dst_pos + len++] = hextable[((value >> 4) & 0x0F)];
            dst[dst_pos + len++] = hextable[(value & 0x0F)];
        }
        return len;
    }

    public static boolean isCharacter(String source) {
        if (TextUtils.isEmpty(source)) return false;
        char[] chars = source.toCharArray();
        int characterCount = 0;
        for (char aChar : chars) {
            if ((aChar >= 'a' && aChar <= 'z') ||
                    (aChar >= 'A' && aChar <= 'Z')) {
                characterCount++;
                if (characterCount > 2) {
                    return true;
                }
            } else {
                characterCount = 0;
            }
        }
        return false;
    }

    public static int memCmp(char[] sa, int sa_pos, char[] da, int da_pos, int len) {

        if (sa.length == 0 || da.length == 0 || len < 1) {
            return -1;
        }
        if (sa_pos >= sa.length || da_pos >= da.length) {
            return -1;
        }
        if ((len + sa_pos) > sa.length) {
            len = sa.length - sa_pos;
        }
        if ((len + da_pos) > da.length) {
            len = da.length - da_pos;
        }
        int offset = 0;
        while (offset < len && sa[sa_pos + offset] == da[da_pos + offset]) {
            offset++;
        }
        if (offset < len) {
            return offset + 1;
        }
        return 0;
    }

    public static int memCmp(char[] sa, char[] da, int len) {
        if (sa.length == 0 || da.length == 0 || len < 1) {
            return -1;
        }
        if (len > sa.length) {
            len = sa.length;
        }
        if (len > da.length) {
            len = da.length;
        }
        int offset = 0;
        while (offset < len && sa[offset] == da[offset]) {
            offset++;
        }
        if (offset < len) {
            return offset + 1;
        }
        return 0;
    }

    public static int memCpy(char[] da, int da_pos, char[] sa, int sa_pos, int copylen) {
        if (da == null || sa == null) {
            return -1;
        }
        if (da_pos >= da.length || sa_pos >= sa.length) {
            return -1;
        }
        if ((copylen + da_pos) > da.length) {
            copylen = da.length - da_pos;
        }
        if ((copylen + sa_pos) > sa.length) {
            copylen = sa.length - sa_pos;
        }
        for (int i = 0; i < copylen; i++) {
            da[da_pos + i] = sa[sa_pos + i];
        }
        return copylen;
    }

    public static int memCpy(char[] da, char[] sa, int copylen) {
        if (da.length == 0 || sa.length == 0) {
            return -1;
        }
        if (copylen > da.length) {
            copylen = da.length;
        }
        if (copylen > sa.length) {
            copylen = sa.length;
        }
        for (int i = 0; i < copylen; i++) {
            da[i] = sa[i];
        }
        return copylen;
    }

    public static int parseInt(String strText, int defValue) {
        if (strText == null) {
            return defValue;
        }
        int nLen = strText.length();
        if (nLen < 1) {
            return defValue;
        }
        int nSign = 1;
        int nPos = 0;
        if (strText.charAt(0) == '-') {
            nSign = -1;
            nPos++;
            nLen--;
        }
        int iRet = asciiToInt3(strText.toCharArray(), nPos, nLen);
        if (iRet < 0) {
            return defValue;
        }
        return iRet * nSign;
    }

    public static int[] splitDigit(char[] data) {
        if (data == null) {
            return null;
        }
        int nTotalLen = data.length;
        if (nTotalLen < 1) {
            return null;
        }
        int nNumValue = 0;
        int nNumLen = 0;
        int nCount = 0;
        int[] numTmp = new int[nTotalLen];
        for (int i = 0; i < nTotalLen; i++) {
            if (data[i] >= '0' && data[i] <= '9') {
                nNumValue = (nNumValue * 10) + (data[i] - '0');
                nNumLen++;
            } else {
                numTmp[nCount] = nNumValue;
                nCount++;
                nNumValue = 0;
                nNumLen = 0;
            }
        }
        if (nNumLen > 0) {
            numTmp[nCount] = nNumValue;
            nCount++;
        }
        int[] numDst = new int[nCount];
        for (int i2 = 0; i2 < nCount; i2++) {
            numDst[i2] = numTmp[i2];
        }
        return numDst;
    }

    public static int strBcdToI(char[] src, int nOffset, int nLen) {
        if (src == null || nLen < 1) {
            return 0;
        }
        int iRet = 0;
        for (int i = 0; i < nLen; i++) {
            if (src[i + nOffset] < '0' || src[i + nOffset] > '9') {
                break;
            }
            iRet = (iRet * 10) + (src[i + nOffset] - '0');
        }
        return iRet;
    }

    public static int strHexToI(char[] strTmp) {
        if (strTmp == null) {
            return 0;
        }
        int result = 0;
        int nLen = 8;
        if (strTmp.length < 8) {
            nLen = strTmp.length;
        }
        for (int i = 0; i < nLen; i++) {
            if (strTmp[i] >= '0' && strTmp[i] <= '9') {
                result = (result << 4) + (strTmp[i] - '0');
            } else if (strTmp[i] >= 'A' && strTmp[i] <= 'F') {
                result = (result << 4) + ((strTmp[i] - 'A') + 10);
            } else if (strTmp[i] < 'a' || strTmp[i] > 'f') {
                break;
            } else {
                result = (result << 4) + ((strTmp[i] - 'a') + 10);
            }
        }
        return result;
    }

    public static int strLen(char[] sa) {
        if (sa == null) {
            return 0;
        }
        int wCount = 0;
        int len = sa.length;
        int i = 0;
        while (i < len) {
            if (sa[i] == 0) {
                break;
            }
            wCount++;
            i++;
        }
        return wCount;
    }

    public static int str_pos(char[] sa, int sa_pos, char cTag) {
        if (sa == null) {
            return -1;
        }
        int i = sa_pos;
        int len = sa.length;
        while (i < len && sa[i] != '\u0000') {
            if (sa[i] == cTag) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public static String subString(String strText, char cStart, char cEnd) {
        if (strText == null || "".equals(strText) || strText.length() < 2) {
            return "";
        }
        int nStart = strText.indexOf(cStart);
        if (nStart >= 0) {
            int nEnd = strText.indexOf(cEnd, nStart + 1);
            if (nEnd > nStart) {
                return subString(strText, nStart, nEnd);
            }
        }
        return "";
    }

    public static String subString(String strText, int nStart) {
        if (strText == null || "".equals(strText) || nStart < 0 || strText.length() <= nStart) {
            return "";
        }
        return strText.substring(nStart);
    }

    public static String subString(String strText, int nStart, int nEnd) {
        if (strText == null || "".equals(strText) || nStart < 0 || nEnd < 0 || nStart >= nEnd) {
            return "";
        }
        int nTotalLen = strText.length();
        if (nTotalLen <= nStart) {
            return "";
        }
        if (nTotalLen <= nEnd) {
            return strText.substring(nStart, nTotalLen);
        }
        return strText.substring(nStart, nEnd);
    }
}
