package animation;

import android.animation.TypeEvaluator;

import java.util.ArrayList;

/**
 * The keyframes of one animated value, spread evenly from fraction 0 to 1. first, last and delta
 * are cached by KeyframeAnimator while firstTime is false.
 */
public final class KeyframeList {

   public final ArrayList frames = new ArrayList();
   public final int count;
   public boolean firstTime = true;
   public float firstValue;
   public float lastValue;
   public float deltaValue;
   // null means plain linear interpolation of the floats
   public TypeEvaluator evaluator;

   /**
    * A single value is taken as the end, starting from 0.
    */
   public KeyframeList(float... values) {
      if (values.length == 1) {
         frames.add(new KeyframePoint(0f, 0f));
         frames.add(new KeyframePoint(1f, values[0]));
      }
      else {
         for (int i = 0; i < values.length; i++) {
            frames.add(new KeyframePoint((float) i / (values.length - 1), values[i]));
         }
      }
      count = frames.size();
   }

   public KeyframeList copy() {
      float[] values = new float[count];
      for (int i = 0; i < count; i++) {
         values[i] = ((KeyframePoint) frames.get(i)).value;
      }
      KeyframeList result = new KeyframeList(values);
      result.evaluator = evaluator;
      return result;
   }
}
