/*
 * Turns barcode text into an Android Bitmap. renderText has the printer's printCodes fill a
 * one-bit-per-pixel buffer, then trims empty side columns for types other than 128. toPixelArray
 * then expands each buffer char into eight ints through fillPixels. Zero bits become white and set
 * bits stay 0, which is black in the RGB_565 bitmap.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evsavex.drv.print;

public class TextBitmapRenderer {
	private final static int bitmapWidth = 384;
	private final static int bitmapHeight = 80;

	/**
	 * Bits are read from the most significant down; e.g. 0x81 leaves the first and last of the
	 * eight pixels at 0 in a fresh array.
	 */
	public static void fillPixels(char ch, int[] pixels, int pos) {
		if ((ch & 0x80) == 0)
			pixels[pos + 0] = 0xFFFFFF;
		if ((ch & 0x40) == 0)
			pixels[pos + 1] = 0xFFFFFF;
		if ((ch & 0x20) == 0)
			pixels[pos + 2] = 0xFFFFFF;
		if ((ch & 0x10) == 0)
			pixels[pos + 3] = 0xFFFFFF;
		if ((ch & 0x08) == 0)
			pixels[pos + 4] = 0xFFFFFF;
		if ((ch & 0x04) == 0)
			pixels[pos + 5] = 0xFFFFFF;
		if ((ch & 0x02) == 0)
			pixels[pos + 6] = 0xFFFFFF;
		if ((ch & 0x01) == 0)
			pixels[pos + 7] = 0xFFFFFF;
	}

	public static int[] toPixelArray(char[] pixels, int width, int height) {
		int[] coloredPixels = null;
		int bytesPerLine = 0;
		int len = pixels.length;
		if (len == 0)
			return coloredPixels;

		// Bytes per row round up, e.g. width 20 gives 3; the count is capped at the buffer length,
		// and an empty buffer returns null.
		bytesPerLine = width >> 3;
		if ((width & 7) > 0)
			bytesPerLine++;

		len = bytesPerLine * height;
		if (len > pixels.length) {
			len = pixels.length;
		}

		coloredPixels = new int[8 * len];
		for (int i = 0; i < len; ++i) {
			fillPixels(pixels[i], coloredPixels, i * 8);
		}

		return coloredPixels;
	}

	public static Bitmap renderText(print printer, String text, int barcodeType) {
		if (barcodeType < 1)
			return null;

		if (TextUtils.isEmpty(text))
			return null;

		Bitmap bmp = null;
		char[] buffer = new char[64];
		char[] pixels = null;
		final int maxlen = buffer.length;
		int len = text.length();
		// Lowering the type by one turns the 129 from parseFormatted into the 128 case.
		barcodeType --;
		int maxWidth = bitmapWidth;
		int maxHeight = bitmapHeight;
		int pixelLen = 0;
		int i = 0;

		if (len >= maxlen)
			len = maxlen - 1;

		for (i = 0; i < len; i++) {
			// Text is cut to 63 characters and each is masked to 7 bits, leaving room for the zero
			// terminator.
			buffer[i] = (char) (text.charAt(i) & 0x7F);
		}

		buffer[i] = 0;
		// Type 128 uses the whole unmasked text and passes height 240 and width 1.
		if (barcodeType == 128) {
			buffer = new char[text.length() + 1];
			CharArrayUtil.copyChars(buffer, 0, text.toCharArray(), 0, text.length());
			maxHeight = 240;
			maxWidth = 1;
		}

		pixels = new char[maxHeight * bitmapWidth / 8];
		i = printer.printCodes(buffer, pixels, maxWidth, maxHeight, barcodeType);

		if (barcodeType == 128) {
			// result holds the width in the high and the height in the low 16 bits
			maxWidth = i >> 16;
			maxHeight = i & 0x0000FFFF;

			// Width rounds up to whole bytes, e.g. 100 becomes 13 bytes and 104 pixels.
			pixelLen = (maxWidth & 0x0000FFFF) >> 3;
			if ((maxWidth & 7) > 0)
				pixelLen ++;
			maxWidth = pixelLen << 3;

		} else {
			pixelLen = bitmapWidth / 8;
			maxWidth = pixelLen * 8;
		}

		// find the first and last non-empty byte of the first row with content
		int end = 0;
		int start = 0;
		char[] pixelsArray = pixels;
		int pos = 0;
		for (i = 0; i < maxHeight; i ++) {
			pos = i * pixelLen;
			for (start = 0; start < pixelLen; start ++) {
				if (pixelsArray[pos + start] > 0)
					break;
			}

			if (start < pixelLen) {
				for (end = pixelLen - 1; end > 0; end --) {
					if (pixelsArray[pos + end] > 0)
						break;
				}
			}

			if (end > 0)
				break;
		}

		// Other types keep only bytes start to end of each row, e.g. 5 to 20 gives 16 bytes and
		// width 128.
		if (end > start && barcodeType != 128) {
			i = end - start + 1;
			maxWidth = i * 8;
			pixels = new char[maxHeight * i];
			for (end = 0; end < maxHeight; end ++) {
				pos = end * i;
				CharArrayUtil.copyChars(pixels, pos, pixelsArray, end * pixelLen + start, i);
			}
		}

		int[] coloredPixels = toPixelArray(pixels, maxWidth, maxHeight);
		if (coloredPixels != null)
			bmp = Bitmap.createBitmap(coloredPixels, 0, maxWidth, maxWidth,
					maxHeight, Bitmap.Config.RGB_565);

		return bmp;
	}
}
