/*
 * Draws its children through a rounded-rectangle clip that is rebuilt from the current size on
 * each draw.
 */
package com.yandex.suggest.richview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose children are clipped to rounded corners (none until a radius is set).
 */
public class RoundFrameLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(final float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Asks for a redraw so the new radius shows at once.
        invalidate();
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // A zero or negative radius draws the children with no clip.
        if (cornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        // The path is reused between draws, so it is emptied before the new rectangle goes in.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Restoring to this count keeps the clip from reaching anything drawn after the children.
        final int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
