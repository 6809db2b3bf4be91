/*
 * Forwards each animation frame's value into one field of a BrRrHd, picked by mode, then
 * invalidates it to redraw.
 */
package app.refresh2;

import android.animation.ValueAnimator;

import com.evsavex.gcrefresh.hd.BrRrHd;

public final class RefreshAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	public final BrRrHd view;
	public final byte mode;

	/** mode 的值对应属性动画的监听器的每一个属性的相应类型 */
	public RefreshAnimationListener(BrRrHd row, byte mode) {
		this.view = row;
		this.mode = mode;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// Values are cast by mode, so the animator must produce floats for 0, 2 and 3 and ints for
		// 1 and 4.
		switch (mode) {
			case 0:
				view.enterProgress = (float) animation.getAnimatedValue();
				break;
			case 1:
				if (view.heightLocked) {
					animation.cancel();
					return;
				}
				// Halves the animated int, so 301 gives 150; when heightLocked, the animator is
				// cancelled and the redraw skipped.
				view.headerHeight = ((int) animation.getAnimatedValue()) / 2;
				break;
			case 2:
				view.scaleProgress = (float) animation.getAnimatedValue();
				break;
			case 3:
				view.rotateProgress = (float) animation.getAnimatedValue();
				break;
			case 4:
				view.circleRadius = (int) animation.getAnimatedValue();
				break;
		}
		view.invalidate();
	}
}
