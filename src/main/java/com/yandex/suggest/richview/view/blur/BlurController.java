/*
 * Draws a blurred copy of what the root view renders behind the blur view. updateBitmapSize
 * creates a small bitmap about one eighth the size of the blur view. drawBlur renders the root
 * into that bitmap through a shrinking canvas, blurs it with the RenderScript blur intrinsic and
 * draws it back, scaled up, onto the blur view's canvas. canDraw lets the host skip drawing itself
 * while the root is being rendered into the bitmap, which would otherwise recurse. Nothing is
 * drawn while the radius is 0, or before a non-zero measured size has produced the bitmap.
 */
package com.yandex.suggest.richview.view.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;

public final class BlurController
{
    private final ViewGroup rootView;

    private final View blurView;

    private final RenderScript renderScript;

    private final ScriptIntrinsicBlur blurScript;

    /**
     * Blur output buffer; it is recreated only when the bitmap size changes.
     */
    private Allocation outputAllocation;

    private Canvas internalCanvas;

    private boolean dirty;

    private float scaleX;

    private float scaleY;

    private float blurRadius;

    /**
     * Screen location arrays are reused, so drawBlur allocates no arrays per frame.
     */
    private int[] rootLocation;

    private int[] blurViewLocation;

    /**
     * Size the output allocation was made for. The starting value of -1 forces the allocation to
     * be created on the first draw.
     */
    private int lastWidth;

    private int lastHeight;
    private Bitmap internalBitmap;

    private final Paint paint;

    public BlurController(final View blurView, final ViewGroup rootView)
    {
        this.rootView = rootView;
        this.blurView = blurView;
        scaleX = BLUR_SCALE_FACTOR;
        scaleY = BLUR_SCALE_FACTOR;
        renderScript = RenderScript.create(rootView.getContext());
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        rootLocation = new int[2];
        blurViewLocation = new int[2];
        lastWidth = -1;
        lastHeight = -1;
        updateBitmapSize();
    }

    public final void setBlurRadius(final float blurRadius)
    {
        this.blurRadius = blurRadius;
    }

    public final boolean canDraw(final Canvas canvas)
    {
        // Rendering the root into the internal canvas also draws the blur view. Returning false
        // here stops the blur view from drawing into its own snapshot.
        if (dirty && blurRadius != 0.0f)
        {
            // don't draw directly on internal canvas
            return canvas != internalCanvas;
        }
        return true;
    }

    public final void drawBlur(final Canvas canvas)
    {
        if (dirty && blurRadius != 0.0f)
        {
            if (dirty && blurRadius != 0.0f)
            {
                internalBitmap.eraseColor(Color.TRANSPARENT);
                internalCanvas.save();
                final int[] rootLocation = this.rootLocation;
                rootView.getLocationOnScreen(rootLocation);

                blurView.getLocationOnScreen(blurViewLocation);

                // Offsets the root drawing so the blur view's top left corner lands at the bitmap
                // origin. With the blur view 40 px below the root's top and scale 8, y is -5, and
                // root row 40 maps to row 40 / 8 - 5 = 0.
                final int left = blurViewLocation[0] - this.rootLocation[0];
                final int top = blurViewLocation[1] - this.rootLocation[1];
                final float x = -left / scaleX;
                final float y = -top / scaleY;
                (internalCanvas).translate(x, y);
                (internalCanvas).scale(1 / scaleX, 1 / scaleY);
                rootView.draw(internalCanvas);
                internalCanvas.restore();

                final Bitmap blurredBitmap = internalBitmap;
                final float radius = blurRadius;
                // The input allocation wraps the bitmap each frame and is destroyed once the blur
                // has been copied back.
                final Allocation input = Allocation.createFromBitmap(renderScript, blurredBitmap);

                {
                    if (blurredBitmap.getWidth() != lastWidth || blurredBitmap.getHeight() != lastHeight)
                    {
                        if (outputAllocation != null)
                        {
                            outputAllocation.destroy();
                        }
                        outputAllocation = Allocation.createTyped(renderScript, input.getType());
                        lastWidth = blurredBitmap.getWidth();
                        lastHeight = blurredBitmap.getHeight();
                    }
                }

                blurScript.setInput(input);
                // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so a radius outside that
                // range makes this call throw.
                blurScript.setRadius(radius);
                blurScript.forEach(outputAllocation);
                final Allocation output = outputAllocation;
                if (output != null)
                {
                    output.copyTo(blurredBitmap);
                }
                input.destroy();
            }

            canvas.save();
            // Scales the small bitmap back up to the view's size; the filtering paint smooths the
            // enlargement.
            canvas.scale(scaleX, scaleY);
            canvas.drawBitmap(internalBitmap, 0, 0, paint);
            canvas.restore();
        }
    }


    public final void updateBitmapSize()
    {
        final View blurView = this.blurView;
        if (blurView.getMeasuredWidth() != 0
                && blurView.getMeasuredHeight() != 0)
        {
            // Rounds the bitmap size up and adjusts the scale to match, so the scaled bitmap
            // covers the view exactly. A width of 100 with scale 8 gives ceil(12.5) = 13 pixels
            // and scaleX = 100 / 13, about 7.69.
            final float roundedHeight = (float)Math.ceil(blurView.getMeasuredHeight() / scaleY);
            scaleY = blurView.getMeasuredHeight() / roundedHeight;
            final float roundedWidth = (float)Math.ceil(blurView.getMeasuredWidth() / scaleX);
            scaleX = blurView.getMeasuredWidth() / roundedWidth;
            internalBitmap = Bitmap.createBitmap((int)roundedWidth, (int)roundedHeight, Bitmap.Config.ARGB_8888);
            // Marks the bitmap as ready; canDraw and drawBlur do nothing until this is set.
            dirty = true;

            internalCanvas = new Canvas(internalBitmap);
        }
    }

    static
    {
        new Companion(0);
    }

    private static final float BLUR_SCALE_FACTOR = 8.0f;

    private final static class Companion
    {
        private Companion() {}

        public Companion(final int marker) {
            this();
        }
    }
}
