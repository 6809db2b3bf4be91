/*
 * Holds a label string, which v() sets to null before running the superclass's v().
 */
package app.view;

import androidx.emoji2.text.g_2;

import app.listener.ModelResultListener;

public final class TextHolder extends g_2 {
    public String label;

    public TextHolder(final int pct, final ModelResultListener listener) {
        super(pct, listener);
    }

    @Override
    public final void v() {
        this.label = null;
        super.v();
    }
}
