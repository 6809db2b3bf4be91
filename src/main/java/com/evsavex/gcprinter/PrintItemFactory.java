/*
 * Turns marker-coded print text into printer-ready entries in two passes. parseFormatted splits
 * the input into lines and walks each character. Plain text goes into the left, center or right
 * column of a PrintItem, while code points 0x2EF to 0x2FF switch the column, set the font size,
 * style and barcode type, and close items. buildItems then expands each PrintItem into PrintItem2
 * entries: one per non-empty column, or a single entry for a barcode item, whose bitmap
 * TextBitmapRenderer draws with the printer. The font digits travel from one pass to the other in
 * the item's font string.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evsavex.drv.print;

import java.util.ArrayList;
import java.util.List;

public class PrintItemFactory {
	private static final int LEFT = 1;
	private static final int CENTER = 2;
	private static final int RIGHT = 3;

	/**
	 * printItems is a raw list whose elements are cast to PrintItem; a null list gives an empty
	 * result.
	 */
	public static List buildItems(print printer, List printItems) {
		List<PrintItem2> result = new ArrayList<>();
		if (printItems == null)
			return result;

		String font = "111";
		char[] fc = font.toCharArray();
		for (PrintItem item : (List<PrintItem>) printItems) {
			// A font with fewer than three digits falls back to "111". The digits are read as left,
			// center and right sizes.
			fc = item.getFont().toCharArray();
			if (fc == null || fc.length < 3)
				fc = font.toCharArray();

			boolean isDot = (item.getStyle() == 1);

			// A barcode item yields one entry. Its text is the first non-empty of prefix, value
			// and suffix, with align 1, 2 or 3 to match; if all three are empty, the text is null.
			if (item.getBarcodeType() > 0) {
				PrintItem2 printItem = new PrintItem2();
				printItem.setBarcodeType(item.getBarcodeType());
				final int barcodeHeight = item.getBarcodeHeight();
				String text = null;
				int align = 1;
				if (!TextUtils.isEmpty(item.getPrefix())) {
					text = item.getPrefix();
					align = 1;
				} else if (!TextUtils.isEmpty(item.getValue())) {
					text = item.getValue();
					align = 2;
				} else if (!TextUtils.isEmpty(item.getSuffix())) {
					text = item.getSuffix();
					align = 3;
				}

				printItem.setInfo(text);
				try {
					// With a printer, the barcode is drawn to a bitmap and marked as info type 1;
					// without one, only the text is kept and the type is 2.
					if (printer != null) {
						Bitmap bmp = TextBitmapRenderer.renderText(
								printer,
								printItem.getInfo(),
								printItem.getBarcodeType());
						printItem.setBitmap(bmp);
						// The bitmap is only enlarged: one already at or above the requested
						// height is kept as rendered.
						if (barcodeHeight > 0 && bmp != null && barcodeHeight > bmp.getHeight()) {
							printItem.setBitmap(BitmapUtil.scaleToHeight(bmp, 384, barcodeHeight));
						}
						printItem.setInfoType(1);
					} else {
						printItem.setInfoType(2);
					}

					printItem.setAlign(align);
					// Barcodes take their size from the first font digit, whatever their column.
					printItem.setWordSize(CharArrayUtil.parseInt(String.valueOf(fc[0]), 0));
					printItem.setBold(true);
					result.add(printItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
				continue;
			}

			// Only the first non-empty column is bold; e.g. an empty prefix, a value of "A" and a
			// suffix of "B" give a bold "A" and a plain "B".
			boolean bold = true;

			if (!TextUtils.isEmpty(item.getPrefix())) {
				PrintItem2 pi = new PrintItem2();
				pi.setInfo(item.getPrefix());
				pi.setWordSize(CharArrayUtil.parseInt(String.valueOf(fc[0]), 0));
				pi.setAlign(LEFT);
				pi.setInfoType(0);
				pi.setFlagged(isDot);
				pi.setBold(true);
				result.add(pi);
				bold = false;
			}

			if (!TextUtils.isEmpty(item.getValue())) {
				PrintItem2 pi = new PrintItem2();
				pi.setInfo(item.getValue());
				pi.setWordSize(CharArrayUtil.parseInt(String.valueOf(fc[1]), 0));
				pi.setAlign(CENTER);
				pi.setInfoType(0);
				pi.setFlagged(isDot);
				pi.setBold(bold);
				result.add(pi);
				bold = false;
			}

			if (!TextUtils.isEmpty(item.getSuffix())) {
				PrintItem2 pi = new PrintItem2();
				pi.setInfo(item.getSuffix());
				pi.setWordSize(CharArrayUtil.parseInt(String.valueOf(fc[2]), 0));
				pi.setAlign(RIGHT);
				pi.setInfoType(0);
				pi.setFlagged(isDot);
				pi.setBold(bold);
				result.add(pi);
			}
		}

		return result;
	}

	private static void applyText(PrintItem item, String s, int type) {
		if (s == null)
			return;

		if (item == null)
			return;

		switch (type) {
		case 1:
		default:
			item.setPrefix(s);
			break;
		case 2:
			item.setValue(s);
			break;
		case 3:
			item.setSuffix(s);
		}
	}

	/**
	 * Maps 0 to 9 onto the digits '0' to '9', and 10 or more onto '0'; e.g. bold font code 7
	 * becomes '7'.
	 */
	private static char toFontChar(int fc) {
		if (fc >= 10) {
			return '0';
		} else {
			return (char) (0x30 + fc);
		}
	}

	/**
	 * Each line starts in the left column with style 0 and font code 1, and each new item starts
	 * with font digits 111. barcodeType is changed by the 0x2F5 marker and keeps that value for
	 * later lines; barcodeHeight is copied onto every barcode item.
	 */
	public static List parseFormatted(char[] formatted, int width, int barcodeType, int barcodeHeight) {
		StringBuilder text = new StringBuilder();
		PrintItem item = null;
		String font = "111";
		char[] fc = font.toCharArray();
		List<PrintItem> result = new ArrayList<PrintItem>();
		// prev holds the character just before the current one, markers included, for the 0x2F5
		// case.
		char prev = 0;
		String format = String.valueOf(formatted);
		String[] lines = format.split("\n|\r\n|\r");
		for (String line : lines) {
			if (line.length() <= 0)
				continue;

			formatted = line.toCharArray();

			text.delete(0, text.length());
			int len = formatted.length;
			int type = 1;
			int style = 0;
			int fontCode = 1;
			boolean bold = false;
			for (int i = 0; i < len; i++) {
				char ch = formatted[i];
				if (ch >= 0x2EF && ch <= 0x2FF) {
					// The item is created lazily on the first marker; fc is shared across items,
					// so its digits are reset here.
					if (item == null) {
						item = new PrintItem();
						item.setWidth(width);
						fc[0] = '1';
						fc[1] = '1';
						fc[2] = '1';
					}

					// set when the current item is complete and has to be added
					boolean done = false;
					switch (ch) {
					case 0x2EF: // the following font code selects the bold variant
						fontCode = 0;
						bold = true;
						break;

					case 0x2F0:
					case 0x2F1:
					case 0x2F2:
					case 0x2F3:
					case 0x2F4: // font code 1..5, bold maps 2..5 to 6..9
						// E.g. 0x2F2 gives 3, or 7 after the bold marker, while 0x2F0 gives 1 with
						// or without bold. A bold marker with no size after it leaves code 0.
						fontCode = ch - 0x2EF;
						if (bold && fontCode >= 2)
							fontCode += 4;
						bold = false;
						break;

					case 0x2F5: // barcode type given by the preceding character
						// '0' to '8' give types 1 to 9, and 0xB0 gives 129, which renderText
						// lowers by one to reach its 128 branch. The digit itself was collected as
						// text and is discarded here.
						if (prev >= 0x30 && prev <= 0x38 || prev == 0xB0) {
							barcodeType = prev - 0x2f;
						}
						text.delete(0, text.length());
						break;

					case 0x2F8:
						style = 1;
						bold = false;
						break;

					case 0x2F9: // center column
						// Text still pending in the right column closes the current item, so the
						// next marker starts a new one.
						if (type == 3) {//多标签
							if (text.length() > 0) {
								applyText(item, text.toString(), type);
								setFontCode(fc, type, fontCode);
								item.setFont(String.valueOf(fc));
								item.setStyle(style);
								result.add(item);
								text.delete(0, text.length());
								fontCode = 1;
								item = null;
							}
						} else if (type < 2 && text.length() > 0) {
							// Text directly before a barcode marker stays pending so the 0x2FE
							// case takes it as barcode text.
							if (i + 1 >= len || formatted[i + 1] != 0x2FE) {
								applyText(item, text.toString(), type);
								setFontCode(fc, type, fontCode);
								text.delete(0, text.length());
							}
						}
						type = 2;
						bold = false;
						break;

					case 0x2FA: // right column
						if (type < 3 && text.length() > 0) {
							if (i + 1 >= len || formatted[i + 1] != 0x2FE) {
								applyText(item, text.toString(), type);
								setFontCode(fc, type, fontCode);
								text.delete(0, text.length());
							}
						}
						type = 3;
						bold = false;
						break;

					case 0x2FE: // barcode
						// Ignored unless text is pending and a barcode type above zero is set. The
						// item closes without a font string.
						if (text.length() > 0 && barcodeType > 0) {
							applyText(item, text.toString(), type);
							setFontCode(fc, 1, 1);
							item.setBarcodeType(barcodeType);
							item.setBarcodeHeight(barcodeHeight);
							text.delete(0, text.length());
							done = true;
						}
						bold = false;
						break;

					case 0x2FF:
						// Closes the item with font code 7 when the bold marker came first, else
						// 3.
						if (bold) {
							fontCode = 7;
						} else {
							fontCode = 3;
						}
						if (text.length() > 0) {
							applyText(item, text.toString(), type);
							setFontCode(fc, type, fontCode);
							text.delete(0, text.length());
							item.setFont(String.valueOf(fc));
							done = true;
						}
						bold = false;
						break;

					default:
						break;
					}

					if (done) {
						item.setStyle(style);
						result.add(item);
						item = null;
						fontCode = 1;
						type = 1;
					}
				} else if (ch == 0) {
					prev = ch;
					break;
				} else {
					text.append(ch);
				}

				prev = ch;
			}

			// Text left at the end of the line goes into the current column, and any open item is
			// then added.
			if (text.length() > 0) {
				if (item == null) {
					item = new PrintItem();
					item.setWidth(width);
					fc[0] = '1';
					fc[1] = '1';
					fc[2] = '1';
				}

				applyText(item, text.toString(), type);
				setFontCode(fc, type, fontCode);
				text.delete(0, text.length());
			}
			if (item != null) {
				item.setFont(String.valueOf(fc));
				item.setStyle(style);
				result.add(item);
				item = null;
			}
		}

		return result;
	}

	/**
	 * Column 3 writes the third digit, 2 the second, and anything else the first.
	 */
	private static void setFontCode(char[] fc, int type, int fontCode) {
		if (fc == null)
			return;

		switch (type) {
		case 3:
			fc[2] = toFontChar(fontCode);
			break;
		case 2:
			fc[1] = toFontChar(fontCode);
			break;
		case 1:
		default:
			fc[0] = toFontChar(fontCode);
			break;
		}
	}
}
