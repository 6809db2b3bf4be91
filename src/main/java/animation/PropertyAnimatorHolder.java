package animation;

import android.view.Choreographer;
import android.view.animation.AnimationUtils;

import arc.AnimationTarget;
import model.value.ValueHolder;

/**
 * A keyframe animator bound to a target: start() runs animateFrame on each display frame until
 * the run ends, then tells the target.
 */
public final class PropertyAnimatorHolder extends KeyframeAnimator {

   public AnimationTarget target;
   public String propertyName;
   public ValueHolder property;
   public boolean delayStarted;

   @Override
   public void prepare() {
      if (properties != null && target != null) {
         for (PropertyHolder holder : properties) {
            holder.setupSetter(target.getClass());
            holder.keyframes.firstTime = true;
         }
      }
      if (interpolator == null) {
         setInterpolator(null);
      }
      initialized = true;
   }

   public void start() {
      if (!initialized) {
         prepare();
      }
      state = 0;
      started = true;
      ended = false;
      final Choreographer choreographer = Choreographer.getInstance();
      choreographer.postFrameCallback(new Choreographer.FrameCallback() {
         @Override
         public void doFrame(long frameTimeNanos) {
            if (animateFrame(AnimationUtils.currentAnimationTimeMillis())) {
               started = false;
               ended = true;
               if (target != null) {
                  target.onAnimationEnd();
               }
            }
            else {
               choreographer.postFrameCallback(this);
            }
         }
      });
   }
}
