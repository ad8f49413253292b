/*
 * Image view that draws its drawable center-cropped inside a circle. Each image setter lets
 * ImageView store the drawable, then turns it into a bitmap. updateShader maps that bitmap through
 * a BitmapShader onto the largest centered square in the padded area. onDraw fills a circle in
 * that square using the inherited brightness paint, so the pressed tint applies to the circle.
 */
package com.yandex.suggest.richview.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yandex.suggest.utils.Log;

class RoundImageView extends BrightImageView {

    private final static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /** Used shader in paint */
    private BitmapShader shader;

    /** Bitmap to draw; nothing is drawn if null */
    private Bitmap bitmap;

    /** Rectangle to draw the shader */
    private final RectF drawRect = new RectF();

    /** An object for scale and move bitmap through shader by matrix */
    private final Matrix shaderMatrix = new Matrix();

    /**
     * This is the inherited BrightImageView paint, so the shader and the color filter live on the
     * same paint.
     */
    private Paint paint;

    private int bitmapHeight;
    private int bitmapWidth;
    private float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ImageView.ScaleType.CENTER_CROP);
        paint = getBitmapPaint();
        updateShader();
    }

    /** Extracts a bitmap from the current drawable. */
    private void updateBitmapFromDrawable() {
        Drawable drawable = getDrawable();
        Bitmap newBitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                newBitmap = bitmapDrawable.getBitmap();
            } else {
                try {
                    // Create bitmap from any Drawable.
                    if (drawable instanceof ColorDrawable) {
                        newBitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
                    } else {
                        newBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
                    }
                    Canvas canvas = new Canvas(newBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    // Detaches the bitmap from the temporary canvas once it has been drawn.
                    canvas.setBitmap(null);
                } catch (Exception e) {
                    Log.error("[SSDK:RoundImageView]", "Non castable to bitmap drawable!", e);
                    newBitmap = null;
                }
            }
        }
        this.bitmap = newBitmap;
        updateShader();

    }

    private void updateShader() {
        // No bitmap: just redraw, so onDraw shows nothing.
        if (bitmap == null) {
            invalidate();
            return;
        }

        // Before layout there is no size to map to; onSizeChanged calls this again later.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(this.shader);

        // paint initialized, create metrics
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Largest centered square in the padded area: 100x80 with no padding gives side 80, left
        // 10, top 0.
        final int sideLength = Math.min(availableWidth, availableHeight);

        final float paddingLeft = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        final float paddingTop = getPaddingTop() + (availableHeight - sideLength) / 2f;

        RectF rect = new RectF(paddingLeft, paddingTop, paddingLeft + sideLength, paddingTop + sideLength);

        this.drawRect.set(rect);
        this.radius = Math.min(drawRect.height() / 2, drawRect.width() / 2);

        // scale bitmap to fit drawRect to center crop
        float scale;
        float dx = 0;
        float dy = 0;

        // Cleared first, so the new scale doesn't build on the previous one.
        shaderMatrix.set(null);

        // Center crop compares aspect ratios without dividing. A 200x100 bitmap into an 80x80
        // square scales by 0.8 to 160 wide and shifts dx = -40, so the middle shows.
        if (bitmapWidth * drawRect.height() > drawRect.width() * bitmapHeight) {
            scale = drawRect.height() / bitmapHeight;
            dx = (drawRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawRect.width() / bitmapWidth;
            dy = (drawRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels, then moved to the square's corner.
        shaderMatrix.postTranslate(Math.round(dx) + drawRect.left, Math.round(dy) + drawRect.top);

        this.shader.setLocalMatrix(shaderMatrix);

        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // super.onDraw is never called, so ImageView's own drawable isn't drawn; without a bitmap
        // nothing appears.
        if (bitmap == null) {
            return;
        }
        canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), radius, paint);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the square, radius and scale, so the shader mapping is rebuilt.
        updateShader();
    }

    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Each image setter re-extracts the bitmap after ImageView has stored the new drawable.
        updateBitmapFromDrawable();
    }

    @Override
    public final void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmapFromDrawable();
    }

    @Override
    public final void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmapFromDrawable();
    }

    @Override
    public final void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmapFromDrawable();
    }
}
