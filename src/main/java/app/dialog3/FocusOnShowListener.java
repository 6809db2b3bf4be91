/*
 * Once the MaxInputDialog is on screen, focuses its maxInput field and asks InputMethodManager to
 * show the soft keyboard. Waiting for onShow means the field is in a visible window when the
 * keyboard is requested.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {
   public final MaxInputDialog holder;

   public FocusOnShowListener(MaxInputDialog holder) {
      this.holder = holder;
   }

   @Override
   public void onShow(DialogInterface dialog) {
      EditText editText = this.holder.maxInput;
      if (editText != null) {
         editText.requestFocus();
         InputMethodManager imm = (InputMethodManager)
                 this.holder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.showSoftInput(this.holder.maxInput, InputMethodManager.SHOW_IMPLICIT);
      }

   }
}
