/*
 * Wraps another callback so that a fetched typeface is first applied to a TextPaint by the owning
 * TextAppearance, then passed on. Failure reasons go straight to the wrapped callback and leave
 * the paint alone. TextAppearance.updateFontState creates one for each fetch it starts.
 */
package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.fragment.app.r_2;

final class FontCallbackWrapper extends r_2 {

   final TextAppearance owner;
   final Context context;
   final TextPaint paint;
   final r_2 callback;

   FontCallbackWrapper(TextAppearance owner, Context context, TextPaint paint, r_2 callback) {
      this.owner = owner;
      this.context = context;
      this.paint = paint;
      this.callback = callback;
   }

   @Override
   public final void r(int reason) {
      this.callback.r(reason);
   }

   @Override
   public final void s(@NonNull Typeface typeface, boolean isFresh) {
      this.owner.applyTypefaceToPaint(this.context, this.paint, typeface);
      this.callback.s(typeface, isFresh);
   }
}
