/*
 * Builds the row views of a settings list from ItemHolder entries, as a BackgroundTask named
 * "addView", and hands out each finished row through postResult, followed by a bottom divider and
 * then a null result. An item's width selects a plain text row, an arrow text row or a switch row.
 * Its span gives its nesting depth, which indents its title and divider and ties its visibility to
 * its parent level through the vIsSubItems array. The built views are also stored back on the
 * items (view, textView). The constructor resolves colors and pixel sizes once, so doWork only
 * reads them.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.AppHelper;

import java.util.ArrayList;

import app.bean.ItemHolder;
import app.order.DimenRes;
import app.order.IdRes;
import app.order.LayoutRes;
import app.prefs.ColorIds;
import app.prefs.DimenIds;
import app.task3.BackgroundTask;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;
import app.util.StringUtils;

/**
 * Inflates one row per setting item, each with a divider line, and passes every view on through execCallback.
 */
public final class SettingItemAdapter extends BackgroundTask {
    /**
     * context and items are both set to null at the end of doWork, so one instance builds the list
     * only once.
     */
    public Context context;
    public ArrayList<ItemHolder> items;
    public final int lightGrayColor;
    public final int middleBlackColor;
    public final int deepDarkColor;
    public final int dividerHeight;
    public final int switchColor;

    public final int marginSmall; // 10dp
    public final int itemHeight;
    public final int marginMedium; // 20dp
    public final int marginLarge; // 30dp

    public SettingItemAdapter(Context context, ArrayList<ItemHolder> items, int switchColor) {
        this.context = context;
        this.items = items;
        this.switchColor = switchColor;
        Resources res = context.getResources();
        lightGrayColor = ContextCompat.getColor(context, ColorIds.lightBackgroundGray);
        middleBlackColor = ContextCompat.getColor(context, ColorIds.middle_black);
        deepDarkColor = ContextCompat.getColor(context, ColorIds.deepDarkGrey);

        // One dp is converted to pixels by the scale and rounded. For example, a scale of 2.75
        // gives 3.25, which becomes 3.
        dividerHeight = (int)(1 * AppUtils.defaultScale + 0.5f);
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 27.5 becomes
        // 28.
        marginSmall = (int) (res.getDimension(DimenRes.margin_10dp) + 0.5f);
        itemHeight = (int) (res.getDimension(DimenRes.setting_item_linear_height) + 0.5f);
        marginMedium = (int) (res.getDimension(DimenRes.margin_20dp) + 0.5f);
        marginLarge = (int) (res.getDimension(DimenIds.margin_30dp) + 0.5f);
    }

    /**
     * Returns the value text for a string row, based on data and the item's options. A boolean[]
     * lists every option whose flag is set, each followed by ';'; for example, {true,false,true}
     * over {A,B,C} gives "A;C;". A String is shown as it is. Any other value is cast to an int
     * index, and an index past the end shows the last option. With no options, data must be a
     * String. Null data gives an empty label, and a non-null subtitle is then joined after the
     * label.
     */
    public static String getItemText(Context context, ItemHolder settingItem) {
        String label = "";
        Object value = settingItem.data;

        if (value != null) {
            String[] options = settingItem.getItems(context);
            if (options != null) {
                if (value instanceof boolean[]) {
                    StringBuilder descBuilder = new StringBuilder();
                    boolean[] values = (boolean[]) value;

                    for (int m = 0; m < values.length; m++) {
                        if (values[m]) {
                            descBuilder.append(options[m]);
                            descBuilder.append(";");
                        }
                    }

                    label = descBuilder.toString();
                    descBuilder.delete(0, descBuilder.length());
                }
                else if (value instanceof String) {
                    label = (String) value;
                }
                else {
                    int index = (int) value;
                    if (index < options.length) {
                        label = options[index];
                    } else {
                        label = options[options.length - 1];
                    }
                }
            }
            else {
                label = (String) value;
            }
        }

        String subtitle = settingItem.subtitle;
        if (subtitle != null) {
            label = StringUtils.concat(label, subtitle);
        }

        return label;
    }

    @Override
    public final String getTaskName() {
        return "addView";
    }

    @Override
    public final void doWork() {
        // A null or empty list skips row building, but the final null result below is still
        // posted.
        if (items != null && items.size() > 0) {
            // visibility of each nesting level, read by the sub items below it
            int[] vIsSubItems = new int[8];
            // Every level starts hidden. A top-level item marks level 0 visible, and each switch
            // row records its own effective visibility at its span index.
            AppHelper.fill(vIsSubItems, View.GONE);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // lastExpanded becomes true once a nested item (span > 0) is built, so the next
            // top-level item knows it closes a nested group.
            boolean lastExpanded = false;
            int lastVisibility = 0;
            int contentHeight;
            View dividerLine;

            for (ItemHolder settingItem : items) {
                // On cancellation the loop stops early, and the bottom divider and the null result
                // are still posted afterward.
                if (cancelled) {
                    break;
                }

                int lineHeight = dividerHeight;
                contentHeight = itemHeight;
                int titleColor;
                int parentIndex;
                // A positive span marks a nested item, which gets a darker title and reads its
                // parent's level at span - 1. For example, span 2 reads vIsSubItems[1].
                if (settingItem.span > 0) {
                    titleColor = deepDarkColor;
                    parentIndex = settingItem.span - 1;
                }
                else {
                    // first top-level item after sub items gets a wider gap
                    if (lastExpanded) {
                        // The divider grows to marginSmall, and the row height grows by the same
                        // amount, because the divider is placed inside the row.
                        lineHeight = marginSmall;
                        contentHeight += lineHeight;
                        lastExpanded = false;
                    }

                    // Level 0 is reset to visible for the items that follow. A top-level switch
                    // that is off overwrites this with GONE below.
                    vIsSubItems[0] = View.VISIBLE;
                    titleColor = middleBlackColor;
                    lastVisibility = View.VISIBLE;
                    parentIndex = 0;
                }

                // 上分割线
                dividerLine = new View(context);
                dividerLine.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
                dividerLine.setBackgroundColor(lightGrayColor);
                if (settingItem.span > 0) {
                    lastExpanded = true;
                }

                View settingContent = null;
                int layoutId;
                TextView textView;
                // use self define view cause we got 3 types now
                switch (settingItem.width) {
                    default:
                        break;
                    case 0 :
                    case 1 :
                        layoutId = LayoutRes.item_setting_string_normal; // assume type0
                        if (settingItem.width == 1) {
                            layoutId = LayoutRes.item_setting_string_arrow;
                        }

                        settingContent = layoutInflater.inflate(layoutId, null, false);
                        textView = settingContent.findViewById(IdRes.label_string);
                        textView.setText(getItemText(context, settingItem));
                        settingItem.textView = textView;
                        break;
                    case 2 :
                        settingContent = layoutInflater.inflate(LayoutRes.item_setting_switch, null, false);
                        Switch theSwitch = settingContent.findViewById(IdRes.label_switch);
                        // Switch rows need a Boolean in data; a null or non-Boolean value throws
                        // on this cast.
                        theSwitch.setChecked((boolean) settingItem.data);
                        AppHelper.tintSwitch(theSwitch, switchColor);
                        settingItem.textView = theSwitch;
                        break;
                }

                // An item flagged checked starts hidden. For a nested item this also forces GONE
                // further below.
                if (settingItem.checked && settingContent != null) {
                    settingContent.setVisibility(View.GONE);
                }

                if (settingContent != null) {
                    // A switch sets its level to GONE when it is off or when its parent level is
                    // hidden, which hides the items nested under it. For example, an enabled
                    // span-1 switch under a visible top item stores VISIBLE at index 1. If that
                    // switch were off, a following span-2 item would read GONE.
                    if (settingItem.width == 2) {
                        boolean switchOn = (boolean) settingItem.data;
                        int displayPolicy = settingContent.getVisibility();
                        if (!switchOn) {
                            displayPolicy = View.GONE;
                        }
                        // span below 8 keeps the write inside the eight-slot array.
                        if (settingItem.span < 8) {
                            if (vIsSubItems[parentIndex] == View.GONE) {
                                displayPolicy = View.GONE;
                            }

                            vIsSubItems[settingItem.span] = displayPolicy;
                        }
                    }

                    // get the content and add divider in between
                    RelativeLayout labelLayout = settingContent.findViewById(IdRes.rl_setting_layout);
                    textView = settingContent.findViewById(IdRes.label_title);
                    textView.setText(settingItem.column);
                    textView.setTextColor(titleColor);
                    // A nested title is indented by marginMedium, and the row takes its parent
                    // level's visibility. For a nested switch this means its own state affects
                    // only its children, not its own row. A span above 8 keeps the previous item's
                    // visibility.
                    if (settingItem.span > 0) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                        params.setMarginStart(params.getMarginStart() + marginMedium);
                        textView.setLayoutParams(params);

                        if (parentIndex < 8) {
                            lastVisibility = vIsSubItems[parentIndex];
                        }
                        // A hidden label layout or a checked item forces the row to GONE, whatever
                        // the parent level says.
                        if (labelLayout.getVisibility() != View.VISIBLE || settingItem.checked) {
                            lastVisibility = View.GONE;
                        }

                        settingContent.setVisibility(lastVisibility);
                    }
                    // main item layout
                    settingContent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
                    settingContent.setId(settingItem.row);

                    RelativeLayout.LayoutParams splitterLayoutParams = (RelativeLayout.LayoutParams) dividerLine.getLayoutParams();
                    splitterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    if (settingItem.span > 0) {
                        // Nested dividers are indented by marginLarge (30dp), so they start
                        // further in than nested titles, which are indented by 20dp.
                        splitterLayoutParams.setMarginStart(splitterLayoutParams.getMarginStart() + marginLarge);
                    }
                    dividerLine.setLayoutParams(splitterLayoutParams);

                    // The divider is added inside the row's own label layout rather than as a
                    // separate list child.
                    labelLayout.addView(dividerLine);
                    settingItem.view = settingContent;

                    postResult(true, 0, settingContent);
                }
            }

            // drawLine bottom splitter of the list
            dividerLine = new View(context);
            dividerLine.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
            dividerLine.setBackgroundColor(lightGrayColor);
            postResult(true, 0, dividerLine);
        }

        // The null result is always posted last, even for an empty list or after cancellation.
        postResult(true, 0, null);
        items = null;
        context = null;
    }
}
