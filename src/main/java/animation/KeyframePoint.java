package animation;

/**
 * A float value at a fraction (0 to 1) of the animation.
 */
public final class KeyframePoint {

   public final float fraction;
   public final float value;

   public KeyframePoint(float fraction, float value) {
      this.fraction = fraction;
      this.value = value;
   }
}
