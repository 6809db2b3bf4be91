package animation;

import android.view.animation.Interpolator;

/**
 * Base of the keyframe animators: an interpolator setter and a shallow copy.
 */
public abstract class BaseAnimator implements Cloneable {

   public abstract void setInterpolator(Interpolator value);

   /**
    * A field-by-field copy; subclasses replace the parts that must not be shared.
    */
   public BaseAnimator duplicate() {
      try {
         return (BaseAnimator) super.clone();
      }
      catch (CloneNotSupportedException e) {
         throw new AssertionError(e);
      }
   }
}
