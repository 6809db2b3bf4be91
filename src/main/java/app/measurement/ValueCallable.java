/*
 * Runs one query on an app holder's uploader and returns its result from call(). The app's
 * ensureInitialized runs first, requireStarted then checks the uploader, and the three strings are
 * passed as first, second, third. Kinds 2 and 3 use queryRowsById; kind 1 and every other kind use
 * queryRows.
 */
package app.measurement;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class ValueCallable implements Callable {
   public final int kind;
   public final AppHolder owner;
   public final String second;
   public final String third;
   public final String first;

   /**
    * Every kind stores the same three strings unchecked; only owner must be non-null.
    */
   public ValueCallable(final AppHolder owner, String first, String second, final String third, int kind) {
      this.kind = kind;
      switch (this.kind) {
         case 3:
            this.first = first;
            this.second = second;
            this.third = third;
            this.owner = Objects.requireNonNull(owner);
            return;
         case 2:
            this.first = first;
            this.second = second;
            this.third = third;
            this.owner = Objects.requireNonNull(owner);
            return;
         case 1:
            this.first = first;
            this.second = second;
            this.third = third;
            this.owner = Objects.requireNonNull(owner);
            return;
         default:
            this.first = first;
            this.second = second;
            this.third = third;
            this.owner = Objects.requireNonNull(owner);
      }
   }

   @Override
   public final Object call() {
      // Each branch reads the uploader only after ensureInitialized has run on the holder's app.
      switch (this.kind) {
         case 3:
            AppHolder appholder_owner = this.owner;
            appholder_owner.app.ensureInitialized();
            UploadScheduler uploader = this.owner.app.uploader;
            TriggerHandler.requireStarted(uploader);
            String param1 = this.third;
            return uploader.queryRowsById(this.first, this.second, param1);

         case 2:
            appholder_owner = this.owner;
            appholder_owner.app.ensureInitialized();
            uploader = this.owner.app.uploader;
            TriggerHandler.requireStarted(uploader);
            param1 = this.third;
            return uploader.queryRowsById(this.first, this.second, param1);

         case 1:
            appholder_owner = this.owner;
            appholder_owner.app.ensureInitialized();
            uploader = this.owner.app.uploader;
            TriggerHandler.requireStarted(uploader);
            param1 = this.third;
            return uploader.queryRows(this.first, this.second, param1);

         default:
            appholder_owner = this.owner;
            appholder_owner.app.ensureInitialized();
            uploader = this.owner.app.uploader;
            TriggerHandler.requireStarted(uploader);
            param1 = this.third;
            return uploader.queryRows(this.first, this.second, param1);
      }
   }

}
