package animation;

import android.util.FloatProperty;

import java.lang.reflect.Method;

import model.value.ValueHolder;

/**
 * One animated float value: its name, keyframes and the way it is written to the target (a
 * FloatProperty, a ValueHolder, or the target's "set" + name method found in setupSetter).
 */
public final class PropertyHolder implements Cloneable {

   public String name;
   public ValueHolder property;
   public FloatProperty floatSetter;
   public Method setter;
   public Object[] setterArgs = new Object[1];
   public KeyframeList keyframes;
   public float animatedValue;

   public PropertyHolder(String name, float... values) {
      this.name = name;
      setValues(values);
   }

   public PropertyHolder(ValueHolder property, float... values) {
      this.property = property;
      if (property != null) {
         this.name = property.name;
      }
      setValues(values);
   }

   public void setValues(float... values) {
      keyframes = new KeyframeList(values);
   }

   /**
    * Looks up a public set method taking a float, e.g. setDegree for "degree". Nothing is looked
    * up when another setter is there, and a missing method leaves the value unapplied.
    */
   public void setupSetter(Class targetClass) {
      if (floatSetter != null || property != null || setter != null || name == null || name.length() == 0) {
         return;
      }
      String methodName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
      try {
         setter = targetClass.getMethod(methodName, float.class);
      }
      catch (NoSuchMethodException e) {
         setter = null;
      }
   }

   @Override
   public PropertyHolder clone() {
      try {
         PropertyHolder result = (PropertyHolder) super.clone();
         result.keyframes = keyframes.copy();
         result.setterArgs = new Object[1];
         return result;
      }
      catch (CloneNotSupportedException e) {
         throw new AssertionError(e);
      }
   }
}
