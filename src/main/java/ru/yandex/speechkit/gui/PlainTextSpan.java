package ru.yandex.speechkit.gui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Replacement span that draws its text range at baseline y, moved by its wave offset; getSize
 * returns the measured width, truncated to int, and leaves the font metrics unchanged.
 */
final class PlainTextSpan extends ReplacementSpan {
    /**
     * Vertical offset of the letter, animated by WaveTextView through "translationY".
     */
    private float translationY;

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y + translationY, paint);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int)paint.measureText(text, start, end);
    }
}
