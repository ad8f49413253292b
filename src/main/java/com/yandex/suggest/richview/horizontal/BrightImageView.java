/*
 * Image view that tints its picture with translucent white while pressed. setPressed animates the
 * brightness property, and setBrightness turns each value into a cached color filter on a paint
 * this class exposes. This class never draws with that paint itself; a subclass draws with it, as
 * RoundImageView does, so the tint only shows there.
 */
package com.yandex.suggest.richview.horizontal;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

public class BrightImageView extends ImageView {

    /**
     * Static, so all instances share it; keyed by alpha, and only non-zero values are stored.
     */
    private static final SparseArray<ColorFilter> colorFilterCache = new SparseArray<>();

    /** Shared interpolator for the pressed animation */
    private static final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    private final Paint bitmapPaint = new Paint();
    private ObjectAnimator animator;
    private int brightness = 0;
    private boolean pressed = false;

    public BrightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Paint getBitmapPaint() {
        return bitmapPaint;
    }

    /** Called by the "brightness" property animator. */
    @SuppressWarnings("unused")
    public void setBrightness(int brightness) {
        if (this.brightness != brightness) {
            this.brightness = brightness;
            ColorFilter colorFilter = null;
            // Zero clears the filter so the image draws unchanged.
            if (this.brightness != 0) {
                colorFilter = colorFilterCache.get(brightness);
                if (colorFilter == null) {
                    // Alpha is out of 255, so 100 lays roughly 39% white over the image; SRC_ATOP
                    // leaves transparent pixels untouched.
                    colorFilter = new PorterDuffColorFilter(Color.argb(this.brightness, 0xFF, 0xFF, 0xFF),
                            PorterDuff.Mode.SRC_ATOP);
                    colorFilterCache.put(this.brightness, colorFilter);
                }
            }
            bitmapPaint.setColorFilter(colorFilter);
            invalidate();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        if (this.pressed != pressed) {
            this.pressed = pressed;
            if (this.pressed) {
                // The animator reaches setBrightness through the property name, so renaming that
                // method breaks the effect.
                animator = ObjectAnimator.ofInt(this, "brightness", 100)
                                                 .setDuration(200);
                animator.setInterpolator(interpolator);
                animator.start();
            } else if (animator != null) {
                // Releasing snaps straight back to no tint instead of fading out.
                animator.cancel();
                this.setBrightness(0);
            }
            invalidate();
        }
    }
}
