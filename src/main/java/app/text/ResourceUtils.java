/*
 * Reads color state lists and drawables from styled attributes, trying ThemedResources by resource
 * ID first. It falls back to the array's own getter when the attribute is absent, its resource ID
 * is 0, or the themed lookup returns null. getColorStateListCompat runs the same sequence against
 * k1, using its s, n and c calls. isLargeFontScale tests the configured font scale.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.k1;

import compat.ThemedResources;

public final class ResourceUtils {

   public static ColorStateList getColorStateList(Context context, TypedArray array, int id) {
      if(array.hasValue(id)) {
         int resourceId = array.getResourceId(id, 0);
         // A resource ID of 0 means the attribute is not a resource reference, so only the array
         // itself can resolve the value.
         if(resourceId != 0) {
            ColorStateList colorStateList = ThemedResources.getColorStateList(context, resourceId);
            if(colorStateList != null) {
               return colorStateList;
            }
         }
      }

      return array.getColorStateList(id);
   }

   public static ColorStateList getColorStateListCompat(Context context, k1 tintArray, int id) {
      if(tintArray.s(id)) {
         int resourceId = tintArray.n(id, 0);
         if(resourceId != 0) {
            ColorStateList colorStateList = ThemedResources.getColorStateList(context, resourceId);
            if(colorStateList != null) {
               return colorStateList;
            }
         }
      }

      return tintArray.c(id);
   }

   public static Drawable getDrawable(Context context, TypedArray array, int id) {
      if(array.hasValue(id)) {
         int resourceId = array.getResourceId(id, 0);
         if(resourceId != 0) {
            Drawable drawable = ThemedResources.getDrawable(context, resourceId);
            if(drawable != null) {
               return drawable;
            }
         }
      }

      return array.getDrawable(id);
   }

   public static boolean isLargeFontScale(Context context) {
      // Example: a font scale of 1.3 counts as large; 1.15 does not.
      return context.getResources().getConfiguration().fontScale >= 1.3F;
   }
}
