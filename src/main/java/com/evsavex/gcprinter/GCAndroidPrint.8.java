package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;

import com.evsavex.drv.print;

public class GCAndroidPrint
{

	/**
	 * Gives all ten slots the same typeface. A null argument clears every slot.
	 */
	public void GcSetFontTypeface(Typeface tf)
	{
		this.fontRegular = tf;
		this.fontBold = tf;
		this.fontItalic = tf;
		this.fontSmall = tf;
		this.fontLarge = tf;
		this.fontNarrow = tf;
		this.fontTypefaceSeven = tf;
		this.fontMono = tf;
		this.fontSerif = tf;
		this.fontSymbol = tf;
	}

	/**
	 * Sets the ten typefaces. A null typeface is replaced by its paired typeface
	 * or by the first non-null one given.
	 * @param fontRegular
	 * @param fontBold
	 * @param fontItalic
	 * @param fontSmall
	 * @param fontLarge
	 * @param fontNarrow
	 * @param fontTypefaceSeven
	 * @param fontMono
	 * @param fontSerif
	 * @param fontSymbol
	 */
	public void GcSetFontTypefaces(Typeface fontRegular, Typeface fontBold, Typeface fontItalic, Typeface fontSmall,
			Typeface fontLarge, Typeface fontNarrow, Typeface fontTypefaceSeven, Typeface fontMono, Typeface fontSerif,
			Typeface fontSymbol)
	{
		this.fontRegular = fontRegular;
		this.fontBold = fontBold;
		// deftf becomes the first non-null argument in parameter order. For example, only fontMono
		// and fontSerif set gives deftf = fontMono.
		Typeface deftf = fontRegular != null ? fontRegular : fontBold;
		this.fontItalic = fontItalic;
		deftf = deftf != null ? deftf : fontItalic;
		this.fontSmall = fontSmall;
		deftf = deftf != null ? deftf : fontSmall;
		this.fontLarge = fontLarge;
		deftf = deftf != null ? deftf : fontLarge;
		this.fontNarrow = fontNarrow;
		deftf = deftf != null ? deftf : fontNarrow;
		this.fontTypefaceSeven = fontTypefaceSeven;
		deftf = deftf != null ? deftf : fontTypefaceSeven;
		this.fontMono = fontMono;
		deftf = deftf != null ? deftf : fontMono;
		this.fontSerif = fontSerif;
		deftf = deftf != null ? deftf : fontSerif;
		this.fontSymbol = fontSymbol;
		deftf = deftf != null ? deftf : fontSymbol;
		// Each unset slot takes a fallback; some take their paired slot first. Small falls back to
		// italic, mono to seven, narrow to large, symbol to serif. Italic is filled before small,
		// so small never ends up with a null italic while deftf exists. If all ten are null, every
		// slot stays null.
		this.fontRegular = this.fontRegular != null ? this.fontRegular : deftf;
		this.fontBold = this.fontBold != null ? this.fontBold : deftf;
		this.fontItalic = this.fontItalic != null ? this.fontItalic : deftf;
		this.fontSmall = this.fontSmall != null ? this.fontSmall : (this.fontItalic != null ? this.fontItalic : deftf);
		this.fontTypefaceSeven = this.fontTypefaceSeven != null ? this.fontTypefaceSeven : deftf;
		this.fontMono = this.fontMono != null ? this.fontMono : (this.fontTypefaceSeven != null ? this.fontTypefaceSeven : deftf);
		this.fontLarge = this.fontLarge != null ? this.fontLarge : deftf;
		this.fontNarrow = this.fontNarrow != null ? this.fontNarrow : (this.fontLarge != null ? this.fontLarge : deftf);
		this.fontSerif = this.fontSerif != null ? this.fontSerif : deftf;
		this.fontSymbol = this.fontSymbol != null ? this.fontSymbol : (this.fontSerif != null ? this.fontSerif : deftf);
	}

	public int GcSetInsideCmd(int machineNo, int parameter)
	{
		return printDevice.setPrintSpeed(machineNo, parameter);
	}

	public int GcSetInsideDensity(int machineNo, int parameter)
	{
		return printDevice.setPrintDensity(machineNo, parameter);
	}

	public void GcSetLayoutMode(int mode)
	{
		layoutMode = mode;
	}

	public void GcSetLog(boolean debug)
	{
		debugLog = debug;
		// The flag itself is logged before the version line, which appears only when debugging is
		// on.
		writeLog("[PRN]prnLog=" + debugLog);
		if (debugLog)
		{
			writeLog("ver:GCPRN_LIB v2.1.5");
		}
	}

	/**
	 * set max hex bitmap size
	 * @param lineLen
	 *            , values below 41 are ignored
	 */
	public synchronized void GcSetMaxBitmap(int lineLen)
	{
		log("Set Set Max Bitmap:" + lineLen);
		// Ignored while the printer status is nonzero.
		if (GcGetPrnStatus() != 0)
		{
			return;
		}
		if (lineLen < 41)
		{
			return;
		}
		// Room for one extra cell is reserved. A lineLen of 48 gives a buffer of 49.
		int size = lineLen + 1;
		// The buffer only grows, and offsets reset only when the lines are recreated. The initial
		// bufferSize of 41 means any accepted value (at least 42 after +1) grows it the first
		// time.
		if (size > bufferSize)
		{
			bufferSize = size;
			createPrintLines(size);
			bitmapOffsetX = 0;
			bitmapOffsetY = 0;
		}
		renderLines();
	}

	public synchronized boolean GcSetMaxSize(int maxNum)
	{
		log("Set Max Size:" + maxNum);
		if (GcGetPrnStatus() != 0)
		{
			return false;
		}
		if (maxNum < 41)
		{
			return false;
		}
		// Same rules as GcSetMaxBitmap, but returns false when the request is refused.
		int size = maxNum + 1;
		if (size > bufferSize)
		{
			bufferSize = size;
			createPrintLines(size);
			bitmapOffsetX = 0;
			bitmapOffsetY = 0;
		}
		renderLines();
		return true;
	}

	/**
	 * set max line size
	 * @param lineLen
	 *            , values below 41 are ignored
	 */
	public synchronized void GcSetMaxStrChar(int lineLen)
	{
		log("Set Max Str Char:" + lineLen);
		if (GcGetPrnStatus() != 0)
		{
			return;
		}
		if (lineLen < 41)
		{
			return;
		}
		// Same growth rule as GcSetMaxBitmap.
		int size = lineLen + 1;
		if (size > bufferSize)
		{
			bufferSize = size;
			createPrintLines(size);
			bitmapOffsetX = 0;
			bitmapOffsetY = 0;
		}
		renderLines();
	}

	public void GcSetMsgHandler(Handler hd)
	{
		// The handler is kept even without a controller.
		mHandler = hd;
		if(bitmapFilter!=null)
		{
			bitmapFilter.setMsgHandler(hd);
		}
	}

	/**
	 * Parses a "key=value;key=value" string and stores the recognised integer settings.
	 * Font size keys only accept values above 10; enlargeLevel is clamped to 0 or 10..1000.
	 */
	public void GcSetParameter(String mode)
	{
		if (mode == null)
			return;
		// The raw string goes to the controller before any local parsing.
		if(bitmapFilter!=null)bitmapFilter.setParameter(mode);
		
		String[] ms = mode.split(";");
		for (String m : ms)
		{
			// Entries of two characters or fewer are skipped. Entries without exactly one '=' are
			// skipped too: "a=b=c" splits into three parts, and "key=" splits into one because
			// String.split drops trailing empty strings.
			if (m == null || m.length() <= 2)
				continue;
			String[] values = m.split("=");
			if (values.length != 2)
				continue;
			// The value is parsed with 0 passed as the fallback.
			int num = ArrayUtil.parseInt(values[1], 0);
			// Keys match case-sensitively, and unknown keys are ignored.
			switch (values[0])
			{
			case "disNewLine":
				disableNewLine = num;
				break;
			case "hasInverseFont":
				hasInverseFont = num;
				break;
			case "layoutModel":
				layoutMode = num;
				break;

			// Values above 1000 become 1000 and values below 10 become 0. For example, 5 gives 0
			// and 1500 gives 1000.
			case "enlargeLevel":
				enlargeLevel = num;
				if (enlargeLevel > 1000)
				{
					enlargeLevel = 1000;
				} else if (enlargeLevel < 10)
				{
					enlargeLevel = 0;
				}
				break;
			case "adjLevel":
				adjustLevel2 = num;
				break;
			case "CutSymmetry":
				adjustLevel = num;
				break;
			case "rdeLongLine":
				blockMax = num;
				break;
			case "bkColor":
				backgroundColor = num;
				break;
			case "r0Sp":
				r0Spacing = num;
				break;
			case "disableDoubleWidth":
				disableDoubleWidth = num;
				break;
			case "disableDoubleHeight":
				disableDoubleHeight = num;
				break;
			case "isColor":
				color = (num == 1);
				break;
			case "isAlpha":
				alpha = (num == 1);
				break;
			case "rSp":
				columnSpacing = num;
				break;
			case "cSp":
				charFontGap = num;
				break;
			case "colLevel":
				borderWidth = num;
				break;
			case "maxAa":
				colLevelValue = num;
				break;
			case "maxLineSpace":
				colLevel = num;
				break;
			case "disBorder":
				disableBorder = num;
				break;
			case "blkMax":
				blackMax = num;
				break;
			case "bdNum":
				borderNumber = num;
				break;
			case "bdMaxWd":
				borderMaxWidth = num;
				break;
			case "bdMinBk":
				borderMinBlank = num;
				break;
			case "bdMinLen":
				borderMaxWidth2 = num;
				break;
			case "footBkHt":
				borderMinBlank2 = num;
				break;
			case "cmSp":
				cmSpacing = num;
				break;
			case "cmFGap":
				cmFontGap = num;
				break;
			case "fontMinHt":
				alignMode4 = num;
				break;
			case "multiLineGap":
				contrastLevel = num;
				break;
			case "blankRowHeightZoomOut":
				blankRowHeightZoomOut = num;
				break;
			case "MinWidthNoSymmetry":
				enlargeMode = num;
				break;
			case "lineMaxHt":
				feedLength = num;
				break;
			case "inverseFontMaxEdge":
				charSpacing = num;
				break;
			// This also overwrites charSpacing2. A fontSizeDoubleWidth entry only wins if it comes
			// after fontSizeSmall in the string.
			case "fontSizeSmall":
				if (num > 10)
				{
					cellWidth = num;
					// the small size also sets the double-width size
					charSpacing2 = num;
				}
				break;
			case "fontSizeMedium":
				if (num > 10)
					cellHeight = num;
				break;
			case "fontSizeBig":
				if (num > 10)
					charGap = num;
				break;
			case "fontSizeDoubleHeight":
				if (num > 10)
					fontDoubleHeight = num;
				break;
			case "fontSizeDoubleWidth":
				if (num > 10)
					charSpacing2 = num;
				break;
			}
		}
	}

	public void GcSetPartFinishMsg(boolean msg)
	{
		isFontLoaded = msg;
	}

	/**
	 * set pdf listener
	 * @param listener
	 * @param pdfPath
	 */
	public void GcSetPdfListener(DataCallback listener, String pdfPath)
	{
		if(bitmapFilter!=null)bitmapFilter.requestData(listener, pdfPath);
	}

	public void GcSetPrintMusic(int type)
	{
		if(bitmapFilter!=null)bitmapFilter.setQrSize(type);
	}

	/**
	 * set status tips
	 * @param executeCut
	 * @param executAfterFinish
	 */
	public void GcSetPrintStatusTips(boolean executeCut, boolean executAfterFinish)
	{
		if(bitmapFilter!=null)bitmapFilter.setFeedFlags(executeCut, executAfterFinish);
	}

	public void GcSetQrCodeParam(int x, int y, int ex, int ey)
	{
		// The same rectangle goes to the driver and to the controller, each only if present.
		if(printDevice!=null)printDevice.sendCommand4(x, y, ex, ey);
		if(bitmapFilter!=null)bitmapFilter.drawRect(x, y, ex, ey);
		
	}

	public void GcSetRealTimeMonitoringStatus(boolean isShow)
	{
		// The flag is stored even when no controller exists.
		isEnlargeOn = isShow;
		if(bitmapFilter!=null)
		{
			// A false result from the controller triggers recoverPrinter.
			if (!bitmapFilter.setCutPaper(isShow))
			{
				recoverPrinter();
			}
		}
	}

	/**
	 * set reprint
	 * @param num
	 */
	public void GcSetReprint(int num)
	{
		if(bitmapFilter!=null)bitmapFilter.setFontStyle(num);
	}

	public void GcSetSpeed(int speed)
	{
		// Clamped to 0..9 before it is stored and forwarded.
		if (speed > 9)
			speed = 9;
		if (speed < 0)
			speed = 0;
		densityLevel = speed;
		if(bitmapFilter!=null)bitmapFilter.setFontSize(speed);
	}

	public synchronized void GcSetThreadListener(GCThreadListener listener)
	{
		log("listener");
		this.threadListener = listener;
		// Automatic feeding is on exactly when no listener is registered.
		this.autoFeed = listener == null;
	}

	/**
	 * start service
	 * @param context
	 * @param listener
	 */
	public synchronized int GcStartService(Context context, ServiceCallback listener)
	{
		// Returns 0 for a null context, and 1 without re-initialising when the controller already
		// reports ready.
		if (context == null)
			return 0;
		if (bitmapFilter != null && bitmapFilter.isPrinterReady())
			return 1;
		initHelper(context);
		// The native driver library is unloaded when the service callback registration reports
		// true.
		if(bitmapFilter.registerServiceCallback(listener))
		{
			if(printDevice!=null)
			{
				printDevice.unloadLib();
			}
		}
		return initPrinting();
	}
	public synchronized void GcStopService(boolean save)
	{
		if(bitmapFilter!=null)
		{
			// The controller reference is kept unless setInverted returns true.
			if (bitmapFilter.setInverted(save))
				bitmapFilter = null;
		}
	}

	public String GetPRNLIBVer()
	{
		return "GCPRN_LIB v2.1.5";
	}

	/**
	 * Whether the device is on.
	 * 
	 */
	public boolean IsDeviceOn() {
		// With no controller this reports true, whereas isDeviceConnected reports false in the
		// same case.
		if(bitmapFilter!=null)	
		{
			return bitmapFilter.isDeviceOn();
		}
		return true;
	}
	/**
	 * Whether the device is connected
	 * @return true: open  false:close
	 */
	public boolean isDeviceConnected()
	{
		if(bitmapFilter!=null)	
			return bitmapFilter.isDeviceOn();
		return false;
	}

	private int densityLevel = 9;
	private boolean alpha =false;
	private boolean color = false; 
	private int r0Spacing = 1;
	private int adjustLevel2 = 0;
	private int blackMax = 0;
	private int enlargeLevel = 0;
	private int borderWidth = 0;
	private int disableNewLine = 0;
	private int disableBorder = 1;
	private int colLevelValue = 0;
	private int borderNumber = 0;
	private int cmSpacing = 0;
	private int cmFontGap = 0;
	private int feedLength = 0;
	private int charSpacing = 0;
	private int charFontGap = 0;
	private int columnSpacing = 0;
	private int borderMaxWidth = 0;
	private int borderMinBlank = 0;
	private int borderMaxWidth2 = 0;
	private int borderMinBlank2 = 0;
	private int alignMode4 = 0;
	private int contrastLevel = 0;
	private int blockMax = 0;
	private int adjustLevel = 0;
	private int enlargeMode = 0;
	private int colLevel = 0;
	private int hasInverseFont = 0;
	private int backgroundColor = 0;
	private int blankRowHeightZoomOut = 0;

	private boolean isEnlargeOn = false;
	private int bitmapOffsetX = 0;
	private int bitmapOffsetY = 0;
	/**
	 * Starts at 41, the lowest line length the GcSetMax methods accept.
	 */
	private int bufferSize = 41;

	private boolean isFontLoaded = false;

	private Handler mHandler;

	private int cellWidth = 27;
	private int cellHeight = 35;
	private int charGap = 40;
	private int fontDoubleHeight = 50;

	private int charSpacing2 = 27;

	private int layoutMode = 0;
	private int disableDoubleHeight = 0;
	private int disableDoubleWidth = 0;
	private Typeface fontRegular = null;
	private Typeface fontBold = null;
	private Typeface fontItalic = null;
	private Typeface fontSmall = null;
	private Typeface fontLarge = null;
	private Typeface fontNarrow = null;
	private Typeface fontTypefaceSeven = null;
	private Typeface fontMono = null;
	private Typeface fontSerif = null;
	private Typeface fontSymbol = null;
	private boolean isEvsavexDev = false;
	private boolean autoFeed;
	private String apiPackage;
	private print printDevice;
	private GCThreadListener threadListener;

	public boolean isDeviceSupportPrint()
	{
		return isEvsavexDev;
	}

	/**
	 * set api entrance package
	 * @param mPackage
	 */
	public void setApiPackage(String mPackage)
	{
		apiPackage = mPackage;
		if(bitmapFilter!=null)
			bitmapFilter.setApiPackage(apiPackage);
	}

	private boolean debugLog = false;

	private PrintController bitmapFilter = null;

}
