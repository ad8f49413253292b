/*
 * Wraps a bitmap drawable so that it draws with its top two corners rounded by a fixed radius and
 * its bottom corners square. The clip path is rebuilt from the bounds in the constructor and again
 * in onBoundsChange, and draw clips the canvas to that path. When clipping throws
 * UnsupportedOperationException, draw instead renders offscreen and masks the result with the
 * path. A radius of zero or less leaves the path empty, and the bitmap then draws unclipped.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.util.Arrays;

public final class RoundedDrawable extends WrappedBitmapDrawable {
    private final float[] cornerRadii = new float[8];
    private final Path path = new Path();
    private final RectF bounds = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasRadius;
    private final PorterDuffXfermode xfermode;

    public RoundedDrawable(BitmapDrawable drawable, float radius) {
        super(drawable);
        Paint paint = this.paint;
        // Opaque white, so the mask drawn with this paint covers the path at full alpha and SRC_IN
        // keeps the source pixels at their own alpha.
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFilterBitmap(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        boolean z = Float.compare(radius, 0.0f) > 0;
        hasRadius = z;
        if (z) {
            // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
            // only the top corners are rounded.
            float[] fArr = cornerRadii;
            fArr[0] = radius;
            fArr[1] = radius;
            fArr[2] = radius;
            fArr[3] = radius;
            fArr[4] = 0.0f;
            fArr[5] = 0.0f;
            fArr[6] = 0.0f;
            fArr[7] = 0.0f;
        } else {
            Arrays.fill(cornerRadii, 0.0f);
        }
        // This must run after hasRadius and the radii are set, because updatePath reads both.
        updatePath(getBounds());
        drawable.getPaint().setAntiAlias(true);
    }

    @Override
    public final void draw(Canvas canvas) {
        Path path = this.path;
        // With no radius the path was reset and left empty, so no clipping is needed.
        if (path.isEmpty()) {
            super.draw(canvas);
            return;
        }
        int saveCount = canvas.save();
        try {
            canvas.clipPath(path);
            try {
                super.draw(canvas);
                canvas.restoreToCount(saveCount);
            } catch (Throwable th) {
                canvas.restoreToCount(saveCount);
                throw th;
            }
        } catch (UnsupportedOperationException unused) {
            canvas.restoreToCount(saveCount);
            Log.e("r", "Hardware clipPath() is unsupported!");
            int srcWidth = super.getIntrinsicWidth();
            int srcHeight = super.getIntrinsicHeight();
            // The source is drawn into an offscreen bitmap of its intrinsic size. The path is then
            // painted into a second bitmap as an opaque mask, and SRC_IN keeps source pixels only
            // inside that mask before the result is drawn at the canvas origin.
            Bitmap src = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
            super.draw(new Canvas(src));
            Bitmap dst = Bitmap.createBitmap(srcWidth, srcHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(dst);
            Paint paint = this.paint;
            // The mask must be drawn with no xfermode and the source with SRC_IN; the paint keeps
            // SRC_IN afterwards, and it is used only in this branch.
            paint.setXfermode(null);
            canvas2.drawPath(path, paint);
            paint.setXfermode(xfermode);
            canvas2.drawBitmap(src, 0.0f, 0.0f, paint);
            canvas.drawBitmap(dst, 0.0f, 0.0f, new Paint());
        }
    }

    private void updatePath(Rect bounds) {
        Path path = this.path;
        path.reset();
        if (hasRadius) {
            RectF rectF = this.bounds;
            rectF.left = bounds.left;
            rectF.top = bounds.top;
            rectF.right = bounds.right;
            rectF.bottom = bounds.bottom;
            path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
        }
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePath(bounds);
    }
}
