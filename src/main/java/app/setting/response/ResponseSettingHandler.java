/*
 * Builds and updates a list of twelve response setting rows backed by the shared AppConfig from
 * BaseApplication's settings controller. onStop fills items from the config and from two JSON
 * option files, which it seeds from string resources when they are missing or empty. onExtraAction
 * writes a changed row value back into config fields and bit masks. onItemAction opens choice
 * dialogs or editor activities, and onActivityResultText refreshes row text after those activities
 * return. A row's position in items has to match the row id, because onExtraAction,
 * ResponseOptionCallback and onActivityResultText all look rows up by number.
 */
package app.setting.response;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.BaseSettingsAction;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.ResponseOptionInfo;
import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;
import com.evsavex.uisetting.activity.SettingResponseActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.File;
import java.util.ArrayList;

import app.bean.ItemHolder;

import app.config.AppConfig;

import app.dialog.TaskScheduler;

import app.json.JsonFileReader;

import app.prefs.SettingOptions;
import app.prefs.StringResources;

import app.settings.SettingListFragment;

public final class ResponseSettingHandler extends BaseSettingsAction
{

    /**
     * Gives row ids 0 and 3 to 10, leaving out 1, 2 and 11; a new array is built on each call.
     */
    @Override
	public final int[] getMenuIndexMap()
    {
        return (new int[] {
            0, 3, 4, 5, 6, 7, 8, 9, 10
        });
    }

    /**
     * Twelve entries, one for each row id from 0 to 11, all false by Java array defaults.
     */
    @Override
	public final boolean[] getDisabledFlags()
    {
        return new boolean[12];
    }

    /**
     * Stores a changed row value in the shared AppConfig, with flag as the row id. Returns false
     * for a null value or an id outside 0 to 11, and true otherwise. newValue must have the row's
     * type or the cast throws: Boolean for rows 0, 5 and 11, String for rows 1 and 2, Integer for
     * rows 3 and 4, and a boolean array of at least five entries for row 6.
     */
    @Override
	public final boolean onExtraAction(int flag, Object source, Object newValue)
    {
        boolean flag1 = true;
        if (newValue == null)
        {
            return false;
        }
        switch (flag)
        {
        case 0: // '\0'
        {
            AppConfig appconfig = BaseApplication.getSettingItemsController().settings;
            boolean flag2 = ((Boolean)newValue).booleanValue();
            // Clears bit 0 and keeps the cleared value in k, so false leaves the bit clear and
            // true sets it again; the 0xfe mask also drops any bits above bit 7.
            int k = appconfig.zFlags &= 0xfe;
            if (flag2)
            {
                appconfig.zFlags = k | 1;
            }
            break;
        }

        case 1: // '\001'
            BaseApplication.getSettingItemsController().settings.songName = (String)newValue;
            break;

        case 2: // '\002'
            BaseApplication.getSettingItemsController().settings.categoryName = (String)newValue;
            break;

        case 3: // '\003'
        {
            AppConfig appconfig = BaseApplication.getSettingItemsController().settings;
            // Replaces only the low four bits with the chosen value and keeps bits 4 to 7; for
            // example, value 5 over 0x32 gives 0x35.
            appconfig.wallpaperMode = ((Integer)newValue).intValue() & 0xf | appconfig.wallpaperMode & 0xf0;
            break;
        }

        case 4: // '\004'
        {
            // response type codes, indexed by list position
            int ai[] = {
                0, 1, 2, 3, 7, 8
            };
            // The list position selects a code from ai, and positions above 6 fall back to 0.
            int k = ((Integer)newValue).intValue();
            int l = k <= 6 ? k : 0;
            AppConfig appconfig = BaseApplication.getSettingItemsController().settings;
            // The code goes into the low four bits of oFlag while bits 4 to 7 are kept; for
            // example, position 4 gives code 7, so 0x25 becomes 0x27.
            appconfig.oFlag = ai[l] & 0xf | appconfig.oFlag & 0xf0;
            break;
        }

        case 5: // '\005'
        {
            AppConfig appconfig = BaseApplication.getSettingItemsController().settings;
            boolean flag2 = ((Boolean)newValue).booleanValue();
            // Uses the same clear-then-set pattern as row 0, on bit 0x20 of oFlag.
            int k = appconfig.oFlag &= 0xdf;
            if (flag2)
            {
                appconfig.oFlag = k | 0x20;
            }
            break;
        }

        case 6: // '\006'
        {
            boolean aflag[] = (boolean[])newValue;
            AppConfig appconfig = BaseApplication.getSettingItemsController().settings;
            boolean flag2 = aflag[0];
            boolean flag3 = aflag[1];
            boolean flag4 = aflag[2];
            boolean flag5 = aflag[3];
            boolean flag6 = aflag[4];
            // infoFlags is rebuilt from zero, so an unchecked box clears its bit; the first box
            // assigns 2 directly because the field was just zeroed. For example, boxes true,
            // false, true, false, true give 2 | 0x20 | 0x80 = 0xA2.
            appconfig.infoFlags = 0;
            if (flag2)
            {
                appconfig.infoFlags = 2;
            }
            if (flag3)
            {
                appconfig.infoFlags |= 0x10;
            }
            if (flag4)
            {
                appconfig.infoFlags |= 0x20;
            }
            if (flag5)
            {
                appconfig.infoFlags |= 0x40;
            }
            if (flag6)
            {
                appconfig.infoFlags |= 0x80;
            }
            break;
        }

        // Rows 7 to 10 are edited in separate activities started by onItemAction, so nothing is
        // stored here, but true is still returned.
        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
            break;

        case 11: // '\013'
            // Stored as 1 or 0; onStop turns a stored 1 back into the row's true value.
            BaseApplication.getSettingItemsController().settings.attemptCount = ((Boolean)newValue).booleanValue() ? 1 : 0;
            break;

        default:
            flag1 = false;
            break;
        }
        return flag1;
    }

    /**
     * Rebuilds the rows from the current settings. It converts stored codes back to list
     * positions, loads or seeds the accept and reject option files, and fills an empty accept or
     * reject name from the first stored option. It then appends rows 0 to 11 in id order, so
     * items.get(n) is row n when items starts out empty.
     */
    @Override
	public final void onStop()
    {

        int k1 = BaseApplication.getSettingItemsController().settings.getWallpaperMode();
        // Keeps only the low four bits of oFlag, which is the part that onExtraAction case 4
        // writes.
        int m = BaseApplication.getSettingItemsController().settings.oFlag & 0xf;
        // response type codes, indexed by list position
        int ai[] = {
            0, 1, 2, 3, 7, 8
        };
        // This loop reverses the case-4 mapping by finding the position whose code equals m, and
        // it falls back to 0 when nothing matches. For example, code 8 gives position 5, while
        // code 5 matches nothing and gives 0.
        int j = 0;
        while (true)
        {
            if (j >= 6)
            {
                j = 0;
                break;
            }
            if (m == ai[j])
            {
                break;
            }
            j++;
        }
        // The length comes from the AcceptAllRepast string array; indexes 0 to 4 are written
        // below, so that array needs at least five entries.
        boolean aflag[] = new boolean[TaskScheduler.getInstance().context.getResources().getStringArray(SettingOptions.AcceptAllRepast).length];
        AppConfig appconfig = BaseApplication.getSettingItemsController().settings;
        int info = appconfig.infoFlags;
        // Boxes 0, 1, 2 and 4 test bits 2, 0x10, 0x20 and 0x80, the same bits that onExtraAction
        // case 6 sets.
        aflag[0] = (info & 2) > 0;
        aflag[1] = (info & 0x10) > 0;
        aflag[2] = (info & 0x20) > 0;
        aflag[3] = appconfig.hasInfoFlag();
        aflag[4] = (appconfig.infoFlags & 0x80) > 0;
        // A file whose list is non-empty is loaded as it is. A missing file, a null list or an
        // empty list is replaced by one option per AcceptedItem string, and that list is written
        // back as JSON.
        File file2 = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "acceptOptionFile.json");
        String as[] = TaskScheduler.getInstance().context.getResources().getStringArray(SettingOptions.AcceptedItem);
        ResponseOptionInfo responseoptioninfo = new ResponseOptionInfo();
        ArrayList arraylist = new ArrayList();
        if (file2.exists())
        {
            ResponseOptionInfo responseoptioninfo3 = JsonFileReader.readOptionList(file2.getPath());
            // A null list and an empty list both lead to reseeding from the resource strings.
            if (responseoptioninfo3.getOptionList() != null)
            {
                if (responseoptioninfo3.getOptionList().size() == 0)
                {
                    for (int l1 = 0; l1 < as.length; l1++)
                    {
                        ResponseOptionInfo.ResponseOption responseoption2 = new ResponseOptionInfo.ResponseOption();
                        responseoption2.setOption(as[l1]);
                        arraylist.add(responseoption2);
                    }

                    responseoptioninfo.setOptionList(arraylist);
                    StorageUtils.writeFileString(file2, JsonFileReader.toJson2(responseoptioninfo));
                } else
                {
                    arraylist.addAll(responseoptioninfo3.getOptionList());
                    responseoptioninfo.setOptionList(arraylist);
                }
            } else
            {
                for (int i2 = 0; i2 < as.length; i2++)
                {
                    ResponseOptionInfo.ResponseOption responseoption3 = new ResponseOptionInfo.ResponseOption();
                    responseoption3.setOption(as[i2]);
                    arraylist.add(responseoption3);
                }

                responseoptioninfo.setOptionList(arraylist);
                StorageUtils.writeFileString(file2, JsonFileReader.toJson2(responseoptioninfo));
            }
        } else
        {
            for (int j2 = 0; j2 < as.length; j2++)
            {
                ResponseOptionInfo.ResponseOption responseoption = new ResponseOptionInfo.ResponseOption();
                responseoption.setOption(as[j2]);
                arraylist.add(responseoption);
            }

            responseoptioninfo.setOptionList(arraylist);
            StorageUtils.writeFileString(file2, JsonFileReader.toJson2(responseoptioninfo));
        }
        // Reject options follow the same load-or-seed rules, using the RejectedItem strings and
        // rejectOptionFile.json.
        File file3 = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "rejectOptionFile.json");
        String as1[] = TaskScheduler.getInstance().context.getResources().getStringArray(SettingOptions.RejectedItem);
        ResponseOptionInfo responseoptioninfo4 = new ResponseOptionInfo();
        ArrayList arraylist1 = new ArrayList();
        if (file3.exists())
        {
            ResponseOptionInfo responseoptioninfo6 = JsonFileReader.readOptionList(file3.getPath());
            if (responseoptioninfo6.getOptionList() != null)
            {
                if (responseoptioninfo6.getOptionList().size() == 0)
                {
                    for (int l2 = 0; l2 < as1.length; l2++)
                    {
                        ResponseOptionInfo.ResponseOption responseoption5 = new ResponseOptionInfo.ResponseOption();
                        responseoption5.setOption(as1[l2]);
                        arraylist1.add(responseoption5);
                    }

                    responseoptioninfo4.setOptionList(arraylist1);
                    StorageUtils.writeFileString(file3, JsonFileReader.toJson2(responseoptioninfo4));
                } else
                {
                    arraylist1.addAll(responseoptioninfo6.getOptionList());
                    responseoptioninfo4.setOptionList(arraylist1);
                }
            } else
            {
                for (int i3 = 0; i3 < as1.length; i3++)
                {
                    ResponseOptionInfo.ResponseOption responseoption6 = new ResponseOptionInfo.ResponseOption();
                    responseoption6.setOption(as1[i3]);
                    arraylist1.add(responseoption6);
                }

                responseoptioninfo4.setOptionList(arraylist1);
                StorageUtils.writeFileString(file3, JsonFileReader.toJson2(responseoptioninfo4));
            }
        } else
        {
            for (int j3 = 0; j3 < as1.length; j3++)
            {
                ResponseOptionInfo.ResponseOption responseoption4 = new ResponseOptionInfo.ResponseOption();
                responseoption4.setOption(as1[j3]);
                arraylist1.add(responseoption4);
            }

            responseoptioninfo4.setOptionList(arraylist1);
            StorageUtils.writeFileString(file3, JsonFileReader.toJson2(responseoptioninfo4));
        }
        boolean flag = BaseApplication.getSettingItemsController().settings.isAutoPlay();
        String s1 = BaseApplication.getSettingItemsController().settings.getAcceptOptions();
        String s2 = BaseApplication.getSettingItemsController().settings.getRejectOptions();
        String s = BaseApplication.getSettingItemsController().settings.songName;
        // An empty song name is filled from the first option in the accept file, which was loaded
        // or seeded above. The value is also written back to the settings, so later reads see it.
        if (TextUtils.isEmpty(s))
        {
            s = ((ResponseOptionInfo.ResponseOption)JsonFileReader.readOptionList((new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "acceptOptionFile.json")).getPath()).getOptionList().get(0)).getOption();
            BaseApplication.getSettingItemsController().settings.songName = s;
        }
        String s3 = BaseApplication.getSettingItemsController().settings.categoryName;
        // The category name gets the same fallback, taken from the first option in the reject
        // file.
        if (TextUtils.isEmpty(s3))
        {
            s3 = ((ResponseOptionInfo.ResponseOption)JsonFileReader.readOptionList((new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "rejectOptionFile.json")).getPath()).getOptionList().get(0)).getOption();
            BaseApplication.getSettingItemsController().settings.categoryName = s3;
        }
        String s4 = BaseApplication.getSettingItemsController().settings.getBottomText();
        String s5 = BaseApplication.getSettingItemsController().settings.getItemSpec();
        boolean flag1 = BaseApplication.getSettingItemsController().settings.hasResponseDate();
        boolean flag2;
        // Row 11's value is true only when attemptCount is exactly 1, which matches what
        // onExtraAction case 11 writes.
        if (BaseApplication.getSettingItemsController().settings.attemptCount == 1)
            flag2 = true;
        else
            flag2 = false;
        boolean flag3;
        // A workMode of 3 sets row 11's checked state, separately from its Boolean value.
        if (BaseApplication.getSettingItemsController().settings.workMode == 3)
            flag3 = true;
        else
            flag3 = false;
        // Rows are added in id order; rows 1 and 2 must stay at those positions because
        // ResponseOptionCallback and onActivityResultText reach them through items.get(1) and
        // items.get(2).
        items.add(new ItemHolder(0, 0, StringResources.setting_auto_response, 2, 0, Boolean.valueOf(flag)));
        items.add(new ItemHolder(1, 1, StringResources.setting_accept_response, 0, 0, s));
        items.add(new ItemHolder(2, 1, StringResources.setting_reject_response, 0, 0, s3));
        ItemHolder itemholder = new ItemHolder(3, 0, StringResources.setting_repeat_reply, 0, 1, k1);
        itemholder.arrayOrRes = SettingOptions.RepeatReply;
        items.add(itemholder);
        // Row 4 shows the position j found above, not the raw code, because its list is indexed by
        // position.
        ItemHolder itemholder1 = new ItemHolder(4, 0, StringResources.setting_response_type, 0, 1, j);
        itemholder1.arrayOrRes = SettingOptions.responseType;
        items.add(itemholder1);
        items.add(new ItemHolder(5, 0, StringResources.setting_allow_set_date, 2, 0, Boolean.valueOf(flag1)));
        ItemHolder itemholder2 = new ItemHolder(6, 0, StringResources.setting_accept_all_repast, 0, 2, aflag);
        itemholder2.arrayOrRes = SettingOptions.AcceptAllRepast;
        items.add(itemholder2);
        // Rows 7 to 10 show text that onActivityResultText refreshes after the matching editor
        // activity returns.
        items.add(new ItemHolder(7, 0, StringResources.setting_response_accpet_option, 1, 0, s1));
        items.add(new ItemHolder(8, 0, StringResources.setting_response_reject_option, 1, 0, s2));
        items.add(new ItemHolder(9, 0, StringResources.setting_response_submit_option, 1, 0, s4));
        items.add(new ItemHolder(10, 0, StringResources.setting_response_reply_option, 1, 0, s5));
        ItemHolder itemholder3 = new ItemHolder(11, 0, StringResources.setting_show_timer, 2, 0, Boolean.valueOf(flag2));
        itemholder3.setChecked(flag3);
        items.add(itemholder3);
    }

    /**
     * Handles a tap on row i. Rows 7 to 10 start an editor activity, rows 1 and 2 show a
     * single-choice dialog, and any other row returns false so the tap is not treated as handled
     * here.
     */
    @Override
	public final boolean onItemAction(SettingListFragment settinglistfragment, int i)
    {
        boolean flag = true;
        switch (i)
        {
        default:
            flag = false;
            break;
        case 7: // '\007'
        {
            Intent intent = new Intent(settinglistfragment.getContext(), SettingResponseActivity.class);
            intent.putExtra("title", StringResources.activity_setting_response_title_accept);
            intent.putExtra("type", 1);
            // The request code is the row id, which onActivityResultText switches on.
            settinglistfragment.startActivityForResult(intent, i, null);
            break;
        }
        case 8: // '\b'
        {
            Intent intent1 = new Intent(settinglistfragment.getContext(), SettingResponseActivity.class);
            intent1.putExtra("title", StringResources.activity_setting_response_title_reject);
            intent1.putExtra("type", 2);
            settinglistfragment.startActivityForResult(intent1, i, null);
            break;
        }
        case 9: // '\t'
        {
            Intent intent2 = new Intent(settinglistfragment.getContext(), SettingResponseActivity.class);
            intent2.putExtra("title", StringResources.activity_setting_repsonse_title_submit);
            intent2.putExtra("type", 6);
            settinglistfragment.startActivityForResult(intent2, i, null);
            break;
        }
        case 10: // '\n'
        {
            Intent intent3 = new Intent(settinglistfragment.getContext(), AdvancedSettingResponseActivity.class);
            intent3.putExtra("title", StringResources.activity_setting_repsonse_title_reply);
            intent3.putExtra("type", 7);
            settinglistfragment.startActivityForResult(intent3, i, null);
            break;
        }
        case 1: // '\001'
        {
            // Accept options are stored as one semicolon-separated string. The dialog list is that
            // string split on semicolons, with "Other" appended unless it is already last; for
            // example, "Yes;Maybe" becomes Yes, Maybe, Other.
            String as[] = BaseApplication.getSettingItemsController().settings.getAcceptOptions().split(";");
            int j = as.length;
            if (j > 0)
            {
                if (!"Other".equals(as[j - 1]))
                {
                    String as1[] = new String[j + 1];
                    System.arraycopy(as, 0, as1, 0, j);
                    as1[j] = "Other";
                    as = as1;
                }
                // The current text of row 1 is passed as the preselected entry, and the callback
                // of kind 0 writes the pick back to row 1.
                String s = (String)((ItemHolder)items.get(1)).data;
                AppHelper.showChoiceDialog(settinglistfragment.getContext(), BaseApplication.getSettingItemsController().theme.themeColor, 1, TaskScheduler.getInstance().context.getResources().getString(StringResources.setting_dialog_accept_option), as, s, new ResponseOptionCallback(this, settinglistfragment, 0));
            }
            break;
        }
        case 2: // '\002'
        {
            // Works like case 1 for the reject options, targeting row 2 through a callback of kind
            // 1.
            String as2[] = BaseApplication.getSettingItemsController().settings.getRejectOptions().split(";");
            int k = as2.length;
            if (k > 0)
            {
                if (!"Other".equals(as2[k - 1]))
                {
                    String as3[] = new String[k + 1];
                    System.arraycopy(as2, 0, as3, 0, k);
                    as3[k] = "Other";
                    as2 = as3;
                }
                String s1 = (String)((ItemHolder)items.get(2)).data;
                AppHelper.showChoiceDialog(settinglistfragment.getContext(), BaseApplication.getSettingItemsController().theme.themeColor, 2, TaskScheduler.getInstance().context.getResources().getString(StringResources.setting_dialog_reject_option), as2, s1, new ResponseOptionCallback(this, settinglistfragment, 1));
            }
            break;
        }
        }
        return flag;
    }

    /**
     * Returns the new display text for rows 7 to 10 when the activity reports RESULT_OK (-1), and
     * null for any other result code or row. For rows 7 and 8 it also sets the text of row 1 or 2
     * from songName or categoryName, so those rows match the settings after editing.
     */
    @Override
	public final String onActivityResultText(SettingListFragment settinglistfragment, int i, int j, Intent intent)
    {
        String s;
        switch (i)
        {
        default:
            return null;
        case 8: // '\b'
            if (j == -1)
            {
                s = BaseApplication.getSettingItemsController().settings.getRejectOptions();
                ((ItemHolder)items.get(2)).setText(BaseApplication.getSettingItemsController().settings.categoryName);
                return s;
            }
            break;
        case 7: // '\007'
            if (j == -1)
            {
                s = BaseApplication.getSettingItemsController().settings.getAcceptOptions();
                ((ItemHolder)items.get(1)).setText(BaseApplication.getSettingItemsController().settings.songName);
                return s;
            }
            break;
        case 9: // '\t'
            if (j == -1)
            {
                s = BaseApplication.getSettingItemsController().settings.getBottomText();
                return s;
            }
            break;
        case 10: // '\n'
            if (j == -1)
            {
                s = BaseApplication.getSettingItemsController().settings.getItemSpec();
                return s;
            }
            break;
        }
        return null;
    }

    /**
     * The id is passed unchanged to the BaseSettingsAction constructor.
     */
    public ResponseSettingHandler(int i)
    {
        super(i);
    }
}
