/*
 * Handles the addon list in the product editor: selection, delete, long press, tap and background
 * load results all act on the EditProductActivity passed in. Each EventInfo row is matched to a
 * Group in activity.addonsInfo by field values. A row with day == 1 is a top-level addon whose
 * year equals a group's startIndex. Otherwise the row's month names the parent group's startIndex
 * and its year names the child's. Delete stores the matched group in selectedAddonsInfo before it
 * shows a confirm dialog, and a long press switches the adapter into delete-icon mode.
 */
package app.setting.listeners;

import android.view.View;

import app.bean.EventInfo;
import app.bean.Group;
import callbacks.OnItemClickListener;
import app.dialog3.CustomAlertDialog;
import app.prefs.StringResources;
import app.res.Strings;
import app.settings.ui.AddonAdapter;
import app.task3.ThreadResultListener;
import app.ui.dispatch.ActionDispatcher;
import app.ui.dispatch.ItemLongClickCallback;
import app.ui.recycler.BaseListAdapter;
import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.EditProductActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProductAddonListener implements ThreadResultListener, ItemLongClickCallback, OnItemClickListener {
    public final EditProductActivity activity;

    public ProductAddonListener(EditProductActivity activity) {
        this.activity = activity;
    }

    /**
     * Toggles a row's selection. The flag lives in the row's allDay field, and selected rows are
     * also tracked in cacheMap under their year as a string, so two rows with the same year share
     * one map entry.
     */
    public void setItemSelected(int position, boolean selected) {
        EditProductActivity activity = this.activity;

        ((EventInfo) activity.addonsAdapter.items.get(position)).allDay = selected;

        EventInfo eventInfo = activity.addonsAdapter.getItem(position);
        String key = String.valueOf(eventInfo.year);

        if(selected) {
            activity.cacheMap.put(key, eventInfo);
        } else{
            activity.cacheMap.remove(key);
        }
    }


    /**
     * Finds the Group behind the row and asks for confirmation before deleting, but only if
     * selectedAddonsInfo is set after the search.
     */
    public void onDeleteClick(int position) {
        EditProductActivity activity = this.activity;
        EventInfo eventInfo = activity.addonsAdapter.getItem(position);

        // The labelled block lets a match at either nesting depth jump past the rest of the search
        // straight to the dialog code.
        search: {
            if(eventInfo.day == 1) {
                // top-level addon: match it directly
                ArrayList addonsInfo = activity.addonsInfo;
                if(addonsInfo != null) {
                    Iterator groupIt = addonsInfo.iterator();

                    while(groupIt.hasNext()) {
                        Group group = (Group) groupIt.next();

                        if(group.startIndex == eventInfo.year) {
                            activity.selectedAddonsInfo = group;
                            break search;
                        }
                    }
                }
            } else{
                // child addon: find its parent first, then the child inside it
                ArrayList addonsInfo = activity.addonsInfo;
                if(addonsInfo != null) {
                    Iterator groupIt = addonsInfo.iterator();

                    while(groupIt.hasNext()) {
                        Group group = (Group) groupIt.next();

                        // Only groups whose startIndex equals the row's month are treated as the
                        // parent.
                        if(group.startIndex != eventInfo.month) { continue; }

                        ArrayList itemList = group.items;
                        if(itemList != null) {
                            Iterator groupIt2 = itemList.iterator();

                            while(groupIt2.hasNext()) {
                                Group childGroup = (Group) groupIt2.next();

                                if(childGroup.startIndex == eventInfo.year) {
                                    activity.selectedAddonsInfo = childGroup;
                                    break search;
                                }
                            }
                        }

                        // This is reached after the first parent match whether or not a child was
                        // found. Later groups with the same startIndex are therefore never
                        // searched.
                        break search;
                    }
                }
            }
        }

        if(activity.selectedAddonsInfo != null) {
            CustomAlertDialog dialog = new CustomAlertDialog(activity.getContext());
            dialog.titleString = activity.getResources().getString(StringResources.tips_are_sure_delete_addon);
            dialog.confirmString = activity.getResources().getString(Strings.dialog_status_confirm);
            dialog.cancelString = activity.getResources().getString(Strings.dialog_status_cancel);
            int themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
            // The dispatcher gets type 2, this listener and the dialog, and is installed as the
            // dialog's action handler before show().
            dialog.actionHandler = new ActionDispatcher(2, this, dialog);
            dialog.show();
        }
    }

    @Override
    public final void onItemLongClick(View view, int position) {
         EditProductActivity activity = this.activity;

         activity.visible(activity.iv_del_addon);
         activity.gone(activity.iv_add_addon);

         AddonAdapter adapter = activity.addonsAdapter;
         if(adapter != null) {
             adapter.showDelete = true;
             adapter.notifyDataSetChanged();
         }
    }

    @Override
    public final void onItemClick(View view, int position) {
        EditProductActivity activity = this.activity;
        EventInfo eventInfo = activity.addonsAdapter.getItem(position);

        if(eventInfo.day == 1) {
            ArrayList addonsInfo = activity.addonsInfo;
            if(addonsInfo != null) {
                for(Group group : (ArrayList<Group>) addonsInfo) {
                    int groupStartIndex = group.startIndex;

                    if(groupStartIndex == eventInfo.year) {
                        String groupKey = group.key;
                        String groupCaption = group.caption;
                        String id = group.getIdOrZero();
                        EditProductActivity.showAddonDialog(this.activity, groupStartIndex, 0, groupKey, groupCaption, id);
                        return;
                    }
                }
            }
        }else{
            ArrayList addonsInfo = activity.addonsInfo;
            if(addonsInfo != null) {
                Iterator groupIt = addonsInfo.iterator();
                Group group;

                // Advances to the first group whose startIndex equals the row's month, and returns
                // if the list runs out.
                do {
                    if(!groupIt.hasNext()) { return; }
                    group = (Group) groupIt.next();
                } while(group.startIndex != eventInfo.month);

                ArrayList itemList = group.items;
                if(itemList != null) {
                    Iterator groupIt2 = itemList.iterator();
                    Group childGroup;
                    int childGroupStartIndex;

                    // Advances to the first child whose startIndex equals the row's year, and
                    // returns if there is none.
                    do {
                        if(!groupIt2.hasNext()) { return; }
                        childGroup = (Group) groupIt2.next();
                        childGroupStartIndex = childGroup.startIndex;
                    } while(childGroupStartIndex != eventInfo.year);

                    int childGroupEndIndex = childGroup.endIndex;
                    String key = childGroup.key;
                    String caption = childGroup.caption;
                    String id = childGroup.getIdOrZero();
                    EditProductActivity.showAddonDialog(this.activity, childGroupStartIndex, childGroupEndIndex, key, caption, id);
                }
            }
        }
    }

    @Override
    public final void onThreadResult(Object request, boolean success, int threadType, Object data) {
         if(success) {
            EditProductActivity activity = this.activity;

            if(threadType == 0) {
                BaseListAdapter adapter = activity.categoryAdapter;
                if(adapter != null) { adapter.setItems((List) data); }
            }else if(threadType == 1) {
                AddonAdapter adapter = activity.addonsAdapter;
                if(adapter != null) {
                    adapter.items = (List) data;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
