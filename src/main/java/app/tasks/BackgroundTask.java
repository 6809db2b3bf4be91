/*
 * Runs one of thirteen jobs, chosen by taskType, on an input object held in payload, and
 * getTaskName gives each job's name. doWork casts payload to the type its branch expects, so the
 * constructor's taskType and payload must agree. Results go back through the inherited
 * postResult(success, code, value); branches 8 and 9 report through runOnUiThread instead, and
 * branch 1 reports nothing. Branches 0, 1, 5 and 11 clear payload once they are done with it, and
 * some branches change the objects they were given in place.
 */
package app.tasks;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;
import com.evsavex.uisetting.activity.EditProductActivity;
import com.evsavex.uisetting.activity.SettingPagerFooterActivity;
import com.evsavex.uisetting.activity.SettingPagerHeaderActivity;
import com.google.android.gms.internal.measurement.ErrorUtils;
import com.google.android.gms.internal.measurement.LogUtils;
import com.ixrozo.administrator.ordermealapp.ui.activity.LoginServerActivity;

import app.util.AppUtils;
import app.bean.Catalog;
import app.bean.CountedItem;
import app.bean.ColorTag;
import app.bean.EventInfo;
import app.bean.Group;
import app.bean.PagerInfo;
import app.bean.ProductInfo;
import app.bean.SwitchInfo;
import app.data.ItemGroup;
import app.json.JsonFileReader;
import app.mail2.ImapMonitor;
import app.mail2.MailMonitor;
import app.module.ConfigUtils;
import app.mivivia.AutoProcessHtmlListener;
import app.mivivia.EmailHtmlListener;
import app.prefs.StringResources;
import app.print.data.ExtendedInfo;
import app.print.data.PrintTemplate;
import app.setting.listeners.PagerHeaderRunnable;
import app.setting.listeners.PagerUpdateRunnable;
import app.ui.TaskHandler;

import log.LogManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public final class BackgroundTask extends app.task3.BackgroundTask {
    /**
     * Values 0 to 11 have their own branches; any other value runs the default device-lookup
     * branch and is named "FASTLOGIN".
     */
    public final int taskType;
    /**
     * Must match taskType: 0 PrintTemplate, 1 Runnable, 2 MailMonitor, 3 AutoProcessHtmlListener,
     * 4 EmailHtmlListener, 5 ArrayList of Bitmap, 6 AdvancedSettingResponseActivity, 7
     * EditProductActivity, 8 SettingPagerFooterActivity, 9 SettingPagerHeaderActivity, 10
     * TaskHandler, 11 ItemGroup, and LoginServerActivity otherwise. A mismatch throws
     * ClassCastException in doWork.
     */
    public Object payload;

    /**
     * payload stays null here, and branches 3, 4, 6, 7, 8, 9 and the default dereference it
     * without a null check.
     */
    public BackgroundTask(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Fixes the task to type 5, the bitmap-trimming branch.
     */
    public BackgroundTask(ArrayList auxiliary) {
        this.taskType = 5;
        this.payload = auxiliary;
    }

    /**
     * Despite the parameter name, any payload matching the taskType table can be passed.
     */
    public BackgroundTask(Object mainController, int taskType) {
        this.taskType = taskType;
        this.payload = mainController;
    }

    /**
     * Types 3 and 4 share one name, as do 8 and 9; type 6 gives an empty string and type 7 gives
     * null.
     */
    @Override
    public final String getTaskName() {
        switch (this.taskType) {
            case 0:
                return BackgroundTask.class.getSimpleName();
            case 1:
                return "PrintingRun";
            case 2:
                return "IMAPListenEmailThread";
            case 3:
                return "web page finish";
            case 4:
                return "web page finish";
            case 5:
                return "ReduceBmpBack";
            case 6:
                return "";
            case 7:
                return null;
            case 8:
                return "pagerHeaderFooter";
            case 9:
                return "pagerHeaderFooter";
            case 10:
                return "GeneralJsonStringThread";
            case 11:
                return "WriteIniThread";
            default:
                return "FASTLOGIN";
        }
    }

    @Override
    public final void doWork() {
        switch (this.taskType) {
            case 0: {
                // A null template posts a new empty PrintTemplate, and one with no extras is
                // posted unchanged.
                ExtendedInfo packet = (PrintTemplate) payload;
                if (packet == null) {
                    postResult(true, 0, new PrintTemplate());
                } else {
                    if (packet.getExtras().length == 0) {
                        postResult(true, 0, (PrintTemplate) payload);
                    } else {
                        String[] packetExtraArray = ((PrintTemplate) payload).getExtras();
                        ArrayList<Integer> countList = new ArrayList<>();
                        ArrayList<String> tagList = new ArrayList<>();
                        String projectName = packetExtraArray[0];

                        // collapse runs of equal consecutive entries into name + count
                        int count = 1;
                        for (int i = 1; i < packetExtraArray.length; i++) {
                            if (projectName.equals(packetExtraArray[i])) {
                                count++;
                                continue;
                            }
                            tagList.add(projectName);
                            countList.add(count);
                            projectName = packetExtraArray[i];
                            count = 1;
                        }

                        // The loop only records a run when the value changes, so the last run is
                        // added here. For example, ["A","A","B","A"] becomes extras ["A","B","A"]
                        // with items [2,1,1], because repeats that are not adjacent stay separate.
                        tagList.add(projectName);
                        countList.add(count);
                        ((PrintTemplate) payload).items = countList;
                        ((PrintTemplate) payload).extras = tagList.toArray(new String[0]);
                        ((PrintTemplate) payload).count = 2;
                        // The template was changed in place before posting; only this task's
                        // reference to it is dropped.
                        postResult(true, 0, (PrintTemplate) payload);
                        payload = null;
                    }
                }
                break;
            }
            case 1: {
                // No result is posted on any path through this branch, and a null runnable simply
                // does nothing.
                Runnable runnable = (Runnable) payload;
                if (runnable != null) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        // An exception from the runnable is passed to LogUtils.logException instead of leaving
                        // doWork, and payload is cleared either way.
                        LogUtils.logException(e, true);
                    }
                }

                payload = null;
                break;
            }
            case 2: {
                MailMonitor monitor = (MailMonitor) payload;
                if (monitor == null) {
                    logListenMessage("connection is null");
                    postResult(false, 1, null);
                } else {
                    // -1 when the server does not support IDLE, 0 on failure
                    int idleResult;
                    try {
                        ImapMonitor emailRecord = monitor.connection;
                        if (emailRecord != null) {
                            try {
                                // A server that refuses IDLE yields -1, which is not 0, so it ends
                                // in "stop listen" and a successful post with code 13, just like a
                                // normal return from idleLoop. A false return from idleLoop counts
                                // as failure.
                                idleResult = emailRecord.idleLoop() ? 1 : 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                String message = e.getMessage();
                                if (message != null && message.contains("IDLE not supported")) {
                                    idleResult = -1;
                                } else {
                                    idleResult = 0;
                                }
                            }
                        } else {
                            idleResult = 0;
                        }
                        // Logged after any idle attempt, whether it succeeded or not; only an
                        // exception from the outer block skips it.
                        logListenMessage("idle after");
                    } catch (Exception e) {
                        e.printStackTrace();
                        idleResult = 0;
                    }
                    if (idleResult == 0) {
                        logListenMessage("open folder failed.");
                        postResult(false, 1, null);
                    } else {
                        logListenMessage("stop listen");
                        postResult(true, 13, null);
                    }
                }
                break;
            }
            case 3: {
                // A missing file and a file that fails to parse both post success with null, so
                // the flag alone does not tell them apart from an empty cache.
                File historyFile = new File(((AutoProcessHtmlListener) payload).activity.filePath);

                try {
                    CacheEmailInfo emailInfo = null;
                    if (historyFile.exists()) {
                        emailInfo = JsonFileReader.readEmailCache(historyFile.getPath());
                    }
                    postResult(true, 0, emailInfo);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    postResult(true, 0, null);
                }
                break;
            }
            case 4: {
                // Works like type 3, except that payload is an EmailHtmlListener.
                File file = new File(((EmailHtmlListener) payload).activity.filePath);

                try {
                    CacheEmailInfo emailCacheInfo = null;
                    if (file.exists()) {
                        emailCacheInfo = JsonFileReader.readEmailCache(file.getPath());
                    }
                    postResult(true, 0, emailCacheInfo);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    postResult(true, 0, null);
                }
                break;
            }
            case 5: {
                ArrayList<Bitmap> auxiliaryContainer = new ArrayList<>();
                // Each bitmap goes through AppUtils.trimBitmap and null results are skipped; a
                // null or empty list posts an empty list.
                ArrayList<Bitmap> sourceBitmaps = (ArrayList<Bitmap>) payload;
                if (sourceBitmaps != null && !sourceBitmaps.isEmpty()) {
                    ((ArrayList<Bitmap>) payload).size();
                    try {
                        for (int i = 0; i < ((ArrayList<Bitmap>) payload).size(); i++) {
                            // Once cancelled is set, the remaining bitmaps are skipped, but the
                            // partial list is still posted.
                            if (!cancelled) {
                                Bitmap auxiliaryBitmap = AppUtils.trimBitmap(((ArrayList<Bitmap>) payload).get(i));
                                if (auxiliaryBitmap != null) {
                                    auxiliaryContainer.add(auxiliaryBitmap);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                postResult(true, 0, auxiliaryContainer);
                payload = null;
                break;
            }
            case 6: {
                AdvancedSettingResponseActivity activity = (AdvancedSettingResponseActivity) payload;
                // Only response type 7 reads the item spec; any other type just posts success with
                // null.
                if (activity.responseType == 7) {
                    String parentItemsSpec = BaseApplication.getSettingItemsController().settings.getItemSpec();
                    if (!TextUtils.isEmpty(parentItemsSpec)) {
                        // Entries are separated by ';' and fields by ':'; only entries with
                        // exactly three fields become a ColorTag, so "ff0000:x:y;bad" yields one
                        // tag.
                        String[] parentItems = parentItemsSpec.split(";");
                        for (String pItem : parentItems) {
                            String[] itemInfos = pItem.split(":");
                            if (itemInfos.length == 3) {
                                String tagColor = itemInfos[0];
                                // A colour with '#' must be longer than 6 characters, or one
                                // without it at least 6, or "#0880f8" is used. "ff0000" becomes
                                // "#ff0000", while "#fff", "abc" and "orange" fall back.
                                if (!(tagColor.contains("#") && tagColor.length() > 6) && (tagColor.contains("#") || tagColor.length() < 6)) {
                                    tagColor = "#0880f8";
                                } else {
                                    if (!tagColor.contains("#")) {
                                        tagColor = "#".concat(tagColor);
                                    }
                                    // A colour that passes the length rule can still be rejected
                                    // here, so "#zzzzzz" also falls back.
                                    try {
                                        android.graphics.Color.parseColor(tagColor);
                                    } catch (IllegalArgumentException e) {
                                        tagColor = "#0880f8";
                                    }
                                }

                                activity.items.add(new ColorTag(itemInfos[1], itemInfos[2], tagColor));
                            }
                        }
                    }
                }
                postResult(true, 0, null);
                break;
            }

            case 7: {
                ArrayList<SwitchInfo> switchInfoList = new ArrayList<>();
                EditProductActivity activity = (EditProductActivity) payload;
                // Posts twice: code 0 carries the category switches and code 1 carries the add-on
                // rows built below.
                ArrayList<CountedItem> catalogList = activity.cateList;
                if (catalogList != null && catalogList.size() > 0) {
                    for (CountedItem catalog : catalogList) {
                        SwitchInfo switchInfo = new SwitchInfo();
                        switchInfo.label = catalog.label;
                        // A category (count is its id) is shown as checked when its id is a key
                        // of moreAddon.
                        if (activity.moreAddon.containsKey(catalog.count)) {
                            switchInfo.enabled = true;
                        } else {
                            switchInfo.enabled = false;
                        }
                        switchInfoList.add(switchInfo);
                    }
                }
                postResult(true, 0, switchInfoList);

                // Selection is taken from the course's items; a null course or list leaves nothing
                // selected.
                ArrayList<EventInfo> eventInfoList = new ArrayList<>();
                ArrayList<Integer> selectedIdxs = new ArrayList<>();
                Catalog product = activity.course;
                if (product != null) {
                    ArrayList<Integer> addonIds = product.items;
                    if (addonIds != null) {
                        selectedIdxs.addAll(addonIds);
                    }
                }
                HashMap<String, EventInfo> cache = activity.cacheMap;
                // The cache is emptied or created, so afterwards it holds only the rows selected
                // in this run.
                if (cache == null) {
                    activity.cacheMap = new HashMap<>();
                } else {
                    cache.clear();
                }

                ArrayList<Group> addonsInfo = activity.addonsInfo;
                if (addonsInfo != null && addonsInfo.size() > 0) {
                    // Slot 0 holds the "none" label and group i goes to slot i + 1, so two groups
                    // give an array of length 3. When there are no groups, the array is not
                    // reassigned.
                    activity.addonsParent = new String[activity.addonsInfo.size() + 1];
                    activity.addonsParent[0] = activity.getResources().getString(StringResources.tips_addon_parent_add_none);
                    for (int index = 0; index < activity.addonsInfo.size(); index++) {
                        Group addon = (Group) activity.addonsInfo.get(index);

                        // A group row has day 1 and its startIndex in year; sub-item rows below
                        // have day 2, with startIndex in year and endIndex in month.
                        EventInfo infoDayMode = new EventInfo();
                        infoDayMode.day = 1;
                        infoDayMode.title = addon.caption;
                        infoDayMode.year = addon.startIndex;
                        eventInfoList.add(infoDayMode);

                        // A row counts as selected when its startIndex appears in the course
                        // items. It is then flagged allDay and cached under String.valueOf(year),
                        // and the break stops duplicate ids from repeating the put.
                        for (Integer selectedIdx : selectedIdxs) {
                            if (selectedIdx.intValue() == addon.startIndex) {
                                infoDayMode.allDay = true;
                                activity.cacheMap.put(String.valueOf(infoDayMode.year), infoDayMode);
                                break;
                            }
                        }

                        ArrayList<Group> subList = addon.items;
                        activity.addonsParent[index + 1] = addon.caption;

                        if (subList != null && subList.size() > 0) {
                            for (Group subItem : subList) {
                                EventInfo infoDay = new EventInfo();
                                infoDay.year = subItem.startIndex;
                                infoDay.month = subItem.endIndex;

                                infoDay.day = 2;
                                infoDay.title = subItem.caption;

                                double priceValue;
                                try {
                                    priceValue = Double.parseDouble(subItem.getIdOrZero());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    priceValue = 0.0;
                                }
                                // Text that does not parse becomes 0.0, and the price is formatted
                                // with two decimals in the English locale, so "3.5" becomes "3.50"
                                // whatever the device locale.
                                infoDay.note = String.format(Locale.ENGLISH, "%.2f", priceValue);

                                for (Integer selectedIdx : selectedIdxs) {
                                    if (selectedIdx.intValue() == subItem.startIndex) {
                                        infoDay.allDay = true;
                                        activity.cacheMap.put(String.valueOf(infoDay.year), infoDay);
                                        break;
                                    }
                                }

                                eventInfoList.add(infoDay);
                            }
                        }
                    }
                }
                postResult(true, 1, eventInfoList);
                break;
            }

            case 8: {
                SettingPagerFooterActivity activity = (SettingPagerFooterActivity) payload;
                try {
                    // The outcome code sent to PagerUpdateRunnable is 0 for an added image, 1 when
                    // decoding yields null, 2 for an exception and 3 for OutOfMemoryError. The
                    // decoded height is stored as the spacing.
                    Bitmap bitmap = BitmapFactory.decodeFile(SettingPagerFooterActivity.selectedImagePath);

                    if (bitmap != null) {
                        activity.hasUnsavedChanges = true;
                        PagerHeaderAndFooterInfo printHeaderAndOrFooterBean = new PagerHeaderAndFooterInfo();
                        PrintInfo printInfoBean = new PrintInfo();

                        printHeaderAndOrFooterBean.setType(0);
                        printInfoBean.setInfo(SettingPagerFooterActivity.selectedImagePath);
                        printInfoBean.setSpacing(bitmap.getHeight());
                        printInfoBean.setPrintInfoType(1);
                        printInfoBean.getPrintInfoType();

                        printInfoBean.setAlign(activity.addRequestCode);
                        printInfoBean.setWordSize(activity.currentPage);
                        printHeaderAndOrFooterBean.setPrintInfo(printInfoBean);

                        activity.pagerInfoList.add(printHeaderAndOrFooterBean);
                        PagerInfo pagerInfo = new PagerInfo();
                        pagerInfo.headerFooter = printHeaderAndOrFooterBean;
                        activity.items.add(pagerInfo);
                        activity.runOnUiThread(new PagerUpdateRunnable(this, 0));
                    } else {
                        activity.runOnUiThread(new PagerUpdateRunnable(this, 1));
                    }
                } catch (Exception e) {
                    activity.runOnUiThread(new PagerUpdateRunnable(this, 2));
                } catch (OutOfMemoryError e) {
                    activity.hasUnsavedChanges = false;
                    System.gc();
                    activity.runOnUiThread(new PagerUpdateRunnable(this, 3));
                }
                break;
            }

            case 9: {
                SettingPagerHeaderActivity activity = (SettingPagerHeaderActivity) payload;
                try {
                    // Works like type 8 on the header activity, with PagerHeaderRunnable receiving
                    // the same four outcome codes.
                    Bitmap bitmap = BitmapFactory.decodeFile(SettingPagerHeaderActivity.selectedImagePath);
                    if (bitmap != null) {
                        activity.hasUnsavedChanges = true;
                        PagerHeaderAndFooterInfo printHeaderAndOrFooterBean = new PagerHeaderAndFooterInfo();
                        PrintInfo printInfoBean = new PrintInfo();

                        printHeaderAndOrFooterBean.setType(0);
                        printInfoBean.setInfo(SettingPagerHeaderActivity.selectedImagePath);
                        printInfoBean.setSpacing(bitmap.getHeight());
                        printInfoBean.setPrintInfoType(1);
                        printInfoBean.getPrintInfoType();

                        printInfoBean.setAlign(activity.addRequestCode);
                        printInfoBean.setWordSize(activity.currentPage);
                        printHeaderAndOrFooterBean.setPrintInfo(printInfoBean);

                        activity.pagerInfoList.add(printHeaderAndOrFooterBean);
                        PagerInfo pagerInfo = new PagerInfo();
                        pagerInfo.headerFooter = printHeaderAndOrFooterBean;
                        activity.items.add(pagerInfo);
                        activity.runOnUiThread(new PagerHeaderRunnable(this, 0));
                    } else {
                        activity.runOnUiThread(new PagerHeaderRunnable(this, 1));
                    }
                } catch (Exception e) {
                    activity.runOnUiThread(new PagerHeaderRunnable(this, 2));
                } catch (OutOfMemoryError e) {
                    activity.hasUnsavedChanges = false;
                    System.gc();
                    activity.runOnUiThread(new PagerHeaderRunnable(this, 3));
                }
                break;
            }

            case 10: {
                TaskHandler item = (TaskHandler) payload;
                // A null payload reports failure without calling ErrorUtils.toJson.
                if (item == null) {
                    postResult(false, 0, null);
                    break;
                }

                try {
                    // A JSONException from the conversion posts failure with null instead of
                    // leaving doWork.
                    postResult(true, 0, ErrorUtils.toJson(item));
                } catch (JSONException e) {
                    e.printStackTrace();
                    postResult(false, 0, null);
                }
                break;
            }

            case 11: {
                // A null group posts failure before writeIni is called.
                ItemGroup item = (ItemGroup) payload;
                if (item == null) {
                    postResult(false, 0, null);
                    break;
                }

                try {
                    ConfigUtils.writeIni(BaseApplication.getSettingItemsController().settings, (ItemGroup) payload);
                    ArrayList itemGroupList = ((ItemGroup) payload).items;
                    // payload is cleared on success and on failure before the result is posted;
                    // success carries the group's items list.
                    payload = null;
                    postResult(true, 0, itemGroupList);
                } catch (Exception e) {
                    e.printStackTrace();
                    payload = null;
                    postResult(false, 0, null);
                }
                break;
            }

            default: {
                LoginServerActivity activity = (LoginServerActivity) payload;

                String imei = null;
                Uri uri_1 = Uri.parse("content://com.evsavex.gcmdm.login/device");

                // A null cursor leaves imei null, which later posts failure.
                Cursor cursor = activity.getContentResolver().query(uri_1, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        imei = cursor.getString(cursor.getColumnIndex("imei"));
                        int removeIdleCode = LoginServerActivity.RESULT_CODE_REMOVE_IDLE;
                        String serverAddress = BaseApplication.getSettingItemsController().settings.serverAddress;
                        if (!TextUtils.isEmpty(imei)) {
                            // Reading stops at the first row whose imei is non-empty. If no row
                            // has one, the last value read, empty or null, remains and failure is
                            // posted.
                            break;
                        }
                    }
                    cursor.close();
                }

                if (!TextUtils.isEmpty(imei)) {
                    postResult(true, 0, imei);
                } else {
                    postResult(false, 0, null);
                }
                break;
            }
        }
    }

    /**
     * Every message written here gets the "LISTEN: " prefix, so the IMAP branch's log lines share
     * one marker.
     */
    public static void logListenMessage(String message) {
        LogManager.write("LISTEN: ".concat(message));
    }
}
