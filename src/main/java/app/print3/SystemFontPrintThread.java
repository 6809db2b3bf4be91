/*
 * Runs a print job as a background task. It connects the Bluetooth printer if needed, then walks
 * infoList in order: image entries (types 1 and 2) are printed directly, and runs of other entries
 * are batched and drawn into one bitmap by ReceiptRenderer. printMode and lineWidth select which
 * printer call is used. printedCount and startTime3 accumulate across images and text chunks and
 * set how long to sleep before completion is reported. Outcomes go out through postResult, and
 * doWork drops its printer and list references on every path.
 */
package app.print3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.dialog.TaskScheduler;
import app.print.render.ReceiptRenderer;
import app.task3.BackgroundTask;

import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.gcprinter.GCAndroidPrint;
import com.google.android.gms.internal.measurement.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块：打印3实现 - 系统字体打印线程（SystemFontPrintThread）
 * 说明：负责绘制信息列表并通过打印机输出。
 */
public final class SystemFontPrintThread extends BackgroundTask {
	
	public BluetoothPrinter printer;
	public List infoList;
	public boolean lastPageFlag;
	public int density;
	public int printMode;
	public int lineWidth;
	public int lineSpacing;
	public int offset;
	public int leftMargin;
	public int topMargin;
	public int brightness;
	public int grayLevel;
	/**
	 * Width in dots passed to the renderer and every printer call; defaults to 384.
	 */
	public int paperWidth;
	public String printParameter;
	public boolean brightnessAdjust;
	public int imageMode;
	public boolean cutOnEnd;

	/**
	 * Sum of the values returned by the counted strip and paged print calls, turned into an
	 * estimated wait of 4 ms per unit.
	 */
	public int printedCount;
	/**
	 * Time of the first counted print call; 0 means not yet started.
	 */
	public long startTime3;

	public SystemFontPrintThread() {
		lineSpacing = 0;
		offset = 0;
		leftMargin = 0;
		topMargin = 0;
		brightness = 0;
		brightnessAdjust = false;
		imageMode = 0;
		printedCount = 0;
		startTime3 = 0L;
		paperWidth = 384;
	}
	
	@Override
	public final void doWork() {
		boolean bluetoothConnected = printer.connected;
		if(!bluetoothConnected) {
			// Connects using the context held by TaskScheduler when the printer is not already
			// connected.
			bluetoothConnected = printer.connect(TaskScheduler.getInstance().context);
		}
		if(!bluetoothConnected) {
			LogUtils.log(" sys ble:fail");
			postResult(false, 0, null);
			printer = null;
			infoList = null;
			return;
		}
		LogUtils.log(" sys ble");
		// A null or empty list is reported as failure without printing anything.
		if (printer == null || infoList == null || infoList.size() <= 0) {
			postResult(false, 0, null);
			printer = null;
			infoList = null;
			printParameter = null;
			return;
		}
		printBitmaps();
		printer = null;
		infoList = null;
		printParameter = null;
	}
	
	/**
	 * 打印位图
	 */
	public final void printBitmaps() {
		LogUtils.log("ble sys");
		printedCount = 0;
		// 有打印数据
		if (infoList != null && infoList.size() > 0) {
			// Collects consecutive non-image entries so they render and print as a single bitmap.
			ArrayList subList = new ArrayList();
			int infoSize = infoList.size();
			// Index of the first entry not yet known to be printed, reported when a text chunk
			// fails to render.
			int lastIndex3 = 0;
			// 图像处理器只创建一次，后续图片复用
			GCAndroidPrint sG = null;
			for (int i = 0; i < infoSize; i++) {
				PrintInfo printInfo = (PrintInfo) infoList.get(i);
				int t = printInfo.getPrintInfoType();
				if (t == 1 || t == 2) {
					Bitmap bt = printInfo.getBitmap();
					// 打印前面的系统文本
					if (subList.size() > 0) {
						if(!printChunk(subList, false)) {
							postResult(true, 0, lastIndex3);
							return;
						}  else {
							subList.clear();
							lastIndex3 = i;
						}
					}
					// When the entry holds no bitmap, its info string is treated as a file path
					// and decoded.
					if (bt == null) {
						String imgpath = printInfo.getInfo();
						if (!TextUtils.isEmpty(imgpath)) {
							bt = BitmapFactory.decodeFile(imgpath);
						}
					}
					boolean lastFeed;
					// The final feed is requested only for the last entry and only when
					// lastPageFlag is set.
					if ((i == infoSize - 1) && lastPageFlag == true) {
						lastFeed = true;
					} else {
						lastFeed = false;
					}
					// An image that cannot be decoded is skipped without advancing lastIndex3.
					if (bt != null) {
						if (brightnessAdjust && t == 2) {
							// The image processor is created on the first type 2 image with
							// brightness adjustment and reused with the same brightness and
							// parameter.
							if (sG == null) {
								sG = new GCAndroidPrint(1);
								sG.GcSetBitmapBrightness(brightness);
								sG.GcSetParameter(printParameter);
							}
							bt = sG.GcGetPrintBitmap(bt,grayLevel, (imageMode == 1));
						}
						if( printMode >= 5 ) {
							printer.printPagedBitmap(bt, paperWidth, grayLevel, lastFeed, printMode - 5, lineWidth, true);
						} else if(printMode == 0) {
							if (lineWidth > 8) {
								printer.printRasterImage(bt, paperWidth, grayLevel, lastFeed);
							} else {
								// In this branch lineWidth is at most 8, so the strip call gets
								// lineWidth and either 0 (below 5) or lineWidth − 4; lineWidth 6
								// gives 6 and 2.
								if(startTime3 == 0) {
									startTime3 = System.currentTimeMillis();
								}
								printedCount += printer.printBitmapStrips(bt, paperWidth, grayLevel, lastFeed, lineWidth > 9 ? 9 : lineWidth, lineWidth < 5 ? 0 : (lineWidth < 9 ? lineWidth - 4 : lineWidth));
							}
						} else if(printMode < 2) {
							if(startTime3 == 0) {
								startTime3 = System.currentTimeMillis();
							}
							printedCount += printer.printPagedBitmap(bt, paperWidth, grayLevel, lastFeed, 0, lineWidth, false);
						} else {
							// Modes 2 to 4 map to a delay setting of 1 to 3.
							printer.printBitmapStripsWithDelay(bt, paperWidth, grayLevel, lastFeed, printMode - 1, lineWidth);
						}
						lastIndex3 = i + 1;
					}
				} else {
					subList.add(printInfo);
				}
			}
			// 打印后面的系统文本
			if (subList.size() > 0) {
				// Trailing text carries lastPageFlag as its feed flag; the call returns false only
				// when rendering produced no bitmap.
				boolean isNeedFeedPaper = printChunk(subList, lastPageFlag);
				if(isNeedFeedPaper) {
					int delay = 1000;
					// Example: printedCount 500 estimates 2000 ms; if 800 ms have passed since
					// startTime3, the delay is 2000 − 800 + 1000 = 2200 ms, and once 2000 ms or
					// more have passed it stays 1000 ms.
					if(printedCount > 0) {
						// 按每单位4毫秒估算剩余等待时间
						long printTime = printedCount * 4L;
						long currentTime = System.currentTimeMillis();
						long sub = (currentTime - startTime3);
						if(sub > 0 && (printTime > (sub))) {
							delay = (int)(printTime - sub + 1000);
						} else {
							delay = 1000;
						}
						startTime3 = currentTime;
					} 
					try {
						// An interruption only shortens the wait; the completion result is still
						// posted.
						Thread.sleep(delay);
					} catch (InterruptedException e) {
					}
					// what 3 with obj 0 reports that the whole list was sent.
					postResult(true, 3, 0);
				} else {
				     postResult(true, 0, lastIndex3);
				}
				subList.clear();
			} else {
				int delay = 1000;
				if(printedCount > 0) {
					// 按每单位4毫秒估算剩余等待时间
					long printTime = printedCount * 4L;
					long currentTime = System.currentTimeMillis();
					long sub = (currentTime - startTime3);
					if(sub > 0 && (printTime > (sub))) {
						delay = (int)(printTime - sub + 1000);
					} else {
						delay = 1000;
					}
					startTime3 = currentTime;
				} 
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
			    postResult(true, 3, 0);
			}
		} else {
			postResult(false, 0, null);
		}
	}

	 /**
	  * Renders text entries into one bitmap and prints it through the same mode dispatch as
	  * images, but with the gray level fixed at 4. Returns false only when the renderer yields no
	  * bitmap.
	  */
	 public final boolean printChunk(ArrayList subList, boolean lastPageFlag) {
		 ReceiptRenderer render = new ReceiptRenderer();
		 render.paperWidth = paperWidth;
		 render.typeface = null;
		 render.fontStyle = density;
		 // Positive values override the renderer's font sizes; the constructor's zeros leave the
		 // renderer's own sizes in place.
		 if (lineSpacing > 0) {
			 render.smallFontSize = lineSpacing;
			 render.doubleFontSize = lineSpacing;
		 }
		 if (offset > 0) {
			 render.mediumFontSize = offset;
		 }
		 if (leftMargin > 0) {
			 render.largeFontSize = leftMargin;
		 }
		 if (topMargin > 0) {
			 render.hugeFontSize = topMargin;
		 }
		 // Items are measured first, and their total height is stored on the renderer before
		 // renderBitmap is called.
		 render.measureItems(subList, cutOnEnd);
		 // Anti-aliasing is enabled only at gray level 4, the cap PrintJob applies.
		 render.antiAlias = grayLevel == 4;
		 render.bitmapHeight = render.measureTotalHeight(subList);
		 Bitmap bt = render.renderBitmap(subList, cutOnEnd);
		 if (bt != null) {
			 if( printMode >= 5 ) {
				 printer.printPagedBitmap(bt, paperWidth, 4, lastPageFlag, printMode - 5, lineWidth, true);
			 } else if(printMode == 0) {
				 if (lineWidth > 8) {
					 printer.printRasterImage(bt, paperWidth, 4, lastPageFlag);
				 } else {
					 if(startTime3 == 0) {
						 startTime3 = System.currentTimeMillis();
					 }
					 printedCount += printer.printBitmapStrips(bt, paperWidth, 4, lastPageFlag, lineWidth > 9 ? 9 : lineWidth, lineWidth < 5 ? 0 : (lineWidth < 9 ? lineWidth - 4 : lineWidth));
				 }
			 } else if(printMode < 2) {
				 if(startTime3 == 0) {
					 startTime3 = System.currentTimeMillis();
				 }
				 printedCount += printer.printPagedBitmap(bt, paperWidth, 4, lastPageFlag, 0, lineWidth, false);
			 } else {
				 printer.printBitmapStripsWithDelay(bt, paperWidth, 4, lastPageFlag, printMode - 1, lineWidth);
			 }
			 return true;
		 }
		 return false;
	 }

	
	@Override
	public final String getTaskName() {
		return "BluetoothSystemFontPrintThread";
	}

}
