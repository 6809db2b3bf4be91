/*
 * Bundles several unrelated callbacks in one class, and the final type field picks the behaviour
 * wherever a method has more than one. queryFrom reads zone, offset or time-of-day values from a
 * FieldAccessor. onResult writes an edited value into the shared AppConfig held by
 * BaseApplication.getSettingItemsController(), and onItemSelected reads several of those settings
 * back and hands them to TaskScheduler inside an Intent. computeIndicatorBounds and drawIndicator
 * slide a tab indicator drawable between two tabs, and evaluate interpolates floats. The
 * htmlImageFlags value written by onResult type 28 is the one onItemSelected later reads as its
 * upload flag.
 */
package app.measurement;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.r9_2;
import com.google.android.gms.internal.measurement.s9;
import com.google.android.gms.internal.measurement.t9_2;
import com.google.android.material.tabs.TabLayout;

import app.anim.ValueEvaluator;
import app.archive.ArchiveEntry;
import app.dialog.TaskScheduler;
import app.entries.EntryDefaults;
import app.labels.LabelProvider;
import app.motion.Interpolators;
import app.settings.SettingListFragment;
import callbacks.ItemHandler;
import callbacks.ResultListener;
import app.support.Host;
import app.tabs.TabItemView;
import app.temporal.FieldAccessor;
import app.temporal.FieldQuery;
import app.temporal.FieldUnit;
import app.temporal.StandardQueries;
import app.temporal.TimeField;
import app.time.TimeOfDay;
import app.time.ZoneOffsetValue;
import app.time.ZoneRef;
import app.config.AppConfig;

import java.io.Serializable;

public class SettingValueHandler implements ValueCallback, ValueEvaluator, LabelProvider, FieldQuery, ResultListener, ItemHandler {
    /**
     * Type 0 falls to the default branch in both switches: queryFrom builds a TimeOfDay and
     * onResult stores the isColor flag.
     */
    public static final SettingValueHandler DEFAULT = new SettingValueHandler(0);

    /**
     * Only queryFrom and onResult branch on this value; the other methods ignore it.
     */
    public final int type;

    public SettingValueHandler(int type) {
        this.type = type;
    }

    /**
     * Neither argument is stored; the instance is simply fixed at type 6.
     */
    public SettingValueHandler(int[] values, ValueAnimator valueAnimator) {
        this.type = 6;
    }

    /**
     * The host is not kept; the instance is fixed at type 3.
     */
    public SettingValueHandler(Host host) {
        this.type = 3;
    }

    /**
     * Compares the last six characters of the name with ".class", ignoring case, so "A.CLASS"
     * gives false and "a.txt" gives true.
     */
    public static final boolean isNotClassFile(ArchiveEntry entry) {
        ArchiveEntry defaultEntry = EntryDefaults.DEFAULT_ENTRY;
        String name = entry.getName();
        // For names shorter than ".class" the start offset is negative, which makes regionMatches
        // return false, so a name like "ab" counts as not a class file.
        return !name.regionMatches(true, name.length() - ".class".length(), ".class", 0, ".class".length());
    }

    /**
     * A package that is not installed makes getPackageInfo throw NameNotFoundException, and the
     * exception passes on to the caller.
     */
    public Signature[] getSignatures(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    /**
     * A null view yields an all-zero RectF, so drawIndicator can still interpolate when one side
     * of the move has no tab.
     */
    public static RectF computeIndicatorBounds(TabLayout tabLayout, View tabView) {
        if (tabView == null) {
            return new RectF();
        }
        // Only when the indicator is not full width and the view is a TabItemView is the rectangle centred on
        // the tab and sized to its content.
        if (!tabLayout.isTabIndicatorFullWidth() && tabView instanceof TabItemView) {
            TabItemView tabViewContent = (TabItemView) tabView;
            int contentWidth = tabViewContent.getContentWidth();
            int contentHeight = tabViewContent.getContentHeight();
            int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, tabViewContent.getContext().getResources().getDisplayMetrics());
            // Width never goes below 24dp in pixels. For example, if that value is
            // 48 and the content is 30 wide, the width is 48, so left = centerX - 24 and right =
            // centerX + 24.
            int width = contentWidth < minWidth ? minWidth : contentWidth;
            // The centre comes from the view's edges in its parent's coordinates, and integer
            // division drops the half pixel, so edges 10 and 25 give 17.
            int centerX = (tabViewContent.getLeft() + tabViewContent.getRight()) / 2;
            int centerY = (tabViewContent.getTop() + tabViewContent.getBottom()) / 2;
            int halfWidth = width / 2;
            // The height is the content height, split around the view's vertical centre; with
            // centerY 50 and contentHeight 21, top is 40 and bottom is 60, because 21 / 2
            // truncates to 10.
            int top = centerY - contentHeight / 2;
            int bottom = contentHeight / 2 + centerY;
            return new RectF(centerX - halfWidth, top, halfWidth + centerX, bottom);
        }
        // A full-width indicator, or a view that is not a TabItemView, uses the view's own bounds
        // unchanged.
        return new RectF((float) tabView.getLeft(), (float) tabView.getTop(), (float) tabView.getRight(), (float) tabView.getBottom());
    }

    /**
     * Moves each horizontal edge linearly by positionOffset, with the left edge going from the
     * start tab's left to the end tab's left and the right edge going the same way. The drawable's
     * current top and bottom are kept. With start left 0, end left 100 and offset 0.25, the new
     * left is 25.
     */
    public void drawIndicator(TabLayout tabLayout, View selectedTab, View nextTab, float positionOffset, Drawable mySelectionIndicator) {
        RectF startIndicatorBounds = computeIndicatorBounds(tabLayout, selectedTab);
        RectF endIndicatorBounds = computeIndicatorBounds(tabLayout, nextTab);
        int left = (int) startIndicatorBounds.left;
        int right = (int) endIndicatorBounds.left;
        LinearInterpolator linearInterpolator = Interpolators.LINEAR;
        int x1 = Math.round((float) (right - left) * positionOffset) + left;
        // x2 holds the drawable's existing top, so only the horizontal edges change.
        int x2 = mySelectionIndicator.getBounds().top;
        right = (int) startIndicatorBounds.right;
        // left now holds the new right edge, startRight + offset × (endRight − startRight); with
        // 80, 180 and 0.5 it is 130.
        left = Math.round(positionOffset * (float) ((int) endIndicatorBounds.right - right)) + right;
        int y2 = mySelectionIndicator.getBounds().bottom;
        mySelectionIndicator.setBounds(x1, x2, left, y2);
    }

    /**
     * Returns null for every index.
     */
    @Override
    public String getItemLabel(int index) {
        return null;
    }

    /**
     * Unboxes the result of t9_2.a.b() as a Boolean and boxes it again into a new Boolean object.
     * A result that is not a Boolean throws ClassCastException, and a null result throws
     * NullPointerException on unboxing.
     */
    @Override
    public Object zza() {
        s9 config = (s9) r9_2.n.m.m;
        boolean boolean_1 = (Boolean) t9_2.a.b();
        return new Boolean(boolean_1);
    }

    /**
     * Types 13, 15, 16 and 17 have their own branches; every other type, including DEFAULT's 0,
     * reads the time of day.
     */
    @Override
    public Object queryFrom(FieldAccessor temporal) {
        switch (this.type) {
            case 13: {
                // A zone that is a ZoneOffsetValue is filtered out along with null, so only other
                // ZoneRef results are returned.
                ZoneRef accessible = (ZoneRef) temporal.query(StandardQueries.ZONE_ID);
                return (accessible == null || accessible instanceof ZoneOffsetValue) ? null : accessible;
            }

            case 15:
                // Types 15 and 16 pass this handler back to the accessor as the query itself; the
                // cast throws ClassCastException if the accessor answers with another type.
                return (ZoneRef) temporal.query(this);

            case 16:
                return (FieldUnit) temporal.query(this);

            case 17: {
                TimeField field = TimeField.OFFSET_SECONDS;
                // Returns null when OFFSET_SECONDS is unsupported; otherwise the offset is built
                // from its total seconds.
                return temporal.isSupported(field) ? ZoneOffsetValue.fromTotalSeconds(temporal.getInt(field)) : null;
            }

            default: {
                // Returns null when NANO_OF_DAY is unsupported; otherwise the time is built from
                // that count.
                TimeField field = TimeField.NANO_OF_DAY;
                return temporal.isSupported(field) ? TimeOfDay.fromNanoOfDay(temporal.getLong(field)) : null;
            }
        }
    }

    /**
     * Computes start + fraction × (end − start), so start 2, end 10 and fraction 0.25 give 4; a
     * null bound throws on unboxing.
     */
    @Override
    public Object evaluate(float fraction, Float startValue, Float endValue) {
        float start = startValue.floatValue();
        return start + fraction * (endValue.floatValue() - start);
    }

    /**
     * Both arguments are ignored.
     */
    @Override
    public void onValue(int i, Serializable serializable) {
    }

    /**
     * Each type casts value to what its setting needs (String for 19 to 22 and 24, Integer for 25
     * and 26, Boolean otherwise), so a wrong value type throws ClassCastException. Any type not
     * listed, 27 included, falls to the isColor branch.
     */
    @Override
    public void onResult(SettingListFragment settingFragment, Object value) {
        switch (this.type) {
            case 19:
                BaseApplication.getSettingItemsController().settings.smtpHost = (String) value;
                break;
            case 20:
                BaseApplication.getSettingItemsController().settings.smtpUser = (String) value;
                break;
            case 21:
                BaseApplication.getSettingItemsController().settings.emailPassword = (String) value;
                break;
            case 22:
                BaseApplication.getSettingItemsController().settings.emailSubtitleLocate = (String) value;
                break;
            case 23:
                AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
                String noteContent = (String) value;
                // A null value becomes an empty string, so the first segment is then cleared
                // rather than set to "null".
                if (noteContent == null) {
                    noteContent = "";
                }
                // Only the first '|' segment is replaced, and every segment is rewritten with a
                // trailing '|'; "old|x|" with "new" becomes "new|x|". split drops trailing empty
                // segments, and when it yields none, nothing is replaced.
                String[] noteItems = appConfig.extraNote.split("\\|");
                if (noteItems.length > 0) {
                    noteItems[0] = noteContent;
                }
                StringBuilder noteStringBuilder = new StringBuilder();
                for (String noteItem : noteItems) {
                    noteStringBuilder.append(noteItem);
                    noteStringBuilder.append("|");
                }
                appConfig.extraNote = noteStringBuilder.toString();
                break;
            case 24:
                BaseApplication.getSettingItemsController().settings.emailPort = (String) value;
                break;
            case 25:
                BaseApplication.getSettingItemsController().settings.sortOrder = (Integer) value;
                break;
            case 26:
                AppConfig appConfig2 = BaseApplication.getSettingItemsController().settings;
                // Zero and negative values are stored unchanged; a positive n becomes 100 + 5 × (n
                // − 1), so 1 gives 100 and 3 gives 110.
                int enlargeValue = (Integer) value;
                int enlargeLevel = enlargeValue;
                if (enlargeValue > 0) {
                    enlargeLevel = enlargeValue - 1;
                    enlargeLevel = enlargeLevel * 5 + 100;
                }
                appConfig2.setDataValue(enlargeLevel, "enlargeLevel");
                break;
            case 28:
                Boolean uploadChecked = (Boolean) value;
                AppConfig appConfig3 = BaseApplication.getSettingItemsController().settings;
                // True stores 1 and false stores 0; onItemSelected tests bit 1 of this field, so a
                // stored 1 reads back as enabled.
                if (uploadChecked) {
                    appConfig3.htmlImageFlags = 1;
                } else {
                    appConfig3.htmlImageFlags = 0;
                }
                break;
            default:
                // A null value throws NullPointerException when unboxed here.
                boolean isColorChecked = (Boolean) value;
                int colorValue = isColorChecked ? 1 : 0;
                BaseApplication.getSettingItemsController().settings.setDataValue(colorValue, "isColor");
                break;
        }
    }

    /**
     * Snapshots five settings into Intent extras and sends them as message 538. It returns false
     * for any itemIndex.
     */
    @Override
    public boolean onItemSelected(SettingListFragment settingFragment, int itemIndex) {
        Intent intent = new Intent();
        AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
        boolean showTitle = appConfig.webOptimization;
        int pctA = appConfig.webWidthScale;
        int pctB = appConfig.webTextZoom;
        int expander = BaseApplication.getSettingItemsController().settings.expander;
        // The value is true whenever the lowest bit is set, so a 1 stored by onResult type 28
        // gives true.
        boolean uploadEnabled = (appConfig.htmlImageFlags & 1) > 0;

        intent.putExtra("service_param1", showTitle);
        intent.putExtra("service_param2", String.valueOf(pctA));
        intent.putExtra("service_param3", String.valueOf(pctB));
        intent.putExtra("service_param4", String.valueOf(expander));
        intent.putExtra("service_param5", uploadEnabled);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The numeric settings go as Strings through String.valueOf, while showTitle and
        // uploadEnabled stay booleans.
        TaskScheduler.getInstance().sendMessage(intent, 538, 0, 0);

        return false;
    }

}
