/*
 * Thin subclass that forwards a default result and a listener to its superclass constructor.
 */
package app.task2;

import androidx.emoji2.text.g_2;

import app.listener.ModelResultListener;

public final class EmojiInitTask extends g_2 {

    public EmojiInitTask(int defaultResult, ModelResultListener listener) {
        super(defaultResult, listener);
    }
}
