package ru.yandex.android.search.voice.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Span of a single character in {@link WaveTextView}.
 */
@SuppressWarnings("unused")
final class WaveCharSpan extends ReplacementSpan {

  /**
   * Vertical offset of the character, animated by WaveTextView through "translationY".
   */
  private float translationY;

  public void setTranslationY(final float translationY) {
    this.translationY = translationY;
  }

  @Override
  public final void draw(
      @NonNull final Canvas canvas, final CharSequence charSequence, final int start, final int end,
      final float x, final int top, final int y, final int bottom, @NonNull final Paint paint) {
    // Draws the characters at the given x and the baseline y moved by the wave offset.
    canvas.drawText(charSequence, start, end, x, y + translationY, paint);
  }

  @Override
  public final int getSize(
      @NonNull final Paint paint, final CharSequence charSequence, final int start,
      final int end, @Nullable final Paint.FontMetricsInt fontMetricsInt) {
    // The width is truncated to whole pixels, so it can be slightly narrower than the measured
    // text.
    return (int) paint.measureText(charSequence, start, end);
  }

}
