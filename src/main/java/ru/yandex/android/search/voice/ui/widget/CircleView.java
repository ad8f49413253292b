/*
 * Fills a circle centered on the middle of the bottom edge, using an anti-aliased paint in a color
 * from resources; the radius can be changed from outside, and each change redraws.
 */
package ru.yandex.android.search.voice.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.yandex.widget.R;

/**
 * CircleView draws a filled circle centred on its bottom edge.
 *
 */
public class CircleView extends View {

  @SuppressWarnings("NullableProblems@NonNull")
  private final Paint paint;
  private float radius;

  public CircleView(final Context context, final AttributeSet attrs) {
    super(context, attrs, 0);

    final Resources resources = getResources();
    final int mainColor = resources.getColor(R.color.lannovo_newysk_recognizer_dialog_yellow);
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(mainColor);
  }

  @Override
  protected final void onDraw(@NonNull final Canvas canvas) {
    // A zero radius means none was set, so the first draw picks a third of the height; e.g. a 300
    // px high view gets radius 100, and setRadius(0) brings this default back on the next draw.
    if (radius == 0.0f) {
      radius = getHeight() / 3;
    }
    canvas.drawCircle(getWidth() / 2, getHeight(), radius, paint);
  }

  /**
   * @return returns radius value
   */
  public float getRadius() {
    return radius;
  }

  /**
   * Set radius to newest specified.
   * @param radius to set
   */
  public void setRadius(final float radius) {
    this.radius = radius;
    invalidate();
  }
}
