/*
 * Runs as a background task that applies and stores settings, with the bits of saveFlags choosing
 * the steps. Bit 4 first imports a theme from gctheme.xml and later reloads the XML and JSON print
 * templates. Bit 1 saves the settings and rewrites or deletes holiday.json, bit 2 writes the pager
 * header and footer JSON, and bit 8 stops a bit 1 save from setting shuffleOn and sending event
 * 556. A theme import, a language change, or dirty settings with both HTML templates missing can
 * each set bit 1, so those steps must run before the bit 1 check. The font, layout and order
 * format are refreshed on every run, and postResult reports result and msg at the end.
 */
package app.sb;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.appcompat.widget.v_2;

import app.config.AppConfig;
import app.dialog.TaskScheduler;
import color.ColorUtil;
import app.json.JsonFileReader;
import app.model4.DateEntry;
import app.model4.GroupList;
import app.model4.SortableEntry;
import app.model4.SortableTitle;
import app.printing2.PrintTextUtils;
import parsing.ProtoFormat;
import app.task3.BackgroundTask;
import app.tasks3.MultiTaskHolder;
import app.util.StringUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.evsavex.gchtml.bean.PagerToJsonInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import log.LogManager;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ParseNode;

public final class TemplateSaveService extends BackgroundTask{

    /**
     * Bit mask read throughout doWork. The steps in doWork and applyTheme can add bit 1 while it
     * runs, which turns on the later save.
     */
    public int saveFlags;

    @Override
    public final String getTaskName() {
        return "PmSv";
    }

    @Override
    public final void doWork() {
        String msg = null;
        boolean result = true;
        LogManager.write("thread:param save = " + saveFlags);

        AppConfig appSetting = BaseApplication.getSettingItemsController().settings;

        // The theme file is read as UTF-8, the text after the <theme1.0> marker is parsed as JSON,
        // and only the first entry of its theme array is applied. Any exception, including a bad
        // colour string rejected by Color.parseColor in applyTheme, skips the delete, so the file
        // stays and the failure is reported as nullTheme file.
        int repeatNum1 = saveFlags & 4;
        if(repeatNum1 > 0) {
            File file = new File(StorageUtils.getStoragePath("evsavex/template"), "gctheme.xml");
            if(file.exists()) {
                try {
                    FileInputStream fin = new FileInputStream(file);
                    byte[] bb = StorageUtils.readStreamBytes(fin);
                    if(bb.length > 0) {
                        String xml = new String(bb, StandardCharsets.UTF_8);
                        int start = xml.indexOf("<theme1.0>");
                        if(start >= 0) {
                            // Skips the 10 characters of <theme1.0> itself, so the substring
                            // starts at the JSON.
                            start += 10;
                            String json = xml.substring(start);

                            if (!TextUtils.isEmpty(json)) {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONArray arr = jsonObject.getJSONArray("theme");
                                if (arr.length() > 0) {
                                    JSONObject theme = arr.getJSONObject(0);
                                    String sz1 = theme.getString("themeName");
                                    String sz2 = theme.getString("actionBarColor");
                                    String sz3 = theme.getString("tabNormalColor");
                                    String sz4 = theme.getString("tabSelectedColor");
                                    String sz5 = theme.getString("linesMode");

                                    // A linesMode value above 0 turns on the blended line colours
                                    // in applyTheme.
                                    applyTheme(AppHelper.parseInt(sz1, 4), sz2, sz3, sz4, AppHelper.parseInt(sz5, 0) > 0);
                                }
                            }
                        }
                    }
                    // The file is deleted after a read without exceptions, so a theme is imported
                    // once. A file that is empty, has no marker or has an empty theme array is
                    // also removed.
                    file.delete();
                }
                catch (Exception ex) {
                    msg = "nullTheme file";
                    result = false;
                }
            }
        }

        // retryCount holds the language whose templates were last put in place. On a change, the
        // language-prefixed templates go to StorageUtils.copyFile with the generic names. The language is then
        // recorded so this runs once per change, and bit 1 makes the save happen.
        if(appSetting.languageCode != appSetting.retryCount) {
            String code = appSetting.getLanguageTag();
            StorageUtils.copyFile(StorageUtils.getStorageRoot() + "/evsavex/template/" + code+ "_evsavex.html",
                    StorageUtils.getStorageRoot() + "/evsavex/template/evsavex.html");
            StorageUtils.copyFile(StorageUtils.getStorageRoot() + "/evsavex/template/" + code + "_evsavexPrint.html",
                    StorageUtils.getStorageRoot() + "/evsavex/template/evsavexPrint.html");

            appSetting.retryCount = appSetting.languageCode;
            saveFlags |= 1;
        }

        // The dirty flag is cleared before it is acted on, so this check runs once per change.
        // When both generic templates are missing, inline mode is turned off and a save is forced.
        boolean isDirty = appSetting.dirty;
        appSetting.dirty = false;
        if(isDirty) {
            File file1 = new File(StorageUtils.getStorageRoot() + "/evsavex/template/evsavex.html");
            File file2 = new File(StorageUtils.getStorageRoot() + "/evsavex/template/evsavexPrint.html");
            if (!file1.exists() && !file2.exists()) {
                appSetting.setInlineMode(false);
                saveFlags |= 1;
            }
        }

        if((saveFlags & 1) > 0) {

            if((saveFlags & 8) == 0) {
                appSetting.shuffleOn = true;

                TaskScheduler.getInstance().sendMessage(null, 556, 0, 0);
            }

            // Settings are saved first. The holiday file below is then built from the controller's
            // cache, whose primary, secondary and target hold the holidays, the deviating times
            // and the per-week slots.
            BaseApplication.getSettingItemsController().save();

            MultiTaskHolder mth = BaseApplication.getSettingItemsController().getCache();
            // holiday json
            String content = null;
            if(mth != null) {
                List<DateEntry> holiday = (List<DateEntry>) mth.primary;
                List<SortableTitle> deviate = (List<SortableTitle>) mth.secondary;
                GroupList[] weekTime = (GroupList[]) mth.target;
                // Missing lists become empty lists, so the loops below write empty arrays.
                holiday = (holiday != null ? holiday : new ArrayList<>());
                deviate = (deviate != null ? deviate : new ArrayList<>());

                StringBuilder buf = new StringBuilder();
                buf.append("{\n\"holiday\":[\n");

                // Any holiday, any deviation or any non-null week slot marks the schedule as
                // non-empty. For example, with no holidays and no deviations, one weekday that has
                // times still produces the file.
                boolean bHoliday = holiday.size() > 0 || deviate.size() > 0;
                if (!bHoliday) {
                    for (GroupList tm : weekTime) {
                        if (tm != null) {
                            bHoliday = true;
                            break;
                        }
                    }
                }

                // Each holiday becomes one object, and a comma follows every object but the last,
                // so two entries give {..},\n{..}\n inside the array.
                for (int i = 0; i < holiday.size(); i++) {
                    buf.append("{\n\"startDate\":\"");
                    DateEntry entry = holiday.get(i);
                    buf.append(entry.name);
                    buf.append("\",\n\"startDayTicks\":");
                    buf.append(entry.size);
                    buf.append(",\n\"endDate\":\"");
                    buf.append(entry.date);
                    buf.append("\",\n\"endDayTicks\":");
                    buf.append(entry.count);
                    buf.append("\n}");
                    if (i != holiday.size() - 1) {
                        buf.append(",\n");
                    } else {
                        buf.append("\n");
                    }
                }
                buf.append("],\n\"deviatingTime\":[\n");

                for (int i = 0; i < deviate.size(); i++) {
                    buf.append("{\n\"datetime\":\"");
                    SortableTitle entry = deviate.get(i);
                    buf.append(entry.title);
                    buf.append("\",\n\"dayTicks\":");
                    // Written as a long so that dayTicks carries no decimal part.
                    buf.append((long) entry.width);
                    buf.append(",\n\"startTime\":\"");
                    buf.append(entry.subtitle);
                    buf.append("\",\n\"startMinuteTicks\":");
                    buf.append(entry.height);
                    buf.append(",\n\"endTime\":\"");
                    buf.append(entry.path);
                    buf.append("\",\n\"endMinuteTicks\":");
                    buf.append(entry.count);
                    buf.append("\n}");
                    if (i != deviate.size() - 1) {
                        buf.append(",\n");
                    } else {
                        buf.append("\n");
                    }
                }

                buf.append("],\n\"weekTimeInfo\":[\n");

                // Every slot of weekTime yields one object, and a null slot yields {}, so array
                // positions keep matching the slot indices. A slot whose entries list is null
                // writes an empty weekTime array.
                for (int i = 0; i < weekTime.length; i++) {
                    GroupList tmw = weekTime[i];
                    buf.append("{\n");
                    if (tmw != null){
                        buf.append("\"week\":");
                        buf.append(tmw.groupId);
                        buf.append(",\n\"weekTime\":[\n");
                        if (tmw.entries != null) {
                            for (int ix = 0; ix < tmw.entries.size(); ix++) {
                                SortableEntry entry = (SortableEntry) tmw.entries.get(ix);
                                buf.append("{\n\"startTime\":\"");
                                buf.append(entry.title);
                                buf.append("\",\n\"endTime\":\"");
                                buf.append(entry.subtitle);
                                buf.append("\",\n\"startMinuteTicks\":");
                                buf.append(entry.height);
                                buf.append(",\n\"endMinuteTicks\":");
                                buf.append(entry.width);
                                buf.append("\n}");
                                if (ix != tmw.entries.size() - 1) {
                                    buf.append(",\n");
                                } else {
                                    buf.append("\n");
                                }
                            }
                        }
                        buf.append("]");
                    }
                    buf.append("}");
                    if( i != weekTime.length - 1){
                        buf.append(",\n");
                    }
                    else {
                        buf.append("\n");
                    }
                }
                buf.append("]\n}");

                // an empty schedule leaves no holiday file
                if (bHoliday) {
                    content = buf.toString();
                }
            }

            // When there is content, the settings directory is created if needed and holiday.json
            // is overwritten; a failed createNewFile is only printed and the write is still
            // attempted. Without content, an existing holiday.json is deleted, so after a save the
            // file matches the current schedule.
            if (content != null) {
                File file1 = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"));
                if (!file1.exists()) {
                    file1.mkdirs();
                }

                File file2 = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "holiday.json");
                if(!file2.exists()){
                    try {
                        file2.createNewFile();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                StorageUtils.writeFileString(file2, content);
            }
            else {
                File file1 = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"));
                if (file1.exists()) {
                    File file2 = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "holiday.json");
                    if(file2.exists()){
                        file2.delete();
                    }
                }
            }
        }

        // Reloads the user template from evsavex.xml through v_2, then jsonTemplate.xml through
        // PrintTextUtils, and passes each to BaseApplication.refreshTemplate. A parse exception is
        // logged and treated as a null result.
        if((saveFlags & 4) > 0) {
            File file = new File(StorageUtils.getStoragePath("evsavex/template"), "evsavex.xml");
            String path = file.getPath();
            ProtoFormat templateUser = null;

            try {
                v_2 pxp = new v_2();
                templateUser = pxp.j(path);
            }
            catch (Exception ex) {
                LogManager.write("xml parse");
                LogManager.logException(ex, false);
            }
            if(templateUser != null) {
                BaseApplication.refreshTemplate(templateUser);
                // result is set from this parse alone, while msg keeps any earlier failure text.
                result = true;
            }
            else {
                result = false;
                msg = "xml file";
            }
            ParseNode node = PrintTextUtils.parseFile(new File(StorageUtils.getStoragePath("evsavex/template"), "jsonTemplate.xml"), null);
            if(node != null) {
                BaseApplication.refreshTemplate(node);
            }
            else {
                result = false;
                // The JSON failure text is joined after any XML failure text through
                // StringUtils.concat, so when both files fail, both names are reported.
                if(!TextUtils.isEmpty(msg)) {
                    msg = StringUtils.concat(msg, ",json file");
                }
                else {
                    msg = "json file";
                }
            }
        }

        // bit 4 of the view flags enables the custom font
        int localTest = BaseApplication.getSettingItemsController().settings.viewFlags & 4;
        // A missing font file leaves the current typeface unchanged, and a load error is only
        // logged. When the flag is off, the custom typeface is cleared.
        if(localTest > 0) {
            File file = new File(StorageUtils.getStoragePath("evsavex" + File.separator + "font"), "font.ttf");
            if(file.exists()) {
                try {
                    Typeface tf = Typeface.createFromFile(file);
                    BaseApplication.setSystemFontType(tf);
                }
                catch (Exception ex) {
                    LogManager.logException(ex, false);
                }
            }
        }
        else {
            BaseApplication.setSystemFontType(null);
        }

        // repeatOn is a one-shot request: it is passed to the layout loader and then cleared, so
        // later runs do not repeat it.
        BaseApplication.loadXmlLayoutFile(appSetting.repeatOn);
        appSetting.repeatOn = false;

        localTest = saveFlags & 2;
        if(localTest > 0) {
            // Each pager text is converted to JSON and written only when its changed flag is set.
            // The flag is cleared after the write, so an unchanged text is not rewritten.
            if(BaseApplication.getSettingItemsController().settings.headerChanged) {
                String title = BaseApplication.getSettingItemsController().settings.getPagerHeader();
                String pagerContent1 = convertPagerText(title.toCharArray());

                File file = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "pagerHeaderFile.json");

                StorageUtils.writeFileString(file, pagerContent1);

                BaseApplication.getSettingItemsController().settings.headerChanged = false;
            }

            if(BaseApplication.getSettingItemsController().settings.footerChanged) {
                String name = BaseApplication.getSettingItemsController().settings.getPagerFooter();
                String pagerContent1 = convertPagerText(name.toCharArray());

                File file = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "pagerFooterFile.json");
                StorageUtils.writeFileString(file, pagerContent1);

                BaseApplication.getSettingItemsController().settings.footerChanged = false;
            }

            // With bit 2 set, the lock state is recomputed: the app is unlocked exactly when the
            // admin password is empty.
            BaseApplication.isUnLock = TextUtils.isEmpty(appSetting.getAdminPassword());
        }

        // These steps run whatever the flags are. postResult then reports result together with
        // msg, which stays null when nothing failed.
        BaseApplication.initOrderFormat();

        postResult(result, 0, msg);
    }

    /**
     * Colours are hex strings without the leading '#'. The theme colour, line colours and tab
     * colours are set only when the action bar colour is non-empty. selectIndex, loopOn and bit 1
     * are set in every case, so the save step in doWork stores the theme.
     */
    public final void applyTheme(int themeId, String normalActionBarColor, String tabNormalColor, String tabSelectedColor, boolean enable) {

        if(!TextUtils.isEmpty(normalActionBarColor)) {

            int color = Color.parseColor("#" + normalActionBarColor);
            BaseApplication.getSettingItemsController().theme.setThemeColor(color);

            String szColor2 = "";
            String szColor3 = "";
            if(enable) {

                // With lines enabled, the dark and light line colours are the action bar colour
                // blended by .3 with black and with white, stored as hex text from
                // Integer.toHexString. Otherwise both are empty strings.
                szColor2 = Integer.toHexString(ColorUtil.blendColor(color, .3F, Color.BLACK));

                szColor3 = Integer.toHexString(ColorUtil.blendColor(color, .3F, Color.WHITE));
            }
            BaseApplication.getSettingItemsController().theme.lightLine = szColor3;
            BaseApplication.getSettingItemsController().theme.darkLine = szColor2;

            int color2 = color;

            // When its own string is empty, the tab background falls back to the action bar
            // colour, and the tab foreground falls back to the tab background blended by .2 with
            // white.
            if(!TextUtils.isEmpty(tabNormalColor)) {
                color2 = Color.parseColor("#" + tabNormalColor);
            }
            BaseApplication.getSettingItemsController().theme.tabBg = color2;

            int color3 = ColorUtil.blendColor(color2, .2F, Color.WHITE);
            if(!TextUtils.isEmpty(tabSelectedColor)) {
                color3 = Color.parseColor("#" + tabSelectedColor);
            }
            BaseApplication.getSettingItemsController().theme.tabFg = color3;
        }

        BaseApplication.getSettingItemsController().theme.selectIndex = themeId;

        BaseApplication.getSettingItemsController().settings.loopOn = true;

        // Bit 1 makes doWork save the settings after the theme import.
        saveFlags |= 1;
    }

    /**
     * Splits header or footer text into segments and turns them into PagerToJsonInfo JSON. A
     * segment ends at the settings' percent-format separator, at backslash s plus one more
     * character, at backslash r, at a carriage return, or at /r, which also gives that segment
     * word size 3. Backslash M or R sets alignment 2 or 3, and backslash 0 to 3 set the word size
     * of the segment being built. For example, \Mtop\rend gives two segments: top with alignment
     * 2, then end. Null input returns null.
     */
    public static String convertPagerText(char[] szPagerText) {
        char[] symbol = BaseApplication.getSettingItemsController().settings.getPercentFormat().toCharArray();
        char[] symbol2 = { '\\', 's', '\\', 'r', '\r' };
        char[] symbol3 = {'/', 'r'};
        char[] symbol4 = { '\\' };

        StringBuilder buf = new StringBuilder();
        List<PagerHeaderAndFooterInfo> infoList = new ArrayList<>();
        PagerHeaderAndFooterInfo headerAndFooterInfo = new PagerHeaderAndFooterInfo();
        PrintInfo printInfo = new PrintInfo();

        if (szPagerText == null) {
            return null;
        }

        int symbolLen = 0;
        if (symbol != null) {
            symbolLen = symbol.length;
            // a single control character is not used as a separator
            if (symbol.length == 1 && symbol[0] < 10) {
                symbolLen = 0;
                symbol = null;
            }
        }

        int textLength = szPagerText.length;

        // The separator checks run in a fixed order before the escape check, so a lowercase
        // backslash r always ends a segment while backslash R sets alignment. Each branch moves i
        // past everything it matched.
        for (int i = 0; i < textLength; ) {

            int lbpos = i + symbolLen;
            if ((lbpos <= textLength) && AppHelper.memCmp(szPagerText, i, symbol, 0, symbolLen) == 0) {

                // Type 1 and print type 0 mark plain text and are set before fixImagePath, which
                // can switch them to image when the segment names an image file. A separator at
                // the very start closes an empty segment, and that empty segment is still added.
                headerAndFooterInfo.setType(1);
                printInfo.setPrintInfoType(0);
                printInfo.setInfo(fixImagePath(buf, headerAndFooterInfo, printInfo));
                headerAndFooterInfo.setPrintInfo(printInfo);
                infoList.add(headerAndFooterInfo);
                printInfo = new PrintInfo();
                headerAndFooterInfo = new PagerHeaderAndFooterInfo();
                buf = new StringBuilder();

                i = lbpos;
                continue;
            }

            // Only the backslash and the s are compared; the third character is skipped without
            // being read.
            lbpos = i + 3; // \s plus one following character
            if (lbpos <= textLength && AppHelper.memCmp(szPagerText, i, symbol2, 0, 2) == 0) {

                headerAndFooterInfo.setType(1);
                printInfo.setPrintInfoType(0);
                printInfo.setInfo(fixImagePath(buf, headerAndFooterInfo, printInfo));
                headerAndFooterInfo.setPrintInfo(printInfo);
                infoList.add(headerAndFooterInfo);
                printInfo = new PrintInfo();
                headerAndFooterInfo = new PagerHeaderAndFooterInfo();
                buf.delete(0, buf.length());

                i = lbpos;
                continue;
            }

            lbpos = i + 2;
            if (lbpos <= textLength && AppHelper.memCmp(szPagerText, i, symbol2, 2, 2) == 0) {

                headerAndFooterInfo.setType(1);
                printInfo.setPrintInfoType(0);
                printInfo.setInfo(fixImagePath(buf, headerAndFooterInfo, printInfo));
                headerAndFooterInfo.setPrintInfo(printInfo);
                infoList.add(headerAndFooterInfo);
                printInfo = new PrintInfo();
                headerAndFooterInfo = new PagerHeaderAndFooterInfo();
                buf.delete(0, buf.length());

                i = lbpos;
                continue;
            }

            // \r
            lbpos = i + 1;
            if (lbpos <= textLength && AppHelper.memCmp(szPagerText, i, symbol2, 4, 1) == 0) {

                headerAndFooterInfo.setType(1);
                printInfo.setPrintInfoType(0);
                printInfo.setInfo(fixImagePath(buf, headerAndFooterInfo, printInfo));
                headerAndFooterInfo.setPrintInfo(printInfo);
                infoList.add(headerAndFooterInfo);
                printInfo = new PrintInfo();
                headerAndFooterInfo = new PagerHeaderAndFooterInfo();
                buf.delete(0, buf.length());

                i = lbpos;
                continue;
            }

            lbpos = i + 2;
            // /r closes the segment like the other separators but sets word size 3 on it after
            // fixImagePath.
            if (lbpos <= textLength && AppHelper.memCmp(szPagerText, i, symbol3, 0, 2) == 0) {

                headerAndFooterInfo.setType(1);
                printInfo.setPrintInfoType(0);
                printInfo.setInfo(fixImagePath(buf, headerAndFooterInfo, printInfo));
                printInfo.setWordSize(3);
                headerAndFooterInfo.setPrintInfo(printInfo);
                infoList.add(headerAndFooterInfo);
                printInfo = new PrintInfo();
                headerAndFooterInfo = new PagerHeaderAndFooterInfo();
                buf.delete(0, buf.length());

                i = lbpos;
                continue;
            }

            lbpos = i + 2;
            // An escape changes the printInfo of the segment still being built, so it affects that
            // whole segment up to the next separator. After an unknown character, the backslash is
            // kept as text and the next character is read normally.
            if (lbpos <= textLength && szPagerText[i] == symbol4[0]) {

                char aNext = szPagerText[i + 1];
                if (aNext == 'M') {
                    printInfo.setAlign(2);
                    i = lbpos;
                    continue;
                }
                else if (aNext == 'R') {
                    printInfo.setAlign(3);
                    i = lbpos;
                    continue;
                }
                else if (aNext == '0') {
                    // 0 and 1 both give word size 1.
                    printInfo.setWordSize(1);
                    i = lbpos;
                    continue;
                }
                else if (aNext == '1') {
                    printInfo.setWordSize(1);
                    i = lbpos;
                    continue;
                }
                else if (aNext == '2') {
                    printInfo.setWordSize(2);
                    i = lbpos;
                    continue;
                }
                else if (aNext == '3') {
                    printInfo.setWordSize(3);
                    i = lbpos;
                    continue;
                }
            }

            int ap = szPagerText[i];
            // Newlines stay in the text; any other control character becomes a space.
            if (ap < 32 && ap != '\n' && ap != '\r') {
                buf.append(' ');
            }
            else {
                buf.append((char) ap);
            }
            i++;
        }

        // Text after the last separator forms a final segment only when it is non-empty, unlike
        // segments closed by a separator, which are added even when empty.
        if (!TextUtils.isEmpty(buf.toString())) {
            headerAndFooterInfo.setType(1);
            printInfo.setPrintInfoType(0);
            printInfo.setInfo(fixImagePath(buf, headerAndFooterInfo, printInfo));
            headerAndFooterInfo.setPrintInfo(printInfo);
            infoList.add(headerAndFooterInfo);
            buf.delete(0, buf.length());
        }

        PagerToJsonInfo jsoninfo = new PagerToJsonInfo();
        jsoninfo.setPagerHeaderAndFooterInfoList(infoList);

        // Serialised through JsonFileReader.toJson2; input with no segments gives an empty list.
        return JsonFileReader.toJson2(jsoninfo);

    }

    /**
     * A segment becomes an image when its text contains .png, .jpg, .bmp or .jpeg anywhere, in any
     * case. A name without a path separator is placed under evsavex/image, so logo.png becomes
     * StorageUtils.getStoragePath("evsavex/image/logo.png") with Android's '/' separator. Other text is returned
     * unchanged.
     */
    public static String fixImagePath(StringBuilder buf, PagerHeaderAndFooterInfo headInfo, PrintInfo printInfo) {
        // The upper-case copy is used only for matching; the returned text keeps its original
        // case.
        String bj = buf.toString();

        String value = bj.toUpperCase();
        if(value.contains(".PNG")
                || value.contains(".JPG")
                || value.contains(".BMP")
                || value.contains(".JPEG")) {
            headInfo.setType(0);
            printInfo.setPrintInfoType(1);
            if(!bj.contains(File.separator)) { // path separator
                bj = StorageUtils.getStoragePath("evsavex/image" + File.separator + bj);
            }
        }
        return bj;
    }
}
