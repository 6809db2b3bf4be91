/*
 * Drives one of two settings lists chosen by kind: kind 0 builds a 27-entry general list mirroring
 * the AppConfig held by BaseApplication.getSettingItemsController(), and any other kind builds a
 * 3-entry log list. onStop fills the inherited items list, and refreshValues copies config fields
 * into each entry's data. For kind 0 each entry's list position doubles as the request code and
 * the index every later callback uses. Taps reach onItemAction, which opens sub-screens whose
 * results return through onActivityResultText; edits reach onExtraAction, which writes config and
 * posts scheduler messages. The overlay permission flow spans onExtraAction and onBack through
 * awaitingOverlayPermission.
 */
package app.setting.response;

import app.measurement.ClickListener;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.BaseSettingsAction;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.DownloadSettingsActivity;
import com.evsavex.uisetting.activity.LogActivity;
import com.evsavex.uisetting.activity.RemoteSetActivity;
import com.evsavex.uisetting.activity.SetHolidayTimeActivity;
import com.evsavex.uisetting.activity.SetTimeBlockActivity;
import com.evsavex.uisetting.activity.UploadLogActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.ArrayList;

import app.bean.ItemHolder;

import app.settings.SettingListFragment;

import app.prefs.SettingOptions;
import app.prefs.StringResources;

import app.config.AppConfig;
import app.dialog.TaskScheduler;
import app.fragment.BaseFragment;
import app.module.DateFormatter;
import log.LogManager;
import app.base.ResponseTarget;

/**
 * Every index used below is a position in the inherited items list, so entries must be added in
 * exactly the order onStop uses; for kind 0 that is positions 0 to 26, each matching the first
 * ItemHolder argument of its entry.
 */
public final class SettingItemHandler extends BaseSettingsAction {
    /**
     * Fixed at construction; 0 selects the general list and any other value falls to the default
     * branches, which serve the log list.
     */
    public final int kind;

    /**
     * Stores the kind only; entries are added in onStop.
     */
    public SettingItemHandler(int i) {
        super(4);
        this.kind = i;
    }

    @Override
    public void onStart() {
        // Only kind 1 reacts here, applying the current lock state to the log list's third entry;
        // kind 0 and every other kind do nothing.
        switch (this.kind) {
            case 1:
                onVisibilityChanged(!BaseApplication.isUnLock);
                return;
            default:
                return;
        }
    }

    /**
     * Returns true when kind 0 handles the tapped position; the log list always returns false,
     * even after starting an activity.
     */
    @Override
    public final boolean onItemAction(SettingListFragment settingListFragment, int i) {
        switch (this.kind) {
            case 0:
                switch (i) {
                    case 0:
                        // The tapped position is passed as the request code so
                        // onActivityResultText can tell which screen answered; positions 0 and 1
                        // come back there as an unlock-state refresh.
                        settingListFragment.startForResult(
                                new Intent(settingListFragment.getHostContext(), DownloadSettingsActivity.class), i, null);
                        return true;
                    case 1:
                        settingListFragment.startForResult(
                                new Intent(settingListFragment.getHostContext(), RemoteSetActivity.class), i, null);
                        return true;
                    // Positions 14, 16 and 18 open the same time-block editor and differ only in
                    // which config pair seeds it and which title it shows; a null field is sent as
                    // "0:0" without being written back.
                    case 14: {
                        Intent intent = new Intent(settingListFragment.getHostContext(), SetTimeBlockActivity.class);
                        String start = BaseApplication.getSettingItemsController().settings.timeStartA;
                        String startTime = start == null ? "0:0" : start;
                        String end = BaseApplication.getSettingItemsController().settings.timeStartB;
                        String endTime = end != null ? end : "0:0";
                        intent.putExtra("title", TaskScheduler.getInstance().context.getResources()
                                .getString(StringResources.setting_timed_task_forenoon));
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        settingListFragment.startForResult(intent, i, null);
                        return true;
                    }
                    // Afternoon block: seeded from timeEndA and timeEndB, the pair
                    // onActivityResultText saves for request code 16.
                    case 16: {
                        Intent intent = new Intent(settingListFragment.getHostContext(), SetTimeBlockActivity.class);
                        String start = BaseApplication.getSettingItemsController().settings.timeEndA;
                        String startTime = start == null ? "0:0" : start;
                        String end = BaseApplication.getSettingItemsController().settings.timeEndB;
                        String endTime = end != null ? end : "0:0";
                        intent.putExtra("title", TaskScheduler.getInstance().context.getResources()
                                .getString(StringResources.setting_timed_task_afternoon));
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        settingListFragment.startForResult(intent, i, null);
                        return true;
                    }
                    // Evening block: seeded from timeCheckA and timeCheckB, saved back for request
                    // code 18.
                    case 18: {
                        Intent intent = new Intent(settingListFragment.getHostContext(), SetTimeBlockActivity.class);
                        String start = BaseApplication.getSettingItemsController().settings.timeCheckA;
                        String startTime = start == null ? "0:0" : start;
                        String end = BaseApplication.getSettingItemsController().settings.timeCheckB;
                        String endTime = end != null ? end : "0:0";
                        intent.putExtra("title", TaskScheduler.getInstance().context.getResources()
                                .getString(StringResources.setting_timed_task_evening));
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        settingListFragment.startForResult(intent, i, null);
                        return true;
                    }
                    case 20: {
                        // The stored options are ';'-separated and String.split drops trailing
                        // empty parts, so "Busy;Closed;" yields two options, while a value made
                        // only of separators such as ";;" yields none and no dialog is shown.
                        String[] options = BaseApplication.getSettingItemsController().settings.getRejectOptions().split(";");
                        int length = options.length;
                        if (length > 0) {
                            // Always offer "Other" as the last choice
                            String[] choices;
                            // For "Busy;Closed" the dialog lists Busy, Closed, Other; for
                            // "Busy;Other" the split array is reused as it is, so "Other" is not
                            // appended a second time.
                            if (!"Other".equals(options[length - 1])) {
                                choices = new String[length + 1];
                                System.arraycopy(options, 0, choices, 0, length);
                                choices[length] = "Other";
                            } else {
                                choices = options;
                            }
                            // The current reject text held at position 20, filled from senderName
                            // by refreshValues, is passed as the preselected choice.
                            String selected = (String) ((ItemHolder) this.items.get(20)).data;
                            AppHelper.showChoiceDialog(settingListFragment.getHostContext(),
                                    BaseApplication.getSettingItemsController().theme.themeColor, 2,
                                    TaskScheduler.getInstance().context.getResources()
                                            .getString(StringResources.setting_dialog_reject_option),
                                    choices, selected, new ClickListener(27, this, settingListFragment));
                        }
                        // Reports the tap as handled even when no dialog could be shown.
                        return true;
                    }
                    case 21:
                        settingListFragment.startForResult(
                                new Intent(settingListFragment.getHostContext(), SetHolidayTimeActivity.class), i, null);
                        return true;
                    // Positions without a sub-screen, such as the switches, report unhandled here;
                    // their changes arrive through onExtraAction.
                    default:
                        return false;
                }
            default:
                // Log list: position 2 opens the log viewer and 1 the upload screen; position 0 is
                // a switch handled in onExtraAction.
                if (i == 2) {
                    LogActivity.startActivity(settingListFragment.getHostContext());
                } else if (i == 1) {
                    UploadLogActivity.startActivity(settingListFragment.getHostContext());
                }
                return false;
        }
    }

    /**
     * Appends entries for this kind without clearing items first, so the fixed positions used
     * elsewhere hold only when the list starts empty.
     */
    @Override 
    public final void onStop() {
        switch (this.kind) {
            case 0:
                AppConfig config = BaseApplication.getSettingItemsController().settings;
                // The INI version becomes the detail text of position 2 and is read only here;
                // refreshValues does not update it.
                String yDetail = config.getIniVersion();
                ItemHolder downloadItem = new ItemHolder(0, 0, StringResources.setting_download_setting, 1, 0, "");
                downloadItem.setChecked(true);
                this.items.add(downloadItem);
                this.items.add(new ItemHolder(1, 0, StringResources.setting_remote_set, 1, 0, ""));
                this.items.add(new ItemHolder(2, 0, StringResources.setting_ini_version, 0, 0, yDetail));
                this.items.add(new ItemHolder(3, 0, StringResources.setting_normal_dialog_display, 2, 0, null));
                this.items.add(new ItemHolder(4, 0, StringResources.setting_order_status_tips, 2, 0, null));
                this.items.add(new ItemHolder(5, 0, StringResources.setting_keep_screen_on, 2, 0, null));
                this.items.add(new ItemHolder(6, 0, StringResources.setting_fixed_screen_on, 2, 0, null));
                ItemHolder smsItem = new ItemHolder(7, 0, StringResources.setting_support_common_sms, 2, 0, null);
                smsItem.setChecked(true);
                this.items.add(smsItem);
                ArrayList arrayList = this.items;
                // Positions 8 and 9 carry option sets from SettingOptions through arrayOrRes;
                // their data is the selected integer written by refreshValues and returned through
                // onExtraAction.
                ItemHolder itemHolder = new ItemHolder(8, 0, StringResources.setting_connection_mode, 0, 1, null);
                itemHolder.arrayOrRes = SettingOptions.MessageMode;
                itemHolder.setChecked(true);
                arrayList.add(itemHolder);
                ArrayList arrayList2 = this.items;
                ItemHolder itemHolder2 = new ItemHolder(9, 0, StringResources.setting_new_order_processing_mode, 0, 1, null);
                itemHolder2.arrayOrRes = SettingOptions.NewOrderMode;
                itemHolder2.setChecked(true);
                arrayList2.add(itemHolder2);
                ItemHolder receiveItem = new ItemHolder(10, 0, StringResources.setting_receive, 2, 0, null);
                receiveItem.setChecked(true);
                this.items.add(receiveItem);
                // Position 11 takes numeric input shown with an "s" suffix; its text is the
                // duration spec, which refreshValues defaults to "60".
                ItemHolder intervalItem = new ItemHolder(11, 1, StringResources.setting_time_interval, 0, 4, null);
                intervalItem.subtitle = "s";
                intervalItem.inputType = InputType.TYPE_CLASS_NUMBER;
                intervalItem.setChecked(true);
                this.items.add(intervalItem);
                // For positions 12 to 21 the second constructor argument steps through 0, 1 and 2:
                // the switch at 12, then per period a switch (13, 15, 17) followed by its hours
                // row (14, 16, 18), the reject switch 19 with its content row 20, and 21 opening
                // the holiday screen.
                ItemHolder timedTaskItem = new ItemHolder(12, 0, StringResources.setting_timed_task, 2, 0, null);
                timedTaskItem.setChecked(true);
                this.items.add(timedTaskItem);
                ItemHolder forenoonItem = new ItemHolder(13, 1, StringResources.setting_timed_task_forenoon, 2, 0, null);
                forenoonItem.setChecked(true);
                this.items.add(forenoonItem);
                ItemHolder forenoonHoursItem = new ItemHolder(14, 2, StringResources.setting_business_hours, 1, 0, null);
                forenoonHoursItem.setChecked(true);
                this.items.add(forenoonHoursItem);
                ItemHolder afternoonItem = new ItemHolder(15, 1, StringResources.setting_timed_task_afternoon, 2, 0, null);
                afternoonItem.setChecked(true);
                this.items.add(afternoonItem);
                ItemHolder afternoonHoursItem = new ItemHolder(16, 2, StringResources.setting_business_hours, 1, 0, null);
                afternoonHoursItem.setChecked(true);
                this.items.add(afternoonHoursItem);
                ItemHolder eveningItem = new ItemHolder(17, 1, StringResources.setting_timed_task_evening, 2, 0, null);
                eveningItem.setChecked(true);
                this.items.add(eveningItem);
                ItemHolder eveningHoursItem = new ItemHolder(18, 2, StringResources.setting_business_hours, 1, 0, null);
                eveningHoursItem.setChecked(true);
                this.items.add(eveningHoursItem);
                ItemHolder rejectItem = new ItemHolder(19, 1, StringResources.setting_enable_outline_reject, 2, 0, null);
                rejectItem.setChecked(true);
                this.items.add(rejectItem);
                ItemHolder rejectContentItem = new ItemHolder(20, 2, StringResources.setting_outline_reject_content, 0, 0, "");
                rejectContentItem.setChecked(true);
                this.items.add(rejectContentItem);
                ItemHolder customTimeItem = new ItemHolder(21, 1, StringResources.settings_custom_time, 1, 0, null);
                customTimeItem.setChecked(true);
                this.items.add(customTimeItem);
                // Positions 22 and 23 are the reboot switch and its time, backed by quietEnabled
                // and quietStart in refreshValues and onExtraAction.
                this.items.add(new ItemHolder(22, 0, StringResources.setting_reboot, 2, 0, null));
                ItemHolder restartTimeItem = new ItemHolder(23, 1, StringResources.setting_restart_time, 1, 5, null);
                restartTimeItem.setChecked(true);
                this.items.add(restartTimeItem);
                // A null userAccounts counts as empty, so the password row is checked only when no
                // account value is stored and BaseApplication.isUnLock is false; getDisabledFlags
                // applies the same test to position 24.
                String str = config.userAccounts;
                if (str == null) {
                    str = "";
                }
                this.items.add(new ItemHolder(24, 0, StringResources.setting_user_password, 0, 4, null));
                // Fetched back by position, which is 24 only because exactly 24 entries were added
                // before it.
                ItemHolder itemHolder3 = (ItemHolder) this.items.get(24);
                itemHolder3.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                itemHolder3.setChecked(TextUtils.isEmpty(str) && !BaseApplication.isUnLock);
                ArrayList arrayList3 = this.items;
                ItemHolder itemHolder4 = new ItemHolder(25, 0, StringResources.setting_language, 0, 1, null);
                itemHolder4.arrayOrRes = SettingOptions.Language;
                arrayList3.add(itemHolder4);
                ArrayList arrayList4 = this.items;
                ItemHolder itemHolder5 = new ItemHolder(26, 0, StringResources.setting_font_size_level, 0, 1, null);
                itemHolder5.arrayOrRes = SettingOptions.FontSizeLevel;
                arrayList4.add(itemHolder5);
                // Must stay after the last add: refreshValues reads positions up to 26 and would
                // throw IndexOutOfBoundsException on a shorter list.
                refreshValues();
                return;
            default:
                // Log list: the grab-log switch starts from the stored vibrate flag, the same
                // field onExtraAction writes for position 0.
                boolean grabLog = BaseApplication.getSettingItemsController().settings.vibrate;
                this.items.add(new ItemHolder(0, 0, StringResources.setting_grab_log, 2, 0, Boolean.valueOf(grabLog)));
                this.items.add(new ItemHolder(1, 0, StringResources.setting_upload_log, 1, 0, ""));
                this.items.add(new ItemHolder(2, 0, StringResources.setting_show_log, 1, 0, ""));
                // When AppHelper.isEvsavexDevice() is false the show-log row is checked and
                // locked, and the overlay flag is cleared so onVisibilityChanged will not make
                // that row visible on unlock.
                if (!AppHelper.isEvsavexDevice()) {
                    this.awaitingOverlayPermission = false;
                    ItemHolder showLogItem = (ItemHolder) this.items.get(2);
                    showLogItem.setChecked(true);
                    showLogItem.locked = true;
                    return;
                }
                return;
        }
    }

    /**
     * Kind 0 reloads every value from config; other kinds hide the show-log row when locked and
     * show it on unlock only while awaitingOverlayPermission is set. That row's view must already
     * be bound, since it is dereferenced directly.
     */
    @Override 
    public final void onVisibilityChanged(boolean locked) {
        switch (this.kind) {
            case 0:
                refreshValues();
                return;
            default:
                if (locked) {
                    ((ItemHolder) this.items.get(2)).view.setVisibility(View.GONE);
                    return;
                } else {
                    if (this.awaitingOverlayPermission) {
                        ((ItemHolder) this.items.get(2)).view.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
        }
    }

    /**
     * Completes the overlay request started by onExtraAction for position 3: the flag is cleared
     * first so the check runs once per request, then the actual grant sets both banned and the
     * position 3 switch, turning the switch back off if the user declined. Without an attached
     * fragment the values are stored but the list is not redrawn.
     */
    @Override
    public void onBack() {
        switch (this.kind) {
            case 0:
                if (this.awaitingOverlayPermission) {
                    this.awaitingOverlayPermission = false;
                    boolean canDrawOverlays = Settings.canDrawOverlays(BaseApplication.getContext());
                    BaseApplication.getSettingItemsController().settings.banned = !canDrawOverlays;
                    ((ItemHolder) this.items.get(3)).data = canDrawOverlays;
                    ResponseTarget responseTarget = this.fragment;
                    if (responseTarget != null) {
                        responseTarget.refreshItems();
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Set when kind 0 sends the user to the system overlay screen and cleared by onBack; the log
     * list also reads it in onVisibilityChanged.
     */
    public boolean awaitingOverlayPermission;

    /**
     * Returns display text for the entry that launched the screen, or null when nothing should
     * change; the request code is the position passed by onItemAction.
     */
    @Override 
    public String onActivityResultText(SettingListFragment settingListFragment, int requestCode, int resultCode, Intent intent) {
        switch (this.kind) {
            case 0:
                // After the download or remote screens the fragment is told the current lock
                // state; null is returned either way, this path reaching the final return below.
                if (requestCode == 0 || requestCode == 1) {
                    ResponseTarget responseTarget = this.fragment;
                    if (responseTarget == null) {
                        return null;
                    }
                    responseTarget.onUnlockStateChanged(!BaseApplication.isUnLock);
                } else if (requestCode != 14) {
                    if (requestCode != 16) {
                        if (requestCode != 18) {
                            return null;
                        }
                        // -1 is Activity.RESULT_OK; a cancelled editor or a missing intent leaves
                        // the config untouched.
                        if (resultCode != -1 || intent == null) {
                            return null;
                        }
                        String startTime = intent.getStringExtra("startTime");
                        String endTime = intent.getStringExtra("endTime");
                        // The text is the two formatted times joined by "~", the same form
                        // refreshValues builds, so position 18 can show the new range without a
                        // reload.
                        String hours = DateFormatter.formatClockTime(startTime) + "~" + DateFormatter.formatClockTime(endTime);
                        BaseApplication.getSettingItemsController().settings.setTimeCheckA(startTime);
                        BaseApplication.getSettingItemsController().settings.setTimeCheckB(endTime);
                        // Message 527 is posted after every saved block, here once timeCheckA and
                        // timeCheckB are stored.
                        TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
                        return hours;
                    }
                    if (resultCode != -1 || intent == null) {
                        return null;
                    }
                    String startTime = intent.getStringExtra("startTime");
                    String endTime = intent.getStringExtra("endTime");
                    String hours = DateFormatter.formatClockTime(startTime) + "~" + DateFormatter.formatClockTime(endTime);
                    // Request code 16 saves into timeEndA and timeEndB, the pair refreshValues
                    // formats for position 16.
                    BaseApplication.getSettingItemsController().settings.setTimeEndA(startTime);
                    BaseApplication.getSettingItemsController().settings.setTimeEndB(endTime);
                    TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
                    return hours;
                } else {
                    if (resultCode != -1 || intent == null) {
                        return null;
                    }
                    String startTime = intent.getStringExtra("startTime");
                    String endTime = intent.getStringExtra("endTime");
                    String hours = DateFormatter.formatClockTime(startTime) + "~" + DateFormatter.formatClockTime(endTime);
                    // Request code 14 saves into timeStartA and timeStartB, the pair refreshValues
                    // formats for position 14.
                    BaseApplication.getSettingItemsController().settings.setTimeStartA(startTime);
                    BaseApplication.getSettingItemsController().settings.setTimeStartB(endTime);
                    TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
                    return hours;
                }
                return null;
            default:
                // Log list results go to the base implementation unchanged.
                return super.onActivityResultText(settingListFragment, requestCode, resultCode, intent);
        }
    }

    /**
     * Returns one flag per list position, 27 for kind 0 and 3 for the log list, each false unless
     * set here.
     */
    @Override 
    public final boolean[] getDisabledFlags() {
        switch (this.kind) {
            case 0:
                boolean[] flags = new boolean[27];
                // Positions 0, 7, 8, 9, 10 and 12 are always set; 24 is set under the same
                // no-account, not-unlocked test onStop uses for its check.
                flags[0] = true;
                flags[7] = true;
                flags[8] = true;
                flags[9] = true;
                flags[10] = true;
                flags[12] = true;
                String str = BaseApplication.getSettingItemsController().settings.userAccounts;
                if (str == null) {
                    str = "";
                }
                flags[24] = TextUtils.isEmpty(str) && !BaseApplication.isUnLock;
                return flags;
            default:
                boolean[] logFlags = new boolean[3];
                // Log list: the grab-log switch and the show-log row are set, the upload row is
                // not.
                logFlags[0] = true;
                logFlags[2] = true;
                return logFlags;
        }
    }

    /**
     * Lists the kind 0 positions whose second ItemHolder argument is 0, 16 of the 27, leaving out
     * the rows built with 1 or 2 there; the log list returns null.
     */
    @Override 
    public final int[] getMenuIndexMap() {
        switch (this.kind) {
            case 0:
                return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 22, 24, 25, 26};
            default:
                return null;
        }
    }

    /**
     * Copies the current config into each kind 0 entry's data, writing back to config only the
     * defaults for blank fields; it needs the 27 entries built by onStop to exist.
     */
    public void refreshValues() {
        AppConfig config = BaseApplication.getSettingItemsController().settings;
        boolean hasAds = config.isAdsEnabled();
        String durationSpec = config.getDurationSpec();
        int dayCount = config.workMode;
        int viewMode = config.viewMode;
        // An empty duration spec becomes "60" both in config and on screen, while an empty
        // quietStart is shown as "0" but not saved.
        if (TextUtils.isEmpty(durationSpec)) {
            durationSpec = "60";
            config.setDurationInterval("60");
        }
        boolean quietEnabled = config.quietEnabled;
        String quietStart = TextUtils.isEmpty(config.quietStart) ? "0" : config.quietStart;
        boolean changed = config.changed;
        boolean changedHours = config.changedHours;
        boolean changedMinutes = config.changedMinutes;
        boolean changedSeconds = config.changedSeconds;
        String startA = config.timeStartA;
        // A null time is shown as "0:0" without saving, while an empty one is also written back
        // through its setter; the null check runs first, so TextUtils.isEmpty never sees null in
        // these pairs.
        if (startA == null) {
            startA = "0:0";
        }
        if (TextUtils.isEmpty(startA)) {
            config.setTimeStartA("0:0");
            startA = "0:0";
        }
        String startB = config.timeStartB;
        if (startB == null) {
            startB = "0:0";
        }
        if (TextUtils.isEmpty(startB)) {
            config.setTimeStartB("0:0");
            startB = "0:0";
        }
        String endA = config.timeEndA;
        if (endA == null) {
            endA = "0:0";
        }
        if (TextUtils.isEmpty(endA)) {
            config.setTimeEndA("0:0");
            endA = "0:0";
        }
        String endB = config.timeEndB;
        if (endB == null) {
            endB = "0:0";
        }
        if (TextUtils.isEmpty(endB)) {
            config.setTimeEndB("0:0");
            endB = "0:0";
        }
        String checkA = config.timeCheckA;
        if (checkA == null) {
            checkA = "0:0";
        }
        if (TextUtils.isEmpty(checkA)) {
            config.setTimeCheckA("0:0");
            checkA = "0:0";
        }
        String checkB = config.timeCheckB;
        if (checkB == null) {
            checkB = "0:0";
        }
        if (TextUtils.isEmpty(checkB)) {
            config.setTimeCheckB("0:0");
            checkB = "0:0";
        }
        // Each hours row shows start and end joined by "~"; with both unset it is formatClockTime
        // of "0:0" on each side.
        String forenoonHours = DateFormatter.formatClockTime(startA) + "~" + DateFormatter.formatClockTime(startB);
        String afternoonHours = DateFormatter.formatClockTime(endA) + "~" + DateFormatter.formatClockTime(endB);
        String eveningHours = DateFormatter.formatClockTime(checkA) + "~" + DateFormatter.formatClockTime(checkB);
        boolean commonSms = config.isCommonSmsSupported();
        boolean keepScreenOn = config.loopMusic;
        boolean fixedScreenOn = config.loudness;
        // Bit 3 of itemCount set means tips are off: itemCount 12 gives 12 & 8 = 8, so false, and
        // 4 gives 0, so true. onExtraAction position 4 keeps the same mapping.
        boolean orderStatusTips = (config.itemCount & 8) <= 0;
        // Position 3 shows the inverse of banned, so the switch reads on while overlay display is
        // allowed.
        boolean banned = config.banned;
        String password = config.getAdminPassword();
        String rejectContent = config.senderName;
        boolean rejectEnabled = config.enabled;
        int languageCode = config.languageCode;
        // The assignments that follow fill every position except 0, 1, 2 and 21, whose content was
        // set in onStop or is left to a sub-screen.
        int cacheDuration = config.fontSize;
        ((ItemHolder) this.items.get(26)).data = cacheDuration;
        ((ItemHolder) this.items.get(25)).data = languageCode;
        ((ItemHolder) this.items.get(3)).data = !banned;
        ((ItemHolder) this.items.get(4)).data = orderStatusTips;
        ((ItemHolder) this.items.get(5)).data = keepScreenOn;
        ((ItemHolder) this.items.get(6)).data = fixedScreenOn;
        ((ItemHolder) this.items.get(7)).data = commonSms;
        ((ItemHolder) this.items.get(8)).data = dayCount;
        ((ItemHolder) this.items.get(9)).data = viewMode;
        ((ItemHolder) this.items.get(10)).data = hasAds;
        ((ItemHolder) this.items.get(11)).data = durationSpec;
        ((ItemHolder) this.items.get(12)).data = changed;
        ((ItemHolder) this.items.get(13)).data = changedHours;
        ((ItemHolder) this.items.get(14)).data = forenoonHours;
        ((ItemHolder) this.items.get(15)).data = changedMinutes;
        ((ItemHolder) this.items.get(16)).data = afternoonHours;
        ((ItemHolder) this.items.get(17)).data = changedSeconds;
        ((ItemHolder) this.items.get(18)).data = eveningHours;
        ((ItemHolder) this.items.get(20)).data = rejectContent;
        ((ItemHolder) this.items.get(19)).data = rejectEnabled;
        ((ItemHolder) this.items.get(22)).data = quietEnabled;
        ((ItemHolder) this.items.get(23)).data = quietStart;
        ((ItemHolder) this.items.get(24)).data = password;
    }

    /**
     * Persists an edited value for the given position and returns true when handled; kind 0
     * ignores a null value and the log list handles only position 0. Casts of newValue and source
     * assume the type each row produces, and a mismatch throws ClassCastException.
     */
    @Override
    public final boolean onExtraAction(int i, Object source, Object newValue) {
        switch (this.kind) {
            case 0:
                if (newValue == null) {
                    return false;
                }
                switch (i) {
                    case 3:
                        // Turning overlay display on without the system grant opens the platform
                        // permission screen for this package and leaves banned unchanged until
                        // onBack reads the result.
                        if ((Boolean) newValue) {
                            if (!Settings.canDrawOverlays(BaseApplication.getContext())) {
                                this.awaitingOverlayPermission = true;
                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                intent.setData(Uri.parse("package:" + BaseApplication.getContext().getPackageName()));
                                // NEW_TASK is required because the launch goes through the
                                // application context rather than an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                BaseApplication.getContext().startActivity(intent);
                                return true;
                            }
                            // Already granted, so display is allowed at once.
                            BaseApplication.getSettingItemsController().settings.banned = false;
                            return true;
                        }
                        BaseApplication.getSettingItemsController().settings.banned = true;
                        return true;
                    case 4: {
                        AppConfig config = BaseApplication.getSettingItemsController().settings;
                        if ((Boolean) newValue) {
                            // Masking with 0xf7 clears bit 3 and, being an 8-bit mask, also zeroes
                            // any bit above bit 7; turning tips off ORs bit 3 back in.
                            config.itemCount &= 0xf7;
                            return true;
                        }
                        config.itemCount |= 8;
                        return true;
                    }
                    case 5: {
                        // The source must be a ResponseTarget with an attached activity, since its
                        // window is changed directly.
                        BaseFragment fragment = (ResponseTarget) source;
                        boolean keepScreenOn = (Boolean) newValue;
                        if (keepScreenOn) {
                            // The flag is applied to the current window at once and also
                            // persisted in loopMusic.
                            fragment.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            fragment.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        BaseApplication.getSettingItemsController().settings.loopMusic = keepScreenOn;
                        return true;
                    }
                    case 6:
                        BaseApplication.getSettingItemsController().settings.loudness = (Boolean) newValue;
                        return true;
                    case 7: {
                        // Only bit 0 of zMode holds this switch; & binds before |, so zMode 6 with
                        // the switch on gives 6 & 0xfe | 1 = 7, and 7 with it off gives 6. The
                        // 0xfe mask also clears bits above bit 7.
                        int smsBit = ((Boolean) newValue).booleanValue() ? 1 : 0;
                        AppConfig config = BaseApplication.getSettingItemsController().settings;
                        config.zMode = smsBit | config.zMode & 0xfe;
                        return true;
                    }
                    // Positions 8 and 9 store the selected option index; 9 goes through
                    // setViewMode rather than a field.
                    case 8:
                        BaseApplication.getSettingItemsController().settings.workMode = (Integer) newValue;
                        return true;
                    case 9:
                        BaseApplication.getSettingItemsController().settings.setViewMode((Integer) newValue);
                        return true;
                    case 10: {
                        ResponseTarget responseTarget = (ResponseTarget) source;
                        boolean receive = (Boolean) newValue;
                        // Message 542 is posted only when receiving is switched on, before hasAds
                        // stores the flag; switching it off only stores the flag.
                        if (receive) {
                            TaskScheduler.getInstance().sendMessage(null, 542, 1, 0);
                        }
                        BaseApplication.getSettingItemsController().settings.hasAds = receive;
                        return true;
                    }
                    case 11: {
                        ResponseTarget responseTarget = (ResponseTarget) source;
                        // Any interval edit is stored as the raw text and message 542 is posted
                        // each time.
                        BaseApplication.getSettingItemsController().settings.setDurationInterval((String) newValue);
                        TaskScheduler.getInstance().sendMessage(null, 542, 1, 0);
                        return true;
                    }
                    case 12: {
                        boolean enabled = (Boolean) newValue;
                        BaseApplication.getSettingItemsController().settings.changed = enabled;
                        // Enabling a group switch (12, 15, 17 or 22) asks the list to scroll;
                        // these cases cast source to SettingListFragment.
                        if (enabled) {
                            ((SettingListFragment) source).postScroll();
                        }
                        return true;
                    }
                    case 13:
                        BaseApplication.getSettingItemsController().settings.changedHours = (Boolean) newValue;
                        return true;
                    case 15: {
                        boolean enabled = (Boolean) newValue;
                        BaseApplication.getSettingItemsController().settings.changedMinutes = enabled;
                        if (enabled) {
                            ((SettingListFragment) source).postScroll();
                        }
                        return true;
                    }
                    case 17: {
                        boolean enabled = (Boolean) newValue;
                        BaseApplication.getSettingItemsController().settings.changedSeconds = enabled;
                        if (enabled) {
                            ((SettingListFragment) source).postScroll();
                        }
                        return true;
                    }
                    case 19:
                        BaseApplication.getSettingItemsController().settings.enabled = (Boolean) newValue;
                        return true;
                    case 20:
                        BaseApplication.getSettingItemsController().settings.senderName = (String) newValue;
                        return true;
                    case 22: {
                        boolean enabled = (Boolean) newValue;
                        BaseApplication.getSettingItemsController().settings.quietEnabled = enabled;
                        if (enabled) {
                            ((SettingListFragment) source).postScroll();
                        }
                        return true;
                    }
                    case 23:
                        BaseApplication.getSettingItemsController().settings.quietStart = (String) newValue;
                        return true;
                    case 24: {
                        AppConfig config = BaseApplication.getSettingItemsController().settings;
                        String password = (String) newValue;
                        // A null stored value is replaced by the password alone, with no
                        // separator.
                        String stored = config.userAccounts;
                        if (stored == null) {
                            config.userAccounts = password;
                            return true;
                        }
                        // The password is the first '|'-separated field of the stored value
                        String[] parts = stored.split("\\|");
                        // split drops trailing empty parts, so "old|a|b" becomes "new|a|b|" with a
                        // trailing '|', "" becomes "new|", and a value of only separators such as
                        // "|" yields no parts and ends as an empty string.
                        if (parts.length > 0) {
                            parts[0] = password;
                        }
                        StringBuilder builder = new StringBuilder();
                        for (int index = 0; index < parts.length; index++) {
                            builder.append(parts[index]);
                            builder.append("|");
                        }
                        config.userAccounts = builder.toString();
                        return true;
                    }
                    case 25: {
                        int value = (Integer) newValue;
                        int languageCode;
                        // Codes 1 to 9 are kept and anything else, including 0 and negatives, maps
                        // to 0; for example 12 is stored as 0.
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                languageCode = value;
                                break;
                            default:
                                languageCode = 0;
                                break;
                        }
                        BaseApplication.getSettingItemsController().settings.languageCode = languageCode;
                        // Message 547 with Boolean.TRUE follows both the language and the font
                        // size change.
                        TaskScheduler.getInstance().sendMessage(Boolean.TRUE, 547, 0, 0);
                        return true;
                    }
                    case 26:
                        BaseApplication.getSettingItemsController().settings.fontSize = (Integer) newValue;
                        TaskScheduler.getInstance().sendMessage(Boolean.TRUE, 547, 0, 0);
                        return true;
                    default:
                        return false;
                }
            default:
                boolean handled = false;
                // Log list: only position 0 with a non-null value counts; the flag is both
                // persisted in vibrate and applied to LogManager at once.
                if (newValue != null && i == 0) {
                    BaseApplication.getSettingItemsController().settings.vibrate = (Boolean) newValue;
                    // the grab-log switch takes effect at once
                    LogManager.enabled = (Boolean) newValue;
                    handled = true;
                }
                return handled;
        }
    }
}
