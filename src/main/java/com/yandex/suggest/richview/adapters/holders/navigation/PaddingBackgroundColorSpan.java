/*
 * Paints a solid background behind each line of styled text, sized to the measured text plus
 * padding rather than to the full line box.
 */
package com.yandex.suggest.richview.adapters.holders.navigation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

public class PaddingBackgroundColorSpan implements LineBackgroundSpan {
    private int bckgrndColor;
    private int addPadding;
    private Rect rect;

    public PaddingBackgroundColorSpan(int bckgrndColor, int addPadding) {
        this.bckgrndColor = bckgrndColor;
        this.addPadding = addPadding;
        this.rect = new Rect();
    }

    @Override
    public final void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
        // Only this line's characters are measured, with the line's paint.
        int width = Math.round(paint.measureText(text, start, end));
        int prevColor = paint.getColor();
        int halfAddPadding = addPadding / 2;
        int topOfPadding = (lineNumber != 0) ? -halfAddPadding : 0;
        rect.set(left - addPadding, top - topOfPadding, left + width + addPadding, bottom + halfAddPadding);
        paint.setColor(bckgrndColor);
        canvas.drawRect(rect, paint);
        // The paint is shared with text drawing, so its color is restored after the fill.
        paint.setColor(prevColor);
    }
}
