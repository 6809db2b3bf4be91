/*
 * Mutable record for one parsed print line. It holds left, center and right texts (prefix, value,
 * suffix), a three-digit font string, a style flag, a width and height, and a barcode type and
 * height. PrintItemFactory.parseFormatted fills it and buildItems reads it back. The constructor
 * sets every string to empty and every number to zero, so the getters return non-null strings
 * unless a setter was given null.
 */
package com.evsavex.gcprinter;

import android.text.TextUtils;

public class PrintItem {
	String prefix;
	String value;
	String suffix;
	String keyword;
	String content;
	/**
	 * One digit per column: left, center, right. It is left empty for items closed by the barcode
	 * marker, and buildItems then falls back to 111.
	 */
	String font;
	String state;
	int height;
	int width;
	int barcodeType;
	int barcodeHeight;
	int style;

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setStyle(int sty) {
		style = sty;
	}

	public int getBarcodeType() {
		return barcodeType;
	}

	public int getBarcodeHeight() {
		return barcodeHeight;
	}

	public int getStyle() {
		return style;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getContent() {
		return content;
	}

	public String getState() {
		return state;
	}

	/**
	 * True only for exactly "1"; null, empty or any other value gives false.
	 */
	public boolean isState() {
		if (TextUtils.isEmpty(state))
			return false;
		else {
			return "1".equals(state);
		}
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public String getFont() {
		return font;
	}

	public PrintItem() {
		prefix = "";
		value = "";
		suffix = "";
		keyword = "";
		content = "";
		font = "";
		state = "";
		height = 0;
		width = 0;
		barcodeType = 0;
		barcodeHeight = 0;
		style = 0;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getValue() {
		return value;
	}

	public void setSuffix(String text) {
		suffix = text;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setBarcodeHeight(int barcodeHeight) {
		this.barcodeHeight = barcodeHeight;
	}

	public void setBarcodeType(int barcodeType) {
		this.barcodeType = barcodeType;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setPrefix(String text) {
		prefix = text;
	}

	public void setValue(String text) {
		value = text;
	}
}
