/*
 * Builds and edits the rows of one of several settings pages. The page is chosen by the number
 * given to the constructor, and every override switches on it. All methods read and write the
 * settings object reached through BaseApplication.getSettingItemsController().settings, and they
 * share the inherited items list. onStop fills items with one ItemHolder per row from those
 * settings, and onStart later adjusts row visibility. onItemAction starts picker activities with
 * the row index as request code, and onActivityResultText turns their replies into row text.
 * onExtraAction writes edited values back and reports whether the page needs rebuilding, while
 * getDisabledFlags and getMenuIndexMap give per-page arrays indexed by row position.
 */
package app.setting.response;

import app.bean.ItemHolder;
import callback.ItemChangeCallback;
import app.measurement.SettingValueHandler;
import app.config.AppConfig;
import app.dialog.TaskScheduler;
import app.prefs.SettingOptions;
import app.prefs.StringResources;
import app.settings.SettingListFragment;
import app.base.ResponseTarget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.BaseSettingsAction;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.BluetoothDeviceActivity;
import com.evsavex.uisetting.activity.PrinterAdapterActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.io.File;

/**
 * 数据来源AppConfig
 */
public final class SettingPageItems extends BaseSettingsAction
{
    /**
     * Page selector read by every override. Pages 0 to 4 have their own branch in each method. For
     * 5, onStop's default branch builds the SMS rows that onExtraAction handles as case 5. In the
     * other methods, 5 and any value outside these cases reach the default branch or the base
     * class.
     */
    public final int pageType;

    /**
     * The base constructor always receives 4. The page number is stored without any range check,
     * so an unknown number simply takes the default paths.
     */
    public SettingPageItems(int i){
        super(4);
        this.pageType = i;
    }


    /**
     * Only page 1 changes anything here. It reads items.get(6).view, so onStop must already have
     * added at least seven rows and row 6 must have its view attached before this runs.
     */
    @Override
    public void onStart() {
        switch (pageType){
            case 0:
            {
                Context context = BaseApplication.context;
                break;
            }
            case 1:
            {
                // hide item 6 (wrap line) while EnlargeMode is 0
                if(BaseApplication.getSettingItemsController().settings.getDataValue("EnlargeMode")==0){
                    ((ItemHolder)items.get(6)).view.setVisibility(View.GONE);
                }
                break;
            }
            case 2:
            {
                break;
            }
        }
    }

    /**
     * Pages 2 and 3 start a picker through source.startForResult, using the row index as request
     * code so onActivityResultText can tell replies apart. They return true for the rows they
     * handle and false for every other row, without falling back to the base class. Pages 0, 1, 4
     * and any other number defer to super.
     */
    @Override
    public boolean onItemAction(SettingListFragment source, int settingIndex) {
        switch (pageType){
            case 0:
            {
                return super.onItemAction(source, settingIndex);
            }
            case 1:
            {
                return super.onItemAction(source, settingIndex);
            }
            case 2:
            {
                switch (settingIndex){
                    case 8: {
                        // Request code 8 returns to onActivityResultText page 2 case 8. That
                        // branch reads the chosen device id from settings, not from the result
                        // Intent, so the activity must store it there.
                        Intent intent = new Intent(source.getHostContext(), com.evsavex.uisetting.activity.BluetoothDeviceActivity.class);
                        source.startForResult(intent, settingIndex, null);
                        return true;
                    }
                }
                return false;
            }
            case 3:
            {
                switch (settingIndex){
                    // Rows 1 and 3 are the header and footer content rows built in onStop. Their
                    // request codes come back as 1 and 3, and onActivityResultText page 3 reads
                    // the stored header or footer text for them.
                    case 1: {
                        Intent intent = new Intent(source.getHostContext(), com.evsavex.uisetting.activity.SettingPagerHeaderActivity.class);
                        source.startForResult(intent, settingIndex, null);
                        return true;
                    }
                    case 3: {
                        Intent intent = new Intent(source.getHostContext(), com.evsavex.uisetting.activity.SettingPagerFooterActivity.class);
                        source.startForResult(intent, settingIndex, null);
                        return true;
                    }
                }
                return false;
            }
            case 4:
            {
                return super.onItemAction(source, settingIndex);
            }
        }
        return super.onItemAction(source, settingIndex);
    }

    /**
     * Returns one flag per row, indexed by row position, or null for page 0. The lengths match the
     * rows onStop adds: 10 for pages 1 and 2, 9 for page 3, 12 for page 4 and 4 for the SMS page.
     * Each call allocates a new array, so a caller may change the result without affecting later
     * calls.
     */
    @Override
    public final boolean[] getDisabledFlags() {
        switch (pageType){
            case 0:{
                return null;
            }
            case 1:{
                return new boolean[10];
            }
            case 2:{
                // On page 2, rows 0, 1 and 2 (auto print, timeout and reply auto print) are
                // flagged. The remaining seven entries keep Java's default of false.
                boolean[] inputTypes = new boolean[10];
                inputTypes[0] = true;
                inputTypes[1] = true;
                inputTypes[2] = true;
                return inputTypes;
            }
            case 3: {
                // On page 3, rows 7 and 8 are flagged. These are the two template switches that
                // onStop seeds with setChecked(workMode == 3).
                boolean[] inputTypes = new boolean[9];
                inputTypes[7] = true;
                inputTypes[8] = true;
                return inputTypes;
            }
            case 4:{
                return new boolean[12];
            }
            default:{
                // 1 * 4 is 4, one slot for each of the four SMS rows added by onStop's default
                // branch.
                return new boolean[1 * 4];
            }
        }
    }

    /**
     * Lists row positions per page, leaving some out. Page 0 gives 0 and 2 to 14, which is 14
     * entries for its 15 rows. Page 1 gives 0, 2, 3 and 4 out of ten rows. Page 2 gives 0 and 2 to
     * 7. Page 3 gives 0, 2 and 4 to 8, skipping both content rows. Page 4 and any other page
     * return null, so callers must accept a missing map.
     */
    @Override
    public final int[] getMenuIndexMap() {
        switch (pageType){
            case 0:{
                return new int[]{0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
            }
            case 1:{
                return new int[]{0, 2, 3, 4};
            }
            case 2:{
                return new int[]{0, 2, 3, 4, 5, 6, 7};
            }
            case 3:{
                return new int[]{0, 2, 4, 5, 6, 7, 8};
            }
            case 4:{
                return null;
            }
            default:
                return null;
        }

    }

    /**
     * Turns a finished picker activity into the text for its row, keyed by the request code used
     * when it was started. Results are read from the shared settings and the data Intent is never
     * opened. A null return means no text, which is also what page 2 returns for request code 7
     * after it has set the row directly.
     */
    @Override
    public String onActivityResultText(SettingListFragment source, int settingIndex, int resultCode, Intent data) {
        switch (pageType){
            case 0:{
                return super.onActivityResultText(source, settingIndex, resultCode, data);
            }
            case 1:{
                return super.onActivityResultText(source, settingIndex, resultCode, data);
            }
            case 2: {
                switch (settingIndex) {
                    case 8: {
                        // A result code other than RESULT_OK, such as a cancel, returns null. The
                        // stored deviceId is returned only on RESULT_OK.
                        if (resultCode == Activity.RESULT_OK) {
                            return BaseApplication.getSettingItemsController().settings.deviceId;
                        } else {
                            return null;
                        }
                    }
                    // Code 7 comes from the PrinterAdapterActivity started in onExtraAction page 2
                    // case 7 when neither printer package is installed. RESULT_OK selects printer
                    // option 1, which stores volumeLevel 2 and hides Bluetooth row 8. Any other
                    // result goes back to option 0, which stores volumeLevel 1 and shows row 8
                    // again. This is the last case, so control leaves the switch and returns null,
                    // because the text is set on the row here.
                    case 7:{
                        if(resultCode == Activity.RESULT_OK){
                            ItemHolder item = (ItemHolder) items.get(7);
                            // itemAt takes the label at index 1 of the row's option list. data is
                            // set to the same index so the stored choice matches the text shown.
                            item.textView.setText(AppHelper.itemAt(item.getItems(source.getHostContext()),1));
                            ((ItemHolder) items.get(7)).data = 1;
                            ((ItemHolder) items.get(8)).view.setVisibility(View.GONE);
                            BaseApplication.getSettingItemsController().settings.volumeLevel = 2;
                        }else{
                            ItemHolder item = (ItemHolder) items.get(7);
                            item.textView.setText(AppHelper.itemAt(item.getItems(source.getHostContext()),0));
                            ((ItemHolder) items.get(7)).data = 0;
                            ((ItemHolder) items.get(8)).view.setVisibility(View.VISIBLE);
                            BaseApplication.getSettingItemsController().settings.volumeLevel = 1;
                        }
                    }
                }
                return null;
            }
            case 3: {
                switch (settingIndex) {
                    case 1: {
                        // The header text is returned only on RESULT_OK. The footer branch below
                        // returns the stored footer text for any result code, including a cancel.
                        if (resultCode == Activity.RESULT_OK) {
                            return BaseApplication.getSettingItemsController().settings.getPagerHeader();
                        } else {
                            return null;
                        }
                    }
                    case 3: {
                        return BaseApplication.getSettingItemsController().settings.getPagerFooter();
                    }
                }
                return null;
            }
            case 4:{
                return super.onActivityResultText(source, settingIndex, resultCode, data);
            }
            default:{
                return super.onActivityResultText(source, settingIndex, resultCode, data);
            }
        }
    }

    /**
     * Reads the current config for this page and appends one ItemHolder per setting, in position
     * order. Holders are later fetched with items.get(position), so inserting or reordering an add
     * shifts every later lookup in a(), i(), j() and further down here.
     */
    @Override
    public final void onStop() {
        switch (pageType){
            case 0: {
                // Bit 0x10 of xCount holds row 0's switch. For example, xCount 0x13 turns it on
                // and 0x03 turns it off.
                boolean enableGo = (BaseApplication.getSettingItemsController().settings.xCount & 0x10) > 0;
                String string = "";
                final String username = BaseApplication.getSettingItemsController().settings.emailSubtitleLocate;
                // A null emailSubtitleLocate is shown as empty text rather than passed to the
                // holder as null.
                if(null==username)string = "";
                else{
                    string = username;
                }

                // Page 0 rows get their own callbacks, and onExtraAction passes page 0 to the base
                // class. From row 0 to row 8, ItemChangeCallback and SettingValueHandler
                // alternate, with a number that goes up every second row: 22, 22, 23, 23 and so on
                // to 26. Rows 9 to 14 repeat the same pattern with 19, 20 and 21.
                final ItemHolder holder1 = new ItemHolder(0, 0, StringResources.setting_email_subtitle_order_no, 2, 0, enableGo);
                holder1.callback = new ItemChangeCallback(22);
                items.add(holder1);

                final ItemHolder holder2 = new ItemHolder(1, 1, StringResources.setting_format, 0, 4, string);
                holder2.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                holder2.callback = new SettingValueHandler(22);
                items.add(holder2);
                int printType =  BaseApplication.getSettingItemsController().settings.sizeMode;
                final ItemHolder holder3 = new ItemHolder(2, 0, StringResources.setting_email_print_type, 0, 1, printType);
                holder3.arrayOrRes = SettingOptions.EmailPrintType;
                holder3.callback = new ItemChangeCallback(23);
                items.add(holder3);

                String authCode = BaseApplication.getSettingItemsController().settings.extraNote;
                String currentTime="";
                if(null==authCode)currentTime = "";
                else {
                    // The bar is escaped because split takes a regex. Only the text before the
                    // first bar is shown, so "0800|x" shows "0800". The length check matters
                    // because a value made only of bars, such as "|", splits into an empty array,
                    // and the text then stays empty.
                    String[] temp = authCode.split("\\|");
                    if (temp.length > 0) {
                        currentTime = temp[0];
                    }
                }
                final ItemHolder holder4 = new ItemHolder(3, 0, StringResources.setting_email_request_time_check, 0, 4,currentTime);
                holder4.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                holder4.callback = new SettingValueHandler(23);
                items.add(holder4);

                String emailHost = BaseApplication.getSettingItemsController().settings.getEmailHost();
                String emailPort =  BaseApplication.getSettingItemsController().settings.emailPort;
                // These locals feed later rows under other names. rowCount is the protocol choice,
                // sortOrder the certificate type and cycleCount the long-connection switch, which
                // is on only when it is exactly 1. maxSeconds becomes the keep-alive text.
                int emailProtocal =  BaseApplication.getSettingItemsController().settings.rowCount;
                int AuthCode =  BaseApplication.getSettingItemsController().settings.sortOrder;
                int connectMode =  BaseApplication.getSettingItemsController().settings.cycleCount;
                int maxLong =  BaseApplication.getSettingItemsController().settings.maxSeconds;
                final ItemHolder holder5 = new ItemHolder(4, 0, StringResources.setting_receive_email_host, 0, 4, emailHost);
                holder5.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                holder5.callback = new ItemChangeCallback(24);
                items.add(holder5);

                final ItemHolder holder6 = new ItemHolder(5, 0, StringResources.setting_receive_email_port, 0, 4, emailPort);
                holder6.inputType= InputType.TYPE_CLASS_NUMBER;
                holder6.callback = new SettingValueHandler(24);
                items.add(holder6);

                final ItemHolder holder7 = new ItemHolder(6, 0, StringResources.setting_receive_email_protocol, 0, 1, emailProtocal);
                holder7.arrayOrRes = SettingOptions.EmailProtocol;
                holder7.callback = new ItemChangeCallback(25);
                items.add(holder7);
                final ItemHolder holder8 = new ItemHolder(7, 0, StringResources.setting_certificate_type, 0, 1, AuthCode);
                holder8.arrayOrRes = SettingOptions.EmailCertificateType;
                holder8.callback = new SettingValueHandler(25);
                items.add(holder8);

                final ItemHolder holder9 = new ItemHolder(8, 0, StringResources.setting_email_email_long_connection, 2, 0, connectMode == 1);
                holder9.callback = new ItemChangeCallback(26);
                items.add(holder9);

                // maxSeconds is an int, so String.valueOf turns it into text for a number-class
                // input. A stored 0 is shown as "0", not as empty.
                final ItemHolder holder10 = new ItemHolder(9, 1, StringResources.setting_email_keep_alive_time, 0, 4, String.valueOf(maxLong));
                holder10.inputType= InputType.TYPE_CLASS_NUMBER;
                holder10.callback = new ItemChangeCallback(19);
                items.add(holder10);

                final String smtpHost = BaseApplication.getSettingItemsController().settings.smtpHost;
                final String port  = BaseApplication.getSettingItemsController().settings.smtpPort;
                final String name = BaseApplication.getSettingItemsController().settings.emailAccount;
                final String password = BaseApplication.getSettingItemsController().settings.emailPassword;

                // The value read from smtpUser is held in print. Host, port and this user fall
                // back to "" when null. emailAccount and emailPassword, used for rows 13 and 14,
                // go to their holders as they were read.
                final String print  = BaseApplication.getSettingItemsController().settings.smtpUser;
                final ItemHolder holder11 = new ItemHolder(10, 0, StringResources.setting_send_email_host, 0, 4, smtpHost != null ? smtpHost : "");
                holder11.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                holder11.callback = new SettingValueHandler(19);
                items.add(holder11);

                final ItemHolder holder12  = new ItemHolder(11, 0, StringResources.setting_send_email_port, 0, 4, port != null ? port : "");
                holder12.inputType= InputType.TYPE_CLASS_NUMBER;
                holder12.callback = new ItemChangeCallback(20);
                items.add(holder12);

                final ItemHolder holder13 = new ItemHolder(12, 0, StringResources.setting_send_email_username, 0, 4, print != null ? print : "");
                holder13.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                holder13.callback = new SettingValueHandler(20);
                items.add(holder13);

                final ItemHolder holder14 = new ItemHolder(13, 0, StringResources.setting_email_username, 0, 4, name);
                holder14.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                holder14.callback = new ItemChangeCallback(21);
                items.add(holder14);

                final ItemHolder holder15 = new ItemHolder(14, 0, StringResources.setting_email_password, 0, 4, password);
                holder15.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                holder15.callback = new SettingValueHandler(21);
                items.add(holder15);
                return;
            }
            case 1:{
                // Page 1's first three switches come from customWeb as it is, from accessLevel
                // being exactly 1, and from bit 0 of htmlImageFlags.
                boolean enableWeb = (BaseApplication.getSettingItemsController().settings.customWeb);
                final ItemHolder holder1 = new ItemHolder(0, 0, StringResources.setting_custom_web, 2, 0, enableWeb);
                holder1.callback = new ItemChangeCallback(27);
                items.add(holder1);
                // Row 1 gets a listener instead of a callback and starts with an empty value. It
                // is one of the rows that page 1's getMenuIndexMap leaves out.
                final ItemHolder holder2 = new ItemHolder(1, 1, StringResources.setting_set_paper_size, 1, 0, "");
                holder2.listener = new SettingValueHandler(27);
                items.add(holder2);
                boolean enableWeb2 =BaseApplication.getSettingItemsController().settings.accessLevel == 1;
                final ItemHolder holder3= new ItemHolder(2, 0, StringResources.setting_email_enable_html_print_optimization, 2, 0, enableWeb2);
                holder3.callback = new ItemChangeCallback(28);
                items.add(holder3);
                boolean enableWeb3 = (BaseApplication.getSettingItemsController().settings.htmlImageFlags & 1) > 0;
                final ItemHolder holder4 = new ItemHolder(3, 0, StringResources.setting_email_support_load_image, 2, 0, enableWeb3);
                holder4.callback = new SettingValueHandler(28);
                items.add(holder4);

                // openEnlarge turns the switch on for any positive value. EnlargeMode is the raw
                // option index, and onStart checks it again to hide row 6. disNewLine and isColor
                // use bit 0 only, while disBorder counts any positive value.
                boolean enable = BaseApplication.getSettingItemsController().settings.getDataValue("openEnlarge") >0;
                final int printMode = BaseApplication.getSettingItemsController().settings.getDataValue("EnlargeMode");
                final boolean isWrapLine = (BaseApplication.getSettingItemsController().settings.getDataValue("disNewLine") & 1 ) >0;
                final boolean isColorRemoval = (BaseApplication.getSettingItemsController().settings.getDataValue("isColor") & 1 ) >0;
                final boolean isDisableFrame = (BaseApplication.getSettingItemsController().settings.getDataValue("disBorder")) >0;
                // dataValues is a ';'-separated list of key=value entries, and the first enlargeLevel
                // entry wins. Entries of two characters or fewer are skipped, as are entries that
                // do not split into exactly two parts on '='. If nothing matches, level stays "0".
                final String data2DBitmapPpm = (BaseApplication.getSettingItemsController().settings.dataValues);
                String level = "0";
                if(!(data2DBitmapPpm==null)){
                    String[] acSmartLabelCache = data2DBitmapPpm.split(";");
                    if (acSmartLabelCache.length > 0) {
                        for (String acSmartLabel : acSmartLabelCache) {
                            // Besides what is skipped above, "enlargeLevel=" is ignored too. split
                            // drops the trailing empty string, leaving one part instead of two.
                            if (acSmartLabel == null || acSmartLabel.length() <= 2) continue;
                            String[] obcl = acSmartLabel.split("=");
                            if (obcl.length == 2) {
                                if (obcl[0].equals("enlargeLevel")) {
                                    level = obcl[1];
                                    break;
                                }
                            }
                        }
                    }
                }
               // The matched level text is passed to AppHelper.parseInt with 0 as the second
               // argument. When no entry matched, the text parsed is "0".
               final int levelR = AppHelper.parseInt(level,0);
                // Levels below 100 map to option 0. From 100, each further step of 5 adds one, so
                // 100 and 104 give 1, 105 gives 2 and 150 gives 11.
                final int levelIndex = levelR < 100?0:( (levelR - 100)/5 +1);
                final ItemHolder holder5 = new ItemHolder(4, 0, StringResources.setting_image_enlarge_image, 2, 0, enable);
                // The enlarge switch and the enlarge mode list share EnlargeModeListener, which
                // receives this page object. The two rows are told apart by the numbers 0 and 1.
                holder5.callback = new EnlargeModeListener(this,0);
                items.add(holder5);
                final ItemHolder holder6 = new ItemHolder(5, 1, StringResources.setting_image_enlarge_mode, 0, 1, printMode);
                holder6.arrayOrRes = SettingOptions.EnlargeMode;
                holder6.callback = new EnlargeModeListener(this,1);
                items.add(holder6);
                final ItemHolder holder7 = new ItemHolder(6, 1, StringResources.setting_image_wrap_line, 2, 0, isWrapLine);
                // setChecked is seeded from EnlargeMode == 0, the same test onStart uses to hide
                // this row.
                holder7.setChecked(printMode==0);
                holder7.callback = new ItemChangeCallback(29);
                items.add(holder7);
                final ItemHolder holder8 = new ItemHolder(7, 1, StringResources.setting_image_remove_color, 2, 0, isColorRemoval);
                holder8.callback = new SettingValueHandler(29);
                items.add(holder8);
                final ItemHolder holder9 = new ItemHolder(8, 1, StringResources.setting_image_disable_border, 2, 0, isDisableFrame);
                holder9.callback = new DataMatrixWriter(0);
                items.add(holder9);
                final ItemHolder holder10 =  new ItemHolder(9, 1, StringResources.setting_image_enlarge_level, 0, 3, levelIndex);
                holder10.arrayOrRes = SettingOptions.EnlargeLevel;
                holder10.callback = new SettingValueHandler(26);
                items.add(holder10);
                return;
            }
            case 2:{
                // Page 2 rows get no callbacks. onExtraAction case 2 decodes their edits by
                // position 0 to 9, so each row's position here must keep matching its case number
                // there.
                boolean enablePrint = (BaseApplication.getSettingItemsController().settings.flagBits & 0x01) > 0;
                int reprint = BaseApplication.getSettingItemsController().settings.zoomLevel;
                String densityV =BaseApplication.getSettingItemsController().settings.getSizeLevelString();
                String speedV =  BaseApplication.getSettingItemsController().settings.getDurationSpec();
                // An empty timeout is replaced by "60" and written back to settings, so later
                // reads and onExtraAction see the same default.
                if(TextUtils.isEmpty(speedV)){
                    speedV = "60";
                    BaseApplication.getSettingItemsController().settings.setDurationInterval(speedV);
                }
                String times =  BaseApplication.getSettingItemsController().settings.getMaxLevelString();
                // The copy counts text is four numbers joined by ';', in the order onExtraAction
                // case 6 splits them back. They are age group, data id, shareText (3 when null or
                // not a number) and divider level. For example 1, 2, null and 0 give "1;2;3;0".
                StringBuilder copyCounts = new StringBuilder();
                int multi1 = BaseApplication.getSettingItemsController().settings.getAgeGroupValue();
                int multi2 = BaseApplication.getSettingItemsController().settings.getDataIdValue();
                String empiricalValue =BaseApplication.getSettingItemsController().settings.shareText;
                int empirical;
                if(empiricalValue != null){
                    try{
                        // 3 is both the value passed to parseInt and the fallback if parsing
                        // throws, so any failure shows 3.
                        empirical = AppHelper.parseInt(empiricalValue,3);
                    }catch (Exception e){
                        empirical = 3;
                    }
                }else{
                    empirical = 3;
                }
                int divide =BaseApplication.getSettingItemsController().settings.dividerLevel;
                copyCounts.append(multi1);
                copyCounts.append(";");
                copyCounts.append(multi2);
                copyCounts.append(";");
                copyCounts.append(empirical);
                copyCounts.append(";");
                copyCounts.append(divide);
                // Bits 4 to 7 of outputMode hold the stored print mode, so outputMode 0x25 gives
                // 2. Bit 2 (value 4) of viewFlags decides the imaged case used in the print-type
                // mapping below.
                int printModeInit = (BaseApplication.getSettingItemsController().settings.outputMode >> 4)&0xf;
                boolean isImaged = (BaseApplication.getSettingItemsController().settings.viewFlags & 4)> 0;
                int densityValue;
                // An empty density stores "4". Any other parsed value is clamped to 0 to 9, and
                // only a clamped value is written back, so "12" shows 9 and stores "9", while "-3"
                // shows 0 and stores "0".
                if(TextUtils.isEmpty(densityV)) {
                    densityValue = AppHelper.parseInt("4", 5);
                    BaseApplication.getSettingItemsController().settings.sizeLevel = "4";
                }else {
                    densityValue = AppHelper.parseInt(densityV, 5);
                    if(densityValue < 0){
                        densityValue = 0;
                        BaseApplication.getSettingItemsController().settings.sizeLevel = "0";
                    }else if(densityValue > 9){
                        densityValue  = 9;;
                        BaseApplication.getSettingItemsController().settings.sizeLevel = "9";
                    }
                }
                int speedValueS;
                // Speed follows the same rules as density, except that an empty value stores "9"
                // and the parse uses 9 as its second argument.
                if(TextUtils.isEmpty(times)) {
                    speedValueS = AppHelper.parseInt("9", 9);
                    BaseApplication.getSettingItemsController().settings.maxLevel = "9";
                }else {
                    speedValueS = AppHelper.parseInt(times, 9);
                    if(speedValueS < 0){
                        speedValueS = 0;
                        BaseApplication.getSettingItemsController().settings.maxLevel = "0";
                    }else if(speedValueS > 9){
                        speedValueS  = 9;;
                        BaseApplication.getSettingItemsController().settings.maxLevel = "9";
                    }
                }
                // Printer ids start at 1. Row 7 shows the id minus one, so a stored volumeLevel of
                // 0 or 1 both show option 0.
                int printerType =BaseApplication.getSettingItemsController().settings.volumeLevel;
                if(printerType < 1) printerType = 1;
                int paperType = BaseApplication.getSettingItemsController().settings.cacheLimit;
                String device = BaseApplication.getSettingItemsController().settings.deviceId;
                items.add(new ItemHolder(0, 0, StringResources.setting_auto_printer, 2, 0, enablePrint));
                final ItemHolder holder2 = new ItemHolder(1, 1, StringResources.timeout, 0, 4, speedV);
                holder2.subtitle="s";
                holder2.inputType= InputType.TYPE_CLASS_NUMBER;
                items.add(holder2);
                final ItemHolder holder3 = new ItemHolder(2, 0, StringResources.setting_reply_auto_print, 0, 1, reprint);
                holder3.arrayOrRes = SettingOptions.ReplyAutoPrint;
                items.add(holder3);
                final ItemHolder holder4 = new ItemHolder(3, 0, StringResources.setting_print_speed, 0, 3, speedValueS);
                holder4.arrayOrRes = SettingOptions.Speed;
                items.add(holder4);
                final ItemHolder holder7 = new ItemHolder(4, 0, StringResources.setting_print_density, 0, 3, densityValue);
                holder7.arrayOrRes = SettingOptions.Density;
                items.add(holder7);
                int printMode;
                int printModeArrray;
                // Stored print mode 1 shows option 3 when imaged and option 2 otherwise. Stored 2
                // shows option 1, and other values show as they are. onExtraAction case 5 applies
                // the reverse, so stored 1 with imaged becomes shown 3, which writes back stored 1
                // with setFontChanged(true).
                if(printModeInit == 1){
                    printMode = isImaged?3:2;
                }else if(printModeInit ==2 ){
                    printMode = 1;
                }else printMode = printModeInit;
                printModeArrray = SettingOptions.PrintType;
                // When font.ttf is absent from the directory built from "evsavex/font", the
                // default print type array is used and shown option 3 drops to 2.
                String simHei =
                        StorageUtils.getStoragePath("evsavex"+File.separator+"font");
                // getStoragePath builds the font directory, and font.ttf is looked for inside it.
                // The check runs only after printMode has been mapped, so a shown 3 can still drop
                // to 2.
                File file = new File(simHei,"font.ttf");
                if(!file.exists()){
                    printModeArrray = SettingOptions.PrintTypeDefault;
                    if(printMode==3) printMode = 2;
                }
                final ItemHolder holder1 = new ItemHolder(5, 0, StringResources.setting_print_type, 0, 1, printMode);
                holder1.arrayOrRes = printModeArrray;
                items.add(holder1);

                // Row 6 splits its text into fields on the ";" set in title. values gives each of
                // the four fields input type 2, which is InputType.TYPE_CLASS_NUMBER, and the
                // hints come from PrintCountsTips.
                final ItemHolder holder8 = new ItemHolder(6, 0, StringResources.setting_print_copy_counts, 0, 6, copyCounts.toString());
                holder8.tipRes = SettingOptions.PrintCountsTips;
                holder8.inputType= InputType.TYPE_CLASS_PHONE;
                holder8.title = ";";
                holder8.values = new int[]{2, 2, 2, 2};
                items.add(holder8);
                // The row shows the printer id minus one, and onExtraAction case 7 adds one back,
                // so option 0 stores id 1.
                final ItemHolder holder5 = new ItemHolder(7, 0, StringResources.setting_printer_type, 0, 1, printerType-1);
                holder5.arrayOrRes =  SettingOptions.PrinterType;
                items.add(holder5);

                items.add(new ItemHolder(8, 0, StringResources.setting_bluetooth_type, 1, 0, device));

                final ItemHolder holder6 = new ItemHolder(9, 0, StringResources.setting_paper_type, 0, 1, paperType);
                holder6.arrayOrRes = SettingOptions.PaperType;
                items.add(holder6);
                // These lookups run after all ten rows are added. Any printer id other than 1
                // gives Bluetooth row 8 setChecked(true) and locks it. Ids other than 1 and 2 do
                // the same to paper row 9, so id 3 locks both rows and id 2 locks only row 8.
                if (printerType!=1) {
                    final ItemHolder holder = (ItemHolder) items.get(8);
                    holder.setChecked(true);
                    holder.locked = true;
                    if (printerType!=2) {
                        final ItemHolder itemHolder = (ItemHolder) items.get(9);
                        itemHolder.setChecked(true);
                        itemHolder.locked = true;
                    }
                }
                // When AppHelper.isEvsavexDevice() is true, items 7, 8 and 9 also get setChecked(true) and locked.
                // Otherwise only item 5 does.
                if(AppHelper.isEvsavexDevice()){
                    final ItemHolder printerItem = (ItemHolder) items.get(7);
                    printerItem.setChecked(true);
                    printerItem.locked = true;
                    final ItemHolder bluetoothItem = (ItemHolder) items.get(8);
                    bluetoothItem.setChecked(true);
                    bluetoothItem.locked = true;
                    final ItemHolder paperItem = (ItemHolder) items.get(9);
                    paperItem.setChecked(true);
                    paperItem.locked = true;
                }else{
                    final ItemHolder printTypeItem = (ItemHolder) items.get(5);
                    printTypeItem.setChecked(true);
                    printTypeItem.locked = true;
                }
                return;
            }
            case 3:{
                boolean enableHeader = BaseApplication.getSettingItemsController().settings.showLogo;
                String filepath =  BaseApplication.getSettingItemsController().settings.getPagerHeader();
                boolean enableFooter =  BaseApplication.getSettingItemsController().settings.hidden;
                String filepath2 = BaseApplication.getSettingItemsController().settings.getPagerFooter();
                // getBitFlags gives the date format index, and itemAt looks it up in the
                // DateFormat array taken from TaskScheduler's context. If the lookup yields empty
                // text, the index resets to 0 and the low four bits of bitFlags are cleared, so
                // 0x37 becomes 0x30. The time format falls back the same way, with audioCount set
                // to 0.
                int value = BaseApplication.getSettingItemsController().settings.getBitFlags();
                String dateText =  AppHelper.itemAt(TaskScheduler.getInstance().context.getResources().getStringArray(SettingOptions.DateFormat), value);
                String[] time =  TaskScheduler.getInstance().context.getResources().getStringArray(SettingOptions.TimeFormat);
                int time_format = BaseApplication.getSettingItemsController().settings.audioCount;
                String timeText =  AppHelper.itemAt(time, time_format);
                if(TextUtils.isEmpty(dateText)){
                    value = 0;
                    BaseApplication.getSettingItemsController().settings.bitFlags &= 0xf0;
                }
                if(TextUtils.isEmpty(timeText)){
                    time_format = 0;
                    BaseApplication.getSettingItemsController().settings.audioCount = 0;
                }
                // Only bit 0 of mMode is read here, while onExtraAction case 6 writes the whole
                // field as 1 or 0.
                boolean withDateTime =  (BaseApplication.getSettingItemsController().settings.mMode & 1) == 1;
                boolean isTemplate =  BaseApplication.getSettingItemsController().settings.isTemplateEnabled();
                int templateType =  BaseApplication.getSettingItemsController().settings.workMode;
                boolean isXmlTemplate =  BaseApplication.getSettingItemsController().settings.useXmlLayout();

                items.add(new ItemHolder(0, 0, StringResources.setting_page_header, 2, 0, enableHeader));
                items.add(new ItemHolder(1, 1, StringResources.setting_set_content, 1, 4, filepath));
                items.add(new ItemHolder(2, 0, StringResources.setting_page_footer, 2, 0, enableFooter));
                items.add(new ItemHolder(3, 1, StringResources.setting_set_content, 1, 4, filepath2));
                //日期格式
                final ItemHolder holder1 =new ItemHolder(4, 0, StringResources.setting_date_format, 0, 1, value);
                holder1.arrayOrRes=SettingOptions.DateFormat;
                items.add(holder1);
                final ItemHolder holder12 =new ItemHolder(5, 0, StringResources.setting_time_format, 0, 1, time_format);
                holder12.arrayOrRes=SettingOptions.TimeFormat;
                items.add(holder12);
                items.add(new ItemHolder(6, 0, StringResources.setting_print_date_time, 2, 0, withDateTime));

                // Both template rows are seeded with setChecked(workMode == 3). getDisabledFlags
                // marks the same two rows on page 3.
                boolean templateCheck = templateType == 3;
                //模版使用
                final ItemHolder holder3 = new ItemHolder(7, 0, StringResources.setting_use_template, 2, 0, isTemplate);
                holder3.setChecked(templateCheck);
                items.add(holder3);
                final ItemHolder holder2 = new ItemHolder(8, 0, StringResources.setting_use_xml_layout_template, 2, 0, isXmlTemplate);
                holder2.setChecked(templateCheck);
                items.add(holder2);
                return;
            }
            case 4:{
                // A stored mode other than 0 or 1 is shown as 0, so 5 shows option 0.
                // onExtraAction case 4 position 0 stores the chosen index as it is.
                int fileDownLoadMode = BaseApplication.getSettingItemsController().settings.visibleFlags;
                fileDownLoadMode = fileDownLoadMode == 0 || fileDownLoadMode == 1 ? fileDownLoadMode : 0;
                int serverDateTimeFormat = BaseApplication.getSettingItemsController().settings.dialogStyle;
                int orderFormat = BaseApplication.getSettingItemsController().settings.timeout;
                // Two steps reduce bit 0x20 of timeout to option 1 or 0. For example 0x25 gives 2
                // and then 1, while 0x05 gives 0. Position 10 in onExtraAction sets or clears that
                // bit again.
                orderFormat = (orderFormat & 0x20) == 0x20 ? 2 :0;
                orderFormat = orderFormat == 2? 1 : 0;
                // The low four bits of width select the server type, so width 0x13 shows option 3.
                // Position 11 in onExtraAction stores the chosen index as the whole of width.
                int serverType = BaseApplication.getSettingItemsController().settings.width & 0xf;
                String ip = BaseApplication.getSettingItemsController().settings.getServerHost();
                String port = BaseApplication.getSettingItemsController().settings.getServerPort();
                String url1 = BaseApplication.getSettingItemsController().settings.getUrlList();
                String url2 = BaseApplication.getSettingItemsController().settings.serverPath;
                url2 = url2  == null ? "" : url2;
                String storeName = BaseApplication.getSettingItemsController().settings.getTagLabel();
                String account = BaseApplication.getSettingItemsController().settings.getUserName();
                String pwd = BaseApplication.getSettingItemsController().settings.buildParamHash(null);
                // serverInfo keeps ';'-separated entries, and row 9 shows the second one. Fewer
                // than two entries leaves the text empty, so "a;b" shows "b" and "a" shows "".
                String web = BaseApplication.getSettingItemsController().settings.serverInfo;
                String downloadWebsite = "";
                if(!(web==null)){
                    String[] enpoitn = web.split(";");
                    if(enpoitn.length>=2) {
                        downloadWebsite = enpoitn[1];
                    }
                }
                // Each values array gives one InputType per field of a multi-field row. Rows 3 and
                // 4 have a single field split on ';'. Row 9 has four fields split on '|', and the
                // last uses the password variation.
                int[] inputTypes1 = new int[]{InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS};
                int[] inputTypes2 = new int[]{InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, InputType.TYPE_TEXT_VARIATION_PASSWORD};

                final ItemHolder holder1 = new ItemHolder(0, 0, StringResources.setting_file_download_mode, 0, 1, fileDownLoadMode);
                holder1.arrayOrRes = SettingOptions.FileDownloadMode;
                items.add(holder1);
                final ItemHolder holder2 = new ItemHolder(1, 0, StringResources.setting_ip_address, 0, 4, ip);
                holder2.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                items.add(holder2);
                final ItemHolder holder3 = new ItemHolder(2, 0, StringResources.setting_ip_port, 0, 4, port);
                holder3.inputType= InputType.TYPE_CLASS_NUMBER;
                items.add(holder3);
                final ItemHolder holder4 = new ItemHolder(3, 0, StringResources.setting_request_new_order, 0, 6, url1);
                holder4.tipRes = SettingOptions.UrlArray;
                holder4.title = ";";
                holder4.values = inputTypes1;
                items.add(holder4);
                final ItemHolder holder5 = new ItemHolder(4, 0, StringResources.setting_callback_interface, 0, 6, url2);
                holder5.tipRes = SettingOptions.UrlArray;
                holder5.title = ";";
                holder5.values = inputTypes1;
                items.add(holder5);


                final ItemHolder holder6 = new ItemHolder(5, 0, StringResources.setting_restaurant_id, 0, 4, storeName);
                holder6.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                items.add(holder6);
                final ItemHolder holder7 = new ItemHolder(6, 0, StringResources.setting_username, 0, 4, account);
                holder7.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                items.add(holder7);

                final ItemHolder holder8 = new ItemHolder(7, 0, StringResources.setting_password, 0, 4, pwd);
                holder8.inputType= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                items.add(holder8);
                final ItemHolder holder9 = new ItemHolder(8, 0, StringResources.setting_server_time_format, 0, 1, serverDateTimeFormat);
                holder9.arrayOrRes = SettingOptions.DateFormat;
                items.add(holder9);
                final  ItemHolder holder10 = new ItemHolder(9, 0, StringResources.setting_server_web, 0, 6, downloadWebsite);
                holder10.tipRes = SettingOptions.ServerWeb;
                holder10.title = "|";
                holder10.values = inputTypes2;
                items.add(holder10);
                final ItemHolder holder11 = new ItemHolder(10, 0, StringResources.setting_server_order_format, 0, 1, orderFormat);
                holder11.arrayOrRes = SettingOptions.OrderFormat;
                items.add(holder11);
                final ItemHolder holder12= new ItemHolder(11, 0, StringResources.setting_server_server_type, 0, 1, serverType);
                holder12.arrayOrRes = SettingOptions.OrderType ;
                items.add(holder12);
                return;
            }
            default:{
                // The default branch builds the four SMS rows. onExtraAction handles them as page
                // 5, and getDisabledFlags gives them its four-slot default.
                String phone =  BaseApplication.getSettingItemsController().settings.getSmsSourceAddr();
                String center = BaseApplication.getSettingItemsController().settings.getExtraMarkup();
                String banPhone =  BaseApplication.getSettingItemsController().settings.getYText();

                final ItemHolder holder1 = new ItemHolder(0, 0, StringResources.setting_sms_incoming_sms_number, 0, 4, phone);
                holder1.inputType= InputType.TYPE_CLASS_PHONE;
                items.add(holder1);
                final ItemHolder holder2=  new ItemHolder(1, 0, StringResources.setting_sms_center_platform_number, 0, 4, center);
                holder2.inputType= InputType.TYPE_CLASS_PHONE;
                items.add(holder2);
                final ItemHolder holder3= new ItemHolder(2, 0, StringResources.setting_disable_sms_number, 0, 4, banPhone);
                holder3.inputType= InputType.TYPE_CLASS_PHONE;
                items.add(holder3);
                // Bit 0x20 of yCount holds row 3's switch, matching position 3 in onExtraAction
                // page 5.
                boolean withIntent = (BaseApplication.getSettingItemsController().settings.yCount & 0x20) > 0;
                items.add(new ItemHolder(3, 0, StringResources.setting_add_sms_id_number, 2, 0, withIntent));
                return;
            }
        }
    }


    /**
     * Writes a changed row value to settings and returns whether the page should be rebuilt. On
     * pages 2 to 5, true comes back only for a non-null value at a position with its own case. A
     * null value or an unknown position writes nothing and returns false. Values are cast by row
     * kind: Boolean for switches, Integer for lists, String for text. Any other type throws
     * ClassCastException. Pages 0, 1 and any other number go to super.
     */
    @Override
    public boolean onExtraAction(int position, Object source, Object value) {
        switch (pageType){
            case 0:{
                return super.onExtraAction(position, source, value);
            }
            case 1:{
                return super.onExtraAction(position, source, value);
            }
            case 2: {
                boolean needReload = false;
                if (null != value) {
                    needReload = true;
                    int valueI =0;
                    switch (position) {
                        //自动打印
                        case 0: {
                            // Masking with 0xfe keeps bits 1 to 7, drops anything above bit 7,
                            // then sets bit 0 from the switch. For example 0x13 stays 0x13 when on
                            // and becomes 0x12 when off.
                            int b = ((Boolean) value) ? 1 : 0;
                            BaseApplication.getSettingItemsController().settings.flagBits = (BaseApplication.getSettingItemsController().settings.flagBits & 0xfe) | b;
                            break;
                        }
                        case 1:{
                            BaseApplication.getSettingItemsController().settings.setDurationInterval((String) value);
                            break;
                        }
                        case 2:{
                            BaseApplication.getSettingItemsController().settings.zoomLevel = (Integer)value;
                            break;
                        }
                        case 3: {
                            // Speed and density indexes are stored as decimal strings. onStop
                            // parses them back and clamps them to 0 to 9.
                            valueI = ((Integer) value).intValue();
                            BaseApplication.getSettingItemsController().settings.maxLevel = valueI +"";
                            break;
                        }
                        case 4: {
                            valueI = ((Integer) value).intValue();
                            BaseApplication.getSettingItemsController().settings.sizeLevel =valueI+"";
                            break;
                        }
                        case 5: {
                            // This reverses onStop's mapping. Shown 1 stores 2, shown 2 stores 1,
                            // and shown 3 stores 1 with setFontChanged(true). The result goes into
                            // bits 4 to 7 of outputMode while the low four bits are kept, so
                            // outputMode 0x13 with shown 1 becomes 0x23.
                            int printingType = 0;
                            int printMode = ((Integer) value).intValue();
                            if (printMode == 2) printMode = 1;
                            else if (printMode == 3) {
                                printMode = 1;
                                printingType = 1;
                            }
                            else if (printMode == 1) printMode = 2;
                            BaseApplication.getSettingItemsController().settings.outputMode = (BaseApplication.getSettingItemsController().settings.outputMode & 0x0f) | (printMode & 0x0f) << 4;
                            BaseApplication.getSettingItemsController().settings.setFontChanged(printingType==1);
                            break;
                        }
                        case 6: {
                            String str = (String) value;
                            // Shorter input updates only the leading fields, so "1;2" sets
                            // ageGroup and dataUrl and leaves shareText and dividerLevel as they
                            // were. When a fourth field is present but empty or not a number,
                            // dividerLevel becomes 0.
                            String[] config = str.split(";");
                            if(config.length > 0){
                                BaseApplication.getSettingItemsController().settings.ageGroup = config[0];
                            }
                            if(config.length > 1){
                                BaseApplication.getSettingItemsController().settings.dataUrl = config[1];
                            }
                            if(config.length > 2){
                                BaseApplication.getSettingItemsController().settings.shareText = config[2];
                            }
                            if(config.length > 3){
                                String divide = config[3];
                                int divideInt = 0;
                                if(!TextUtils.isEmpty(divide)){
                                    try{
                                        divideInt = Integer.parseInt(divide);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                BaseApplication.getSettingItemsController().settings.dividerLevel= divideInt;
                            }
                            break;
                        }
                        case 7: {
                            // The shown index is one below the printer id kept in volumeLevel. Id
                            // 1 shows items 8 and 9, passes a BluetoothDeviceActivity intent to L
                            // with 8, and stores 1. Id 2 shows item 9 and then checks two packages
                            // with DeviceInfo.isPackageInstalled. If one passes, it stores that package, hides item 8 and
                            // stores 2. Otherwise it passes PrinterAdapterActivity with 7 and
                            // leaves volumeLevel for i() to set. Any other id hides items 8 and 9.
                            int printerId = ((Integer) value).intValue() + 1;
                            AppConfig item = BaseApplication.getSettingItemsController().settings;
                            if(printerId == 1){  //选择蓝牙
                                ((ItemHolder) items.get(8)).view.setVisibility(View.VISIBLE);
                                ((ItemHolder) items.get(9)).view.setVisibility(View.VISIBLE);
                                // Request code 8 sends the reply to onActivityResultText page 2
                                // case 8, the same path as tapping row 8.
                                Intent intent = new Intent(((ResponseTarget)source).getHostContext(), BluetoothDeviceActivity.class);
                                ((ResponseTarget)source).startForResult(intent, 8, null);
                                item.volumeLevel = printerId;
                            }else if(printerId == 2){
                                ((ItemHolder) items.get(9)).view.setVisibility(View.VISIBLE);
                                if(DeviceInfo.isPackageInstalled(((ResponseTarget)source).getHostContext(),"com.evsavex.administrator.generalprinter")){
                                    item.updateLastValue("com.evsavex.administrator.generalprinter");
                                    ((ItemHolder) items.get(8)).view.setVisibility(View.GONE);
                                    item.volumeLevel = printerId;
                                }else if(DeviceInfo.isPackageInstalled(((ResponseTarget)source).getHostContext(),"com.evsavex.administrator.GcPrinterService")) {
                                    item.updateLastValue("com.evsavex.administrator.GcPrinterService");
                                    ((ItemHolder) items.get(8)).view.setVisibility(View.GONE);
                                    item.volumeLevel = printerId;
                                }else{
                                    // Request code 7 leads onActivityResultText to set volumeLevel
                                    // to 2 on RESULT_OK and to 1 otherwise. That is why no
                                    // volumeLevel is stored on this branch.
                                    Intent intent = new Intent(((ResponseTarget) source).getHostContext(), PrinterAdapterActivity.class);
                                    ((ResponseTarget) source).startForResult(intent, 7, null);
                                }
                            }else{
                                ((ItemHolder) items.get(8)).view.setVisibility(View.GONE);
                                ((ItemHolder) items.get(9)).view.setVisibility(View.GONE);
                                item.volumeLevel = printerId;
                            }
                            break;
                        }
                        case 8:{
                            //蓝牙地址更改,可不处理
                            break;
                        }
                        case 9:{
                            // The paper option index is stored as it is in cacheLimit, which
                            // onStop reads back for row 9.
                            valueI = ((Integer) value).intValue();
                            BaseApplication.getSettingItemsController().settings.cacheLimit = valueI;
                            break;
                        }
                        default: {
                            needReload = false;
                            break;
                        }
                    }
                }
                return needReload;
            }
            case 3:{
                boolean needReload = false;
                if (null != value) {
                    needReload = true;
                    int valueI =0;
                    // Positions 1 and 3, the content rows, store nothing but still return true.
                    // Their text comes from the header and footer activities.
                    switch (position) {
                        case 0: {
                            BaseApplication.getSettingItemsController().settings.showLogo = ((Boolean) value);
                            break;
                        }
                        case 1:{
                            break;
                        }
                        case 2:{
                            BaseApplication.getSettingItemsController().settings.hidden = (Boolean)value;
                            break;
                        }
                        case 3: {
                            break;
                        }
                        case 4: {
                            int v = ((Integer) value).intValue();
                            // The low four bits are replaced and the high four kept, so bitFlags
                            // 0x32 with choice 5 becomes 0x35. Masking v with 0xf limits the
                            // stored index to 15.
                            BaseApplication.getSettingItemsController().settings.bitFlags = (v & 0xf) | BaseApplication.getSettingItemsController().settings.bitFlags & 0xf0;
                            break;
                        }
                        case 5: {
                            valueI = ((Integer) value).intValue();
                            BaseApplication.getSettingItemsController().settings.audioCount= valueI;
                            break;
                        }
                        case 6: {
                            // mMode is set to exactly 1 or 0, so any other bits it held are
                            // dropped. onStop reads only bit 0.
                            if((boolean)value){
                                BaseApplication.getSettingItemsController().settings.mMode = 1;
                            }else{
                                BaseApplication.getSettingItemsController().settings.mMode = 0;
                            }
                            break;
                        }
                        case 7: {
                            boolean templateCheck = (Boolean) value;
                            BaseApplication.getSettingItemsController().settings.setInlineMode(templateCheck);
                            break;
                        }
                        case 8: {
                            // permissionFlags is set to exactly 1 or 0 from the switch.
                            int v = ((Boolean) value) ? 1 : 0;
                            BaseApplication.getSettingItemsController().settings.permissionFlags = v;
                            break;
                        }
                        default: {
                            needReload = false;
                            break;
                        }
                    }
                }
                return needReload;
            }
            case 4:{
                boolean needReload = false;
                if (null != value) {
                    needReload = true;
                    switch (position) {
                        case 0: {
                            // The chosen index is stored as it is. onStop shows any value other
                            // than 0 or 1 as option 0.
                            BaseApplication.getSettingItemsController().settings.visibleFlags = ((Integer) value);
                            break;
                        }
                        case 1:{
                            // The first ';' entry is replaced and the string rebuilt with a ';'
                            // after every entry, so "a;b" with "c" becomes "c;b;". A null
                            // serverInfo stores the text alone, with no separator. If serverInfo
                            // is just ";", it splits into no entries and becomes "c;".
                            String ip = ((String) value);
                            String web = BaseApplication.getSettingItemsController().settings.serverInfo;
                            if(null==web) {
                                BaseApplication.getSettingItemsController().settings.serverInfo = ip;
                            }else{
                                String[] url = web.split(";");
                                if(url.length > 0) {
                                    url[0] = ip;
                                }else{
                                    url = new String[]{ip};
                                }
                                StringBuilder sb = new StringBuilder();
                                for(String item : url){
                                    sb.append(item);
                                    sb.append(";");
                                }
                                BaseApplication.getSettingItemsController().settings.serverInfo = sb.toString();
                            }
                            break;
                        }
                        case 2:{
                            BaseApplication.getSettingItemsController().settings.serverPort = (String)value;
                            break;
                        }
                        case 3:{
                            BaseApplication.getSettingItemsController().settings.urlList = ((String)value);
                            break;
                        }
                        case 4:{
                            BaseApplication.getSettingItemsController().settings.serverPath = (String) value;
                            break;
                        }
                        case 5: {
                            String webHead = (String) value;
                            // Positions 5, 6 and 7 store into tagLabel, urlBase and apiUrl.
                            BaseApplication.getSettingItemsController().settings.tagLabel = webHead;
                            break;
                        }
                        case 6: {
                            String downLoadWeb = (String) value;
                            BaseApplication.getSettingItemsController().settings.urlBase = downLoadWeb;
                            break;
                        }
                        case 7: {
                            String account = (String) value;
                            BaseApplication.getSettingItemsController().settings.apiUrl = account;
                            break;
                        }
                        case 8: {
                            BaseApplication.getSettingItemsController().settings.dialogStyle = (Integer) value;
                            break;
                        }
                        case 9: {
                            String templateUrl = (String) value;
                            // The second entry is replaced. A null or empty serverInfo becomes
                            // ";u". "a" becomes "a;u;", "a;b;c" becomes "a;u;c;", and ";" splits
                            // into nothing, giving ";u;". onStop shows entry 1 of the result.
                            String web = BaseApplication.getSettingItemsController().settings.serverInfo;
                            if(null==web ||web.length()==0) {
                                BaseApplication.getSettingItemsController().settings.serverInfo = ";".concat(templateUrl);
                            }else{
                                String[] url = web.split(";");
                                if(url.length > 1) {
                                    url[1] = templateUrl;
                                }else{
                                    String ip = url.length == 1? url[0]:"";
                                    url = new String[]{ip,templateUrl};
                                }
                                StringBuilder sb = new StringBuilder();
                                for(String item : url){
                                    sb.append(item);
                                    sb.append(";");
                                }
                                BaseApplication.getSettingItemsController().settings.serverInfo = sb.toString();
                            }
                            break;
                        }
                        case 10:  {
                            int value2 = ((Integer) value).intValue();
                            // Masking with 0xDF clears bit 0x20 and every bit above bit 7, then
                            // option 1 sets 0x20 again. For example timeout 0x125 with option 0
                            // becomes 0x05.
                            int currentFormat = BaseApplication.getSettingItemsController().settings.timeout;
                            currentFormat &= 0xDF;
                            if(value2 == 1){
                                currentFormat |= 0x20;
                            }
                            BaseApplication.getSettingItemsController().settings.timeout = currentFormat;
                            break;
                        }
                        case 11: {
                            // The chosen index is stored as the whole of width. onStop reads back
                            // only its low four bits.
                            BaseApplication.getSettingItemsController().settings.width= (Integer)value;
                            break;
                        }
                        default: {
                            needReload = false;
                            break;
                        }
                    }
                }
                return needReload;
            }
            case 5:{
                boolean needReload = false;
                if (null != value) {
                    needReload = true;
                    switch (position) {
                        case 0: {
                            // The SMS text rows store their strings as they are. onStop reads them
                            // back through their getters.
                            BaseApplication.getSettingItemsController().settings.smsSourceAddr = (String)value;
                            break;
                        }
                        case 1:{
                            BaseApplication.getSettingItemsController().settings.extraMarkup = (String)value;
                            break;
                        }
                        case 2:{
                            BaseApplication.getSettingItemsController().settings.yText = ((String) value);
                            break;
                        }
                        case 3:{
                            // Bit 0x20 of yCount is set or cleared. Masking with 0xDF also drops
                            // bits above bit 7, so 0x0F with the switch on becomes 0x2F.
                            int flag = ((Boolean) value) ? 0x20 : 0;
                            int v = BaseApplication.getSettingItemsController().settings.yCount;
                            BaseApplication.getSettingItemsController().settings.yCount = v &0xDF | flag;
                            break;
                        }
                        default: {
                            needReload = false;
                            break;
                        }
                    }
                }
                return needReload;
            }
            default:{
                return super.onExtraAction(position, source, value);
            }
        }
    }
}
