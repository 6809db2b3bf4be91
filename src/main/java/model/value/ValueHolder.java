/*
 * Abstract named accessor that reads a value from an AnimationTarget and writes a Float to it.
 */
package model.value;

import arc.AnimationTarget;

public abstract class ValueHolder {

  public final String name;

  public ValueHolder(String name) {
    this.name = name;
  }

  public abstract Object loadValue(AnimationTarget target);

  public abstract void storeValue(AnimationTarget target, Float value);
}
