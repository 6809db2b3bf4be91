/*
 * Sets up process-wide static state for the app and starts it. onCreate stores the application
 * context and records the version name and screen size. It then picks one of four abstract hooks
 * by process name, and only the main process also starts the scheduler and the startup task.
 * Template handling copies default assets into the external template directory when files are
 * missing and parses them into the static ProtoFormat and ParseNode fields. initOrderFormat then
 * copies stored settings onto the loaded format. Several static getters create their value lazily
 * on first use, and all of them depend on context having been set in onCreate.
 */
package com.evsavex.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import androidx.appcompat.widget.v_2;

import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.R;

import app.task3.TaskManager;

import app.task4.StartupTask;

import app.dialog.TaskScheduler;

import app.setting.response.DataMatrixWriter;

import app.layout.parse.LayoutParser;

import app.layout.parse.TemplateLoader;

import app.printing2.PrintTextUtils;

import app.prefs.PrefsStore;

import app.tasks3.MultiTaskHolder;

import app.model4.ImageSet;

import parser.ParseNode;

import parsing.ProtoFormat;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Subclasses supply the four per-process hooks that onCreate calls. Every other member is static,
 * so its state is shared by all code in one Android process, and each process gets its own copy.
 */
public abstract class BaseApplication extends Application {
	private static final String TAG = "BaseApplication";
	/**
	 * Set by loadXmlLayoutFile from the template directory.
	 */
	public static LayoutParser orderListTemplate;
	public static LayoutParser dialogConfirmTemplate;
	public static LayoutParser orderDetailsTemplate;
	public static boolean isUnLock;
	public static boolean isMainActivityOn = false;
	public static boolean isSplashActivityOn = false;
	public static boolean isMainActivityDisable = false;
	public static boolean isLoginOn = false;
	/**
	 * Current plain-text print format. saveTemplateFile, createTemplateFile, getST_PROTO_FORMAT
	 * and refreshTemplate replace it, and a failed parse can leave it null.
	 */
	private static ProtoFormat stProtoFormat;
	private static ImageSet bitmapInfo;
	private static Object mSystemFontType;
	public static PrefsStore settingItemsController;
	/**
	 * Parsed JSON template; null until getXmlOrderAlignInfoList, saveTemplateFile or
	 * refreshTemplate sets it.
	 */
	private static ParseNode xmlOrderAlignInfoList = null;
	public static boolean isInitAppComplete = false;
	/**
	 * Application context set in onCreate. Static helpers that dereference getContext() before
	 * onCreate throw NullPointerException.
	 */
	public static Context context;
	/**
	 * Default display size in pixels, read in onCreate; stays 0 if no WindowManager is returned.
	 */
	public static int width;
	public static int height;
	public static String orderTemplateInitResult;
	/**
	 * Parses the file at filePath with v_2.j. Any exception gives null, so callers treat null as a
	 * parse failure and regenerate the file.
	 */
	public static ProtoFormat loadProtoFormat(String filePath){
		ProtoFormat stProtoFormat = null;

		try {

			v_2 xmlPrintParser = new v_2();

			stProtoFormat = xmlPrintParser.j(filePath);

		} catch (Exception e) {

			stProtoFormat = null;
		}
		return stProtoFormat;
	}

	/**
	 * Returns null for null, empty or whitespace-only text, so callers must check before parsing.
	 * The bytes use the platform default charset.
	 */
	public static ByteArrayInputStream toInputStream(String  in) {
		ByteArrayInputStream bais = null;
		if(in !=null && !in.trim().equals("")){
			try {
				bais = new ByteArrayInputStream(in.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bais;
	}
	public static void initBitmapInfo() {
		// Builds the set only once. The array order pairs each status drawable id with its decoded
		// bitmap at the same index.
		if (bitmapInfo == null) {
			int[] bmpId = {R.drawable.pending, R.drawable.accept, R.drawable.reject, R.drawable.complete};
			bitmapInfo = new ImageSet();
			Context context = BaseApplication.getContext();
			bitmapInfo.ids = new int[bmpId.length];
			bitmapInfo.images = new Bitmap[bmpId.length];
			for (int i = 0; i < bmpId.length; i++) {
				bitmapInfo.ids[i] = bmpId[i];
				bitmapInfo.images[i] = BitmapFactory
						.decodeResource(context.getResources(), bitmapInfo.ids[i]);
			}
		}
	}
	/**
	 * Overwrites the file with the default plain-text asset and reloads it. It calls itself again
	 * on a parse failure, so it returns only once the asset parses; an IOException gives null.
	 */
	public static String createTemplateFile(File file) {
		try {
			// Deleting and recreating leaves an empty file before the asset text is written into
			// it.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			String result = getFromAssets("default_plainText.xml");
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(result.getBytes("utf-8"));
			} finally {
				fos.close();
			}
			// Parses what was just written. A non-null result means the default asset is usable,
			// and the caller gets the tip string resource.
			stProtoFormat = loadProtoFormat(file.getPath());
			if (stProtoFormat != null) {
				return getContext().getString(R.string.tips_template_tips);
			} else {
				return createTemplateFile(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static ImageSet getBitmapInfo() {
		if (bitmapInfo == null || bitmapInfo.images == null
				|| bitmapInfo.ids == null
				|| bitmapInfo.images.length != bitmapInfo.ids.length) {
			initBitmapInfo();
		}
		return bitmapInfo;
	}

	public static Context getContext() {
		return context;
	}
	/**
	 * Reads the asset line by line and joins the lines with no separator, so line breaks are
	 * dropped. Any failure, including a null context, returns null.
	 */
	public static String getFromAssets(String fileName) {
		try {
			InputStreamReader inputReader = new InputStreamReader(getContext().getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuilder result = new StringBuilder();
			while ((line = bufReader.readLine()) != null)
				result.append(line);
			bufReader.close();
			inputReader.close();
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * On the first call, writes the default plain-text asset to evsavex.xml, truncating any
	 * existing file. It then parses the file and stores the result through refreshTemplate, which
	 * also applies settings via initOrderFormat. If parsing fails, stProtoFormat stays null and
	 * the next call repeats the work.
	 */
	public static ProtoFormat getST_PROTO_FORMAT() {
		if (stProtoFormat == null) {
			File file = new File(StorageUtils.getStoragePath("evsavex/template"), "evsavex.xml");
			try {
				file.createNewFile(); //外部sdcard evsavex/template/evsavex.xml  在安装包assets目录中default_plainText.xml
				String result = getFromAssets("default_plainText.xml");
				FileOutputStream fos = new FileOutputStream(file);
				// With a null asset the file is still opened and truncated, so it is left empty.
				if(result != null) {
					fos.write(result.getBytes(StandardCharsets.UTF_8));
				}
				fos.close();
				refreshTemplate(loadProtoFormat(file.getPath()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return stProtoFormat;
	}

	public static PrefsStore getSettingItemsController() {
		if (settingItemsController == null) {
			settingItemsController = new PrefsStore(getContext());
		}
		return settingItemsController;
	}

	public static Object getSystemFontType() {
		return mSystemFontType;
	}
	/**
	 * Works like getST_PROTO_FORMAT but for the JSON template, except that it parses the asset
	 * text from memory instead of reading the file back.
	 */
	public static ParseNode getXmlOrderAlignInfoList(){
		if (xmlOrderAlignInfoList == null) {
			File file = new File(StorageUtils.getStoragePath("evsavex/template"), "jsonTemplate.xml");
			try {
				file.createNewFile();           //外部sdcard  evsavex/template/jsonTemplate.xml   安装包 asset目录中 default_json.xml
				String result = getFromAssets("default_json.xml");
				FileOutputStream fos = new FileOutputStream(file);
				if(result!=null){
					fos.write(result.getBytes(StandardCharsets.UTF_8));
				}
				fos.close();
				// For an empty or null asset, toInputStream gives null, so parseFile then receives
				// null for both the file and the stream.
				ByteArrayInputStream bais = toInputStream(result);
				xmlOrderAlignInfoList=PrintTextUtils.parseFile(null,bais);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return xmlOrderAlignInfoList;
	}

	/**
	 * Does nothing unless DeviceInfo.canReadStorage passes, all-files access is granted on API 30+, and a format is
	 * loaded. settingItemsController is read directly, so it must already be created.
	 */
	public static void initOrderFormat() {
		if(DeviceInfo.canReadStorage(getContext())){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
					|| Environment.isExternalStorageManager()) {
				if (stProtoFormat != null) {

					stProtoFormat.sizeChars = settingItemsController.settings.getPercentFormat().toCharArray();

					int bits = settingItemsController.settings.getBitFlags();
					// Only the values 0, 1 and 2 are copied. Any other value leaves the previous
					// mode unchanged; for example, bits 3 keeps whatever mode the format already
					// had.
					if(bits == 0){
						stProtoFormat.mode = 0;
					}else if(bits == 1){
						stProtoFormat.mode = 1;
					}else if(bits == 2){
						stProtoFormat.mode = 2;
					}
					int audio = settingItemsController.settings.audioCount;
					// As with mode, only 0 and 1 change type; other counts keep the old value.
					if(0 == audio){
						stProtoFormat.type= 0;
					}else if(1 == audio){
						stProtoFormat.type= 1;
					}
					// flagA is the low bit of mMode ("Print date and time"), 0 or 1.
					stProtoFormat.flagA = (settingItemsController.settings.mMode & 1);
					// flagB is true when bit 1 of sizeMode is set, and flagC is true when bit 2 is
					// clear. For example, sizeMode 0x06 gives 0x06 & 0x02 = 2, so flagB is true,
					// and 0x06 & 0x04 = 4, so flagC is false.
					stProtoFormat.flagB = ((settingItemsController.settings.sizeMode & 0x02) > 0);
					stProtoFormat.flagC = ((settingItemsController.settings.sizeMode & 0x04) <= 0);
					stProtoFormat.count = settingItemsController.settings.getBackgroundIndex();
					// Bits 4–5 of scrollPos (line break handling); for example 0x25 >> 4 = 2, and 2 & 3 = 2.
					stProtoFormat.level = (settingItemsController.settings.scrollPos >> 4) & 3;
					stProtoFormat.headerTitle = settingItemsController.settings.getHeaderTitle();
				}
			}
		}

	}
	public static boolean isApplicationInitFinish() {

		return isInitAppComplete;
	}

	/**
	 * Reads holiday.json from the settings directory if it exists and stores the parsed result in
	 * the controller's cache, creating the controller if needed. A read or parse failure leaves
	 * the cache as it was.
	 */
	public static void loadHolidaySetting() {
		if(DeviceInfo.canReadStorage(getContext())){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
					|| Environment.isExternalStorageManager()) {
				{
					File holidayFile = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "holiday.json");
					if (holidayFile.exists()){
						try {
							byte[] holidayBytes = StorageUtils.readFileBytes(holidayFile, 0L, holidayFile.length());
							// Decodes the bytes with the platform default charset.
							String s = new String(holidayBytes, 0, holidayBytes.length);
							getSettingItemsController().cache = MultiTaskHolder.parseHoliday(s);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}

	}
	/**
	 * Loads the two layout templates from the template directory and resolves their images against
	 * the image directory. With false it does nothing and leaves the previous templates in place.
	 */
	public static void loadXmlLayoutFile(boolean isParseTemplate) {
		if(isParseTemplate ){
			TemplateLoader loader;
			loader = new TemplateLoader();
			loader.imageDir = StorageUtils.getStoragePath("evsavex/image");
			orderListTemplate = loader.load(StorageUtils.getStoragePath("evsavex/template") + "/orderListLayout.xml");
			dialogConfirmTemplate = loader.load(StorageUtils.getStoragePath("evsavex/template") + "/dialogConfirmLayout.xml");
		}
	}
	/**
	 * Overload taking a ParseNode. Unlike the ProtoFormat overload, it does not call
	 * initOrderFormat.
	 */
	public static void refreshTemplate(ParseNode xmlAlignInfoList){
		xmlOrderAlignInfoList = xmlAlignInfoList ;
	}
	/**
	 * Order matters: the JSON template first, then the plain-text format, then initOrderFormat so
	 * the settings land on the format just loaded, then statistics. Existing files are parsed, not
	 * overwritten. Returns null unless the plain-text template had to be regenerated, and also
	 * when the DeviceInfo.canReadStorage or storage checks fail.
	 */
	public static String saveTemplateFile() {
		// Creates the template directory first so the createNewFile calls below have a parent to
		// write into.
		final File logical = new File(StorageUtils.getStoragePath("evsavex/template"));
		StorageUtils.makeDirs(logical);
		logical.getPath();
		File jsonTemplateFile = new File(StorageUtils.getStoragePath("evsavex/template"),
				"jsonTemplate.xml");

		File templateFile = new File(StorageUtils.getStoragePath("evsavex/template"),
				"evsavex.xml");
		File statisticsTemplateFile = new File(StorageUtils.getStoragePath("evsavex/template"),
				"statistics.xml");
		String promptText = null;

		if(DeviceInfo.canReadStorage(getContext())){
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
					|| Environment.isExternalStorageManager()) {
				{
					// A missing JSON template is written from the asset and parsed from memory; an
					// existing one is parsed from disk.
					if (!jsonTemplateFile.exists()) {
						try {
							jsonTemplateFile.createNewFile(); //外部sdcard evsavex/template/jsonTemplate.xml 在安装包assets目录中default_json.xml
							String result = getFromAssets("default_json.xml");
							if(result!=null){
								FileOutputStream fos = new FileOutputStream(jsonTemplateFile);
								fos.write(result.getBytes(StandardCharsets.UTF_8));
								fos.close();
							}
							ByteArrayInputStream bais = toInputStream(result);
							if(bais!=null){
								xmlOrderAlignInfoList=PrintTextUtils.parseFile(null,bais);
								bais.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						try {
							xmlOrderAlignInfoList = PrintTextUtils.parseFile(jsonTemplateFile,null);
						}catch (Exception e){
							e.printStackTrace();
						}


					}

					// A freshly written plain-text template that still fails to parse goes to
					// createTemplateFile, and its tip text becomes the return value.
					if (!templateFile.exists()) {
						try {
							templateFile.createNewFile();
							String result = getFromAssets("default_plainText.xml");
							FileOutputStream fos = new FileOutputStream(templateFile);
							try {
								fos.write(result.getBytes("utf-8"));
							} finally {
								fos.close();
							}
							stProtoFormat = loadProtoFormat(templateFile.getPath());
							if (stProtoFormat == null) {
								promptText = createTemplateFile(templateFile);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// An existing file that no longer parses is replaced with the default
						// through createTemplateFile.
						stProtoFormat = loadProtoFormat(templateFile.getPath());
						if (stProtoFormat == null) {
							promptText = createTemplateFile(templateFile);
						}
					}
					initOrderFormat();
					// The statistics template is only copied from the asset when missing; it is
					// not parsed here.
					if (!statisticsTemplateFile.exists()) {
						try {
							statisticsTemplateFile.createNewFile();
							String result = getFromAssets("default_statistics.xml");
							FileOutputStream fos = new FileOutputStream(statisticsTemplateFile);
							try {
								if(result!=null) {
									fos.write(result.getBytes(StandardCharsets.UTF_8));
								}
							} finally {
								fos.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return promptText;
	}

	public static void setSystemFontType(Object obj) {
		mSystemFontType = obj;
	}
	@Override
	public void attachBaseContext(Context base) {
		//需要调用 context 的 createConfigurationContext 方法,否则调整字体的设置不会生效
		int fontSizeLevel = base.getSharedPreferences("share_data", Context.MODE_PRIVATE).getInt("fontSizeLevel",0);

		// Copies the current configuration so that only fontScale and densityDpi change. For
		// example, stored level 2 gives fontScale 1.2 through getFontScale.
		Configuration configuration = new Configuration(base.getResources().getConfiguration());
		configuration.fontScale = getFontScale(fontSizeLevel);             //distinguish font level, reset configuration
		configuration.densityDpi = base.getResources().getDisplayMetrics().densityDpi;
		Context attachBaseContext = base.createConfigurationContext(configuration);
		super.attachBaseContext(attachBaseContext);
	}

	/**
	 * Maps level 1 to 1.1 and level 2 to 1.2. Level 0, and any other value, gives 1.0.
	 */
	public static float getFontScale(int level) {
		float result=1.0f;
		if (level== 1){
			result = 1.1f;
		} else if (level== 2) {
			result = 1.2f;
		}
		return result;
	}

	public abstract void mainProcess();
	public abstract void timerProcess();
	public abstract void serverProcess();
	public abstract void emailProcess();
	/**
	 * Scans the running processes for pid. Returns null when the list is unavailable or no entry
	 * matches, and in that case onCreate runs none of the process hooks.
	 */
	public String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that the later static helpers can reach resources through
		// getContext.
		context = getApplicationContext();

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			DeviceInfo.versionName = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to an empty name rather than null when the package lookup fails.
			DeviceInfo.versionName = "";
		}
		final WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (manager != null) {
			width = manager.getDefaultDisplay().getWidth();
			height = manager.getDefaultDisplay().getHeight();
		}

		int pid = android.os.Process.myPid();
		String processName = getProcessName(this, pid);
		// Only exact name matches run a hook, so a process with any other suffix skips all four.
		if (processName != null) {

			boolean defaultProcess = "com.ixrozo.administrator.ordermealapp"
					.equals(processName) ? true : false;

			boolean timerProcess = "com.ixrozo.administrator.ordermealapp:timer"
					.equals(processName) ? true : false;

			boolean serverProcess = "com.ixrozo.administrator.ordermealapp:server"
					.equals(processName) ? true : false;

			boolean emailProcess = "com.ixrozo.administrator.ordermealapp:email"
					.equals(processName) ? true : false;

			// Only the main process sets up the scheduler, LogUtils.moduleLoader and the startup task, all before
			// mainProcess.
			if (defaultProcess) {
				TaskScheduler.getInstance().init(getApplicationContext());
				LogUtils.moduleLoader = new DataMatrixWriter(15);
				TaskManager.getInstance().execute(new StartupTask(11),null);
				mainProcess();
			} else if (emailProcess) {
				emailProcess();
			} else if (timerProcess) {
				timerProcess();
			} else if (serverProcess) {
				serverProcess();
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		DeviceInfo.versionName = null;
	}

	/**
	 * Replaces the current format and immediately reapplies the stored settings to it. With null,
	 * initOrderFormat leaves everything unchanged.
	 */
	public static void refreshTemplate(ProtoFormat protoFormat) {
		stProtoFormat = protoFormat;
		initOrderFormat();
	}
}
