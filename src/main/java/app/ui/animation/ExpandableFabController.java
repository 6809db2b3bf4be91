/*
 * Drives an expandable button with a popup and a menu. The constructor builds one ArcScaleAnimator
 * for the anchor and one for the menu, sharing one loaded interpolator, plus a SwitchHandle that
 * holds the popup and its start and end colors. It then attaches click, touch and global-layout
 * listeners. hide() fades the menu out and posts a HideEndAction. The busy, hiding and
 * pendingReset flags are shared with HideEndAction so that a hide never overlaps a running show or
 * another hide.
 */
package app.ui.animation;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.appcompat.app.AppClickListener;
import androidx.appcompat.widget.AppLayoutListener;
import androidx.appcompat.widget.AppTouchListener;

import com.google.android.gms.internal.measurement.DeviceInfo;

import animation2.ArcScaleAnimator;
import animation2.ArcVisibilityListener;
import app.font.PendingRunnable;
import app.update.SwitchHandle;

public final class ExpandableFabController {
    public static final int DELAY_MS;
    public static final int SHORT_DURATION_MS;
    public static final int LONG_DURATION_MS;
    public static final int SHORT_DELAY_MS;
    /**
     * Touch point converted into the anchor's parent coordinates by saveTouchOffset.
     */
    public int touchX, touchY;
    public boolean busy, hiding, pendingReset;
    public DeviceInfo tracker;
    public final View anchor;
    public final ArcScaleAnimator anchorAnimator;
    public final SwitchHandle revealAnimator;
    public final ArcScaleAnimator menuAnimator;

    static {
        DELAY_MS = 750;
        // With a base of 600 ms, the casts give SHORT_DURATION_MS 450, LONG_DURATION_MS 900 and
        // SHORT_DELAY_MS 180.
        double duration = 600;
        SHORT_DURATION_MS = (int) (0.75 * duration);
        LONG_DURATION_MS = (int) (1.5 * duration);
        SHORT_DELAY_MS = (int) (duration * 0.3);
    }

    public ExpandableFabController(final View anchor, final View mPopup, final View menu, final int startColor, final int endColor) {
        // One interpolator instance is loaded from the popup's context and reused by both scale
        // animators and the reveal handle.
        final Interpolator loadInterpolator=AnimationUtils.loadInterpolator(mPopup.getContext(), InterpolatorRes.msf_interpolator);
        ArcScaleAnimator anchorScale;
        (this.anchorAnimator = anchorScale=new ArcScaleAnimator()).view=(this.anchor=anchor);
        anchorScale.interpolator=loadInterpolator;
        // The popup is set INVISIBLE, which keeps its layout space. The menu below is set GONE,
        // which takes none.
        mPopup.setVisibility(View.INVISIBLE);
        SwitchHandle reveal=new SwitchHandle(2);
        reveal.target=mPopup;
        reveal.startColor=startColor;
        reveal.endColor=endColor;
        reveal.payload=loadInterpolator;
        reveal.startFactor=1;
        reveal.endFactor=1;
        ArcScaleAnimator menuScale;
        // The reveal target only gets its color set through reflection when it is a support CardView
        reveal.canWrite=reveal.target.getClass().getName().equals("android.support.v7.widget.CardView");
        if (reveal.canWrite) {
            try {
                reveal.state=reveal.target.getClass().getDeclaredMethod("setCardBackgroundColor", int.class);
            }
            catch (Exception e) {
                reveal.state=null;
            }
        }
        this.revealAnimator=reveal;
        (this.menuAnimator=menuScale=new ArcScaleAnimator()).view=menu;
        menuScale.interpolator=loadInterpolator;
        // The menu starts GONE, so it takes no layout space until it is shown.
        menuScale.view.setVisibility(View.GONE);
        this.anchor.setOnClickListener(new AppClickListener(this, 11));
        menuScale.view.setOnTouchListener(new AppTouchListener(this, 1));
        this.anchor.getViewTreeObserver().addOnGlobalLayoutListener(new AppLayoutListener(this, 6));
    }

    // Fades out the menu; while a show is still running the hide is deferred until it ends
    public final void hide() {
        // If a show is running, the request is remembered in pendingReset, and HideEndAction mode
        // 0 replays it once busy clears. A hide while another hide runs is simply dropped.
        if (this.busy || this.hiding) {
            if (this.busy) {
                this.pendingReset=true;
            }
        }
        else {
            this.hiding=true;
            final ArcScaleAnimator menuAnimator=this.menuAnimator;
            // Fades the menu to alpha 0 over 600 ms with the same interpolator used for scaling.
            menuAnimator.view.animate().alpha(0.0f).setDuration(600L).setInterpolator(menuAnimator.interpolator).setListener(new ArcVisibilityListener(menuAnimator, 1)).start();
            // Posting through the anchor queues the end action on the view's UI thread instead of
            // running it inside this call. HideEndAction mode 1 is the one whose reset clears
            // hiding.
            this.anchor.post(new PendingRunnable(this, false, 5, new HideEndAction(this, 1)));
        }
    }

    /**
     * Both INVISIBLE and GONE count as not visible.
     */
    public final boolean isVisible() {
        return ((View) this.revealAnimator.target).getVisibility() == View.VISIBLE;
    }

    public final void saveTouchOffset(final float x, final float y) {
        final View anchor=this.anchor;
        // View.getX() already includes translationX, so this reduces to x plus the anchor's left
        // plus half its width. For example, x=5, left=100 and width=41 give 5+100+20=125, with the
        // integer division dropping the half pixel.
        this.touchX=Math.round(x - anchor.getTranslationX() + (anchor.getX() + anchor.getWidth() / 2));
        this.touchY=Math.round(y - anchor.getTranslationY() + (anchor.getY() + anchor.getHeight() / 2));
    }
}
