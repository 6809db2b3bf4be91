/*
 * Finishes one phase of ExpandableFabController's animation through reset(): mode 0 ends a show,
 * and any other mode ends a hide. The curve methods it inherits from AppUtils return empty or zero
 * results.
 */
package app.ui.animation;

import app.util.AppUtils;

public final class HideEndAction extends AppUtils {

    public final int mode;
    public final ExpandableFabController owner;

    public HideEndAction(ExpandableFabController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void reset() {
        // busy is cleared before the deferred hide() runs; otherwise hide() would see busy again
        // and only re-set pendingReset. The flag is cleared afterward, so the replay happens once.
        if(mode==0){
            owner.busy = false;
            if (owner.pendingReset) {
                owner.hide();
                owner.pendingReset = false;
            }
        }else{
            owner.hiding = false;
        }
    }

    // An end action is no curve: it has no points and every value is 0.
    @Override
    public final double[] getTimePoints() {
        return new double[0];
    }

    @Override
    public final double interpolate(double t) {
        return 0.0;
    }

    @Override
    public final void evaluateInto(double t, double[] output) {
    }

    @Override
    public final void evaluateIntoFloat(double t, float[] output) {
    }

    @Override
    public final double derivative(double t) {
        return 0.0;
    }

    @Override
    public final void derivativeInto(double t, double[] output) {
    }
}
