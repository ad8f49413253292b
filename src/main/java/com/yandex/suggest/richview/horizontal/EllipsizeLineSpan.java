/*
 * Replacement span that draws its whole range on one line as wide as the canvas clip, centered,
 * and cut with an ellipsis when it doesn't fit. drawBackground records the clip edges, getSize
 * reports their distance as the span's width, and draw uses them to center. Both edges stay 0
 * until drawBackground first runs.
 */
package com.yandex.suggest.richview.horizontal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;
import android.text.style.ReplacementSpan;

public class EllipsizeLineSpan extends ReplacementSpan implements LineBackgroundSpan {

    private int clipLeft = 0;
    private int clipRight = 0;

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float textWidth = paint.measureText(text, start, end);
        int ceilWidth = (int) Math.ceil(textWidth);
        // Fits: center it, e.g. clip 0..200 and text 120 wide give a left offset of 40.
        if (x + ceilWidth < clipRight) {
            final float leftBorder = (clipRight - clipLeft - textWidth) / 2;
            canvas.drawText(text, start, end, x + leftBorder, y, paint);
        } else {
            final float ellipsisWidth = paint.measureText("\u2026");
            final float availableTextWidth = clipRight - x - ellipsisWidth;
            // Counts how many characters fit in the room left after reserving space for the
            // ellipsis.
            int offset = paint.breakText(text, start, end, true, availableTextWidth, null);
            float textRealWidth = paint.measureText(text, start, start + offset);

            // Centers the cut text plus ellipsis as one block.
            final float leftBorder = (clipRight - clipLeft - textRealWidth - ellipsisWidth) / 2;

            canvas.drawText(text, start, start + offset, x + leftBorder, y, paint);
            canvas.drawText("\u2026", x + leftBorder + textRealWidth, y, paint);
        }
    }

    @Override
    public final void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        Rect rect = new Rect();
        c.getClipBounds(rect);
        this.clipLeft = rect.left;
        this.clipRight = rect.right;
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Fills fm from the paint, then replaces top with the negated line spacing the call
            // returns.
            fm.top = -paint.getFontMetricsInt(fm);
        }
        return clipRight - clipLeft;
    }
}
