/*
 * When the MaxInputDialog closes, reads its text and passes it to the UploadLogActivity held as
 * the dispatcher's payload. Non-empty text goes into a ParseTask built with 2 and is passed to the
 * activity's emojiTask, which is created on first need. Empty text starts the upload directly with
 * null input.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.task2.EmojiInitTask;
import app.task2.ParseTask;
import app.ui.dispatch.ActionDispatcher;
import com.evsavex.uisetting.activity.UploadLogActivity;

public final class UploadDismissListener implements DialogInterface.OnDismissListener {
   public final MaxInputDialog holder;

   public UploadDismissListener(MaxInputDialog holder) {
      this.holder = holder;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      String inputText = this.holder.maxInput.getText().toString();
      ActionDispatcher listener = this.holder.listener;
      if (listener != null) {
         boolean isEmpty = TextUtils.isEmpty(inputText);
         UploadLogActivity activity = (UploadLogActivity) listener.payload;
         if (!isEmpty) {
            if (activity.emojiTask == null) {
               activity.emojiTask = new EmojiInitTask(9, activity);
            }

            androidx.emoji2.text.g_2 handler = activity.emojiTask;
            ParseTask parseTask = new ParseTask(2);
            parseTask.input = inputText;
            handler.u(parseTask);
         } else {
            // The second argument is true only when the dispatcher carries a target.
            boolean hasCallback = listener.target != null;
            activity.startUpload(null, hasCallback);
         }
      }

   }
}
