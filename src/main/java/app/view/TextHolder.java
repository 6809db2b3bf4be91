package app.view;

import androidx.emoji2.text.ModelTask;

import app.listener.ModelResultListener;

public final class TextHolder extends ModelTask {
    public String label;

    public TextHolder(final int pct, final ModelResultListener listener) {
        super(pct, listener);
    }

    /**
     * Drops the label before the base reset, so a reused holder starts without one.
     */
    @Override
    public final void reset() {
        this.label = null;
        super.reset();
    }
}
