/*
 * Loads a text appearance style's size, colors, font choice, shadow and letter spacing from styled
 * attributes, then applies them to a TextPaint. When a font resource is set, loadFont loads it
 * directly and fetchFontAsync fetches it and reports through an r_2 callback. resolveTypeface
 * supplies a family-name or generic fallback whenever the resource font is unavailable. The shared
 * fontResolved flag lets loading settle once per instance. updateDrawStateWithColors is the full
 * entry point.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.g_2;
import androidx.fragment.app.r_2;

import app.pkginfo.ArrayUtils;

public final class TextAppearance {

   public final int textStyle;
   public final int fontFamily;
   private final int fontId;
   public final boolean hasLetterSpacing;
   public final float letterSpacing;
   public final String fontFamilyName;
   public final ColorStateList shadowColor;
   public final float shadowDx;
   public final float shadowDy;
   public final float shadowRadius;
   private ColorStateList textColor;
   private float textSize;
   private Typeface font;
   /**
    * True once the font outcome is settled: loaded, fetched, failed, or no font ID. While false,
    * loadFont still tries to load and fetchFontAsync still starts a fetch.
    */
   private boolean fontResolved = false;

   public TextAppearance(Context context, int resId) {
      TypedArray attributes = context.obtainStyledAttributes(resId, ArrayUtils.TEXT_APPEARANCE_ATTRS);
      this.textSize = attributes.getDimension(0, 0.0F);
      this.textColor = ResourceUtils.getColorStateList(context, attributes, 3);
      ResourceUtils.getColorStateList(context, attributes, 4);
      ResourceUtils.getColorStateList(context, attributes, 5);
      this.textStyle = attributes.getInt(2, 0);
      this.fontFamily = attributes.getInt(1, 1);
      // Index 12 is preferred when present, otherwise 10; the chosen index gives both the font
      // resource ID and the family name.
      int resourceId = attributes.hasValue(12)?12:10;
      this.fontId = attributes.getResourceId(resourceId, 0);
      this.fontFamilyName = attributes.getString(resourceId);
      attributes.getBoolean(14, false);
      this.shadowColor = ResourceUtils.getColorStateList(context, attributes, 6);
      this.shadowDx = attributes.getFloat(7, 0.0F);
      this.shadowDy = attributes.getFloat(8, 0.0F);
      this.shadowRadius = attributes.getFloat(9, 0.0F);
      attributes.recycle();
      // hasLetterSpacing records whether the style sets letter spacing at all, so the 0 read for a
      // missing attribute is never applied.
      attributes = context.obtainStyledAttributes(resId, ArrayUtils.LETTER_SPACING_ATTRS);
      this.hasLetterSpacing = attributes.hasValue(0);
      this.letterSpacing = attributes.getFloat(0, 0.0F);
      attributes.recycle();
   }

   public final void fetchFontAsync(Context context, r_2 callback) {
      Typeface typeface = null;
      if(this.fontId != 0) {
         typeface = g_2.b(context, this.fontId);
      }

      // When g_2.b yields a typeface, loadFont settles the font now; otherwise the resolveTypeface
      // fallback stands in until a fetch completes.
      boolean isCached = (typeface != null);
      if(isCached) {
         this.loadFont(context);
      } else {
         this.resolveTypeface();
      }

      // With no font resource there is nothing to fetch, so the fallback is final and is delivered
      // at once with true.
      if(this.fontId == 0) {
         this.fontResolved = true;
      }

      // s receives true when the font is delivered during this call, and false when it arrives
      // later from the g_2.h callback.
      if(this.fontResolved) {
         callback.s(this.font, true);
      } else {
         try {
            g_2.h(context, this.fontId, new g_2.e_2() {
               @Override
               public final void c(int reason) {
                  TextAppearance.this.fontResolved = true;
                  callback.r(reason);
               }

               @Override
               public final void d(Typeface typeface) {
                  TextAppearance.this.font = Typeface.create(typeface, TextAppearance.this.textStyle);
                  TextAppearance.this.fontResolved = true;
                  callback.s(TextAppearance.this.font, false);
               }
            });
         } catch (Resources.NotFoundException e) {
            // Every failure marks the font resolved, so the fallback stays and loadFont will not
            // retry; reason 1 means a missing resource and -3 any other error.
            this.fontResolved = true;
            callback.r(1);
         } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            this.fontResolved = true;
            callback.r(-3);
         }
      }

   }

   public final void updateFontState(Context context, TextPaint textPaint, r_2 callback) {
      Typeface cachedTypeface = null;
      if(this.fontId != 0) {
         cachedTypeface = g_2.b(context, this.fontId);
      }

      boolean isCached = (cachedTypeface != null);
      // A cached font is applied at once. Otherwise the fallback is applied now, and the wrapper
      // re-applies the fetched font to this paint when it arrives.
      if(isCached) {
         this.applyTypefaceToPaint(context, textPaint, this.loadFont(context));
      } else {
         this.resolveTypeface();
         this.applyTypefaceToPaint(context, textPaint, this.font);
         this.fetchFontAsync(context, new FontCallbackWrapper(this, context, textPaint, callback));
      }

   }

   public final void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
      Typeface typeMatch = TypefaceAdjuster.adjustForConfiguration(context.getResources().getConfiguration(), typeface);
      if(typeMatch != null) {
         typeface = typeMatch;
      }

      textPaint.setTypeface(typeface);
      // Only style bits the typeface lacks are synthesized. For example, textStyle 3 (bold and
      // italic) on a bold typeface leaves 2, which gives a -0.25 skew and no fake bold.
      int textStyle = this.textStyle & ~typeface.getStyle();
      textPaint.setFakeBoldText((textStyle & 1) != 0);
      textPaint.setTextSkewX((textStyle & 2) != 0?-0.25F:0.0F);
      textPaint.setTextSize(this.textSize);
      if(this.hasLetterSpacing) {
         textPaint.setLetterSpacing(this.letterSpacing);
      }

   }

   private void resolveTypeface() {
      // Works only while font is null, so the first resolved typeface sticks.
      if(this.font == null && this.fontFamilyName != null) {
         this.font = Typeface.create(this.fontFamilyName, this.textStyle);
      }

      if(this.font == null) {
         // Example: fontFamily 3 with textStyle 2 gives italic monospace; an unknown code uses the
         // default typeface.
         switch(this.fontFamily) {
         case 1:
            this.font = Typeface.SANS_SERIF;
            break;
         case 2:
            this.font = Typeface.SERIF;
            break;
         case 3:
            this.font = Typeface.MONOSPACE;
            break;
         default:
            this.font = Typeface.DEFAULT;
         }

         this.font = Typeface.create(this.font, this.textStyle);
      }

   }

   public final Typeface getTypeface() {
      this.resolveTypeface();
      return this.font;
   }

   public final Typeface loadFont(Context context) {
      if(!this.fontResolved) {
         if(!context.isRestricted()) {
            try {
               this.font = g_2.f(context, this.fontId);
               if(this.font != null) {
                  this.font = Typeface.create(this.font, this.textStyle);
               }
            } catch (UnsupportedOperationException e) {
               ;
            } catch (Resources.NotFoundException e) {
               ;
            } catch (Exception e) {
               Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            }
         }

         // Supplies the fallback if loading was skipped, failed or returned null, then settles the
         // font so later calls return it unchanged.
         this.resolveTypeface();
         this.fontResolved = true;
      }

      return this.font;
   }

   public final ColorStateList getTextColor() {
      return this.textColor;
   }

   public final float getTextSize() {
      return this.textSize;
   }

   public final void setTextColor(ColorStateList colors) {
      this.textColor = colors;
   }

   public final void setTextSize(float size) {
      this.textSize = size;
   }

   public final void updateDrawStateWithColors(Context context, TextPaint ds, r_2 callback) {
      this.updateFontState(context, ds, callback);
      // With no text color, -16777216 (0xFF000000, opaque black) is used; otherwise the color for
      // the paint's drawable state is used.
      ds.setColor((this.textColor != null?this.textColor.getColorForState(ds.drawableState, this.textColor.getDefaultColor()):-16777216));
      int shadowStateColor = 0;
      if(this.shadowColor != null) {
         shadowStateColor = this.shadowColor.getColorForState(ds.drawableState, this.shadowColor.getDefaultColor());
      }

      // Without shadow attributes the radius is 0, which clears any shadow layer on the paint.
      ds.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowStateColor);
   }
}
