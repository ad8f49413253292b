package ru.yandex.speechkit.gui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Replacement span that draws its text range at baseline y with the supplied paint; getSize
 * returns the measured width, truncated to int, and leaves the font metrics unchanged.
 */
final class PlainTextSpan extends ReplacementSpan {

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int)paint.measureText(text, start, end);
    }
}
