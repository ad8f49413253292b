/*
 * Font-fetch callback that forwards a typeface to a FontApplier until cancel is called.
 * TextAppearance calls r with a reason code when loading fails; this class then applies the
 * typeface given at construction, which may be null. s carries the loaded typeface, which is
 * applied instead. After cancel both do nothing, so a late result cannot overwrite what the
 * applier already set.
 */
package app.text;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.r_2;

public final class FontCallback extends r_2 {

   private final Typeface typeface;
   private final FontApplier applier;
   private boolean cancelled;

   public FontCallback(FontApplier applier, @Nullable Typeface typeface) {
      this.typeface = typeface;
      this.applier = applier;
   }

   @Override
   public final void r(int reason) {
      if(!this.cancelled) {
         this.applier.apply(this.typeface);
      }

   }

   @Override
   public final void s(@NonNull Typeface typeface, boolean isFresh) {
      if(!this.cancelled) {
         this.applier.apply(typeface);
      }

   }

   public void cancel() {
      this.cancelled = true;
   }

   public interface FontApplier {
      void apply(Typeface typeface);
   }
}
