/*
 * Shows a SeekBar's progress as a percentage in a TextView; for example, progress 42 becomes
 * "42%". The text updates on every change, whether it came from the user or from code, because
 * fromUser is not checked. The touch-tracking callbacks do nothing.
 */
package app.dialog3;

import android.widget.SeekBar;
import android.widget.TextView;

public final class ProgressTextListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final TextView textView;

    public ProgressTextListener(TextView textView, int type) {
        this.type = type;
        this.textView = textView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.type) {
            case 0: {
                String text = progress + "%";
                this.textView.setText(text);
                break;
            }
            default: {
                String text = progress + "%";
                this.textView.setText(text);
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void ignoreBarStart(SeekBar seekBar) {}
    private void ignoreBarStop(SeekBar seekBar) {}
    private void ignoreBarTick(SeekBar seekBar) {}
    private void ignoreBarEnd(SeekBar seekBar) {}
}
