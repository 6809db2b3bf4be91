/*
 * Encrypts char data to bytes and decrypts bytes back to text with an RC4 cipher keyed by the
 * caller's key placed between two fixed strings. getKey builds the permutation once per call, and
 * each 8-char block starts from a fresh copy of it. Every block therefore restarts the keystream
 * from the same state rather than continuing it. Only the low 8 bits of each char survive the byte
 * conversion.
 */
package com.evsavex.lib.utils;

public class Rc4Utils {
    private static final String DEFAULT_KEY1 = "KEY1_PLACEHOLDER";
    private static final String DEFAULT_KEY2 = "KEY2_PLACEHOLDER";
    private static final int DATA_BLOCK_LEN = 8;
    private static final int KEY_LENGTH = 256;

    /**
     * Stops at the first zero char, so zero padding or a real NUL ends that block's text, while
     * later blocks are still appended.
     */
    private static void append(StringBuilder stringBuilder, char[] data) {
        if (data == null) {
            return;
        }
        for (char aChar : data) {
            if (aChar == 0) {
                break;
            }
            stringBuilder.append(aChar);
        }
    }

    public static String decode(String key, byte[] data, int nCharArrayStartPos) {
        // When the start position equals the length, no block is processed and the result is an
        // empty string.
        if (data == null || data.length < 1 || data.length < nCharArrayStartPos) {
            return null;
        }
        char[] chKey = getKey(key.toCharArray());
        char[] chKeyTmp = new char[chKey.length];
        char[] chData = new char[DATA_BLOCK_LEN];
        StringBuilder stringBuilder = new StringBuilder();
        int nDataPos = 0;
        int nLength = data.length - nCharArrayStartPos;
        char[] chDataEncode = GcFuncUtils.ByteToChar(data,nCharArrayStartPos,(data.length - nCharArrayStartPos));
        while (nLength >= DATA_BLOCK_LEN) {
            GcFuncUtils.memCpy(chKeyTmp, chKey, chKey.length);
            GcFuncUtils.memCpy(chData, 0, chDataEncode, nDataPos, DATA_BLOCK_LEN);
            append(stringBuilder, exchange(chKeyTmp, chData, DATA_BLOCK_LEN));
            nDataPos += DATA_BLOCK_LEN;
            nLength -= DATA_BLOCK_LEN;
        }
        if (nLength > 0) {
            GcFuncUtils.memCpy(chKeyTmp, chKey, chKey.length);
            // The last partial block is zero-filled and always run through exchange at the full
            // 8-char length.
            GcFuncUtils.MemSet(chData, 0, DATA_BLOCK_LEN);
            GcFuncUtils.memCpy(chData, 0, chDataEncode, nDataPos, nLength);
            append(stringBuilder, exchange(chKeyTmp, chData, DATA_BLOCK_LEN));
        }
        return stringBuilder.toString();

    }

    public static byte[] encode(String key, char[] data) {
        if (data == null || data.length < 1) {
            return null;
        }
        char[] chKey = getKey(key.toCharArray());
        char[] chKeyTmp = new char[chKey.length];
        char[] chData = new char[DATA_BLOCK_LEN];
        int nDataPos = 0;
        int nLength = data.length;
        // The block size is a power of two, so masking gives the remainder. For 13 chars, 13 & 7 =
        // 5 and n = 13 - 5 + 8 = 16 output bytes.
        int n = nLength & (DATA_BLOCK_LEN-1);
        if (n > 0) {
            n = (nLength - n) + DATA_BLOCK_LEN;
        } else {
            n = nLength;
        }
        byte[] hDst = new byte[n];
        while (nLength >= DATA_BLOCK_LEN) {
            // exchange swaps entries of the key in place, so the pristine permutation is copied
            // back before every block.
            GcFuncUtils.memCpy(chKeyTmp, chKey, chKey.length);
            GcFuncUtils.memCpy(chData, 0, data, nDataPos, DATA_BLOCK_LEN);
            exchange(chKeyTmp, chData, DATA_BLOCK_LEN);
            // CharToByte narrows each char to its low byte.
            System.arraycopy(GcFuncUtils.CharToByte(chData,0, DATA_BLOCK_LEN), 0, hDst, nDataPos, DATA_BLOCK_LEN);
            nDataPos += DATA_BLOCK_LEN;
            nLength -= DATA_BLOCK_LEN;
        }
        if (nLength > 0) {
            GcFuncUtils.memCpy(chKeyTmp, chKey, chKey.length);
            GcFuncUtils.MemSet(chData, 0, DATA_BLOCK_LEN);
            GcFuncUtils.memCpy(chData, 0, data, nDataPos, nLength);
            exchange(chKeyTmp, chData, DATA_BLOCK_LEN);
            System.arraycopy(GcFuncUtils.CharToByte(chData,0, DATA_BLOCK_LEN), 0, hDst, nDataPos, DATA_BLOCK_LEN);
        }

        return hDst;
    }

    // RC4 keystream generation, XORed in place over the data block
    private static char[] exchange(char[] key, char[] data, int dataLength) {
        // x and y start at zero on every call, so each block gets the first dataLength keystream
        // values of the copied state. x is incremented before it is first used.
        char x = 0, y = 0, z, i, tmp;
        for (i = 0; i < dataLength; i++) {
            x = (char) ((x + 1) & 0xff);
            y = (char) ((y + key[x]) & 0xff);
            z = (char) ((key[y] + key[x]) & 0xff);
            tmp = key[x];
            key[x] = key[y];
            key[y] = tmp;
            data[i] ^= key[z];
        }
        return data;
    }

    // RC4 key scheduling over DEFAULT_KEY1 + key + DEFAULT_KEY2
    private static char[] getKey(char[] key) {
        char i, j, sIndex;
        int keyLength;
        char buff;
        // sBox repeats the combined key cyclically. With a combined length of 40, entry 45 takes
        // buffer[5].
        char[] sBox = new char[KEY_LENGTH];
        char[] result = new char[KEY_LENGTH];

        String DefKey = DEFAULT_KEY1;
        keyLength = DefKey.length();
        if (key != null) {
            keyLength += key.length;
        }
        keyLength += DEFAULT_KEY2.length();

        // The buffer is sized to exactly the three parts, so each memCpy copies its part in full,
        // one after another.
        char[] buffer = new char[keyLength];
        keyLength = 0;
        GcFuncUtils.memCpy(buffer, keyLength, DefKey.toCharArray(), 0, DefKey.length());
        keyLength += DefKey.length();
        if (key != null) {
            GcFuncUtils.memCpy(buffer, keyLength, key, 0, key.length);
            keyLength += key.length;
        }
        GcFuncUtils.memCpy(buffer, keyLength, DEFAULT_KEY2.toCharArray(), 0, DEFAULT_KEY2.length());
        keyLength += DEFAULT_KEY2.length();
        for (i = 0; i < KEY_LENGTH; i++) {
            sBox[i] = buffer[i % keyLength];
            result[i] = i;
        }
        for (j = i = 0; i < KEY_LENGTH; i++) {
            // Masking with 0xff keeps j within 0..255 even though the key chars can be full 16-bit
            // values.
            sIndex = j = (char) ((j + result[i] + sBox[i]) & 0xff);
            buff = result[i];
            result[i] = result[sIndex];
            result[sIndex] = buff;
        }
        return result;
    }
}
