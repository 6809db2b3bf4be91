/*
 * Static front end over a single GCAndroidPrint built when the class loads, which every static
 * method reaches through the private instance. The draw methods pass layout text, barcodes and
 * format pairs straight to the printer. Printing and device settings first call GcStartService
 * with the shared callback and then act, with both steps inside one lock so another locked call
 * cannot run between them. getLock, getPrinter, isStarted and setStarted expose that lock, the
 * printer and a started flag to other classes. The public int constants name alignment, barcode
 * type and font values.
 */
package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import app.http.ItemDispatcher;

public class GcPrinterUtils {
	private final GCAndroidPrint printer;

	/**
	 * Built with beRare true; the static draw and print methods all go through this one object.
	 */
	private static final GcPrinterUtils instance = new GcPrinterUtils(true);
	private static final Object lock = new Object();

	/**
	 * Built with this object and 25, and handed to every GcStartService call below.
	 */
	private final ServiceCallback serviceCallback = new ItemDispatcher(this, 25);

	public static final int alignLeft = 1;
	public static final int alignCenter = 2;
	public static final int alignRight = 3;

	public static final int barcodeUpca = 0;
	public static final int barcodeUpce = 1;
	public static final int barcodeEan8 = 2;
	public static final int barcodeEan13 = 3;
	public static final int barcodeCode128 = 4;
	public static final int barcodeCode39 = 5;
	public static final int barcodeCodeBar = 6;
	public static final int barcodeItf = 7;
	public static final int barcodeCode93 = 8;
	public static final int barcodeQrCode = 128;

	public static final int fontDefault = 0;
	public static final int fontSmall = 1;
	public static final int fontMedium = 2;
	public static final int fontBig = 3;
	public static final int fontDoubleHeight = 4;
	public static final int fontDoubleWidth = 5;
	public static final int fontSmallBold = 6;
	public static final int fontMediumBold = 7;
	public static final int fontBigBold = 8;
	public static final int fontDoubleHeightBold = 9;
	public static final int fontDoubleWidthBold = 10;

	/**
	 * Only touched through isStarted and setStarted.
	 */
	private boolean started = false;

	/**
	 * Code that locks on this object waits until any start-then-act block below has finished.
	 */
	public static Object getLock() {
		return lock;
	}

	public static GCAndroidPrint getPrinter(GcPrinterUtils util) {
		return util.printer;
	}

	public static boolean isStarted(GcPrinterUtils util) {
		return util.started;
	}

	public static void setStarted(GcPrinterUtils util, boolean flag) {
		util.started = flag;
	}

	/**
	 * The barcode type is set on the printer even when content is null or empty; only the draw
	 * call is skipped.
	 */
	public static void drawBarcode(String content, int align, int barcodeType) {
		GcPrinterUtils util = instance;
		util.printer.GcSetBarcodeType(barcodeType);
		if (!(content == null || content.length() <= 0))
			util.printer.GcDrawBarcode(content.toCharArray(), align);
	}

	public static void drawBarcode(String content, int align, int barcodeType,
			int barcodeHeight) {
		GcPrinterUtils util = instance;
		util.printer.GcSetBarcodeType(barcodeType);
		util.printer.GcSetBarcodeHeight(barcodeHeight);
		if (!(content == null || content.length() <= 0))
			util.printer.GcDrawBarcode(content.toCharArray(), align);
	}

	/**
	 * linePos 2 puts the text in the center slot and 3 in the right slot, each with the given
	 * align; any other value uses the left slot.
	 */
	public static void drawCustom(String content, int align, int linePos) {
		switch (linePos) {
		case 2:
			drawText(null, 0, content, align, null, 0);
			break;
		case 3:
			drawText(null, 0, null, 0, content, align);
			break;
		default:
			drawText(content, align, null, 0, null, 0);
			break;
		}
	}

	public static int drawFormatText(String nameLeft, String textRight) {
		GcPrinterUtils util = instance;
		return util.printer.GcDrawFormatText(nameLeft, textRight);
	}

	public static void drawLeftRight(String textLeft, int alignLeft,
                                     String textRight, int alignRight) {
		drawText(textLeft, alignLeft, null, 0, textRight, alignRight);
	}

	/**
	 * A single space in the left slot makes an otherwise blank line; all three aligns are 1
	 * (alignLeft).
	 */
	public static void drawNewLine() {
		drawText(" ", 1, null, 1, null, 1);
	}

	/**
	 * A fixed run of underscores in the left slot, aligned left (1).
	 */
	public static void drawOneLine() {
		drawText("______________________________", 1, null, 0, null, 0);
	}

	public static void drawOneLine(int align) {
		drawText("______________________________", align, null, 0, null, 0);
	}

	/**
	 * Base overload that the text helpers above call; it hands the three slots to GcDrawText
	 * unchanged.
	 */
	public static void drawText(String textLeft, int alignLeft,
                                String textCenter, int alignCenter, String textRight, int alignRight) {
		GcPrinterUtils util = instance;
		util.printer.GcDrawText(textLeft, alignLeft, textCenter, alignCenter,
				textRight, alignRight);
	}

	/**
	 * When beDot is true, the code point 0x2F8, which parseFormatted reads as style 1, is prefixed
	 * to the first non-empty slot, checked left, then center, then right. Example: an empty left
	 * and a center of "Total" give a center of marker + "Total" and leave the right untouched. If
	 * all three slots are empty, nothing changes.
	 */
	public static void drawText(String textLeft, int alignLeft,
                                String textCenter, int alignCenter, String textRight, int alignRight,
                                boolean beDot) {
		boolean flag = beDot;
		if (flag) {
			StringBuilder sb = new StringBuilder("\u02f8");
			if (!TextUtils.isEmpty(textLeft)) {
				sb.append(textLeft);
				textLeft = sb.toString();
				// Clearing flag keeps the later slots from getting the marker too.
				flag = false;
			}
		}

		if (flag) {
			StringBuilder sb = new StringBuilder("\u02f8");
			if (!TextUtils.isEmpty(textCenter)) {
				sb.append(textCenter);
				textCenter = sb.toString();
				flag = false;
			}
		}

		if (flag) {
			StringBuilder sb = new StringBuilder("\u02f8");
			if (!TextUtils.isEmpty(textRight)) {
				sb.append(textRight);
				textRight = sb.toString();
			}
		}
		drawText(textLeft, alignLeft, textCenter, alignCenter, textRight,
				alignRight);
	}

	public static int getPrintStatus() {
		GcPrinterUtils util = instance;
		return util.printer.GcGetPrnStatus();
	}

	public static boolean isDeviceOn() {
		GcPrinterUtils util = instance;
		return util.printer.isDeviceConnected();
	}

	public static boolean isDeviceSupport() {
		GcPrinterUtils util = instance;
		return util.printer.isDeviceSupportPrint();
	}

	/**
	 * Starting the service and printing share one synchronized block, so no other locked call can
	 * start or stop the service between the two steps.
	 */
	public static void printBitmap(Context context, Bitmap bitmap,
                                   int align, boolean beQueue) {
		synchronized (lock) {	
			GcPrinterUtils util = instance;
			util.printer.GcStartService(context, util.serviceCallback);
			util.printer.GcPrintBitmap(bitmap, align, beQueue);
		}
	}

	public static void printJson(Context context, String json) {
		synchronized (lock) {	
			GcPrinterUtils util = instance;
			util.printer.GcStartService(context, util.serviceCallback);
			util.printer.GcPrintJson(json);
		}
	}

	/**
	 * Defaults beQueue to true.
	 */
	public static void printText(Context context) {
		printText(context, true);
	}

	public static void printText(Context context, boolean beQueue) {
		synchronized (lock) {
			GcPrinterUtils util = instance;
			util.printer.GcStartService(context, util.serviceCallback);
			util.printer.GcPrintText(beQueue);
		}
	}

	public static void setApiPackage(String pkg) {
		GcPrinterUtils util = instance;
		util.printer.setApiPackage(pkg);
	}

	public static void setBarcodeHeight(int height) {
		GcPrinterUtils util = instance;
		util.printer.GcSetBarcodeHeight(height);
	}

	public static void setBarcodeType(int type) {
		GcPrinterUtils util = instance;
		util.printer.GcSetBarcodeType(type);
	}

	public static void setLayoutMode(int mode) {
		GcPrinterUtils util = instance;
		util.printer.GcSetLayoutMode(mode);
	}
	
	public static void setMsgHandler(Handler msgHandler) {
		GcPrinterUtils util = instance;
		util.printer.GcSetMsgHandler(msgHandler);
	}

	public static void setPdfListener(Context context,
                                      DataCallback callback, String path) {
		synchronized (lock) {
			GcPrinterUtils util = instance;
			util.printer.GcStartService(context, util.serviceCallback);
			util.printer.GcSetPdfListener(callback, path);
		}
	}

	public static void setPrintDensity(Context context, int density) {
		synchronized (lock) {	
			GcPrinterUtils util = instance;
			util.printer.GcStartService(context, util.serviceCallback);
			util.printer.GcSetDensity(density);
		}
	}

	public static void setPrintSpeed(Context context, int speed) {
		synchronized (lock) {	
			GcPrinterUtils util = instance;
			util.printer.GcStartService(context, util.serviceCallback);
			util.printer.GcSetSpeed(speed);
		}
	}

	/**
	 * Takes the same lock, so it cannot run while a start-and-act block is in progress.
	 */
	public static void stopService() {
		synchronized (lock) {
			GcPrinterUtils util = instance;
			util.printer.GcStopService(true);
		}
	}
	
	/**
	 * Public, yet the static draw and print methods use only the instance made at class load.
	 */
	public GcPrinterUtils(boolean beRare) {
		printer = new GCAndroidPrint(beRare);
	}
}
