/*
 * Serves as a dialog button listener whose click does nothing, so pressing the button only lets
 * the dialog close by its usual behaviour.
 */
package app.setting.listeners;

import android.content.DialogInterface;

/** Dialog callbacks. */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {

	public final int mode;

	public NoOpDialogListener(int mode){this.mode=mode;}

	private void noOpFirst(DialogInterface dialog, int which) {
	}

	private void noOpFourth(DialogInterface dialog, int which) {
	}

	private void noOpSecond(DialogInterface dialog, int which) {
	}

	private void noOpThird(DialogInterface dialog, int which) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
	// Every mode just lets the dialog close.
	}
}
