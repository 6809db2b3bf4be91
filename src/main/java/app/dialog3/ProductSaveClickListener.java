/*
 * Submits a product dialog's inputs as a save request. On click it requires a non-empty name, then
 * builds a Group from the two text fields, the holder's value and the two spinner positions. It
 * sends the Group as a one-element Timetable through TaskScheduler and shows the owning
 * EditProductActivity's loading dialog. An empty name returns early and leaves the dialog open;
 * otherwise the dialog is dismissed.
 */
package app.dialog3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.bean.Group;
import app.bean.TitleInfo;
import app.bean.Timetable;
import app.dialog.TaskScheduler;
import app.download.DownloadHandler;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;
import com.evsavex.uisetting.activity.EditProductActivity;

import java.util.ArrayList;

public final class ProductSaveClickListener implements View.OnClickListener {
   public final EditText nameInput;
   public final EditText nameField;
   public final Context context;
   public final Spinner typeSpinner;
   public final Spinner categorySpinner;
   public final androidx.appcompat.app.OwnerValue activityHolder;
   public final androidx.appcompat.app.AlertDialog dialog;

   public ProductSaveClickListener(EditText nameInput, EditText nameField, Context context,
                                   Spinner typeSpinner, Spinner categorySpinner,
                                   androidx.appcompat.app.OwnerValue activityHolder,
                                   androidx.appcompat.app.AlertDialog dialog) {
      this.nameInput = nameInput;
      this.nameField = nameField;
      this.context = context;
      this.typeSpinner = typeSpinner;
      this.categorySpinner = categorySpinner;
      this.activityHolder = activityHolder;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // Only the name is checked; the id text may be empty.
      String productId = this.nameInput.getText().toString();
      String productName = this.nameField.getText().toString();
      if (TextUtils.isEmpty(productName)) {
         Toast.makeText(this.context, "please input name", Toast.LENGTH_SHORT).show();
         return;
      } else {
         int typeIndex = this.typeSpinner.getSelectedItemPosition();
         int categoryIndex = this.categorySpinner.getSelectedItemPosition();
         androidx.appcompat.app.OwnerValue holder = this.activityHolder;
         Group group = new Group();
         group.caption = productName;
         group.id = productId;
         group.startIndex = holder.value;
         EditProductActivity activity = (EditProductActivity) holder.owner;
         // Type position n above 0 reads addonsInfo entry n - 1, so position 3 reads entry 2.
         // Position 0 sets endIndex to 0 and uses the chosen category title as key. Positions
         // beyond either list leave those fields unset.
         if (typeIndex > 0) {
            if (typeIndex - 1 < activity.addonsInfo.size()) {
               group.endIndex = ((Group) activity.addonsInfo.get(typeIndex - 1)).startIndex;
            }
         } else {
            group.endIndex = 0;
            if (categoryIndex < activity.addonsChoice.size()) {
               group.key = ((TitleInfo) activity.addonsChoice.get(categoryIndex)).title;
            }
         }

         // Only one save request may be pending at a time
         if (activity.updateReqId == 0) {
            Timetable timetable = new Timetable();
            timetable.termWeeks = 1;
            ArrayList<Group> groupList = new ArrayList<>();
            groupList.add(group);
            timetable.holidays = groupList;
            // A positive id counts as success and is passed to notifyTask together with the
            // activity. Any other result resets the id to 0 so a later save can start, and an
            // error tip is shown.
            activity.updateReqId = TaskScheduler.getInstance().createTask(DownloadHandler.from(timetable), 0, null);
            if (activity.updateReqId > 0) {
               TaskScheduler.getInstance().notifyTask(null, activity.updateReqId, 0, activity);
               // Reuses a loading dialog that is already showing rather than stacking a second
               // one. Color is set before build because build applies it only then.
               if (activity.dialogLoading == null || !activity.dialogLoading.isShowing()) {
                  activity.dialogLoading = new LoadingDialog(Layout2.alert_vertical_loading,
                          Id.tv_alert_v_loading_text, Id.av_alert_v_loading_anim);
                  activity.dialogLoading.color = activity.themeColor;
                  activity.dialogLoading.build(activity);
                  activity.dialogLoading.show();
               }
            } else {
               activity.updateReqId = 0;
               EditProductActivity.showTip(Strings.tips_error);
            }
         }
      }

      // Also reached when a save was already pending, so that click closes the dialog without
      // sending anything.
      this.dialog.dismiss();
   }
}
