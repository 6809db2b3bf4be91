/*
 * Runs one of fifteen jobs in doWork, chosen by the taskType given to the constructor: types 0 to
 * 13 each have a case, and any other value runs the reload block after the switch. Most jobs hand
 * their outcome to BackgroundTask's postResult as a flag, an int code and an optional payload, but
 * types 2, 6, 7, 8 and 11 post nothing. The jobs share no state of their own. They read and write
 * the static fields of BaseApplication, its settings controller and files under the app's storage
 * folder. Type 9 polls isInitAppComplete, which type 11 sets as its last step, and type 10 polls
 * isMainActivityOn; each gives up after a bounded number of 100 ms sleeps.
 */
package app.task4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.evsavex.gchtml.bean.PagerToJsonInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.google.android.gms.internal.measurement.ErrorUtils;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.task3.BackgroundTask;

import app.data.LineItem;
import app.data.NamedList;

import app.bean.KeyValuePair;

import app.util.AppUtils;

import app.config.AppConfig;

import app.json.JsonFileReader;

import app.util2.BaseBarcodeWriter;

import app.mail2.MailStoreManager;

import app.ui.TaskHandler;

import app.prefs.PrefsStore;
import app.prefs.ThemeConstants;

import app.module.DateFormatter;

import log.LogManager;

import zip.ZipUtil;

import parsing.CharSegment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.mail.MessagingException;

import org.json.JSONException;

/**
 * Background task whose work is selected by the task type passed to the constructor.
 */
public final class StartupTask extends BackgroundTask {

    /**
     * Selects both the name returned by getTaskName and the branch run by doWork; it is fixed for
     * the life of the task.
     */
    public final int taskType;

    public StartupTask(int taskType) {
        this.taskType = taskType;
    }

    /**
     * The scheduler task that runs type 13 (the recent order names) with retries: a
     * TaskHandler of kind 0.
     */
    public static app.task5.TaskHandler create() {
        // Builds no StartupTask itself; the work belongs to the app.task5.TaskHandler created with
        // argument 0.
        return new app.task5.TaskHandler(0);
    }

    @Override
    public final String getTaskName() {
    	// Types 4, 5 and 12 return null as their name, and every value outside 0 to 13 is reported
    	// as "SaveTemplate", matching the default reload block in doWork.
    	if (this.taskType == 0) {
            return StartupTask.class.getSimpleName();
        }
        if (this.taskType == 1) {
            return "loaduser";
        }
        if (this.taskType == 2) {
            return "AuthConnection disconnect";
        }
        if (this.taskType == 3) {
            return "ReadIniThread";
        }
        if (this.taskType == 4) {
            return null;
        }
        if (this.taskType == 5) {
            return null;
        }
        if (this.taskType == 6) {
            return "get bitmap2";
        }
        if (this.taskType == 7) {
            return "get bitmap";
        }
        if (this.taskType == 8) {
            return "version bitmap";
        }
        if (this.taskType == 9) {
            return "login";
        }
        if (this.taskType == 10) {
            return "waitMain";
        }
        if (this.taskType == 11) {
            return "init";
        }
        if (this.taskType == 12) {
            return null;
        }
        if (this.taskType == 13) {
            return "RdThrDOd";
        }
    	return "SaveTemplate";
    }
    
    @Override
    public final void doWork() {
        // Every case ends in return, so only task types without a case reach the reload block
        // after the switch.
        switch (taskType) {

        case 0: {
            // Clean upgrade directory
            File file = new File(StorageUtils.getStoragePath("evsavex/upgrade"));
            // The folder is created first so listFiles has a directory to read; listFiles can
            // still return null, which the next check guards against.
            StorageUtils.makeDirs(file);
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
            	for (File oldFile : files) {
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
            }

            // Taken before the archive is unpacked, so the check after extraction can tell whether
            // the archive added the font.
            boolean fontCopied = new File(
                    StorageUtils.getStoragePath("evsavex" + File.separator + "font"),
                    "font.ttf").exists();

            // Check if an HTML template exists before extraction
            boolean inlineTemplate = false;
            // Same snapshot idea as the font: remembered before extraction so a newly arrived
            // template can switch inline mode on.
            File htmlTemplate = new File(StorageUtils.getStorageRoot() + "/evsavex/template/evsavex.html");
            File htmlPrintTemplate = new File(StorageUtils.getStorageRoot() + "/evsavex/template/evsavexPrint.html");
            if (htmlTemplate.exists() || htmlPrintTemplate.exists()) {
                inlineTemplate = true;
            }

            // Record last-modified times so files replaced by the archive can be detected
            File orderLogoDir = new File(StorageUtils.getStoragePath("evsavex/orderLogo"), "header.png");
            File orderLogoFooterDir = new File(StorageUtils.getStoragePath("evsavex/orderLogo"), "footer.png");
            File listHeaderFile = new File(StorageUtils.getStoragePath("evsavex/template"), "orderListLayout.xml");
            File dialogConfirmFile = new File(StorageUtils.getStoragePath("evsavex/template"), "dialogConfirmLayout.xml");
            File orderDetailsFile = new File(StorageUtils.getStoragePath("evsavex/template"), "orderDetailsLayout.xml");

            // A missing file counts as 0. Example: header.png is absent, so 0 is stored; if the
            // archive then adds it with lastModified 5000, then 5000 != 0 and it is treated as
            // changed.
            long headerLastModified = orderLogoDir.exists() ? orderLogoDir.lastModified() : 0;
            long footerLastModified = orderLogoFooterDir.exists() ? orderLogoFooterDir.lastModified() : 0;
            long orderListLastModified = listHeaderFile.exists() ? listHeaderFile.lastModified() : 0;
            long dialogConfirmLastModified = dialogConfirmFile.exists() ? dialogConfirmFile.lastModified() : 0;
            long orderDetailsLastModified = orderDetailsFile.exists() ? orderDetailsFile.lastModified() : 0;

            // Extract the update archive if present
            boolean zipExtracted = false;
            File zipFile = new File(StorageUtils.getStorageRoot() + "/evsavex/evsavex.zip");
            if (zipFile.exists()) {
                try {
                    // Archives of 16 bytes or fewer are not unpacked, but they are still deleted
                    // just below.
                    if (zipFile.length() > 0x10L) {
                        ZipUtil.unzip(zipFile.getPath(),
                                StorageUtils.getStorageRoot() + "/evsavex/");
                        zipExtracted = true;
                    }
                } catch (Exception e2) {
                    LogManager.logException(e2, false);
                }
            }
            // The archive is deleted whether unpacking succeeded, failed or was skipped, so one
            // archive is processed at most once.
            if (zipFile.exists()) {
                zipFile.delete();
            }

            // Apply the settings ini file if present, then delete it
            boolean configReady = DeviceInfo.canReadStorage(BaseApplication.getContext());
            boolean configChanged = false;
            if (configReady) {
                try {
                    File iniFile = new File(
                            StorageUtils.getStoragePath("evsavex/setting/settingPath"),
                            "evsavex.ini");
                    if (iniFile.exists()) {
                        // Reads the whole ini file from offset 0 and decodes it with the platform
                        // default charset.
                        byte[] iniData = StorageUtils.readFileBytes(iniFile, 0L, iniFile.length());
                        // The ini file is deleted whether or not AppHelper.applyRemoteSettings reported a change.
                        if (AppHelper.applyRemoteSettings(
                                new String(iniData),
                                BaseApplication.getSettingItemsController().settings)) {
                            configChanged = true;
                        }
                        if (iniFile.exists()) {
                            iniFile.delete();
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            // When DeviceInfo.canReadStorage is false the ini stays untouched and extraction is reported as false,
            // even if the archive was unpacked.
            if (!configReady) {
                zipExtracted = false;
            }

            // Result bits: a settings change from the ini sets bits 0 and 1 (3); a new font, a new
            // template or a changed layout sets bit 0; bit 2 is added once anything changed.
            int iniResult = configChanged ? 3 : 0;

            // Check if font was just added
            if (!fontCopied && new File(
                    StorageUtils.getStoragePath("evsavex" + File.separator + "font"),
                    "font.ttf").exists()) {
                iniResult |= 1;
                BaseApplication.getSettingItemsController().settings.setFontChanged(true);
            }

            // Check if an HTML template was just added
            if (!inlineTemplate && (htmlTemplate.exists() || htmlPrintTemplate.exists())) {
                BaseApplication.getSettingItemsController().settings.setInlineMode(true);
                iniResult |= 1;
            }

            // Image header file
            if (orderLogoDir.exists() && headerLastModified != orderLogoDir.lastModified()) {
                try {
                    String filePath = orderLogoDir.getPath();
                    Bitmap bitmap2 = BitmapFactory.decodeFile(filePath);
                    if (bitmap2 != null) {
                        StorageUtils.writeFileString(
                                new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"),
                                        "pagerHeaderFile.json"),
                                buildPagerJson(bitmap2.getHeight(), filePath));
                        BaseApplication.getSettingItemsController().settings.setPagerHeader("Image");
                    }
                } catch (Exception e4) {
                    LogManager.logException(e4, false);
                }
            }

            // Image footer file
            if (orderLogoFooterDir.exists() && footerLastModified != orderLogoFooterDir.lastModified()) {
                try {
                    String filePath = orderLogoFooterDir.getPath();
                    Bitmap bitmap2 = BitmapFactory.decodeFile(filePath);
                    if (bitmap2 != null) {
                        StorageUtils.writeFileString(
                                new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"),
                                        "pagerFooterFile.json"),
                                buildPagerJson(bitmap2.getHeight(), filePath));
                        BaseApplication.getSettingItemsController().settings.setPagerFooter("Image");
                    }
                } catch (Exception e4) {
                    LogManager.logException(e4, false);
                }
            }

            // Layout template changes
            File orderListLayoutFile = new File(StorageUtils.getStoragePath("evsavex/template"), "orderListLayout.xml");
            File dialogConfirmLayoutFile = new File(StorageUtils.getStoragePath("evsavex/template"), "dialogConfirmLayout.xml");
            File orderDetailsLayoutFile = new File(StorageUtils.getStoragePath("evsavex/template"), "orderDetailsLayout.xml");

            if (orderListLayoutFile.exists() && orderListLastModified != orderListLayoutFile.lastModified()) {
                BaseApplication.getSettingItemsController().settings.repeatOn = true;
                iniResult |= 1;
            }
            if (dialogConfirmLayoutFile.exists() && dialogConfirmLastModified != dialogConfirmFile.lastModified()) {
                BaseApplication.getSettingItemsController().settings.repeatOn = true;
                iniResult |= 1;
            }
            if (orderDetailsLayoutFile.exists() && orderDetailsLastModified != orderDetailsFile.lastModified()) {
                BaseApplication.getSettingItemsController().settings.repeatOn = true;
                iniResult |= 1;
            }

            // Example: only a new font gives 1, and 1 | 4 = 5; an ini change gives 3, which
            // becomes 7; nothing changed leaves 0 and bit 2 is not added.
            if (iniResult > 0) {
                iniResult |= 4;
            }
            // The flag is true only when the archive was unpacked and storage was readable; the
            // payload is always null.
            postResult(zipExtracted, iniResult, null);
            return;
        }

        case 1: {
            // Load user list from the setting string
            String windowSpec = BaseApplication.getSettingItemsController().settings.userAccounts;
            if (windowSpec == null) {
                windowSpec = "";
            }
            ArrayList users = new ArrayList();
            // The text before the first '|' is skipped because the loop starts at 1. Example:
            // "x|alice;pw|bob" gives alice/pw and bob/null, since "bob" has one field. A null or
            // empty spec splits to one part and yields an empty list.
            String[] parts = windowSpec.split("\\|");
            for (int i = 1; i < parts.length; i++) {
                KeyValuePair user = new KeyValuePair();
                String[] fields = parts[i].split(";");
                if (fields.length > 0) {
                	user.key = fields[0];
                }
                if (fields.length > 1) {
                	user.value = fields[1];
                }
                users.add(user);
            }
            postResult(true, 0, users);
            return;
        }

        case 2: {
            // Disconnect mail service
            try {
                // Closes the shared store only if it is still connected, but clears the reference
                // either way; a MessagingException is only printed, and nothing is posted.
                MailStoreManager mailStoreUtil = MailStoreManager.getInstance();
                if (mailStoreUtil.store != null) {
                    if (mailStoreUtil.store.isConnected()) {
                    	mailStoreUtil.store.close();
                    }
                    mailStoreUtil.store = null;
                }
            } catch (MessagingException e5) {
                e5.printStackTrace();
            }
            return;
        }

        case 3: {
            // Read INI lines
            AppConfig settings = BaseApplication.getSettingItemsController().settings;
            char[] buffer = new char[2];
            CharSegment cs = new CharSegment(0);
            ArrayList<LineItem> lines = new ArrayList<LineItem>();
            try {
                // Asks formatValue for each of the indices 0 to 156. The segment and the two-char
                // buffer are reused on every call, with the offset reset to 0 first. Null results
                // are skipped, and an exception ends the loop but keeps the lines already
                // gathered.
                for (int i2 = 0; i2 < 157; i2++) {
                    cs.offset = 0;
                    char[] resultArray = TaskHandler.formatValue(settings, cs, i2, 1, buffer);
                    if (resultArray != null) {
                        String line = String.valueOf(resultArray);
                        LineItem lineEntry = new LineItem();
                        lineEntry.lineNumber = i2 + 1;
                        lineEntry.text = line;
                        lines.add(lineEntry);
                    }
                }
            } catch (Exception e7) {
                e7.getMessage();
            }

            NamedList data = new NamedList();
            data.name = "ReadIni";
            data.items = lines;

            // Wraps the lines in a TaskHandler with code 10, size 200 and target "Success", with
            // the NamedList as its only extra item, so it can be serialised to JSON.
            TaskHandler msg = new TaskHandler(10, (byte) 0);
            msg.size = 200;
            msg.target = "Success";
            if (msg.extra == null) {
            	msg.extra = new ArrayList();
            }
            ((ArrayList) msg.extra).add(data);

            try {
                String jsonString = ErrorUtils.toJson(msg);
                // Up to two results are posted: first the raw line list with flag false, only when
                // at least one line was read, then the JSON with flag true. If serialisation
                // fails, null is posted instead of the JSON.
                if (lines.size() > 0) {
                    postResult(false, 0, lines);
                }
                postResult(true, 0, jsonString);
            } catch (JSONException e6) {
                e6.printStackTrace();
                postResult(true, 0, null);
            }
            return;
        }

        case 4: {
            // Copy the cached item list
            List items = (List) BaseApplication.getSettingItemsController().getCache().primary;
            if (items == null) {
            	items = new ArrayList();
            }
            // A shallow copy, so later changes to the cached list do not change the posted list; a
            // null cache yields an empty list.
            postResult(true, 0, new ArrayList(items));
            return;
        }

        case 5: {
            // Copy the cached list
            List list = (List) BaseApplication.getSettingItemsController().getCache().secondary;
            if (list == null) {
            	list = new ArrayList();
            }
            // Same as type 4 but for the secondary cache slot: null becomes empty, and a shallow
            // copy is posted.
            postResult(true, 0, new ArrayList(list));
            return;
        }

        case 6: {
            // Save startup logo bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(
            		BaseApplication.getContext().getResources(), ThemeConstants.startupLogo);
            BaseApplication.getContext();
            // Decodes the theme's startup logo resource and saves it under a fixed name; nothing
            // is posted.
            AppUtils.saveBitmap("startup_logo.png", bitmap);
            return;
        }

        case 7: {
            // Save menu logo bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(
            		BaseApplication.getContext().getResources(), ThemeConstants.menuLogo);
            BaseApplication.getContext();
            // Same as type 6 for the menu logo resource and its own fixed file name.
            AppUtils.saveBitmap("menu_logo.png", bitmap);
            return;
        }

        case 8: {
            // Save version logo bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(
            		BaseApplication.getContext().getResources(), ThemeConstants.versionLogo);
            BaseApplication.getContext();
            // Same as type 6 for the version logo resource and its own fixed file name.
            AppUtils.saveBitmap("version_logo.png", bitmap);
            return;
        }

        case 9: {
            // Initialize app config
            int initRetries = 0;
            // Waits at most 100 × 100 ms, about 10 s, for type 11 to set isInitAppComplete, then
            // carries on even if it never did.
            while (!BaseApplication.isInitAppComplete && initRetries < 100) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e8) {
                    e8.printStackTrace();
                }
                initRetries++;
            }

            AppConfig settings1 = BaseApplication.getSettingItemsController().settings;
            if (settings1 != null) {

                // Flag configurations whose version is older than v3.0.0.0
                String deviceKey = settings1.deviceKey;
                if (!TextUtils.isEmpty(deviceKey)) {
                    String deviceVer = DeviceInfo.stripVersionPrefix(deviceKey);
                    String minVer = DeviceInfo.stripVersionPrefix("v3.0.0.0");
                    String[] dp = deviceVer.split("\\.");
                    String[] mp = minVer.split("\\.");
                    int maxLen = Math.max(dp.length, mp.length);
                    for (int vi = 0; vi < maxLen; vi++) {
                        int dv;
                        int mv;
                        try {
                            dv = vi < dp.length ? Integer.parseInt(dp[vi]) : 0;
                            mv = vi < mp.length ? Integer.parseInt(mp[vi]) : 0;
                        } catch (Exception e10) {
                            e10.printStackTrace();
                            break;
                        }
                        if (dv > mv) break;
                        if (dv < mv) {
                            BaseApplication.getSettingItemsController().settings.isSaved = true;
                            BaseApplication.getSettingItemsController().save();
                            break;
                        }
                    }
                }

                // First-launch config migration
                if (BaseApplication.getSettingItemsController().settings.retries < 1) {
                    AppConfig migrCfg = BaseApplication.getSettingItemsController().settings;
                    int migF4 = migrCfg.viewFlags;
                    // Copies bit groups out of packed fields. Example: viewFlags 244 gives
                    // skipCount 244 & 112 = 112 and threadCount 244 & 128 = 128.
                    migrCfg.skipCount = migF4 & 112;
                    migrCfg.threadCount = migF4 & 128;
                    migrCfg.htmlImageFlags = migrCfg.sizeMode & 0xF;
                    migrCfg.width = migrCfg.timeout & 0xF;
                    migrCfg.setMusicSetting(migrCfg.dateSlot & 0xF0);
                    migrCfg.yIndex = migrCfg.outputMode & 0xF;
                    migrCfg.pageStyle = migrCfg.priority & 0xF;
                    migrCfg.pageSize = migrCfg.sortId & 0xF;
                    migrCfg.yCount = migrCfg.xCount & 0x20;

                    String migF27 = migrCfg.ageGroup;
                    // A null value becomes "1", which has a single part, so none of the three
                    // fields is assigned. dividerLevel falls back to 1 when the fourth part is not
                    // a number.
                    String f27s = (migF27 == null ? "1" : migF27);
                    String[] migF27Parts = f27s.split(";");
                    if (migF27Parts.length > 1) {
                    	migrCfg.dataUrl = migF27Parts[1];
                    }
                    if (migF27Parts.length > 2) {
                    	migrCfg.shareText = migF27Parts[2];
                    }
                    if (migF27Parts.length > 3) {
                        int migEd4 = 1;
                        try {
                            migEd4 = Integer.parseInt(migF27Parts[3]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        migrCfg.dividerLevel = migEd4;
                    }

                    String migFwd4 = migrCfg.footerText;
                    String migFwd4s = (migFwd4 == null ? "" : migFwd4);
                    // The part before the first '|' is ignored; parts 1 and 2 are copied only when
                    // present, and any others keep their old values.
                    String[] migFwd4Parts = migFwd4s.split("\\|");
                    if (migFwd4Parts.length > 1) {
                    	migrCfg.adUrl = migFwd4Parts[1];
                    }
                    if (migFwd4Parts.length > 2) {
                    	migrCfg.iconUrl = migFwd4Parts[2];
                    }

                    String migBalance = migrCfg.pageHeaderText;
                    String[] migBalancePieces = (migBalance == null ? "" : migBalance).split("\\|");
                    if (migBalancePieces.length > 1) {
                    	migrCfg.themeName = migBalancePieces[1];
                    }
                    if (migBalancePieces.length > 2) {
                    	migrCfg.launchUrl = migBalancePieces[2];
                    }

                    int migF29 = migrCfg.zSize;
                    migrCfg.statusFlags = migF29 & 0xF0;
                    migrCfg.itemCount = migF29 & 0xF;

                    int migF23 = migrCfg.pageFlags;
                    migrCfg.scrollPos = migF23 & 0xF0;
                    migrCfg.bgImageLow = migF23 & 0xF;

                    int migFrq = migrCfg.workMode;
                    // rowCount keeps visibleFlags only when it is 0 or 1, otherwise 0. emailHost
                    // takes the first ';' part. The empty branch is reached only when split
                    // returns no parts, as for ";" or ";;", because trailing empty strings are
                    // dropped.
                    if (migFrq == 3 || migFrq == 4) {
                        int migF2id = migrCfg.visibleFlags;
                        migrCfg.rowCount = (migF2id == 0 || migF2id == 1) ? migF2id : 0;
                        migrCfg.emailPort = migrCfg.getServerPort();
                        
                        String migEpdInfo = migrCfg.serverInfo;
                        String migEp = (migEpdInfo == null ? "" : migEpdInfo);
                        String[] migEpSplits = migEp.split(";");
                        if (migEpSplits.length >= 1) {
                        	migrCfg.emailHost = migEpSplits[0];
                        } else {
                        	migrCfg.emailHost = "";
                        }
                        migrCfg.emailAccount = migrCfg.getUserName();
                        migrCfg.emailPassword = migrCfg.buildParamHash(null);
                    }

                    // Email parsing
                    String migEmail = migrCfg.versionName;
                    if (migEmail == null) {
                    	migEmail = "";
                    }
                    if (!TextUtils.isEmpty(migEmail)) {
                        // The offsets 6 and 5 equal the lengths of "email:" and "html:". contains,
                        // not startsWith, is used, and "email:" is tested first when a part holds
                        // both.
                        for (String p : migEmail.split(";")) {
                            if (p.contains("email:")) {
                            	migrCfg.emailSubtitleLocate = AppHelper.substring(6, p);
                            } else if (p.contains("html:")) {
                            	migrCfg.setDataValues(AppHelper.substring(5, p));
                            }
                        }
                    }

                    // Stats spec parsing
                    String migStats = migrCfg.statsSpec;
                    if (migStats == null) {
                    	migStats = "";
                    }
                    // An empty spec clears resultSpec and a one-character spec is kept as it is.
                    // Otherwise at least four ';' parts are needed, and parts 3 to 5 are joined.
                    // Example: "a;b;c;d;e" gives "d;e;". Fewer than four parts leaves resultSpec
                    // unchanged.
                    if (TextUtils.isEmpty(migStats)) {
                    	migrCfg.resultSpec = "";
                    } else if (migStats.length() == 1) {
                    	migrCfg.resultSpec = migStats;
                    } else {
                        String[] migStatParts = migStats.split(";");
                        boolean migStatParsed = false;
                        String migStatData2 = "";
                        String migStatData3 = "";
                        String migStatData4 = "";
                        if (migStatParts.length > 3) {
                            migStatData2 = migStatParts[3];
                            migStatParsed = true;
                        }
                        if (migStatParts.length > 4) {
                            migStatData3 = migStatParts[4];
                        }
                        if (migStatParts.length > 5) {
                            migStatData4 = migStatParts[5];
                        }
                        if (migStatParsed) {
                        	migrCfg.resultSpec = migStatData2 + ";" + migStatData3 + ";" + migStatData4;
                        }
                    }

                    // Check inline template
                    boolean migInlineCheck1 = false;
                    File migFile1 = new File(StorageUtils.getStorageRoot() + "/evsavex/template/evsavex.html");
                    File migFile2 = new File(StorageUtils.getStorageRoot() + "/evsavex/template/evsavexPrint.html");
                    if (migFile1.exists() || migFile2.exists()) {
                        migInlineCheck1 = true;
                    }
                    // Only switches inline mode off when neither template file exists; it never
                    // switches it on here.
                    if (!migInlineCheck1) {
                    	migrCfg.setInlineMode(false);
                    }

                    BaseApplication.getSettingItemsController().settings = migrCfg;
                    BaseApplication.getSettingItemsController().settings.retries = 1;
                    BaseApplication.getSettingItemsController().save();
                }

                // True when the login page is to be shown (an account is set).
                postResult(settings1.isDisplayLogin(), 0, null);
            } else {
                // Without a settings object, login is reported as not needed.
                postResult(false, 0, null);
            }
            return;
        }

        case 10: {
            // Wait for MainActivity to initialize
            int initWait = 0;
            // Waits at most 50 × 100 ms, about 5 s, or until the task is cancelled. True is posted
            // whether or not the main activity came up.
            while (!BaseApplication.isMainActivityOn && !cancelled && initWait < 50) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e11) {
                    e11.printStackTrace();
                }
                initWait++;
            }
            postResult(true, 0, null);
            return;
        }

        case 11: {
            // Builds a new settings store before the template, bitmap, holiday and layout steps
            // that follow.
            BaseApplication.settingItemsController = new PrefsStore(BaseApplication.context);
            BaseApplication.orderTemplateInitResult = BaseApplication.saveTemplateFile();
            BaseApplication.initBitmapInfo();
            BaseApplication.loadHolidaySetting();
            AppConfig settings = BaseApplication.settingItemsController.settings;
            // Logging follows the vibrate setting, and the app counts as unlocked when no admin
            // password is set.
            LogManager.enabled = settings.vibrate;
            BaseApplication.isUnLock = TextUtils.isEmpty(settings.getAdminPassword());
            BaseApplication.loadXmlLayoutFile(true);
            // Set last, so type 9 sees the flag only after every step above has finished.
            BaseApplication.isInitAppComplete = true;
            return;
        }

        case 12: {
            // Load template content
            File file = new File(
                    StorageUtils.getStoragePath("evsavex/template"), "html_js.xml");
            String text = null;
            if (file.exists()) {
                try {
                    byte[] data = StorageUtils.readStreamBytes(
                            new FileInputStream(file));
                    int dataOffset = 0;
                    // The first 32 bytes are treated as a header and skipped only when the file is
                    // longer than 32 bytes and the header text starts with the marker. Smaller
                    // files are decoded from offset 0.
                    if (data.length > 32) {
                        byte[] header = new byte[32];
                        System.arraycopy(data, 0, header, 0, 32);
                        if (AppHelper.bytesToString(header).indexOf("<!DOJTYPE js ver=") == 0) {
                            dataOffset = 32;
                        }
                    }
                    String content = BaseBarcodeWriter.decryptString("gchtml_js.xml", data, dataOffset);
                    text = content;
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            // On a missing file or any read or decode error, null is posted as the text.
            postResult(true, 0, text);
            return;
        }

        case 13: {
            // Collect entry names from the most recent daily directories
            ArrayList<String> deleted = new ArrayList<String>();
            Calendar cal = Calendar.getInstance();
            // Calendar fields 1, 2, 5 and 8 are YEAR, MONTH, DAY_OF_MONTH and
            // DAY_OF_WEEK_IN_MONTH. MONTH is 0-based, hence the +1 here and the -1 before each set
            // call.
            int curYear = cal.get(1);
            int curMonth = cal.get(2) + 1;
            int curDay = cal.get(5);
            int totalLen = 0;
            int dirsChecked = 0;

            // Walks back from today over at most 8 days. A missing directory gives a null list and
            // is skipped, but it still counts as checked.
            for (int i = 0; i < 8; i++) {
                Calendar dayCal = Calendar.getInstance();
                int monthApi = curMonth > 0 ? curMonth - 1 : curMonth;
                dayCal.set(curYear, monthApi, curDay);

                String datePath = DateFormatter.getOrderDirPath(curYear, curMonth, dayCal.get(8), curDay);
                File targetDir = new File(datePath);
                String[] names = targetDir.list();
                if (names != null && names.length > 0) {
                    // Counts every name, including those whose AppHelper.getOrderFileInfo result is null or empty and
                    // is skipped.
                    totalLen += names.length;
                    for (String name : names) {
                        String trimmed = AppHelper.getOrderFileInfo(0, name);
                        if (trimmed != null && trimmed.length() > 0) {
                            deleted.add(trimmed);
                        }
                    }
                }

                // On the first of a month it steps to the last day of the previous month, rolling
                // the year back from January. Example: 1 March goes to February with its day count
                // from getDaysInMonth.
                if (curDay == 1) {
                    if (curMonth > 1) {
                        curMonth--;
                    } else {
                        curYear--;
                        curMonth = 12;
                    }
                    curDay = DateFormatter.getDaysInMonth(curYear, curMonth);
                } else {
                    curDay--;
                }

                dirsChecked++;
                // Stops early once more than 3 directories are checked and more than 100 names
                // were seen. Example: 120 names by the fourth day ends the walk there.
                if (totalLen > 100 && dirsChecked > 3) {
                    break;
                }
            }
            postResult(true, 0, deleted);
            return;
        }
        }

        // ---- any other task type: reload settings, font and templates ----
        {
            // Encoded differently from case 0: 0 when DeviceInfo.canReadStorage is false, 1 when there is no ini or
            // it changed nothing, and 2 when it applied changes.
            int iniResult;

            // Apply the settings ini file if present, then delete it
            if (DeviceInfo.canReadStorage(BaseApplication.getContext())) {
                iniResult = 1;
                try {
                    File iniFile = new File(
                            StorageUtils.getStoragePath("evsavex/setting/settingPath"),
                            "evsavex.ini");
                    if (iniFile.exists()) {
                        byte[] iniData = StorageUtils.readFileBytes(iniFile, 0L, iniFile.length());
                        iniResult = AppHelper.applyRemoteSettings(
                                new String(iniData),
                                BaseApplication.getSettingItemsController().settings) ? 2 : 1;
                        if (iniFile.exists()) {
                            iniFile.delete();
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } else {
                iniResult = 0;
            }

            // Load custom font
            if (DeviceInfo.canReadStorage(BaseApplication.getContext())) {
                // Bit value 4 of viewFlags selects the custom font. When it is clear the system
                // font is reset to null; when it is set but the file is missing, or createFromFile
                // fails, the current font is left as it is.
                if ((BaseApplication.getSettingItemsController().settings.viewFlags & 4) > 0) {
                    File fontFile = new File(
                            StorageUtils.getStoragePath("evsavex" + File.separator + "font"),
                            "font.ttf");
                    if (fontFile.exists()) {
                        try {
                            BaseApplication.setSystemFontType(Typeface.createFromFile(fontFile));
                        } catch (Exception e4) {
                            LogManager.logException(e4, false);
                        }
                    }
                } else {
                    BaseApplication.setSystemFontType(null);
                }
            }

            // The text returned by saveTemplateFile becomes the payload, posted with the ini code
            // after the holidays and layouts are reloaded.
            String templateContent = BaseApplication.saveTemplateFile();
            BaseApplication.loadHolidaySetting();
            BaseApplication.loadXmlLayoutFile(true);
            postResult(true, iniResult, templateContent);
        }
    }

    /**
     * Builds the pager header/footer JSON for an image with the given height and file path.
     */
    public static String buildPagerJson(int height, String filePath) {
        // Builds a single-entry list: one header/footer item of type 0 that holds the image path.
        // The image height is used as spacing, with print type 1, align 2 and word size 1. The
        // list is then wrapped and serialised with JsonFileReader.toJson2.
        ArrayList<PagerHeaderAndFooterInfo> list = new ArrayList<>();
        PagerHeaderAndFooterInfo headerFooterInfo = new PagerHeaderAndFooterInfo();
        PrintInfo printInfo = new PrintInfo();
        headerFooterInfo.setType(0);
        printInfo.setInfo(filePath);
        printInfo.setSpacing(height);
        printInfo.setPrintInfoType(1);
        printInfo.setAlign(2);
        printInfo.setWordSize(1);
        headerFooterInfo.setPrintInfo(printInfo);
        list.add(headerFooterInfo);
        PagerToJsonInfo objPagerToJsonInfo = new PagerToJsonInfo();
        objPagerToJsonInfo.setPagerHeaderAndFooterInfoList(list);
        return JsonFileReader.toJson2(objPagerToJsonInfo);
    }

}
