/*
 * Paints an oval filled with a background color over this drawable's bounds, then draws a
 * foreground drawable centered on it by shifting the canvas by half the size difference between
 * the two bounds.
 */
package app.drag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

import androidx.annotation.NonNull;

/**
 * Drawable that shows oval shape as background centered with custom drawable in foreground.
 *
 */
public final class CenteredOvalDrawable extends ShapeDrawable {

  @NonNull
  private final Drawable drawable;

  public CenteredOvalDrawable(@NonNull final Drawable drawable, final int backgroundColor) {
    super(new OvalShape());
    this.drawable = drawable;
    getPaint().setColor(backgroundColor);
  }

  @Override
  protected final void onDraw(final Shape shape, @NonNull final Canvas canvas,
                              @NonNull final Paint paint) {
    super.onDraw(shape, canvas, paint);
    final Rect drawableBounds = getBounds();
    final Rect iconBounds = drawable.getBounds();
    final int state = canvas.save();
    // Centering uses only the foreground's width and height, so it lands in the middle when the
    // foreground's bounds start at 0,0; e.g. 100x100 bounds and a 40x40 icon shift by 30,30.
    canvas.translate(
        (drawableBounds.width() - iconBounds.width()) / 2.0f,
        (drawableBounds.height() - iconBounds.height()) / 2.0f);
    drawable.draw(canvas);
    canvas.restoreToCount(state);
  }

}
