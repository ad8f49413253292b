/*
 * A rounded frame layout that paints a blurred snapshot of a chosen root view beneath its own
 * children. setupWith must be called first; until then, radius changes are dropped and the
 * children draw normally.
 */
package com.yandex.suggest.richview.view.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.yandex.suggest.richview.view.RoundFrameLayout;

public final class BlurRoundFrameLayout extends RoundFrameLayout
{
    @Override
    protected final void dispatchDraw(final Canvas canvas)
    {
        final BlurController blurController = this.blurController;
        // Draws when there is no controller or when the controller allows it. When the controller
        // returns false, neither the blur nor the children are drawn on that canvas.
        if (!Boolean.FALSE.equals(blurController == null ? null : Boolean.valueOf(blurController.canDraw(canvas))))
        {
            if (blurController != null)
            {
                blurController.drawBlur(canvas);
            }
            super.dispatchDraw(canvas);
        }
    }

    public BlurRoundFrameLayout(final Context context)
    {
        super(context, null, 0);
    }

    @Override
    protected final void onSizeChanged(final int new_w, final int new_h, final int old_w, final int old_h)
    {
        super.onSizeChanged(new_w, new_h, old_w, old_h);
        final BlurController blurController = this.blurController;
        if (blurController != null)
        {
            // The blur bitmap follows the view's size, so it is rebuilt after every size change.
            blurController.updateBitmapSize();
        }
    }

    public final void setBlurRadius(final float radius) {
        final BlurController blurController = this.blurController;
        if (blurController != null)
        {
            blurController.setBlurRadius(radius);
        }
    }

    public final void setupWith(final ViewGroup rootView)
    {
        blurController = new BlurController(this, rootView);
    }

    private BlurController blurController;
}
