/*
 * Switches an addon dialog between two forms as the user picks from a spinner. Position 0 shows
 * the parent title and layout, hides the name input and loads the parent hints. Any other position
 * does the reverse and loads the child hints. The hint text view is updated in both cases.
 */
package app.dialog3;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.StringResources;

public final class AddonTypeSelectListener implements AdapterView.OnItemSelectedListener {
   public final TextView parentTitle;
   public final LinearLayout parentLayout;
   public final EditText nameInput;
   public final Context context;
   public final EditText childNameInput;
   public final TextView hintText;

   public AddonTypeSelectListener(TextView parentTitle, LinearLayout parentLayout, EditText nameInput,
                                  Context context, EditText childNameInput, TextView hintText) {
      this.parentTitle = parentTitle;
      this.parentLayout = parentLayout;
      this.nameInput = nameInput;
      this.context = context;
      this.childNameInput = childNameInput;
      this.hintText = hintText;
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      String hintString;
      // Position 0 is the parent form, and every other position falls through to the child form.
      if (position == 0) {
         this.parentTitle.setVisibility(View.VISIBLE);
         this.parentLayout.setVisibility(View.VISIBLE);
         this.nameInput.setVisibility(View.GONE);
         hintString = this.context.getResources().getString(StringResources.tips_addon_parent);
         this.childNameInput.setHint(StringResources.tips_addon_parent_name);
      } else {
         this.parentTitle.setVisibility(View.GONE);
         this.parentLayout.setVisibility(View.GONE);
         this.nameInput.setVisibility(View.VISIBLE);
         hintString = this.context.getResources().getString(StringResources.tips_addon_child);
         // The child hint is wrapped in a SpannableString so an AbsoluteSizeSpan of 15 can cover
         // it from 0 to its full length. The true flag makes that size density-independent pixels
         // rather than raw pixels.
         String hintRaw = this.context.getString(StringResources.tips_addon_child_name);
         SpannableString hintSpan = new SpannableString(hintRaw);
         AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);
         hintSpan.setSpan(sizeSpan, 0, hintSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         this.childNameInput.setHint(hintSpan);
      }

      this.hintText.setText(hintString);
   }

   /**
    * Left empty, so the views keep the last form shown when the selection is cleared.
    */
   @Override
   public void onNothingSelected(AdapterView parent) {
   }
}
