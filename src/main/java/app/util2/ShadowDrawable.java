/*
 * Draws a rounded rectangle with a horizontal colour gradient, blurred both inward and outward to
 * look like a soft shadow. onBoundsChange rebuilds the gradient across the new bounds and
 * recomputes the inset rectangle. setInsets stores the insets and recomputes that rectangle from
 * the current bounds. draw paints the same rectangle twice: outer blur first, then inner.
 */
package app.util2;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class ShadowDrawable extends Drawable {

    private final int startColor;
    private final int endColor;
    private final float radius;
    private final Paint innerPaint = new Paint();
    private final Paint outerPaint = new Paint();
    private float width;
    private float height;
    /**
     * The rectangle actually drawn: the drawable's bounds shrunk by the four insets.
     */
    private final RectF bounds = new RectF(0, 0, 0, 0);
    private float insetLeft;
    private float insetTop;
    private float insetRight;
    private float insetBottom;

    /**
     * Works before or after bounds are set. Before the first bounds change, width and height are
     * 0, so right and bottom come out negative until onBoundsChange recomputes them. For example,
     * bounds (0,0,100,50) with all insets 4 give (4,4,96,46).
     */
    public final void setInsets(float left, float top, float right, float bottom) {
        this.insetLeft = left;
        this.insetTop = top;
        this.insetRight = right;
        this.insetBottom = bottom;
        bounds.left = getBounds().left + left;
        bounds.top = getBounds().top + top;
        bounds.right = getBounds().left + width - right;
        bounds.bottom = getBounds().top + height - bottom;
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.width = bounds.width();
        this.height = bounds.height();
        // The gradient spans the full bounds, not the inset rectangle, and clamps beyond its ends.
        // Only the horizontal position affects colour.
        LinearGradient shader =
            new LinearGradient(bounds.left, 0.0F, bounds.right, 0.0F, this.startColor, this.endColor, Shader.TileMode.CLAMP);
        this.innerPaint.setShader(shader);
        this.outerPaint.setShader(shader);
        final RectF rect = this.bounds;
        rect.left = bounds.left + this.insetLeft;
        rect.top = bounds.top + this.insetTop;
        rect.right = bounds.right - this.insetRight;
        rect.bottom = bounds.bottom - this.insetBottom;
    }

    /**
     * blurRadius sets the blur width of both mask filters; radius is the corner radius of the
     * drawn rectangle.
     */
    public ShadowDrawable(final float blurRadius, final float radius, final int startColor, final int endColor) {
        this.radius = radius;
        this.startColor = startColor;
        this.endColor = endColor;
        innerPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.INNER));
        outerPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
    }

    /**
     * Alpha and colour filters are ignored; the paints keep their own settings.
     */
    @Override
    public final void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        // do nothing
    }

    @Override
    public final int getOpacity() {
        // Always reported translucent, since the blurred edges fade out.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void draw(@NonNull Canvas c) {
        c.drawRoundRect(this.bounds, this.radius, this.radius, this.outerPaint);
        c.drawRoundRect(this.bounds, this.radius, this.radius, this.innerPaint);
    }
}
