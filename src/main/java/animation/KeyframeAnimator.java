/*
 * Advances a keyframe-driven float animation one frame at a time. animateFrame turns a clock time
 * into the elapsed fraction of the current iteration and runs it through the interpolator. It then
 * computes each property holder's value from its keyframe list and writes the values onto the
 * target. State 0 means not yet started; the first frame moves to state 1 and fixes startTime,
 * honouring any pauseOffset. copy makes an unstarted duplicate with its own holders, and
 * setProperties installs holders, rebuilds the name map and clears initialized.
 */
package animation;

import android.animation.TypeEvaluator;
import android.util.FloatProperty;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.util.StringUtils;

import model.value.ValueHolder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import arc.AnimationTarget;

/**
 * Frame stepping for keyframe animations. animateFrame casts this to PropertyAnimatorHolder, so only
 * subclasses that are PropertyAnimatorHolder can run frames; any other subclass fails with
 * ClassCastException.
 */
public abstract class KeyframeAnimator extends BaseAnimator {

   public static final ThreadLocal threadLocal = new ThreadLocal();
   public static final KeyframeType typeZero = new KeyframeType(0);
   public static final KeyframeType typeOne = new KeyframeType(1);
   public static final KeyframeType typeTwo = new KeyframeType(2);
   public static final KeyframeType typeThree = new KeyframeType(3);
   public static final KeyframeType typeFour = new KeyframeType(4);
   public static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
   public static final long defaultInterval    = 10L;

   // Applied to the elapsed fraction of each frame
   public Interpolator           interpolator;
   // Length of one iteration
   public long                   duration;
   // Elapsed time to resume from; -1 means there is none
   public long                   pauseOffset;
   public long                   timestamp;
   // Time the current iteration started
   public long                   startTime;

   // A negative value keeps the animation repeating
   public int                    iterations;

   public ArrayList              listeners;

   public int                    state;                 // Animation state (right now we use 1 and 2)
   public boolean                initialized;
   public boolean                started;
   public boolean                ended;

   /**
    * Maps each holder's name to the holder. setProperties and copy rebuild it from properties, and
    * a repeated name keeps only the last holder.
    */
   public HashMap                propertyMap;
   public PropertyHolder[] properties;

   @Override
   public final void setInterpolator(Interpolator value) {

      // A null argument installs a fresh LinearInterpolator, so animateFrame has an interpolator
      // to call after this setter.
      if (value != null) {
         interpolator = value;
      }
      else {
         interpolator = new LinearInterpolator();
      }
   }

   /**
    * Returns true only on the frame that reaches the end of a finite run. A repeating run, or any
    * state other than 0, 1 or 2, returns false. For example, duration 1000 and startTime 5000 at
    * time 5250 give fraction 0.25.
    */
   public final boolean animateFrame(long time) {

      if (state == 0) {
         state = 1;
         if (pauseOffset < 0) {
            startTime = time;
         }
         else {
            // Resuming shifts the start back by the saved offset. Time 8000 with pauseOffset 300
            // gives startTime 7700, so the next fraction continues from 300 ms in. Resetting to -1
            // makes the offset apply once.
            startTime = time - pauseOffset;
            pauseOffset = -1;
         }
      }

      boolean done = false;
      // Any state other than 1 or 2 skips all computation and setting, and the method returns
      // false.
      if (state == 1 || state == 2) {

         float fraction;
         if (duration > 0) {

            long r = time - startTime;

            fraction = (float)r / duration; // elapsed part of one iteration
         }
         else {
            fraction = 1; // zero duration jumps to the end
         }

         if (fraction >= 1) {

            if (iterations < 0) {

               // The whole part of fraction is added to iterations. For example, fraction 1.25
               // adds 1, leaves 0.25 and moves startTime forward by one duration, not by the count
               // added.
               iterations += (int)fraction;

               // Since fraction is the number of repeats, strip off the
               // integer and leave only the percentage of completion
               fraction %= 1;

               startTime += duration;
            }
            else {
               // We are done
               fraction = Math.min(fraction, 1);
               done = true;
            }
         }

         // Both the interpolator and the holders are read through this cast view of the same
         // object.
         PropertyAnimatorHolder animator = (PropertyAnimatorHolder)this;
         float interpolated = animator.interpolator.getInterpolation(fraction);
         int count = animator.properties.length;
         for (int i = 0; i < count; i++) {
            PropertyHolder holder = animator.properties[i];
            KeyframeList keyframes = holder.keyframes;
            ArrayList frames = keyframes.frames;
            int size = keyframes.count;
            float value;
            // value of this holder at the interpolated fraction
            compute: {
               // The two-keyframe path caches the first value, last value and their difference on
               // first use, then reads only the cache. For example, values 10 and 30 give delta
               // 20, and interpolated 0.5 yields 20 * 0.5 + 10 = 20. Edits to these frames after
               // the first frame are not seen until firstTime is set again.
               if (size == 2) {
                  if (keyframes.firstTime) {
                     keyframes.firstTime = false;
                     keyframes.firstValue = ((KeyframePoint)frames.get(0)).value;
                     keyframes.deltaValue = (keyframes.lastValue = ((KeyframePoint)frames.get(1)).value) - keyframes.firstValue;
                  }
                  TypeEvaluator evaluator = keyframes.evaluator;
                  if (evaluator == null) {
                     value = keyframes.deltaValue * interpolated + keyframes.firstValue;
                  }
                  else {
                     value = ((Number)evaluator.evaluate(interpolated, keyframes.firstValue, keyframes.lastValue)).floatValue();
                  }
               }
               else if (interpolated <= 0) {
                  KeyframePoint start = (KeyframePoint)frames.get(0);
                  KeyframePoint end = (KeyframePoint)frames.get(1);
                  float local = (interpolated - start.fraction) / (end.fraction - start.fraction);
                  TypeEvaluator evaluator = keyframes.evaluator;
                  value = evaluator == null ? StringUtils.interpolate(end.value, start.value, local, start.value)
                        : ((Number)evaluator.evaluate(local, start.value, end.value)).floatValue();
               }
               else if (!(interpolated >= 1)) {
                  KeyframePoint previous = (KeyframePoint)frames.get(0);
                  for (int j = 1; j < size; j++) {
                     KeyframePoint next = (KeyframePoint)frames.get(j);
                     if (interpolated < next.fraction) {
                        float local = (interpolated - previous.fraction) / (next.fraction - previous.fraction);
                        TypeEvaluator evaluator = keyframes.evaluator;
                        value = evaluator == null ? StringUtils.interpolate(next.value, previous.value, local, previous.value)
                              : ((Number)evaluator.evaluate(local, previous.value, next.value)).floatValue();
                        break compute;
                     }
                     previous = next;
                  }
                  // Reached when no keyframe fraction exceeds interpolated, so the last keyframe's
                  // value is used as is.
                  value = ((KeyframePoint)frames.get(size - 1)).value;
               }
               else {
                  // Values of 1 or more extrapolate along the last segment, between the last two
                  // keyframes.
                  KeyframePoint start = (KeyframePoint)frames.get(size - 2);
                  KeyframePoint end = (KeyframePoint)frames.get(size - 1);
                  float local = (interpolated - start.fraction) / (end.fraction - start.fraction);
                  TypeEvaluator evaluator = keyframes.evaluator;
                  value = evaluator == null ? StringUtils.interpolate(end.value, start.value, local, start.value)
                        : ((Number)evaluator.evaluate(local, start.value, end.value)).floatValue();
               }
            }
            // Every holder's value is computed before any is written to the target.
            holder.animatedValue = value;
         }

         ArrayList updateListeners = animator.listeners;
         if (updateListeners != null && updateListeners.size() > 0) {
            // entries of this list are rejected
            throw new ClassCastException();
         }

         // Setters are tried in a fixed order: FloatProperty, then ValueHolder, then the
         // reflective setter. A holder with none of them leaves the target untouched.
         int holderCount = animator.properties.length;
         for (int i = 0; i < holderCount; i++) {
            PropertyHolder holder = animator.properties[i];
            Object[] args = holder.setterArgs;
            AnimationTarget target = animator.target;
            FloatProperty floatSetter = holder.floatSetter;
            if (floatSetter != null) {
               floatSetter.setValue(target, holder.animatedValue);
            }
            else {
               ValueHolder property = holder.property;
               if (property != null) {
                  property.storeValue(target, holder.animatedValue);
               }
               else if (holder.setter != null) {
                  try {
                     // The holder's argument array is reused every frame, with its first slot
                     // overwritten by the boxed value.
                     args[0] = holder.animatedValue;
                     holder.setter.invoke(target, args);
                  }
                  catch (InvocationTargetException e) {
                     e.toString();
                  }
                  catch (IllegalAccessException e) {
                     e.toString();
                  }
               }
            }
         }
      }

      return done;
   }

   public abstract void prepare();

   /**
    * Returns an unstarted duplicate. The listener list is a new list holding the same listener
    * objects. Run state is reset, and iterations becomes 0, so the copy runs one iteration.
    */
   public final KeyframeAnimator copy() {

      final KeyframeAnimator result = (KeyframeAnimator)super.duplicate();

      if (listeners != null) {
         result.listeners = new ArrayList();
         for (int i = 0, size = listeners.size(); i < size; ++i) {
            result.listeners.add(listeners.get(i));
         }
      }
      result.pauseOffset = -1;
      result.iterations = 0;
      result.initialized = false;
      result.state = 0;
      result.started = false;

      // Each holder is replaced by its clone, and the name map is rebuilt from the clones. Holder
      // objects are therefore not shared with the source.
      if (properties != null) {

         int l = properties.length;
         result.properties = new PropertyHolder[l];
         result.propertyMap = new HashMap(l);
         for (int i = 0; i < l; ++i) {
            PropertyHolder p = properties[i].clone();
            result.properties[i] = p;
            result.propertyMap.put(p.name, p);
         }
      }
      return result;
   }

   /**
    * Keeps the given array itself as properties and rebuilds the name map. A null element throws
    * NullPointerException when its name is read.
    */
   public final void setProperties(PropertyHolder... properties) {

      int l = properties.length;

      this.properties = properties;
      propertyMap = new HashMap(l);

      for (int i = 0; i < l; ++i) {
         final PropertyHolder p = properties[i];
         propertyMap.put(p.name, p);
      }
      initialized = false;
   }
}
