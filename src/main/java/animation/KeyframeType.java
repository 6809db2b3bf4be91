package animation;

import java.util.ArrayList;

/**
 * One per-thread list of animators, told apart by kind; each thread starts with an empty list.
 */
public final class KeyframeType extends ThreadLocal {

   public final int kind;

   public KeyframeType(int kind) {
      this.kind = kind;
   }

   @Override
   protected Object initialValue() {
      return new ArrayList();
   }
}
