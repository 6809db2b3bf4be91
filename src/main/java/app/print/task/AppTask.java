/*
 * Runs one of several background jobs, chosen by taskType, on the single argument in taskArg,
 * which each job casts to the type it expects. The jobs are: turning event records into print
 * lines, loading a script template from storage for two HTML screens, trimming bitmaps before
 * printing, testing a Bluetooth printer connection, saving page header or footer settings as JSON,
 * building the theme list from an asset, loading one weekday's schedule and saving a startup logo.
 * Most jobs report through postResult from the base task. Cases 3, 9 and the default branch do not
 * call postResult; the default branch instead hands off to the UI thread.
 */
package app.print.task;

import app.measurement.ActionRunnable;
import app.util.AppUtils;
import app.task3.BackgroundTask;
import app.util2.BaseBarcodeWriter;
import app.json.JsonFileReader;
import app.model4.GroupList;
import app.settings.WeekTimeFragment;
import app.bean.ConfigInfo;
import app.bean.EventRecord;
import app.dialog.TaskScheduler;
import app.tasks2.UiTaskRunner;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.appcompat.widget.AppItemClickListener;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.evsavex.gchtml.bean.PagerToJsonInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.uisetting.activity.BluetoothDeviceActivity;
import com.evsavex.uisetting.activity.SettingPagerFooterActivity;
import com.evsavex.uisetting.activity.SettingPagerHeaderActivity;
import com.evsavex.uisetting.activity.ThemeActivity;
import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.webservice.WebActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppTask extends BackgroundTask {
    /**
     * Untyped payload for the job. Each branch of doWork casts it to a different class, so a
     * taskType paired with the wrong kind of object fails with a ClassCastException at run time.
     * It is public and not final, so it can be replaced after construction.
     */
    public Object taskArg;
    /**
     * Fixed at construction. It selects both the label in getTaskName and the branch in doWork,
     * and any value outside 0 to 9 goes to the default branch of each.
     */
    public final int taskType;

    /**
     * Gives type 0 with a null taskArg, so doWork posts an empty print list.
     */
    public AppTask() {
        this.taskType = 0;
    }

    @Override
    public final String getTaskName() {
        switch (this.taskType) {
            case 0:
                return AppTask.class.getSimpleName();
            case 1:
                return "js string";
            case 2:
                return "js string";
            case 3:
                return "web print bitmap2";
            case 4:
                return "";
            case 5:
                return "save footer";
            case 6:
                return "save header";
            case 7:
                return "Theme";
            case 8:
                break;
            case 9:
                return "saveBitmap";
            default:
                return "custom web print thread-->create print task.";
        }
        return null;
    }

    @Override
    public final void doWork() {
        String jsString = null;
        switch (this.taskType) {
            case 0:
                // Each EventRecord yields up to three PrintInfo entries, from title, place and
                // note in that order, and an empty text is skipped. The record's numeric and flag
                // fields are reused as alignment, size and bold settings, one set for each text.
                ArrayList<PrintInfo> printInfoList = new ArrayList<>();
                List<EventRecord> data = (ArrayList) this.taskArg;
                // A null list is reported as success with an empty list rather than as a failure.
                if (data == null) {
                    postResult(true, 0, printInfoList);
                    return;
                }
                for (EventRecord result : data) {
                    // Stays true until a text has been emitted for this record, so only the first
                    // non-empty text starts a new line. For example, with an empty title, place
                    // "A" and note "B", place gets newLine true and note gets false.
                    boolean alignState = true;
                    String info = result.title;
                    if (!TextUtils.isEmpty(info)) {
                        PrintInfo printInfo = new PrintInfo();
                        printInfo.setInfo(info);
                        printInfo.setAlign(result.startHour);
                        printInfo.setWordSize(result.endHour);
                        printInfo.setIsNewLine(true);
                        printInfo.setBold(result.repeat);
                        printInfoList.add(printInfo);
                        alignState = false;
                    }
                    String info2 = result.place;
                    if (!TextUtils.isEmpty(info2)) {
                        PrintInfo printInfo2 = new PrintInfo();
                        printInfo2.setInfo(info2);
                        printInfo2.setAlign(result.startMinute);
                        printInfo2.setWordSize(result.endMinute);
                        printInfo2.setIsNewLine(alignState);
                        printInfo2.setBold(result.remind);
                        printInfoList.add(printInfo2);
                        alignState = false;
                    }
                    String info3 = result.note;
                    if (!TextUtils.isEmpty(info3)) {
                        PrintInfo printInfo3 = new PrintInfo();
                        printInfo3.setInfo(info3);
                        printInfo3.setAlign(result.color);
                        printInfo3.setWordSize(result.priority);
                        printInfo3.setIsNewLine(alignState);
                        printInfo3.setBold(result.done);
                        printInfoList.add(printInfo3);
                    }
                }
                postResult(true, 0, printInfoList);
                return;
            case 1:
                // When the activity's hasDisplayTemplate flag is set, no file is read and a null
                // script is posted.
                if (!((AutoProcessHtmlActivity) ((ActionRunnable) this.taskArg).target).hasDisplayTemplate) {
                    File jsFile = new File(StorageUtils.getStoragePath("evsavex/template"), "html_js.xml");
                    if (jsFile.exists()) {
                        try {
                            byte[] data2 = StorageUtils.readStreamBytes(new FileInputStream(jsFile));
                            // A "<js1.1>" header means plain script follows; otherwise decode from the given offset
                            int skipPos = 0;
                            // Files of 32 bytes or fewer, and files whose first 32 bytes do not
                            // begin with the marker, keep offset 0, so the whole file goes to the
                            // decoder.
                            if (data2.length > 32) {
                                byte[] dst = new byte[32];
                                System.arraycopy(data2, 0, dst, 0, 32);
                                String header = AppHelper.bytesToString(dst);
                                if (header.indexOf("<!DOJTYPE js ver=") == 0) {
                                    if (header.contains("<js1.1>")) {
                                        // Takes everything after the 32-byte header; a 100-byte
                                        // file gives 68 bytes of script. The offset of -1 then
                                        // skips the decoding step below.
                                        byte[] escapeData = new byte[(data2.length - 32)];
                                        System.arraycopy(data2, 32, escapeData, 0, escapeData.length);
                                        skipPos = -1;
                                        jsString = new String(escapeData, StandardCharsets.UTF_8);
                                    } else {
                                        // With the marker but no "<js1.1>", the whole array is
                                        // still passed in, with decoding told to start at byte 32.
                                        skipPos = 32;
                                    }
                                }
                            }
                            if (skipPos >= 0) {
                                // Called only for the offsets 0 and 32; the name and bytes are
                                // passed through unchanged.
                                jsString = BaseBarcodeWriter.decryptString("gchtml_js.xml", data2, skipPos);
                            }
                            // The result is kept only if it starts with "var ". A null result
                            // throws here, and the catch leaves jsString null, so a failed read is
                            // still posted as success with null.
                            if (jsString.indexOf("var ") != 0) {
                                jsString = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                postResult(true, 0, jsString);
                return;
            case 2:
                // Same file, header handling and "var " check as type 1. This branch reads when
                // the EmailHtmlActivity's templateMode flag is false.
                if (!((EmailHtmlActivity) ((ActionRunnable) this.taskArg).target).templateMode) {
                    File jsFile2 = new File(StorageUtils.getStoragePath("evsavex/template"), "html_js.xml");
                    if (jsFile2.exists()) {
                        try {
                            byte[] data3 = StorageUtils.readStreamBytes(new FileInputStream(jsFile2));
                            int skipPos2 = 0;
                            if (data3.length > 32) {
                                byte[] dst2 = new byte[32];
                                System.arraycopy(data3, 0, dst2, 0, 32);
                                String headerStr2 = AppHelper.bytesToString(dst2);
                                if (headerStr2.indexOf("<!DOJTYPE js ver=") == 0) {
                                    if (headerStr2.contains("<js1.1>")) {
                                        byte[] escapeData2 = new byte[(data3.length - 32)];
                                        System.arraycopy(data3, 32, escapeData2, 0, escapeData2.length);
                                        skipPos2 = -1;
                                        jsString = new String(escapeData2, StandardCharsets.UTF_8);
                                    } else {
                                        skipPos2 = 32;
                                    }
                                }
                            }
                            if (skipPos2 >= 0) {
                                jsString = BaseBarcodeWriter.decryptString("gchtml_js.xml", data3, skipPos2);
                            }
                            if (jsString.indexOf("var ") != 0) {
                                jsString = null;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                postResult(true, 0, jsString);
                return;
            case 3:
                // Each bitmap in printContents is replaced by its trimmed copy at the same index.
                // Removing and then inserting at i keeps both the size and the order. An exception
                // stops the loop, and later entries stay untrimmed.
                WebActivity activitys = (WebActivity) this.taskArg;
                if (activitys.printContents != null) {
                    activitys.printContents.size();
                    try {
                        for (int i = 0; i < activitys.printContents.size(); i++) {
                            Bitmap newBitmap = AppUtils.trimBitmap((Bitmap) activitys.printContents.get(i));
                            activitys.printContents.remove(i);
                            activitys.printContents.add(i, newBitmap);
                        }
                    } catch (Exception e3) {
                        e3.toString();
                    }
                }
                // The list goes to the print service's listSink with the activity's handlerId. The
                // caller sees no result, and a RemoteException is only printed.
                if (activitys.printContents != null && activitys.printService != null) {
                    try {
                        if (activitys.printService.listSink != null) {
                            activitys.printService.listSink.updateItems(activitys.handlerId, activitys.printContents);
                        }
                        return;
                    } catch (RemoteException e4) {
                        e4.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 4:
                // Attempts a connection with the activity's printer. The printer is then marked
                // disconnected and its socket closed whatever connect returned, so the connection
                // is not kept. Only connect's return value decides the posted success flag, and an
                // error while closing does not change it.
                AppItemClickListener toggle = (AppItemClickListener) this.taskArg;
                boolean connect = ((BluetoothDeviceActivity) toggle.owner).gcBtPrinter.connect(((BluetoothDeviceActivity) toggle.owner).self);
                ((BluetoothDeviceActivity) toggle.owner).gcBtPrinter.connected = false;
                try {
                    BluetoothSocket socket = (BluetoothSocket) ((BluetoothDeviceActivity) toggle.owner).gcBtPrinter.link.socket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
                if (connect) {
                    postResult(true, 0, null);
                    return;
                } else {
                    postResult(false, 0, null);
                    return;
                }
            case 5:
                // Serialises the footer entries to pagerFooterFile.json under the settings path.
                // It then stores a short summary of the first entry in the settings and sends
                // message 527 with arguments 1 and 0.
                List<PagerHeaderAndFooterInfo> list = ((SettingPagerFooterActivity) this.taskArg).pagerInfoList;
                PagerToJsonInfo pagerToJsonInfo = new PagerToJsonInfo();
                pagerToJsonInfo.setPagerHeaderAndFooterInfoList(list);
                StorageUtils.writeFileString(new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "pagerFooterFile.json"), JsonFileReader.toJson2(pagerToJsonInfo));
                StringBuilder sb2 = new StringBuilder();
                // With an empty list, the summary stored is an empty string.
                if (list.size() > 0) {
                    PrintInfo printInfo4 = list.get(0).getPrintInfo();
                    String data4 = printInfo4.getInfo();
                    // Info types 1 and 2 are summarised as "Image"; any other type uses its text.
                    if (printInfo4.getPrintInfoType() == 1 || printInfo4.getPrintInfoType() == 2) {
                        sb2.append("Image");
                    } else if (!TextUtils.isEmpty(data4)) {
                        // Keeps the text before the first ';' or '|'. For example "Shop;Tel|123"
                        // gives "Shop", while ";Shop" gives an empty first piece and so an empty
                        // summary.
                        String[] s = data4.split("[;|]");
                        if (s.length > 0) {
                            sb2.append(s[0]);
                        }
                    }
                }
                BaseApplication.getSettingItemsController().settings.setPagerFooter(sb2.toString());
                TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
                postResult(true, 0, null);
                return;
            case 6:
                // Same steps as type 5, for the header entries, pagerHeaderFile.json and the
                // header summary.
                List<PagerHeaderAndFooterInfo> list2 = ((SettingPagerHeaderActivity) this.taskArg).pagerInfoList;
                PagerToJsonInfo pagerToJsonInfo2 = new PagerToJsonInfo();
                pagerToJsonInfo2.setPagerHeaderAndFooterInfoList(list2);
                StorageUtils.writeFileString(new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "pagerHeaderFile.json"), JsonFileReader.toJson2(pagerToJsonInfo2));
                StringBuilder sb = new StringBuilder();
                if (list2.size() > 0) {
                    PrintInfo printInfo5 = list2.get(0).getPrintInfo();
                    String data5 = printInfo5.getInfo();
                    if (printInfo5.getPrintInfoType() == 1 || printInfo5.getPrintInfoType() == 2) {
                        sb.append("Image");
                    } else if (!TextUtils.isEmpty(data5)) {
                        String[] s2 = data5.split("[;|]");
                        if (s2.length > 0) {
                            sb.append(s2[0]);
                        }
                    }
                }
                BaseApplication.getSettingItemsController().settings.setPagerHeader(sb.toString());
                TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
                postResult(true, 0, null);
                return;
            case 7:
                // Builds one ConfigInfo per object in the "theme" array of the theme.txt asset,
                // then adds a final "Other" entry.
                ArrayList<ConfigInfo> themeList = new ArrayList<>();
                String themes = BaseApplication.getFromAssets("theme.txt");
                int dark = ThemeActivity.DEFAULT_MODE;
                String cursimple = ((ThemeActivity) this.taskArg).simpleName;
                int curtheme = BaseApplication.getSettingItemsController().theme.selectIndex;
                int length2 = 0;
                try {
                    JSONArray jsonArray = new JSONObject(themes).getJSONArray("theme");
                    // The count is recorded before the loop. A parse error before this line leaves
                    // it 0, while a failure part-way through keeps the full count with a shorter
                    // list.
                    length2 = jsonArray.length();
                    for (int i2 = 0; i2 < length2; i2++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i2);
                        String themeName = jsonObject.getString("themeName");
                        String c_actionbar = jsonObject.getString("actionBarColor");
                        String c_launcher_toolbar = jsonObject.getString("tabBg");
                        String he_launcher_toolbar = jsonObject.getString("tabFg");
                        String c_gchtml_toolbar = jsonObject.getString("lightLine");
                        String he_gchtml_toolbar = jsonObject.getString("darkLine");
                        ConfigInfo configInfo = new ConfigInfo();
                        // Only the entry whose position equals the saved selectIndex is marked
                        // enabled.
                        if (curtheme == i2) {
                            configInfo.enabled = true;
                        } else {
                            configInfo.enabled = false;
                        }
                        // The JSON colour fields are stored in ConfigInfo slots named for other
                        // purposes: lightLine to content, darkLine to remark, actionBarColor to
                        // url, tabBg to filePath and tabFg to label.
                        configInfo.content = c_gchtml_toolbar;
                        configInfo.remark = he_gchtml_toolbar;
                        configInfo.name = themeName;
                        configInfo.url = c_actionbar;
                        configInfo.filePath = c_launcher_toolbar;
                        configInfo.label = he_launcher_toolbar;
                        themeList.add(configInfo);
                    }
                } catch (JSONException e5) {
                    e5.printStackTrace();
                }
                ConfigInfo other = new ConfigInfo();
                other.name = "Other";
                // "Other" is enabled when the saved index lies past the parsed themes. With five
                // themes, selectIndex 5 enables it and selectIndex 4 enables the fifth theme
                // instead.
                if (curtheme >= length2) {
                    other.enabled = true;
                }
                themeList.add(other);
                postResult(true, 0, themeList);
                return;
            case 8:
                ArrayList<Object> timeScheduleEntries = new ArrayList<>();
                // The cache holds a GroupList array indexed by the fragment's weekIndex. An index
                // at or beyond its length posts an empty list and leaves daySchedule unchanged.
                GroupList[] groupLists = (GroupList[]) BaseApplication.getSettingItemsController().getCache().target;
                WeekTimeFragment weekTimeFragment = (WeekTimeFragment) this.taskArg;
                int index = weekTimeFragment.weekIndex;
                if (index < groupLists.length) {
                    weekTimeFragment.daySchedule = groupLists[index];
                    // An empty slot gets a new GroupList whose groupId is the index, and it is
                    // kept on the fragment.
                    if (weekTimeFragment.daySchedule == null) {
                        weekTimeFragment.daySchedule = new GroupList();
                        weekTimeFragment.daySchedule.groupId = index;
                    }
                    ArrayList<?> arrayList = weekTimeFragment.daySchedule.entries;
                    if (arrayList != null) {
                        // The entries are copied into a new list, so changes to the posted list do
                        // not touch daySchedule's own list.
                        timeScheduleEntries.addAll(arrayList);
                    }
                }
                postResult(true, 0, timeScheduleEntries);
                return;
            case 9:
                BaseApplication.getContext();
                // Writes the given bitmap as startup_logo.png; this job posts no result.
                AppUtils.saveBitmap("startup_logo.png", (Bitmap) this.taskArg);
                return;
            default:
                // Trims every bitmap in htmlList in place, like type 3, and an exception stops the
                // loop. It then runs a UiTaskRunner with code 23 on the activity's UI thread
                // instead of posting a result.
                SettingsWebCustomActivity activity = (SettingsWebCustomActivity) this.taskArg;
                if (activity.htmlList != null) {
                    activity.htmlList.size();
                    try {
                        for (int i3 = 0; i3 < activity.htmlList.size(); i3++) {
                            Bitmap newBitmap2 = AppUtils.trimBitmap((Bitmap) activity.htmlList.get(i3));
                            activity.htmlList.remove(i3);
                            activity.htmlList.add(i3, newBitmap2);
                        }
                    } catch (Exception e6) {
                        e6.toString();
                    }
                }
                activity.runOnUiThread(new UiTaskRunner(this, 23));
                return;
        }
    }

    /**
     * The object must be of the class that doWork casts it to for this type. For example, type 7
     * needs a ThemeActivity and type 9 a Bitmap.
     */
    public AppTask(Object obj, int type) {
        this.taskType = type;
        this.taskArg = obj;
    }
}
