/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string when the MD5 algorithm cannot be obtained.
 */
package com.evsavex.base.utils;

import java.security.MessageDigest;

public class MD5Util {

    /***
     * 计算MD5摘要，返回十六进制字符串
     */
    public static String string2MD5(String string) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        // Each char keeps only its low 8 bits, so 0x0141 becomes the byte 0x41.
        char[] charArray = string.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = messageDigest.digest(byteArray);
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            // Values below 16 get a leading zero so every byte yields two digits, e.g. 0x0a gives
            // "0a".
            if (val < 16) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(Integer.toHexString(val));
        }
        return md5StrBuff.toString();
    }
}
