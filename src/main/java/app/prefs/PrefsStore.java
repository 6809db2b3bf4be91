/*
 * Mirrors one private SharedPreferences file, "share_data", into an AppConfig and a ThemeSettings
 * held in memory, and writes them back. The constructor reads every key at once, applying defaults
 * and a few derived rules: fallback accept and reject choices, bit swaps, the host list parse and
 * a first-run printer default. save() then writes the same keys from the current fields in one
 * editor batch. Callers construct the store, change settings or theme, and call save() while the
 * Context behind the weak reference is still reachable. The constructor also sets the static
 * DeviceInfo.storageGranted, and getCache() lazily creates a MultiTaskHolder.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config.AppConfig;
import app.config.ThemeSettings;
import app.http.KeyValuePair;
import app.tasks3.MultiTaskHolder;

import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Holds the loaded configuration as public fields that callers read and change directly. Keys in
 * the preference file seldom match field names, so the constructor and save() are the only record
 * of which key feeds which field.
 */
public final class PrefsStore {

    /**
     * Only a weak reference is kept. Both the constructor and save() call get() and use the result
     * without a null check, so the Context must still be reachable whenever either runs.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Not final, so callers may swap in another AppConfig; save() writes whichever object this
     * field holds at the moment it is called.
     */
    public AppConfig settings;
    public final ThemeSettings theme;

    /**
     * Null until getCache() first runs, or until a caller assigns it directly, since the field is
     * public.
     */
    public MultiTaskHolder cache = null;

    /**
     * Fills settings and theme from the preference file in one synchronous pass. Order matters in
     * places: the option strings are loaded before the default accept and reject choices are
     * derived from them, and density and speed are loaded before the first-run printer default may
     * overwrite them.
     */
    public PrefsStore(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.settings = new AppConfig();
        this.theme = new ThemeSettings();

        Context ctx = contextRef.get();
        // save() opens the same file name and mode, so both methods work on one store.
        SharedPreferences prefs = ctx.getSharedPreferences("share_data", Context.MODE_PRIVATE);

        // The stored key name and the field name differ on most lines, so when adding a setting,
        // update this constructor and save() together.
        settings.showAd = prefs.getBoolean("formatUrlParam", false);
        settings.enabled = prefs.getBoolean("offlineReject", false);
        settings.senderName = prefs.getString("offlineRejectReason", "");

        // Defaults to true when the key is absent.
        settings.hasAds = prefs.getBoolean("autoReceive", true);
        AppConfig receiveConfig = settings;
        // The raw string is kept as loaded, so a stored empty string stays empty; "60" applies
        // only when the key was never written.
        String receiveTime = prefs.getString("autoReceiveTime", "60");
        receiveConfig.durationSpec = receiveTime;
        // A non-empty receive time turns hasAds on only when no "autoReceive" flag was stored.
        // With the default "60" this happens whenever neither key was written. A stored flag
        // always takes effect as is.
        if (!prefs.contains("autoReceive") && receiveTime != null && receiveTime.length() > 0)
            receiveConfig.hasAds = true;

        // String keys without a stored value load as empty strings, not null, so these fields
        // start non-null after construction.
        settings.serverInfo = prefs.getString("ipAddress", "");
        settings.serverPort = prefs.getString("ipPort", "");
        settings.urlList = prefs.getString("requestInterface", "");
        settings.serverPath = prefs.getString("callbackInterface", "");
        settings.tagLabel = prefs.getString("restaurantId", "");
        // The six time slots go through setters rather than direct fields, and each defaults to
        // "0:0" when unset.
        settings.setTimeStartA(prefs.getString("forenoon1", "0:0"));
        settings.setTimeStartB(prefs.getString("forenoon2", "0:0"));
        settings.setTimeEndA(prefs.getString("afternoon1", "0:0"));
        settings.setTimeEndB(prefs.getString("afternoon2", "0:0"));
        settings.setTimeCheckA(prefs.getString("evening1", "0:0"));
        settings.setTimeCheckB(prefs.getString("evening2", "0:0"));
        settings.changedHours = prefs.getBoolean("forenoonSwitch", false);
        settings.changedMinutes = prefs.getBoolean("afternoonSwitch", false);
        settings.changedSeconds = prefs.getBoolean("eveningSwitch", false);
        settings.changed = prefs.getBoolean("timeTaskSwitch", false);
        settings.quietEnabled = prefs.getBoolean("rebootTimeSwitch", false);
        settings.quietStart = prefs.getString("rebootTimeTime", "0");
        settings.zSize = prefs.getInt("httpFlag", 0);
        settings.slotCount = prefs.getInt("htmlFlag", 0);
        settings.dialogStyle = prefs.getInt("serverDateFormat", 0);
        // Unlike most int keys here, "autoPrint" defaults to 1 rather than 0.
        settings.flagBits = prefs.getInt("autoPrint", 1);
        settings.intervalSpec = prefs.getString("pendingTimeout", "60");
        // "density" defaults to "4" and "speed" to "9", but on first run the printer block near
        // the end of this constructor may replace both with "6" and "7".
        settings.sizeLevel = prefs.getString("density", "4");
        settings.maxLevel = prefs.getString("speed", "9");
        settings.musicPath = prefs.getString("music", "");
        settings.outputMode = prefs.getInt("printType", 0);
        settings.showLogo = prefs.getBoolean("pageHeader", false);
        settings.hidden = prefs.getBoolean("pageFooter", false);
        settings.bitFlags = prefs.getInt("dateFormat", 0);
        settings.audioCount = prefs.getInt("timeFormat", 0);

        // Builds the default accept option string by joining the resource array with ';' after
        // each item. Resources ["x", "y"] give "x;y;", with a trailing separator.
        String[] acceptItems = ctx.getResources().getStringArray(SettingOptions.AcceptedItem);
        StringBuilder sb = new StringBuilder();

        // Reused as scratch storage for the version string and both note strings below.
        String text;
        for (String item: acceptItems) {
            sb.append(item).append(";");
        }

        // The joined resource string is used only when "acceptOption" was never stored.
        settings.setPageParams(prefs.getString("acceptOption", sb.toString()));

        // Still uses the accept builder as its default, because sb is not rebuilt until the next
        // line.
        settings.bottomText = prefs.getString("submitOption", sb.toString());
        String[] rejectItems = ctx.getResources().getStringArray(SettingOptions.RejectedItem);
        // A fresh builder keeps the accept items out of the reject default.
        sb = new StringBuilder();
        for (String item: rejectItems) {
            sb.append(item).append(";");
        }

        settings.setRejectOptions(prefs.getString("rejectOption", sb.toString()));
        settings.setItemSpec(prefs.getString("replyItems", ""));
        settings.songName = prefs.getString("acceptContent", "");
        // When no accept choice is stored, the first entry of the accept options is used. Java's
        // split drops trailing empty strings, so "x;y;" gives ["x", "y"] and the choice becomes
        // "x". An empty options string gives [""], and the choice stays empty.
        if (TextUtils.isEmpty(settings.songName)) {
            String[] options = settings.getAcceptOptions().split(";");
            if (options.length > 0) {
                settings.songName = options[0];
            } else {
                // Reached only when split returns no entries, for example when the options string
                // is ";" alone. It then falls back to the first resource item.
                settings.songName = acceptItems[0];
            }
        }

        // Same fallback as the accept choice, using the reject options and the reject resource
        // array.
        settings.categoryName = prefs.getString("rejectFactor", "");
        if (TextUtils.isEmpty(settings.categoryName)) {
            String[] options = settings.getRejectOptions().split(";");
            if (options.length > 0) {
                settings.categoryName = options[0];
            } else {
                settings.categoryName = rejectItems[0];
            }
        }

        settings.qualityLevel = prefs.getInt("versionUpdateOption", 1);
        // Read into the scratch string first so the empty check below can pick the fallback before
        // deviceKey is assigned.
        text = prefs.getString("version", "");
        // A missing or empty version marks the value as default, and deviceKey is taken from
        // DeviceInfo.getVersionName() instead.
        if (TextUtils.isEmpty(text)) {
            settings.defaultVersion = true;
            text = DeviceInfo.getVersionName();
        }

        AppConfig versionConfig = settings;
        versionConfig.deviceKey = text;

        versionConfig.customMusicPath = prefs.getString("customMusicPath", "");
        settings.urlBase = prefs.getString("username", "");
        settings.apiUrl = prefs.getString("password", "");
        settings.lockPassword = prefs.getString("lockPassword", "");
        // "grabLogSwitch" defaults to true; most other switches here default to false.
        settings.vibrate = prefs.getBoolean("grabLogSwitch", true);
        settings.iniVersion = prefs.getString("iniVersion", "");
        settings.viewFlags = prefs.getInt("chkMoreOrder", 0);
        settings.wallpaperMode = prefs.getInt("repeatReply", 0);
        settings.yText = prefs.getString("nonSmsSouceAddr", "");
        settings.zFlags = prefs.getInt("autoReply", 0);
        settings.extraInfo = prefs.getString("autoReplyDat", "");
        settings.ringLimit = prefs.getString("musicTipsTime", "0");
        settings.workMode = prefs.getInt("messageMode", 0);
        settings.dateSlot = prefs.getInt("musicTips", 1);
        settings.extraCount = prefs.getInt("musicFlag", 0);
        // Defaults to 1. save() writes only bit 0 of mMode, so higher bits never survive a save
        // and reload.
        settings.mMode = prefs.getInt("printDateTime", 1);
        settings.colorIndex = prefs.getInt("barcodeType", 9);
        // Defaults to the literal "%%" when unset.
        settings.percentFormat = prefs.getString("smsNewLineText", "%%");
        settings.oFlag = prefs.getInt("accReplyType", 0);
        // Each flag is cleared right after its setter runs, so the loaded header and footer start
        // out unchanged; clearing before the setter would let whatever the setter does to the flag
        // stay in place.
        settings.setPagerHeader(prefs.getString("printHeader", ""));
        settings.headerChanged = false;
        settings.setPagerFooter(prefs.getString("printFooter", ""));
        settings.footerChanged = false;
        // The default view mode is 3.
        settings.setViewMode(prefs.getInt("unRdRecodeDispMode", 3));
        settings.adminPassword = prefs.getString("showAdministractorMenuPsw", "");
        settings.xMode = prefs.getInt("printOrderSourceNum", 1);
        settings.smsSourceAddr = prefs.getString("orderSouceAddr", "");
        settings.extraMarkup = prefs.getString("serverAddr", "");
        // Only bit 0 comes from storage. The & binds before |, so the result is (zMode & 0xFE) |
        // (stored & 1). With zMode 6 and stored 3 this gives 6 | 1 = 7. The mask also drops any
        // in-memory bits above bit 7.
        settings.zMode = settings.zMode & 0xFE | prefs.getInt("noFormatMsmProg", 0) & 0x1;
        settings.ageGroup = prefs.getString("receiptAmount", "");
        settings.dataUrl = prefs.getString("receiptAmountReject", "");
        settings.shareText = prefs.getString("twoCopiesTime", "");
        settings.dividerLevel = prefs.getInt("timeoutPrintNext", 1);
        settings.zoomLevel = prefs.getInt("replyPrintMode", 1);
        settings.visibleFlags = prefs.getInt("fileDownloadMode", 0);

        settings.topText = prefs.getString("upgradeSetCenter", "");
        settings.infoFlags = prefs.getInt("acceptAllRepast", 0);
        settings.interactFlags = prefs.getInt("lockStatus", 0);
        text = prefs.getString("printNoteTextStr", "");
        // A note string replaces the value AppConfig already holds only when it is non-empty, so a
        // missing or empty key leaves that value in place.
        if (!TextUtils.isEmpty(text))
            settings.statsSpec = text;

        text = prefs.getString("replyNoteTextStr", "");
        if (!TextUtils.isEmpty(text))
            settings.resultSpec = text;

        settings.smtpHost = prefs.getString("sendEmailHost", "");
        settings.smtpPort = prefs.getString("sendEmailPort", "");
        // bits 0 and 4 are stored swapped
        int emailPrintType = prefs.getInt("emailPrintType", 0);
        // 0xee clears bits 0 and 4 and everything above bit 7, and the two tests below restore
        // them crosswise. Stored 0x01 becomes 0x10, stored 0x11 stays 0x11, and stored 0x23
        // becomes 0x22 | 0x10 = 0x32. save() applies the same swap, so a value round-trips.
        settings.sizeMode = emailPrintType & 0xee;
        if ((emailPrintType & 0x1) > 0)
            settings.sizeMode = settings.sizeMode | 0x10;

        if ((emailPrintType & 0x10) > 0)
            settings.sizeMode = settings.sizeMode | 0x1;

        settings.timeout = prefs.getInt("orderFmtType", 0);
        settings.xCount = prefs.getInt("PramSubtitleNo", 1);
        settings.yCount = prefs.getInt("PramAddSmsId", 0);
        settings.smtpUser = prefs.getString("sendEmailUsername", "");
        // When unset, the update server falls back to a fixed address built into this line.
        settings.serverUrl = prefs.getString("versionServer", "https://updates.example");
        settings.moduleId = prefs.getString("upgradeTimeTicket", "");
        settings.updateTimestamp(prefs.getString("lttkt", ""));
        // The second argument, false, is passed as given; its meaning lies inside
        // AppConfig.parseFlags.
        settings.parseFlags(prefs.getString("printBlackTime", ""), false);
        settings.bitmapType = prefs.getInt("prnBmpType", 4);
        settings.emailSubtitleLocate = prefs.getString("emailSubTitleLocate", "");
        settings.versionName = prefs.getString("subtitleLocator", "");
        settings.extraNote = prefs.getString("keyWForHtml", "");
        settings.setDataValues(prefs.getString("htmlEnlargeParam", ""));
        settings.priority = prefs.getInt("callbackSendSMS", 0);
        settings.sortId = prefs.getInt("sendSmsSuccess", 0);
        // The three theme colours default to values read from app resources through getColor, so a
        // fresh install picks up the resource palette.
        int themeColor = prefs.getInt("actionbarColor", ctx.getResources().getColor(ThemeConstants.titleColor));
        theme.setThemeColor(themeColor);
        theme.tabBg = prefs.getInt("tabBg", ctx.getResources().getColor(ThemeConstants.tabBackground));
        theme.tabFg = prefs.getInt("tabFg", ctx.getResources().getColor(ThemeConstants.tabForeground));
        theme.selectIndex = prefs.getInt("selectIndex", 0);
        theme.lightLine = prefs.getString("lightLine", "");
        theme.darkLine = prefs.getString("darkLine", "");
        settings.banned = prefs.getBoolean("useActivityDialog", false);
        settings.loopMusic = prefs.getBoolean("keepScreenOn", false);
        settings.loudness = prefs.getBoolean("fixedScreenOn", false);
        settings.customWeb = prefs.getBoolean("useCustomWeb", false);
        // buildAdSpec() runs after customWeb and again after each of the three web settings that
        // follow, so each call sees the fields assigned up to that point.
        settings.buildAdSpec();
        settings.webOptimization = prefs.getBoolean("openOptimization", true);
        settings.buildAdSpec();
        // Both web scale values default to 100.
        settings.webTextZoom = prefs.getInt("webTextZoom", 100);
        settings.buildAdSpec();
        settings.webWidthScale = prefs.getInt("webWidthScale", 100);
        settings.buildAdSpec();
        settings.statsPairs = prefs.getString("bmpIntelParam", "");
        settings.selectedSetting = prefs.getString("setMenuCfg", "");
        settings.userAccounts = prefs.getString("userPassword", "");
        settings.mainText = prefs.getString("otherAppAction", "");
        // One stored "language" value fills both retryCount and languageCode; save() writes back
        // only languageCode.
        settings.retryCount = settings.languageCode = prefs.getInt("language", 0);
        settings.fontSize = prefs.getInt("fontSizeLevel", 0);
        settings.hostName = prefs.getString("topic", "");
        // These values load through update/set methods, while save() reads fields such as lastUrl
        // and lastSpec; how the two are linked is decided inside AppConfig.
        settings.setCurrentUrl(prefs.getString("appImei", ""));
        settings.updateLastSpec(prefs.getString("appAccount", ""));
        settings.updateLastPath(prefs.getString("appPwd", ""));
        settings.coverUrl = prefs.getString("appSVer", "");
        settings.bodyText = prefs.getString("appIVer", "");
        settings.urlPrefix = prefs.getString("appCfgVer", "");
        settings.updateLastIcon(prefs.getString("appTimeStamp", ""));
        settings.updateLastRefresh(prefs.getString("appApiKey", ""));
        settings.updateLastAddress(prefs.getString("appToken", ""));

        AppConfig devIdConfig = settings;
        String devId = prefs.getString("appDevId", "");
        // In effect, footerLink becomes devId whenever devId is non-null, since both branches
        // assign it. The default "" means a missing key sets footerLink to an empty string.
        if (devId != null) {
            if (devIdConfig.footerLink == null)
                devIdConfig.footerLink = devId;
            else if (!devIdConfig.footerLink.equals(devId))
                devIdConfig.footerLink = devId;
        }

        settings.shuffleOn = prefs.getBoolean("appParam", false);

        AppConfig webHookConfig = settings;
        int webHook = prefs.getInt("appWebHook", 0);
        // Assigns only when the value differs; the outcome is the same as a plain assignment.
        if (webHookConfig.qStep != webHook)
            webHookConfig.qStep = webHook;

        // "hostIp" holds lines of the form name=value
        settings.textColor = prefs.getString("hostIp", "");
        // The raw text stays in textColor, and the parsed pairs go into the existing pendingItems
        // list, which is emptied first so it holds only what this text yields.
        ArrayList<KeyValuePair> hostItems = settings.pendingItems;
        hostItems.clear();
        if (!TextUtils.isEmpty(settings.textColor)) {
            String[] lines = settings.textColor.split("\n");
            if (lines.length > 0) {

                for (String line: lines) {
                    // Only lines with exactly one '=' and a non-empty value are kept. For
                    // "a=1\nb=2=3\nc\nd=", only (a, 1) is added: "b=2=3" splits into three parts,
                    // "c" into one, and "d=" into one, because split drops the trailing empty
                    // string.
                    String[] pair = line.split("=");
                    if (pair.length == 2) {
                        KeyValuePair item = new KeyValuePair(pair[0], pair[1]);
                        hostItems.add(item);
                    }
                }
            }
        }

        settings.retries = prefs.getInt("appUpgradeVersion", 0);
        settings.skipCount = prefs.getInt("orderContent", 0);
        settings.threadCount = prefs.getInt("statisticMenu", 0);
        settings.htmlImageFlags = prefs.getInt("disableLoadHtmlImage", 0);
        settings.maxHtmlWidth = prefs.getInt("maxHtmlWidth", 0);
        settings.width = prefs.getInt("serverType", 0);
        settings.setMusicSetting(prefs.getInt("musicSelect", 0));
        settings.pageStyle = prefs.getInt("useTemplateWhenSendSms", 0);
        settings.pageSize = prefs.getInt("waitProcessReadNewOrder", 0);
        settings.yIndex = prefs.getInt("defaultFontSize", 0);
        settings.adUrl = prefs.getString("acceptSmsTemplate", "");
        settings.iconUrl = prefs.getString("rejectSmsTemplate", "");
        settings.themeName = prefs.getString("secondAcceptSmsTemplate", "");
        settings.launchUrl = prefs.getString("secondRejectSmsTemplate", "");
        settings.headerText = prefs.getString("updateButtonSet", "");
        settings.statusFlags = prefs.getInt("orderFunction", 0);
        settings.itemCount = prefs.getInt("httpServerResponse", 0);
        settings.scrollPos = prefs.getInt("orderFilerLineBreaks", 0);
        settings.alignMode = prefs.getInt("alignMode", 0);
        settings.headerTitle = prefs.getString("dateFormatSeparator", "");
        settings.webHookWifi = prefs.getInt("webHookWifi", 0);
        // no stored printer type yet: pick a default and matching density/speed
        int printerType = prefs.getInt("printerType", -1);
        AppConfig printerConfig;
        // -1 marks a printer type that was never saved. save() always writes "printerType", so
        // this branch runs only before the first save. When AppHelper.isEvsavexDevice() is false it also overrides
        // the density and speed loaded above with "6" and "7".
        if (printerType < 0) {
            if (!AppHelper.isEvsavexDevice()) {
                printerConfig = settings;
                printerConfig.sizeLevel = "6";
                printerConfig.maxLevel = "7";
                printerType = 1;
            } else {
                printerType = 0;
            }
        }

        // The printer type lives in volumeLevel, and save() writes that field back as
        // "printerType".
        settings.volumeLevel = printerType;
        settings.cacheLimit = prefs.getInt("paperType", 0);
        settings.deviceId = prefs.getString("bluetoothName", "");
        settings.updateLastValue(prefs.getString("adapterName", ""));
        settings.rowCount = prefs.getInt("emailProtocol", 0);
        settings.sortOrder = prefs.getInt("emailCertificateType", 0);
        settings.cycleCount = prefs.getInt("emailLongConnection", 1);
        // The keep-alive time defaults to 30, and "emailLongConnection" defaults to 1.
        settings.maxSeconds = prefs.getInt("keepAliveTime", 30);
        settings.emailHost = prefs.getString("emailReceiveHost", "");
        settings.emailPort = prefs.getString("emailReceivePort", "");
        settings.emailAccount = prefs.getString("emailUsername", "");
        settings.emailPassword = prefs.getString("emailPassword", "");
        // DeviceInfo.storageGranted is static, so the most recently constructed store sets it for every reader of
        // that field.
        DeviceInfo.storageGranted = settings.playing = prefs.getBoolean("read_write_permission", false);
        prefs.getBoolean("agreePrivacy", false);
        settings.permissionFlags = prefs.getInt("useXmlLayout", 0);
        settings.maxRetry = prefs.getInt("showTimer", 1);
        settings.accessLevel = prefs.getInt("enableHtmlPrintOptimization", 0);
        // "needUploadIni" loads into isSaved, and save() writes it back from the same field.
        settings.isSaved = prefs.getBoolean("needUploadIni", false);
        settings.firebaseAppId = prefs.getString("firebaseAppId", "");
        settings.pushSwitch = prefs.getInt("openFirebase", 0);
        settings.pushHost = prefs.getString("firebaseUrl", "");
        settings.urlParams = prefs.getString("firebaseParams", "");
        settings.pushUser = prefs.getString("firebaseTopic", "");
        settings.pushToken = prefs.getString("firebaseTokenKey", "");
        settings.seekPos = prefs.getInt("firebaseContentType", 0);
        settings.repeatCount = prefs.getInt("firebaseRequestMethod", 0);
        settings.firebaseProjectId = prefs.getString("firebaseProjectId", "");
        settings.firebaseApiKey = prefs.getString("firebaseApiKey", "");
        // The "printFontSize" key is parsed by setTimeWindows, while save() writes the timeWindows
        // field back.
        settings.setTimeWindows(prefs.getString("printFontSize", ""));
        settings.pushInterval = prefs.getInt("firebaseTimerDuration", 0);
        settings.bannerHeight = prefs.getInt("backgroundUpgradeSelect", 0);
    }

    /**
     * Creates the holder on first call and returns the same instance afterwards, unless a caller
     * replaces the public field.
     */
    public final MultiTaskHolder getCache() {
        if (cache == null)
            cache = new MultiTaskHolder();
        return cache;
    }

    /**
     * Writes every mirrored field into one editor and flushes it once at the end. Some keys are
     * written only when their value is non-null, which leaves the previous stored value in place.
     * Others substitute a default, and some pass the value straight through.
     */
    public final void save() {
        Context ctx = contextRef.get();
        // This must match the file and mode used in the constructor, or a reload would not see the
        // saved values.
        SharedPreferences prefs = ctx.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("formatUrlParam", settings.showAd);
        editor.putBoolean("offlineReject", settings.enabled);
        editor.putString("offlineRejectReason", settings.senderName);
        // The flag is taken from isAdsEnabled(), not from the hasAds field that the constructor
        // sets.
        editor.putBoolean("autoReceive", settings.isAdsEnabled());
        // A null durationSpec is stored as "", and the constructor then loads "" rather than its
        // "60" default, since that default applies only to an absent key.
        editor.putString("autoReceiveTime", settings.durationSpec == null ? "" : settings.durationSpec);
        editor.putString("ipAddress", settings.serverInfo == null ? "" : settings.serverInfo);

        // When this getter returns null, "ipPort" is not written and keeps the value from the last
        // save.
        if (settings.getServerPort() != null) {
            editor.putString("ipPort", settings.getServerPort());
        }

        if (settings.urlList != null) {
            editor.putString("requestInterface", settings.urlList);
        }

        editor.putString("callbackInterface", settings.serverPath == null ? "" : settings.serverPath);

        if (settings.getTagLabel() != null) {
            editor.putString("restaurantId", settings.getTagLabel());
        }

        editor.putBoolean("rebootTimeSwitch", settings.quietEnabled);
        editor.putBoolean("timeTaskSwitch", settings.changed);
        
        AppConfig config = settings;
        // An empty or null quietStart is written as "0", the same value the constructor uses when
        // the key is absent.
        String value = TextUtils.isEmpty(config.quietStart) ? "0" : config.quietStart;
        if (value != null) {
            config = settings;
            value = TextUtils.isEmpty(config.quietStart) ? "0" : config.quietStart;
            editor.putString("rebootTimeTime", value);
        }

        // A null time slot is written as "0:0", matching the load default.
        editor.putString("forenoon1", settings.timeStartA == null ? "0:0" : settings.timeStartA);
        editor.putString("forenoon2", settings.timeStartB == null ? "0:0" : settings.timeStartB);
        editor.putString("afternoon1", settings.timeEndA == null ? "0:0" : settings.timeEndA);
        editor.putString("afternoon2", settings.timeEndB == null ? "0:0" : settings.timeEndB);
        editor.putString("evening1", settings.timeCheckA == null ? "0:0" : settings.timeCheckA);
        editor.putString("evening2", settings.timeCheckB == null ? "0:0" : settings.timeCheckB);
        editor.putBoolean("forenoonSwitch", settings.changedHours);
        editor.putBoolean("afternoonSwitch", settings.changedMinutes);
        editor.putBoolean("eveningSwitch", settings.changedSeconds);
        editor.putInt("httpFlag", settings.zSize);
        editor.putInt("htmlFlag", settings.slotCount);
        editor.putInt("serverDateFormat", settings.dialogStyle);
        editor.putInt("autoPrint", settings.flagBits);
        // A null intervalSpec is written as "", so the next load sees "" rather than the "60"
        // default.
        editor.putString("pendingTimeout", settings.intervalSpec == null ? "" : settings.intervalSpec);

        if (settings.sizeLevel != null) {
            editor.putString("density", settings.sizeLevel);
        }

        if (settings.getMaxLevelString() != null) {
            editor.putString("speed", settings.getMaxLevelString());
        }

        if (settings.getMusicPath() != null) {
            editor.putString("music", settings.getMusicPath());
        }

        editor.putInt("printType", settings.outputMode);
        editor.putBoolean("pageHeader", settings.showLogo);
        editor.putBoolean("pageFooter", settings.hidden);
        editor.putInt("dateFormat", settings.bitFlags);
        editor.putInt("timeFormat", settings.audioCount);
        // acceptOption is saved from the mPageParams field, while the constructor loads it through
        // setPageParams().
        editor.putString("acceptOption", settings.mPageParams == null ? "" : settings.mPageParams);

        if (settings.getBottomText() != null) {
            editor.putString("submitOption", settings.getBottomText());
        }

        if (settings.getRejectOptions() != null) {
            editor.putString("rejectOption", settings.getRejectOptions());
        }

        if (settings.getItemSpec() != null) {
            editor.putString("replyItems", settings.getItemSpec());
        }

        if (settings.songName != null) {
            editor.putString("acceptContent", settings.songName);
        }

        if (settings.categoryName != null) {
            editor.putString("rejectFactor", settings.categoryName);
        }

        editor.putInt("versionUpdateOption", settings.qualityLevel);

        if (settings.deviceKey != null) {
            editor.putString("version", settings.deviceKey);
        }

        editor.putString("customMusicPath", settings.customMusicPath == null ? "" : settings.customMusicPath);

        if (settings.getUserName() != null) {
            editor.putString("username", settings.getUserName());
        }

        // The string written comes from a second buildParamHash(null) call; the first call only
        // decides whether to write at all.
        if (settings.buildParamHash(null) != null) {
            editor.putString("password", settings.buildParamHash(null));
        }

        if (settings.getLockPassword() != null) {
            editor.putString("lockPassword", settings.getLockPassword());
        }

        editor.putBoolean("grabLogSwitch", settings.vibrate);

        if (settings.getIniVersion() != null) {
            editor.putString("iniVersion", settings.getIniVersion());
        }

        editor.putInt("chkMoreOrder", settings.viewFlags);
        editor.putInt("repeatReply", settings.wallpaperMode);

        if (settings.getYText() != null) {
            editor.putString("nonSmsSouceAddr", settings.getYText());
        }

        editor.putInt("autoReply", settings.zFlags);
        editor.putString("autoReplyDat", settings.extraInfo == null ? "" : settings.extraInfo);
        editor.putString("musicTipsTime", settings.ringLimit == null ? "0" : settings.ringLimit);
        editor.putInt("messageMode", settings.workMode);
        editor.putInt("musicTips", settings.dateSlot);
        editor.putInt("musicFlag", settings.extraCount);
        // Only bit 0 is stored, so an mMode of 3 is saved as 1 and loads back as 1.
        editor.putInt("printDateTime", 1 & settings.mMode);
        editor.putInt("barcodeType", settings.colorIndex);

        if (settings.getPercentFormat() != null) {
            editor.putString("smsNewLineText", settings.getPercentFormat());
        }

        editor.putInt("accReplyType", settings.oFlag);
        config = settings;
        value = config.pageHeaderText;
        editor.putString("printHeader", value == null ? "" : value);
        config = settings;
        value = config.footerText;
        editor.putString("printFooter", value == null ? "" : value);
        editor.putInt("unRdRecodeDispMode", settings.viewMode);

        if (settings.getAdminPassword() != null) {
            editor.putString("showAdministractorMenuPsw", settings.getAdminPassword());
        }

        editor.putInt("printOrderSourceNum", settings.xMode);
        if (settings.getSmsSourceAddr() != null) {
            editor.putString("orderSouceAddr", settings.getSmsSourceAddr());
        }

        if (settings.getExtraMarkup() != null) {
            editor.putString("serverAddr", settings.getExtraMarkup());
        }

        // The whole zMode is written here, but the constructor takes back only bit 0 of the stored
        // value.
        editor.putInt("noFormatMsmProg", settings.zMode);
        config = settings;
        value = config.ageGroup;
        // A null ageGroup is written as "1", while a missing key loads as an empty string.
        editor.putString("receiptAmount", value == null ? "1" : value);

        if (settings.dataUrl != null) {
            editor.putString("receiptAmountReject", settings.dataUrl);
        }

        if (settings.shareText != null) {
            editor.putString("twoCopiesTime", settings.shareText);
        }

        editor.putInt("timeoutPrintNext", settings.dividerLevel);
        editor.putInt("replyPrintMode", settings.zoomLevel);

        // only 0 and 1 are valid download modes
        int intValue = settings.visibleFlags;
        // Any other value is written as 0, so a visibleFlags of 2 is saved as 0.
        if (intValue != 0 && intValue != 1)
            intValue = 0;
        editor.putInt("fileDownloadMode", intValue);

        config = settings;
        value = config.topText;
        editor.putString("upgradeSetCenter", value == null ? "" : value);
        editor.putInt("acceptAllRepast", settings.infoFlags);
        editor.putInt("lockStatus", settings.interactFlags);
        config = settings;
        value = config.statsSpec;
        editor.putString("printNoteTextStr", value == null ? "" : value);
        config = settings;
        value = config.resultSpec;
        editor.putString("replyNoteTextStr", value == null ? "" : value);
        config = settings;
        value = config.smtpHost;
        editor.putString("sendEmailHost", value == null ? "" : value);
        config = settings;
        value = config.smtpPort;
        editor.putString("sendEmailPort", value == null ? "" : value);
        
        // bits 0 and 4 are stored swapped
        int rawValue = settings.sizeMode;
        // Same crosswise swap as in the constructor. A sizeMode of 0x10 is written as 0x01, which
        // loads back as 0x10.
        intValue = rawValue & 0xee;
        if ((rawValue & 0x1) > 0)
            intValue = intValue | 0x10;
        if ((rawValue & 0x10) > 0)
            intValue = intValue | 0x1;

        editor.putInt("emailPrintType", intValue);
        editor.putInt("orderFmtType", settings.timeout);
        editor.putInt("PramSubtitleNo", settings.xCount);
        editor.putInt("PramAddSmsId", settings.yCount);
        config = settings;
        value = config.smtpUser;
        editor.putString("sendEmailUsername", value == null ? "" : value);
        // Written without a null check, so the value goes in exactly as the field holds it.
        editor.putString("versionServer", settings.serverUrl);
        config = settings;
        value = config.moduleId;
        
        editor.putString("upgradeTimeTicket", value == null ? "" : value);
        config = settings;
        value = config.timestamp;
        editor.putString("lttkt", value == null ? "" : value);
        config = settings;
        value = config.flagString;
        editor.putString("printBlackTime", value == null ? "" : value);
        config = settings;
        value = config.versionName;
        editor.putString("subtitleLocator", value == null ? "" : value);
        config = settings;
        value = config.emailSubtitleLocate;
        editor.putString("emailSubTitleLocate", value == null ? "" : value);
        config = settings;
        value = config.dataValues;
        editor.putString("htmlEnlargeParam", value == null ? "" : value);
        config = settings;
        value = config.extraNote;
        editor.putString("keyWForHtml", value == null ? "" : value);
        editor.putInt("callbackSendSMS", settings.priority);
        editor.putInt("sendSmsSuccess", settings.sortId);

        // Theme colours and the selected index are written as plain ints; the resource-based
        // defaults matter only on a load where these keys are absent.
        rawValue = theme.themeColor;
        editor.putInt("actionbarColor", rawValue);
        rawValue = theme.tabBg;
        editor.putInt("tabBg", rawValue);
        rawValue = theme.tabFg;
        editor.putInt("tabFg", rawValue);
        rawValue = theme.selectIndex;
        editor.putInt("selectIndex", rawValue);
        value = theme.lightLine;
        // The line strings are written as they are. Under the SharedPreferences.Editor contract, a
        // null value removes the key, so the next load falls back to "".
        editor.putString("lightLine", value);
        value = theme.darkLine;
        editor.putString("darkLine", value);
        editor.putBoolean("useActivityDialog", settings.banned);
        editor.putBoolean("keepScreenOn", settings.loopMusic);
        editor.putBoolean("fixedScreenOn", settings.loudness);
        editor.putBoolean("useCustomWeb", settings.customWeb);
        editor.putBoolean("openOptimization", settings.webOptimization);
        editor.putInt("webWidthScale", settings.webWidthScale);
        editor.putInt("webTextZoom", settings.webTextZoom);
        config = settings;
        value = config.selectedSetting;
        editor.putString("setMenuCfg", value == null ? "" : value);
        config = settings;
        
        value = config.userAccounts;
        editor.putString("userPassword", value == null ? "" : value);
        config = settings;
        value = config.mainText;
        editor.putString("otherAppAction", value == null ? "" : value);
        config = settings;
        value = config.statsPairs;
        editor.putString("bmpIntelParam", value == null ? "" : value);
        // Only languageCode is saved; retryCount gets its value again from "language" on the next
        // load.
        editor.putInt("language", settings.languageCode);
        editor.putInt("fontSizeLevel", settings.fontSize);
        config = settings;
        value = config.hostName;
        // These keys are written without a null check. A null field removes its key, and the
        // constructor then passes "" to the matching update method.
        editor.putString("topic", value);
        config = settings;
        value = config.lastUrl;
        editor.putString("appImei", value);
        config = settings;
        value = config.lastSpec;
        editor.putString("appAccount", value);
        config = settings;
        value = config.lastPath;
        editor.putString("appPwd", value);
        config = settings;
        value = config.coverUrl;
        editor.putString("appSVer", value);
        config = settings;
        value = config.bodyText;
        editor.putString("appIVer", value);
        config = settings;
        value = config.urlPrefix;
        editor.putString("appCfgVer", value == null ? "" : value);
        config = settings;
        value = config.lastIcon;
        editor.putString("appTimeStamp", value);
        config = settings;
        value = config.lastRefresh;
        editor.putString("appApiKey", value);
        config = settings;
        value = config.lastAddress;
        editor.putString("appToken", value);
        config = settings;
        value = config.footerLink;
        editor.putString("appDevId", value == null ? "" : value);
        editor.putBoolean("appParam", settings.shuffleOn);
        editor.putInt("appWebHook", settings.qStep);
        config = settings;
        value = config.textColor;
        // The raw host text is saved, not pendingItems, so the list is rebuilt from textColor on
        // the next load. Changes made only to the list do not persist.
        editor.putString("hostIp", value);
        editor.putInt("appUpgradeVersion", settings.retries);
        editor.putInt("orderContent", settings.skipCount);
        editor.putInt("statisticMenu", settings.threadCount);
        editor.putInt("defaultFontSize", settings.yIndex);
        editor.putInt("musicSelect", settings.musicSetting);
        editor.putInt("serverType", settings.width);
        editor.putInt("waitProcessReadNewOrder", settings.pageSize);
        editor.putInt("useTemplateWhenSendSms", settings.pageStyle);
        editor.putInt("disableLoadHtmlImage", settings.htmlImageFlags);
        editor.putInt("maxHtmlWidth", settings.maxHtmlWidth);
        config = settings;
        value = config.adUrl;
        if (value != null)
            editor.putString("acceptSmsTemplate", value);
        config = settings;
        value = config.iconUrl;
        if (value != null)
            editor.putString("rejectSmsTemplate", value);
        config = settings;
        value = config.themeName;
        if (value != null)
            editor.putString("secondAcceptSmsTemplate", value);
        config = settings;
        value = config.launchUrl;
        if (value != null)
            editor.putString("secondRejectSmsTemplate", value);
        config = settings;
        value = config.headerText;
        editor.putString("updateButtonSet", value == null ? "" : value);
        editor.putInt("orderFunction", settings.statusFlags);
        editor.putInt("httpServerResponse", settings.itemCount);
        editor.putInt("orderFilerLineBreaks", settings.scrollPos);
        editor.putInt("alignMode", settings.alignMode);
        editor.putInt("webHookWifi", settings.webHookWifi);
        if (settings.getHeaderTitle() != null)
            editor.putString("dateFormatSeparator", settings.getHeaderTitle());
        // Always written, so after the first save the constructor's first-run printer default no
        // longer applies.
        editor.putInt("printerType", settings.volumeLevel);
        editor.putInt("paperType", settings.cacheLimit);
        editor.putString("bluetoothName", settings.deviceId);
        config = settings;
        value = config.lastValue;
        // An empty or null lastValue is written as "".
        editor.putString("adapterName", TextUtils.isEmpty(value) ? "" : value);
        editor.putInt("emailProtocol", settings.rowCount);
        editor.putInt("emailCertificateType", settings.sortOrder);
        editor.putInt("emailLongConnection", settings.cycleCount);
        editor.putInt("keepAliveTime", settings.maxSeconds);
        // The receive-mail host, port, account and password are each written only when non-null; a
        // null leaves the older stored value.
        if (settings.getEmailHost() != null)
            editor.putString("emailReceiveHost", settings.getEmailHost());
        config = settings;
        value = config.emailPort;
        if (value != null)
            editor.putString("emailReceivePort", value);
        config = settings;
        value = config.emailAccount;
        if (value != null)
            editor.putString("emailUsername", value);
        config = settings;
        value = config.emailPassword;
        if (value != null)
            editor.putString("emailPassword", value);
        editor.putBoolean("read_write_permission", settings.playing);
        // Every save records true for "agreePrivacy", whatever was loaded.
        editor.putBoolean("agreePrivacy", true);
        editor.putInt("useXmlLayout", settings.permissionFlags);
        editor.putInt("showTimer", settings.maxRetry);
        editor.putInt("enableHtmlPrintOptimization", settings.accessLevel);
        editor.putBoolean("needUploadIni", settings.isSaved);
        editor.putString("firebaseAppId", settings.firebaseAppId);
        editor.putInt("openFirebase", settings.pushSwitch);
        config = settings;
        value = config.pushHost;
        editor.putString("firebaseUrl", value == null ? "" : value);
        config = settings;
        value = config.urlParams;
        editor.putString("firebaseParams", value == null ? "" : value);
        config = settings;
        value = config.pushUser;
        editor.putString("firebaseTopic", value == null ? "" : value);
        config = settings;
        value = config.pushToken;
        editor.putString("firebaseTokenKey", value == null ? "" : value);
        editor.putInt("firebaseRequestMethod", settings.repeatCount);
        editor.putInt("firebaseContentType", settings.seekPos);
        editor.putString("firebaseProjectId", settings.firebaseProjectId);
        editor.putString("firebaseApiKey", settings.firebaseApiKey);
        editor.putString("printFontSize", settings.timeWindows);
        editor.putInt("firebaseTimerDuration", settings.pushInterval);
        intValue = settings.bitmapType;
        editor.putInt("prnBmpType", intValue);
        editor.putInt("backgroundUpgradeSelect", settings.bannerHeight);

        // use apply() through reflection when available, otherwise commit()
        try {
            Method applyMethod = EditorApplier.applyMethod;
            if (applyMethod != null) {
                // The null argument array means the method is called with no arguments. Returning
                // here skips commit(), so the editor is flushed only once.
                applyMethod.invoke(editor, null);
                return;
            }
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
        }

        // Reached when no apply method is available or its invocation failed; commit() writes
        // synchronously on the calling thread.
        editor.commit();
    }

}
