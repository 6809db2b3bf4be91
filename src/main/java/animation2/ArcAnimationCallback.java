/*
 * Holds the HideEndAction passed in at construction; both callback methods have empty bodies, so
 * neither arc completion nor animator preparation does anything here.
 */
package animation2;

import animation.PropertyAnimatorHolder;

import app.ui.animation.HideEndAction;

public final class ArcAnimationCallback {

    public final HideEndAction owner;

    public ArcAnimationCallback(HideEndAction hideEndAction) {
        this.owner = hideEndAction;
    }

    public final void onArcComplete() {
    }

    public final void onAnimatorPrepared(PropertyAnimatorHolder propertyAnimatorHolder) {
    }
}
